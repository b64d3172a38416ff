/*
 * Callback that receives a tapped AMap Marker together with a list of ClusterItems.
 */
package com.br.zallenia.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
