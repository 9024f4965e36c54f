// Stand-in for Google sign-in's account, read from the sign-in screen's result extras: id, idToken,
// displayName, photoUrl and expiresAt (ms since the epoch).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String photoUrl;
    private final long expiresAt;

    GoogleSignInAccount(Intent data) {
        id = data.getStringExtra("id");
        idToken = data.getStringExtra("idToken");
        displayName = data.getStringExtra("displayName");
        photoUrl = data.getStringExtra("photoUrl");
        expiresAt = data.getLongExtra("expiresAt", 0);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public boolean isExpired() {
        // A result without expiresAt reads as 0, so the account counts as expired at once.
        return System.currentTimeMillis() >= expiresAt;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", displayName=" + displayName + "}";
    }
}
