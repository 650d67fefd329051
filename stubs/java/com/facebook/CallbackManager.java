package com.facebook;

import android.content.Intent;

// Stand-in for Facebook's CallbackManager: no Facebook login page exists here, so no activity result
// belongs to it (LoginButton answers its callback directly).
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
