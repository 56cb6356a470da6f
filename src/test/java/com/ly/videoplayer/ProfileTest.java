/*
 * Tests MainActivity's profile screen after consent. It covers the header texts and clicks before
 * and after login, where each settings row leads, clearing the cache through its confirm dialog, a
 * user kept across a simulated restart until logout, and the backup fragment's list.
 */
package com.ly.videoplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.videoplayer.activity.AboutActivity;
import com.ly.videoplayer.activity.FeedbackActivity;
import com.ly.videoplayer.activity.LoginActivity;
import com.ly.videoplayer.activity.MainActivity;
import com.ly.videoplayer.activity.VipActivity;
import com.ly.videoplayer.activity.WebViewActivity;
import com.ly.videoplayer.activity.video.MyWorksActivity;
import com.ly.videoplayer.application.MyApplication;
import com.ly.videoplayer.fragment.MeFragmentBak;
import com.ly.videoplayer.model.UserInfo;
import com.ly.videoplayer.model.SettingsInfo;
import com.ly.videoplayer.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity activity;

    /**
     * Runs before each test. It stores consent and grants the three permissions that
     * MainActivityTest sees requested, so each test starts past the consent step.
     */
    @Before
    public void agree() {
        SettingUtils.setPermissionAgreed(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** Clicks row i of the settings list and returns its item. */
    private SettingsInfo clickRow(int i) {
        // Builds a fresh row view from the adapter and clicks its content_view, so the click goes
        // through the adapter's own listener whether or not the row is on screen.
        ListView list = activity.findViewById(R.id.lv_settings);
        list.getAdapter().getView(i, null, list).findViewById(R.id.content_view).performClick();
        return (SettingsInfo) list.getAdapter().getItem(i);
    }

    @Test
    public void headerFollowsTheUser() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the header reads "tap to log in" and "open membership".
        assertEquals("点击登录", text(R.id.tv_name).getText().toString());
        assertEquals("开通会员", text(R.id.tv_vip_kaitong).getText().toString());
        text(R.id.tv_name).performClick();
        assertEquals(LoginActivity.class.getName(), TestUtils.started(activity));
        // While logged out, both the name and the whole ll_me block lead to login.
        activity.findViewById(R.id.ll_me).performClick();
        assertEquals(LoginActivity.class.getName(), TestUtils.started(activity));
        text(R.id.tv_vip_kaitong).performClick();
        assertEquals(VipActivity.class.getName(), TestUtils.started(activity));

        UserInfo user = new UserInfo();
        user.isLogin = true;
        user.isVip = true;
        user.user_name = "小明";
        // The header only changes once the UPDATE_USER_UI broadcast is delivered, hence the idle.
        // It then shows the name and "member privileges".
        MyApplication.getInstance().setUserInfo(user);
        activity.sendBroadcast(new Intent("UPDATE_USER_UI"));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("小明", text(R.id.tv_name).getText().toString());
        assertEquals("会员特权", text(R.id.tv_vip_kaitong).getText().toString());
        text(R.id.tv_name).performClick();
        // Once logged in, tapping the name starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsOpenTheirScreens() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 opens works, row 2 feedback, rows 3 and 4 web pages titled with the row's name and
        // an http URL, row 5 holds version 1.0 as its value, and row 6 opens about. Row 1, the
        // cache, is tested separately.
        clickRow(0);
        assertEquals(MyWorksActivity.class.getName(), TestUtils.started(activity));
        clickRow(2);
        assertEquals(FeedbackActivity.class.getName(), TestUtils.started(activity));
        for (int i = 3; i <= 4; i++) {
            SettingsInfo row = clickRow(i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(row.name, intent.getStringExtra("title"));
            assertTrue(intent.getStringExtra("url").startsWith("http://"));
        }
        assertEquals("1.0", clickRow(5).value);
        clickRow(6);
        assertEquals(AboutActivity.class.getName(), TestUtils.started(activity));
    }

    @Test
    public void cleaningTheCacheEmptiesItAndResetsTheRow() throws Exception {
        // 1536 bytes in a nested folder show as 1.5KB, since 1536 / 1024 = 1.5. The row's value is
        // waited for rather than read at once.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b.tmp");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1536]);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_settings);
        TestUtils.waitFor(() -> "1.5KB".equals(((SettingsInfo) list.getAdapter().getItem(1)).value));

        clickRow(1);
        // A tap outside the confirm dialog closes it without clearing anything, so the file is
        // still there.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_root_layout).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(file.exists());

        SettingsInfo row = clickRow(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The right button confirms. The file goes but the cache folder itself stays, the same row
        // object now reads 0.0B, and the toast says the cache was cleared.
        dialog.findViewById(R.id.btn_right).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(file.getParentFile().getParentFile().exists());
        assertEquals("0.0B", row.value);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userIsKeptAcrossARestartUntilLogout() {
        MyApplication app = MyApplication.getInstance();
        UserInfo user = new UserInfo();
        user.isLogin = true;
        user.user_name = "小明";
        app.setUserInfo(user);
        // Replacing the in-memory user with a blank one simulates a restart, and the name has to
        // come back from storage.
        ReflectionHelpers.setField(app, "mUserInfo", new UserInfo());
        assertEquals("小明", app.getUserInfo().user_name);

        app.cleanUserInfo();
        assertFalse(app.getUserInfo().isLogin);
        // After cleanUserInfo the stored user is gone as well, so a simulated restart stays logged
        // out.
        ReflectionHelpers.setField(app, "mUserInfo", new UserInfo());
        assertFalse(app.getUserInfo().isLogin);
    }

    @Test
    public void backupFragmentShowsTheSameList() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Swaps in MeFragmentBak synchronously with commitNow. It has to offer the same seven
        // rows.
        activity.getFragmentManager().beginTransaction().replace(R.id.fl_content, new MeFragmentBak()).commitNow();
        assertEquals(7, ((ListView) activity.findViewById(R.id.lv_settings)).getAdapter().getCount());
    }
}
