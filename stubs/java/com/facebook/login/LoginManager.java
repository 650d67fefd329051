package com.facebook.login;

// Stand-in for Facebook's LoginManager: the stand-in keeps no session, so logging out has nothing to clear.
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
