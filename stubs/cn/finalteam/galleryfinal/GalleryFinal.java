// Stand-in for the GalleryFinal photo picker (cn.finalteam.galleryfinal.GalleryFinal), which no
// registry serves. The device camera and gallery can't be had: openCamera and openGalleryMuti
// write a small JPEG into the cache dir (of the context given to init, else java.io.tmpdir) and
// hand it back through the callback on the main looper, as the picked photo.
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Each open call returns through post, so the callback runs only once the main looper processes
 * it, never inside the call; the photo file comes from writePhoto, and a null callback drops the
 * result.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /** A 16x16 JPEG standing for the photo taken. */
    private static final String SAMPLE_JPEG = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDABALDA4MChAODQ4SERATGCgaGBYWGDEjJR0oOjM9PDkzODdASFxOQERXRTc4UG1RV19iZ2hnPk1xeXBkeFxlZ2P/2wBDARESEhgVGC8aGi9jQjhCY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2P/wAARCAAQABADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDa1TUv7P8AK/deZ5mf4sYxj296NL1L+0PN/deX5eP4s5zn29qNU03+0PK/e+X5ef4c5zj39qNL03+z/N/e+Z5mP4cYxn3966fd5fMy1uf/2Q==";

    private static CoreConfig coreConfig;
    private static int photoCount;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** "Takes" one photo. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        deliver(requestCode, new ArrayList<PhotoInfo>(), callback);
    }

    /** Returns the preselected photos (FunctionConfig.setSelected) plus one new photo, at most maxSize. */
    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        if (coreConfig != null && coreConfig.getFunctionConfig() != null
                && coreConfig.getFunctionConfig().getSelected() != null) {
            result.addAll(coreConfig.getFunctionConfig().getSelected());
        }
        if (result.size() >= maxSize) {
            post(requestCode, result, null, callback);
            return;
        }
        deliver(requestCode, result, callback);
    }

    private static void deliver(int requestCode, List<PhotoInfo> result, OnHanlderResultCallback callback) {
        try {
            result.add(writePhoto());
            post(requestCode, result, null, callback);
        } catch (IOException e) {
            // A write error reaches onHanlderFailure instead, and no photo list is delivered.
            post(requestCode, null, "拍照失败: " + e.getMessage(), callback);
        }
    }

    private static synchronized PhotoInfo writePhoto() throws IOException {
        File dir = coreConfig != null && coreConfig.getContext() != null
                ? coreConfig.getContext().getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        photoCount++;
        // photoCount keeps names distinct when two photos are written within the same millisecond.
        File file = new File(dir, "galleryfinal_" + System.currentTimeMillis() + "_" + photoCount + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(SAMPLE_JPEG, Base64.DEFAULT));
        } finally {
            out.close();
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    private static void post(final int requestCode, final List<PhotoInfo> result, final String error,
                             final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onHanlderSuccess(requestCode, result);
                } else {
                    callback.onHanlderFailure(requestCode, error);
                }
            }
        });
    }
}
