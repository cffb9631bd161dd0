/*
 * Stand-in for the wallet backend's deals and coupon scripts: the deals catalogue (catfolder2_cdn,
 * catexist2, promoa2cdn), the cart (cartqty, /deals/cart.php add|remove, cart2_cdn, /deals/total.php),
 * the order (orderrequest_cdn: GET = paid from the wallet, POST = paid by card), the user's coupons
 * and vouchers (collection_temp, /deals/collection.php, /deals/promocode/validate.php,
 * /deals/scancheck.php), gifts (giftrequest, giftresult: accept | decline | cancel) and the JSON
 * voucher API (/v1/voucher/get, /v1/voucher/gift/request, /v1/voucher/gift/result).
 * Deals, vouchers and promo codes are seeded from seed.properties (deal.*, voucher.*, promo.*).
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Wallet.Account;
import stub.backend.WalletServer.Request;

public class Deals extends Scripts {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** A deal on sale: cat 1 goods, 2 food, 3 health, 4 vehicle; type "a" or "b"; prices in BND. */
    public static class Deal {
        public String promono, cat, type, status, name, mid, after, before;
        public String highlights = "", fineprint = "", description = "", conditions = "<empty>", location = "";
        public BigDecimal price, dealPrice;
        public int stock, sold;
    }

    /** One line of a cart. */
    public static class CartItem {
        public String cartno, promono;
        public int quantity;
    }

    /** A coupon or voucher an account holds; category cashvoucher, discountvoucher or deals. */
    public static class Voucher {
        public String ref, category, name, amount, mid, shareable = "no", status = "available", received, expiry;
        public String giftPhone = "", giftMsg = "", giftDate = "", giftTime = "";
        public String orderid = "", msg = "", startdate = "", quantity = "", promono = "", dealtype = "";
    }

    private int serial;

    Deals(WalletServer server) {
        super(server);
    }

    static void register(WalletServer s) {
        Deals x = new Deals(s);
        x.seed();
        s.script("catfolder2_cdn.php", x::catfolder);
        s.script("catexist2.php", x::catexist);
        s.script("promoa2cdn.php", x::promo);
        s.script("/deals/cartqty.php", x::cartqty);
        s.script("/deals/cart.php", x::cart);
        s.script("cart2_cdn.php", x::cartList);
        s.script("/deals/total.php", x::total);
        s.script("orderrequest_cdn.php", x::order);
        s.script("collection_temp.php", x::collection);
        s.script("/deals/collection.php", x::dealCoupons);
        s.script("/deals/promocode/validate.php", x::promocode);
        s.script("/deals/scancheck.php", x::scancheck);
        s.script("giftrequest.php", r -> x.gift(r.get("phone"), r.get("pin"), r.get("ref"), r.get("giftPhone"), r.get("msg")));
        s.script("giftresult.php", r -> x.giftResult(r.get("command"), r.get("phone"), r.get("ref"),
                r.get("command").equals("cancel") ? r.get("receiver") : r.get("sender")));
        s.api("/v1/voucher/get", x::vouchersJson);
        s.api("/v1/voucher/gift/request", x::giftJson);
        s.api("/v1/voucher/gift/result", x::giftResultJson);
    }

    /** Reads deal.<promono>[.text], voucher.<phone>.<ref> and promo codes from the seed's settings. */
    void seed() {
        for (String key : wallet.settings.stringPropertyNames()) {
            String[] k = key.split("\\.");
            String[] f = wallet.settings.getProperty(key).split("\\|", -1);
            if (k[0].equals("deal")) {
                Deal d = wallet.deals.computeIfAbsent(k[1], p -> new Deal());
                d.promono = k[1];
                if (k.length == 2) {
                    d.cat = f[0]; d.type = f[1]; d.status = f[2]; d.name = f[3]; d.mid = f[4];
                    d.price = new BigDecimal(f[5]); d.dealPrice = new BigDecimal(f[6]);
                    d.stock = Integer.parseInt(f[7]); d.after = f[8]; d.before = f[9];
                } else {
                    d.highlights = f[0]; d.fineprint = f[1]; d.description = f[2]; d.conditions = f[3]; d.location = f[4];
                }
            } else if (k[0].equals("voucher") && k.length == 3) {
                Voucher v = new Voucher();
                v.ref = k[2]; v.category = f[0]; v.name = f[1]; v.amount = "BND" + f[2]; v.mid = f[3];
                v.shareable = f[4]; v.status = f[5]; v.received = f[6]; v.expiry = f[7];
                wallet.account(k[1], true).vouchers.add(v);
            }
        }
    }

    String merchant(String mid) {
        Wallet.Merchant m = wallet.merchants.get(mid);
        return m == null ? mid : m.name;
    }

    static String bnd(BigDecimal b) {
        return "BND " + b.setScale(2).toPlainString();
    }

    String image(String name) {
        return "https://shop.example/deals/img/" + name + ".png";
    }

    String status(Deal d) {
        return d.stock <= 0 ? "soldout" : d.status;
    }

    /** cat (1-4, none = all), phone, pin: the deals on the list, or "<blank>". */
    String catfolder(Request r) {
        if (byPin(r) == null) return "<error>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Deal d : wallet.deals.values()) {
                if (!r.get("cat").isEmpty() && !r.get("cat").equals(d.cat)) continue;
                s.append(record("promono", d.promono, "productname", d.name, "price", bnd(d.price),
                        "discountprice", bnd(d.dealPrice), "percent", percent(d), "before", d.before, "boughtby", d.type,
                        "merchant", merchant(d.mid), "status", status(d), "after", d.after, "redeemqty", "1", "imgurl", image(d.promono)));
            }
        }
        return s.length() == 0 ? "<blank>" : s.toString();
    }

    /** phone, pin: which category tabs have deals. */
    String catexist(Request r) {
        if (byPin(r) == null) return "<error>";
        String[] names = {"product", "food", "health", "vehicle"};
        StringBuilder s = new StringBuilder();
        for (int c = 1; c <= 4; c++) {
            String cat = "" + c;
            boolean any = wallet.deals.values().stream().anyMatch(d -> d.cat.equals(cat));
            s.append("<and>").append(names[c - 1]).append("<eq>").append(any ? "1" : "0");
        }
        return s.append("<and>").toString();
    }

    /** promono, phone, pin: one deal's details (with its "deal" text for type b). */
    String promo(Request r) {
        Deal d = wallet.deals.get(r.get("promono"));
        if (byPin(r) == null || d == null) return "<error>";
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(d.before, DAY));
        return record("promono", d.promono, "productname", d.name, "saves", bnd(d.price.subtract(d.dealPrice)),
                "daysleft", days + " days", "bought", "" + d.sold, "highlights", d.highlights, "fineprint", d.fineprint,
                "description", d.description, "conditions", d.conditions, "location", d.location, "price", bnd(d.price),
                "discountprice", bnd(d.dealPrice), "percent", percent(d), "count", "3", "before", d.before,
                "merchant", merchant(d.mid), "deal", d.description, "redeemqty", "1",
                "imgurl1", image(d.promono + "_1"), "imgurl2", image(d.promono + "_2"), "imgurl3", image(d.promono + "_3"));
    }

    static String percent(Deal d) {
        return d.price.subtract(d.dealPrice).multiply(new BigDecimal(100)).divide(d.price, 0, java.math.RoundingMode.HALF_UP) + "%";
    }

    /** phone, pin: "<cart>" while the cart holds something, else "<empty>". */
    String cartqty(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        return a.cart.isEmpty() ? "<empty>" : "<cart>";
    }

    /** command add (promono) or remove (cartno), phone, pin. */
    String cart(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        synchronized (wallet) {
            if (r.get("command").equals("remove")) {
                return a.cart.removeIf(c -> c.cartno.equals(r.get("cartno"))) ? "<ok>" : "<error>";
            }
            Deal d = wallet.deals.get(r.get("promono"));
            if (d == null || !status(d).equals("available")) return "<no>This deal is not available now.";
            CartItem item = a.cart.stream().filter(c -> c.promono.equals(d.promono)).findFirst().orElse(null);
            if (item != null && item.quantity >= d.stock) return "<no>Only " + d.stock + " left of this deal.";
            if (item == null) {
                item = new CartItem();
                item.cartno = "C" + (++serial);
                item.promono = d.promono;
                a.cart.add(item);
            }
            item.quantity++;
            return "<ok>";
        }
    }

    /** phone, pin: the cart's lines, or "<empty>". */
    String cartList(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (CartItem c : a.cart) {
                Deal d = wallet.deals.get(c.promono);
                s.append(record("promono", d.promono, "quantity", "" + c.quantity, "productname", d.name,
                        "discountprice", bnd(d.dealPrice), "cartno", c.cartno, "merchant", merchant(d.mid), "imgurl", image(d.promono)));
            }
        }
        return s.length() == 0 ? "<empty>" : s.toString();
    }

    BigDecimal cartTotal(Account a) {
        BigDecimal t = BigDecimal.ZERO.setScale(2);
        for (CartItem c : a.cart) t = t.add(wallet.deals.get(c.promono).dealPrice.multiply(new BigDecimal(c.quantity)));
        return t;
    }

    /** phone, pin: the cart's total and number of items. */
    String total(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        synchronized (wallet) {
            int n = a.cart.stream().mapToInt(c -> c.quantity).sum();
            return "total<eq>" + cartTotal(a).toPlainString() + "<and>quantity<eq>" + n;
        }
    }

    /**
     * Places the cart's order, paid from the wallet (slot 0) or by the card the POST names; each
     * line becomes a deal coupon. Answers one record per line, accepted 1 when paid, 0 when not.
     */
    String order(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        synchronized (wallet) {
            if (a.cart.isEmpty()) return "<empty>";
            BigDecimal total = cartTotal(a);
            boolean paid;
            if (r.get("slot").equals("0")) {
                paid = wallet.debit(a, total, "deals", "Deals") != null;
            } else {
                r.params.put("amount", total.toPlainString());
                r.params.put("merchant", "Deals");
                paid = new Payments(server).charge(r, "deals").contains("<and>accepted<eq>1");
            }
            StringBuilder s = new StringBuilder();
            for (CartItem c : a.cart) {
                Deal d = wallet.deals.get(c.promono);
                s.append(record("productname", d.name, "accepted", paid ? "1" : "0", "promono", d.promono,
                        "mname", merchant(d.mid), "imgurl", image(d.promono)));
                if (!paid) continue;
                d.stock -= c.quantity;
                d.sold += c.quantity;
                Voucher v = new Voucher();
                v.ref = "R" + (++serial);
                v.orderid = "O" + (++serial);
                v.category = "deals";
                v.name = d.name;
                v.amount = "BND" + d.dealPrice.multiply(new BigDecimal(c.quantity)).setScale(2).toPlainString();
                v.mid = d.mid;
                v.received = v.startdate = LocalDate.now().format(DAY);
                v.expiry = d.before;
                v.quantity = "" + c.quantity;
                v.msg = c.quantity + "x " + d.name;
                v.promono = d.promono;
                v.dealtype = d.type;
                a.vouchers.add(v);
            }
            if (paid) a.cart.clear();
            return s.toString();
        }
    }

    /** A voucher's fields, under the names of the coupon list (and the JSON voucher objects). */
    Map<String, String> fields(Voucher v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("productname", v.name); m.put("ref", v.ref); m.put("receiveddate", v.received);
        m.put("expirydate", v.expiry); m.put("imageurl", image(v.ref)); m.put("location", "");
        m.put("merchant", merchant(v.mid)); m.put("amount", v.amount); m.put("category", v.category);
        m.put("shareable", v.shareable); m.put("status", v.status); m.put("giftMsg", v.giftMsg);
        m.put("giftdate", v.giftDate); m.put("gifttime", v.giftTime); m.put("giftPhone", v.giftPhone);
        if (v.category.equals("deals")) {
            Deal d = wallet.deals.get(v.promono);
            m.put("location", d == null ? "" : d.location);
            m.put("orderid", v.orderid); m.put("msg", v.msg); m.put("startdate", v.startdate);
            m.put("quantity", v.quantity); m.put("promono", v.promono); m.put("mid", v.mid);
            m.put("barcode", v.orderid.substring(1)); m.put("dealtype", v.dealtype);
        }
        return m;
    }

    static boolean used(Voucher v) {
        return v.status.equals("redeemed") || v.status.equals("expired");
    }

    /** phone, pin: the account's coupons and vouchers, those in use before the redeemed and expired. */
    String collection(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (int pass = 0; pass < 2; pass++) {
                for (Voucher v : a.vouchers) {
                    if (used(v) != (pass == 1)) continue;
                    List<String> kv = new ArrayList<>();
                    fields(v).forEach((k, val) -> { kv.add(k); kv.add(val); });
                    s.append(record(kv.toArray(new String[0])));
                }
            }
        }
        return s.length() == 0 ? "<empty>" : s.toString();
    }

    /** phone, pin: the account's deal coupons, as the older coupon list reads them. */
    String dealCoupons(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Voucher v : a.vouchers) {
                if (!v.category.equals("deals")) continue;
                Deal d = wallet.deals.get(v.promono);
                s.append(record("coupon", v.orderid, "promono", v.promono, "productname", v.name, "discountprice", v.amount,
                        "before", v.expiry, "location", d.location, "quantity", v.quantity, "status", v.status, "msg", v.msg,
                        "merchant", merchant(v.mid), "category", v.category, "shareable", v.shareable));
            }
        }
        return s.length() == 0 ? "<empty>" : s.toString();
    }

    /** phone, promocode, pin: a promo code gives its voucher once per account ("<yes>"), else "<no>". */
    String promocode(Request r) {
        Account a = byPin(r);
        if (a == null) return "<error>";
        String code = r.get("promocode").trim().toUpperCase();
        String p = wallet.settings.getProperty("promo." + code);
        synchronized (wallet) {
            if (p == null || a.promos.contains(code)) return "<no>";
            String[] f = p.split("\\|", -1);
            Voucher v = new Voucher();
            v.ref = "R" + (++serial);
            v.category = f[0]; v.name = f[1]; v.amount = "BND" + f[2]; v.mid = f[3]; v.shareable = f[4];
            v.received = LocalDate.now().format(DAY);
            v.expiry = LocalDate.now().plusDays(Integer.parseInt(f[5])).format(DAY);
            a.vouchers.add(v);
            a.promos.add(code);
            return "<yes>";
        }
    }

    /** phone, couponid, ref, promono, pin: "<success>" once the merchant redeemed it, "<waiting>" till then. */
    String scancheck(Request r) {
        Account a = byPin(r);
        Voucher v = a == null ? null : find(a, r.get("ref"));
        if (v == null || !v.orderid.equals(r.get("couponid"))) return "<error>";
        return v.status.equals("redeemed") ? "<success>" : v.status.equals("available") ? "<waiting>" : "<error>";
    }

    static Voucher find(Account a, String ref) {
        for (Voucher v : a.vouchers) if (v.ref.equals(ref)) return v;
        return null;
    }

    /** Gives a shareable voucher to another account: it waits as giftPending until the receiver answers. */
    String gift(String phone, String pin, String ref, String giftPhone, String msg) {
        Account a = wallet.account(Wallet.phone(phone), false);
        Account to = wallet.account(Wallet.phone(giftPhone), false);
        synchronized (wallet) {
            Voucher v = a == null || a.pin.isEmpty() || !a.pin.equals(pin) ? null : find(a, ref);
            if (v == null || !v.shareable.equals("yes") || !v.status.equals("available")) return "<no>";
            if (to == null || to == a) return "<no>";
            v.status = "giftPending";
            v.giftPhone = to.phone;
            v.giftMsg = msg;
            v.giftDate = LocalDate.now().format(DAY);
            v.giftTime = LocalTime.now().withNano(0).toString();
            return "<ok>";
        }
    }

    /**
     * The receiver (phone) accepts or declines a gift from other, or its sender (phone) cancels it
     * to other: accept moves the voucher to the receiver and answers it; decline and cancel give it
     * back to the sender.
     */
    String giftResult(String command, String phone, String ref, String other) {
        boolean cancel = command.equals("cancel");
        Account sender = wallet.account(Wallet.phone(cancel ? phone : other), false);
        Account receiver = wallet.account(Wallet.phone(cancel ? other : phone), false);
        synchronized (wallet) {
            Voucher v = sender == null || receiver == null ? null : find(sender, ref);
            if (v == null || !v.status.equals("giftPending") || !v.giftPhone.equals(receiver.phone)) {
                return "<no>This gift is no longer waiting for an answer.";
            }
            v.status = "available";
            v.giftPhone = v.giftMsg = v.giftDate = v.giftTime = "";
            if (command.equals("accept")) {
                sender.vouchers.remove(v);
                v.received = LocalDate.now().format(DAY);
                receiver.vouchers.add(v);
                StringBuilder s = new StringBuilder("<ok>");
                // no empty values: the pending list's parser (messages.biller) reads key<eq>value pairs
                fields(v).forEach((k, val) -> s.append(val.isEmpty() ? "" : "<and>" + k + "<eq>" + val));
                return s.append("<and>").toString();
            }
            return cancel || command.equals("decline") ? "<ok>" : "<no>Unknown command.";
        }
    }

    boolean keyOk(JsonObject body) {
        return body.has("api_key") && body.get("api_key").getAsString().equals(wallet.settings.getProperty("voucher.api_key"));
    }

    static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** {api_key, phone} -> {voucher: [cash and discount vouchers], deals: [deal coupons]}. */
    Object[] vouchersJson(Request r, JsonObject body) {
        if (!keyOk(body)) return error(401, "Invalid api key");
        Account a = wallet.account(Wallet.phone(str(body, "phone")), false);
        if (a == null) return error(404, "No such account");
        List<Map<String, String>> vouchers = new ArrayList<>(), deals = new ArrayList<>();
        synchronized (wallet) {
            for (Voucher v : a.vouchers) (v.category.equals("deals") ? deals : vouchers).add(fields(v));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("voucher", vouchers);
        reply.put("deals", deals);
        return new Object[]{200, reply};
    }

    /** {api_key, phone, giftPhone, ref, category, msg} -> 200 {message} when the gift is sent. */
    Object[] giftJson(Request r, JsonObject body) {
        if (!keyOk(body)) return error(401, "Invalid api key");
        Account a = wallet.account(Wallet.phone(str(body, "phone")), false);
        String reply = a == null ? "<no>" : gift(a.phone, a.pin, str(body, "ref"), str(body, "giftPhone"), str(body, "msg"));
        return reply.equals("<ok>") ? error(200, "Gift sent") : error(400, "The voucher cannot be gifted.");
    }

    /** {api_key, command, phone, sender, ref, category, msg}: as giftresult.php; cancel is the sender's own. */
    Object[] giftResultJson(Request r, JsonObject body) {
        if (!keyOk(body)) return error(401, "Invalid api key");
        String command = str(body, "command");
        String phone = str(body, "phone");
        String other = str(body, "sender");
        if (command.equals("cancel")) {
            Account a = wallet.account(Wallet.phone(phone), false);
            Voucher v = a == null ? null : find(a, str(body, "ref"));
            other = v == null ? "" : v.giftPhone;
        }
        String reply = giftResult(command, phone, str(body, "ref"), other);
        return reply.startsWith("<ok>") ? error(200, "Done") : error(400, reply.substring(4));
    }
}
