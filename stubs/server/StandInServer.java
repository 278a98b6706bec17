// Stand-in for the app's own backend (api.backend.example, api.service.example, server.example) and
// for the settings endpoint on settings.crashlytics.com, neither of which can be had here. It serves
// the small files in data/ over HTTPS on 127.0.0.1:443, and keeps per-user state in memory, keyed by
// the Authorization value. JDK only; started by run.sh beside it, which makes its key stores.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every request goes through the one handler on the root context. handle picks a route from the
 * method and the path, and serves either a file from data or per-user state. json or send then
 * writes the response. The shared handler closes each exchange, and turns a RuntimeException into
 * a 400 that carries the exception's message.
 */
public class StandInServer {

  /** What one user (one Authorization value) has stored. */
  static class User {
    /**
     * Null until the first POST to the favourite-category route; while it is null, both
     * favourite-wallpapers routes answer 404.
     */
    String favoriteCategory;
    List<Object> favoriteWallpapers = new ArrayList<>();
    List<Object> savedCategories = new ArrayList<>();
  }

  /**
   * Set once by main before the server starts; every file read resolves against it.
   */
  static Path data;
  /**
   * Keyed by the raw Authorization string, so two different header values are two users; nothing
   * here removes an entry.
   */
  static final Map<String, User> users = new ConcurrentHashMap<>();
  /**
   * Shared by all users so that each new favourite category gets its own number: the first created
   * is favorite-1, the next favorite-2.
   */
  static final AtomicInteger favoriteIds = new AtomicInteger();

  /** Arguments: the data folder, the PKCS12 key store and its password. */
  public static void main(String[] args) throws Exception {
    // Fewer than three arguments throws here, before anything is bound.
    data = Path.of(args[0]);
    char[] password = args[2].toCharArray();
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(Path.of(args[1]))) {
      keys.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    // The same password opens the store and its private key, so the key must have been stored
    // under the store's password.
    keyManagers.init(keys, password);
    SSLContext tls = SSLContext.getInstance("TLS");
    // Null trust managers and a null random source make the context use the JDK defaults.
    tls.init(keyManagers.getKeyManagers(), null, null);

    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    // Four threads serve requests at once, which is why the user map is concurrent and each user's
    // routes lock on the user.
    server.setExecutor(Executors.newFixedThreadPool(4));
    server.createContext("/", exchange -> {
      try {
        handle(exchange);
      } catch (RuntimeException e) {
        // IOException is not caught here and goes on to the server. Runtime faults answer 400 with
        // their message, for example a bad cast on a malformed body or a substring out of range.
        e.printStackTrace();
        send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
      } finally {
        // Closing in finally ends the exchange on every path, including when send itself throws.
        exchange.close();
      }
    });
    server.start();
    System.out.println("stand-in server on https://127.0.0.1:443");
  }

  static void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    // Exact routes match this joined string, so GET /ping/ with a trailing slash falls through to
    // 404.
    String route = method + " " + path;

