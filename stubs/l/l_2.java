// Stand-in for the Facebook SDK's exception, under the name the code uses.
package l;

public class l_2 extends RuntimeException {
    public l_2(String message) {
        super(message);
    }
}
