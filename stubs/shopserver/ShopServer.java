// A stand-in for the shop's REST server, which can't be had here: it serves every path of the app's
// ApiInterface from in-memory state seeded from /shop-seed.json, and "sends" each OTP SMS by
// printing it on stdout.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Public calls are Auth/login and Signup/*. Every other call needs a token from login or OTP
 * verification in Authorization and its user's id in User-ID: an unknown token is answered 201, one
 * older than the shop.tokenTtlSeconds system property (default one day) 400. A refusal is answered
 * with its HTTP code and {"status":"<code>","message":"<why>"}.
 */
public class ShopServer {

    private static final String[] ADDRESS_FIELDS =
            {"ad_type", "ad_name", "ad_address", "ad_phno", "ad_locality", "ad_city", "ad_state", "ad_pin"};

    private final HttpServer http;
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    // codes waiting for a check, and the last code sent to each phone
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private int nextId = 1;
    private int nextOrderNo = 1001;
    private long uses;

    private static class User {
        String id, name, phone, mail, password, gender, subscribe = "0", fcmToken, imei, cartNo;
        boolean verified;
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final Map<String, Long> lastUse = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
    }

    private static class Order {
        JsonObject data, address;
        JsonArray products;
    }

    private static class Refusal extends RuntimeException {
        final int code;
        final JsonObject body;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
            body = status(String.valueOf(code), message);
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(Integer.parseInt(System.getProperty("shop.port", "8080")));
        System.out.println("Shop server at http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server with fresh state on 127.0.0.1 and the given port, 0 for a free one. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                ShopServer.class.getResourceAsStream("/shop-seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP "sent" to the phone, or null. */
    public synchronized String lastOtp(String phone) {
        return sent.get(phone);
    }

    public synchronized int cartQuantity(String userId, String productId) {
        return users.get(userId).cart.getOrDefault(productId, 0);
    }

    public synchronized String fcmToken(String userId) {
        return users.get(userId).fcmToken;
    }

    public synchronized String deviceId(String userId) {
        return users.get(userId).imei;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject body;
        try {
            body = answer(ex);
        } catch (Refusal r) {
            code = r.code;
            body = r.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = status("500", String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getRawPath().substring(1).split("/");
        List<String> args = new ArrayList<>();
        for (int i = 2; i < path.length; i++) {
            args.add(URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String route = ex.getRequestMethod() + " " + path[0] + "/" + (path.length > 1 ? path[1] : "");

        switch (route) {
            case "POST Auth/login": {
                User u = find(f.get("username"));
                need(u != null, 403, "User not registered");
                need(u.password.equals(f.get("password")), 401, "Invalid username or password");
                if (!u.verified) {
                    Refusal r = new Refusal(406, "Phone number not verified");
                    r.body.addProperty("phone_number", u.phone);
                    throw r;
                }
                JsonObject o = session(u);
                o.addProperty("phone_number", u.phone);
                return o;
            }
            case "POST Signup/user_register": {
                String phone = q.getOrDefault("mobile", ""), mail = q.getOrDefault("email", "");
                need(!phone.isEmpty() && !q.getOrDefault("name", "").isEmpty()
                        && !f.getOrDefault("password", "").isEmpty(), 422, "Name, mobile and password are needed");
                if (find(phone) != null || find(mail) != null) {
                    return status("401", "Phone number or email is already registered");
                }
                User u = new User();
                u.id = String.valueOf(nextId++);
                u.name = q.get("name");
                u.phone = phone;
                u.mail = mail;
                u.password = f.get("password");
                u.gender = q.get("gender");
                users.put(u.id, u);
                sendOtp(phone, String.format("%04d", random.nextInt(10000)));
                JsonObject o = status("200", null);
                o.addProperty("id", u.id);
                o.addProperty("token", issueToken(u));
                return o;
            }
            case "POST Signup/send_otp": {
                User u = byPhone(f.get("ph_no"));
                need(u != null, 404, "Phone number not registered");
                sendOtp(u.phone, String.format("%04d", random.nextInt(10000)));
                return status("200", "OTP sent to " + u.phone);
            }
            case "GET Signup/send_otp": {
                need(args.size() == 2, 404, "Phone and OTP are needed in the path");
                sendOtp(args.get(0), args.get(1));
                return status("200", "OTP sent to " + args.get(0));
            }
            case "POST Signup/verify_otp": {
                String phone = f.get("ph_no");
                need(isOtp(phone, f.get("otp")), 401, "Invalid OTP");
                User u = byPhone(phone);
                need(u != null, 404, "Phone number not registered");
                otps.remove(phone);
                u.verified = true;
                JsonObject o = session(u);
                o.addProperty("status", "200");
                o.addProperty("message", "Phone number verified");
                return o;
            }
            case "POST Signup/forgot_password": {
                User u = byPhone(f.get("ph_no"));
                need(u != null, 404, "Phone number not registered");
                need(isOtp(u.phone, f.get("otp")), 401, "Invalid OTP");
                changePassword(u, f.get("new_pwd"), f.get("re_pwd"));
                otps.remove(u.phone);
                return status("200", "Password changed");
            }
        }

        User u = user(ex);
        switch (route) {
            case "GET Category/category_details":
                return with("categories", seed.get("categories"));
            case "GET Category/category_sub_category_details": {
                JsonArray a = new JsonArray();
                for (JsonObject s : seed("sub_categories")) {
                    if (str(s, "product_category_id").equals(arg(args, 0))) {
                        JsonObject o = s.deepCopy();
                        o.remove("product_category_id");
                        a.add(o);
                    }
                }
                return with("sub_categories", a);
            }
            case "GET Product/sub_category_product_details": {
                String sub = arg(args, 0);
                return with("products", products(u, p -> str(p, "product_sub_category_id").equals(sub)));
            }
            case "GET Product/view_one_product": {
                String id = arg(args, 0);
                JsonArray a = products(u, p -> str(p, "product_id").equals(id));
                need(a.size() > 0, 404, "No such product");
                return with("product", a);
            }
            case "GET Product/product_search": {
                String text = arg(args, 0).toLowerCase(Locale.ROOT);
                return with("products",
                        products(u, p -> str(p, "product_name").toLowerCase(Locale.ROOT).contains(text)));
            }
            case "GET Slider/slider_details":
                return with("sliders", seed.get("sliders"));
            case "POST FcmControl/fcm_noti":
                need(!q.getOrDefault("fcmtoken", "").isEmpty(), 422, "fcmtoken is needed");
                u.fcmToken = q.get("fcmtoken");
                u.imei = q.get("imei");
                return status("200", "Token updated");
            case "GET User/view_user_details": {
                JsonObject o = new JsonObject();
                o.addProperty("id", u.id);
                o.addProperty("name", u.name);
                o.addProperty("mail", u.mail);
                o.addProperty("phone_number", u.phone);
                o.addProperty("gender", u.gender);
                return o;
            }
            case "POST User/change_user_details": {
                String name = f.getOrDefault("name", ""), mail = f.getOrDefault("email", "");
                String phone = f.getOrDefault("ph_no", "");
                need(!name.isEmpty() && !phone.isEmpty(), 422, "Name and phone number are needed");
                need(free(phone, u) && free(mail, u), 409, "Phone number or email is already registered");
                u.name = name;
                u.mail = mail;
                u.phone = phone;
                u.gender = f.getOrDefault("gender", u.gender);
                return status("200", "Details updated");
            }
            case "POST Auth/change_users_password":
                need(u.password.equals(f.get("old_password")), 401, "Old password is wrong");
                changePassword(u, f.get("new_password"), f.get("retype_password"));
                return status("200", "Password changed");
            case "GET Cart/cart_view": {
                JsonObject c = new JsonObject();
                c.addProperty("order_id", cartNo(u));
                c.addProperty("cart_total_price", money(total(u)));
                c.addProperty("total_no_products", String.valueOf(u.cart.size()));
                return with("cart", c);
            }
            case "GET Cart/cart_view_details": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
                    JsonObject o = product(line.getKey()).deepCopy();
                    o.remove("product_sub_category_id");
                    o.remove("product_stock");
                    o.addProperty("quantity", String.valueOf(line.getValue()));
                    a.add(o);
                }
                return with("cart_list", a);
            }
            case "POST Cart/add_cart": {
                JsonObject p = product(f.get("p_id"));
                need(p != null, 404, "No such product");
                int qty;
                try {
                    qty = Integer.parseInt(f.get("p_qty"));
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                need(qty > 0, 422, "Enter a quantity of at least 1");
                int stock = Integer.parseInt(str(p, "product_stock"));
                need(stock > 0, 409, "Out of stock");
                need(qty <= stock, 409, "Only " + stock + " in stock");
                boolean had = u.cart.containsKey(str(p, "product_id"));
                u.cart.put(str(p, "product_id"), qty);
                return status("200", had ? "Cart updated" : "Product added to cart");
            }
            case "POST Product/remove_product_from_cart":
                need(u.cart.remove(f.get("product_id")) != null, 404, "Product is not in the cart");
                return status("200", "Product removed from cart");
            case "POST Purchase/add_purchase": {
                need(!u.cart.isEmpty(), 409, "The cart is empty");
                need(cartNo(u).equals(f.get("order_no")), 409, "The cart has changed, please reload it");
                JsonObject address = address(u, f.get("address_id"));
                need(address != null, 404, "No such address");
                String now = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
                Order order = new Order();
                order.data = new JsonObject();
                order.data.addProperty("purchase_id", String.valueOf(nextId++));
                order.data.addProperty("purchase_order_no", u.cartNo);
                order.data.addProperty("price", money(total(u)));
                order.data.addProperty("total_no_products", String.valueOf(u.cart.size()));
                order.data.addProperty("order_date", now);
                order.data.addProperty("payment_date", now);
                order.data.addProperty("status", "1");
                order.address = address.deepCopy();
                order.products = new JsonArray();
                for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
                    JsonObject p = product(line.getKey()), o = new JsonObject();
                    o.add("product_name", p.get("product_name"));
                    o.addProperty("quantity", String.valueOf(line.getValue()));
                    o.addProperty("total_price", money(lineTotal(p, line.getValue())));
                    o.add("picture", p.get("picture"));
                    order.products.add(o);
                }
                u.orders.add(0, order);
                u.cart.clear();
                u.cartNo = null;
                u.lastUse.put(str(address, "ad_id"), ++uses);
                JsonObject o = status("200", "Order placed");
                o.add("id", order.data.get("purchase_id"));
                return o;
            }
            case "GET User/user_cancel_order": {
                Order order = order(u, arg(args, 0));
                need(str(order.data, "status").equals("1"), 409, "Only a pending order can be cancelled");
                order.data.addProperty("status", "4");
                return status("200", "Order cancelled");
            }
            case "GET User/user_order_view": {
                JsonArray a = new JsonArray();
                for (Order order : u.orders) {
                    a.add(order.data);
                }
                return with("data", a);
            }
            case "GET User/view_user_order_details": {
                // the products of the user's order with this id, none for an id of no order of theirs
                JsonArray a = new JsonArray();
                for (Order order : u.orders) {
                    a = str(order.data, "purchase_id").equals(arg(args, 0)) ? order.products : a;
                }
                return with("order_products", a);
            }
            case "GET AddUserAddress/view_places":
                return with("places", seed.get("places"));
            case "GET AddUserAddress/view_user_address":
                return with("addresses", addresses(u.addresses));
            case "GET User/recently_used_address": {
                List<JsonObject> list = new ArrayList<>(u.addresses);
                list.sort((a, b) -> Long.compare(u.lastUse.get(str(b, "ad_id")), u.lastUse.get(str(a, "ad_id"))));
                return with("addresses", addresses(list));
            }
            case "POST AddUserAddress/add_useraddress": {
                JsonObject address = address(f, String.valueOf(nextId));
                nextId++;
                u.addresses.add(address);
                u.lastUse.put(str(address, "ad_id"), ++uses);
                JsonObject o = status("200", "Address added");
                o.add("id", address.get("ad_id"));
                return o;
            }
            case "POST AddUserAddress/update_address": {
                JsonObject old = address(u, f.get("ad_id"));
                need(old != null, 404, "No such address");
                JsonObject address = address(f, str(old, "ad_id"));
                u.addresses.set(u.addresses.indexOf(old), address);
                u.lastUse.put(str(address, "ad_id"), ++uses);
                return status("200", "Address updated");
            }
            case "GET AddUserAddress/delete_address": {
                JsonObject address = address(u, arg(args, 0));
                need(address != null, 404, "No such address");
                u.addresses.remove(address);
                u.lastUse.remove(str(address, "ad_id"));
                return status("200", "Address deleted");
            }
            default:
                throw new Refusal(404, "No such path: " + route);
        }
    }

    /** The user of the call's token, refused 201 for an unknown token and 400 for an old one. */
    private User user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Long issued = token == null ? null : tokenTimes.get(token);
        need(issued != null && tokenUsers.get(token).equals(ex.getRequestHeaders().getFirst("User-ID")),
                201, "Authentication error, please login again");
        long ttl = Long.getLong("shop.tokenTtlSeconds", 86400L);
        need(System.nanoTime() - issued <= ttl * 1_000_000_000L, 400, "Token expired, please login again");
        return users.get(tokenUsers.get(token));
    }

    private String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUsers.put(token, u.id);
        tokenTimes.put(token, System.nanoTime());
        return token;
    }

    /** A fresh token with the user's id, name, mail and subscribe. */
    private JsonObject session(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("mail", u.mail);
        o.addProperty("token", issueToken(u));
        o.addProperty("subscribe", u.subscribe);
        return o;
    }

    private void sendOtp(String phone, String code) {
        otps.put(phone, code);
        sent.put(phone, code);
        System.out.println("SMS to " + phone + ": Your OTP is " + code);
    }

    private boolean isOtp(String phone, String code) {
        return code != null && code.equals(otps.get(phone));
    }

    private static void changePassword(User u, String password, String again) {
        need(password != null && !password.isEmpty(), 422, "Enter the new password");
        need(password.equals(again), 422, "Passwords do not match");
        u.password = password;
    }

    /** The user whose phone or email this is; none for an empty name. */
    private User find(String name) {
        for (User u : users.values()) {
            if (name != null && !name.isEmpty() && (name.equals(u.phone) || name.equalsIgnoreCase(u.mail))) {
                return u;
            }
        }
        return null;
    }

    private boolean free(String name, User u) {
        User owner = find(name);
        return owner == null || owner == u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> seed(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject product(String id) {
        for (JsonObject p : seed("products")) {
            if (str(p, "product_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The products that match, each with the amount of it in the user's cart. */
    private JsonArray products(User u, Predicate<JsonObject> match) {
        JsonArray a = new JsonArray();
        for (JsonObject p : seed("products")) {
            if (match.test(p)) {
                JsonObject o = p.deepCopy();
                o.remove("product_sub_category_id");
                o.addProperty("quantity", u.cart.getOrDefault(str(p, "product_id"), 0));
                a.add(o);
            }
        }
        return a;
    }

    /** The cart's order number, kept until the cart becomes an order. */
    private String cartNo(User u) {
        if (u.cartNo == null) {
            u.cartNo = "OD" + nextOrderNo++;
        }
        return u.cartNo;
    }

    private BigDecimal total(User u) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
            total = total.add(lineTotal(product(line.getKey()), line.getValue()));
        }
        return total;
    }

    private static BigDecimal lineTotal(JsonObject product, int quantity) {
        return new BigDecimal(str(product, "product_price")).multiply(BigDecimal.valueOf(quantity));
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    private static Order order(User u, String id) {
        for (Order order : u.orders) {
            if (str(order.data, "purchase_id").equals(id)) {
                return order;
            }
        }
        throw new Refusal(404, "No such order");
    }

    private static JsonObject address(User u, String id) {
        for (JsonObject address : u.addresses) {
            if (str(address, "ad_id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** An address from the form's ad_* fields, all of them needed. */
    private static JsonObject address(Map<String, String> form, String id) {
        JsonObject address = new JsonObject();
        address.addProperty("ad_id", id);
        for (String field : ADDRESS_FIELDS) {
            String value = form.getOrDefault(field, "").trim();
            need(!value.isEmpty(), 422, "Please enter " + field.substring(3));
            address.addProperty(field, value);
        }
        return address;
    }

    private static JsonArray addresses(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject address : list) {
            a.add(address);
        }
        return a;
    }

    private static String arg(List<String> args, int i) {
        need(args.size() > i, 404, "Missing id in the path");
        return args.get(i);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    private static void need(boolean ok, int code, String message) {
        if (!ok) {
            throw new Refusal(code, message);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
