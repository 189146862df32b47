/*
 * Stand-in for com.baidu.geofence.GeoFenceClient of the Baidu geofence SDK. The real client
 * watches the device position through the Baidu location service; this one watches the position
 * the run sets on the LocationClient stand-in (LocationClient.setPosition, see there) with a
 * continuous LocationClient of its own.
 *
 * - addGeoFence makes a circle (centre, radius in metres) or a polygon (3 or more vertices) and
 *   tells the GeoFenceListener on the main thread: error code 7 (GeoFence.ADDGEOFENCE_SUCCESS)
 *   with a list holding the new fence, or GeoFence.ERROR_CODE_INVALID_PARAMETER with an empty list.
 * - Once there is a fence and createPendingIntent(action) was called, each fence is checked
 *   against every position fix: the first known state and every later change (inside <-> outside)
 *   is sent as a broadcast with that action, the status under extras key "3"
 *   (GeoFence.STATUS_IN 15, GeoFence.STATUS_OUT 16) and the fence's custom id under "customId".
 *   Failed fixes (no position set) send nothing.
 * - The activate action and high-accuracy flag are accepted; entering and leaving are always
 *   reported.
 * - removeGeoFence() drops every fence and stops watching.
 */
package com.baidu.geofence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoFenceClient {

    private final Context context;
    private final LocationClient locator;
    private final List<GeoFence> fences = new ArrayList<>();
    /** Last reported status of each fence. */
    private final Map<GeoFence, Integer> states = new HashMap<>();
    private GeoFenceListener listener;
    private String action;

    public GeoFenceClient(Context context) {
        this.context = context;
        locator = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locator.setLocOption(option);
        locator.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                check(location);
            }
        });
    }

    public void isHighAccuracyLoc(boolean highAccuracy) {
    }

    public void setActivateAction(int action) {
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** Fence status changes are broadcast with this action. */
    public void createPendingIntent(String action) {
        this.action = action;
        watch();
    }

    /** A circular fence of radius metres around point. */
    public void addGeoFence(DPoint point, String coordType, float radius, String customId) {
        if (point == null || radius <= 0) {
            finished(Collections.<GeoFence>emptyList(), GeoFence.ERROR_CODE_INVALID_PARAMETER, "invalid parameter");
            return;
        }
        add(GeoFence.circle(customId, point, radius));
    }

    /** A polygonal fence with the given vertices, in order. */
    public void addGeoFence(ArrayList<DPoint> points, String coordType, String customId) {
        if (points == null || points.size() < 3 || points.contains(null)) {
            finished(Collections.<GeoFence>emptyList(), GeoFence.ERROR_CODE_INVALID_PARAMETER, "invalid parameter");
            return;
        }
        add(GeoFence.polygon(customId, points));
    }

    public void removeGeoFence() {
        fences.clear();
        states.clear();
        locator.stop();
    }

    private void add(GeoFence fence) {
        fences.add(fence);
        List<GeoFence> created = new ArrayList<>();
        created.add(fence);
        finished(created, GeoFence.ADDGEOFENCE_SUCCESS, "success");
        watch();
    }

    private void finished(final List<GeoFence> created, final int errorCode, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GeoFenceListener l = listener;
                if (l != null) l.onGeoFenceCreateFinished(created, errorCode, message);
            }
        });
    }

    /** (Re)starts the position watch, so a new fence is checked against the current position. */
    private void watch() {
        if (action == null || fences.isEmpty()) return;
        locator.stop();
        locator.start();
    }

    private void check(BDLocation location) {
        if (location == null || action == null || context == null) return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) return;
        for (GeoFence fence : new ArrayList<>(fences)) {
            int status = fence.contains(latitude, longitude) ? GeoFence.STATUS_IN : GeoFence.STATUS_OUT;
            Integer last = states.get(fence);
            if (last != null && last == status) continue;
            states.put(fence, status);
            Bundle extras = new Bundle();
            extras.putInt(GeoFence.BUNDLE_KEY_FENCESTATUS, status);
            extras.putString(GeoFence.BUNDLE_KEY_CUSTOMID, fence.getCustomId());
            Intent intent = new Intent(action);
            intent.putExtras(extras);
            context.sendBroadcast(intent);
        }
    }
}
