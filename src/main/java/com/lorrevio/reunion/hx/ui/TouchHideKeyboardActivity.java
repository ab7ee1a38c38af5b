/*
 * Base activity that dismisses the soft keyboard when the user touches down outside the focused
 * EditText. dispatchTouchEvent checks each ACTION_DOWN against the focused view's on-screen
 * bounds. A touch outside clears the focus and hides the input before normal dispatch continues.
 * findViewByName looks up views by resource name through RViewHelper. The onCreate, setContentView
 * and onConfigurationChanged overrides only call super.
 */
package com.lorrevio.reunion.hx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrevio.reunion.core.helper.RViewHelper;

public class TouchHideKeyboardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Returns true only for an EditText touched outside its window-space rectangle. A null view or
     * any other view type gives false, so the caller never uses a null view. For example, a field
     * at (100,200) sized 300x50 counts as inside when 100<x<400 and 200<y<250. The comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The generic return type lets callers assign the result to any View subtype without a cast. A
     * mismatched type fails with ClassCastException at that assignment.
     */
    protected <T extends View> T findViewByName(String viewName) {
        return findViewById(RViewHelper.getViewIdByName(viewName));
    }

    public void hideKeyboard(IBinder token) {
        // A null token does nothing. HIDE_NOT_ALWAYS leaves the keyboard open if the user opened
        // it explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
