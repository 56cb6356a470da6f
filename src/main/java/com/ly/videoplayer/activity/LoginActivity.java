/*
 * Runs WeChat login in two legs. The login button sends a WeChat SendAuth request; the code that
 * comes back arrives as a "WX_ACCESS_TOKEN" broadcast caught by mReceiver, which hands it to
 * login. login sends the code to the server's "login" endpoint, builds a UserInfo from the JSON
 * answer, stores it in MyApplication, broadcasts "LOGIN_SUCCEED" and closes. The receiver is
 * registered in initViewAndEvent and unregistered in onDestroy, so a code is handled only while
 * this screen exists.
 */
package com.ly.videoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.ly.videoplayer.R;
import com.ly.videoplayer.application.MyApplication;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.model.UserInfo;
import com.ly.videoplayer.utils.BannerUtils;
import com.ly.videoplayer.utils.HttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.ui.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login: asks WeChat for authorization; WXEntryActivity broadcasts the code it answers
 * (WX_ACCESS_TOKEN), and the server gives the user of that code.
 */
public class LoginActivity extends BaseFragmentActivity {
    /** The same app id as WXEntryActivity's. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Opens the login screen from any context, with no extras needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        BannerUtils.setTitle(mActivity, "登录", true);
    }

    @Override
    public void initViewAndEvent() {
        // Registered before the button can be tapped, so no answer from WeChat can arrive before
        // the receiver listens.
        registerReceiver(mReceiver, new IntentFilter("WX_ACCESS_TOKEN"));
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
            // Without the WeChat app there is nothing to authorize with, so the request is not
            // sent.
            if (!api.isWXAppInstalled()) {
                ToastUtils.show(mContext, "您还未安装微信客户端");
                return;
            }
            // The app id is registered with WeChat before sendReq.
            api.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        });
    }

    private void login(String code) {
        // The code is URL-encoded so any reserved character in it cannot break the query string.
        HttpUtils.get(mContext, "login?code=" + Uri.encode(code), new HttpUtils.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    UserInfo userInfo = new UserInfo();
                    userInfo.isLogin = true;
                    // getString throws when user_name is missing, which sends the answer to
                    // onFailure; the fields read with opt fall back to false, 0 and null.
                    userInfo.user_name = json.getString("user_name");
                    userInfo.isVip = json.optBoolean("isVip");
                    userInfo.wechat_bind = json.optInt("wechat_bind");
                    userInfo.wechatInfo.avatar = json.optString("avatar", null);
                    MyApplication.getInstance().setUserInfo(userInfo);
                    // Other screens that listen for "LOGIN_SUCCEED" can refresh after the new
                    // UserInfo is stored.
                    sendBroadcast(new Intent("LOGIN_SUCCEED"));
                    finish();
                } catch (JSONException e) {
                    // A malformed answer shows the same failure toast as a network error.
                    onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(mContext, "登录失败，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViewAndEvent.
        unregisterReceiver(mReceiver);
    }

    /**
     * Created with the activity, so it already exists when initViewAndEvent registers it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            login(intent.getStringExtra("code"));
        }
    };
}
