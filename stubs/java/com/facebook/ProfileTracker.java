package com.facebook;

// Stand-in for Facebook's ProfileTracker: the stand-in's current profile never changes, so it never fires.
public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
