/*
 * Robolectric tests of the app's start against the test server. WelcomeActivity fetches the
 * platform settings into SPConfig, then starts the guide or the main tabs. LoginActivity sends the
 * typed credentials and opens the main tabs on success. The logIn helper runs the welcome screen
 * first and waits for the settings. It then fills in the fields, optionally ticks "remember",
 * clears earlier toasts and taps login. Each test then checks the started activity, the stored
 * SPConfig data, or the toast shown.
 */
package com.br.zallenia;

import android.content.Intent;

import android.widget.EditText;

import com.br.zallenia.activity.Guide_Activity;
import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.activity.Main_Tab_Activity;
import com.br.zallenia.activity.WelcomeActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start: welcome → guide or main tabs; log in; start again with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        AppTestSupport.freshApp();
    }

    @Test
    public void firstStartFetchesSettingsThenOpensTheGuide() throws Exception {
        // On a fresh app with nothing stored, the welcome screen's next step is the guide.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
        // Both the ad data and the BNS url must be stored before the next screen is checked.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp.getAD_Data() != null && sp.getBNS_url() != null;
            }
        }));
        Intent next = AppTestSupport.waitForStarted(welcome);
        assertNotNull(next);
        assertEquals(Guide_Activity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the app (the welcome screen stores the platform settings), then logs in as a user would; returns the login screen. */
    static LoginActivity logIn(String phone, String password, boolean remember) throws Exception {
        // This welcome screen is built only to trigger the settings fetch, and the helper does not
        // keep it.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
        // Login waits for BNS_url, as it stands for the welcome screen having stored the settings.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp.getBNS_url() != null;
            }
        }));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_passowrd_et)).setText(password);
        if (remember) {
            login.findViewById(R.id.keep_password).performClick();
        }
        // Clears earlier toasts, so a later check of the latest toast sees only what this login
        // showed.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn_ok).performClick();
        return login;
    }

    @Test
    public void logInStoresUserRatesAndCardsOpensMainTabsAndRemembersThePassword() throws Exception {
        // Logs in with "remember" ticked. The main tabs must follow, and the user level rates and
        // the cards must be stored after that.
        Intent next = AppTestSupport.waitForStarted(logIn("13800000001", "123456", true));
        assertNotNull(next);
        assertEquals(Main_Tab_Activity.class.getName(), next.getComponent().getClassName());
        final SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp.getLevelFree() != null && sp.getUserBank() != null;
            }
        }));
        assertEquals("13800000001", sp.getUserInfo().getProfile().getMobile());
        assertEquals(1, sp.getUserBank().getList().size());
        // A new login screen must prefill the remembered password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_passowrd_et)).getText().toString());
    }

    @Test
    public void oneTapLogsInBeforeThePlatformSettingsAreStored() throws Exception {
        // No welcome screen runs first, so the settings are not stored yet, and login must still
        // reach the main tabs.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_passowrd_et)).setText("123456");
        login.findViewById(R.id.login_btn_ok).performClick();
        Intent next = AppTestSupport.waitForStarted(login);
        assertNotNull(next);
        assertEquals(Main_Tab_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsTheAppsCheck() throws Exception {
        // With a wrong password the server's message appears as the toast and no user is stored.
        logIn("13800000001", "wrong", false);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SPConfig.getInstance(RuntimeEnvironment.getApplication()).getUserInfo());
        // Calling logIn again clears the first toast, so the wait sees the toast for the empty
        // password. That toast is the app's own check, and no screen starts.
        LoginActivity login = logIn("13800000001", "", false);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void startingAgainWithAStoredAccountLogsInByItself() throws Exception {
        AppTestSupport.waitForStarted(logIn("13800000001", "123456", false));
        // Marks the first start as done in the IsFirstIn preferences, so the welcome screen skips
        // the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("IsFirstIn", 0).edit().putBoolean("isFirstIn", false).commit();
        final SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
        final String firstToken = sp.getUserInfo().getAccess_token();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The automatic login shows as a new access token replacing the one from the first login.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                LoginData user = sp.getUserInfo();
                return user != null && !firstToken.equals(user.getAccess_token());
            }
        }));
        Intent next = AppTestSupport.waitForStarted(welcome);
        assertEquals(Main_Tab_Activity.class.getName(), next.getComponent().getClassName());
    }
}
