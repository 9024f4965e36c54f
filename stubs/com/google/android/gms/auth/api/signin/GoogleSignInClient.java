// Stand-in for Google sign-in's client (sign-in services are not rebuilt): its Intent opens Google
// Play services' sign-in screen, which is not here; sign-out completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage("com.google.android.gms")
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("email", options.email);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
