// Stand-in for the Pgyer crash reporter (com.pgyersdk.crash.PgyCrashManager), which no registry
// serves. Crash reports go nowhere; registering is a no-op.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
