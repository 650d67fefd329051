package com.facebook;

import android.net.Uri;

// Stand-in for Facebook's Profile: the stand-in keeps no cached profile, so getCurrentProfile() is
// always null and callers take the account from the Graph "me" answer.
public final class Profile {
    public static Profile getCurrentProfile() {
        return null;
    }

    public String getFirstName() {
        return System.getProperty("signin.name");
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(System.getProperty("signin.picture"));
    }
}
