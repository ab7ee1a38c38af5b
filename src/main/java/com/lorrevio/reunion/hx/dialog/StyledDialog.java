/*
 * Works like BaseDialog, but builds the dialog with a theme looked up by name, so subclasses get
 * that style. It keeps the activity for toasts, network checks and the keyboard. Its onCreate
 * disables cancel on outside touch and then calls init, before the subclass sets its layout.
 */
package com.lorrevio.reunion.hx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.utils.CommonUtil;
import com.lorrevio.reunion.utils.NetworkUtil;
import com.lorrevio.reunion.utils.ToastUtil;

public class StyledDialog extends Dialog {
    protected Activity activity;

    public StyledDialog(Activity context) {
        // The theme has to go to the Dialog constructor, because the dialog's context is wrapped
        // with it there; the full-screen flag is then set on the decor view.
        super(context, RViewHelper.getStyleIdByName("rn_style_custom_dialog"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity = context;
    }

    private void bindLoadingViews() {
        RelativeLayout loadingLayout = findViewByName("rn_loading_rl_layout");
        TextView messageText = findViewByName("rn_loading_tv_message");
    }

    protected <T extends View> T findViewByName(String resName) {
        // The id comes from the resource name, and the result is cast to the caller's T, so a
        // mismatched view type fails at the assignment.
        return findViewById(RViewHelper.getViewIdByName(resName));
    }

    protected void showToastRes(int stringId) {
        showToast(activity.getResources().getString(stringId));
    }

    /**
     * A toast is the only effect when offline; callers may ignore the returned flag.
     */
    protected boolean checkNetworkAndTip() {
        boolean isConnected = NetworkUtil.isConnected(activity);
        if (!isConnected) {
            showToastRes(RViewHelper.getStringIdByName("rn_result_tips_network_error"));
        }
        return isConnected;
    }

    public void closeDialog() {
        // The soft keyboard is hidden first, and only when a TextView has focus.
        if (getCurrentFocus() instanceof TextView) {
            CommonUtil.hideKeyboardManual(activity);
        }

        dismiss();
    }

    protected void showToast(String message) {
        ToastUtil.show(activity, message);
    }

    // 子类必须重写
    protected void init(){
        // throw null raises a NullPointerException, so every subclass has to override init.
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindLoadingViews();
    }

    @Override
    public void show() {
        super.show();
    }
}
