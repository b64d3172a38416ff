// Stand-in for the UnionPay payment plugin entry (com.unionpay.UPPayAssistEx), which no registry
// serves. Billing stays in force: no payment can be made here. startPay answers as a cancelled
// payment: it returns PLUGIN_VALID (0) and the calling activity gets onActivityResult(10,
// RESULT_OK, data) with pay_result "cancel" from UPPayResultActivity. Nothing is ever paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

    private static final int PLUGIN_VALID = 0;
    private static final int REQUEST_CODE = 10;

    public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(new Intent(activity, UPPayResultActivity.class), REQUEST_CODE);
                }
            });
        }
        return PLUGIN_VALID;
    }

    /** There is no plugin to install. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
