// Server replacement (a stand-in for the app's real server, used by tests and the README's start):
// the in-memory store, seeded from seed.json. Every method is synchronized on the store;
// Server also runs each request handler while holding the store's lock.
package server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
        public String phone;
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
        Wallet wallet;
        // addresses
        List<Address> addresses = new ArrayList<>();
        // find
        List<Article> articles = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Article> messages = new ArrayList<>();
        List<Card> loan_cards = new ArrayList<>();
        List<Loan> loans = new ArrayList<>();
        List<User> readers = new ArrayList<>();
        // community
        List<Slide> slides = new ArrayList<>();
        List<Comment> topic_comments = new ArrayList<>();
        Cart cart;
        List<Order> orders = new ArrayList<>();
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
        wallet = seed.wallet != null ? seed.wallet : new Wallet();
        addresses = seed.addresses != null ? seed.addresses : new ArrayList<Address>();
        articles = seed.articles != null ? seed.articles : new ArrayList<Article>();
        comments = seed.comments != null ? seed.comments : new ArrayList<Comment>();
        if (seed.messages != null) articles.addAll(seed.messages);
        cards = seed.loan_cards != null ? seed.loan_cards : new ArrayList<Card>();
        loans = seed.loans != null ? seed.loans : new ArrayList<Loan>();
        if (seed.readers != null) users.addAll(seed.readers);
        slides = seed.slides != null ? seed.slides : new ArrayList<Slide>();
        if (seed.topic_comments != null) comments.addAll(seed.topic_comments);
        cart = seed.cart != null ? seed.cart : new Cart();
        orders = seed.orders != null ? seed.orders : new ArrayList<Order>();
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

    // ---- profile ----

    private final Map<String, byte[]> files = new HashMap<>();

    /** Keeps an uploaded file under this path; Server serves it to GET /path. */
    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** The file uploaded under this path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Gives the user another phone; the user's sessions stay signed in. */
    public synchronized void changePhone(User u, String phone) {
        for (Session x : byAccess.values()) if (x.phone.equals(u.phone)) x.phone = phone;
        u.phone = phone;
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

    /** True when a book (any of its covers) or a slide names this image path; Server answers the placeholder. */
    public synchronized boolean isCover(String path) {
        if (path.isEmpty()) return false;
        for (Book b : books) if (Arrays.asList(b.cover, b.cover1, b.cover2, b.cover3, b.cover4, b.cover5).contains(path)) return true;
        for (Slide sl : slides) if (path.equals(sl.cover)) return true;
        return false;
    }

    /** The book whose introduction page (content_url) has this path, or null. */
    public synchronized Book bookByPage(String path) {
        for (Book b : books) if (!b.content_url.isEmpty() && URI.create(b.content_url).getPath().equals(path)) return b;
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

    // ---- find ----

    /** An article or video of the find tab; cate: grown (must-read), video (salon and knowledge videos). */
    public static class Article {
        public String id;
        public String cate;
        public String title;
        public String author;
        public String cover = "";
        /** epoch seconds */
        public String ctime;
        public String content = "";
        /** a message's kindergarten and class (class notices, kindergarten news); "" = everyone */
        public String sid = "";
        public String classy_id = "";
        /** the video's path on the media host, "" for a text article */
        public String url = "";
        public int viewCount;
        public int agreeCount;
        /** user ids per articleuser type ("agree", "view") */
        transient Map<String, Set<String>> marks = new HashMap<>();
    }

    /** A comment on an article (type "article") or another target, newest last in the list. */
    public static class Comment {
        public String id;
        public String type;
        public String target;
        public String uid;
        public String content;
        public String ctime;
        public String score = "0";
    }

    private final List<Article> articles;
    private final List<Comment> comments;

    /** The articles of one cate, in seed order. */
    public synchronized List<Article> articles(String cate) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) if (a.cate.equals(cate)) list.add(a);
        return list;
    }

    public synchronized Article article(String id) {
        if (id == null) return null;
        for (Article a : articles) if (id.equals(a.id)) return a;
        return null;
    }

    /**
     * Sets or clears this user's mark of one type on the article; a like counts once per user.
     * Returns false if nothing changed.
     */
    public synchronized boolean mark(Article a, String type, String uid, boolean on) {
        Set<String> users = a.marks.get(type);
        if (users == null) a.marks.put(type, users = new HashSet<>());
        boolean changed = on ? users.add(uid) : users.remove(uid);
        if (changed && "agree".equals(type)) a.agreeCount += on ? 1 : -1;
        return changed;
    }

    /** The comments on one target, newest first. */
    public synchronized List<Comment> comments(String type, String target) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.type.equals(type) && c.target.equals(target)) list.add(0, c);
        return list;
    }

    public synchronized Comment addComment(String type, String target, String uid, String content, String score) {
        int max = 0;
        for (Comment c : comments) {
            try { max = Math.max(max, Integer.parseInt(c.id)); } catch (NumberFormatException ignored) { }
        }
        Comment c = new Comment();
        c.id = String.valueOf(max + 1);
        c.type = type;
        c.target = target;
        c.uid = uid;
        c.content = content;
        c.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        if (!score.isEmpty()) c.score = score;
        comments.add(c);
        return c;
    }

    public synchronized User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** The messages of this cate that the user may read. */
    public synchronized List<Article> articles(String cate, User u) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.cate.equals(cate) && (a.sid.isEmpty() || a.sid.equals(u.sid))
                    && (a.classy_id.isEmpty() || a.classy_id.equals(u.classy_id))) list.add(a);
        }
        return list;
    }

    // ---- borrowing ----

    /** A loan card on sale (goods of type "3"); weight = the months it is valid. */
    public static class Card {
        public String id = "";
        public String title = "";
        public String cover = "";
        public String price = "0.00";
        public String fixed_price = "0.00";
        public String weight = "0";
    }

    /**
     * One user's loan of one book. state: "0" applied (pending), "1" on loan, "3" returned,
     * "4" returned and reviewed. Times are epoch seconds, "0" = not yet.
     */
    public static class Loan {
        public String id = "";
        public String uid = "";
        public String goods_id = "";
        public String number = "";
        public String state = "0";
        public String ctime = "0";
        public String lend_time = "0";
        public String return_time = "0";
        public int damage;
        public int overdue;
    }

    /** A loan-card order of submit_once_order; paid by the order's payment. */
    public static class CardOrder {
        public String id;
        public String uid;
        public String goods_id;
        public String amount;
        public boolean paid;
    }

    private final List<Card> cards;
    private final List<Loan> loans;
    private final List<CardOrder> cardOrders = new ArrayList<>();

    /** Every user, the seeded readers included. The live list. */
    public synchronized List<User> users() {
        return users;
    }

    /** The loan cards on sale, in seed order. */
    public synchronized List<Card> cards() {
        return cards;
    }

    public synchronized Card card(String id) {
        for (Card c : cards) if (c.id.equals(id)) return c;
        return null;
    }

    /** Every loan, oldest first. The live list. */
    public synchronized List<Loan> loans() {
        return loans;
    }

    /** This user's loan with this id, or null. */
    public synchronized Loan loan(User u, String id) {
        for (Loan l : loans) if (l.uid.equals(u.id) && l.id.equals(id)) return l;
        return null;
    }

    /** Records a pending loan of this book for this user and takes the copy from the shelf. */
    public synchronized Loan addLoan(User u, Book b) {
        int max = 0;
        for (Loan l : loans) max = Math.max(max, Integer.parseInt(l.id));
        Loan l = new Loan();
        l.id = String.valueOf(max + 1);
        l.uid = u.id;
        l.goods_id = b.id;
        long now = System.currentTimeMillis() / 1000;
        l.ctime = String.valueOf(now);
        l.number = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now * 1000)) + String.format("%04d", max + 1);
        loans.add(l);
        b.lend_available--;
        return l;
    }

    /** Makes an unpaid order of one loan card; its id ("c1", "c2", ...) tells it from a goods order. */
    public synchronized CardOrder addCardOrder(User u, Card c) {
        CardOrder o = new CardOrder();
        o.id = "c" + (cardOrders.size() + 1);
        o.uid = u.id;
        o.goods_id = c.id;
        o.amount = c.price;
        cardOrders.add(o);
        return o;
    }

    /** This user's loan-card order with this id, or null. */
    public synchronized CardOrder cardOrder(User u, String id) {
        for (CardOrder o : cardOrders) if (o.uid.equals(u.id) && o.id.equals(id)) return o;
        return null;
    }

    /** Marks the order paid and adds the card's months to the user's loan-card validity (from now if it had run out). */
    public synchronized void payCardOrder(User u, CardOrder o) {
        o.paid = true;
        long now = System.currentTimeMillis() / 1000;
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTimeInMillis(Math.max(now, Long.parseLong(u.vip_deadline)) * 1000);
        end.add(java.util.Calendar.MONTH, Integer.parseInt(card(o.goods_id).weight));
        u.vip_deadline = String.valueOf(end.getTimeInMillis() / 1000);
    }

    // ---- community ----

    /** A slide of query_slide; type is the place that shows it (1 = the community's featured tab). */
    public static class Slide {
        public String type = "";
        public String cover = "";
        public String activity = "";
        /** a JSON text {id, keyword} */
        public String extra = "";
        public String url = "";
        public String title = "";
    }

    private final List<Slide> slides;

    /** The slides of this type, in seed order. */
    public synchronized List<Slide> slides(String type) {
        List<Slide> list = new ArrayList<>();
        for (Slide sl : slides) if (sl.type.equals(type)) list.add(sl);
        return list;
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
