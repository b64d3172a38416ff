/*
 * Drives the app from its launcher through the guide and log-in against the local server, printing
 * what each screen shows rather than asserting anything. The loop follows whatever activity the
 * current screen starts, waiting on the main looper each time, and opens it the way the system
 * would. The log-in screen is then built directly, filled and submitted, and the screen it starts
 * is printed too. show prints the class name and visible texts and, for a tab activity, the tab
 * labels, then recurses into the current tab's content.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The README's run: the backend replacement on 127.0.0.1, then the launcher activity under Robolectric, printing each
 * screen and its visible texts as the app moves on. Not a test (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.freshApp();
        System.out.println("server: " + System.getProperty("zallenia.server"));
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        // At most three hops; the loop also ends early when a screen starts nothing within the 15
        // s wait.
        for (int step = 0; step < 3 && screen != null; step++) {
            Intent next = AppTestSupport.waitForStarted(screen);
            if (next == null) {
                break;
            }
            screen = AppTestSupport.open(next);
            show(screen);
            View enter = screen.findViewById(R.id.guide_enter);
            if (enter != null) {
                ((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
                System.out.println("  (swipe to the last guide page, tap 立即体验)");
                enter.performClick();
            }
        }
        // Built fresh whatever screen the loop stopped on, so the log-in part runs even if the
        // guide never reached it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login);
        ((EditText) login.findViewById(R.id.login_account_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_passowrd_et)).setText("123456");
        System.out.println("  (type 13800000001 / 123456, tap 登录)");
        login.findViewById(R.id.login_btn_ok).performClick();
        Intent next = AppTestSupport.waitForStarted(login);
        if (next != null) {
            show(AppTestSupport.open(next));
        }
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println("   " + AppTestSupport.visibleTexts(screen.getWindow().getDecorView()));
        if (screen instanceof TabActivity) {
            TabHost tabs = ((TabActivity) screen).getTabHost();
            ShadowTabHost shadow = Shadow.extract(tabs);
            StringBuilder labels = new StringBuilder();
            // Only these four tags are read; getSpecByTag must find each one, or the extract has
            // nothing to read.
            for (String tag : new String[]{"wallet", "share", "message", "me"}) {
                ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadow.getSpecByTag(tag));
                labels.append(spec.getIndicatorLabel()).append(' ');
            }
            System.out.println("   tabs: " + labels.toString().trim() + "; showing the current tab:");
            ShadowTabHost.ShadowTabSpec current = Shadow.extract(shadow.getCurrentTabSpec());
            // The current tab's intent is opened as its own activity and printed nested below the
            // host.
            show(AppTestSupport.open(current.getContentAsIntent()));
        }
    }
}
