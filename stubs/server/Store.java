// Server replacement (a stand-in for the app's real server, used by tests and the README's start):
// the in-memory store, seeded from seed.json. Every method is synchronized on the store;
// Server also runs each request handler while holding the store's lock.
package server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** A parent account. Field names are the JSON keys of seed.json and of the replies. */
    public static class User {
        public String id = "";
        public String phone = "";
        public String password = "";
        public String nickname = "";
        public String sex = "";
        public String remark = "";
        public String avatar = "";
        public String child_name = "";
        public String child_sex = "";
        public String child_birthdate = "";
        public String relative = "";
        /** kindergarten id; "0" (any id below 2) = no kindergarten */
        public String sid = "0";
        public String classy_id = "";
        public String balance = "0.00";
        public String deposit_amount = "0.00";
        public String freeze_balance = "0.00";
        public String kindergarten_deposit_amount = "0.00";
        public String lock_deposit = "0";
        /** epoch seconds, "0" = no loan card */
        public String vip_deadline = "0";
    }

    public static class Classy {
        public String id;
        public String name;
    }

    public static class Kindergarten {
        public String id;
        public String name;
        /** invitation number */
        public String number;
        public List<Classy> classes = new ArrayList<>();
    }

    /** A login session. */
    public static class Session {
        public final String phone;
        public final String access_token;
        public final String refresh_token;
        public final String expires_in = "7200";

        Session(String phone) {
            this.phone = phone;
            this.access_token = UUID.randomUUID().toString().replace("-", "");
            this.refresh_token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The shape of seed.json. */
    static class Seed {
        List<User> users = new ArrayList<>();
        List<Kindergarten> kindergartens = new ArrayList<>();
        List<Book> books = new ArrayList<>();
        // addresses
        List<Address> addresses = new ArrayList<>();
        Cart cart;
        List<Order> orders = new ArrayList<>();
        Wallet wallet;
    }

    private final List<User> users;
    private final List<Kindergarten> kindergartens;
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Seed seed) {
        users = seed.users != null ? seed.users : new ArrayList<User>();
        kindergartens = seed.kindergartens != null ? seed.kindergartens : new ArrayList<Kindergarten>();
        books = seed.books != null ? seed.books : new ArrayList<Book>();
        addresses = seed.addresses != null ? seed.addresses : new ArrayList<Address>();
        cart = seed.cart != null ? seed.cart : new Cart();
        orders = seed.orders != null ? seed.orders : new ArrayList<Order>();
        wallet = seed.wallet != null ? seed.wallet : new Wallet();
    }

    /** Loads seed.json from the class path (next to Server.class). */
    public static Store fromSeed() {
        InputStream in = Server.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("server/seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, Seed.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read server/seed.json", e);
        }
    }

    // ---- users ----

    /** The account with this phone, or null. The live object: read its fields. */
    public synchronized User user(String phone) {
        if (phone == null) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** Creates an account with the defaults of a new user. */
    public synchronized User addUser(String phone, String password) {
        int max = 0;
        for (User u : users) {
            try { max = Math.max(max, Integer.parseInt(u.id)); } catch (NumberFormatException ignored) { }
        }
        User u = new User();
        u.id = String.valueOf(max + 1);
        u.phone = phone;
        u.password = password;
        u.nickname = phone;
        users.add(u);
        return u;
    }

    // ---- sessions ----

    /** Makes a new session for the account with this phone (as login does). */
    public synchronized Session newSession(String phone) {
        Session s = new Session(phone);
        byAccess.put(s.access_token, s);
        byRefresh.put(s.refresh_token, s);
        return s;
    }

    public synchronized boolean isValidAccessToken(String token) {
        return userByToken(token) != null;
    }

    /** The user of a valid access token, or null. */
    public synchronized User userByToken(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        return s == null ? null : user(s.phone);
    }

    /**
     * Ends this refresh token and makes a new session; null if the token is unknown or used.
     * The old access token stays valid: screens that read it before the refresh still send it.
     */
    public synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) return null;
        return newSession(old.phone);
    }

    // ---- SMS codes ----

    /** Makes a fresh 6-digit code for this phone, prints it to the log, keeps it. */
    public synchronized String makeCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code made for this phone and not yet used up, or null. */
    public synchronized String lastCode(String phone) {
        return phone == null ? null : codes.get(phone);
    }

    public synchronized boolean codeMatches(String phone, String code) {
        String last = lastCode(phone);
        return last != null && last.equals(code);
    }

    public synchronized void consumeCode(String phone) {
        codes.remove(phone);
    }

    // ---- kindergartens ----

    public synchronized Kindergarten kindergarten(String id) {
        if (id == null) return null;
        for (Kindergarten k : kindergartens) if (id.equals(k.id)) return k;
        return null;
    }

    public synchronized Kindergarten kindergartenByNumber(String number) {
        if (number == null || number.isEmpty()) return null;
        for (Kindergarten k : kindergartens) if (number.equals(k.number)) return k;
        return null;
    }

    /** The class with this id in that kindergarten, or null. */
    public synchronized Classy classy(Kindergarten k, String classyId) {
        if (k == null || classyId == null || k.classes == null) return null;
        for (Classy c : k.classes) if (classyId.equals(c.id)) return c;
        return null;
    }

    // ---- library ----

    /** A book (goods of type "0"). Field names are the JSON keys of seed.json. */
    public static class Book {
        public String id = "";
        public String type = "0";
        public String title = "";
        public String real_title = "";
        public String cover = "";
        public String cover1 = "";
        public String cover2 = "";
        public String cover3 = "";
        public String cover4 = "";
        public String cover5 = "";
        public String price = "0.00";
        public String fixed_price = "0.00";
        public String buy_count = "0";
        public String lend_count = "0";
        public String buy_score = "0";
        public String audio1 = "";
        public String audio_view_count = "0";
        public String instructor = "";
        public String instructor_view_count = "0";
        public String content = "";
        public String content_url = "";
        /** copies the library holds for lending, and of those the ones not lent out */
        public int lend_balance;
        public int lend_available;
        public String lend_fee = "0.00";
        /** the filters of the library: belong "0"/"1", categories main, classy, field, topic */
        public String belong = "0";
        public String main = "";
        public String classy = "";
        public String field = "";
        public String topic = "";
        /** "1" = recommended */
        public String recommend = "0";
    }

    private final List<Book> books;
    /** user id -> ids of the books on the user's shelf, in the order they were added */
    private final Map<String, List<String>> shelves = new HashMap<>();

    /** All books, in seed order. The live list. */
    public synchronized List<Book> books() {
        return books;
    }

    public synchronized Book book(String id) {
        if (id == null) return null;
        for (Book b : books) if (id.equals(b.id)) return b;
        return null;
    }

    /** The ids of the books on this user's shelf. The live list. */
    public synchronized List<String> shelf(User u) {
        List<String> ids = shelves.get(u.id);
        if (ids == null) shelves.put(u.id, ids = new ArrayList<>());
        return ids;
    }

    // ---- wallet ----

    /**
     * A line of a user's account. type: 1 balance spent or refunded, 2 deposit paid, 3 balance
     * recharged, 4 deposit spent or refunded. A refund request is a line in state "0" (pending).
     */
    public static class Trade {
        public String uid;
        public String type;
        public String type_str;
        public String remark;
        public String amount;
        /** epoch seconds */
        public String ctime;
        public String state = "1";
        /** a refund request's reason and description */
        public String reason = "";
        public String desc = "";
    }

    /** A text page of the app, such as the recharge and deposit agreement (article cate "page"). */
    public static class Page {
        public String title;
        public String content;
    }

    /** The "wallet" key of seed.json. */
    static class Wallet {
        List<Trade> trades = new ArrayList<>();
        List<Page> pages = new ArrayList<>();
    }

    private final Wallet wallet;

    /** The user's lines of this type, newest first. */
    public synchronized List<Trade> trades(String uid, String type) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : wallet.trades) if (t.uid.equals(uid) && t.type.equals(type)) list.add(t);
        return list;
    }

    /** Adds a line to the user's account, dated now (a payment by balance is type 1). */
    public synchronized Trade addTrade(String uid, String type, String typeStr, String remark, String amount, String state) {
        Trade t = new Trade();
        t.uid = uid;
        t.type = type;
        t.type_str = typeStr;
        t.remark = remark;
        t.amount = amount;
        t.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        t.state = state;
        wallet.trades.add(0, t);
        return t;
    }

    public synchronized List<Page> pages() {
        return wallet.pages;
    }

    // ---- addresses ----

    /** A shipping address of a user. Field names are the JSON keys of seed.json and of the replies. */
    public static class Address {
        public String id = "";
        public String user_id = "";
        public String name = "";
        public String phone = "";
        public String province = "";
        public String city = "";
        public String region = "";
        public String addressShort = "";
        /** "1" = the user's default address */
        public String isDefault = "0";
        /** epoch seconds of the last change */
        public String utime = "0";
    }

    private final List<Address> addresses;

    /** The user's addresses, the default first, then in the order they were added. */
    public synchronized List<Address> addresses(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.user_id.equals(u.id)) {
                if ("1".equals(a.isDefault)) list.add(0, a); else list.add(a);
            }
        }
        return list;
    }

    /** The user's address with this id, or null. */
    public synchronized Address address(User u, String id) {
        for (Address a : addresses) if (a.user_id.equals(u.id) && a.id.equals(id)) return a;
        return null;
    }

    /** A new, empty address of the user, with the next free id. */
    public synchronized Address newAddress(User u) {
        int max = 0;
        for (Address a : addresses) {
            try { max = Math.max(max, Integer.parseInt(a.id)); } catch (NumberFormatException ignored) { }
        }
        Address a = new Address();
        a.id = String.valueOf(max + 1);
        a.user_id = u.id;
        addresses.add(a);
        return a;
    }

    /** Makes this the user's only default address. */
    public synchronized void makeDefault(User u, Address address) {
        for (Address a : addresses) if (a.user_id.equals(u.id)) a.isDefault = "0";
        address.isDefault = "1";
    }

    public synchronized boolean deleteAddress(User u, String id) {
        return addresses.remove(address(u, id));
    }

    // ---- cart ----

    /** A line of a user's cart: a book and how many of it. */
    public static class CartLine {
        public String id;
        public String uid;
        public String goods_id;
        public int quantity;
    }

    /** A book of an order, as it was when bought. */
    public static class OrderLine {
        public String goods_id;
        public String title;
        public String real_title;
        public String cover;
        public String price;
        public String fixed_price;
        public int quantity;
    }

    /**
     * An order made at checkout. state, as the order screens read it: "0" awaiting payment, "1" paid
     * (to be shipped), "2" shipped, "3" received, "6" cancelled, "-1" deleted.
     */
    public static class Order {
        public String id;
        /** the order number the screens show */
        public String number;
        public String uid;
        public List<OrderLine> order_goods = new ArrayList<>();
        /** the delivery address: receiver, phone, and province + city + region + street */
        public String contact;
        public String phone;
        public String address;
        public String carriage;
        /** the goods and the carriage */
        public String amount;
        public String state = "0";
        /** epoch seconds */
        public String ctime;
        // orders: the shipment of a shipped order, its progress, carrier and waybill number
        public String express = "";
        public String express_name = "";
        public String express_code = "";
    }

    /** The "cart" key of seed.json. */
    static class Cart {
        /** the carriage of every order */
        String carriage = "10.00";
        List<CartLine> lines = new ArrayList<>();
    }

    private final Cart cart;
    private final List<Order> orders;

    public synchronized String carriage() {
        return cart.carriage;
    }

    /** The user's cart lines, in the order they were added. */
    public synchronized List<CartLine> cart(User u) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart.lines) if (l.uid.equals(u.id)) list.add(l);
        return list;
    }

    /** The user's cart lines with these ids, in cart order. */
    public synchronized List<CartLine> cartLines(User u, List<String> ids) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart(u)) if (ids.contains(l.id)) list.add(l);
        return list;
    }

    /** Sets how many of this book the user's cart holds, adding a line for a book not in it yet. */
    public synchronized CartLine putInCart(User u, String goodsId, int quantity) {
        int max = 0;
        for (CartLine l : cart.lines) {
            if (l.uid.equals(u.id) && l.goods_id.equals(goodsId)) {
                l.quantity = quantity;
                return l;
            }
            max = Math.max(max, Integer.parseInt(l.id));
        }
        CartLine l = new CartLine();
        l.id = String.valueOf(max + 1);
        l.uid = u.id;
        l.goods_id = goodsId;
        l.quantity = quantity;
        cart.lines.add(l);
        return l;
    }

    public synchronized void removeFromCart(List<CartLine> lines) {
        cart.lines.removeAll(lines);
    }

    /** Every user's orders, the newest first. The live list. */
    public synchronized List<Order> orders() {
        return orders;
    }

    /** The user's order with this id, or null. */
    public synchronized Order order(User u, String id) {
        for (Order o : orders) if (o.uid.equals(u.id) && o.id.equals(id)) return o;
        return null;
    }

    /** A new order of the user, dated now, with the next free id and an order number. */
    public synchronized Order newOrder(User u) {
        int max = 0;
        for (Order o : orders) max = Math.max(max, Integer.parseInt(o.id));
        Order o = new Order();
        o.id = String.valueOf(max + 1);
        o.uid = u.id;
        long now = System.currentTimeMillis();
        o.number = "D" + now + o.id;
        o.ctime = String.valueOf(now / 1000);
        orders.add(0, o);
        return o;
    }
}
