// Stand-in for the Facebook SDK's access token, under the name the code uses: l() the token, m()
// the user id; it also carries the user's name and picture for the Graph stand-in. The current
// token is the signed-in user.
package com.facebook;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;
    final String name;
    final String pictureUrl;

    public a_2(String token, String userId, String name, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static a_2 getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(a_2 accessToken) {
        current = accessToken;
    }

    public String l() {
        return token;
    }

    public String m() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
