// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one location
// result. Address parts are null when no address could be looked up; a result for a failed fix
// has no coordinates (0, 0) and no address.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + "}";
    }
}
