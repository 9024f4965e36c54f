// Stand-in for the Facebook SDK's callback, under the names the code uses (a() is the error).
package l;

public interface i_2 {
    void onSuccess(Object result);

    void onCancel();

    void a(l_2 error);
}
