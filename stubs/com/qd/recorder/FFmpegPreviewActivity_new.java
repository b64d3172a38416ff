// Stand-in for the com.qd.recorder view-only video preview screen, which no registry serves.
// Like FFmpegPreviewActivity it has no player and finishes at once with RESULT_OK.
package com.qd.recorder;

public class FFmpegPreviewActivity_new extends FFmpegPreviewActivity {
}
