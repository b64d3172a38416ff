// Stand-in for ShareSDK's text-message (SMS) platform (cn.sharesdk.system.text.ShortMessage), which no registry serves.
// Sharing goes through Platform.share (recorded, reported complete).
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context, NAME);
    }
}
