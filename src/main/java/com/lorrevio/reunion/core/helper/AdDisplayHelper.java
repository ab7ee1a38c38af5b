package com.lorrevio.reunion.core.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the ad screen shows: the cached video's uri, the app's icon fetched from its url, and the
 * SDK's drawables by name.
 */
public class AdDisplayHelper {

    public static Uri getVideoUri(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * Fetches the image off the main thread and sets it on the view on the UI thread; a failed
     * fetch leaves the view as it is.
     */
    public static void loadImage(final Activity activity, final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(60000);
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        LogHelper.error("load image fail, not an image : " + url);
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogHelper.printStackTrace(e);
                }
            }
        }, "MambaImageLoader").start();
    }

    public static Drawable getDrawable(Activity activity, String name) {
        return activity.getResources().getDrawable(RViewHelper.getDrawableIdByName(name), activity.getTheme());
    }
}
