// Stand-in for the shop's WordPress/WooCommerce-style REST API that the app calls (the API path below):
// accounts, tokens, one-time codes, cart, coupons, wishlist, checkout, orders, devices and reviews in memory, over
// the catalogue in catalogue.json (see Catalogue); it also serves solid-colour placeholder PNGs for every image URL.
// Usage: java -cp gson.jar:classes shopserver.ShopServer [port, default 8765] [catalogue, default stubs/shop-server/catalogue.json]
// In tests: ShopServer s = new ShopServer(8765); s.start(); ... s.stop(); (each instance starts from the data file afresh)
// The one-time codes it would send by SMS and the passwords it would e-mail are printed to System.out.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static shopserver.Catalogue.first;
import static shopserver.Catalogue.num;
import static shopserver.Catalogue.str;

public class ShopServer implements HttpHandler {
    static final String API = "/wp-json/v1/appino/";
    /** Routes whose error body the app shows as raw text. */
    static final List<String> PLAIN_ERRORS = Arrays.asList("POST process-checkout", "POST user/logout", "GET products/vendors");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;
    private final Catalogue cat;
    private final String base;
    private final List<JsonObject> users = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>(), codes = new HashMap<>(), devices = new HashMap<>(), checkouts = new HashMap<>();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ShopServer(int port) throws IOException {
        this(port, "stubs/shop-server/catalogue.json");
    }

