/*
 * A centered two-button tips dialog built on BaseDialog. customPanel inflates dialog_tips, keeps
 * the message text and both buttons, and makes this dialog their click listener. A click records
 * the tapped view and dismisses, and the listener callback fires from onDismissed, so it runs only
 * once dismissal has completed. The setters write straight into the inflated views, so they depend
 * on customPanel having run first. On API 21 or later, both constructors can lay content out under
 * a transparent status bar.
 */
package com.zz.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zz.ui.R;

/**
 * @describe 弹窗提示框
 */

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The button that started the current dismiss, or null when a click did not cause it.
     */
    private View view;
    /**
     * Must be non-null whenever a button can be clicked, since onDismissed calls it directly.
     */
    private OnButtonClickListener onButtonClickListener;

    private TextView tv_message;
    private TextView btn_left;
    private TextView btn_right;

    /**
     * 构造方法
     *
     * @param context                上下文
     * @param isTranslucentStatusBar true：透明状态栏; false：半透明状态栏，为了美化下滑关闭的效果。
     * @param isImmersiveStatusBar   true：内容延伸到状态栏下方
     * @param onButtonClickListener
     */
    public TipsDialog(Context context, boolean isTranslucentStatusBar, boolean isImmersiveStatusBar, OnButtonClickListener onButtonClickListener) {
        // The status bar color follows isTranslucentStatusBar: true gives zz_color_transparent and
        // false gives zz_color_translucent, and the flag is also passed on as the boolean argument
        // before it.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, isTranslucentStatusBar, isTranslucentStatusBar ? R.color.zz_color_transparent : R.color.zz_color_translucent);
        this.onButtonClickListener = onButtonClickListener;

        // Immersive layout applies only when requested and on API 21 or later, where
        // setStatusBarColor is available.
        if (isImmersiveStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 状态栏不透明

            // 内容布局延伸到状态栏下方
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏颜色为透明色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.zz_color_transparent));

            // 根布局不适应系统窗口
            View rootLayout = findViewById(R.id.dialog_root_layout);
            // If no view has this id, the fitting setting is left unchanged.
            if (null != rootLayout) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
    }

    /**
     * 有参构造方法
     *
     * @param context               上下文
     * @param onButtonClickListener
     */
    public TipsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        // Unlike the first constructor, this one uses the fullscreen theme, always passes false
        // and zz_color_translucent, and applies the immersive layout on any device with API 21 or
        // later.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, false, R.color.zz_color_translucent);
        this.onButtonClickListener = onButtonClickListener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 状态栏不透明

            // 内容布局延伸到状态栏下方
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏颜色为透明色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.zz_color_transparent));

            // 根布局不适应系统窗口
            View rootLayout = findViewById(R.id.dialog_root_layout);
            if (null != rootLayout) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
    }

    /**
     * 设置信息内容
     *
     * @param message
     */
    public void setMessage(String message) {
        // tv_message is assigned only in customPanel, and every setter relies on its view having
        // been inflated there.
        tv_message.setText(message);
    }

    /**
     * 设置信息内容
     *
     * @param message
     */
    public void setMessage(SpannableString message) {
        tv_message.setText(message);
    }

    /**
     * 设置信息内容
     *
     * @param resid
     */
    public void setMessage(int resid) {
        tv_message.setText(resid);
    }

    /**
     * 设置左按钮的文字
     *
     * @param text
     */
    public void setLeftButtonName(String text) {
        btn_left.setText(text);
    }

    /**
     * 设置左按钮的文字
     *
     * @param resid
     */
    public void setLeftButtonName(int resid) {
        btn_left.setText(resid);
    }

    /**
     * 设置右按钮的文字
     *
     * @param text
     */
    public void setRightButtonName(String text) {
        btn_right.setText(text);
    }

    /**
     * 设置右按钮的文字
     *
     * @param resid
     */
    public void setRightButtonName(int resid) {
        btn_right.setText(resid);
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_tips, null);

        tv_message = view.findViewById(R.id.tv_message);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);

        // Both buttons route to onClick, and the callback tells them apart later only by view id.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The view is stored before dismiss so that onDismissed knows which button closed the
        // dialog.
        this.view = v;
        this.dismiss();
    }

    /**
     * [Dialog销毁完毕之后作处理]
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (null != view) {
            // Ids are compared, so a stored view with any other id fires no callback.
            if (R.id.btn_left == view.getId()) {
                onButtonClickListener.onLeftButtonClick();
            } else if (R.id.btn_right == view.getId()) {
                onButtonClickListener.onRightButtonClick();
            }
        }
        // Cleared so that a later dismiss not caused by a button does not replay the last
        // callback.
        view = null;
    }
}
