// Stand-in for the AMap maps SDK's coordinate (com.amap.api.maps.model.LatLng), which no registry serves.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
