/*
 * Hides the soft keyboard for the focused view of the activity, returning false when nothing has
 * focus or the input method manager reports no change.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {
    //隐藏软键盘
    public static boolean hideKeyboard(Activity act) {
        return act.getCurrentFocus() != null && ((InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(act
                .getCurrentFocus().getWindowToken(), 0);
    }
}
