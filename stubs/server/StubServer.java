// Part of the project's stub server (a stand-in for the backend, for runs and tests).
// Starts the HTTP server on 127.0.0.1, parses form and multipart requests, routes on the path
// and writes JSON replies. The data lives in memory in the modules (Users, Directory, Content,
// Listings, Payments) and is seeded from seed.tsv beside this file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final int PAGE_SIZE = 10;
    static final String SEED = "seed.tsv";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    final Images images = new Images();
    private volatile PaymentGateway gateway = PaymentGateway.UNPAID;

    Users users;
    Directory directory;
    Content content;
    Listings ads, markets;
    Payments payments;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON: an HTML page, an image or an error. */
    record Raw(int status, String type, byte[] body) {
        static Raw html(String page) {
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Raw error(int status, String text) {
            return new Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: path, params (form, multipart text parts and query, keys case-insensitive) and files. */
    static final class Req {
        final String method, path;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return p.containsKey(key);
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(digits(get(key)));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private StubServer(int port) throws IOException {
        routes.put("User", r -> users.user(r));
        routes.put("SendSms", r -> users.sendSms(r));
        routes.put("Install", r -> users.install(r));
        routes.put("Version", r -> content.version());
        routes.put("Tabligh", r -> content.tabligh(r));
        routes.put("118", r -> directory.search(r));
        routes.put("Ghabz", r -> directory.ghabz(r));
        routes.put("GetText", r -> content.text(r));
        routes.put("NewsList", r -> content.news());
        routes.put("Amar", r -> content.amar());
        routes.put("RegMessage", r -> content.regMessage(r));
        routes.put("ErrorReport", r -> content.errorReport(r));
        routes.put("Notification", r -> content.notification(r));
        routes.put("AdsTariff", r -> content.tariff(r));
        routes.put("Agahi", r -> ads.item(r));
        routes.put("AgahiList", r -> ads.list(r));
        routes.put("AgahiFav", r -> ads.fav(r));
        routes.put("AgahiGallery", r -> ads.gallery(r));
        routes.put("Market", r -> markets.item(r));
        routes.put("MarketList", r -> markets.list(r));
        routes.put("MarketFav", r -> markets.fav(r));
        routes.put("MarketScore", r -> markets.score(r));
        routes.put("MarketGallery", r -> markets.gallery(r));
        routes.put("PaymentList", r -> payments.list(r));
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- public API used by the launcher and the tests ----

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8118);
        System.out.println("stub server: " + s.url());
    }

    /** Starts a server on 127.0.0.1 at the port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base address, ending in a slash, e.g. "http://127.0.0.1:8118/". */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops all stored state (users, listings, uploads, orders, messages...) and reloads the seed data. */
    public synchronized void reset() {
        images.clearUploads();
        users = new Users(this);
        directory = new Directory(this);
        content = new Content(this);
        ads = new Listings(this, false);
        markets = new Listings(this, true);
        payments = new Payments(this);
        for (String line : seedLines()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cols = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cols.length; i++) {
                int eq = cols[i].indexOf('=');
                if (eq > 0) row.put(cols[i].substring(0, eq).trim(), cols[i].substring(eq + 1).trim());
            }
            switch (cols[0].trim()) {
                case "user" -> users.seed(row);
                case "dir" -> directory.seedEntry(row);
                case "bill" -> directory.seedBill(row);
                case "agahi" -> ads.seed(row);
                case "market" -> markets.seed(row);
                default -> content.seed(cols[0].trim(), row);
            }
        }
    }

    /** The last SMS text sent to the number through /Act/SendSms, or null. */
    public synchronized String lastSms(String number) {
        return users.sms.get(digits(number));
    }

    /** The last SMS text sent to each number through /Act/SendSms. */
    public synchronized Map<String, String> smsSent() {
        return new HashMap<>(users.sms);
    }

    /** Replaces the payment gateway (null restores the default one, which never pays). */
    public void setPaymentGateway(PaymentGateway g) {
        gateway = g == null ? PaymentGateway.UNPAID : g;
    }

    PaymentGateway gateway() {
        return gateway;
    }

    /** Approves a waiting business ("market") or ad ("agahi"); false when there is no such item. */
    public synchronized boolean approve(String kind, int id) {
        Listings l = "market".equals(kind) ? markets : "agahi".equals(kind) ? ads : null;
        return l != null && l.approve(id, -1);
    }

    /** Stored wrong-information reports (keys mobile, type, id, title, body, date). */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(content.reports);
    }

    /** Stored feedback messages (keys p1..p5: name, email, mobile, comment, IMEI). */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(content.messages);
    }

    /** The visits counted for a banner ("banner") or a notification ("notification") by id, or -1 when there is none. */
    public synchronized int visits(String kind, int id) {
        return content.visits(kind, id);
    }

    /** A user's stored fields as /Act/User load returns them (plus Mobile, Imei, Online), or null. */
    public synchronized Map<String, Object> user(String mobile) {
        return users.inspect(digits(mobile));
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) {
        try {
            Object reply;
            try {
                reply = route(ex);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Raw.error(500, "error: " + e);
            }
            send(ex, reply);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/img/")) {
            Images.Img img = images.get(path.substring(5));
            return img == null ? Raw.error(404, "no such image") : new Raw(200, img.type(), img.data());
        }
        Req r = request(ex, method, path);
        synchronized (this) {
            if (path.startsWith("/Act/")) {
                Handler h = routes.get(path.substring(5));
                if (h == null) return Raw.error(404, "unknown endpoint");
                if (!method.equals("POST")) return Raw.error(405, "POST only");
                return h.handle(r);
            }
            if (path.equals("/Payment") || path.startsWith("/Payment/")) return payments.page(r);
            if (path.startsWith("/news/") || path.equals("/download")) return content.page(r);
            if (path.equals("/stub/approve")) return approve(r);
            if (path.equals("/")) return Raw.html("<html><body>stub server</body></html>");
        }
        return Raw.error(404, "not found");
    }

    /** GET or POST /stub/approve?kind=market|agahi&id=N[&hot=RANK]: approves (and, with hot, makes a business hot). */
    private Object approve(Req r) {
        Listings l = r.get("kind").equals("market") ? markets : r.get("kind").equals("agahi") ? ads : null;
        int id = r.num("id", 0);
        if (l == null || !l.approve(id, r.has("hot") ? r.num("hot", 1) : -1))
            return new Raw(404, "application/json; charset=utf-8",
                    Json.write(Json.fail("آیتم یافت نشد")).getBytes(StandardCharsets.UTF_8));
        return Json.obj("Result", "ok", "Message", "تایید شد", "ID", id);
    }

    private static void send(HttpExchange ex, Object reply) throws IOException {
        Raw raw = reply instanceof Raw x ? x
                : new Raw(200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(raw.status(), head ? -1 : raw.body().length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body());
            }
        }
    }

    private static Req request(HttpExchange ex, String method, String path) throws IOException {
        Req r = new Req(method, path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String s, Req r) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // e.g. a stray '%' in an unencoded query
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = PART_NAME.matcher(head);
                if (name.find()) {
                    if (PART_FILE.matcher(head).find()) r.files.put(name.group(1), data);
                    else r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- seed file ----

    /** The seed file, which the build puts on the class path beside this class. */
    private static List<String> seedLines() {
        try (InputStream in = StubServer.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException("stub server: " + SEED + " not found");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- small helpers shared by the modules ----

    /** An absolute URL for a path served here ("img/x.png" → "http://127.0.0.1:port/img/x.png"); "" stays "". */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Text for matching: Arabic letters and digits as Persian/ASCII, one space between words, lower case. */
    static String norm(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == 'ي' || c == 'ى') c = 'ی';
            else if (c == 'ك') c = 'ک';
            else if (c == '\u200c') c = ' ';
            else if (c >= '۰' && c <= '۹') c = (char) ('0' + c - '۰');
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + c - '٠');
            sb.append(c);
        }
        return sb.toString().trim().replaceAll("\\s+", " ").toLowerCase();
    }

    static String digits(String s) {
        return norm(s).replaceAll("[^0-9]", "");
    }

    static boolean validMobile(String mobile) {
        return mobile.matches("09[0-9]{9}");
    }

    /** True when the filter is empty or one of the app's "all cities" entries, or equals the city. */
    static boolean sameCity(String filter, String city) {
        String f = norm(filter);
        return f.isEmpty() || f.equals("همه شهرها") || f.equals("انتخاب شهر") || f.equals(norm(city));
    }

    /** Page `page` (1-based, 10 items) of a list. */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String today() {
        return jalali(LocalDate.now());
    }

    /** A Gregorian date as a Persian (solar hijri) date text, e.g. 2024-03-20 → "1403/01/01". */
    static String jalali(LocalDate d) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }
}
