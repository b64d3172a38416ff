/*
 * Any object placed on the map exposes its AMap LatLng position.
 */
package com.br.zallenia.cluster;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
