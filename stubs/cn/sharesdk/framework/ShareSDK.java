// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. Sharing is an
// outside service: every share is recorded in the static list `shared` (platform name + params)
// and the platform reports complete to its PlatformActionListener.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    /** Everything shared so far, oldest first. */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    private static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static void stopSDK(Context context) {
    }

    public static void logDemoEvent(int event, Platform platform) {
    }

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfo.put(platformName, new HashMap<String, Object>(info));
    }

    public static Platform getPlatform(Context context, String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage(context);
        }
        return null;
    }

    static synchronized void record(Platform.ShareParams params) {
        shared.add(params);
    }
}
