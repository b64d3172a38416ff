// Stand-in for Bugly's InnerAPI (com.tencent.bugly.crashreport.inner.InnerAPI), which no registry
// serves (the served crashreport artifact has only InnerApi, without a context). It only holds the
// application context; the application sets it once at start-up.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    public static Context context;
}
