/*
 * Unlike Play services, options record nothing: an ID token comes from signin.token even
 * unrequested.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

// Stand-in for Google Play services' GoogleSignInOptions: the stand-in sign-in ignores the options.
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
