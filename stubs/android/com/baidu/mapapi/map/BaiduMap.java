/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu Map SDK, the controller of a map view.
 * Nothing is drawn: overlays added through addOverlay are kept in a list (getOverlays() reads them
 * back, in the order added), map status updates change the kept MapStatus (getMapStatus()), and
 * location data is kept (getLocationData()); in FOLLOWING mode the map centre follows it.
 * performMarkerClick(marker) does what a tap on a marker does: it calls the marker click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    /** Starts over Beijing at zoom 12, as the real map does without a saved status. */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean compassEnable = true;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay. */
    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** The overlays on the map, in the order added (a copy). */
    public final List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on marker: calls the marker click listener; false when there is none or the marker is not on this map. */
    public final boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener == null || marker == null || marker.map != this) return false;
        return listener.onMarkerClick(marker);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        mapStatus = update.applyTo(mapStatus);
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final boolean isCompassEnable() {
        return compassEnable;
    }

    public final void setCompassEnable(boolean enable) {
        compassEnable = enable;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public final void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mapStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mapStatus.zoom);
        }
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }
}
