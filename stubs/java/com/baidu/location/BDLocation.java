// Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): one fix (or a
// failed attempt) reported by LocationClient: position in bd09ll degrees, accuracy radius, city,
// district and address, and the kind of result. Runs and tests build one with the setters and
// hand it to LocationClient.setLocation.
package com.baidu.location;

public class BDLocation {
    // Kinds of result (getLocType)
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocationNetworkFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;
    // GPS quality of a TypeGpsLocation fix (getGpsAccuracyStatus)
    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;
    public static final int GPS_ACCURACY_BAD = 3;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String city;
    private String district;
    private String addrStr;
    private int locType = TypeCriteriaException;
    private int gpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        city = other.city;
        district = other.district;
        addrStr = other.addrStr;
        locType = other.locType;
        gpsAccuracyStatus = other.gpsAccuracyStatus;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** The address, or null when the fix has none. */
    public String getAddress() {
        // Gives the address text here; in the SDK getAddress returns an Address object, and only
        // getAddrStr gives the text.
        return addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /**
     * Always GPS_ACCURACY_UNKNOWN here, since nothing sets it; the SDK reports the quality of a
     * GPS fix.
     */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }
}
