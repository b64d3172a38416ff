/*
 * Clusters the given items greedily in list order, then replaces everything on the map with one
 * marker per cluster. Each item joins the first existing cluster whose first item lies within
 * radius degrees in both latitude and longitude (a square, not a circle), or else starts a new
 * cluster. The marker sits on that first item, its title is the count, and the cluster list is
 * stored on the marker so a tap can return it. Item order therefore changes the result.
 */
package com.br.zallenia.cluster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the items that lie within radius degrees of a cluster's first item into one marker; the
 * marker's icon comes from the ClusterRender for the cluster's size, and a tap on a marker hands its
 * items to the ClusterClickListener.
 */
public class ClusterOverlay implements AMap.OnMarkerClickListener {

    /**
     * Icons are drawn at 48 pixels square whatever the screen density.
     */
    private static final int ICON_SIZE = 48;

    private final ClusterClickListener clickListener;

    public ClusterOverlay(AMap map, List<ClusterItem> items, double radius, ClusterRender render,
                          ClusterClickListener clickListener) {
        this.clickListener = clickListener;
        List<List<ClusterItem>> clusters = new ArrayList<List<ClusterItem>>();
        for (ClusterItem item : items) {
            List<ClusterItem> home = null;
            for (List<ClusterItem> c : clusters) {
                LatLng center = c.get(0).getPosition();
                // Items are checked only against a cluster's first item, so two members can be up
                // to 2*radius apart on each axis.
                if (Math.abs(center.latitude - item.getPosition().latitude) <= radius
                        && Math.abs(center.longitude - item.getPosition().longitude) <= radius) {
                    home = c;
                    break;
                }
            }
            if (home == null) {
                home = new ArrayList<ClusterItem>();
                clusters.add(home);
            }
            home.add(item);
        }
        // clear removes everything drawn on the map, not only the markers added here.
        map.clear();
        for (List<ClusterItem> c : clusters) {
            Marker marker = map.addMarker(new MarkerOptions().position(c.get(0).getPosition())
                    .title(String.valueOf(c.size()))
                    .icon(BitmapDescriptorFactory.fromBitmap(toBitmap(render.getDrawAble(c.size())))));
            marker.setObject(c);
        }
        // Replaces any marker click listener set earlier on this map.
        map.setOnMarkerClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onMarkerClick(Marker marker) {
        clickListener.onClick(marker, (List<ClusterItem>) marker.getObject());
        // Returning true consumes the tap, so the map's default handling of a marker click is
        // skipped.
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
