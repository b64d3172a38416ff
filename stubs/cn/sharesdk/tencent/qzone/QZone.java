// Stand-in for ShareSDK's QQ zone platform (cn.sharesdk.tencent.qzone.QZone), which no registry serves.
// Sharing goes through Platform.share (recorded, reported complete).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }
}
