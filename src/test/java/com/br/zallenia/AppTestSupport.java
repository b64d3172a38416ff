package com.br.zallenia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.server.BackendServer;
import com.br.zallenia.server.Endpoint;
import com.br.zallenia.server.Reply;
import com.br.zallenia.server.Request;
import com.br.zallenia.util.ActivityManagerUtil;
import com.br.zallenia.util.CommonUtils;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.LocationUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared helpers for the Robolectric tests and the run: the local server, waiting on the main looper, screens. */
public final class AppTestSupport {
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};

    private AppTestSupport() {
    }

    /** (Re)starts the backend replacement, its state fresh from the seed, on the port the build chose (zallenia.port). */
    public static synchronized void startServer() throws Exception {
        BackendServer.start();
    }

    /**
     * Each test gets a fresh application from Robolectric, but the app's singletons are static and would keep the
     * previous test's preferences and context (and the last click time of the double-tap guard): forget them, then
     * grant what WelcomeActivity asks for.
     */
    public static void freshApp() throws Exception {
        for (Class<?> c : new Class<?>[]{SPConfig.class, LocationUtil.class, FileCache.class, ActivityManagerUtil.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        grantPermissions();
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** The server answers the next request to the WebSite url with an HTTP 500 (as a failing server does), then as before. */
    @SuppressWarnings("unchecked")
    public static void failOnce(String url) throws Exception {
        Field running = BackendServer.class.getDeclaredField("running");
        Field endpoints = BackendServer.class.getDeclaredField("endpoints");
        running.setAccessible(true);
        endpoints.setAccessible(true);
        final Map<String, Endpoint> map = (Map<String, Endpoint>) endpoints.get(running.get(null));
        final String path = URI.create(url).getPath().substring(1);
        final Endpoint real = map.get(path);
        map.put(path, new Endpoint() {
            public Reply answer(Request request) {
                map.put(path, real);
                throw new IllegalStateException("down");
            }
        });
    }

    /** Runs the main looper until the condition holds (bounded: 15 s). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(1);
        }
        return false;
    }

    /** The next activity the given one started, or null after the wait. */
    public static Intent waitForStarted(final Activity from) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(from).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Builds and shows the activity an intent names, as the system would on startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
