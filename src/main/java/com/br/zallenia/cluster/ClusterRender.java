/*
 * Supplies the Drawable that is shown for a given cluster count.
 */
package com.br.zallenia.cluster;

import android.graphics.drawable.Drawable;

public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
