// Server replacement (a stand-in for the app's real server, used by tests and the README's start):
// the methods, one handler per "service/method". Each takes the request's parameters and the store
// (its lock held) and returns the reply object, which Server writes as JSON.
package server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

final class Api {

    static final String EXPIRED = "登录已过期，请重新登录";

    private Api() { }

    /** Adds every method to the table. New methods go here. */
    static void register(Map<String, Server.Handler> m) {
        m.put("user/login", Api::login);
        m.put("user/refresh_token", Api::refreshToken);
        m.put("user/get_user_info", Api::getUserInfo);
        m.put("public/send_code", Api::sendCode);
        m.put("public/verify_code", Api::verifyCode);
        m.put("user/check_phone", Api::checkPhone);
        m.put("user/register", Api::register);
        m.put("user/reset_password", Api::resetPassword);
        m.put("user/update_child_info", Api::updateChildInfo);
        m.put("user/get_kindergarten_by_number", Api::kindergartenByNumber);
        m.put("classy/query_classy", Api::queryClassy);
        m.put("user/update_kindergarten_classy", Api::updateKindergartenClassy);
        // profile
        m.put("user/update_nickname", userField("nickname", (u, v) -> u.nickname = v));
        m.put("user/update_sex", userField("sex", (u, v) -> u.sex = v));
        m.put("user/update_remark", userField("remark", (u, v) -> u.remark = v));
        m.put("user/update_avatar", userField("avatar", (u, v) -> u.avatar = v));
        m.put("user/update_child_name", userField("child_name", (u, v) -> u.child_name = v));
        m.put("user/update_child_sex", userField("child_sex", (u, v) -> u.child_sex = v));
        m.put("user/update_child_birthdate", userField("child_birthdate", (u, v) -> u.child_birthdate = v));
        m.put("user/update_relative", userField("relative", (u, v) -> u.relative = v));
        m.put("public/upload_image", Api::uploadImage);
        m.put("user/update_phone", Api::updatePhone);
        m.put("user/check_password", Api::checkPassword);
        m.put("user/update_password", Api::updatePassword);
        // library
        m.put("book/library", Api::library);
        m.put("book/goods_detail", Api::goodsDetail);
        m.put("goodsuser/add", Api::goodsUserAdd);
        m.put("goodsuser/cancel", Api::goodsUserCancel);
        m.put("goodsuser/get_list", Api::goodsUserList);
        // wallet
        m.put("user/get_user_account", Api::getUserAccount);
        m.put("pay/recharge", Api::recharge);
        m.put("withdraw/apply_withdraw", Api::applyWithdraw);
        m.put("transaction/get_transaction_list", Api::transactionList);
        // find
        m.put("article/query_article", Api::queryArticle);
        m.put("article/article_detail", Api::articleDetail);
        m.put("articleuser/add", Api::articleUserAdd);
        m.put("articleuser/cancel", Api::articleUserCancel);
        m.put("comment/get_comment_list", Api::getCommentList);
        m.put("comment/add_comment", Api::addComment);
        // addresses
        m.put("address/get_address_list", Api::addressList);
        m.put("address/add_address", Api::addAddress);
        m.put("address/update_address", Api::updateAddress);
        m.put("address/set_default_address", Api::setDefaultAddress);
        m.put("address/delete_address", Api::deleteAddress);
        // borrowing
        m.put("lend/lend_apply", Api::lendApply);
        m.put("lend/lend_list", Api::lendList);
        m.put("lend/lend_cancel", Api::lendCancel);
        m.put("lend/lend_statistic", Api::lendStatistic);
        m.put("pay/once_order", Api::onceOrder);
        m.put("pay/submit_once_order", Api::submitOnceOrder);
        // community
        m.put("public/query_slide", Api::querySlide);
        // cart
        m.put("cart/cart_add_update", Api::cartAddUpdate);
        m.put("cart/cart_list", Api::cartList);
        m.put("cart/cart_delete", Api::cartDelete);
        m.put("pay/order", Api::orderPreview);
        m.put("pay/submit_order", Api::submitOrder);
        m.put("pay/pay", Api::pay);
        // orders
        m.put("order/order_list", Api::orderList);
        m.put("order/order_state_change", Api::orderStateChange);
    }

    // ---- reply helpers ----

    static Map<String, Object> ok(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", "0");
        r.put("msg", msg);
        return r;
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = ok(msg);
        r.put("data", data);
        return r;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", "1");
        r.put("msg", msg);
        return r;
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static Map<String, Object> session(String msg, Store.Session s) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", s.access_token);
        d.put("refresh_token", s.refresh_token);
        d.put("expires_in", s.expires_in);
        return ok(msg, d);
    }

    // ---- user and session ----

    static Object login(Map<String, String> p, Store s) {
        Store.User u = s.user(str(p, "phone"));
        if (u == null || !u.password.equals(p.get("password"))) return fail("手机号或密码错误");
        return session("登录成功", s.newSession(u.phone));
    }

    static Object refreshToken(Map<String, String> p, Store s) {
        Store.Session n = s.refresh(str(p, "refresh_token"));
        return n == null ? fail(EXPIRED) : session("ok", n);
    }

