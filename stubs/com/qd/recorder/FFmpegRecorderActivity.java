// Stand-in for the com.qd.recorder video recorder screen, which no registry serves. The device
// camera and microphone can't be had: the screen writes a small video file and its thumbnail
// (a JPEG) into the cache dir, puts their paths in FFmpegPreviewActivity.videopath and
// FFmpegPreviewActivity.returnImagePath (where the callers read them) and finishes with RESULT_OK.
package com.qd.recorder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FFmpegRecorderActivity extends Activity {

    /** A 16x16 JPEG standing for the first frame. */
    private static final String SAMPLE_JPEG = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDABALDA4MChAODQ4SERATGCgaGBYWGDEjJR0oOjM9PDkzODdASFxOQERXRTc4UG1RV19iZ2hnPk1xeXBkeFxlZ2P/2wBDARESEhgVGC8aGi9jQjhCY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2P/wAARCAAQABADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDa1TUv7P8AK/deZ5mf4sYxj296NL1L+0PN/deX5eP4s5zn29qNU03+0PK/e+X5ef4c5zj39qNL03+z/N/e+Z5mP4cYxn3966fd5fMy1uf/2Q==";

    /** An MP4 file-type box: a minimal file standing for the recording. */
    private static final byte[] SAMPLE_VIDEO = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            long now = System.currentTimeMillis();
            File video = new File(getCacheDir(), "recorder_" + now + ".mp4");
            File thumb = new File(getCacheDir(), "recorder_" + now + ".jpg");
            write(video, SAMPLE_VIDEO);
            write(thumb, Base64.decode(SAMPLE_JPEG, Base64.DEFAULT));
            FFmpegPreviewActivity.videopath = video.getAbsolutePath();
            FFmpegPreviewActivity.returnImagePath = thumb.getAbsolutePath();
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
