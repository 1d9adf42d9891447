// Stand-in for Firebase (com.google.firebase.iid.FirebaseInstanceId): no network; the instance
// token is a random id made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, though Firebase can return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
