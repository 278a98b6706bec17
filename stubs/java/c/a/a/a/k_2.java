/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * timeout of acknowledging a purchase.
 */
package c.a.a.a;

public class k_2 implements Runnable {
    private final b_2 listener;

    public k_2(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(u.n);
    }
}
