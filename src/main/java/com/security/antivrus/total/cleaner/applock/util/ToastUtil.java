/*
 * Shows short toasts through a single shared `Toast` created with the application context.
 */
package com.security.antivrus.total.cleaner.applock.util;

import android.widget.Toast;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

public class ToastUtil {

    private static Toast toast;

    public static boolean enabled=true;

    public static void showToast(String s) {
        // The `Toast` is created once and then only has its text replaced, so a new message takes
        // over the one on screen rather than queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(AntiVirusApplication.instance, s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }

        toast.show();

    }
}
