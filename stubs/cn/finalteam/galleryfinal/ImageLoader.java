// Stand-in for GalleryFinal's image-loader hook (cn.finalteam.galleryfinal.ImageLoader), which no
// registry serves. The app implements it (UILImageLoader, over Universal Image Loader) to show a
// photo file in an ImageView.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    /** path is a local file path. */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);

    void clearMemoryCache();
}
