package com.zenrotor.gamesdk.model;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;

/** A TapTap login, sent to the core as JSON. */
@NotProguard
public class TapLoginCallback {
    private AccessToken accessToken;
    private Profile profile;

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
