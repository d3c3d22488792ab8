package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app calls (its own backend under its several host names, the JSON
 * store, the offer wall's coins ledger and the offer networks), over TLS on 127.0.0.1:443. The
 * hosts file in stubs/ points the app's host names here. State is kept in memory, seeded from the
 * data files in stubs/data, and each answer is worked out from that state and the request.
 *
 * Settings (system properties): stub.data, the data folder; stub.keystore, the key pair made at
 * build time; stub.country, the country that the geo lookup gives loopback and private addresses
 * (default US; left empty, the lookup fails).
 */
public class StubServer {

    static final Pattern LEDGER = Pattern.compile("/adwall/api/publisher/[^/]+/profile/[^/]+/user/([^/]+)/transactions\\.json");
    static final Set<String> STORE_HOSTS = Set.of("rewards-db.example", "backupstore.example", "offers-db.example",
            "settings.example", "firebase_project_id.firebaseio.com", "your_firebase_project-default-rtdb.firebaseio.com");
    static final Set<String> IMAGE_HOSTS = Set.of("i.imgsafe.org", "lh3.googleusercontent.com", "lh3.ggpht.com");
    static final Map<String, String> GEO = Map.of("81.", "GB", "49.", "IN", "1.", "AU", "112.", "PH", "177.", "BR");
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4UaEBRwzEcQBTUhaBGaoOzwAAAABJRU5ErkJggg==");

    static HttpsServer server;
    final JSONObject store;
    final JSONObject offers;
    final Map<String, JSONObject> users = new HashMap<>();
    final Map<String, JSONArray> ledger = new HashMap<>();
    final Set<String> started = new HashSet<>();
    final List<JSONObject> payouts = new ArrayList<>();
    final List<JSONObject> installEvents = new ArrayList<>();
    int transactionIds = 1000;

    StubServer(String data) throws IOException, JSONException {
        store = new JSONObject(read(data + "/store.json"));
        offers = new JSONObject(read(data + "/offers.json"));
        JSONArray seeded = new JSONArray(read(data + "/users.json"));
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject user = seeded.getJSONObject(i);
            users.put(user.getString("referral_id"), user);
        }
    }

    /** Starts the server once in this JVM; a server already listening on the port is kept. */
    public static synchronized void start() throws Exception {
        allowPatch();
        if (server != null) return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        StubServer stub = new StubServer(System.getProperty("stub.data", "stubs/data"));
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
    }

    /**
     * Android's HttpURLConnection sends PATCH; the JVM's, which stands in for it under Robolectric,
     * refuses the method name. This lets the JVM's send it as well (needs java.net opened).
     */
    static void allowPatch() throws Exception {
        java.lang.reflect.Field f = HttpURLConnection.class.getDeclaredField("methods");
        f.setAccessible(true);
        String[] methods = (String[]) f.get(null);
        for (int i = 0; i < methods.length; i++) if (methods[i].equals("TRACE")) methods[i] = "PATCH";
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on https://127.0.0.1:443");
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    synchronized void handle(HttpExchange ex) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String in = body.toString(StandardCharsets.UTF_8);
        String[] seg = path.split("/");
        Matcher ledgerPath = LEDGER.matcher(path);

        if (IMAGE_HOSTS.contains(host)) {
            reply(ex, 200, "image/png", PNG);
        } else if (host.equals("adscendmedia.com") && ledgerPath.matches()) {
            String uid = ledgerPath.group(1);
            if (q.containsKey("currency_adjustment")) {
                credit(uid, Integer.parseInt(q.get("currency_adjustment")), q.getOrDefault("description", ""));
            }
            reply(ex, 200, account(uid).toString());
        } else if (path.equals("/postdata2")) {
            credit(q.get("subid"), Integer.parseInt(q.get("coins")), host);
            reply(ex, 200, account(q.get("subid")).toString());
        } else if (path.equals("/transactions")) {
            reply(ex, 200, account(q.get("subid")).toString());
        } else if (path.equals("/default/surveys_adjustpoints")) {
            credit(q.get("uniquecode"), Integer.parseInt(q.get("points")), q.getOrDefault("desc", ""));
            reply(ex, 200, new JSONObject().put("success", 1).toString());
        } else if (path.equals("/default/bgc_getuserdata")) {
            String uid = q.get("invitecode");
            reply(ex, 200, !ledger.containsKey(uid) ? "{\"success\":0}" : new JSONObject().put("success", 1)
                    .put("data", new JSONObject().put("total_points", account(uid).getInt("currency_count"))).toString());
        } else if (STORE_HOSTS.contains(host) && path.endsWith(".json")) {
            reply(ex, 200, store(method, path.substring(1, path.length() - 5), q, in));
        } else if (path.startsWith("/_ah/api/")) {
            backend(ex, seg, in);
        } else if (path.equals("/getloc")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String cc = country(ex.getRemoteAddress().getAddress());
            // A country setting left empty stands for an address that cannot be located.
            if (cc.isEmpty()) reply(ex, 503, "{\"status\":\"fail\"}");
            else reply(ex, 200, new JSONObject().put("countryCode", cc).put("query", ip).toString());
        } else if (host.equals("install-events.example") && method.equals("POST")) {
            installEvents.add(new JSONObject(in));
            reply(ex, 200, new JSONObject().put("stored", installEvents.size()).toString());
        } else {
            offerNetwork(ex, host, seg, q);
        }
    }

    String country(InetAddress address) {
        if (address.isLoopbackAddress() || address.isSiteLocalAddress()) return System.getProperty("stub.country", "US");
        String ip = address.getHostAddress();
        for (Map.Entry<String, String> prefix : GEO.entrySet()) if (ip.startsWith(prefix.getKey())) return prefix.getValue();
        return "US";
    }

    void credit(String uid, int coins, String description) throws JSONException {
        JSONArray list = ledger.computeIfAbsent(uid, k -> new JSONArray());
        list.put(new JSONObject().put("transaction_id", "" + (++transactionIds)).put("description", description)
                .put("timestamp", System.currentTimeMillis() / 1000).put("currency_adjustment", coins));
    }

    JSONObject account(String uid) throws JSONException {
        JSONArray list = ledger.getOrDefault(uid, new JSONArray());
        int balance = 0;
        for (int i = 0; i < list.length(); i++) balance += list.getJSONObject(i).getInt("currency_adjustment");
        return new JSONObject().put("currency_count", balance).put("transactions", list);
    }

    void backend(HttpExchange ex, String[] seg, String in) throws Exception {
        // /_ah/api/{api}/v1/{call}/{args...}
        String call = seg[5];
        if (call.equals("serverDate")) {
            SimpleDateFormat f = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            reply(ex, 200, new JSONObject().put("requestMessage", f.format(new Date())).toString());
        } else if (call.equals("cn_insertRef")) {
            String ref = seg[6];
            boolean taken = users.containsKey(ref);
            if (!taken) users.put(ref, new JSONObject().put("referral_id", ref).put("first_ref", "none")
                    .put("second_ref", "none").put("ip", seg.length > 7 ? seg[7] : ""));
            reply(ex, 200, new JSONObject().put("requestCode", taken ? 0 : 1).toString());
        } else if (call.equals("retrieveRef")) {
            JSONObject user = users.get(seg[6]);
            if (user == null) {
                reply(ex, 404, "{\"error\":\"no such referral id\"}");
                return;
            }
            int first = 0, second = 0;
            for (JSONObject other : users.values()) {
                if (other.getString("first_ref").equals(seg[6])) first++;
                if (other.getString("second_ref").equals(seg[6])) second++;
            }
            reply(ex, 200, new JSONObject().put("referral_id", seg[6]).put("first_ref", user.getString("first_ref"))
                    .put("second_ref", user.getString("second_ref")).put("count_first_ref", first)
                    .put("count_second_ref", second).toString());
        } else if (call.equals("twoupdateRef")) {
            JSONObject user = users.get(seg[6]);
            if (user != null) user.put("updates", user.optInt("updates") + 1);
            reply(ex, 200, new JSONObject().put("updates", user == null ? 0 : user.getInt("updates")).toString());
        } else if (call.equals("putRequest")) {
            payouts.add(new JSONObject().put("uid", seg[6]).put("address", seg[7]).put("points", seg[8])
                    .put("app", seg[10]).put("country", seg[11]));
            reply(ex, 200, new JSONObject().put("requestCode", "1").toString());
        } else {
            reply(ex, 404, "{\"error\":\"unknown call\"}");
        }
    }

    /**
     * Answers the store hosts as a Firebase Realtime Database REST endpoint would, but it ignores
     * any auth parameter and lets every read and write through, whereas Firebase checks each
     * request against the database's security rules.
     */
    String store(String method, String path, Map<String, String> q, String in) throws JSONException {
        String[] keys = path.isEmpty() ? new String[0] : path.split("/");
        // Only a JSON object is accepted as the body here: a string, number or null body makes the
        // JSONObject constructor throw and the request gets a 500, whereas Firebase stores any
        // JSON value and treats a PUT of null as a delete.
        if (method.equals("PUT") || method.equals("PATCH")) {
            JSONObject parent = store;
            for (int i = 0; i < keys.length - 1; i++) {
                JSONObject next = parent.optJSONObject(keys[i]);
                if (next == null) parent.put(keys[i], next = new JSONObject());
                parent = next;
            }
            String last = keys[keys.length - 1];
            JSONObject value = new JSONObject(in);
            // The merge is shallow like Firebase's, but a key holding slashes is stored as one
            // literal child name, whereas Firebase's PATCH treats such a key as a path and writes
            // deeper inside the node.
            if (method.equals("PATCH") && parent.optJSONObject(last) != null) {
                JSONObject old = parent.getJSONObject(last);
                for (Iterator<String> it = value.keys(); it.hasNext(); ) {
                    String k = it.next();
                    old.put(k, value.get(k));
                }
                value = old;
            }
            parent.put(last, value);
            return value.toString();
        }
        // Every other method, DELETE and POST included, falls through to a read here, whereas
        // Firebase's DELETE removes the node and its POST adds a child under a generated key and
        // answers with that key's name.
        Object value = store;
        for (String key : keys) value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        if (value == null) return "null";
        // Only orderBy and limitToLast are honoured, and orderBy always sorts by the named child's
        // integer value, with a missing or non-numeric value counting as 0; Firebase also takes
        // $key, $value and $priority and the limitToFirst, startAt, endAt and equalTo filters, all
        // of which are ignored here.
        if (q.containsKey("orderBy") && value instanceof JSONObject) {
            String by = q.get("orderBy").replace("\"", "");
            JSONObject all = (JSONObject) value;
            List<String> names = new ArrayList<>();
            for (Iterator<String> it = all.keys(); it.hasNext(); ) names.add(it.next());
            names.sort((a, b) -> all.optJSONObject(a).optInt(by) - all.optJSONObject(b).optInt(by));
            int n = Integer.parseInt(q.getOrDefault("limitToLast", "" + names.size()));
            JSONObject top = new JSONObject();
            for (String name : names.subList(Math.max(0, names.size() - n), names.size())) top.put(name, all.get(name));
            return top.toString();
        }
        return value.toString();
    }

    void offerNetwork(HttpExchange ex, String host, String[] seg, Map<String, String> q) throws Exception {
        if (host.equals("api.mychips.io")) {
            if (seg[1].equals("click")) {
                // The tracking link: opening it starts the offer for the user.
                started.add(seg[3] + ":" + seg[2]);
                reply(ex, 200, "text/html", "<html><body>Offer started</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String uid = seg[3];
            boolean onlyMine = "true".equals(q.get("OnlyUserCampaigns"));
            JSONArray all = offers.getJSONArray("mychips"), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = new JSONObject(all.getJSONObject(i).toString());
                c.put("trackingUrl", "https://api.mychips.io/click/" + c.getString("id") + "/" + uid);
                if (!onlyMine || started.contains(uid + ":" + c.getString("id"))) out.put(c);
            }
            reply(ex, 200, out.toString());
            return;
        }
        String network, cc;
        if (host.equals("mobverify.com")) {
            network = "mobverify";
            cc = q.get("country");
        } else if (host.equals("api.adgem.com")) {
            network = "adgem";
            cc = q.get("country_codes");
        } else if (host.equals("us-central1-myappfreeapp.cloudfunctions.net")) {
            network = "myappfree";
            cc = seg[seg.length - 1];
        } else if (host.equals("www.adworkmedia.com")) {
            network = "adworkmedia";
            cc = q.get("country_code");
        } else if (host.equals("partners.mobligo.com")) {
            network = "mobligo";
            cc = "all";
        } else if (host.equals("api.adscendmedia.com")) {
            network = "adscend";
            cc = q.getOrDefault("countries[]", "US");
        } else {
            reply(ex, 404, "{\"error\":\"no such route\"}");
            return;
        }
        JSONObject byCountry = offers.getJSONObject(network);
        Object feed = byCountry.has(cc) ? byCountry.get(cc) : byCountry.get("none");
        reply(ex, 200, feed.toString());
    }
}
