// Stand-in for the Facebook SDK's login result, under the names the code uses (a() the token).
package q0;

import com.facebook.a_2;

public class f0_2 {
    private final a_2 accessToken;

    f0_2(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    public a_2 a() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + accessToken + "}";
    }
}
