/*
 * Drives the activities behind the me tab under Robolectric against a test server started once for
 * the class, with a fresh app before every test. Each test logs in a new user through logIn, whose
 * profile copies the seeded user's, then clicks views and waits with await or AppTestSupport until
 * the server's Store record and the LoginData kept by SPConfig both show the change. The static
 * helpers find views by exact text, read the latest dialog or toast, unwrap list adapters and
 * write a picture file to answer album requests.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.br.zallenia.activity.CenterDocMutiActivity;
import com.br.zallenia.activity.CentralDocumentActivity;
import com.br.zallenia.activity.FeedbackActivity;
import com.br.zallenia.activity.MessageCenterActivity;
import com.br.zallenia.activity.MessageCenterContentActivity;
import com.br.zallenia.activity.MessageProActivity;
import com.br.zallenia.activity.MoreSettingActivity;
import com.br.zallenia.activity.MyQRcodeActivity;
import com.br.zallenia.activity.My_AboutActivity;
import com.br.zallenia.activity.NickNameActivity;
import com.br.zallenia.activity.NoticeActivity;
import com.br.zallenia.activity.PersonalSettingAcitvity;
import com.br.zallenia.activity.QQServiceWeiViewActivity;
import com.br.zallenia.activity.SeletCityActivity;
import com.br.zallenia.activity.SettingPersonalActivity;
import com.br.zallenia.activity.WeiChatNameActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.IsReadEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.server.MeApi;
import com.br.zallenia.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: overview and rows, settings, profile edits, messages, copywriting, service, feedback, MM card, city picker. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        AppTestSupport.freshApp();
    }

    /** A new user shaped like the seeded one (status 1, 张三) with the given profile changes, logged in as the app stores it. */
    static Store.User logIn(String mobile, String... fields) {
        // Permissions are granted before any screen starts.
        AppTestSupport.grantPermissions();
        Store.User u = Store.addUser(mobile, "123456", "13800000001");
        // deepCopy gives each user a profile of its own, so edits made in one test leave the
        // seeded user's profile unchanged.
        u.profile = Store.user("13800000001").profile.deepCopy();
        // Extra fields come as name/value pairs: ("user_type", "3") sets user_type to "3". A later
        // pair for the same name overrides an earlier one.
        for (int i = 0; i < fields.length; i += 2) {
            u.profile.addProperty(fields[i], fields[i + 1]);
        }
        // {host} is replaced before parsing, so stored URLs begin with AppConfig.SERVER_HOST,
        // which the headpic and wx_qrcode checks expect.
        String json = Store.loginData(u, Store.newToken(u)).toString().replace("{host}", AppConfig.SERVER_HOST);
        sp().saveUserInfo(new Gson().fromJson(json, LoginData.class));
        return u;
    }

    static SPConfig sp() {
        return SPConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, so its views are laid out and
        // can take clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Unlike a bare waitFor, a condition that never turns true fails the test here.
        assertTrue(AppTestSupport.waitFor(condition));
    }

    static Callable<Boolean> profileHas(final Store.User u, final String key, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The profile is read under the Store class lock. contains rather than equals lets
                // "files/" match an uploaded path.
                synchronized (Store.class) {
                    return u.profile.has(key) && u.profile.get(key).getAsString().contains(value);
                }
            }
        };
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts; a matching toast followed by any other does not.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Clicks the view showing exactly this text in the latest dialog. */
    static void clickInDialog(String text) {
        // Only the latest dialog is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    static View find(View view, String text) {
        // Button is a TextView, so buttons match by their label; the first match in depth-first
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String next(Activity from) throws Exception {
        // Returns the class name, so callers can compare it with a string even for screens whose
        // classes are not imported here.
        Intent next = AppTestSupport.waitForStarted(from);
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping the HeaderViewListAdapter leaves header and footer rows out of counts and
        // positions, so getView(1, …) is the second data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A small PNG file standing for a picture in the album. */
    static Uri picture() throws Exception {
        File f = File.createTempFile("album", ".png");
        FileOutputStream out = new FileOutputStream(f);
        // A 20×20 bitmap written as PNG at full quality into a temp file; its file Uri is the
        // answer to an album request.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    @Test
    public void meTabShowsTheProfileAndEveryRowOpensItsScreen() throws Exception {
        // Each test uses its own phone, since logIn adds a new user every time.
        logIn("13900000001");
        My_AboutActivity me = start(My_AboutActivity.class, null);
        List<String> texts = AppTestSupport.visibleTexts(me.getWindow().getDecorView());
        // The texts come from the copied profile: its status text, the name joined to the phone by
        // two spaces, and a count of zero.
        assertTrue(texts.contains("已通过"));
        assertTrue(texts.contains("张三  13900000001"));
        assertTrue(texts.contains("0张"));
        // the phone-service row shows once the platform has a number
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_tel_serviec_rl).getVisibility());
        assertTrue(texts.contains("400-000-0000"));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // must keep the same order and length.
        int[] rows = {R.id.activity_my_fate, R.id.my_commercial_rl, R.id.my_commercial_code_rl, R.id.my_msg_rl,
                R.id.my_feedback_rl, R.id.my_explain_rl, R.id.my_qq_serviec_rl, R.id.my_more_setting_rl};
        String[] screens = {"My_fateActivity", "MerchantActivity", "ApplyCommercialCodeListActivity",
                "MessageCenterActivity", "FeedbackActivity", "MyWeiViewActivity", "QQServiceWeiViewActivity",
                "MoreSettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals("com.br.zallenia.activity." + screens[i], next(me));
        }
    }

    @Test
    public void logOutAsksThenClearsTheUserAndOpensLogin() throws Exception {
        logIn("13900000002");
        My_AboutActivity me = start(My_AboutActivity.class, null);
        // Logging out needs the dialog's confirm; the stored user is then cleared and the login
        // screen started.
        me.findViewById(R.id.my_text_logout).performClick();
        clickInDialog("确定");
        assertNull(sp().getUserInfo());
        assertEquals("com.br.zallenia.activity.LoginActivity", next(me));
    }

    @Test
    public void moreSettingsSavesANoticeSwitchAndOpensTheCardChangePage() throws Exception {
        Store.User u = logIn("13900000003");
        MoreSettingActivity more = start(MoreSettingActivity.class, null);
        // profit_btn turns split_notice to "0" on the server; the stored copy is awaited
        // separately because it updates later.
        more.findViewById(R.id.profit_btn).performClick();
        await(profileHas(u, "split_notice", "0"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sp().getUserInfo().getProfile().getSplit_notice().equals("0");
            }
        });
        // payment_notice stays "1", so the click changed only the one switch.
        assertEquals("1", sp().getUserInfo().getProfile().getPayment_notice());

        more.findViewById(R.id.change_debit_card_layout).performClick();
        Intent web = AppTestSupport.waitForStarted(more);
        assertEquals("更换结算卡", web.getStringExtra("title"));
        // The change-card page's URL carries the user's id among its query values.
        assertTrue(web.getStringExtra("url").contains("change_bankcard?a=1&pfid=1&usid=" + u.id + "&url_scheme=yunfu://"));
    }

    @Test
    public void nicknameIsCheckedThenSavedOnTheServerAndStored() throws Exception {
        Store.User u = logIn("13900000004");
        NickNameActivity nick = start(NickNameActivity.class, null);
        EditText et = (EditText) nick.findViewById(R.id.nick_name_et);
        // An empty nickname is refused on the spot: the toast is read without waiting, and the
        // screen stays open.
        et.setText("");
        nick.findViewById(R.id.head_text_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        et.setText("小张");
        nick.findViewById(R.id.head_text_right).performClick();
        // A valid nickname reaches the server; then the success toast shows, the stored profile
        // updates and the screen closes.
        await(profileHas(u, "nickname", "小张"));
        await(toastIs("修改成功"));
        assertEquals("小张", sp().getUserInfo().getProfile().getNickname());
        assertTrue(nick.isFinishing());
    }

    @Test
    public void aWrongWechatAccountIsRefusedAndThePrivacySwitchSavesTheServersRemark() throws Exception {
        Store.User u = logIn("13900000005");
        WeiChatNameActivity wx = start(WeiChatNameActivity.class, null);
        ((EditText) wx.findViewById(R.id.wechat_name_et)).setText("1ab");
        wx.findViewById(R.id.head_text_right).performClick();
        // The refusal is awaited, and the server profile's wx_account is still empty, so nothing
        // was saved.
        await(toastIs("请输入正确的微信号"));
        assertFalse(wx.isFinishing());
        assertEquals("", u.profile.get("wx_account").getAsString());

        Intent i = new Intent().putExtra("is_ok", true);
        SettingPersonalActivity settings = start(SettingPersonalActivity.class, i);
        settings.findViewById(R.id.switch_btn).performClick();
        // The switch writes privacy "0" to the server and to the stored profile; the screen then
        // shows the server profile's privacy_remark.
        await(profileHas(u, "privacy", "0"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(sp().getUserInfo().getProfile().getPrivacy());
            }
        });
        assertTrue(AppTestSupport.visibleTexts(settings.getWindow().getDecorView())
                .contains(u.profile.get("privacy_remark").getAsString()));
    }

    @Test
    public void aCroppedAvatarIsUploadedWhenLeavingAndStoredAsTheHeadPicture() throws Exception {
        Store.User u = logIn("13900000006");
        PersonalSettingAcitvity p = start(PersonalSettingAcitvity.class, new Intent().putExtra("is_ok", false));
        p.findViewById(R.id.take_pic_form_album_rl).performClick();
        // The album request is answered with the temp PNG; the screen then asks for a crop, which
        // is answered with a 250×250 bitmap in the data extra.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        // The upload only happens on leaving through the left header image: the server stores a
        // files/ path, and the stored headpic gets the host put in front.
        p.findViewById(R.id.head_img_left).performClick();
        await(profileHas(u, "headpic", "files/"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sp().getUserInfo().getProfile().getHeadpic().startsWith(AppConfig.SERVER_HOST + "files/");
            }
        });
    }

    @Test
    public void aWechatQrCodeFromTheAlbumIsUploadedAndSaved() throws Exception {
        Store.User u = logIn("13900000007");
        MyQRcodeActivity qr = start(MyQRcodeActivity.class, new Intent().putExtra("is_ok", false));
        // Before any upload the screen shows its empty-state text.
        assertTrue(AppTestSupport.visibleTexts(qr.getWindow().getDecorView()).contains("您还没有上传微信二维码"));
        qr.findViewById(R.id.take_pic_form_album_rl).performClick();
        Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
        // Unlike the avatar, the album result is uploaded directly, with no crop step.
        shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        await(profileHas(u, "wx_qrcode", "files/"));
        await(toastIs("上传成功"));
        assertTrue(sp().getUserInfo().getProfile().getWx_qrcode().startsWith(AppConfig.SERVER_HOST + "files/"));
    }

    @Test
    public void theInboxOpensMarksDeletesAndClearsStoredMessages() throws Exception {
        logIn("13900000008");
        // Two messages stored through SPConfig; the one added last is the order notice.
        sp().addMessage("分润到账100元", "分润通知", 0, 0);
        sp().addMessage("订单已支付", "订单通知", 2, 0);
        MessageProActivity inbox = start(MessageProActivity.class, null);
        ListView list = (ListView) inbox.findViewById(R.id.xiaoxilist);
        assertEquals(2, rows(list).getCount());

        // Position 0 holds the message added last. Opening it marks only that one as read, and
        // getMessage keeps the same newest-first order.
        list.performItemClick(null, 0, 0);
        Intent open = AppTestSupport.waitForStarted(inbox);
        assertEquals(MessageCenterContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("订单通知", ((PushMessage) open.getSerializableExtra("message")).getTitle());
        assertTrue(sp().getMessage().get(0).isRead());
        assertFalse(sp().getMessage().get(1).isRead());
        MessageCenterContentActivity content = AppTestSupport.open(open);
        assertTrue(AppTestSupport.visibleTexts(content.getWindow().getDecorView()).contains("订单已支付"));

        // After ritht_tv is tapped, row 1's select_iv marks the older message and delete_tv
        // removes it, leaving the order notice.
        inbox.findViewById(R.id.ritht_tv).performClick();
        rows(list).getView(1, null, list).findViewById(R.id.select_iv).performClick();
        inbox.findViewById(R.id.delete_tv).performClick();
        assertEquals(1, sp().getMessage().size());
        assertEquals("订单通知", sp().getMessage().get(0).getTitle());

        // ritht_tv1 clears every message, but only after the dialog's confirm.
        inbox.findViewById(R.id.ritht_tv1).performClick();
        clickInDialog("确定");
        assertEquals(0, sp().getMessage().size());

        inbox.findViewById(R.id.jump_notice_activity_layout).performClick();
        assertEquals(NoticeActivity.class.getName(), AppTestSupport.waitForStarted(inbox).getComponent().getClassName());
    }

    @Test
    public void aTappedNotificationFetchesItsMessageFromTheServer() throws Exception {
        logIn("13900000009");
        // An intent shaped like a tapped notification, from "receive" with a notice id, so the
        // screen fetches the text from the server.
        Intent push = new Intent().putExtra("flag", 0).putExtra("from", "receive").putExtra("no_id", 101);
        final MessageCenterContentActivity content = start(MessageCenterContentActivity.class, push);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.visibleTexts(content.getWindow().getDecorView()).contains("系统升级公告");
            }
        });

        // An id the server does not know ends in a toast instead of a message.
        start(MessageCenterContentActivity.class,
                new Intent().putExtra("from", "receive").putExtra("no_id", 999));
        await(toastIs("消息不存在"));
    }

    @Test
    public void theMessageCenterShowsLatestNoticesFollowsTheInboxAndListsPlatformNotices() throws Exception {
        logIn("13900000010");
        final MessageCenterActivity center = start(MessageCenterActivity.class, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<String> t = AppTestSupport.visibleTexts(center.getWindow().getDecorView());
                return t.contains("自下月起VIP会员快捷支付费率下调至0.50%。") && t.contains("春节期间提现顺延至节后第一个工作日到账。");
            }
        });
        // the income row follows the inbox: a new message and its IsReadEvent show it
        sp().addMessage("分润到账88元", "分润通知", 0, 0);
        // Posted from the test thread, the event updates the row before post returns, so the row
        // is checked without a wait.
        EventBus.getDefault().post(new IsReadEvent(false));
        assertEquals("分润到账88元", ((TextView) center.findViewById(R.id.tv_benefit_income)).getText().toString());

        center.findViewById(R.id.layout_platform_notice).performClick();
        Intent notices = AppTestSupport.waitForStarted(center);
        final NoticeActivity notice = AppTestSupport.open(notices);
        final ListView list = (ListView) notice.findViewById(R.id.notice_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two platform notices are expected; the first row's title is read from its text1
                // view.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("费率调整通知", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        center.finish();
    }

    @Test
    public void copywritingTabsCopyingCountsAndAnImageOpensFullScreen() throws Exception {
        logIn("13900000011");
        CentralDocumentActivity docs = start(CentralDocumentActivity.class, null);
        final ListView list = (ListView) docs.findViewById(R.id.xListView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not be set yet, hence the null check.
                return rows(list) != null && rows(list).getCount() == 2;
            }
        });
        View row = rows(list).getView(1, null, list);
        // This row is not the user's own copy, so its delete control stays hidden.
        assertEquals("刷卡不求人，一部手机轻松收款，资金秒到账。", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
        // Copying raises the first stored doc's downloadNum to 13 on the server and puts the text
        // on the clipboard.
        row.findViewById(R.id.iv_copy_document_icon).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MeApi.docs().get(0).get("downloadNum").getAsInt() == 13;
            }
        });
        // This wait's result is ignored; the clipboard check below is what must hold.
        AppTestSupport.waitFor(toastIs("复制成功"));
        ClipboardManager cm = (ClipboardManager) docs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("刷卡不求人，一部手机轻松收款，资金秒到账。", cm.getText().toString());

        ((android.widget.GridView) row.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // Item 1 of the row's image grid opens the pager, whose indicator counts from 1, giving
        // "2/2".
        Intent pager = AppTestSupport.waitForStarted(docs);
        Activity images = AppTestSupport.open(pager);
        assertEquals("2/2", ((TextView) images.findViewById(R.id.indicator)).getText().toString());

        // After tv_material_download is tapped, the list must shrink to one row.
        docs.findViewById(R.id.tv_material_download).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == 1;
            }
        });
    }

    @Test
    public void postedCopyWithAPhotoShowsInTheListAndItsAuthorMayDeleteIt() throws Exception {
        final Store.User u = logIn("13900000012");
        final CenterDocMutiActivity post = start(CenterDocMutiActivity.class, new Intent().putExtra("type", 1));
        ((EditText) post.findViewById(R.id.center_doc_edit)).setText("我的推广文案");
        // Text without a picture is refused before anything is sent.
        post.findViewById(R.id.head_text_right).performClick();
        assertEquals("请选择要上传的图片", ShadowToast.getTextOfLatestToast());
        final android.widget.GridView grid = (android.widget.GridView) post.findViewById(R.id.noScrollgridview);
        // Item 0 of the grid adds the album picture, after which the grid holds two items.
        grid.performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        // failOnce makes the first picture upload fail, so the first send shows the network toast
        // and the screen stays open; the second send succeeds and the screen finishes.
        AppTestSupport.failOnce(WebSite.POST_CENTER_DOC_PIC);
        post.findViewById(R.id.head_text_right).performClick();
        await(toastIs("网络异常，请稍后再试"));
        assertFalse(post.isFinishing());
        post.findViewById(R.id.head_text_right).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return post.isFinishing();
            }
        });
        assertEquals(10011, shadowOf(post).getResultCode());
        JsonObject mine = null;
        // The user's doc is found by usid; if there were several, the loop keeps the last.
        for (JsonObject d : MeApi.docs()) {
            if (d.get("usid").getAsString().equals(u.id)) {
                mine = d;
            }
        }
        assertNotNull(mine);
        assertEquals("我的推广文案", mine.get("content").getAsString());
        assertEquals(1, mine.getAsJsonArray("images").size());

        // The list now holds the two earlier docs plus this one, which comes first and shows its
        // delete control to its author.
        CentralDocumentActivity docs = start(CentralDocumentActivity.class, null);
        final ListView list = (ListView) docs.findViewById(R.id.xListView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 3;
            }
        });
        View row = rows(list).getView(0, null, list);
        assertEquals("我的推广文案", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Deleting needs the dialog's confirm; the wait ends once no stored doc has that id.
        row.findViewById(R.id.tv_delete).performClick();
        clickInDialog("删除");
        final String id = mine.get("id").getAsString();
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (JsonObject d : MeApi.docs()) {
                    if (d.get("id").getAsString().equals(id)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void customerServiceLoadsTheServicePageAndOffersTheCall() throws Exception {
        logIn("13900000013");
        QQServiceWeiViewActivity service = start(QQServiceWeiViewActivity.class, new Intent().putExtra("title", "我的客服"));
        WebView web = (WebView) service.findViewById(R.id.mywebview);
        // The service page URL is built from AppConfig.SERVER_HOST.
        assertEquals(AppConfig.SERVER_HOST + "wap.php/web/zxkf", shadowOf(web).getLastLoadedUrl());
        service.findViewById(R.id.head_img_right3).performClick();
        // The right header control opens a popup window; its phone entry asks again in a dialog
        // before the call starts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_tel).performClick();
        clickInDialog("拨打");
        Intent call = AppTestSupport.waitForStarted(service);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight out as ACTION_CALL with the platform's number, the same one the
        // me tab shows.
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void feedbackIsCheckedThenStoredByTheServer() throws Exception {
        final Store.User u = logIn("13900000014");
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        // An empty feedback is refused at once with a toast.
        feedback.findViewById(R.id.head_text_right).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.head_text_right).performClick();
        await(toastIs("感谢您的反馈"));
        assertTrue(feedback.isFinishing());
        // The newest stored feedback carries the user's id and text, plus the name and phone from
        // the profile.
        JsonObject last = MeApi.feedbacks().get(MeApi.feedbacks().size() - 1);
        assertEquals(u.id, last.get("usid").getAsString());
        assertEquals("希望增加夜间模式", last.get("content").getAsString());
        assertEquals("张三", last.get("name").getAsString());
        assertEquals("13900000014", last.get("mobile").getAsString());
    }

    @Test
    public void aBoundMmCardsDataIsSubmittedAndItsStatusShown() throws Exception {
        // logIn sets user_type "3". The mmcard with status "1" is added afterwards, so the login
        // data is saved again for the app to see the card.
        Store.User u = logIn("13900000015", "user_type", "3");
        JsonObject mm = new JsonObject();
        mm.addProperty("mm_status", "1");
        u.profile.add("mmcard", mm);
        String json = Store.loginData(u, Store.newToken(u)).toString().replace("{host}", AppConfig.SERVER_HOST);
        sp().saveUserInfo(new Gson().fromJson(json, LoginData.class));

        My_AboutActivity me = start(My_AboutActivity.class, null);
        // With a card present, the row opens the input form.
        me.findViewById(R.id.my_mm_card_rl).performClick();
        Intent input = AppTestSupport.waitForStarted(me);
        assertEquals("com.br.zallenia.activity.MMCardInputInfoActivity", input.getComponent().getClassName());
        Activity form = AppTestSupport.open(input);
        ((EditText) form.findViewById(R.id.mm_idcard_et)).setText("1234");
        // A four-digit ID number is refused with a toast; the 18-character one below is accepted.
        form.findViewById(R.id.head_text_right).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mm_idcard_et)).setText("110101199001011234");
        form.findViewById(R.id.head_text_right).performClick();
        Intent result = AppTestSupport.waitForStarted(form);
        assertEquals("com.br.zallenia.activity.MMCardResultInfoActivity", result.getComponent().getClassName());
        // Submitting moves the server's mm_status from "1" to "2", and the status screen then
        // shows its under-review text.
        assertEquals("2", u.profile.getAsJsonObject("mmcard").get("mm_status").getAsString());
        Activity status = AppTestSupport.open(result);
        assertTrue(AppTestSupport.visibleTexts(status.getWindow().getDecorView()).contains("资料已提交，审核中"));
    }

    @Test
    public void anMmCardScanBindsTheCardThenTheRowOpensItsForm() throws Exception {
        Store.User u = logIn("13900000019", "user_type", "3");
        // Without an mmcard the row opens the scanner, passing MMcard "3".
        My_AboutActivity me = start(My_AboutActivity.class, null);
        me.findViewById(R.id.my_mm_card_rl).performClick();
        Intent scan = AppTestSupport.waitForStarted(me);
        assertEquals("3", scan.getStringExtra("MMcard"));
        Activity scanner = AppTestSupport.open(scan);
        ((EditText) scanner.findViewById(R.id.capture_ed_text)).setText("MM600001");
        // The typed code binds the card: the server sets status "1" and mm_no, and the scanner
        // closes after the toast.
        scanner.findViewById(R.id.capture_btn_scan).performClick();
        await(toastIs("绑定成功"));
        assertTrue(scanner.isFinishing());
        assertEquals("1", u.profile.getAsJsonObject("mmcard").get("mm_status").getAsString());
        assertEquals("MM600001", u.profile.getAsJsonObject("mmcard").get("mm_no").getAsString());

        // A fresh me screen is started after binding; its row now opens the input form instead of
        // the scanner.
        me = start(My_AboutActivity.class, null);
        me.findViewById(R.id.my_mm_card_rl).performClick();
        assertEquals("com.br.zallenia.activity.MMCardInputInfoActivity", next(me));
    }

    @Test
    public void theCityPickerListsSearchesAndSavesAServedCity() throws Exception {
        logIn("13900000016");
        // city.db under the app's data directory is deleted, so the picker does not start from a
        // file left by an earlier run.
        File dir = new File("/data/data/com.br.zallenia");
        dir.mkdirs();
        new File(dir, "city.db").delete();
        final SeletCityActivity picker = start(SeletCityActivity.class, null);
        ListView all = (ListView) picker.findViewById(R.id.citys_list);
        // Twelve cities sorted by initial letter; each row shows the city and its letter, and
        // section S starts at position 7.
        assertEquals(12, all.getAdapter().getCount());
        View first = all.getAdapter().getView(0, null, all);
        assertEquals("北京", ((TextView) first.findViewById(R.id.city_name_tv)).getText().toString());
        assertEquals("B", ((TextView) first.findViewById(R.id.city_letter_tv)).getText().toString());
        assertEquals(7, ((com.br.zallenia.adapter.CityListAdapter) all.getAdapter()).getPositionForSection('S'));

        ((EditText) picker.findViewById(R.id.search_edit)).setText("sh");
        final ListView found = (ListView) picker.findViewById(R.id.search_list);
        // Typing "sh" fills a separate search list with two cities.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter() != null && found.getAdapter().getCount() == 2;
            }
        });

        // 西安 (position 11) is not served: the request is refused and the picker stays
        all.performItemClick(null, 11, 11);
        await(toastIs("该城市暂未开通"));
        assertFalse(picker.isFinishing());
        // The city at position 8 is served: its name is saved through SPConfig and the picker then
        // finishes.
        all.performItemClick(null, 8, 8);
        assertEquals("深圳", sp().getAddr());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
    }
}
