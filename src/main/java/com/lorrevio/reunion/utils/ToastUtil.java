/*
 * Shows toasts through one shared Toast that is created once and then reused, so a new message
 * replaces the text of the one already showing. show and showWithDuration narrow to
 * showWithGravity with a short duration and centre gravity, which posts the work to the UI thread.
 */
package com.lorrevio.reunion.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 描述：Toast
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(final Context context, final String message) {
        showWithDuration(context, message,Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final Context context, final String message, final int duration){
        showWithGravity(context,message,duration, Gravity.CENTER);
    }

    public static void showWithGravity(final Context context, final String message, final int duration, final int gravity){
        // context must be an Activity, since it is cast for runOnUiThread; a message that trims to
        // empty shows nothing.
        if (context != null && !message.trim().isEmpty()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        // Made once with the application's context, so no activity is held; later
                        // calls only change text, duration and gravity.
                        toast = Toast.makeText(context.getApplicationContext(), "", duration);
                    }
                    // A gravity of 0 keeps whatever gravity the shared toast already has.
                    if(gravity!=0) {
                        toast.setGravity(gravity, 0, 0);
                    }
                    toast.setText(message);
                    toast.setDuration(duration);
                    toast.show();
                }
            });
        }
    }
}
