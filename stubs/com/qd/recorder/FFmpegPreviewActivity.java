// Stand-in for the com.qd.recorder video preview screen, which no registry serves. It holds the
// static paths of the last recording (set by FFmpegRecorderActivity, read by the callers). There
// is no player: opened to view a video ("path") or the sample ("isEXample"), it finishes at once
// with RESULT_OK.
package com.qd.recorder;

import android.app.Activity;
import android.os.Bundle;

public class FFmpegPreviewActivity extends Activity {

    /** Path of the recorded video. */
    public static String videopath;
    /** Path of the recording's thumbnail image. */
    public static String returnImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
