/*
 * Calls the app's HTTP server with Volley requests whose response and error both go to a
 * RequestFuture, handing each request to the application object's add method. ping wraps the
 * blocking wait in a Play services Task run on AsyncTask's thread pool. The static parse helpers
 * block on a future and turn its JSON into an id, categories or strings. The OrNull and OrEmpty
 * helpers turn a failed request into null or an empty list, the others let the ExecutionException
 * through, and a JSONException from reading the response passes through in every helper. The
 * nested request classes set the Authorization and Accept-Language headers.
 */
package app.network;

import android.os.AsyncTask;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.network.model.Category;
import io.obsavel.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient implements ServerApi {
    public String baseUrl;
    public MainApplication app;

    public static ServerClient instance = null;

    /**
     * The baseUrl matters only on the first call; later calls return the existing client whatever
     * URL they pass.
     */
    public static ServerClient getInstance(String baseUrl) {
        if (instance == null) {
            instance = new ServerClient(MainApplication.getInstance(), baseUrl);
        }
        return instance;
    }

    public ServerClient(MainApplication app, String baseUrl) {
        this.app = app;
        this.baseUrl = baseUrl;
    }

    @Override
    public Task<Boolean> ping() {
        String url = this.baseUrl + "/ping";

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        this.app.add(request);

        // future.get blocks until Volley delivers, which is why it runs on the thread pool; the
        // Task yields true only when the body is exactly "pong", and a failed request fails the
        // Task with the ExecutionException.
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> "pong".equals(future.get()));
    }

    public static String parseId(RequestFuture<JSONObject> future) throws InterruptedException, ExecutionException, JSONException {
        return future.get().getString("id");
    }

    /**
     * Each array element must be a JSON object; order is kept, and an empty array gives an empty
     * list.
     */
    public static List<Category> parseCategories(RequestFuture<JSONArray> future) throws InterruptedException, ExecutionException, JSONException {
        JSONArray array = future.get();
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            categories.add(new Category(array.getJSONObject(i)));
        }
        return categories;
    }

    /**
     * Only a failed request gives null; a response without an "id" field still throws
     * JSONException.
     */
    public static String parseIdOrNull(RequestFuture<JSONObject> future) throws InterruptedException, JSONException {
        try {
            return future.get().getString("id");
        } catch (ExecutionException e) {
            return null;
        }
    }

    /**
     * get is the only step that throws ExecutionException, so a failed request returns the list
     * with nothing added.
     */
    public static List<String> parseStringsOrEmpty(RequestFuture<JSONArray> future) throws InterruptedException, JSONException {
        List<String> values = new ArrayList<>();
        try {
            JSONArray array = future.get();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (ExecutionException e) {
            // request failed: keep the list empty
        }
        return values;
    }

    public static List<String> parseStringListOrEmpty(RequestFuture<JSONArray> future) throws InterruptedException, JSONException {
        try {
            JSONArray array = future.get();
            List<String> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
            return values;
        } catch (ExecutionException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike parseStringListOrEmpty, a failed request reaches the caller as ExecutionException; an
     * empty array gives an empty list.
     */
    public static List<String> parseStringList(RequestFuture<JSONArray> future) throws InterruptedException, ExecutionException, JSONException {
        JSONArray array = future.get();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getString(i));
        }
        return values;
    }

    public static class AuthorizedArrayRequest extends JsonArrayRequest {
        public String authorization;

        public AuthorizedArrayRequest(int method, String url, String authorization, JSONArray body, RequestFuture<JSONArray> future) {
            // The future serves as both listener and error listener, so get either returns the
            // parsed array or throws ExecutionException wrapping the Volley error.
            super(method, url, body, future, future);
            this.authorization = authorization;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Builds a new map holding only Authorization; the value is put as given, even when it
            // is null.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", authorization);
            return headers;
        }
    }

    public static class AuthorizedObjectRequest extends JsonObjectRequest {
        public String authorization;

        public AuthorizedObjectRequest(int method, String url, String authorization, JSONObject body, RequestFuture<JSONObject> future) {
            super(method, url, body, future, future);
            this.authorization = authorization;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Same single Authorization header as AuthorizedArrayRequest, for requests whose body
            // and response are JSON objects.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", authorization);
            return headers;
        }
    }

    /**
     * Accept-Language is always sent. Authorization is added only when non-null, so the same
     * request works without a signed-in user.
     */
    public static class LocalizedRequest extends JsonArrayRequest {
        public String language;
        public String authorization;

        public LocalizedRequest(String url, String language, String authorization, RequestFuture<JSONArray> future) {
            // The url-only JsonArrayRequest constructor makes a GET with no body, and the future
            // receives both the response and any error.
            super(url, future, future);
            this.language = language;
            this.authorization = authorization;
        }

        @Override
        public Map<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", language);
            if (authorization != null) {
                headers.put("Authorization", authorization);
            }
            return headers;
        }
    }
}
