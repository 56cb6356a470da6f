/*
 * Callback for the left and right buttons of a two-button dialog.
 */
package com.zz.ui.dialog;

public interface OnButtonClickListener {
    void onLeftButtonClick();

    void onRightButtonClick();
}
