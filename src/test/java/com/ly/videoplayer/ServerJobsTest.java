/*
 * Exercises the features that talk to the local AppServer on port 8787: WeChat login, the update
 * check and download, feedback and the VIP order. Each test starts with the permission agreement
 * set, the server's REQUESTS and FEEDBACK emptied, and the server started with 1 and "1.0". Server
 * answers arrive asynchronously, so the tests poll with TestUtils.waitFor before asserting on
 * toasts, finished activities or the user info in MyApplication. waitFor idles the main looper
 * until a condition holds, or for about 5 s at most.
 */
package com.ly.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.videoplayer.activity.FeedbackActivity;
import com.ly.videoplayer.activity.LoginActivity;
import com.ly.videoplayer.activity.MainActivity;
import com.ly.videoplayer.activity.VipActivity;
import com.ly.videoplayer.application.MyApplication;
import com.ly.videoplayer.model.SettingsInfo;
import com.ly.videoplayer.utils.AppUpdateUtils;
import com.ly.videoplayer.utils.SettingUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zc.shortvideo.helper.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void setUp() throws Exception {
        SettingUtils.setPermissionAgreed(RuntimeEnvironment.getApplication(), true);
        // REQUESTS and FEEDBACK are static and outlive a test, so they are emptied first;
        // otherwise a contains() or toString() check could match what an earlier test sent.
        AppServer.REQUESTS.clear();
        AppServer.FEEDBACK.clear();
        AppServer.start(8787, 1, "1.0");
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void weChatLoginShowsTheUserInTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the name while logged out must start LoginActivity, but Robolectric only records
        // that intent, so the test builds the LoginActivity itself.
        main.findViewById(R.id.tv_name).performClick();
        assertEquals(LoginActivity.class.getName(), TestUtils.started(main));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat app is installed under Robolectric, so the button only toasts, and the WeChat
        // answer is injected below instead.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WXEntryActivity relays this successful answer as a WX_ACCESS_TOKEN broadcast carrying
        // the code (see VipWeChatTest). The open LoginActivity turns that broadcast into the
        // /login?code=0a1b request.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1b";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The server's answer is handled on the main looper, and LoginActivity finishing is the
        // sign the login went through.
        TestUtils.waitFor(login::isFinishing);
        assertTrue(AppServer.REQUESTS.contains("/login?code=0a1b"));
        assertTrue(MyApplication.getInstance().getUserInfo().isLogin);
        // main was built before the login, so this checks that it refreshes its name view from the
        // logged-in user afterwards.
        assertEquals("微信用户0a1b", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void failedLoginStaysLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sends the same broadcast WXEntryActivity would, but with an empty code; setPackage keeps
        // it inside the app, as the relayed one is.
        login.sendBroadcast(new Intent("WX_ACCESS_TOKEN").setPackage(login.getPackageName()).putExtra("code", ""));
        TestUtils.waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must keep LoginActivity open and the user logged out, not only show the
        // toast.
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin);
    }

    @Test
    public void newerVersionIsOfferedForDownload() throws Exception {
        // Restarted with 2 and "2.0" before MainActivity is built, so the check it runs on startup
        // finds a newer version and opens the dialog unasked.
        AppServer.start(8787, 2, "2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtils.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("2.0"));
        assertTrue(AppUpdateUtils.isNewVersion(main));
        dialog.findViewById(R.id.btn_right).performClick();
        // Runs any work the click posted before the started intent is read.
        shadowOf(main.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8787/download/app-2.0.apk", download.getDataString());

        // This row is read right after setup without waiting, so "可更新" and the red point must come
        // from the stored result of the earlier check. Position 5 is the update row.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsInfo row = (SettingsInfo) ((ListView) again.findViewById(R.id.lv_settings)).getAdapter().getItem(5);
        assertEquals("可更新", row.remind);
        assertTrue(row.showRedPoint);
    }

    @Test
    public void sameVersionOrNoServerIsOnlyAToastWhenAsked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_settings);
        // getView builds row 5 outside any layout pass; clicking its content_view asks for a check
        // by hand, which with the same version only toasts.
        list.getAdapter().getView(5, null, list).findViewById(R.id.content_view).performClick();
        TestUtils.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUpdateUtils.isNewVersion(main));
        assertNull(ShadowDialog.getLatestDialog());

        // With the server gone, the manual check must end in its own failure toast instead of
        // claiming the version is current.
        AppServer.stop();
        list.getAdapter().getView(5, null, list).findViewById(R.id.content_view).performClick();
        TestUtils.waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);
        // Spaces only count as empty: the toast comes at once without waiting, and nothing is
        // sent.
        content.setText("  ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("播放很流畅");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestUtils.waitFor(feedback::isFinishing);
        // The list holds exactly one entry, so the blank submission never reached the server.
        assertEquals("[播放很流畅]", AppServer.FEEDBACK.toString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyMemberOrdersThePlanAndStartsWeChatPay() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.btn_buy_vip).performClick();
        // The SDK's sendReq log line under this tag is taken as the sign that the pay request was
        // handed to WeChat after the order.
        TestUtils.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
        assertTrue(AppServer.REQUESTS.contains("/pay?level=1"));
        // Ordering alone does not make the user a VIP; no pay answer has come back.
        assertFalse(MyApplication.getInstance().getUserInfo().isVip);
    }
}
