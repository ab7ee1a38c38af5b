/*
 * Picks the activity to start from the ad's redirect type and hands it the ad's redirect page
 * info, either as an extra or as the uri itself.
 */
package com.lorrevio.reunion.core.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorrevio.reunion.core.constant.AdRedirectPageType;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;
import com.lorrevio.reunion.view.webview.BaseWebView;
import com.lorrevio.reunion.web.ad.AdInfo;

/**
 * Opens the ad's target by its redirect type: the download page in the in-app browser, or the
 * store with the ad's redirect page info.
 */
public class AdJumpHelper {

    public static void jumpToTarget(Activity activity, AdInfo adInfo) {
        try {
            // DOWNLOAD_PAGE passes the page info under the webViewUrl extra; GOOGLE_PLAY parses it
            // as a uri for any app that views it; any other type is only logged.
            if (adInfo.getRedirectType() == AdRedirectPageType.DOWNLOAD_PAGE) {
                Intent intent = new Intent(activity, BaseWebView.class);
                intent.putExtra("webViewUrl", adInfo.getRedirectPageInfo());
                activity.startActivity(intent);
            } else if (adInfo.getRedirectType() == AdRedirectPageType.GOOGLE_PLAY) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getRedirectPageInfo())));
            } else {
                LogHelper.error(String.format("jump fail, unknown redirectType : %d", adInfo.getRedirectType()));
            }
        } catch (ActivityNotFoundException e) {
            LogHelper.printStackTrace(e);
        }
    }

    public static void jumpToDownload(MambaAdShowActivity activity, AdInfo adInfo) {
        jumpToTarget(activity, adInfo);
    }
}
