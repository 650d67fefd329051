package com.google.android.gms.auth.api.signin;

import android.net.Uri;

// Stand-in for Google Play services' GoogleSignInAccount: the account of the stand-in sign-in
// (signin.id, signin.name, signin.email, signin.picture, signin.token as the ID token).
public class GoogleSignInAccount {
    private final String id = System.getProperty("signin.id");
    private final String displayName = System.getProperty("signin.name");
    private final String email = System.getProperty("signin.email");
    private final String photoUrl = System.getProperty("signin.picture");
    private final String idToken = System.getProperty("signin.token");

    GoogleSignInAccount() {
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null || photoUrl.isEmpty() ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return idToken;
    }

    // No server is asked, so no server auth code is issued.
    public String getServerAuthCode() {
        return null;
    }
}
