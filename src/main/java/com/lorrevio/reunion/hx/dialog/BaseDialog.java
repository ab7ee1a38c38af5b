/*
 * Base for plain full-screen dialogs. It keeps the owning activity for toasts, network checks and
 * hiding the keyboard, and finds views by resource name. Its onCreate turns off cancel on outside
 * touch and then calls init, so init runs before a subclass's onCreate body sets the layout.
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

public class BaseDialog extends Dialog {
    protected Activity activity;

    public BaseDialog(Activity context) {
        super(context);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity = context;
    }

    private void bindLoadingViews() {
        RelativeLayout loadingLayout = findViewByName("rn_loading_rl_layout");
        TextView messageText = findViewByName("rn_loading_tv_message");
    }

    protected <T extends View> T findViewByName(String resName) {
        // The id is resolved from the name through RViewHelper, and the result is cast to whatever
        // T the caller assigns, so a wrong view type fails with ClassCastException at the call
        // site.
        return findViewById(RViewHelper.getViewIdByName(resName));
    }

    protected void showToastRes(int stringId) {
        showToast(activity.getResources().getString(stringId));
    }

    /**
     * Only shows a toast when neither Wi-Fi nor cellular is up; the result is returned, but
     * nothing here stops the dialog.
     */
    protected boolean checkNetworkAndTip() {
        boolean isConnected = NetworkUtil.isConnected(activity);
        if (!isConnected) {
            showToastRes(RViewHelper.getStringIdByName("rn_result_tips_network_error"));
        }
        return isConnected;
    }

    public void closeDialog() {
        // The keyboard is hidden only when a TextView, such as an EditText, holds focus.
        if (getCurrentFocus() instanceof TextView) {
            CommonUtil.hideKeyboardManual(activity);
        }

        dismiss();
    }

    protected void showToast(String message) {
        ToastUtil.show(activity, message);
    }

    // 子类必须重写
    protected void init() {
        // throw null raises a NullPointerException, so a subclass that does not override init
        // fails inside onCreate.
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
