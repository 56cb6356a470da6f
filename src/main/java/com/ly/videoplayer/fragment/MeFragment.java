/*
 * Builds the profile tab. It shows a header with the signed-in user's name, avatar and membership
 * label, and a list of settings rows that open screens, check for updates or clear the cache. The
 * inflated view is kept in a field and reused, and initView runs only once, guarded by init.
 * initView registers a broadcast receiver, fills the header and builds the rows. A background
 * thread measures the cache and writes the result into row 1 on the UI thread. Login, logout and
 * user-update broadcasts all re-run updateUI, which reads the shared user info from the
 * application.
 */
package com.ly.videoplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.AboutActivity;
import com.ly.videoplayer.activity.FeedbackActivity;
import com.ly.videoplayer.activity.LoginActivity;
import com.ly.videoplayer.activity.VipActivity;
import com.ly.videoplayer.activity.WebViewActivity;
import com.ly.videoplayer.activity.video.MyWorksActivity;
import com.ly.videoplayer.application.MyApplication;
import com.ly.videoplayer.base.BaseFragment;
import com.ly.videoplayer.dialog.CleanCacheDialog;
import com.ly.videoplayer.model.SettingsInfo;
import com.ly.videoplayer.model.UserInfo;
import com.ly.videoplayer.utils.AppUpdateUtils;
import com.ly.videoplayer.utils.CacheUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.toast.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The root view is cached across onCreateView calls so the rows, adapter and receiver built in
     * initView survive recreation of the fragment's view.
     */
    private View view;
    /**
     * Set true at the start of initView so the receiver is registered and the rows are built only
     * once per fragment instance.
     */
    private boolean init = false;
    private SettingsAdapter settingsAdapter;
    private TextView tv_name, tv_vip_desc, tv_vip_kaitong;
    private ImageView iv_avatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // A cached view may still be attached to its earlier container, and Android rejects adding
        // a view that already has a parent, so it is detached first; removeAllViewsInLayout clears
        // every child of that parent, not only this view.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!init) {
            initView();
        }
        return view;
    }


    private void initView() {
        init = true;
        // The receiver is registered before the header is filled, so any later login, logout or
        // update broadcast refreshes it; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_USER_UI");
        intentFilter.addAction("LOGIN_SUCCEED");
        intentFilter.addAction("LOGOUT_SUCCEED");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        initVipView();
        ListView lv_settings = view.findViewById(R.id.lv_settings);
        // Row order matters: the cache row must stay at index 1 because the background size lookup
        // below writes into settingsInfos.get(1).
        List<SettingsInfo> settingsInfos = new ArrayList<>();
        SettingsInfo worksInfo = new SettingsInfo();
        worksInfo.name = getString(R.string.settings_my_works);
        worksInfo.icon = R.drawable.ic_list_works;
        worksInfo.intent = new Intent(mContext, MyWorksActivity.class);
        settingsInfos.add(worksInfo);

        SettingsInfo cacheInfo = new SettingsInfo();
        cacheInfo.name = getString(R.string.settings_clean_cache);
        cacheInfo.icon = R.drawable.ic_list_cache;
        // Placeholder shown until the measured cache size arrives from the background thread.
        cacheInfo.value = "0.0B";
        settingsInfos.add(cacheInfo);
        SettingsInfo feedbackInfo = new SettingsInfo();
        feedbackInfo.name = getString(R.string.settings_feedback);
        feedbackInfo.icon = R.drawable.ic_list_feedback;
        feedbackInfo.intent = new Intent(mContext, FeedbackActivity.class);
        settingsInfos.add(feedbackInfo);
        SettingsInfo agreementInfo = new SettingsInfo();
        agreementInfo.name = getString(R.string.settings_agreement);
        agreementInfo.icon = R.drawable.ic_list_agree;
        agreementInfo.intent = new Intent(mContext, WebViewActivity.class);
        agreementInfo.intent.putExtra("url", "http://www.example-site.example/user_agreement.html");
        agreementInfo.intent.putExtra("title", agreementInfo.name);
        settingsInfos.add(agreementInfo);
        SettingsInfo privacyInfo = new SettingsInfo();
        privacyInfo.name = getString(R.string.settings_privacy);
        privacyInfo.icon = R.drawable.ic_list_privacy;
        privacyInfo.intent = new Intent(mContext, WebViewActivity.class);
        privacyInfo.intent.putExtra("url", "http://www.example-site.example/privacy_policy.html");
        privacyInfo.intent.putExtra("title", privacyInfo.name);
        settingsInfos.add(privacyInfo);
        // Rows without an intent (cache and update) are recognised in the click handler by
        // comparing their name with the string resource, so these names must match those
        // resources.
        SettingsInfo updateInfo = new SettingsInfo();
        updateInfo.name = getString(R.string.settings_update);
        updateInfo.icon = R.drawable.ic_list_update;
        // When a newer version exists the row shows the "可更新" remind label and a red dot and no
        // value; otherwise it shows only the value "1.0".
        if (AppUpdateUtils.isNewVersion(mContext)) {
            updateInfo.remind = "可更新";
            updateInfo.showRedPoint = true;
        } else {
            updateInfo.value = "1.0";
        }

        settingsInfos.add(updateInfo);
        SettingsInfo aboutInfo = new SettingsInfo();
        aboutInfo.name = getString(R.string.settings_about);
        aboutInfo.icon = R.drawable.ic_list_about;
        aboutInfo.intent = new Intent(mContext, AboutActivity.class);
        settingsInfos.add(aboutInfo);
        // The adapter is kept in a field so the cache callbacks can call notifyDataSetChanged on
        // it later.
        lv_settings.setAdapter(settingsAdapter = new SettingsAdapter(settingsInfos));
        // Compute the cache size off the main thread, then show it in the cache row
        new Thread(() -> {
            String cacheSize = CacheUtils.getCacheSize();
            // The row and adapter are touched only on the UI thread. The adapter shares this list,
            // so changing the element and notifying is enough to redraw it, e.g. "0.0B" is
            // replaced by the returned size string.
            mActivity.runOnUiThread(() -> {
                settingsInfos.get(1).value = cacheSize;
                settingsAdapter.notifyDataSetChanged();
            });
        }).start();
        // Fills the header from the current user state right away, without waiting for a
        // broadcast.
        updateUI();
    }

    private void initVipView() {
        tv_name = view.findViewById(R.id.tv_name);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_vip_desc = view.findViewById(R.id.tv_vip_desc);
        tv_vip_kaitong = view.findViewById(R.id.tv_vip_kaitong);
        tv_name.setOnClickListener(this);
        tv_vip_desc.setOnClickListener(this);
        tv_vip_kaitong.setOnClickListener(this);
        // The whole header container also reacts, so taps outside the name still reach onClick.
        view.findViewById(R.id.ll_me).setOnClickListener(this);
    }

    private void updateUI() {
        // Reads the shared state from the application singleton on every call, so each refresh
        // shows the latest login state.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();

        if (userInfo.isLogin) {
            // Only a wechat_bind value of 1 loads the remote avatar through Glide; any other
            // value, or a logged-out user, gets the bundled drawable.
            if (userInfo.wechat_bind == 1) {
                Glide.with(mContext).load(Uri.parse(userInfo.wechatInfo.avatar)).into(iv_avatar);
            } else {
                iv_avatar.setImageResource(R.drawable.filter_thumb_beauty);
            }

            tv_name.setText(userInfo.user_name);
            // Both branches clear tv_vip_desc; only the button label differs, "会员特权" for members
            // and "开通会员" otherwise.
            if (userInfo.isVip) {
                tv_vip_kaitong.setText("会员特权");
                tv_vip_desc.setText("");
            } else {
                tv_vip_kaitong.setText("开通会员");
                tv_vip_desc.setText("");
            }
        } else {
            tv_name.setText("点击登录");
            iv_avatar.setImageResource(R.drawable.filter_thumb_beauty);
            tv_vip_kaitong.setText("开通会员");
            tv_vip_desc.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_avatar:
            case R.id.tv_name:
                // Name, avatar and header taps open login only for a logged-out user; when logged
                // in they do nothing. Ids with no case here, such as tv_vip_desc, fall through
                // with no action.
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                }
                break;
            case R.id.ll_me:
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                }
                break;
            // The membership screen opens whatever the login state.
            case R.id.tv_vip_kaitong:
                VipActivity.start(mContext);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are caught because unregisterReceiver throws if the receiver was never
        // registered, which happens when initView never ran.
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions lead to the same refresh; any other action is ignored.
            String action = intent.getAction();
            if ("UPDATE_USER_UI".equals(action)) {
                updateUI();
            }
            if ("LOGIN_SUCCEED".equals(action)) {
                updateUI();
            }
            if ("LOGOUT_SUCCEED".equals(action)) {
                updateUI();
            }
        }
    };

    // 设置界面 ListView Adapter
    private class SettingsAdapter extends BaseAdapter {

        /**
         * Replaced in the constructor by the caller's list, so the adapter sees later edits the
         * fragment makes to rows.
         */
        private List<SettingsInfo> settingsInfos = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public SettingsAdapter(List<SettingsInfo> list) {
            this.settingsInfos = list;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return settingsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return settingsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder pattern: new rows inflate item_settings and cache their child views in a
            // tag, and recycled rows reuse that Holder. Every visibility must therefore be set on
            // each bind to clear state left from another row.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_settings, null);
                holder = new Holder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_remind = convertView.findViewById(R.id.tv_remind);
                holder.tv_value = convertView.findViewById(R.id.tv_value);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.divider_big = convertView.findViewById(R.id.divider_big);
                holder.content_view = convertView.findViewById(R.id.content_view);
                holder.iv_red_point = convertView.findViewById(R.id.iv_red_point);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SettingsInfo settingsInfo = (SettingsInfo) getItem(position);
            // The last row hides both dividers; other rows show the big divider if showBigLine is
            // set, else the thin one.
            if (position == settingsInfos.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.divider_big.setVisibility(View.GONE);
            } else if (settingsInfo.showBigLine) {
                holder.divider.setVisibility(View.GONE);
                holder.divider_big.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider_big.setVisibility(View.GONE);
            }
            holder.tv_name.setText(settingsInfo.name);
            holder.iv_icon.setImageResource(settingsInfo.icon);
            // A null or empty remind or value hides its text view; e.g. the update row shows "1.0"
            // only when it has no remind text.
            if (!TextUtils.isEmpty(settingsInfo.remind)) {
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText(settingsInfo.remind);
            } else {
                holder.tv_remind.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(settingsInfo.value)) {
                holder.tv_value.setVisibility(View.VISIBLE);
                holder.tv_value.setText(settingsInfo.value);
            } else {
                holder.tv_value.setVisibility(View.GONE);
            }
            if (settingsInfo.showRedPoint) {
                holder.iv_red_point.setVisibility(View.VISIBLE);
            } else {
                holder.iv_red_point.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so a recycled view acts for the row it now
            // shows.
            holder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with an intent start it, and launch failures are caught and logged;
                    // rows without one are dispatched by their display name.
                    if (settingsInfo.intent != null) try {
                        startActivity(settingsInfo.intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    else if (mContext.getString(R.string.settings_update).equals(settingsInfo.name)) {
                        new AppUpdateUtils(mContext).checkUpdate(true);
                    } else if (mContext.getString(R.string.settings_clean_cache).equals(settingsInfo.name)) {
                        CleanCacheDialog cleanCacheDialog = new CleanCacheDialog(mContext, new OnButtonClickListener() {

                            @Override
                            public void onLeftButtonClick() {
                            }

                            @Override
                            public void onRightButtonClick() {
                                // Only the right button clears the cache; the row's value is reset
                                // to "0.0B" rather than measured again, and the left button has no
                                // action here.
                                CacheUtils.cleanCache();
                                settingsInfo.value = "0.0B";
                                settingsAdapter.notifyDataSetChanged();
                                ToastUtils.show(mContext, "缓存已清除");
                            }
                        });
                        cleanCacheDialog.show();
                    }
                }
            });
            return convertView;
        }

        private class Holder {
            private TextView tv_name, tv_remind, tv_value;
            private ImageView iv_icon;
            private View divider, divider_big, content_view;
            private CircleImageView iv_red_point;
        }
    }
}
