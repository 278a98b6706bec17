/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * results that the client answers with. Response codes: 0 OK, 3 billing unavailable, 5 developer
 * error, 6 error, -1 service disconnected, -2 feature not supported, -3 service timeout.
 */
package c.a.a.a;

public final class u {
    public static final t b = result(-2, "Acknowledging needs a newer billing service.");
    public static final t c_4 = result(3, "Billing service unavailable on device.");
    public static final t d = result(5, "Client is already connecting.");
    public static final t f = result(5, "SKU type can't be empty.");
    public static final t g = result(-2, "Extra params for the buy intent are not supported.");
    public static final t h = result(5, "Invalid purchase token.");
    public static final t i = result(6, "An internal error occurred.");
    public static final t j = result(5, "SKU can't be null.");
    public static final t k = result(5, "SKU type can't be null.");
    public static final t l = result(0, "");
    public static final t m = result(-1, "Service disconnected.");
    public static final t n = result(-3, "Timeout communicating with service.");
    public static final t o = result(-2, "Subscriptions are not supported.");
    public static final t p = result(-2, "Subscription updates are not supported.");

    private static t result(int code, String message) {
        t.b_2 builder = t.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