    if (route.equals("GET /ping")) {
      send(exchange, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8));
    } else if (route.equals("GET /configuration")) {
      // The file is sent byte for byte, without being parsed.
      send(exchange, 200, "application/json", Files.readAllBytes(data.resolve("configuration.json")));
    } else if (route.equals("GET /categories")) {
      json(exchange, 200, categories(exchange));
    } else if (route.equals("GET /wallpapers/random")) {
      Map<String, Object> wallpaper = randomWallpaper(exchange);
      json(exchange, wallpaper == null ? 404 : 200, wallpaper);
    } else if (method.equals("GET") && path.startsWith("/images/")) {
      Path image = data.resolve("images").resolve(path.substring("/images/".length()));
      // The parent check allows only a file directly inside the images folder. A name such as
      // a/b.png, whose parent is images/a, answers 404, and so does a missing file.
      if (image.getParent().equals(data.resolve("images")) && Files.isRegularFile(image)) {
        // Every image is labelled image/png, whatever its actual format.
        send(exchange, 200, "image/png", Files.readAllBytes(image));
      } else {
        json(exchange, 404, null);
      }
    } else if (method.equals("GET") && path.startsWith("/spi/v2/platforms/android/apps/") && path.endsWith("/settings")) {
      // The app identifier is the text between the fixed prefix and the suffix. For
      // /spi/v2/platforms/android/apps/com.app/settings it is com.app, which is then looked up as
      // a key of settings.json.
      String app = path.substring("/spi/v2/platforms/android/apps/".length(), path.length() - "/settings".length());
      // settings.json is read again on each request, so an edit shows on the next call; its top
      // level must be an object, or the cast throws.
      Object settings = ((Map<?, ?>) read("settings.json")).get(app);
      json(exchange, settings == null ? 404 : 200, settings);
    } else if (path.startsWith("/users/")) {
      // The header is used only as a key, so any non-empty value gets its own user on first use.
      if (authorization == null || authorization.isEmpty()) {
        json(exchange, 401, null);
        return;
      }
      // computeIfAbsent creates the user atomically, so two first requests that arrive together
      // share one User.
      users(exchange, route, users.computeIfAbsent(authorization, key -> new User()));
    } else {
      json(exchange, 404, null);
    }
  }

  /** The signed-in user's favourite category, its wallpapers and the saved categories. */
  static void users(HttpExchange exchange, String route, User user) throws IOException {
    // Locking the user serialises that user's requests across the four threads, while different
    // users do not block each other.
    synchronized (user) {
      switch (route) {
        case "GET /users/favorite-category":
          json(exchange, user.favoriteCategory == null ? 404 : 200, favoriteCategory(user));
          break;
        case "POST /users/favorite-category":
          // Creates the favourite category once; asking again gives the same one.
          int status = user.favoriteCategory == null ? 201 : 200;
          if (user.favoriteCategory == null) {
            user.favoriteCategory = "favorite-" + favoriteIds.incrementAndGet();
          }
          json(exchange, status, favoriteCategory(user));
          break;
        case "GET /users/favorite-category/wallpapers":
          json(exchange, user.favoriteCategory == null ? 404 : 200,
              user.favoriteCategory == null ? null : user.favoriteWallpapers);
          break;
        case "PUT /users/favorite-category/wallpapers":
          if (user.favoriteCategory == null) {
            json(exchange, 404, null);
          } else {
            // The whole list is replaced, not merged. A body that is not a JSON array of strings
            // throws before this assignment, so the old list stays and the answer is 400.
            user.favoriteWallpapers = strings(body(exchange));
            json(exchange, 200, user.favoriteWallpapers);
          }
          break;
        case "PUT /users/saved-categories":
          // Saved categories need no favourite category; like the favourite list, they are
          // replaced as a whole.
          user.savedCategories = strings(body(exchange));
          json(exchange, 200, user.savedCategories);
          break;
        // Other methods and paths under /users/ end here, after a user has already been created
        // for the header.
        default:
          json(exchange, 404, null);
      }
    }
  }

  /** The favourite category as {"id": ...}, or null when there is none yet. */
  static Map<String, Object> favoriteCategory(User user) {
    if (user.favoriteCategory == null) {
      return null;
    }
    Map<String, Object> category = new LinkedHashMap<>();
    category.put("id", user.favoriteCategory);
    return category;
  }

  /** The categories with their names in the language asked for (English when it has none). */
  static List<Object> categories(HttpExchange exchange) throws IOException {
    String language = exchange.getRequestHeaders().getFirst("Accept-Language");
    // Only the primary tag is used: fr-CA,fr;q=0.9 becomes fr, and EN_us becomes en. An empty
    // header becomes an empty string, which then falls back to en.
    language = language == null ? "en" : language.split("[-_,;]")[0].trim().toLowerCase();
    List<Object> categories = new ArrayList<>();
    for (Object entry : (List<?>) read("categories.json")) {
      Map<?, ?> source = (Map<?, ?>) entry;
      Map<?, ?> names = (Map<?, ?>) source.get("name");
      Map<String, Object> category = new LinkedHashMap<>();
      category.put("id", source.get("id"));
      // A missing language falls back to the en entry, and the name is null if that is missing
      // too. A category without a name object throws on containsKey, giving 400.
      category.put("name", names.containsKey(language) ? names.get(language) : names.get("en"));
      category.put("cover_url", imageUrl(exchange, source.get("cover")));
      category.put("premium", source.get("premium"));
      categories.add(category);
    }
    return categories;
  }

  /** A random wallpaper of the categories in category-ids, or null when they have none. */
  static Map<String, Object> randomWallpaper(HttpExchange exchange) throws IOException {
    List<String> ids = new ArrayList<>();
    String query = exchange.getRequestURI().getRawQuery();
    // The raw query is split on & and = before decoding, so an encoded comma still separates ids:
    // category-ids=a%2Cb gives a and b. Repeated parameters add up.
    for (String parameter : query == null ? new String[0] : query.split("&")) {
      String[] pair = parameter.split("=", 2);
      if (pair[0].equals("category-ids") && pair.length == 2) {
        ids.addAll(Arrays.asList(URLDecoder.decode(pair[1], StandardCharsets.UTF_8).split(",")));
      }
    }
    List<Map<?, ?>> matching = new ArrayList<>();
    for (Object entry : (List<?>) read("wallpapers.json")) {
      // The ids stay strings, so a wallpaper whose category is a JSON number, which is parsed as a
      // Long, never equals one and never matches.
      if (ids.contains(((Map<?, ?>) entry).get("category"))) {
        matching.add((Map<?, ?>) entry);
      }
    }
    if (matching.isEmpty()) {
      return null;
    }
    // nextInt picks uniformly among the matches, so the same request can return a different
    // wallpaper each time.
    Map<?, ?> source = matching.get(ThreadLocalRandom.current().nextInt(matching.size()));
    Map<String, Object> wallpaper = new LinkedHashMap<>();
    wallpaper.put("id", source.get("id"));
    wallpaper.put("url", imageUrl(exchange, source.get("image")));
    wallpaper.put("credits", source.get("credits"));
    return wallpaper;
  }

  /** Images are served by this server under the host name that the client asked for. */
  static String imageUrl(HttpExchange exchange, Object image) {
    String host = exchange.getRequestHeaders().getFirst("Host");
    // Host is used as given, port included, so image links point back to whichever name the client
    // used.
    return "https://" + (host == null ? "server.example" : host) + "/images/" + image;
  }

  static List<Object> strings(Object body) {
    List<Object> values = new ArrayList<>();
    // A body that is not an array fails the cast, and a null element fails instanceof, so ["a",
    // null] answers 400.
    for (Object value : (List<?>) body) {
      if (!(value instanceof String)) {
        throw new IllegalArgumentException("expected an array of strings");
      }
      values.add(value);
    }
    return values;
  }

  static Object body(HttpExchange exchange) throws IOException {
    // The body is parsed as one value; value() stops where that value ends, so trailing text after
    // it is ignored.
    return new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value();
  }

  static Object read(String file) throws IOException {
    // Data files are read and parsed on every call, with nothing cached.
    return new Json(Files.readString(data.resolve(file))).value();
  }

  static void json(HttpExchange exchange, int status, Object value) throws IOException {
    StringBuilder out = new StringBuilder();
    // A null value becomes {"error": status}, so the body of a 404 reads {"error":404}.
    Json.write(value == null ? Map.of("error", status) : value, out);
    send(exchange, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    // The length is the byte count after encoding. A body of zero bytes passes 0, which
    // HttpExchange takes to mean a chunked response rather than none.
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
  }

  /** A small JSON reader (objects, arrays, strings, numbers, true, false, null) and writer. */
  static class Json {
    final String text;
    /**
     * The read position in text, moved forward by value, skip and next as they consume characters.
     */
    int at;

    Json(String text) {
      this.text = text;
    }

    Object value() {
      skip();
      // Reading past the end, as on empty input or an unclosed object, throws
      // StringIndexOutOfBoundsException, which the handler turns into 400.
      char c = text.charAt(at);
      if (c == '{') {
        Map<String, Object> map = new LinkedHashMap<>();
        at++;
        while (!next('}')) {
          // A key that is not a string fails this cast. A duplicate key keeps the last value but
          // stays at the first key's position.
          String key = (String) value();
          expect(':');
          map.put(key, value());
          // The comma is optional, so {"a":1 "b":2} also parses; the loop ends only at the closing
          // brace.
          next(',');
        }
        return map;
      } else if (c == '[') {
        List<Object> list = new ArrayList<>();
        at++;
        while (!next(']')) {
          list.add(value());
          next(',');
        }
        return list;
      } else if (c == '"') {
        StringBuilder s = new StringBuilder();
        for (at++; text.charAt(at) != '"'; at++) {
          char d = text.charAt(at);
          if (d == '\\') {
            d = text.charAt(++at);
            if (d == 'u') {
              d = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
              at += 4;
            } else {
              // Any other escaped character, such as a quote or a slash, stands for itself.
              d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
            }
          }
          s.append(d);
        }
        at++;
        return s.toString();
      }
      int start = at;
      // Anything else is read as a bare word, up to the next delimiter or whitespace.
      while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) {
        at++;
      }
      String word = text.substring(start, at);
      switch (word) {
        case "true": return Boolean.TRUE;
        case "false": return Boolean.FALSE;
        case "null": return null;
        // An optional minus and digits make a Long, as in -12. Everything else goes to Double, so
        // 1.5e3 gives 1500.0, while an unknown word such as nul throws NumberFormatException and
        // gives 400.
        default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
      }
    }

    void skip() {
      while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
        at++;
      }
    }

    boolean next(char c) {
      skip();
      if (at < text.length() && text.charAt(at) == c) {
        at++;
        return true;
      }
      return false;
    }

    void expect(char c) {
      if (!next(c)) {
        // The message carries the position, and the 400 response body shows it.
        throw new IllegalArgumentException("expected " + c + " at " + at);
      }
    }

    static void write(Object value, StringBuilder out) {
      if (value instanceof Map) {
        out.append('{');
        String separator = "";
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          out.append(separator);
          // Keys of any type are written as JSON strings through String.valueOf.
          write(String.valueOf(entry.getKey()), out);
          out.append(':');
          write(entry.getValue(), out);
          separator = ",";
        }
        out.append('}');
      } else if (value instanceof List) {
        out.append('[');
        String separator = "";
        for (Object item : (List<?>) value) {
          out.append(separator);
          write(item, out);
          separator = ",";
        }
        out.append(']');
      } else if (value instanceof String) {
        out.append('"');
        for (char c : ((String) value).toCharArray()) {
          if (c == '"' || c == '\\') {
            out.append('\\').append(c);
          } else if (c < 0x20) {
            out.append(String.format("\\u%04x", (int) c));
          } else {
            out.append(c);
          }
        }
        out.append('"');
      } else {
        // Numbers, booleans and null are appended as their text, for example 404, true and null.
        out.append(value);
      }
    }
  }
}
