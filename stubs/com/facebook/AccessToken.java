// Stand-in for the Facebook SDK's access token: it also carries the user's name and picture for
// the Graph stand-in. The current token is the signed-in user.
package com.facebook;

public class AccessToken {
    /**
     * The token is held only in memory and is lost with the process, whereas the real SDK caches
     * the current token on the device.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    final String name;
    final String pictureUrl;

    public AccessToken(String token, String userId, String name, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
