/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): a
 * purchase, c its JSON (productId, purchaseState, acknowledged, purchaseToken). Only a test's own
 * call makes one: no store is ever found.
 */
package c.a.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class v {
    public final JSONObject c;

    public v(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchases that a query found, and its result. */
    public static class a_2 {
        public final List<v> a;
        public final t b;

        public a_2(t result, List<v> purchases) {
            this.a = purchases;
            this.b = result;
        }
    }
}
