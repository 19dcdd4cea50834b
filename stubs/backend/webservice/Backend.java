/*
 * Backend: a stand-in replacement for the app's unreachable PHP web service, for tests and local runs.
 * Plain JDK (com.sun.net.httpserver), state in memory, started from data.txt. Answers every call of
 * the app's web service on HTTP 127.0.0.1:80 and HTTPS 127.0.0.1:443, routing by path (any host).
 * In a test JVM call Backend.startOnce(); as its own process: java stubs/backend/webservice/Backend.java
 * System properties: backend.keystore (PKCS12, password changeit), backend.data, backend.log.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {
    private static final String WS = "/webservice-andr/web-service-andr-";
    private static final String[] USER_FIELDS = {"user_id", "user_name", "user_email", "user_phone", "user_pass", "user_city", "user_img", "user_status"};

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<String[]> friends = new ArrayList<>();   // fr_id, email a, email b, fr_type
    private final List<String[]> requests = new ArrayList<>();  // rq_id, sender email, receiver email
    private final Map<String, String[]> positions = new HashMap<>(); // email -> lat, long, time
    private final List<Map<String, String>> apps = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** A refused form call: answered with HTTP 409 and its reason, so the app's ServiceHandler sees a failed call. */
    private record Refusal(String text) {}

    /** Starts the servers once per JVM (guarded by a System property, since Robolectric loads classes in several loaders). */
    public static synchronized void startOnce() {
        if (System.getProperty("backend.started") != null) return;
        System.setProperty("backend.started", "true");
        try {
            Backend backend = new Backend();
            backend.load(Paths.get(System.getProperty("backend.data", "stubs/backend/webservice/data.txt")));
            var executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", backend);
            http.setExecutor(executor);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", backend);
            https.setExecutor(executor);
            http.start();
            https.start();
        } catch (Exception e) {
            throw new RuntimeException("backend replacement failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.err.println("backend replacement listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS"); // no provider name: Conscrypt may come first under Robolectric
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void load(Path file) throws Exception {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": {
                    Map<String, String> u = new LinkedHashMap<>();
                    for (int i = 0; i < USER_FIELDS.length; i++) u.put(USER_FIELDS[i], f[i + 1]);
                    users.add(u);
                    break;
                }
                case "friend": friends.add(new String[]{f[1], f[2], f[3], f[4]}); break;
                case "request": requests.add(new String[]{f[1], f[2], f[3]}); break;
                case "pos": positions.put(f[1], new String[]{f[2], f[3], f[4]}); break;
                case "app": apps.add(post("ap_name", f[1], "ap_image", f[2], "ap_url", f[3])); break;
                default: throw new IllegalArgumentException("bad data line: " + line);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("/pro/images/")) {
                byte[] img;
                synchronized (this) { img = images.get(path.substring("/pro/images/".length())); }
                if (img == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", img);
                return;
            }
            Object answer;
            synchronized (this) {
                if (path.equals("/AndroidApp/web-service-andr-applist.php")) answer = apps;
                else if (path.startsWith(WS) && path.endsWith(".php")) answer = call(path.substring(WS.length(), path.length() - 4), p);
                else answer = null;
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Refusal) {
                send(ex, 409, "text/plain; charset=UTF-8", ((Refusal) answer).text().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(ex, 200, "text/plain; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                @SuppressWarnings("unchecked") List<Map<String, String>> posts = (List<Map<String, String>>) answer;
                send(ex, 200, "text/xml; charset=UTF-8", xml(posts).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One web-service call: a List of posts (XML answer), a String (text answer), a Refusal or null (unknown path). */
    private Object call(String part, Map<String, String> p) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        switch (part) {
            case "login": {
                Map<String, String> u = user(p.get("cstemail"));
                if (u != null && u.get("user_pass").equals(p.get("cstpwd"))) out.add(new LinkedHashMap<>(u));
                return out;
            }
            case "viewProfile": {
                Map<String, String> u = user(p.get("custid"));
                if (u != null) out.add(new LinkedHashMap<>(u));
                return out;
            }
            case "customerReg": {
                if (user(p.get("cstemail")) != null) return new Refusal("Email already registered");
                users.add(post("user_id", next(users.stream().map(u -> u.get("user_id")).toList()), "user_name", p.getOrDefault("cstname", ""),
                        "user_email", p.getOrDefault("cstemail", ""), "user_phone", p.getOrDefault("cstphone", ""),
                        "user_pass", p.getOrDefault("cstpwd", ""), "user_city", p.getOrDefault("cstcity", ""),
                        "user_img", "", "user_status", "1"));
                return "Registration successful";
            }
            case "forgotPassword": {
                Map<String, String> u = user(p.get("cstemail"));
                if (u == null) return new Refusal("Email not registered");
                String mail = "to=" + u.get("user_email") + " subject=Your password password=" + u.get("user_pass");
                System.err.println("backend mail: " + mail);
                Path log = Paths.get(System.getProperty("backend.log", "target/backend/mail.log"));
                if (log.toAbsolutePath().getParent() != null) Files.createDirectories(log.toAbsolutePath().getParent());
                Files.write(log, (mail + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return "Password sent to your email";
            }
            case "updatecustomer": {
                Map<String, String> u = null;
                for (Map<String, String> x : users) if (x.get("user_id").equals(p.get("cstid"))) u = x;
                if (u == null) return new Refusal("User not found");
                String oldEmail = u.get("user_email"), newEmail = p.getOrDefault("cstemail", oldEmail);
                if (user(newEmail) != null && user(newEmail) != u) return new Refusal("Email already registered");
                u.put("user_name", p.getOrDefault("cstname", u.get("user_name")));
                u.put("user_email", newEmail);
                u.put("user_phone", p.getOrDefault("cstphone", u.get("user_phone")));
                u.put("user_city", p.getOrDefault("cstcity", u.get("user_city")));
                if (!oldEmail.equals(newEmail)) { // keep links to this user
                    for (String[] f : friends) for (int i = 1; i <= 2; i++) if (f[i].equals(oldEmail)) f[i] = newEmail;
                    for (String[] r : requests) for (int i = 1; i <= 2; i++) if (r[i].equals(oldEmail)) r[i] = newEmail;
                    if (positions.containsKey(oldEmail)) positions.put(newEmail, positions.remove(oldEmail));
                }
                return "Profile updated";
            }
            case "updatepassword": {
                Map<String, String> u = user(p.get("csteml"));
                if (u == null) return new Refusal("User not found");
                u.put("user_pass", p.getOrDefault("newpass", ""));
                return "Password changed";
            }
            case "uploadimage": {
                Map<String, String> u = user(p.get("cstemail"));
                if (u == null) return "User not found";
                byte[] png = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
                String name = u.get("user_id") + "_" + (images.size() + 1) + ".png";
                images.put(name, png);
                u.put("user_img", name);
                return "Image uploaded successfully";
            }
            case "friendsearch": {
                String caller = p.getOrDefault("usereml", ""), in = p.getOrDefault("userinput", "").toLowerCase(Locale.ROOT);
                for (Map<String, String> u : users) {
                    if (u.get("user_email").equalsIgnoreCase(caller)) continue;
                    if (u.get("user_name").toLowerCase(Locale.ROOT).contains(in) || u.get("user_email").toLowerCase(Locale.ROOT).contains(in))
                        out.add(post("user_name", u.get("user_name"), "user_email", u.get("user_email"), "user_city", u.get("user_city"), "user_img", u.get("user_img")));
                }
                return out;
            }
            case "friendrequest": {
                String from = p.get("usreml"), to = p.get("fndeml");
                if (user(from) == null || user(to) == null) return new Refusal("User not found");
                if (request(from, to) != null) return new Refusal("Friend request already sent");
                requests.add(new String[]{next(requests.stream().map(r -> r[0]).toList()), from, to});
                return "Friend request sent";
            }
            case "friendrequestlist": {
                for (String[] r : requests) {
                    Map<String, String> s = user(r[1]);
                    if (s == null || !r[2].equals(p.get("usereml"))) continue;
                    out.add(post("rq_id", r[0], "user_name", s.get("user_name"), "user_email", s.get("user_email"), "user_phone", s.get("user_phone"),
                            "user_city", s.get("user_city"), "user_img", s.get("user_img"), "rq_fnd_eml", r[2]));
                }
                return out;
            }
            case "friendsrequestaccept": {
                String from = p.get("usreml"), to = p.get("fndeml");
                String[] r = request(from, to);
                if (r == null) return "No such friend request";
                requests.remove(r);
                friends.add(new String[]{next(friends.stream().map(f -> f[0]).toList()), from, to, p.getOrDefault("type", "Friends")});
                return "Friend request accepted";
            }
            case "friendrequestdecline": {
                String[] r = request(p.get("fndeml"), p.get("usreml"));
                if (r == null) return new Refusal("No such friend request");
                requests.remove(r);
                return "Friend request declined";
            }
            case "unfriend": {
                String a = p.get("usreml"), b = p.get("fndeml");
                boolean gone = friends.removeIf(f -> (f[1].equals(a) && f[2].equals(b)) || (f[1].equals(b) && f[2].equals(a)));
                return gone ? "Unfriended" : new Refusal("Not friends");
            }
            case "friendlist": {
                String me = p.getOrDefault("usereml", "");
                for (String[] f : friends) {
                    Map<String, String> o = f[1].equals(me) ? user(f[2]) : f[2].equals(me) ? user(f[1]) : null;
                    if (o == null) continue;
                    out.add(post("fr_id", f[0], "user_name", o.get("user_name"), "user_email", o.get("user_email"), "user_city", o.get("user_city"),
                            "user_phone", o.get("user_phone"), "user_img", o.get("user_img"), "fr_usr_eml", me, "fr_type", f[3]));
                }
                return out;
            }
            case "GetLocation": {
                String[] pos = positions.get(p.getOrDefault("custid", ""));
                if (pos != null) out.add(post("pos_lat", pos[0], "pos_long", pos[1], "pos_time", pos[2]));
                return out;
            }
            case "locator": {
                String me = p.getOrDefault("custid", "");
                for (String[] f : friends) {
                    String other = f[1].equals(me) ? f[2] : f[2].equals(me) ? f[1] : null;
                    String[] pos = other == null ? null : positions.get(other);
                    if (pos != null && user(other) != null)
                        out.add(post("user_name", user(other).get("user_name"), "pos_lat", pos[0], "pos_long", pos[1], "pos_time", pos[2]));
                }
                return out;
            }
            default:
                return null;
        }
    }

    private Map<String, String> user(String email) {
        for (Map<String, String> u : users) if (u.get("user_email").equalsIgnoreCase(email == null ? "" : email)) return u;
        return null;
    }

    private static String next(List<String> ids) { // max + 1
        return String.valueOf(ids.stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
    }

    private String[] request(String from, String to) {
        for (String[] r : requests) if (r[1].equals(from) && r[2].equals(to)) return r;
        return null;
    }

    private static Map<String, String> post(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String xml(List<Map<String, String>> posts) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><posts>");
        for (Map<String, String> post : posts) {
            sb.append("<post>");
            for (Map.Entry<String, String> e : post.entrySet())
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            sb.append("</post>");
        }
        return sb.append("</posts>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
