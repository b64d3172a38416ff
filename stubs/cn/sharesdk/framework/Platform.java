// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform), which no registry serves.
// share() records the params in ShareSDK.shared and reports onComplete(this, ACTION_SHARE, ...) to
// the listener on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SENDING_DIRECT_MESSAGE = 5;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * No share reaches any platform, and the listener only ever gets onComplete, whereas ShareSDK
     * also reports onError or onCancel for failed or cancelled shares.
     */
    public void share(ShareParams params) {
        params.platform = name;
        ShareSDK.record(params);
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }

    /** What is shared; the platform subclasses name it as QQ.ShareParams, Wechat.ShareParams ... */
    public static class ShareParams {
        String platform;
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String site;
        private String imagePath;
        private Bitmap imageData;
        private String address;

        public String getPlatform() {
            return platform;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
