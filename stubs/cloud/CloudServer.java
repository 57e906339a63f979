/*
 * Stand-in for the servers the app talks to, which can't be had here:
 *  - the vendor's cloud, which the code reaches as server.example, scale-server.example and scale-cloud.example,
 *    all under /register/ (accounts, family members, measurements, bound scales, app info, feedback, password reset),
 *    and vendor.example, the user agreement and privacy policy pages;
 *  - the Fitbit Web API as Fitbit's public documentation gives it: the authorize page at www.fitbit.com and, at
 *    api.fitbit.com, oauth2/token, oauth2/revoke, 1.1/oauth2/introspect and logging weight and body fat.
 * One program, JDK only: java stubs/cloud/CloudServer.java [state-dir]
 * It serves HTTPS on 127.0.0.1:443 (-Dcloud.port) with stubs/cloud/server.p12 (-Dcloud.keystore), whose certificate
 * res/raw/http_cer and stubs/cloud/truststore.jks hold; stubs/cloud/hosts points the names at this machine.
 * State lives in memory and, when a state dir is given, in <state-dir>/cloud.json. Mail is not sent: the reset code
 * is printed to this log and kept in an outbox. The vendor's back office: POST /register/admin/app (did, packageName,
 * aboutUs, startPage, status), which getAppInfo and getEncryptStatus answer from; GET /register/admin/outbox and
 * /register/admin/feedback (emailaddress) list the mail sent to an address and the feedback it sent.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {
    static final Set<String> VENDOR_HOSTS = Set.of("server.example", "scale-server.example", "scale-cloud.example");
    static final Set<String> FITBIT_SCOPES = Set.of("activity", "cardio_fitness", "electrocardiogram", "heartrate",
            "irregular_rhythm_notifications", "location", "nutrition", "oxygen_saturation", "profile",
            "respiratory_rate", "settings", "sleep", "social", "temperature", "weight");
    static final SecureRandom RND = new SecureRandom();
    /** vendor.example's pages by raw path: title and text. */
    static final Map<String, String[]> PAGES = Map.of(
            "/agreement/Agreement.html", new String[]{"User Agreement", "The terms on which the app and its cloud service are offered."},
            "/agreement/PRIVACY%20POLICY%20.html", new String[]{"Privacy Policy", "What the app and its cloud service keep about you, and what for."});

    static Map<String, Object> st;
    static Path stateFile;
    static String lastSync = "";

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            Files.createDirectories(Path.of(args[0]));
            stateFile = Path.of(args[0], "cloud.json");
        }
        st = stateFile != null && Files.exists(stateFile)
                ? obj(new Json(Files.readString(stateFile)).value()) : new LinkedHashMap<>();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cloud.keystore", "stubs/cloud/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.getInteger("cloud.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", CloudServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("cloud stand-in on https://127.0.0.1:" + port + (stateFile != null ? ", state " + stateFile : ", state in memory"));
    }

    // ---------------------------------------------------------------- plumbing

    /** One request: what it asked for, and what is answered. */
    static class Req {
        HttpExchange ex;
        String host, path, method;
        Map<String, String> p = new LinkedHashMap<>();
        int status = 200;
        String type = "text/plain; charset=UTF-8", body = "", location;

        String p(String k) { return p.get(k); }

        void text(String s) { body = s; }

        void json(int status, Object o) { this.status = status; type = "application/json; charset=UTF-8"; body = Json.write(o); }
    }

    static void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            r.path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.p);
            byte[] in = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (in.length > 0 && ct.startsWith("application/x-www-form-urlencoded")) {
                Charset cs = ct.matches("(?i).*charset=.*") ? Charset.forName(ct.replaceFirst("(?i).*charset=\\s*([^;\\s]+).*", "$1"))
                        : StandardCharsets.UTF_8;
                parseForm(new String(in, StandardCharsets.ISO_8859_1), cs, r.p);
            }
            synchronized (CloudServer.class) {
                if (VENDOR_HOSTS.contains(r.host) && r.path.startsWith("/register/")) {
                    vendor(r, r.path.substring("/register/".length()).replaceFirst("/$", ""));
                } else if (r.host.equals("www.fitbit.com") || r.host.equals("api.fitbit.com")) {
                    fitbit(r);
                } else if (r.host.equals("vendor.example") && PAGES.containsKey(r.path)) {
                    String[] page = PAGES.get(r.path);
                    r.type = "text/html; charset=UTF-8";
                    r.text("<!DOCTYPE html><html><head><title>" + page[0] + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>");
                } else {
                    r.status = 404;
                    r.text("no such page");
                }
                if (!r.method.equals("GET")) save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            r.type = "text/plain; charset=UTF-8";
            r.text("server error");
        }
        log(r.method + " " + r.host + r.path + " " + r.p.keySet() + " -> " + r.status
                + " " + (r.body.length() > 200 ? r.body.substring(0, 200) + "..." : r.body));
        byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    static void save() throws IOException {
        if (stateFile == null) return;
        Path tmp = stateFile.resolveSibling("cloud.json.tmp");
        Files.writeString(tmp, Json.write(st));
        Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s);
        System.out.flush();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> arr(Object o) { return (List<Object>) o; }

    /** The map under key k of m, made when missing. */
    static Map<String, Object> sub(Map<String, Object> m, String k) { return obj(m.computeIfAbsent(k, x -> new LinkedHashMap<>())); }

    static List<Object> list(Map<String, Object> m, String k) { return arr(m.computeIfAbsent(k, x -> new ArrayList<>())); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- the vendor's cloud

    static Map<String, Object> account(String email) {
        return empty(email) ? null : obj(sub(st, "accounts").get(email.trim().toLowerCase()));
    }

    static void vendor(Req r, String ep) throws Exception {
        String email = r.p("emailaddress") != null ? r.p("emailaddress") : r.p("emailAddress");
        Map<String, Object> acc = account(email);
        switch (ep) {
            case "userinfo/register": {
                String pwd = r.p("passWord");
                if (empty(email) || empty(pwd)) { r.status = 400; r.text("-1"); return; }
                if (acc != null) { r.text("0"); return; }
                sub(st, "accounts").put(email.trim().toLowerCase(), map("email", email.trim(), "password", pwd,
                        "created", now(), "users", new LinkedHashMap<>(), "data", new ArrayList<>(), "devices", new LinkedHashMap<>()));
                r.text("1");
                return;
            }
            case "userinfo/login":
                if (empty(email) || r.p("password") == null) { r.status = 400; r.text("error"); return; }
                r.text(acc == null ? "notreg" : acc.get("password").equals(r.p("password")) ? "success" : "failed");
                return;
            case "userinfo/thirdLogin":
            case "userinfo/modify":
            case "weightbind/queryBind":
                // a third-party login vouches for the address; modify and queryBind only confirm the account
                r.text(acc == null ? "notreg" : "success");
                return;
            case "api/v2/user/sendEmailByForgetPassword": {
                if (acc == null) { r.json(200, map("code", 404, "msg", "account not registered")); return; }
                String code = String.format("%06d", RND.nextInt(1000000));
                acc.put("resetCode", code);
                acc.put("resetUntil", System.currentTimeMillis() + 30 * 60 * 1000L);
                String mail = "your password reset code is " + code;
                list(st, "outbox").add(map("time", now(), "to", acc.get("email"), "text", mail));
                log("MAIL to " + acc.get("email") + ": " + mail);
                r.json(200, map("code", 200, "msg", "mail sent"));
                return;
            }
            case "api/v2/user/resetPassword": {
                if (acc == null) { r.json(200, map("code", 404, "msg", "account not registered")); return; }
                if (empty(r.p("password"))) { r.json(200, map("code", 400, "msg", "password missing")); return; }
                Object code = acc.get("resetCode");
                if (code == null || !code.equals(r.p("code"))) { r.json(200, map("code", 401, "msg", "wrong code")); return; }
                acc.remove("resetCode");
                if (num(acc.remove("resetUntil")) < System.currentTimeMillis()) { r.json(200, map("code", 410, "msg", "code expired")); return; }
                acc.put("password", r.p("password"));
                r.json(200, map("code", 200, "msg", "password reset"));
                return;
            }
            case "api/v2/user/feedback":
                if (empty(email) || empty(r.p("content"))) { r.json(200, map("code", 400, "msg", "emailaddress and content needed")); return; }
                list(st, "feedback").add(map("time", now(), "emailaddress", email, "content", r.p("content"),
                        "appVersion", r.p("appVersion"), "systemVersion", r.p("systemVersion"), "phoneType", r.p("phoneType"),
                        "packageName", r.p("packageName"), "did", r.p("did")));
                log("FEEDBACK from " + email + ": " + r.p("content"));
                r.json(200, map("code", 200, "msg", "thanks"));
                return;
            case "api/v2/user/active":
            case "api/v2/user/addUserCompanyRelation":
            case "weightuser/pushBTInfo": {
                if (acc == null) { r.json(200, map("code", 404, "msg", "account not registered")); return; }
                if (ep.endsWith("pushBTInfo") && empty(r.p("btName"))) { r.json(200, map("code", 400, "msg", "btName needed")); return; }
                String what = ep.substring(ep.lastIndexOf('/') + 1);
                Map<String, Object> rec = new LinkedHashMap<>(r.p);
                rec.put("time", now());
                list(acc, what).add(rec);
                r.json(200, map("code", 200, "msg", "ok"));
                return;
            }
            case "admin/app": {
                if (empty(r.p("did"))) { r.json(200, map("code", 400, "msg", "did needed")); return; }
                sub(st, "apps").put(r.p("did"), map("packageName", r.p("packageName"), "aboutUs", str(r.p("aboutUs")),
                        "startPage", str(r.p("startPage")), "status", (int) num(r.p("status"))));
                r.json(200, map("code", 200, "msg", "ok"));
                return;
            }
            case "admin/outbox":
            case "admin/feedback": {
                // the back office's view of the mail sent to an address, or of the feedback from it
                List<Object> out = new ArrayList<>();
                for (Object o : list(st, ep.substring(6))) if (str(email).equalsIgnoreCase(str(obj(o).get(ep.endsWith("outbox") ? "to" : "emailaddress")))) out.add(o);
                r.json(200, map("code", 200, "data", out));
                return;
            }
            case "api/v2/user/getAppInfo":
            case "api/v2/user/getEncryptStatus": {
                Map<String, Object> app = obj(sub(st, "apps").get(str(r.p("did"))));
                if (app != null && !empty((String) app.get("packageName")) && !app.get("packageName").equals(r.p("packageName"))) app = null;
                if (ep.endsWith("getEncryptStatus")) {
                    r.json(200, map("code", 200, "status", app == null ? 0 : (int) num(app.get("status"))));
                } else if (app == null) {
                    r.json(200, map("code", 404, "msg", "no app for this did"));
                } else {
                    r.json(200, map("code", 200, "data", map("aboutUs", app.get("aboutUs"), "startPage", app.get("startPage"))));
                }
                return;
            }
            default:
        }
        // the rest keeps data of a registered account
        if (acc == null) {
            if (ep.startsWith("device/")) r.json(200, map("code", 404, "msg", "account not registered"));
            else { r.status = 404; r.text("notreg"); }
            return;
        }
        switch (ep) {
            case "weightuser/getWeiUserList": {
                // the posted users are kept where they are newer than the cloud's; the answer is every user of the account
                Map<String, Object> users = sub(acc, "users");
                for (Object o : arr(new Json(str(r.p("list"))).value())) {
                    Map<String, Object> u = obj(o);
                    String name = str(u.get("username"));
                    if (name.isEmpty()) continue;
                    Map<String, Object> old = obj(users.get(name));
                    if (old != null && num(old.get("updated_time")) > num(u.get("updated_time"))) continue;
                    users.put(name, map("username", name, "sex", (long) num(u.get("sex")), "birthday", str(u.get("birthday")),
                            "photo", str(u.get("photo")), "emailaddress", acc.get("email"), "height", str(u.get("height")),
                            "weight", str(u.get("weight")), "target", num(u.get("target")), "weightUnit", (long) num(u.get("weightUnit")),
                            "tmpUnit", (long) num(u.get("tmpUnit")), "updated_time", str(u.get("updated_time"))));
                }
                r.type = "application/json; charset=UTF-8";
                r.text(Json.write(new ArrayList<>(users.values())));
                return;
            }
            case "weightuser/deleteInfo": {
                boolean had = sub(acc, "users").remove(str(r.p("username"))) != null;
                had |= list(acc, "data").removeIf(d -> obj(d).get("username").equals(r.p("username")));
                r.text(had ? "success" : "none");
                return;
            }
            case "weightdata/insertList": {
                // each measurement is kept under its user, date and time, stamped with this upload's sync time
                String time = syncTime();
                List<Object> data = list(acc, "data");
                for (Object o : arr(new Json(str(r.p("list"))).value())) {
                    Map<String, Object> d = obj(o), m = new LinkedHashMap<>();
                    m.put("username", str(d.get("username")));
                    m.put("date", str(d.get("date")));
                    m.put("time", str(d.get("time")));
                    for (String k : new String[]{"weight", "bmi", "bfr", "sfr", "uvi", "rom", "bmr", "bm", "vwc", "pp"}) m.put(k, num(d.get(k)));
                    for (String k : new String[]{"height", "bodyage", "adc", "weekName", "weekSerial"}) m.put(k, Math.round(num(d.get(k))));
                    m.put("createdtime", time);
                    data.removeIf(x -> obj(x).get("username").equals(m.get("username")) && obj(x).get("date").equals(m.get("date"))
                            && obj(x).get("time").equals(m.get("time")));
                    data.add(m);
                }
                r.text(time);
                return;
            }
            case "weightdata/selectDatas": {
                // the user's measurements from syncs the asker does not hold yet
                Set<String> have = new HashSet<>(List.of(str(r.p("time")).split(",")));
                List<Object> out = new ArrayList<>();
                for (Object o : list(acc, "data")) {
                    Map<String, Object> d = obj(o);
                    if (d.get("username").equals(r.p("username")) && !have.contains(str(d.get("createdtime")))) out.add(d);
                }
                out.sort((a, b) -> (obj(a).get("date") + " " + obj(a).get("time")).compareTo(obj(b).get("date") + " " + obj(b).get("time")));
                r.type = "application/json; charset=UTF-8";
                r.text(Json.write(out));
                return;
            }
            case "weightdata/deleteSingleData":
                r.text(list(acc, "data").removeIf(x -> obj(x).get("username").equals(r.p("username"))
                        && obj(x).get("date").equals(r.p("date")) && obj(x).get("time").equals(r.p("time"))) ? "success" : "none");
                return;
            case "device/bind": {
                String mac = r.p("macAddress");
                if (empty(mac)) { r.json(200, map("code", 400, "msg", "macAddress needed")); return; }
                sub(acc, "devices").put(mac.toUpperCase(), map("emailAddress", acc.get("email"), "macAddress", mac,
                        "remarkName", str(r.p("remarkName")), "btName", str(r.p("btName")), "type", (long) num(r.p("type")),
                        "model", (long) num(r.p("model")), "bindTime", now()));
                r.json(200, map("code", 200, "msg", "bound"));
                return;
            }
            case "device/unBind":
                if (sub(acc, "devices").remove(str(r.p("macAddress")).toUpperCase()) == null) r.json(200, map("code", 404, "msg", "not bound"));
                else r.json(200, map("code", 200, "msg", "unbound"));
                return;
            case "device/bindList":
                r.json(200, map("code", 200, "data", new ArrayList<>(sub(acc, "devices").values())));
                return;
            default:
                r.status = 404;
                r.text("no such endpoint");
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** The time of a sync, yyyyMMddHHmmss, later than any given before. */
    static String syncTime() {
        String t = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (t.compareTo(lastSync) <= 0) t = String.valueOf(Long.parseLong(lastSync) + 1);
        return lastSync = t;
    }

    // ---------------------------------------------------------------- Fitbit Web API

    static void fitbitError(Req r, int status, String type, String msg) {
        r.json(status, map("errors", List.of(map("errorType", type, "message", msg)), "success", false));
    }

    /** The grant of the Bearer token, or null after answering 401. */
    static Map<String, Object> bearer(Req r) {
        String a = r.ex.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> t = a == null || !a.startsWith("Bearer ") ? null : obj(sub(sub(st, "fitbit"), "access").get(a.substring(7).trim()));
        if (t == null) { fitbitError(r, 401, "invalid_token", "Access token invalid: " + a); return null; }
        if (num(t.get("exp")) < System.currentTimeMillis()) { fitbitError(r, 401, "expired_token", "Access token expired"); return null; }
        return t;
    }

    static void fitbit(Req r) throws Exception {
        Map<String, Object> fb = sub(st, "fitbit");
        String path = r.path;
        if (r.host.equals("www.fitbit.com")) {
            if (!path.equals("/oauth2/authorize")) { r.status = 404; r.text("no such page"); return; }
            String uri = r.p("redirect_uri"), client = r.p("client_id");
            if (empty(client) || empty(uri) || !"code".equals(r.p("response_type"))) {
                r.status = 400;
                r.text("The app's request is invalid: client_id, redirect_uri and response_type=code are needed.");
                return;
            }
            String sep = uri.contains("?") ? "&" : "?";
            List<String> scopes = List.of(str(r.p("scope")).trim().split("[\\s+]+"));
            r.status = 302;
            if (!FITBIT_SCOPES.containsAll(scopes)) {
                r.location = uri + sep + "error=invalid_scope&error_description=" + enc("Invalid scope: " + r.p("scope")) + "#_=_";
                return;
            }
            // the person at the browser is signed in at Fitbit as this stand-in's member, and allows the app
            String member = (String) fb.computeIfAbsent("member", k -> hex(3).toUpperCase());
            String code = hex(20);
            sub(fb, "codes").put(code, map("client", client, "redirect_uri", uri, "scope", String.join(" ", scopes),
                    "challenge", r.p("code_challenge"), "method", r.p("code_challenge_method"), "member", member,
                    "until", System.currentTimeMillis() + 10 * 60 * 1000L));
            r.location = uri + sep + "code=" + code + "#_=_";
            r.text("");
            return;
        }
        switch (path) {
            case "/oauth2/token": {
                // the app is a public client: its client_id and a PKCE verifier stand for a secret
                String client = r.p("client_id");
                if (empty(client)) { fitbitError(r, 401, "invalid_client", "client_id required."); return; }
                // Only the authorization_code grant is handled here, so a refresh_token grant is
                // answered with unsupported_grant_type. The Fitbit Web API, unlike this stub,
                // accepts grant_type=refresh_token to renew a token.
                if (!"authorization_code".equals(r.p("grant_type"))) {
                    fitbitError(r, 400, "unsupported_grant_type", "The grant_type is not supported: " + r.p("grant_type"));
                    return;
                }
                Map<String, Object> c = obj(sub(fb, "codes").remove(str(r.p("code"))));
                if (c == null || num(c.get("until")) < System.currentTimeMillis()) { fitbitError(r, 400, "invalid_grant", "Authorization code invalid: " + r.p("code")); return; }
                if (!c.get("client").equals(client)) { fitbitError(r, 401, "invalid_client", "Client id invalid"); return; }
                if (r.p("redirect_uri") != null && !c.get("redirect_uri").equals(r.p("redirect_uri"))) { fitbitError(r, 400, "invalid_request", "Incorrect redirect_uri"); return; }
                Object ch = c.get("challenge");
                if (ch != null) {
                    String v = str(r.p("code_verifier"));
                    String got = "S256".equals(c.get("method")) ? Base64.getUrlEncoder().withoutPadding()
                            .encodeToString(MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.US_ASCII))) : v;
                    if (!got.equals(ch)) { fitbitError(r, 400, "invalid_grant", "Invalid code_verifier"); return; }
                }
                String access = hex(32), member = (String) c.get("member"), scope = (String) c.get("scope");
                long now = System.currentTimeMillis(), seconds = 28800;
                sub(fb, "access").put(access, map("client", client, "member", member, "scope", scope, "iat", now, "exp", now + seconds * 1000));
                // This answer carries no refresh_token, unlike Fitbit's token endpoint, which
                // returns one together with the access token. A client of this stub must go
                // through authorize again once the 28800 seconds (eight hours) have run out.
                r.json(200, map("access_token", access, "expires_in", seconds, "scope", scope, "token_type", "Bearer", "user_id", member));
                return;
            }
            case "/oauth2/revoke": {
                String client = r.p("client_id");
                if (empty(client)) { fitbitError(r, 401, "invalid_client", "client_id required."); return; }
                Map<String, Object> g = obj(sub(fb, "access").get(str(r.p("token"))));
                if (g != null && g.get("client").equals(client)) {
                    // all tokens of this member for this app go
                    String member = (String) g.get("member");
                    sub(fb, "access").values().removeIf(x -> obj(x).get("member").equals(member) && obj(x).get("client").equals(client));
                }
                r.json(200, map());
                return;
            }
            case "/1.1/oauth2/introspect": {
                if (bearer(r) == null) return;
                Map<String, Object> t = obj(sub(fb, "access").get(str(r.p("token"))));
                if (t == null || num(t.get("exp")) < System.currentTimeMillis()) { r.json(200, map("active", false)); return; }
                StringBuilder sc = new StringBuilder();
                for (String s : str(t.get("scope")).split(" ")) sc.append(sc.length() == 0 ? "{" : ", ").append(s.toUpperCase()).append("=READ_WRITE");
                r.json(200, map("active", true, "scope", sc.append("}").toString(), "client_id", t.get("client"),
                        "user_id", t.get("member"), "token_type", "access_token", "exp", t.get("exp"), "iat", t.get("iat")));
                return;
            }
            default:
        }
        // /1/user/[user-id]/body/log/weight.json and fat.json
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/1/user/([^/]+)/body/log/(weight|fat)\\.json").matcher(path);
        if (!m.matches()) { fitbitError(r, 404, "not_found", "The API you are requesting could not be found."); return; }
        Map<String, Object> t = bearer(r);
        if (t == null) return;
        String member = (String) t.get("member"), what = m.group(2);
        if (!m.group(1).equals("-") && !m.group(1).equals(member)) { fitbitError(r, 403, "insufficient_permissions", "Access to another user's data"); return; }
        if (!List.of(str(t.get("scope")).split(" ")).contains("weight")) {
            fitbitError(r, 403, "insufficient_scope", "This application does not have permission to access weight data.");
            return;
        }
        Map<String, Object> mem = sub(sub(fb, "members"), member);
        if (!r.method.equals("POST")) { fitbitError(r, 405, "method_not_allowed", "Use POST to log"); return; }
        String date = r.p("date"), time = empty(r.p("time")) ? "23:59:59" : r.p("time");
        if (empty(r.p(what)) || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}") || !time.matches("\\d{2}:\\d{2}(:\\d{2})?")) {
            fitbitError(r, 400, "validation", what + " and date (yyyy-MM-dd) are required; time is HH:mm:ss");
            return;
        }
        if (time.length() == 5) time += ":00";
        long logId = (long) num(mem.get("lastLogId")) + 1;
        mem.put("lastLogId", logId);
        // A weight log here holds no bmi, unlike Fitbit, whose weightLog answer also reports the
        // BMI next to the weight.
        Map<String, Object> log = map("date", date, "logId", logId, "source", "API", "time", time, what, num(r.p(what)));
        list(mem, what).add(log);
        r.json(201, map(what + "Log", log));
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader and writer: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = (String) value();
                    ws();
                    i++; // :
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char x = s.charAt(i);
                    if (x == '\\') {
                        x = s.charAt(++i);
                        switch (x) {
                            case 'n': b.append('\n'); break;
                            case 'r': b.append('\r'); break;
                            case 't': b.append('\t'); break;
                            case 'b': b.append('\b'); break;
                            case 'f': b.append('\f'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                            default: b.append(x);
                        }
                    } else b.append(x);
                }
                i++;
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            return w.matches("-?\\d{1,18}") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : obj(o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (int k = 0; k < arr(o).size(); k++) {
                    if (k > 0) b.append(',');
                    write(arr(o).get(k), b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
