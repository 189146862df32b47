/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK: the settings of
 * a LocationClient. The stand-in acts on two of them: scanSpan (ms; 1000 or more asks for
 * continuous fixes, less for a single one) and onceLocation (a single fix). The others are kept or
 * only accepted: the position comes from the run (see LocationClient), whatever the GPS, mode,
 * coordinate type or address settings.
 */
package com.baidu.location;

public final class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together. */
        Hight_Accuracy
    }

    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean onceLocation;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Automatic notification on movement; the stand-in notifies whenever the run moves the position. */
    public void setOpenAutoNotifyMode() {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
