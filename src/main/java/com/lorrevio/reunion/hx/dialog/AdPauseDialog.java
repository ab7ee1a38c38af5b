/*
 * Shows a styled dialog when an ad is paused, telling the user how many seconds remain and
 * offering three choices: continue, take the reward directly, or give it up. Settings arrive
 * through the constructor. On first show, the parent onCreate disables cancel on outside touch and
 * calls init to swallow the back key. This onCreate then sets the layout, binds the views, wires
 * one click handler and shows a toast if offline. Each of the three choices tells the listener
 * first and then closes the dialog.
 */
package com.lorrevio.reunion.hx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevio.reunion.core.constant.FlagType;
import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.core.listener.MambaAdPauseListener;
import com.lorrevio.reunion.web.ad.AdInfo;
import com.lorrevio.reunion.utils.ButtonUtils;

public class AdPauseDialog extends StyledDialog {
    private TextView residueText;
    private Button continueButton;
    private Button getDirectButton;
    private LinearLayout cancelLayout;

    private MambaAdPauseListener listener;

    private AdInfo adInfo;

    //还需观看的秒数
    private int countdownSeconds;

    public AdPauseDialog(Activity context, MambaAdPauseListener listener, AdInfo adInfo, int second) {
        super(context);
        this.listener = listener;
        this.adInfo = adInfo;
        this.countdownSeconds = second;
    }

    private void setClickListeners() {
        AdPauseClickListener clickListener = new AdPauseClickListener();
        continueButton.setOnClickListener(clickListener);
        getDirectButton.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
    }

    private void bindViews() {
        residueText = findViewByName("rn_ap_tv_tips_residue");
        // The count fills the %s slot, so 5 puts "5" into the message; it is read once here and
        // does not change while the dialog is open.
        residueText.setText(String.format("Tonton %s detik lagi dan dapatkan hadiahnya!", countdownSeconds));

        continueButton = findViewByName("rn_ap_btn_continue");
        getDirectButton = findViewByName("rn_ap_btn_get_gold_direct");
        // The direct option is hidden only when the ad's flag equals FlagType.NO; any other value
        // keeps it visible.
        if (adInfo.getShowDirectFinish() == FlagType.NO) {
            getDirectButton.setVisibility(View.GONE);
        }
        cancelLayout = findViewByName("rn_ap_ll_cancel_gold");
    }

    @Override
    protected void init() {
        //监听返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // As in the completion dialog, consuming the back key-up leaves back with no
                // effect, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //点击返回的时候什么都不做，不允许跳转页面
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("mamba_ad_pause_dialog"));
        bindViews();
        setClickListeners();
        checkNetworkAndTip();
    }

    private class AdPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }

            // Continue and direct fall through to the closeDialog call at the end. Cancel closes
            // and returns inside the else, and a click from any other view returns without
            // closing, so each click dismisses at most once.
            if (viewId == continueButton.getId()) {
                listener.onContinue();
            } else if (viewId == getDirectButton.getId()) {
                listener.onGetDirect();
            } else {
                if (viewId == cancelLayout.getId()) {
                    listener.onCancel();
                    closeDialog();
                }
                return;
            }
            closeDialog();
        }
    }
}
