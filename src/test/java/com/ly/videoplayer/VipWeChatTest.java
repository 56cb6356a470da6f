/*
 * Checks the VIP page and the two WeChat callback activities without a server. The VIP page must
 * show three plans with the middle one current, and the toast names the plan each buy button
 * orders. WXEntryActivity turns each WeChat answer into a package-limited broadcast, a toast, both
 * or neither, depending on answer type and error code, and finishes every time. WXPayEntryActivity
 * finishes only on a pay answer.
 */
package com.ly.videoplayer;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ly.videoplayer.activity.VipActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zc.shortvideo.helper.wxapi.WXEntryActivity;
import com.zc.shortvideo.helper.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipWeChatTest {

    @Test
    public void vipPageShowsThePlansAndBuysTheCentredOne() {
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        assertEquals("会员中心", ((TextView) vip.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = vip.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Plan pages are found by view id; id 2 holds the plan whose ¥288.00 original price must
        // be struck through.
        TextView original = pager.findViewById(2).findViewById(R.id.tv_original_price);
        assertEquals("¥288.00", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(6, ((RecyclerView) vip.findViewById(R.id.rv_privilege)).getAdapter().getItemCount());

        // At position 1 the main button buys 年卡会员 and at position 2 月卡会员, while the page with view
        // id 1 buys 季卡会员, so view ids and pager positions don't match.
        vip.findViewById(R.id.btn_buy_vip).performClick();
        assertEquals("购买: 年卡会员", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(2, false);
        vip.findViewById(R.id.btn_buy_vip).performClick();
        assertEquals("购买: 月卡会员", ShadowToast.getTextOfLatestToast());
        pager.findViewById(1).findViewById(R.id.btn_buy).performClick();
        assertEquals("购买: 季卡会员", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every answer, whatever its type or code, must end WXEntryActivity.
     */
    private static WXEntryActivity answer(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Action of the newest broadcast, or null when the app has sent none.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void weChatAnswersAreRelayed() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "c0de";
        WXEntryActivity activity = answer(login, BaseResp.ErrCode.ERR_OK);
        // The login answer is the first of the test, so its token broadcast is the first one sent.
        Intent token = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("WX_ACCESS_TOKEN", token.getAction());
        assertEquals(activity.getPackageName(), token.getPackage());
        assertEquals("c0de", token.getStringExtra("code"));

        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        assertEquals("SHARE_SUCCEED", lastBroadcast());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("SHARE_FAIL", lastBroadcast());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A denied login only toasts, so the totals stay at three broadcasts (token, success,
        // failure) and three toasts.
        answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(3, ShadowToast.shownToastCount());
        // A communication error on a share adds no toast.
        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_COMM);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void messageFromWeChatShowsItsExtInfo() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // Ext info "page=1" with no file path; the toast repeats the ext info.
        req.message = new WXMediaMessage(new WXAppExtendObject("page=1", (String) null));
        Robolectric.setupActivity(WXEntryActivity.class).onReq(req);
        assertEquals("onReq launchMiniProResp.extInfo:page=1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payActivityFinishesOnlyOnAPayAnswer() {
        WXPayEntryActivity pay = Robolectric.setupActivity(WXPayEntryActivity.class);
        // A login answer is not a pay answer and leaves the activity open.
        pay.onResp(new SendAuth.Resp());
        assertFalse(pay.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = -2;
        // A pay answer with error code -2 still finishes it, and no broadcast follows.
        pay.onResp(resp);
        assertTrue(pay.isFinishing());
        assertNull(lastBroadcast());
    }
}
