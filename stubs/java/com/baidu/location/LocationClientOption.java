// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): whether
// GPS may be used besides the network provider, the update interval (under 1000 ms means one fix
// only) and whether the address is looked up.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
