/*
 * Shows a modal consent dialog that the user cannot dismiss by tapping outside or pressing back,
 * with links to the user agreement and the privacy policy, a consent checkbox and confirm and
 * cancel buttons. The click handler records which button closed the dialog. The dismissal hook
 * then turns that record into the listener's right-button call for confirm or left-button call for
 * cancel. Confirm only closes the dialog once the box is ticked.
 */
package com.ly.videoplayer.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.WebViewActivity;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.toast.ToastUtils;

public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {

    private OnButtonClickListener onButtonClickListener;
    /**
     * Holds the view whose click closed the dialog, not the panel; the local variable of the same
     * name in customPanel leaves this field untouched.
     */
    private View view;

    private CheckBox cb_checked;

    public PermissionTipsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        // Centered and sized to its content over a translucent backdrop.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.onButtonClickListener = onButtonClickListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));//设置状态栏颜色
            View decorView = findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        // All three ways of closing by touch or back are turned off, so only the two buttons can
        // end the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_tips, null);
        cb_checked = view.findViewById(R.id.cb_checked);
        TextView tv_agreement = view.findViewById(R.id.tv_agreement);
        TextView tv_privacy = view.findViewById(R.id.tv_privacy);
        tv_agreement.setOnClickListener(this);
        // Underlining both texts marks them as links.
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_agreement.getPaint().setAntiAlias(true);//抗锯齿

        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_privacy.getPaint().setAntiAlias(true);//抗锯齿
        tv_privacy.setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The two link texts open a page in WebViewActivity and leave the dialog open; confirming
        // needs the consent box ticked; any other click, buttons included, closes it.
        switch (v.getId()){
            case R.id.tv_agreement:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://www.videoapp.example/user_terms.html");
                intent.putExtra("title", mContext.getResources().getString(R.string.settings_agreement));
                mContext.startActivity(intent);
                break;
            case R.id.tv_privacy:
                Intent intent1 = new Intent(mContext, WebViewActivity.class);
                intent1.putExtra("url", "http://www.videoapp.example/privacy_policy.html");
                intent1.putExtra("title", mContext.getResources().getString(R.string.settings_privacy));
                mContext.startActivity(intent1);
                break;
            case R.id.btn_ok:
                // When the box is unticked, a toast asks the user to tick it and the dialog stays
                // open; when it is ticked there is no break, so control falls through to the
                // closing branch below.
                if (!cb_checked.isChecked()) {
                    ToastUtils.show(mContext, "请先勾选已阅读用户协议和隐私政策");
                    break;
                }
            case R.id.btn_cancel:
            default:
                // Records the clicked view before dismissing, so the dismissal hook can tell
                // confirm from cancel.
                view = v;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // A null record means the dialog closed without a button click, and then neither callback
        // fires.
        if (view != null){
            // Confirm maps to the right-button callback; cancel and any other recorded view map to
            // the left.
            if (R.id.btn_ok == view.getId()){
                onButtonClickListener.onRightButtonClick();
            } else {
                onButtonClickListener.onLeftButtonClick();
            }
        }
        // Clearing the record keeps a later dismissal from replaying this choice.
        view = null;
    }
}
