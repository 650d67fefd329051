package com.google.firebase.iid;

import java.util.UUID;

// Stand-in for Firebase's FirebaseInstanceId: a random token made once and kept for the life of the process.
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