    static Object getUserInfo(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Kindergarten k = s.kindergarten(u.sid);
        Store.Classy c = s.classy(k, u.classy_id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("nickname", u.nickname);
        d.put("remark", u.remark);
        d.put("sid", k == null ? "0" : k.id);
        d.put("avatar", u.avatar);
        d.put("sex", u.sex);
        d.put("phone", u.phone);
        d.put("class_name", c == null ? "" : c.name);
        d.put("kindergarten_name", k == null ? "" : k.name);
        d.put("child_name", u.child_name);
        d.put("child_sex", u.child_sex);
        d.put("child_birthdate", u.child_birthdate);
        d.put("relative", u.relative);
        return ok("ok", d);
    }

    static Object checkPhone(Map<String, String> p, Store s) {
        return s.user(str(p, "phone")) == null ? ok("手机号可以注册") : fail("该手机号已注册");
    }

    static Object register(Map<String, String> p, Store s) {
        String phone = str(p, "phone");
        String password = p.get("password") == null ? "" : p.get("password");
        if (phone.isEmpty()) return fail("请输入手机号");
        if (s.user(phone) != null) return fail("该手机号已注册");
        if (password.isEmpty()) return fail("请输入密码");
        if (!s.codeMatches(phone, str(p, "code"))) return fail("验证码错误");
        s.consumeCode(phone);
        Store.User u = s.addUser(phone, password);
        return session("注册成功", s.newSession(u.phone));
    }

    static Object resetPassword(Map<String, String> p, Store s) {
        String phone = str(p, "phone");
        String password = p.get("password") == null ? "" : p.get("password");
        Store.User u = s.user(phone);
        if (u == null) return fail("该手机号未注册");
        if (password.isEmpty()) return fail("请输入密码");
        if (!s.codeMatches(phone, str(p, "code"))) return fail("验证码错误");
        s.consumeCode(phone);
        u.password = password;
        return ok("密码修改成功");
    }

    static Object updateChildInfo(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        if (p.containsKey("child_name")) u.child_name = str(p, "child_name");
        if (p.containsKey("child_sex")) u.child_sex = str(p, "child_sex");
        if (p.containsKey("child_birthdate")) u.child_birthdate = str(p, "child_birthdate");
        if (p.containsKey("relative")) u.relative = str(p, "relative");
        return ok("保存成功");
    }

    // ---- SMS codes ----

    static Object sendCode(Map<String, String> p, Store s) {
        String phone = str(p, "phone");
        if (phone.isEmpty()) return fail("请输入手机号");
        s.makeCode(phone);
        return ok("验证码已发送");
    }

    static Object verifyCode(Map<String, String> p, Store s) {
        return s.codeMatches(str(p, "phone"), str(p, "code")) ? ok("验证码正确") : fail("验证码错误");
    }

    // ---- kindergartens and classes ----

    static Object kindergartenByNumber(Map<String, String> p, Store s) {
        Store.Kindergarten k = s.kindergartenByNumber(str(p, "number"));
        if (k == null) return fail("邀请码不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", k.id);
        d.put("name", k.name);
        return ok("ok", d);
    }

    static Object queryClassy(Map<String, String> p, Store s) {
        Store.Kindergarten k = s.kindergarten(str(p, "sid"));
        if (k == null || k.classes == null || k.classes.isEmpty()) return fail("暂无班级");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Classy c : page(k.classes, str(p, "page"), str(p, "row"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", c.id);
            d.put("name", c.name);
            list.add(d);
        }
        if (list.isEmpty()) return fail("暂无班级");
        return ok("ok", list);
    }

    static Object updateKindergartenClassy(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Kindergarten k = s.kindergarten(str(p, "sid"));
        Store.Classy c = s.classy(k, str(p, "classy_id"));
        if (c == null) return fail("班级不存在");
        u.sid = k.id;
        u.classy_id = c.id;
        return ok("加入成功");
    }

    /** One page of a list: page counts from 1; page or row not a positive number = the whole list. */
    static <T> List<T> page(List<T> all, String page, String row) {
        int pg, rw;
        try {
            pg = Integer.parseInt(page);
            rw = Integer.parseInt(row);
        } catch (NumberFormatException e) {
            return all;
        }
        if (pg < 1 || rw < 1) return all;
        long from = (long) (pg - 1) * rw;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + rw));
    }

    // ---- profile ----

    /** Sets one field of the signed-in user to the parameter of the same name. */
    static Server.Handler userField(String name, BiConsumer<Store.User, String> set) {
        return (p, s) -> {
            Store.User u = s.userByToken(str(p, "access_token"));
            if (u == null) return fail(EXPIRED);
            set.accept(u, str(p, name));
            return ok("修改成功");
        };
    }

