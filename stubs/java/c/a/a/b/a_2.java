/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): its
 * logging and the reading of the store's answer bundles (RESPONSE_CODE, DEBUG_MESSAGE).
 */
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code: 6 (error) without a bundle, 0 (OK) when the bundle holds none. */
    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "No bundle received.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        b(tag, "Unexpected type of response code: " + code.getClass().getName());
        return 6;
    }

    /** The debug message, or "". */
    public static String a(Bundle bundle, String tag) {
        Object message = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return message == null ? "" : message.toString();
    }
}
