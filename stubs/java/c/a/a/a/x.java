/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): a
 * product's details, b its JSON (productId, type).
 */
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class x {
    public final JSONObject b;

    public x(String json) throws JSONException {
        this.b = new JSONObject(json);
    }
}
