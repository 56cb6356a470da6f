/*
 * Handles callbacks from the WeChat SDK. The activity builds an IWXAPI and passes its launch or
 * new intent to handleIntent, and the SDK calls back onReq or onResp on this instance. onResp
 * turns login and share results into in-package broadcasts and toasts. onReq and every branch of
 * onResp end with finish, so the activity stays open only for one callback.
 */
package com.zc.shortvideo.helper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ly.videoplayer.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * Aliases for the SDK command types, used as case labels in onResp to tell an auth (login)
     * result from a share result.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH;
    private static final int RETURN_MSG_TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
    
    private IWXAPI mIWXAPI;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // createWXAPI and registerApp get the same app id string, and handleIntent needs mIWXAPI
        // to be set, so it must stay after these two calls.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
        
        mIWXAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req)
    {
        DLog.d("WXEntryActivity", "onReq:" + req.toString());
        // Only show-message requests are unpacked, with mediaObject cast to WXAppExtendObject to
        // read extInfo; other request types are only logged before finish.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req showMessageReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage mWXMediaMessage = showMessageReq.message;
            WXAppExtendObject mWXAppExtendObject = (WXAppExtendObject)mWXMediaMessage.mediaObject;
            String extInfo = mWXAppExtendObject.extInfo;
            DLog.d("WXEntryActivity", "onReq launchMiniProResp.extInfo:" + extInfo);
            // The extInfo toast appears only when DLog logging is enabled.
            if(DLog.EnableLog){
                ToastUtils.show(this, "onReq launchMiniProResp.extInfo:" + extInfo);
            }
        }
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp) {
        DLog.d("WXEntryActivity", "ShareUtils onResp onResp:" + resp.errStr);
        DLog.d("WXEntryActivity", "ShareUtils onResp errCode:" + resp.errCode);
        DLog.d("WXEntryActivity", "ShareUtils onResp type:" + resp.getType());
        DLog.d("WXEntryActivity", "ShareUtils onResp transaction:" + resp.transaction);
    
        // The outer switch picks by result code and the inner one by command type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                final int type = resp.getType();
                switch (type) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Only a successful login yields a code. It is not logged but sent as the
                        // "code" extra of a WX_ACCESS_TOKEN broadcast, and setPackage keeps that
                        // broadcast inside this app.
                        String weChatCode = ((SendAuth.Resp) resp).code;
                        DLog.d("WXEntryActivity", "onResp login code received");
            
                        Intent intent = new Intent("WX_ACCESS_TOKEN");
                        intent.setPackage(getPackageName());
                        intent.putExtra("code", weChatCode);
                        sendBroadcast(intent);
    
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        sendBroadcast(new Intent("SHARE_SUCCEED"));
                        ToastUtils.show(this, R.string.shared_succeed);
        
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 微信授权异常：当用户拒绝授权的时候也会出现这个问题
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    sendBroadcast(new Intent("SHARE_FAIL"));
                    ToastUtils.show(this, R.string.shared_fail);
                } else {
                    ToastUtils.show(this, R.string.wx_authorization_fail);
                }
                finish();
                break;
            // Other error codes close the activity with no broadcast or toast.
            default:
                finish();
                break;
        }
    }
}
