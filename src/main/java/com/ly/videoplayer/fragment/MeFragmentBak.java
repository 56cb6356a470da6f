/*
 * Builds a settings list for the profile tab, with rows for works, cache cleaning, feedback,
 * agreement, privacy, updates and about. Each row opens a screen or runs an action when tapped.
 * The inflated view is cached in a field and initView runs once, guarded by init, so rebuilding
 * the view reuses the same rows and adapter. After the adapter is set, a background thread
 * measures the cache and writes the result into the second row on the UI thread. It holds no user
 * header and registers no receivers.
 */
package com.ly.videoplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.AboutActivity;
import com.ly.videoplayer.activity.FeedbackActivity;
import com.ly.videoplayer.activity.WebViewActivity;
import com.ly.videoplayer.activity.video.MyWorksActivity;
import com.ly.videoplayer.base.BaseFragment;
import com.ly.videoplayer.dialog.CleanCacheDialog;
import com.ly.videoplayer.model.SettingsInfo;
import com.ly.videoplayer.utils.AppUpdateUtils;
import com.ly.videoplayer.utils.CacheUtils;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.toast.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeFragmentBak extends BaseFragment {

    private SettingsAdapter settingsAdapter;
    /**
     * Kept across onCreateView calls so the list and adapter built once survive recreation of the
     * fragment's view.
     */
    private View view;
    /**
     * Set at the start of initView so the rows are never built twice for the same instance.
     */
    private boolean init = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
        }
        // Detach the reused view from any earlier container, because Android rejects adding a view
        // that already has a parent; this clears all of that parent's children.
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
        ListView lv_settings = view.findViewById(R.id.lv_settings);
        // Declared final so the anonymous Runnable below can capture it; the cache row must stay
        // at index 1 because that callback writes into get(1).
        final List<SettingsInfo> settingsInfos = new ArrayList<>();
        SettingsInfo worksInfo = new SettingsInfo();
        worksInfo.name = getString(R.string.settings_my_works);
        worksInfo.icon = R.drawable.ic_list_works;
        worksInfo.intent = new Intent(mContext, MyWorksActivity.class);
        settingsInfos.add(worksInfo);

        SettingsInfo cacheInfo = new SettingsInfo();
        cacheInfo.name = getString(R.string.settings_clean_cache);
        cacheInfo.icon = R.drawable.ic_list_cache;
        // Placeholder until the measured size arrives.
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
        // The update and cache rows carry no intent, so taps on them are handled by matching their
        // name against the string resources.
        SettingsInfo updateInfo = new SettingsInfo();
        updateInfo.name = getString(R.string.settings_update);
        updateInfo.icon = R.drawable.ic_list_update;
        // With a newer version available the row shows a red dot and the "可更新" remind; otherwise
        // it shows only the value "1.0".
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
        // Stored in a field because the cache callback and the clean-cache dialog call
        // notifyDataSetChanged on it.
        lv_settings.setAdapter(settingsAdapter = new SettingsAdapter(settingsInfos));
        // Compute the cache size off the main thread, then show it in the cache row
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String cache = CacheUtils.getCacheSize();
                // Views may be touched only on the main thread, so the result is posted there. The
                // adapter shares this list, so updating the element and notifying redraws the row.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        settingsInfos.get(1).value = cache;
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // 设置界面 ListView Adapter
    private class SettingsAdapter extends BaseAdapter {

        /**
         * Replaced by the list passed to the constructor, so row changes made by the fragment are
         * visible here.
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
            // New rows inflate item_settings and stash their child views in a Holder tag, and
            // recycled rows reuse it. Each visibility is therefore set on every bind to undo state
            // from the row the view showed before.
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
            final SettingsInfo settingsInfo = (SettingsInfo) getItem(position);
            // The final row shows no divider; any other row shows the thick one when showBigLine
            // is set and the thin one otherwise.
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
            // Null or empty remind and value strings hide their text views.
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
            // Reattached on each bind so a recycled view handles clicks for the row it now shows.
            holder.content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An intent row launches its screen, and a failure to start is logged instead
                    // of crashing; rows without an intent are told apart by display name.
                    if (settingsInfo.intent != null)
                        try {
                            startActivity(settingsInfo.intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    else if (mContext.getString(R.string.settings_update).equals(settingsInfo.name)) {
                        new AppUpdateUtils(mContext).checkUpdate(true);
                    } else if (mContext.getString(R.string.settings_clean_cache).equals(settingsInfo.name)) {
                        CleanCacheDialog cleanCacheDialog = new CleanCacheDialog(mContext,
                            new OnButtonClickListener() {

                                @Override
                                public void onLeftButtonClick() {
                                }

                                @Override
                                public void onRightButtonClick() {
                                    // The confirm button wipes the cache and resets the shown size
                                    // to "0.0B" without measuring again; the left button has no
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