    public ShopServer(int port, String catalogue) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        // links the app opens must pass its web-URL check, which refuses a host name without a dot
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        cat = new Catalogue(catalogue, base);
        for (JsonElement u : cat.data.getAsJsonArray("users")) users.add(account(u.getAsJsonObject()));
        for (JsonElement e : cat.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject(), u = users.get(num(o, "user", 1) - 1);
            order(u, o.getAsJsonArray("items"), u.getAsJsonObject("billing"), u.getAsJsonObject("billing"), str(o, "payment_method", ""),
                    o.getAsJsonArray("shipping_method"), new JsonArray(), System.currentTimeMillis() - num(o, "days_ago", 0) * 86400000L)
                    .addProperty("status", str(o, "status", "pending"));
        }
    }

    public void start() {
        server.start();
        System.out.println("shop server listening on " + base + API);
    }

    public void stop() {
        server.stop(0);
    }

    /** The app options of the data file, which a test may change (e.g. "sms-opt", "checkout_on_app"). */
    public JsonObject options() {
        return cat.data.getAsJsonObject("options");
    }

    /** The whole data file, which a test may change (e.g. empty a home section). */
    public JsonObject data() {
        return cat.data;
    }

    /** The request lines (method and URI) served so far. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Routes (e.g. "GET products", "POST cart/#") that a test has made fail with the given status, as an outage would; 0 drops the connection unanswered, as a lost network does. */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();

    /** The last one-time code "sent by SMS" to a phone number, or null. */
    public synchronized String sentCode(String phone) {
        return codes.containsKey(phone) ? str(codes.get(phone), "code", null) : null;
    }

    /** The device registered under a device id (its token, and user_id when registered with a user's token), or null. */
    public synchronized JsonObject registeredDevice(String deviceId) {
        return devices.get(deviceId);
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/shop-server/catalogue.json").start();
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), route = ex.getRequestMethod() + " " + (path.startsWith(API) ? path.substring(API.length()) : path);
        route = route.replaceAll("/\\d+$", "/#");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (Integer.valueOf(0).equals(failing.get(route))) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            ex.close();
            return;
        }
        try {
            if (failing.containsKey(route)) throw new Fail(failing.get(route), "خطای سرور");
            Object r = serve(ex, route, path.replaceAll("^.*/", ""));
            if (r instanceof byte[]) type = "image/png";
            if (r instanceof String) type = "text/html; charset=utf-8";
            out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : gson.toJson((JsonElement) r)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = e instanceof Fail ? ((Fail) e).code : 400;
            if (code == 400 && !(e instanceof Fail)) e.printStackTrace();
            String message = e instanceof Fail ? e.getMessage() : "درخواست نامعتبر: " + e;
            JsonObject error = status(false, message);
            error.addProperty("msg", message);
            if (PLAIN_ERRORS.contains(route)) type = "text/plain; charset=utf-8";
            out = (PLAIN_ERRORS.contains(route) ? message : gson.toJson(error)).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object serve(HttpExchange ex, String route, String last) throws IOException {
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = body(ex.getRequestBody());
        int id = last.matches("\\d+") ? Integer.parseInt(last) : 0;
        if (route.startsWith("GET /images/")) return png(last);
        switch (route) {
            case "GET /pay": return pay(q);
            case "GET /checkout": return webCheckout(first(q, "code"));
            case "GET last-versions": return cat.data.get("last_versions");
            case "GET app/options": return cat.data.get("options");
            case "GET ads": return cat.data.get("ads");
            case "GET home/sliders": return cat.data.get("sliders");
            case "GET home/special-list": return cat.data.get("special_list");
            case "GET home/category": return cat.data.get("home_categories");
            case "GET home/offers": return products(cat.data.getAsJsonArray("offers"));
            case "GET pages": return pages(null);
            case "GET state": return places(null);
            case "POST iran-cities": return places(first(q, "parent"));
            case "POST payment_gateways": {
                JsonObject r = new JsonObject();
                r.add("gateways", gateways());
                return r;
            }
            case "GET products": return cat.query(q);
            case "GET products/#": {
                JsonObject p = found(cat.product(id));
                cat.view(id);
                return p;
            }
            case "GET products/on-sale/countdown": return cat.countdown(first(q, "page"));
            case "GET products/vendors": return cat.vendors(first(q, "items"));
            case "GET products/comments/#": return cat.comments(num(found(cat.products.get(id)), "id", 0), Integer.parseInt(first(q, "page") == null ? "1" : first(q, "page")));
            case "POST products/comments/#": return comment(auth(ex), id, body);
            case "GET products/categories": return cat.categoryTree();
            case "GET products/categories/#": return cat.category(found(cat.cats.get(id)), true);
            case "GET filters/#": return cat.filters(num(found(cat.cats.get(id)), "term_id", 0));
            case "GET brands": return cat.brandList();
            case "GET brands/popular/#": return cat.popularBrands(num(found(cat.cats.get(id)), "term_id", 0));
            case "POST user/register": return register(body);
            case "POST user/mobile-verification": {
                JsonObject u = verifyCode(str(body, "phone", ""), str(body, "code", ""));
                return signIn(u, "شماره موبایل شما تایید شد");
            }
            case "POST token": return login(body);
            case "POST advance-login": return advanceLogin(body);
            case "POST lost-password": return lostPassword(str(body, "email", ""));
            case "POST reset-password": return changePassword(auth(ex), body);
            case "POST user/logout": return logout(ex, body);
            case "POST device-info": return device(ex, body);
            case "POST user/info": return body == null || body.size() == 0 ? details(auth(ex)) : updateDetails(auth(ex), body);
            case "GET cart": return cart(auth(ex));
            case "POST cart": return addToCart(auth(ex), body.getAsJsonArray("products"));
            case "PUT cart": return setQuantity(auth(ex), first(q, "key"), Integer.parseInt(first(q, "quantity")));
            case "DELETE cart": return setQuantity(auth(ex), first(q, "key"), 0);
            case "POST cart/coupon": return applyCoupon(auth(ex), str(body, "coupon", "").trim());
            case "DELETE cart/coupon": return removeCoupon(auth(ex));
            case "POST shipping_methods": return shippingMethods(auth(ex), body);
            case "POST get/url": return checkoutUrl(auth(ex), body);
            case "POST process-checkout": return processCheckout(auth(ex), body);
            case "GET orders": return userOrders(auth(ex));
            case "GET orders/#": return order(auth(ex), id);
            case "GET wishlist": return wishlist(auth(ex));
            case "POST wishlist": return wish(auth(ex), num(body, "product_id", 0), true);
            case "DELETE wishlist": return wish(auth(ex), Integer.parseInt(first(q, "product_id")), false);
            case "GET wishlist/check/#": return wish(auth(ex), id, null);
            default:
                if (route.startsWith("GET /page/")) return pages(last);
                throw new Fail(404, "مسیر یافت نشد: " + route);
        }
    }

    // ---- plumbing
    static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String k = URLDecoder.decode(kv[0], "UTF-8");
            if (!q.containsKey(k)) q.put(k, new ArrayList<String>());
            q.get(k).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    static JsonObject body(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        String text = new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
    }

    static <T> T found(T o) {
        if (o == null) throw new Fail(404, "یافت نشد");
        return o;
    }

    static JsonObject status(boolean ok, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", ok);
        r.addProperty("message", message);
        return r;
    }

    private String randomHex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    /** A 48x48 PNG of one colour picked from the image name. */
    static byte[] png(String name) throws IOException {
        int w = 48, h = name.hashCode();
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) raw[i] = i % (1 + 3 * w) == 0 ? 0 : (byte) (60 + ((h >> (8 * ((i % (1 + 3 * w) - 1) % 3))) & 0x9f));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- app content
    private JsonArray products(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) if (cat.product(e.getAsInt()) != null) a.add(cat.product(e.getAsInt()));
        return a;
    }

    /** GET pages lists title and link; GET /page/{slug} shows one page. */
    private Object pages(String slug) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.data.getAsJsonArray("pages")) {
            JsonObject p = e.getAsJsonObject(), o = new JsonObject();
            if (str(p, "slug", "").equals(slug)) return "<html><body dir=\"rtl\"><h1>" + str(p, "title", "") + "</h1>" + str(p, "content", "") + "</body></html>";
            o.add("title", p.get("title"));
            o.addProperty("link", base + "/page/" + str(p, "slug", ""));
            a.add(o);
        }
        if (slug != null) throw new Fail(404, "صفحه یافت نشد");
        return a;
    }

    /** The provinces, or the cities of one province. */
    private JsonArray places(String province) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.data.getAsJsonArray("provinces")) {
            JsonObject p = e.getAsJsonObject();
            if (province == null) {
                JsonObject o = p.deepCopy();
                o.remove("cities");
                a.add(o);
            } else if (province.equals(str(p, "slug", ""))) {
                a.addAll(p.getAsJsonArray("cities"));
            }
        }
        return a;
    }

    private String provinceName(String slug) {
        for (JsonElement p : places(null)) if (slug.equals(str(p.getAsJsonObject(), "slug", ""))) return str(p.getAsJsonObject(), "name", "");
        return null;
    }

    private JsonArray gateways() {
        JsonArray a = new JsonArray();
        for (JsonElement g : cat.data.getAsJsonArray("gateways")) if ("yes".equals(str(g.getAsJsonObject(), "enabled", ""))) a.add(g);
        return a;
    }

    // ---- accounts
    private JsonObject account(JsonObject u) {
        JsonObject billing = u.has("billing") ? u.getAsJsonObject("billing") : new JsonObject();
        for (String k : new String[]{"first_name", "last_name", "address_1", "state", "city", "postcode", "phone"}) {
            if (!billing.has(k)) billing.addProperty(k, str(u, k, ""));
        }
        u.add("billing", billing);
        if (!u.has("id")) u.addProperty("id", users.size() + 1);
        for (String k : new String[]{"username", "email", "phone", "password", "first_name", "last_name", "coupon"}) if (!u.has(k)) u.addProperty(k, "");
        if (!u.has("verified")) u.addProperty("verified", true);
        if (!u.has("cart")) u.add("cart", new JsonArray());
        if (!u.has("wishlist")) u.add("wishlist", new JsonObject());
        return u;
    }

    private JsonObject user(String key, String value) {
        for (JsonObject u : users) if (!value.isEmpty() && value.equalsIgnoreCase(str(u, key, ""))) return u;
        return null;
    }

    private static String token(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h == null ? "" : h.replaceFirst("^Bearer", "").trim();
    }

    private JsonObject auth(HttpExchange ex) {
        JsonObject u = tokens.get(token(ex));
        if (u == null) throw new Fail(403, "لطفا دوباره وارد حساب کاربری شوید");
        return u;
    }

    private JsonObject signIn(JsonObject u, String message) {
        u.addProperty("verified", true);
        String token = randomHex(24);
        tokens.put(token, u);
        JsonObject r = status(true, message);
        r.addProperty("token", token);
        return r;
    }

    private boolean smsOptIn() {
        return options().get("sms-opt").getAsBoolean();
    }

    private JsonObject sendCode(String phone, String message) {
        JsonObject c = new JsonObject();
        c.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        c.addProperty("expires", System.currentTimeMillis() + 120000);
        codes.put(phone, c);
        System.out.println("SMS to " + phone + ": your code is " + str(c, "code", ""));
        return status(true, message);
    }

    private JsonObject verifyCode(String phone, String code) {
        JsonObject c = codes.get(phone), u = user("phone", phone);
        if (c == null || u == null || !str(c, "code", "").equals(code) || c.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new Fail(400, "کد وارد شده اشتباه است یا منقضی شده");
        }
        codes.remove(phone);
        return u;
    }

    private JsonObject register(JsonObject b) {
        String email = str(b, "email", "").trim(), phone = str(b, "phone", "").trim(), password = str(b, "password", "");
        if (!email.contains("@") || password.isEmpty() || smsOptIn() && phone.isEmpty()) throw new Fail(400, "ایمیل، رمز عبور و شماره موبایل را درست وارد کنید");
        JsonObject u = user("email", email), byPhone = user("phone", phone);
        if (u == null && byPhone != null && !byPhone.get("verified").getAsBoolean()) u = byPhone;
        if (u != null && u.get("verified").getAsBoolean() || byPhone != null && byPhone != u) throw new Fail(400, "این ایمیل یا شماره موبایل قبلا ثبت شده است");
        if (u == null) {
            u = new JsonObject();
            u.addProperty("username", email.substring(0, email.indexOf('@')) + (user("username", email.substring(0, email.indexOf('@'))) == null ? "" : "" + (users.size() + 1)));
            users.add(account(u));
        }
        u.addProperty("email", email);
        u.addProperty("phone", phone);
        u.getAsJsonObject("billing").addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("verified", false);
        if (smsOptIn()) return sendCode(phone, "کد تایید به شماره " + phone + " پیامک شد");
        return signIn(u, "ثبت نام شما انجام شد");
    }

    private JsonObject login(JsonObject b) {
        String name = str(b, "user", "").trim();
        JsonObject u = user("email", name);
        if (u == null) u = user("username", name);
        if (u == null) u = user("phone", name);
        // WordPress checks a password against its stored hash; this stub keeps and compares
        // passwords as plain text. An empty stored password never matches, so accounts made by
        // phone login cannot log in by password until one is set.
        if (u == null || !str(u, "password", "").equals(str(b, "password", "")) || str(u, "password", "").isEmpty()) throw new Fail(400, "نام کاربری یا رمز عبور اشتباه است");
        if (!u.get("verified").getAsBoolean()) throw new Fail(400, "شماره موبایل شما هنوز تایید نشده است");
        return signIn(u, "خوش آمدید");
    }

    private JsonObject advanceLogin(JsonObject b) {
        String phone = str(b, "phone", "").trim(), code = str(b, "code", "");
        if (!phone.matches("\\+?\\d{10,13}")) throw new Fail(400, "شماره موبایل را درست وارد کنید");
        if (!code.isEmpty()) return signIn(verifyCode(phone, code), "خوش آمدید");
        if (user("phone", phone) == null) {
            JsonObject u = new JsonObject();
            u.addProperty("username", phone);
            u.addProperty("phone", phone);
            u.addProperty("verified", false);
            users.add(account(u));
        }
        return sendCode(phone, "کد ورود به شماره " + phone + " پیامک شد");
    }

    private JsonObject lostPassword(String email) {
        JsonObject u = user("email", email.trim());
        if (u == null) throw new Fail(404, "کاربری با این ایمیل یافت نشد");
        u.addProperty("password", randomHex(4));
        System.out.println("Mail to " + email + ": your new password is " + str(u, "password", ""));
        return passReply("رمز عبور جدید به ایمیل شما فرستاده شد");
    }

    private JsonObject changePassword(JsonObject u, JsonObject b) {
        if (!str(u, "password", "").equals(str(b, "password", ""))) throw new Fail(400, "رمز عبور فعلی اشتباه است");
        if (str(b, "new_password", "").isEmpty()) throw new Fail(400, "رمز عبور جدید را وارد کنید");
        u.addProperty("password", str(b, "new_password", ""));
        return passReply("رمز عبور شما تغییر کرد");
    }

    private static JsonObject passReply(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        r.addProperty("msg", msg);
        return r;
    }

    private JsonObject logout(HttpExchange ex, JsonObject b) {
        JsonObject u = auth(ex), device = devices.get(str(b, "device_id", ""));
        tokens.remove(token(ex));
        if (device != null && num(device, "user_id", 0) == num(u, "id", 0)) device.remove("user_id");
        return status(true, "از حساب کاربری خارج شدید");
    }

    private JsonObject device(HttpExchange ex, JsonObject b) {
        if (str(b, "device_id", "").isEmpty() || str(b, "device_token", "").isEmpty()) throw new Fail(400, "شناسه دستگاه لازم است");
        JsonObject device = b.deepCopy();
        if (ex.getRequestHeaders().containsKey("Authorization")) device.add("user_id", auth(ex).get("id"));
        devices.put(str(b, "device_id", ""), device);
        return status(true, "دستگاه ثبت شد");
    }

    /** An address with its province slug turned into {slug, name}. */
    private JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        String slug = str(a, "state", "");
        JsonObject state = new JsonObject();
        state.addProperty("slug", slug);
        state.addProperty("name", provinceName(slug));
        o.add("state", provinceName(slug) == null ? JsonNull.INSTANCE : state);
        return o;
    }

    private JsonObject details(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "first_name", "last_name", "username", "email"}) o.add(k, u.get(k));
        o.add("billing", address(u.getAsJsonObject("billing")));
        return o;
    }

    private JsonObject updateDetails(JsonObject u, JsonObject b) {
        JsonObject other = user("email", str(b, "email", ""));
        if (other != null && other != u) throw new Fail(400, "این ایمیل برای حساب دیگری ثبت شده است");
        for (String k : new String[]{"email", "first_name", "last_name", "username"}) if (b.has(k)) u.add(k, b.get(k));
        for (String k : new String[]{"first_name", "last_name", "address_1", "postcode", "city", "state", "phone"}) if (b.has(k)) u.getAsJsonObject("billing").add(k, b.get(k));
        return details(u);
    }

    // ---- cart
    /** The app's cart lines for stored {key, product_id, variation_id, quantity} lines; gone products are dropped. */
    private JsonArray lines(JsonArray stored) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stored) {
            JsonObject l = e.getAsJsonObject().deepCopy(), p = cat.product(num(l, "product_id", 0));
            JsonObject item = p == null ? null : cat.item(p, num(l, "variation_id", 0));
            if (item == null) continue;
            JsonArray variation = new JsonArray();
            for (JsonElement a : item == p ? new JsonArray() : item.getAsJsonArray("attributes")) {
                JsonObject v = new JsonObject(), option = a.getAsJsonObject().getAsJsonObject("option");
                v.add("slug", a.getAsJsonObject().get("slug"));
                v.add("name", a.getAsJsonObject().get("name"));
                v.add("value", option.get("name"));
                variation.add(v);
            }
            l.add("variation", variation);
            l.add("product", p);
            if (item != p) l.add("variationModel", item);
            int total = Integer.parseInt(str(item, "price", "0")) * num(l, "quantity", 0);
            l.addProperty("data_hash", Integer.toHexString(l.toString().hashCode()));
            l.addProperty("line_subtotal", total);
            l.addProperty("line_total", total);
            // WooCommerce works out line and order taxes from the store's tax settings. This stub
            // reports zero tax for every line, and for the cart and order totals.
            l.addProperty("line_tax", 0);
            l.addProperty("line_subtotal_tax", 0);
            out.add(l);
        }
        return out;
    }

    private static long subtotal(JsonArray lines) {
        long s = 0;
        for (JsonElement l : lines) s += num(l.getAsJsonObject(), "line_subtotal", 0);
        return s;
    }

    private JsonObject coupon(String code) {
        for (JsonElement c : cat.data.getAsJsonArray("coupons")) if (str(c.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) return c.getAsJsonObject();
        return null;
    }

    private long discount(JsonObject u, long subtotal) {
        JsonObject c = coupon(str(u, "coupon", ""));
        if (c == null || subtotal < num(c, "minimum_amount", 0)) return 0;
        // WooCommerce coupons come as percent, fixed_cart or fixed_product. This stub treats any
        // type other than "percent" as one flat amount off the whole cart. For example, 10 percent
        // of a 250000 subtotal gives 25000, which is then capped by maximum_discount if set, and
        // never exceeds the subtotal.
        long d = "percent".equals(str(c, "type", "")) ? subtotal * num(c, "amount", 0) / 100 : num(c, "amount", 0);
        return Math.min(subtotal, c.has("maximum_discount") ? Math.min(d, num(c, "maximum_discount", 0)) : d);
    }

    private JsonObject cart(JsonObject u) {
        JsonArray lines = lines(u.getAsJsonArray("cart"));
        long subtotal = subtotal(lines), discount = discount(u, subtotal);
        JsonObject t = new JsonObject();
        t.addProperty("subtotal", String.valueOf(subtotal));
        t.addProperty("discount_total", discount);
        t.addProperty("cart_contents_total", String.valueOf(subtotal - discount));
        t.addProperty("total", String.valueOf(subtotal - discount));
        t.addProperty("fee_total", "0");
        t.addProperty("shipping_total", "0");
        for (String k : new String[]{"cart_contents_tax", "subtotal_tax", "fee_tax", "discount_tax", "shipping_tax", "total_tax"}) t.addProperty(k, 0);
        t.add("fee_taxes", new JsonArray());
        t.add("shipping_taxes", new JsonArray());
        JsonObject r = new JsonObject();
        r.add("cart", lines);
        r.add("cart_totals", t);
        return r;
    }

    /** Throws unless quantity of the product (or variation) can be sold. */
    private static void checkStock(JsonObject item, int quantity) {
        if (!item.get("in_stock").getAsBoolean() || !item.get("purchasable").getAsBoolean()) throw new Fail(400, "این کالا موجود نیست");
        if (item.get("manage_stock").getAsBoolean() && quantity > num(item, "stock_quantity", 0)) {
            throw new Fail(400, "تنها " + num(item, "stock_quantity", 0) + " عدد از این کالا موجود است");
        }
    }

    private JsonObject line(JsonObject u, String key) {
        for (JsonElement l : u.getAsJsonArray("cart")) if (str(l.getAsJsonObject(), "key", "").equals(key)) return l.getAsJsonObject();
        return null;
    }

    private JsonObject addToCart(JsonObject u, JsonArray items) {
        String failure = null;
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject(), p = cat.product(num(i, "product_id", 0));
            try {
                int vid = num(i, "variation_id", 0), quantity = Math.max(1, num(i, "quantity", 1));
                if (p == null || !Arrays.asList("simple", "variable").contains(str(p, "type", ""))) throw new Fail(400, "این کالا قابل خرید نیست");
                for (JsonElement v : vid == 0 && i.has("variation") ? p.getAsJsonArray("variations") : new JsonArray()) {
                    boolean match = true;
                    for (JsonElement a : v.getAsJsonObject().getAsJsonArray("attributes")) {
                        String chosen = str(i.getAsJsonObject("variation"), "attribute_" + str(a.getAsJsonObject(), "slug", ""), "");
                        match &= chosen.equals(str(a.getAsJsonObject().getAsJsonObject("option"), "slug", ""));
                    }
                    if (match) vid = num(v.getAsJsonObject(), "id", 0);
                }
                JsonObject item = cat.item(p, vid);
                if (item == null) throw new Fail(400, "لطفا ویژگی‌های کالا را انتخاب کنید");
                String key = Integer.toHexString((p.get("id") + "/" + vid).hashCode());
                JsonObject l = line(u, key);
                checkStock(item, quantity + (l == null ? 0 : num(l, "quantity", 0)));
                if (l == null) {
                    l = new JsonObject();
                    l.addProperty("key", key);
                    l.add("product_id", p.get("id"));
                    l.addProperty("variation_id", vid);
                    l.addProperty("quantity", 0);
                    u.getAsJsonArray("cart").add(l);
                }
                l.addProperty("quantity", num(l, "quantity", 0) + quantity);
            } catch (Fail f) {
                failure = f.getMessage();
            }
        }
        return failure == null ? status(true, "به سبد خرید اضافه شد") : status(false, failure);
    }

    private JsonObject setQuantity(JsonObject u, String key, int quantity) {
        JsonObject l = line(u, key);
        if (l == null) return status(false, "این کالا در سبد خرید نیست");
        if (quantity <= 0) {
            u.getAsJsonArray("cart").remove(l);
            return status(true, "از سبد خرید حذف شد");
        }
        try {
            checkStock(cat.item(cat.product(num(l, "product_id", 0)), num(l, "variation_id", 0)), quantity);
        } catch (Fail f) {
            return status(false, f.getMessage());
        }
        l.addProperty("quantity", quantity);
        return status(true, "تعداد به روز شد");
    }

    private JsonObject applyCoupon(JsonObject u, String code) {
        JsonObject c = coupon(code);
        long subtotal = subtotal(lines(u.getAsJsonArray("cart")));
        if (c == null) throw new Fail(400, "کد تخفیف معتبر نیست");
        if (subtotal == 0 || subtotal < num(c, "minimum_amount", 0)) throw new Fail(400, "حداقل مبلغ سبد برای این کد تخفیف " + num(c, "minimum_amount", 0) + " تومان است");
        u.add("coupon", c.get("code"));
        return status(true, "کد تخفیف اعمال شد");
    }

    private JsonObject removeCoupon(JsonObject u) {
        if (str(u, "coupon", "").isEmpty()) throw new Fail(400, "کد تخفیفی اعمال نشده است");
        u.addProperty("coupon", "");
        return status(true, "کد تخفیف حذف شد");
    }

    // ---- shipping, checkout and orders
    /** The shipping rates for a cart subtotal and a province slug. */
    private JsonArray rates(long subtotal, String state) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.data.getAsJsonArray("shipping_methods")) {
            JsonObject m = e.getAsJsonObject();
            if (subtotal < num(m, "min_amount", 0) || m.has("states") && !m.getAsJsonArray("states").toString().contains("\"" + state + "\"")) continue;
            JsonObject r = m.deepCopy();
            r.remove("min_amount");
            r.remove("states");
            int cost = num(m, "cost", 0);
            r.addProperty("cost_display", cost == 0 ? "رایگان" : String.format(Locale.US, "%,d تومان", cost));
            r.addProperty("shipping_index", a.size());
            a.add(r);
        }
        return a;
    }

    private JsonObject shippingMethods(JsonObject u, JsonObject b) {
        boolean other = b.has("ship_to_different_address") && b.get("ship_to_different_address").getAsBoolean();
        JsonArray rates = rates(subtotal(lines(u.getAsJsonArray("cart"))), str(b, other ? "shipping_state" : "billing_state", ""));
        JsonObject group = new JsonObject();
        group.addProperty("chosen", rates.size() == 0 ? "" : str(rates.get(0).getAsJsonObject(), "id", ""));
        group.addProperty("title", "ارسال");
        group.addProperty("index", 0);
        group.add("methods", rates);
        JsonObject r = new JsonObject();
        r.addProperty("show_shipping", 1);
        r.add("shipping", new JsonArray());
        r.getAsJsonArray("shipping").add(group);
        return r;
    }

    /** Makes an order of the given lines, selling their stock; it starts "pending" until paid. */
    private JsonObject order(JsonObject u, JsonArray stored, JsonObject billing, JsonObject shipping, String gatewayId, JsonArray rateIds, JsonArray meta, long when) {
        JsonArray lines = lines(stored);
        if (lines.size() == 0) throw new Fail(400, "سبد خرید شما خالی است");
        JsonObject gateway = null;
        for (JsonElement g : gateways()) if (str(g.getAsJsonObject(), "id", "").equals(gatewayId)) gateway = g.getAsJsonObject();
        if (gateway == null) throw new Fail(400, "روش پرداخت انتخاب شده معتبر نیست");
        long subtotal = subtotal(lines), discount = discount(u, subtotal), shippingCost = 0;
        JsonArray rates = rates(subtotal, str(shipping, "state", ""));
        for (JsonElement id : rateIds) {
            JsonObject rate = null;
            for (JsonElement r : rates) if (str(r.getAsJsonObject(), "id", "").equals(id.getAsString())) rate = r.getAsJsonObject();
            if (rate == null) throw new Fail(400, "روش ارسال انتخاب شده برای این سفارش ممکن نیست");
            shippingCost += num(rate, "cost", 0);
        }
        JsonArray items = new JsonArray(), products = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), p = l.getAsJsonObject("product"), item = l.has("variationModel") ? l.getAsJsonObject("variationModel") : p;
            checkStock(item, num(l, "quantity", 0));
            JsonObject i = new JsonObject();
            i.addProperty("id", items.size() + 1);
            for (String k : new String[]{"product_id", "variation_id", "quantity"}) i.add(k, l.get(k));
            i.add("name", p.get("name"));
            i.add("sku", item.get("sku"));
            i.add("price", item.get("price"));
            i.addProperty("subtotal", String.valueOf(num(l, "line_subtotal", 0)));
            i.addProperty("total", String.valueOf(num(l, "line_total", 0)));
            i.addProperty("subtotal_tax", "0");
            i.addProperty("total_tax", "0");
            i.addProperty("tax_class", "");
            i.add("taxes", new JsonArray());
            JsonArray m = new JsonArray();
            for (JsonElement v : l.getAsJsonArray("variation")) {
                JsonObject o = new JsonObject();
                o.add("key", v.getAsJsonObject().get("slug"));
                o.add("label", v.getAsJsonObject().get("name"));
                o.add("value", v.getAsJsonObject().get("value"));
                m.add(o);
            }
            i.add("meta", m);
            items.add(i);
            if (!products.contains(p)) products.add(p);
        }
        for (JsonElement e : lines) cat.sell(num(e.getAsJsonObject(), "product_id", 0), num(e.getAsJsonObject(), "variation_id", 0), num(e.getAsJsonObject(), "quantity", 0));
        JsonObject o = new JsonObject();
        // WooCommerce takes order ids from its database. This stub numbers orders 1001, 1002 and
        // so on from the count of orders held, so the orders seeded from the data file get the
        // lowest numbers.
        o.addProperty("id", 1000 + orders.size() + 1);
        o.addProperty("number", String.valueOf(1000 + orders.size() + 1));
        o.addProperty("parent_id", 0);
        o.addProperty("status", "pending");
        // WooCommerce reports the currency set for the store; this stub always reports IRT.
        o.addProperty("currency", "IRT");
        o.addProperty("version", "1.0");
        o.addProperty("prices_include_tax", false);
        o.add("customer_id", u.get("id"));
        o.addProperty("discount_total", String.valueOf(discount));
        o.addProperty("shipping_total", String.valueOf(shippingCost));
        o.addProperty("total", String.valueOf(subtotal - discount + shippingCost));
        for (String k : new String[]{"discount_tax", "shipping_tax", "cart_tax", "total_tax"}) o.addProperty(k, "0");
        o.addProperty("customer_ip_address", "127.0.0.1");
        o.addProperty("customer_user_agent", "");
        o.addProperty("customer_note", "");
        o.addProperty("payment_method", gatewayId);
        o.add("payment_method_title", gateway.get("title"));
        o.addProperty("transaction_id", "");
        o.addProperty("date_created", Catalogue.date(Catalogue.ISO, when));
        o.addProperty("date_modified", Catalogue.date(Catalogue.ISO, when));
        o.addProperty("order_key", "wc_order_" + randomHex(6));
        o.addProperty("cart_hash", "");
        o.addProperty("created_via", "app");
        o.add("coupon", u.get("coupon"));
        o.add("billing", address(billing));
        o.add("shipping", address(shipping));
        o.add("products", products);
        o.add("line_items", items);
        o.add("meta_data", meta);
        orders.add(o);
        return o;
    }

    private JsonObject checkedOut(JsonObject order, JsonObject u) {
        u.add("cart", new JsonArray());
        u.addProperty("coupon", "");
        JsonObject r = new JsonObject();
        r.addProperty("url", base + "/pay?order=" + num(order, "id", 0) + "&key=" + str(order, "order_key", ""));
        return r;
    }

    private JsonObject processCheckout(JsonObject u, JsonObject b) {
        JsonObject billing = b.getAsJsonObject("billing"), shipping = b.has("shipping") ? b.getAsJsonObject("shipping") : billing;
        JsonArray meta = new JsonArray();
        for (String k : new String[]{"app_delivery_time", "app_map_address"}) {
            JsonObject m = new JsonObject();
            m.addProperty("key", k);
            m.addProperty("value", str(billing, k, ""));
            meta.add(m);
        }
        JsonObject o = order(u, u.getAsJsonArray("cart"), billing, shipping, str(b, "payment_method", ""),
                b.has("shipping_method") ? b.getAsJsonArray("shipping_method") : new JsonArray(), meta, System.currentTimeMillis());
        o.addProperty("customer_note", str(b, "note", ""));
        return checkedOut(o, u);
    }

    /** POST get/url: a one-time link to the web checkout of the user's cart. */
    private JsonObject checkoutUrl(JsonObject u, JsonObject b) {
        if (u.getAsJsonArray("cart").size() == 0) throw new Fail(400, "سبد خرید شما خالی است");
        String code = randomHex(12);
        JsonObject form = b == null ? new JsonObject() : b.deepCopy();
        form.add("user", u);
        checkouts.put(code, form);
        JsonObject r = new JsonObject();
        r.addProperty("url", base + "/checkout?code=" + code);
        return r;
    }

    /** The web checkout: orders the cart to the form's addresses, else the saved one, with the first gateway and rate, then links to payment. */
    private String webCheckout(String code) {
        JsonObject form = found(checkouts.remove(code)), u = form.getAsJsonObject("user");
        JsonObject billing = form.has("billing") ? form.getAsJsonObject("billing") : u.getAsJsonObject("billing");
        JsonObject shipping = form.has("shipping") ? form.getAsJsonObject("shipping") : billing;
        JsonArray rates = rates(subtotal(lines(u.getAsJsonArray("cart"))), str(shipping, "state", "")), rate = new JsonArray();
        if (rates.size() > 0) rate.add(rates.get(0).getAsJsonObject().get("id"));
        JsonObject o = order(u, u.getAsJsonArray("cart"), billing, shipping, str(gateways().get(0).getAsJsonObject(), "id", ""), rate, new JsonArray(), System.currentTimeMillis());
        return "<html><body dir=\"rtl\"><p>سفارش " + str(o, "number", "") + " به مبلغ " + str(o, "total", "") + " تومان ثبت شد.</p><a href=\""
                + str(checkedOut(o, u), "url", "") + "\">پرداخت</a></body></html>";
    }

    /** The payment page: marks the order paid. */
    private String pay(Map<String, List<String>> q) {
        for (JsonObject o : orders) {
            if (String.valueOf(num(o, "id", 0)).equals(first(q, "order")) && str(o, "order_key", "").equals(first(q, "key"))) {
                if ("pending".equals(str(o, "status", ""))) {
                    // A real order is marked paid through its payment gateway. This page marks it
                    // processing just by being opened with a matching order id and key, and it
                    // leaves an order that is no longer pending as it is.
                    o.addProperty("status", "processing");
                    o.addProperty("date_paid", Catalogue.date(Catalogue.ISO, System.currentTimeMillis()));
                }
                return "<html><body dir=\"rtl\"><p>سفارش " + str(o, "number", "") + " پرداخت شد.</p></body></html>";
            }
        }
        throw new Fail(404, "سفارش یافت نشد");
    }

    private JsonArray userOrders(JsonObject u) {
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).get("customer_id").equals(u.get("id"))) a.add(orders.get(i));
        return a;
    }

    private JsonObject order(JsonObject u, int id) {
        for (JsonElement o : userOrders(u)) if (num(o.getAsJsonObject(), "id", 0) == id) return o.getAsJsonObject();
        throw new Fail(404, "سفارش یافت نشد");
    }

    // ---- wishlist and reviews
    private JsonObject wishlist(JsonObject u) {
        JsonArray values = new JsonArray();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("wishlist").entrySet()) {
            JsonObject v = new JsonObject(), p = cat.product(Integer.parseInt(e.getKey()));
            if (p == null) continue;
            v.add("time", e.getValue());
            v.add("product", p);
            values.add(v);
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("count", values.size());
        r.add("value", values);
        return r;
    }

    /** add == true adds, false removes, null checks; status 1 means done (or, for a check, listed). */
    private JsonObject wish(JsonObject u, int productId, Boolean add) {
        found(cat.product(productId));
        JsonObject list = u.getAsJsonObject("wishlist");
        String key = String.valueOf(productId);
        boolean listed = list.has(key);
        if (Boolean.TRUE.equals(add)) list.addProperty(key, System.currentTimeMillis() / 1000);
        if (Boolean.FALSE.equals(add)) list.remove(key);
        JsonObject r = new JsonObject();
        r.addProperty("status", add == null ? (listed ? 1 : 0) : add || listed ? 1 : 0);
        r.addProperty("count", list.size());
        r.addProperty("notice", add == null ? (listed ? "در لیست علاقه‌مندی‌ها" : "در لیست علاقه‌مندی‌ها نیست")
                : add ? "به لیست علاقه‌مندی‌ها اضافه شد" : listed ? "از لیست علاقه‌مندی‌ها حذف شد" : "این کالا در لیست علاقه‌مندی‌ها نبود");
        return r;
    }

    private JsonObject comment(JsonObject u, int productId, JsonObject b) {
        found(cat.product(productId));
        int rate = num(b, "rate", 0);
        if (str(b, "content", "").trim().isEmpty() || rate < 1 || rate > 5) throw new Fail(400, "متن دیدگاه و امتیاز ۱ تا ۵ لازم است");
        String name = (str(u, "first_name", "") + " " + str(u, "last_name", "")).trim();
        JsonObject c = cat.addComment(productId, u, name.isEmpty() ? str(u, "username", "") : name, str(b, "content", "").trim(), rate);
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("data", "دیدگاه " + str(c, "id", "") + " ثبت شد");
        return r;
    }
}
