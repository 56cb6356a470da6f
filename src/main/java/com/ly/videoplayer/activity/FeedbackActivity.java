/*
 * Lets the user type feedback and submit it. The submit button trims the text, refuses an empty
 * one with a toast, and otherwise posts it to the server's "feedback" endpoint through HttpUtils;
 * success thanks the user and closes the screen.
 */
package com.ly.videoplayer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.utils.BannerUtils;
import com.ly.videoplayer.utils.HttpUtils;
import com.zz.ui.toast.ToastUtils;

/** Sends the typed text to the server's feedback. */
public class FeedbackActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        BannerUtils.setTitle(mActivity, getString(R.string.settings_feedback), true);
    }

    @Override
    public void initViewAndEvent() {
        EditText et_content = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimming first makes text of only spaces count as empty, and the server gets the
            // text without outer spaces.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(mContext, "请输入反馈内容");
                return;
            }
            HttpUtils.post(mContext, "feedback", content, new HttpUtils.Callback() {
                @Override
                public void onSuccess(String body) {
                    ToastUtils.show(mContext, "感谢您的反馈");
                    // Only a successful post closes the screen; on failure the screen and the
                    // typed text stay, so the user can submit again.
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(mContext, "提交失败，请稍后重试");
                }
            });
        });
    }
}
