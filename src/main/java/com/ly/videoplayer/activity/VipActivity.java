/*
 * Shows a membership purchase screen: three fixed plans become swipeable cards in a ViewPager, and
 * six fixed privileges fill a three-column grid. memberInfos and pagerViews are filled in the same
 * order, so a pager position indexes the plan it shows. A card's own buy button and the bottom buy
 * button both end in buyMember. buyMember sends the plan's level to the server, reads the prepay
 * fields from the JSON reply into a WeChatPayInfo and hands them to the WeChat SDK as a payment
 * request.
 */
package com.ly.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.model.MemberInfo;
import com.ly.videoplayer.model.PrivilegeInfo;
import com.ly.videoplayer.model.WeChatPayInfo;
import com.ly.videoplayer.utils.BannerUtils;
import com.ly.videoplayer.utils.HttpUtils;
import com.ly.videoplayer.view.ScaleViewPagerTransformer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.DesignUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Index-aligned with memberInfos: the view at position i shows plan i, which onClick relies
     * on.
     */
    private List<View> pagerViews = new ArrayList<>();
    private List<MemberInfo> memberInfos = new ArrayList<>();
    private ViewPager mViewPager;

    private RecyclerView rv_privilege;

    private TextView btn_buy_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        BannerUtils.setTitle(mActivity, "会员中心", true);
    }

    @Override
    public void initViewAndEvent() {
        mViewPager = findViewById(R.id.mViewPager);
        // With three pages, a limit of 3 keeps every card attached, so the neighbors stay drawn
        // beside the current one while the transformer scales them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(false, new ScaleViewPagerTransformer());
        mViewPager.setPageMargin(0);

        // Insertion order sets the page order: season at 0, year at 1, month at 2. The level sent
        // to the server is separate from the position, so page 0 orders level 2.
        MemberInfo season = new MemberInfo();
        season.level = 2;
        season.name = "季卡会员";
        season.current_price = "68.00";
        season.original_price = "¥128.00";
        season.desc = "解锁会员功能 所有素材全免费";
        season.tips = "限时特惠";
        // The two lighter cards share member_text_color, while the dark year card uses the gold
        // text color.
        season.textColor = getResources().getColor(R.color.member_text_color);
        season.vipBg = DesignUtils.createGradientDrawable(mContext,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0xFFF2D8B3, 0xFFE1BA82, 6);
        memberInfos.add(season);

        MemberInfo year = new MemberInfo();
        year.level = 1;
        year.name = "年卡会员";
        year.current_price = "98.00";
        year.original_price = "¥288.00";
        year.desc = "解锁会员功能 所有素材全免费";
        year.tips = "超值特惠";
        year.textColor = getResources().getColor(R.color.member_gold_text_color);
        year.vipBg = DesignUtils.createGradientDrawable(mContext,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0xFF454545, 0xFF202020, 6);
        memberInfos.add(year);

        MemberInfo month = new MemberInfo();
        month.level = 3;
        month.name = "月卡会员";
        month.current_price = "38.00";
        month.original_price = "¥88.00";
        month.desc = "解锁会员功能 所有素材全免费";
        month.tips = "限时特惠";
        month.textColor = getResources().getColor(R.color.member_text_color);
        month.vipBg = DesignUtils.createGradientDrawable(mContext,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0xFFC3C3C3, 0xFFA0A0A0, 6);
        memberInfos.add(month);

        for (int i = 0; i < memberInfos.size(); i++) {
            MemberInfo memberInfo = memberInfos.get(i);
            // Inflated with no parent, so the root's layout_ attributes are dropped; the ViewPager
            // supplies its own layout params when the page is added.
            View memberView = LayoutInflater.from(mContext).inflate(R.layout.item_member, null);
            // Gives the pages ids 1, 2 and 3; VipPagerAdapter.isViewFromObject matches pages by
            // id, so the ids must differ.
            memberView.setId(i + 1);
            View ll_content = memberView.findViewById(R.id.ll_content);

            TextView tv_current_unit = memberView.findViewById(R.id.tv_current_unit);
            TextView tv_current_price = memberView.findViewById(R.id.tv_current_price);
            TextView tv_original_price = memberView.findViewById(R.id.tv_original_price);
            TextView tv_name = memberView.findViewById(R.id.tv_name);
            TextView tv_desc = memberView.findViewById(R.id.tv_desc);
            TextView tv_tips = memberView.findViewById(R.id.tv_tips);
            TextView btn_buy = memberView.findViewById(R.id.btn_buy);
            // The lambda captures this iteration's plan, so a card's button buys that card even
            // when another page is centered.
            btn_buy.setOnClickListener(v -> {
                buyMember(memberInfo);
            });
            ll_content.setBackground(memberInfo.vipBg);

            tv_name.setTextColor(memberInfo.textColor);
            tv_desc.setTextColor(memberInfo.textColor);
            tv_current_unit.setTextColor(memberInfo.textColor);
            tv_current_price.setTextColor(memberInfo.textColor);
            tv_original_price.setTextColor(memberInfo.textColor);
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, which
            // crosses out the original price.
            tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            tv_name.setText(memberInfo.name);
            tv_desc.setText(memberInfo.desc);
            tv_current_price.setText(memberInfo.current_price);
            tv_original_price.setText(memberInfo.original_price);
            tv_tips.setText(memberInfo.tips);

            pagerViews.add(memberView);
        }

        VipPagerAdapter pagerAdapter = new VipPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the middle card, the year plan, without a scroll animation.
        mViewPager.setCurrentItem(1, false);

        rv_privilege = findViewById(R.id.rv_privilege);
        // Three columns, so the six privileges form two rows.
        rv_privilege.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        rv_privilege.setHasFixedSize(true);
        rv_privilege.setNestedScrollingEnabled(false);
        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter();
        rv_privilege.setAdapter(privilegeAdapter);

        btn_buy_vip = findViewById(R.id.btn_buy_vip);
        btn_buy_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button is routed here; it buys the plan of the page currently shown,
        // e.g. the year plan at position 1 right after opening.
        switch (v.getId()) {
            case R.id.btn_buy_vip:
                buyMember(memberInfos.get(mViewPager.getCurrentItem()));
                break;
        }
    }

    /**
     * Shows which plan is being bought, then requests a prepay order with the plan level as the
     * only query parameter.
     */
    private void buyMember(MemberInfo memberInfo){
        ToastUtils.show(mContext,"购买: " + memberInfo.name);
        // The server makes the prepay order of this plan; WeChat then takes the payment.
        HttpUtils.get(mContext, "pay?level=" + memberInfo.level, new HttpUtils.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    // Every field is read with getString, which throws if a key is missing; the
                    // JSONException then goes to onFailure, so a bad reply shows the same toast as
                    // a failed request.
                    JSONObject json = new JSONObject(body);
                    WeChatPayInfo info = new WeChatPayInfo();
                    info.partnerid = json.getString("partnerid");
                    info.prepayid = json.getString("prepayid");
                    info.noncestr = json.getString("noncestr");
                    info.timestamp = json.getString("timestamp");
                    info.sign = json.getString("sign");
                    startWeChatPay(info);
                } catch (JSONException e) {
                    onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                // The error text is not shown; the user only sees a retry hint.
                ToastUtils.show(mContext, "下单失败，请重试");
            }
        });
    }

    //启动微信支付
    private void startWeChatPay(WeChatPayInfo info) {
        // The third argument asks the SDK to check the app signature; the app is registered with
        // WeChat before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The server's sign covers these values, so the fields from the reply are copied without
        // change.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";                   // 微信开放平台审核通过的应用 APPID
        request.partnerId = info.partnerid;                     // 微信支付分配的商户号
        request.prepayId = info.prepayid;                       // 预支付订单号
        request.packageValue = "Sign=WXPay";                    // 固定值Sign=WXPay
        request.nonceStr = info.noncestr;                       // 随机字符串
        request.timeStamp = info.timestamp;                     // 时间戳
        request.sign = info.sign;                               // 签名

        api.sendReq(request);
    }

    /**
     * Launches the screen without extras; all plan and privilege data is built in initViewAndEvent
     * and PrivilegeAdapter.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VipActivity.class);
        context.startActivity(starter);
    }

    /**
     * Serves the views inflated in initViewAndEvent instead of creating pages: instantiateItem
     * attaches the stored view and destroyItem detaches it, so a page can be re-added without
     * inflating again.
     */
    private class VipPagerAdapter extends PagerAdapter {
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(pagerViews.get(position));
            return pagerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerViews.get(position));
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by id rather than by identity; the ids 1 to 3 set in initViewAndEvent
            // keep each page distinct.
            return view.getId() == ((View) object).getId();
        }
    }

    /**
     * Shows six fixed privileges built in the constructor, all with the same icon; the list never
     * changes after construction.
     */
    private class PrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PrivilegeInfo> privilegeInfos = new ArrayList<>();

        public PrivilegeAdapter() {
            PrivilegeInfo info1 = new PrivilegeInfo();
            info1.name = "高清拍摄";
            info1.desc = "高清无水印拍视频";
            info1.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info1);

            PrivilegeInfo info2 = new PrivilegeInfo();
            info2.name = "特权模版";
            info2.desc = "解锁全部会员模版";
            info2.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info2);

            PrivilegeInfo info3 = new PrivilegeInfo();
            info3.name = "贴纸素材";
            info3.desc = "解锁全部贴纸素材";
            info3.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info3);

            PrivilegeInfo info4 = new PrivilegeInfo();
            info4.name = "无水印";
            info4.desc = "保存无水印视频";
            info4.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info4);

            PrivilegeInfo info5 = new PrivilegeInfo();
            info5.name = "免广告";
            info5.desc = "界面清爽无广告";
            info5.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info5);

            PrivilegeInfo info6 = new PrivilegeInfo();
            info6.name = "优先体验";
            info6.desc = "新功能优先体验";
            info6.icon = R.drawable.ic_privilege_effects;
            privilegeInfos.add(info6);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false keeps the item's layout params and
            // lets the RecyclerView attach it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privilege, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;

            PrivilegeInfo info = privilegeInfos.get(position);
            viewHolder.iv_icon.setImageResource(info.icon);
            viewHolder.tv_title.setText(info.name);
            viewHolder.tv_desc.setText(info.desc);
        }

        @Override
        public int getItemCount() {
            return privilegeInfos.size();
        }

        /**
         * Looks up the item's views once per holder, so binding only sets the icon, title and
         * description.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            public View content_view;
            public ImageView iv_icon;
            public TextView tv_title;
            public TextView tv_desc;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                content_view = itemView.findViewById(R.id.content_view);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_desc = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
