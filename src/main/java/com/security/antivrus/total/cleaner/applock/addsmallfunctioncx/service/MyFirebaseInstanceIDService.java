/*
 * When Firebase issues a new instance ID token, fetches it and records it through EventTracker as
 * a user_id event, writing only a fixed message to logcat.
 */
package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        //Log the refresh without exposing the token
        Log.d("MyFirebaseIIDService", "Refreshed token");
        // Sent as the value of the user_id event.
        saveUserId(deviceToken);
    }

    private void saveUserId(String token) {
        EventTracker tracker = EventTracker.getInstance(this);
        tracker.logEvent("user_id", token);
    }
}
