// Stand-in for the AMap location SDK's client options (com.amap.api.location.AMapLocationClientOption),
// which no registry serves. The stand-in client reports one fix per start, so only isNeedAddress matters.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean needAddress = true;
    private boolean onceLocation;

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
