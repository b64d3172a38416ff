// Stand-in for the AMap maps SDK's map view (com.amap.api.maps.MapView), which no registry serves.
// There are no map tiles: the view shows each marker as a small image, placed by its coordinates
// within the box around all markers; tapping one reports it to the map's OnMarkerClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Unlike AMap's MapView, which draws map tiles, this stub shows only the added markers as 48-pixel
 * images, placed in proportion to where each lies in the box around all markers; onCreate,
 * onResume, onPause and onSaveInstanceState do nothing.
 */
public class MapView extends FrameLayout {

    private static final int MARKER_SIZE = 48;

    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    void addMarkerView(final Marker marker, Bitmap icon) {
        ImageView view = new ImageView(getContext());
        if (icon != null) {
            view.setImageBitmap(icon);
        }
        view.setContentDescription(marker.getTitle());
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.markerClicked(marker);
            }
        });
        addView(view, new LayoutParams(MARKER_SIZE, MARKER_SIZE));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i < getChildCount(); i++) {
            LatLng p = ((Marker) getChildAt(i).getTag()).getPosition();
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        int w = Math.max(0, right - left - MARKER_SIZE);
        int h = Math.max(0, bottom - top - MARKER_SIZE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng p = ((Marker) child.getTag()).getPosition();
            int x = maxLng > minLng ? (int) ((p.longitude - minLng) / (maxLng - minLng) * w) : w / 2;
            int y = maxLat > minLat ? (int) ((maxLat - p.latitude) / (maxLat - minLat) * h) : h / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
