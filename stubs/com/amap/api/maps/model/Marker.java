// Stand-in for the AMap maps SDK's map marker (com.amap.api.maps.model.Marker), which no registry
// serves: a position with a title and an attached object.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private Object object;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