    /** Keeps the Base64 image; its url (a path) is then served by GET and can be set as the avatar. */
    static Object uploadImage(Map<String, String> p, Store s) {
        if (s.userByToken(str(p, "access_token")) == null) return fail(EXPIRED);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(p, "image"));
        } catch (IllegalArgumentException e) {
            return fail("上传失败");
        }
        if (image.length == 0) return fail("上传失败");
        String url = "uploads/avatar/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        s.putFile(url, image);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", url);
        return ok("上传成功", d);
    }

    static Object updatePhone(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        String phone = str(p, "phone");
        if (s.user(phone) != null) return fail("该手机号已注册");
        if (!s.codeMatches(phone, str(p, "code"))) return fail("验证码错误");
        s.consumeCode(phone);
        s.changePhone(u, phone);
        return ok("手机号修改成功");
    }

    static Object checkPassword(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        return u.password.equals(p.get("password")) ? ok("密码正确") : fail("原密码错误");
    }

    static Object updatePassword(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        if (!u.password.equals(p.get("old_password"))) return fail("原密码错误");
        String password = p.get("password") == null ? "" : p.get("password");
        if (password.isEmpty()) return fail("请输入密码");
        u.password = password;
        return ok("密码修改成功");
    }

    // ---- library ----

    /**
     * A page of the books that pass every filter: type, belong, is_recommend="true", a keyword in the
     * title, and cate_json ({"main":..,"classy":..,"field":..,"topic":..}, each key must match).
     * order: hot = most bought, score = best rated, recommend = most lent, time = newest; else seed order.
     * An empty page answers ret "1" with the total of matches.
     */
    static Object library(Map<String, String> p, Store s) {
        if (str(p, "type").equals("3")) return loanCards(s);
        String type = str(p, "type"), belong = str(p, "belong"), keyword = str(p, "keyword");
        String cateJson = str(p, "cate_json");
        Map<?, ?> cate = cateJson.isEmpty() || cateJson.equals("null") ? null : new Gson().fromJson(cateJson, Map.class);
        List<Store.Book> hits = new ArrayList<>();
        for (Store.Book b : s.books()) {
            if (!type.isEmpty() && !type.equals(b.type)) continue;
            if (!belong.isEmpty() && !belong.equals(b.belong)) continue;
            if (str(p, "is_recommend").equals("true") && !b.recommend.equals("1")) continue;
            if (!keyword.isEmpty() && !b.title.contains(keyword) && !b.real_title.contains(keyword)) continue;
            if (cate != null && !inCategories(b, cate)) continue;
            hits.add(b);
        }
        switch (str(p, "order")) {
            case "hot": hits.sort(Comparator.comparingDouble((Store.Book b) -> number(b.buy_count)).reversed()); break;
            case "score": hits.sort(Comparator.comparingDouble((Store.Book b) -> number(b.buy_score)).reversed()); break;
            case "recommend": hits.sort(Comparator.comparingDouble((Store.Book b) -> number(b.lend_count)).reversed()); break;
            case "time": hits.sort(Comparator.comparingDouble((Store.Book b) -> number(b.id)).reversed()); break;
            default: break;
        }
        return bookPage(hits, p);
    }

    static boolean inCategories(Store.Book b, Map<?, ?> cate) {
        for (Map.Entry<?, ?> e : cate.entrySet()) {
            String want = String.valueOf(e.getValue());
            String has;
            switch (String.valueOf(e.getKey())) {
                case "main": has = b.main; break;
                case "classy": has = b.classy; break;
                case "field": has = b.field; break;
                case "topic": has = b.topic; break;
                default: has = null;
            }
            if (!want.equals(has)) return false;
        }
        return true;
    }

    static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of books as the list items {id,title,cover,buy_score,lend_count}, with the total. */
    static Map<String, Object> bookPage(List<Store.Book> books, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Book b : page(books, str(p, "page"), str(p, "row"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", b.id);
            d.put("title", b.title);
            d.put("cover", b.cover);
            d.put("buy_score", b.buy_score);
            d.put("lend_count", b.lend_count);
            list.add(d);
        }
        Map<String, Object> r = list.isEmpty() ? fail("暂无数据") : ok("ok", list);
        r.put("total", String.valueOf(books.size()));
        return r;
    }

    /** A book's detail; shelf and sid are the signed-in user's ("0" for a guest). */
    static Object goodsDetail(Map<String, String> p, Store s) {
        Store.Book b = s.book(str(p, "goods_id"));
        if (b == null) return fail("绘本不存在");
        Store.User u = s.userByToken(str(p, "access_token"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", b.title);
        d.put("realTitle", b.real_title);
        d.put("price", b.price);
        d.put("fixedPrice", b.fixed_price);
        d.put("buyCount", b.buy_count);
        d.put("audioViewCount", b.audio_view_count);
        d.put("shelf", u != null && s.shelf(u).contains(b.id) ? "1" : "0");
        d.put("audio1", b.audio1);
        d.put("cover", b.cover);
        d.put("cover1", b.cover1);
        d.put("cover2", b.cover2);
        d.put("cover3", b.cover3);
        d.put("cover4", b.cover4);
        d.put("cover5", b.cover5);
        d.put("sid", u == null ? "0" : u.sid);
        d.put("instructor", b.instructor);
        d.put("content", b.content);
        d.put("content_url", b.content_url);
        d.put("lend_balance", b.lend_balance);
        d.put("lend_available", b.lend_available);
        d.put("lendCount", b.lend_count);
        d.put("buyScore", b.buy_score);
        d.put("lend_fee", b.lend_fee);
        d.put("cateTopic", b.topic);
        return ok("ok", d);
    }

    /** type shelf: puts the book on the user's shelf; audio_view / instructor_view: counts a listen / a read-along view. */
    static Object goodsUserAdd(Map<String, String> p, Store s) {
        Store.Book b = s.book(str(p, "id"));
        if (b == null) return fail("绘本不存在");
        switch (str(p, "type")) {
            case "shelf":
                Store.User u = s.userByToken(str(p, "access_token"));
                if (u == null) return fail(EXPIRED);
                if (!s.shelf(u).contains(b.id)) s.shelf(u).add(b.id);
                return ok("已加入书架");
            case "audio_view":
                b.audio_view_count = String.valueOf(Integer.parseInt(b.audio_view_count) + 1);
                return ok("ok");
            case "instructor_view":
                b.instructor_view_count = String.valueOf(Integer.parseInt(b.instructor_view_count) + 1);
                return ok("ok");
            default:
                return fail("未知类型");
        }
    }

    /** type shelf: takes the book off the user's shelf. */
    static Object goodsUserCancel(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        if (!str(p, "type").equals("shelf")) return fail("未知类型");
        return s.shelf(u).remove(str(p, "id")) ? ok("已移出书架") : fail("不在书架上");
    }

    /** type shelf: a page of the user's shelf, the last added first. */
    static Object goodsUserList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        if (!str(p, "type").equals("shelf")) return fail("未知类型");
        List<Store.Book> books = new ArrayList<>();
        for (String id : s.shelf(u)) books.add(0, s.book(id));
        return bookPage(books, p);
    }

    // ---- wallet ----

    /** The app id that the replacement's WeChat prepay replies name. */
    static final String WX_APPID = "wx0000000000000000";

    /** A positive amount of money, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An amount as the replies give it: no trailing zeros, so zero is "0". */
    static String plain(String amount) {
        return new BigDecimal(amount).stripTrailingZeros().toPlainString();
    }

    static String cents(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Object getUserAccount(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("balance", plain(u.balance));
        d.put("deposit_amount", plain(u.deposit_amount));
        d.put("freeze_balance", plain(u.freeze_balance));
        d.put("kindergarten_deposit_amount", plain(u.kindergarten_deposit_amount));
        d.put("lock_deposit", u.lock_deposit);
        d.put("vip_deadline", u.vip_deadline);
        return ok("ok", d);
    }

    /**
     * A recharge of the balance (type 3) or the deposit (type 8): an order to pay by WeChat (prepay
     * data) or Alipay (the bare order string; "" when refused). Only a paid order would credit it.
     */
    static Object recharge(Map<String, String> p, Store s) {
        String payType = str(p, "pay_type");
        String type = str(p, "type");
        Store.User u = s.userByToken(str(p, "access_token"));
        BigDecimal amount = amount(str(p, "amount"));
        String refused = u == null ? EXPIRED : amount == null ? "充值金额错误" : !type.matches("[38]") ? "充值类型错误" : null;
        if (refused != null) return "ali".equals(payType) ? "" : fail(refused);
        return payOrder(payType, "R" + System.currentTimeMillis() + u.id, amount, "3".equals(type) ? "余额充值" : "缴纳保证金");
    }

    /** The reply that starts paying an order by WeChat or Alipay. */
    static Object payOrder(String payType, String orderNo, BigDecimal amount, String subject) {
        if ("ali".equals(payType)) {
            // This string carries only the order number, amount and subject, unlike a real Alipay
            // app order string, which also holds the app id, method, charset and signature.
            return "out_trade_no=" + orderNo + "&total_amount=" + cents(amount) + "&subject=" + subject;
        }
        if (!"weixin".equals(payType)) return fail("不支持的支付方式");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("appid", WX_APPID);
        d.put("partnerid", "1900000000");
        d.put("prepayid", "wx" + orderNo);
        d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("package", "Sign=WXPay");
        // The sign is an MD5 of the map's toString text with no merchant key, not WeChat's
        // signature over the sorted key=value pairs.
        d.put("sign", md5(d.toString()));
        return ok("ok", d);
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A refund request of the balance (type 1) or the deposit (type 0). The amount leaves the
     * balance into the pending request, or leaves the refundable deposit into freeze_balance.
     */
    static Object applyWithdraw(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        BigDecimal amount = amount(str(p, "amount"));
        if (amount == null) return fail("请输入正确的金额");
        Store.Trade t;
        if ("1".equals(str(p, "type"))) {
            BigDecimal balance = new BigDecimal(u.balance);
            if (amount.compareTo(balance) > 0) return fail("可退余额不足");
            u.balance = cents(balance.subtract(amount));
            t = s.addTrade(u.id, "1", "余额退款", "审核中", cents(amount), "0");
        } else if ("0".equals(str(p, "type"))) {
            BigDecimal deposit = new BigDecimal(u.deposit_amount);
            if (amount.compareTo(deposit) > 0) return fail("可退保证金不足");
            u.deposit_amount = cents(deposit.subtract(amount));
            u.freeze_balance = cents(new BigDecimal(u.freeze_balance).add(amount));
            u.lock_deposit = "1";
            t = s.addTrade(u.id, "4", "保证金退款", "审核中", cents(amount), "0");
        } else {
            return fail("退款类型错误");
        }
        t.reason = str(p, "reason");
        t.desc = str(p, "desc");
        return ok("退款申请已提交");
    }

    /** One page of the user's account lines of a type; a failure or an empty page carries the whole count too. */
    static Object transactionList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        List<Store.Trade> all = u == null ? new ArrayList<Store.Trade>() : s.trades(u.id, str(p, "type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Trade t : page(all, str(p, "page"), str(p, "row"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("amount", t.amount);
            d.put("ctime", t.ctime);
            d.put("remark", t.remark);
            d.put("type_str", t.type_str);
            list.add(d);
        }
        Map<String, Object> r = u == null ? fail(EXPIRED) : list.isEmpty() ? fail("暂无记录") : ok("ok", list);
        r.put("total", String.valueOf(all.size()));
        return r;
    }

    /** The app's text pages (cate "page": the agreement); other cates are the articles' own. */
    static Object queryPage(Map<String, String> p, Store s) {
        if (!"page".equals(str(p, "cate")) || s.pages().isEmpty()) {
            Map<String, Object> r = fail("暂无内容");
            r.put("data", new ArrayList<>());
            return r;
        }
        return ok("ok", page(s.pages(), str(p, "page"), str(p, "row")));
    }

    // ---- addresses ----

    /** The user's addresses, the default first; no address at all answers ret "1". */
    static Object addressList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        List<Store.Address> all = s.addresses(u);
        if (all.isEmpty()) return fail("暂无收货地址");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Address a : page(all, str(p, "page"), str(p, "row"))) {
            String address = a.province + a.city + a.region + a.addressShort;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("addressFull", a.name + " " + a.phone + " " + address);
            d.put("address", address);
            d.put("utime", a.utime);
            d.put("city", a.city);
            d.put("isDefault", a.isDefault);
            d.put("province", a.province);
            d.put("phone", a.phone);
            d.put("name", a.name);
            d.put("addressShort", a.addressShort);
            d.put("id", a.id);
            d.put("state", "1");
            d.put("region", a.region);
            list.add(d);
        }
        Map<String, Object> r = ok("ok", list);
        r.put("total", String.valueOf(all.size()));
        return r;
    }

    static Object addAddress(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        if (!addressComplete(p)) return fail("请填写完整的收货地址");
        saveAddress(p, s, u, s.newAddress(u));
        return ok("添加成功");
    }

    static Object updateAddress(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Address a = s.address(u, str(p, "id"));
        if (a == null) return fail("地址不存在");
        if (!addressComplete(p)) return fail("请填写完整的收货地址");
        saveAddress(p, s, u, a);
        return ok("修改成功");
    }

    static Object setDefaultAddress(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Address a = s.address(u, str(p, "id"));
        if (a == null) return fail("地址不存在");
        s.makeDefault(u, a);
        return ok("设置成功");
    }

    static Object deleteAddress(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        return s.deleteAddress(u, str(p, "id")) ? ok("删除成功") : fail("地址不存在");
    }

    static boolean addressComplete(Map<String, String> p) {
        for (String key : new String[]{"name", "phone", "province", "city", "region", "address_short"}) {
            if (str(p, key).isEmpty()) return false;
        }
        return true;
    }

    static void saveAddress(Map<String, String> p, Store s, Store.User u, Store.Address a) {
        a.name = str(p, "name");
        a.phone = str(p, "phone");
        a.province = str(p, "province");
        a.city = str(p, "city");
        a.region = str(p, "region");
        a.addressShort = str(p, "address_short");
        a.utime = String.valueOf(System.currentTimeMillis() / 1000);
        if ("1".equals(str(p, "is_default"))) s.makeDefault(u, a);
        else a.isDefault = "0";
    }

    // ---- find (and messages) ----

    /** The article cates that are messages: class notices, kindergarten news, system messages. */
    static final List<String> MESSAGES = java.util.Arrays.asList("notice", "news", "system");

    /** A page of a list reply: ret "1" when the page is empty; total counts the whole list. */
    static Map<String, Object> listPage(List<Map<String, Object>> data, int total) {
        Map<String, Object> r = data.isEmpty() ? fail("暂无数据") : ok("ok");
        r.put("total", String.valueOf(total));
        r.put("data", data);
        return r;
    }

    /** One method for every cate: the wallet's text pages (cate "page") are answered by queryPage. */
    static Object queryArticle(Map<String, String> p, Store s) {
        if ("page".equals(str(p, "cate"))) return queryPage(p, s);
        List<Store.Article> all = s.articles(str(p, "cate"));
        if (MESSAGES.contains(str(p, "cate"))) {
            // class notices, kindergarten news and system messages: those the signed-in user may read
            Store.User u = s.userByToken(str(p, "access_token"));
            if (u == null) {
                Map<String, Object> r = fail(EXPIRED);
                r.put("total", "0");
                return r;
            }
            all = s.articles(str(p, "cate"), u);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Article a : page(all, str(p, "page"), str(p, "row"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", a.id);
            d.put("title", a.title);
            d.put("author", a.author);
            d.put("cover", a.cover);
            d.put("ctime", a.ctime);
            d.put("content", a.content);
            d.put("commentCount", String.valueOf(s.comments("article", a.id).size()));
            d.put("viewCount", String.valueOf(a.viewCount));
            list.add(d);
        }
        return listPage(list, all.size());
    }

    /** The article with its counts; each call counts one view. */
    static Object articleDetail(Map<String, String> p, Store s) {
        Store.Article a = s.article(str(p, "article_id"));
        if (a == null) return fail("文章不存在");
        if (MESSAGES.contains(a.cate) && s.userByToken(str(p, "access_token")) == null) return fail(EXPIRED);
        a.viewCount++;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", a.id);
        d.put("title", a.title);
        d.put("author", a.author);
        d.put("ctime", a.ctime);
        d.put("agreeCount", a.agreeCount);
        d.put("commentCount", String.valueOf(s.comments("article", a.id).size()));
        d.put("viewCount", String.valueOf(a.viewCount));
        d.put("content", a.content);
        d.put("url", a.url);
        return ok("ok", d);
    }

    static Object articleUserAdd(Map<String, String> p, Store s) {
        return articleUser(p, s, true);
    }

    static Object articleUserCancel(Map<String, String> p, Store s) {
        return articleUser(p, s, false);
    }

    /** Like ("agree") or a view record ("view") of the signed-in user, set or cleared. */
    static Object articleUser(Map<String, String> p, Store s, boolean on) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Article a = s.article(str(p, "id"));
        if (a == null) return fail("文章不存在");
        String type = str(p, "type");
        if (!type.equals("agree") && !type.equals("view")) return fail("类型错误");
        s.mark(a, type, u.id, on);
        return ok("ok");
    }

    static Object getCommentList(Map<String, String> p, Store s) {
        List<Store.Comment> all = s.comments(str(p, "type"), str(p, "id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Comment c : page(all, str(p, "page"), str(p, "row"))) {
            Store.User u = s.userById(c.uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", c.uid);
            d.put("nickname", u == null ? "" : u.nickname);
            d.put("avatar", u == null ? "" : u.avatar);
            d.put("content", c.content);
            d.put("ctime", c.ctime);
            d.put("score", c.score);
            list.add(d);
        }
        return listPage(list, all.size());
    }

    static Object addComment(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        String type = str(p, "type");
        String id = str(p, "id");
        String content = str(p, "content");
        if (content.isEmpty()) return fail("评论内容不能为空");
        if (type.equals("article") && s.article(id) == null) return fail("文章不存在");
        s.addComment(type, id, u.id, content, str(p, "score"));
        return ok("评论成功");
    }

    // ---- borrowing ----

    static final String[] LOAN_STATES = {"预借申请中", "借阅中", "", "已归还", "已评价"};

    /** Library type "3": the loan cards on sale {id,title,price,weight}. */
    static Object loanCards(Store s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Card c : s.cards()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", c.id);
            d.put("title", c.title);
            d.put("price", c.price);
            d.put("weight", c.weight);
            list.add(d);
        }
        Map<String, Object> r = list.isEmpty() ? fail("暂无借阅卡") : ok("ok", list);
        r.put("total", String.valueOf(list.size()));
        return r;
    }

    /** A pending loan of the book, for a user in a kindergarten with a valid loan card and a deposit, while a copy is free. */
    static Object lendApply(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Book b = s.book(str(p, "goods_id"));
        if (b == null) return fail("绘本不存在");
        if (s.kindergarten(u.sid) == null) return fail("请先加入幼儿园班级");
        if (Long.parseLong(u.vip_deadline) <= System.currentTimeMillis() / 1000) return fail("您暂无可用借阅卡，请先购买借阅卡");
        if (number(u.deposit_amount) <= 0) return fail("请先缴纳押金");
        if (b.lend_available <= 0) return fail("库存不足");
        s.addLoan(u, b);
        return ok("预借申请成功");
    }

    /** A page of the user's loans, newest first: state "0" pending, "1" on loan, "2" returned (states 3 and 4). */
    static Object lendList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        String state = str(p, "state");
        List<Store.Loan> mine = new ArrayList<>();
        for (Store.Loan l : s.loans()) {
            if (l.uid.equals(u.id) && (state.equals("2") ? l.state.compareTo("2") >= 0 : l.state.equals(state))) mine.add(0, l);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Loan l : page(mine, str(p, "page"), str(p, "row"))) {
            Store.Book b = s.book(l.goods_id);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", l.id);
            d.put("cover", b.cover);
            d.put("ctime", l.ctime);
            d.put("goods_id", l.goods_id);
            d.put("lend_time", l.lend_time);
            d.put("return_time", l.return_time);
            d.put("number", l.number);
            d.put("real_title", b.real_title);
            d.put("state", l.state);
            d.put("state_str", LOAN_STATES[Integer.parseInt(l.state)]);
            d.put("damage", l.damage);
            d.put("overdue", l.overdue);
            list.add(d);
        }
        Map<String, Object> r = list.isEmpty() ? fail("暂无借阅") : ok("ok", list);
        r.put("total", String.valueOf(mine.size()));
        return r;
    }

    /** Withdraws the user's pending loan and frees its copy. */
    static Object lendCancel(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Loan l = s.loan(u, str(p, "order_id"));
        if (l == null || !l.state.equals("0")) return fail("该预借申请不能取消");
        s.loans().remove(l);
        s.book(l.goods_id).lend_available++;
        return ok("已取消预借");
    }

    /**
     * The readers ranked by their number of loans: type "0" the user's class, "1" the user's kindergarten,
     * "2" everyone. "my" is the user's own place, left out while the user has no loan there.
     */
    static Object lendStatistic(Map<String, String> p, Store s) {
        Store.User me = s.userByToken(str(p, "access_token"));
        if (me == null) return fail(EXPIRED);
        String type = str(p, "type");
        final Map<String, Integer> count = new LinkedHashMap<>();
        for (Store.Loan l : s.loans()) count.merge(l.uid, 1, Integer::sum);
        List<Store.User> readers = new ArrayList<>();
        for (Store.User u : s.users()) {
            boolean school = s.kindergarten(me.sid) != null && u.sid.equals(me.sid);
            boolean inScope = type.equals("2") || school && (type.equals("1") || u.classy_id.equals(me.classy_id));
            if (inScope && count.containsKey(u.id)) readers.add(u);
        }
        readers.sort((a, b) -> count.get(b.id) - count.get(a.id));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.User u : page(readers, str(p, "page"), str(p, "row"))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", u.id);
            d.put("nickname", u.nickname);
            d.put("avatar", u.avatar);
            d.put("rank", String.valueOf(readers.indexOf(u) + 1));
            d.put("lend_count", String.valueOf(count.get(u.id)));
            data.add(d);
        }
        Map<String, Object> r = ok("ok", data);
        if (readers.contains(me)) {
            Map<String, Object> my = new LinkedHashMap<>();
            my.put("rank", String.valueOf(readers.indexOf(me) + 1));
            my.put("child_name", me.child_name);
            my.put("avatar", me.avatar);
            my.put("lend_count", String.valueOf(count.get(me.id)));
            r.put("my", my);
        }
        return r;
    }

    /** order_state_change as the review screen sends it: state "4" marks the user's returned loan reviewed. */
    static Object lendReviewed(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Loan l = s.loan(u, str(p, "order_id"));
        if (l == null || !l.state.equals("3") || !str(p, "state").equals("4")) return fail("订单状态错误");
        l.state = "4";
        return ok("评价成功");
    }

    /** The order preview of a loan card: one line {real_title,cover,quantity,price,goods_id,fixed_price,title,type}. */
    static Object onceOrder(Map<String, String> p, Store s) {
        if (s.userByToken(str(p, "access_token")) == null) return fail(EXPIRED);
        Store.Card c = s.card(str(p, "goods_id"));
        if (c == null) return fail("借阅卡不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("real_title", c.title);
        d.put("cover", c.cover);
        d.put("quantity", str(p, "quantity"));
        d.put("price", c.price);
        d.put("goods_id", c.id);
        d.put("fixed_price", c.fixed_price);
        d.put("title", c.title);
        d.put("type", "3");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(d);
        return ok("ok", list);
    }

    /** Makes the unpaid order of a loan card; its payment goes on in PayOrderActivity. */
    static Object submitOnceOrder(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Card c = s.card(str(p, "goods_id"));
        if (c == null) return fail("借阅卡不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", s.addCardOrder(u, c).id);
        return ok("下单成功", d);
    }

    // ---- community ----

    static Object querySlide(Map<String, String> p, Store s) {
        List<Store.Slide> list = s.slides(str(p, "type"));
        return list.isEmpty() ? fail("暂无轮播图") : ok("ok", list);
    }

    // ---- cart ----

    /** A cart line as the cart list and the order preview read it: the book, how many, the subtotal. */
    static Map<String, Object> cartLine(Store s, Store.CartLine l) {
        Store.Book b = s.book(l.goods_id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", l.id);
        d.put("uid", l.uid);
        d.put("goods_id", b.id);
        d.put("type", b.type);
        d.put("title", b.title);
        d.put("real_title", b.real_title);
        d.put("cover", b.cover);
        d.put("price", b.price);
        d.put("fixed_price", b.fixed_price);
        d.put("quantity", l.quantity);
        d.put("subtotal", subtotal(b, l.quantity));
        return d;
    }

    static String subtotal(Store.Book b, int quantity) {
        return cents(new BigDecimal(b.price).multiply(BigDecimal.valueOf(quantity)));
    }

    /** The user's cart lines that a comma-separated parameter names. */
    static List<Store.CartLine> chosen(Map<String, String> p, String key, Store s, Store.User u) {
        return s.cartLines(u, Arrays.asList(str(p, key).split("\\s*,\\s*")));
    }

    /** Puts a book in the cart with this count, or sets the count of its line; the price is the book's. */
    static Object cartAddUpdate(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Book b = s.book(str(p, "goods_id"));
        if (b == null) return fail("绘本不存在");
        int quantity;
        try {
            quantity = Integer.parseInt(str(p, "quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) return fail("数量错误");
        s.putInCart(u, b.id, quantity);
        return ok("已加入购物车");
    }

    /** A page of the user's cart; an empty one answers ret "1". Both carry the number of lines. */
    static Object cartList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        List<Store.CartLine> all = u == null ? new ArrayList<Store.CartLine>() : s.cart(u);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.CartLine l : page(all, str(p, "page"), str(p, "row"))) list.add(cartLine(s, l));
        Map<String, Object> r = u == null ? fail(EXPIRED) : list.isEmpty() ? fail("购物车是空的") : ok("ok", list);
        r.put("total", String.valueOf(all.size()));
        return r;
    }

    static Object cartDelete(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        List<Store.CartLine> lines = chosen(p, "cart_ids", s, u);
        if (lines.isEmpty()) return fail("请选中要删除的商品");
        s.removeFromCart(lines);
        return ok("删除成功");
    }

    /** The checkout preview of the chosen lines, with the carriage and whether the user has an address. */
    static Object orderPreview(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.CartLine l : chosen(p, "ids", s, u)) list.add(cartLine(s, l));
        if (list.isEmpty()) return fail("请选中要结算的商品");
        Map<String, Object> r = ok("ok", list);
        r.put("address", !s.addresses(u).isEmpty());
        r.put("carriage", s.carriage());
        return r;
    }

    /** An order of the chosen lines to one of the user's addresses, awaiting payment; the lines leave the cart. */
    static Object submitOrder(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        Store.Address a = s.address(u, str(p, "address_id"));
        if (a == null) return fail("请选择收货地址");
        List<Store.CartLine> lines = chosen(p, "ids", s, u);
        if (lines.isEmpty()) return fail("购物车中没有这些商品");
        Store.Order o = s.newOrder(u);
        BigDecimal amount = new BigDecimal(s.carriage());
        for (Store.CartLine l : lines) {
            Store.Book b = s.book(l.goods_id);
            Store.OrderLine g = new Store.OrderLine();
            g.goods_id = b.id;
            g.title = b.title;
            g.real_title = b.real_title;
            g.cover = b.cover;
            g.price = b.price;
            g.fixed_price = b.fixed_price;
            g.quantity = l.quantity;
            o.order_goods.add(g);
            amount = amount.add(new BigDecimal(subtotal(b, l.quantity)));
        }
        o.contact = a.name;
        o.phone = a.phone;
        o.address = a.province + a.city + a.region + a.addressShort;
        o.carriage = s.carriage();
        o.amount = cents(amount);
        s.removeFromCart(lines);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", o.id);
        return ok("下单成功", d);
    }

    /**
     * Pays the user's unpaid order, a checkout's or a loan card's: from the balance, taken at once and
     * listed among the spent lines; or a WeChat or Alipay order (prepay data, the bare order string;
     * "" when refused) that pays nothing.
     */
    static Object pay(Map<String, String> p, Store s) {
        String payType = str(p, "pay_type");
        Store.User u = s.userByToken(str(p, "access_token"));
        Store.Order o = u == null ? null : s.order(u, str(p, "order_id"));
        Store.CardOrder c = u == null ? null : s.cardOrder(u, str(p, "order_id"));
        String refused = u == null ? EXPIRED : o == null && c == null ? "订单不存在"
                : o != null ? ("0".equals(o.state) ? null : "订单不是待付款状态") : c.paid ? "订单已支付" : null;
        if (refused != null) return "ali".equals(payType) ? "" : fail(refused);
        BigDecimal amount = new BigDecimal(o != null ? o.amount : c.amount);
        if (!"balance".equals(payType)) return payOrder(payType, o != null ? o.number : c.id, amount, o != null ? "绘本订单" : "借阅卡");
        BigDecimal balance = new BigDecimal(u.balance);
        if (amount.compareTo(balance) > 0) return fail("余额不足，请先充值");
        u.balance = cents(balance.subtract(amount));
        if (o != null) o.state = "1";
        else s.payCardOrder(u, c);
        s.addTrade(u.id, "1", "余额消费", o != null ? "购买绘本" : "购买借阅卡", cents(amount), "1");
        return ok("支付成功");
    }

    // ---- orders ----

    /** The row headers of the order list, by state. */
    static final Map<String, String> ORDER_STATES = new LinkedHashMap<>();

    static {
        ORDER_STATES.put("0", "待付款");
        ORDER_STATES.put("1", "待发货");
        ORDER_STATES.put("2", "待收货");
        ORDER_STATES.put("3", "已完成");
        ORDER_STATES.put("6", "已取消");
    }

    /** An order as the list and the detail read it. */
    static Map<String, Object> order(Store.Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id);
        d.put("number", o.number);
        d.put("amount", o.amount);
        d.put("state", o.state);
        d.put("state_str", ORDER_STATES.get(o.state));
        d.put("contact", o.contact);
        d.put("phone", o.phone);
        d.put("address", o.address);
        d.put("ctime", o.ctime);
        d.put("express", o.express);
        d.put("express_name", o.express_name);
        d.put("express_code", o.express_code);
        d.put("order_goods", o.order_goods);
        return d;
    }

    /** A page of the user's orders in a state ("-1": all), newest first; none answers ret "1". Both carry the count. */
    static Object orderList(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        String state = str(p, "state");
        List<Store.Order> all = new ArrayList<>();
        if (u != null) {
            for (Store.Order o : s.orders()) {
                if (o.uid.equals(u.id) && ("-1".equals(state) || o.state.equals(state))) all.add(o);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Order o : page(all, str(p, "page"), str(p, "row"))) list.add(order(o));
        Map<String, Object> r = u == null ? fail(EXPIRED) : list.isEmpty() ? fail("暂无订单") : ok("ok", list);
        r.put("total", String.valueOf(all.size()));
        return r;
    }

    /** Cancels an unpaid order (state 6), confirms the receipt of a shipped one (3) or deletes a finished one (-1). */
    static Object orderStateChange(Map<String, String> p, Store s) {
        Store.User u = s.userByToken(str(p, "access_token"));
        if (u == null) return fail(EXPIRED);
        // state "4" is the review screen's: a returned loan reviewed
        if ("4".equals(str(p, "state"))) return lendReviewed(p, s);
        Store.Order o = s.order(u, str(p, "order_id"));
        if (o == null) return fail("订单不存在");
        String state = str(p, "state");
        if ("-1".equals(state)) {
            if (!"3".equals(o.state) && !"6".equals(o.state)) return fail("订单未完成，不能删除");
            s.orders().remove(o);
            return ok("删除成功");
        }
        String from = "6".equals(state) ? "0" : "3".equals(state) ? "2" : null;
        if (from == null) return fail("订单状态错误");
        if (!from.equals(o.state)) return fail("订单已是" + ORDER_STATES.get(o.state) + "状态");
        o.state = state;
        return ok("6".equals(state) ? "订单已取消" : "已确认收货");
    }
}
