package com.zz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zz.ui.R;

/**
 * A full-window dialog: a root layout coloured with the given background holds the subclass's
 * panel at the given gravity and size. A tap on the root outside the panel closes it unless
 * setCancelableOnTouchMenuOutside(false).
 */
public abstract class BaseDialog extends Dialog {
    /**
     * The context passed in, kept for subclasses to build their panels.
     */
    protected Context mContext;
    private final int gravity;
    private final int width;
    private final int height;
    private final int backgroundColorRes;
    private boolean cancelableOnTouchMenuOutside = true;

    /**
     * @param animationType 0: slides in from the bottom; 1: appears in the centre
     */
    public BaseDialog(Context context, int themeResId, int gravity, int width, int height, int animationType, boolean isTranslucentStatusBar, int backgroundColorRes) {
        super(context, themeResId);
        this.mContext = context;
        this.gravity = gravity;
        this.width = width;
        this.height = height;
        this.backgroundColorRes = backgroundColorRes;
        Window window = getWindow();
        // Any animationType other than 0 gets the centred dialog animation.
        window.setWindowAnimations(animationType == 0 ? android.R.style.Animation_InputMethod : android.R.style.Animation_Dialog);
        if (isTranslucentStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Dialog keeps a single dismiss listener. Setting another one replaces this and
        // onDismissed stops running.
        setOnDismissListener(dialog -> onDismissed());
    }

    /**
     * The panel shown in the dialog; called once, when the dialog is created on its first show.
     */
    protected abstract View customPanel();

    /**
     * Runs after the dialog has been dismissed.
     */
    protected void onDismissed() {
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        this.cancelableOnTouchMenuOutside = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(mContext);
        // A fixed id, so the root can be found from outside the dialog.
        root.setId(R.id.dialog_root_layout);
        // A resource id, not a colour value.
        root.setBackgroundResource(backgroundColorRes);
        // Taps that land on the root outside the panel come here.
        root.setOnClickListener(v -> {
            if (cancelableOnTouchMenuOutside) {
                dismiss();
            }
        });
        // onCreate runs once, on the first show, so customPanel is not called again on later
        // shows.
        View panel = customPanel();
        // keeps taps on the panel from reaching the root
        panel.setClickable(true);
        // width and height are LayoutParams sizes: pixels, MATCH_PARENT or WRAP_CONTENT.
        root.addView(panel, new FrameLayout.LayoutParams(width, height, gravity));
        setContentView(root);
        // The window must fill the screen for the root, and its outside-tap area, to cover it. The
        // transparent window leaves only the root's colour.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
