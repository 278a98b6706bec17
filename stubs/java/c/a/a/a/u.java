/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * results that the client answers with. Response codes: 0 OK, 3 billing unavailable, 5 developer
 * error, 6 error, -1 service disconnected, -2 feature not supported, -3 service timeout.
 */
package c.a.a.a;

public final class u {
    public static final t b = result(-2, "acknowledge: not offered by this store");
    public static final t c_4 = result(3, "no store service on this device");
    public static final t d = result(5, "a connection is in progress");
    public static final t f = result(5, "empty product type");
    public static final t g = result(-2, "buy parameters: not offered by this store");
    public static final t h = result(5, "bad purchase token");
    public static final t i = result(6, "store error");
    public static final t j = result(5, "no product id");
    public static final t k = result(5, "no product type");
    public static final t l = result(0, "");
    public static final t m = result(-1, "store disconnected");
    public static final t n = result(-3, "store timed out");
    public static final t o = result(-2, "subscriptions: not offered by this store");
    public static final t p = result(-2, "subscription changes: not offered by this store");

    private static t result(int code, String message) {
        t.b_2 builder = t.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
