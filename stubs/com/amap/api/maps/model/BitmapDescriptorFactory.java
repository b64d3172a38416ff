// Stand-in for the AMap maps SDK's icon factory (com.amap.api.maps.model.BitmapDescriptorFactory),
// which no registry serves.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
