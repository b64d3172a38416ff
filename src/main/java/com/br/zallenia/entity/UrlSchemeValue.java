package com.br.zallenia.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.greenrobot.event.EventBus;

/**
 * Reads the deep link that brings the user back to the app (yunfu://<process>/jump?...)
 * and hands its query to the screen that is waiting for it.
 */
public class UrlSchemeValue {

    public static void getUrlValue(Intent intent, String activityName, Context context) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || !"yunfu".equals(uri.getScheme())) {
            return;
        }
        String query = uri.getEncodedQuery();
        if ("SafePayActivity".equals(activityName) && "/jump".equals(uri.getPath())) {
            EventBus.getDefault().post(new GetZMXYEvent(query == null ? "" : query));
        }
    }
}
