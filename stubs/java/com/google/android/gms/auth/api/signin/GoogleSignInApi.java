package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

// Stand-in for Google Play services' GoogleSignInApi. No sign-in activity exists: the app starts the
// intent of getSignInIntent for a result, and whoever drives the app hands that same intent back as the
// result data (under Robolectric: shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, intent)).
// getSignInResultFromIntent then signs in the account of the system properties signin.* (read now);
// it answers unsuccessful when signin.id is unset or empty, or the data is not that intent.
public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = System.getProperty("signin.id");
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction()) || id == null || id.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount());
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status());
    }
}
