/*
 * Receives WeChat pay results: the activity hands its launch or new intent to the SDK's
 * handleIntent, which calls onResp on this instance. onResp logs the outcome by error code and
 * then closes the activity, and onReq does nothing.
 */
package com.zc.shortvideo.helper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.utils.DLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    
    private IWXAPI mIWXAPI;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // mIWXAPI must be created and registered before handleIntent, which both onCreate and
        // onNewIntent call.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    
        mIWXAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {
    }

    
    @Override
    public void onResp(BaseResp resp) {
        DLog.d(TAG, "onResp: errCode=" + resp.errCode);
        // Only pay-type responses reach the switch and finish. For any other type, onResp logs the
        // error code and returns with the activity still open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // Any other code is ignored apart from the finish below.
                case BaseResp.ErrCode.ERR_OK:
                    DLog.d(TAG, "支付成功 onResp: " + resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    DLog.d(TAG, "支付错误 onResp: " + resp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    DLog.d(TAG, "用户取消 onResp: " + resp.errCode);
                    break;
                default:
                    break;
            }
    
            // Runs after every pay result, whatever its error code.
            finish();
        }
    }
}
