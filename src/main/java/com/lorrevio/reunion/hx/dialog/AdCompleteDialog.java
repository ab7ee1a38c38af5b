/*
 * Shows a full-screen dialog after an ad finishes, filled from the ad's download-page info, with a
 * close control and a download button. The constructor sizes the window. On first show, the parent
 * onCreate turns off cancel on outside touch and calls init, which swallows the back key. This
 * onCreate then sets the layout, binds the views, attaches one shared click handler and shows a
 * toast if offline. Close tells the listener and dismisses the dialog; download tells the listener
 * and opens the download flow while the dialog stays up.
 */
package com.lorrevio.reunion.hx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevio.reunion.core.helper.AdDisplayHelper;
import com.lorrevio.reunion.core.helper.AdJumpHelper;
import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.core.listener.MambaAdCompleteListener;
import com.lorrevio.reunion.web.ad.AdInfo;
import com.lorrevio.reunion.utils.ButtonUtils;
import com.lorrevio.reunion.utils.CommonUtil;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;

public class AdCompleteDialog extends BaseDialog {
    private LinearLayout closeLayout;
    private Button downloadButton;

    private MambaAdCompleteListener listener;

    private AdInfo adInfo;

    public AdCompleteDialog(Activity context, MambaAdCompleteListener listener, AdInfo adInfo) {
        super(context);
        // Window flags and size are set in the constructor, before the dialog is shown, so the
        // layout fills the whole screen rather than the default dialog width.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        this.listener = listener;
        this.adInfo = adInfo;
    }

    private void setClickListeners() {
        AdCompleteClickListener clickListener = new AdCompleteClickListener();
        closeLayout.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
    }

    private void bindViews() {
        closeLayout = findViewByName("mac_ll_close");
        downloadButton = findViewByName("mac_btn_download");

        // Icon, name and description are each applied only when non-blank, so a missing value
        // leaves what the layout defines; getDownloadPageInfo() must not return null here.
        if (CommonUtil.isNotBlank(adInfo.getDownloadPageInfo().getIconUrl())) {
            ImageView imageView = findViewByName("mac_iv_ico_download");
            AdDisplayHelper.loadImage(activity, imageView, adInfo.getDownloadPageInfo().getIconUrl());
        }

        if (CommonUtil.isNotBlank(adInfo.getDownloadPageInfo().getName())) {
            TextView textView = findViewByName("mac_iv_name_download");
            textView.setText(adInfo.getDownloadPageInfo().getName());
        }

        if (CommonUtil.isNotBlank(adInfo.getDownloadPageInfo().getDescription())) {
            TextView textView = findViewByName("mac_iv_desc_download");
            textView.setText(adInfo.getDownloadPageInfo().getDescription());
        }
    }

    @Override
    protected void init() {
        //监听返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only the back key-up is consumed, since the dialog's own back handling runs on
                // key-up; returning true there leaves back with no effect, while other keys pass
                // through.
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
        // Views are bound after the layout is set, and listeners after the views, because lookups
        // return null before content exists and setClickListeners needs the fields.
        setContentView(RViewHelper.getLayoutIdByName("mamba_ad_complete_dialog"));
        bindViews();
        setClickListeners();
        checkNetworkAndTip();
    }

    private class AdCompleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // A repeat tap on the same view that ButtonUtils judges too fast is dropped, so the
            // listener is not notified twice.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }

            if (viewId == closeLayout.getId()) {
                listener.onClose();
                closeDialog();
            } else if (viewId == downloadButton.getId()) {
                listener.onClickDownload();
                // The activity must be a MambaAdShowActivity or this cast fails on download; the
                // dialog is not dismissed on this path.
                AdJumpHelper.jumpToDownload((MambaAdShowActivity) activity, adInfo);
            }
        }
    }
}
