/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK: one location fix
 * (latitude/longitude in degrees, radius = accuracy in metres, address and city). A failed fix
 * has Double.MIN_VALUE as latitude and longitude, as the SDK reports when it cannot locate.
 * The setters are how a run describes the position it gives LocationClient.setPosition.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String addrStr;
    private String city;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        if (other == null) return;
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        addrStr = other.addrStr;
        city = other.city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
