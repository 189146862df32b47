/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK. The real client
 * locates the device through GPS, Wi-Fi, cell towers and Baidu's servers; none of these exist
 * here, so the device position is whatever the run sets:
 *
 *  - LocationClient.setPosition(latitude, longitude) or setPosition(BDLocation) (with radius,
 *    address and city) sets it; setPosition(null) clears it. Tests and the app's start call these.
 *  - Until then (or after clearing), the system property "baidu.location" is read, written
 *    "latitude,longitude" (for example -Dbaidu.location=39.9087,116.3975).
 *  - With neither, every fix is a failed one: latitude and longitude are Double.MIN_VALUE.
 *
 * The coordinates are handed out as set, whatever coordinate type the option asks for (the app
 * asks for bd09ll everywhere).
 *
 * Fixes reach the registered listeners on the main thread, posted to its looper (never inside
 * start()); each fix is the position at the moment it was posted:
 *  - start() posts one fix; start() on a started client does nothing.
 *  - A continuous client (option scanSpan >= 1000 and not onceLocation) stays started and gets a
 *    fix each time the run sets the position, until stop(). It is not woken by a timer. Continuous
 *    clients get their fixes in the order they were started.
 *  - A single-fix client (scanSpan < 1000 or onceLocation) stops after its fix; start() again asks
 *    for another.
 *  - stop() drops fixes still waiting to be delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    /** System property read when no position was set: "latitude,longitude". */
    public static final String POSITION_PROPERTY = "baidu.location";

    private static BDLocation position;
    /** The started continuous clients, in the order they started (weakly held). */
    private static final List<WeakReference<LocationClient>> continuous = new ArrayList<>();

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** Bumped by stop(), so fixes posted before it are dropped. */
    private int session;

    public LocationClient(Context context) {
    }

    /** Sets the device position; null clears it (then the system property applies). */
    public static void setPosition(BDLocation location) {
        List<LocationClient> clients = new ArrayList<>();
        synchronized (LocationClient.class) {
            position = location == null ? null : new BDLocation(location);
            for (WeakReference<LocationClient> reference : continuous) {
                LocationClient client = reference.get();
                if (client != null) clients.add(client);
            }
        }
        for (LocationClient client : clients) {
            client.postFix();
        }
    }

    /** Sets the device position to latitude, longitude (radius 0, no address). */
    public static void setPosition(double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        setPosition(location);
    }

    /** The fix the client would deliver now (a copy). */
    static synchronized BDLocation currentFix() {
        if (position != null) return new BDLocation(position);
        BDLocation fix = new BDLocation();
        String property = System.getProperty(POSITION_PROPERTY);
        if (property != null) {
            String[] parts = property.split(",");
            if (parts.length == 2) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    fix.setLatitude(latitude);
                    fix.setLongitude(longitude);
                } catch (NumberFormatException ignored) {
                    // a malformed property is no position
                }
            }
        }
        return fix;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        if (isContinuous()) {
            synchronized (LocationClient.class) {
                continuous.add(new WeakReference<>(this));
            }
        }
        postFix();
    }

    public void stop() {
        started = false;
        session++;
        synchronized (LocationClient.class) {
            for (int i = continuous.size() - 1; i >= 0; i--) {
                LocationClient client = continuous.get(i).get();
                if (client == null || client == this) continuous.remove(i);
            }
        }
    }

    private boolean isContinuous() {
        return option.getScanSpan() >= 1000 && !option.isOnceLocation();
    }

    private void postFix() {
        final int posted = session;
        final BDLocation fix = currentFix();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started || session != posted) return;
                if (!isContinuous()) stop();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(fix));
                }
            }
        });
    }
}
