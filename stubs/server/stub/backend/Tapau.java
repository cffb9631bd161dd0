/*
 * Stand-in for the food-ordering ("tapau") scripts under dapau/: the restaurants and their menus
 * (listmenu, menudesc, mymenu), each phone's cart (cart.php: direct, add, remove and the cart's
 * lines; total.php), the order (order.php) and the card hold that pays it (x.php command
 * cardpay_hold), the orders' status (queorder.php pending | history), the e-receipt (listorder.php)
 * and its collection check (scancheck.php). Menus are the tapau.* settings of seed.properties;
 * carts and orders are kept in Wallet. The restaurant's side (accept, ready, collected, ...) is
 * not the app's: it moves an order on through Order.status.
 */
package stub.backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.Wallet.Account;
import stub.backend.WalletServer.Request;

public class Tapau extends Scripts {

    /** One line of a cart or an order: an item, its quantity and the add-ons chosen with it. */
    public static class Line {
        public String cartno;
        public String itemid;
        public String name;
        public int price;             // one item, in cents
        public int quantity;
        public final List<String[]> addons = new ArrayList<>();  // {actionid, name, price in cents}

        int cents() {
            int unit = price;
            for (String[] a : addons) unit += Integer.parseInt(a[2]);
            return unit * quantity;
        }
    }

    /** A phone's cart: the restaurant (menu id) it orders from and its lines. */
    public static class Cart {
        public String menuid = "";
        public final List<Line> lines = new ArrayList<>();
    }

    /**
     * An order placed from a cart. status: "hold" until its card hold is taken, then the
     * restaurant's: 0 waiting, 1 preparing, 2 pickup, 3 collected, 4 declined, 5 expired, 6 ready.
     */
    public static class Order {
        public String orderno, ref, phone, menuid, date, time, pickuptime, paytype, type;
        public BigDecimal total;
        public String status = "hold";
        public final List<Line> lines = new ArrayList<>();
    }

    private final Payments payments;
    private int numbers;

    Tapau(WalletServer server) {
        super(server);
        payments = new Payments(server);
    }

    static void register(WalletServer s) {
        Tapau x = new Tapau(s);
        s.script("listmenu.php", x::listmenu);
        s.script("menudesc.php", x::menudesc);
        s.script("mymenu.php", x::mymenu);
        s.script("/dapau/cart.php", x::cart);
        s.script("/dapau/total.php", x::total);
        s.script("order.php", x::order);
        s.script("queorder.php", x::queorder);
        s.script("listorder.php", x::listorder);
        s.script("/dapau/scancheck.php", x::scancheck);
        s.command("cardpay_hold", x::hold);
    }

    /** The settings under prefix ("tapau.sub.K1."), by the rest of their key, in key order. */
    Map<String, String[]> settings(String prefix) {
        Map<String, String[]> out = new TreeMap<>();
        for (String key : wallet.settings.stringPropertyNames()) {
            String rest = key.startsWith(prefix) ? key.substring(prefix.length()) : null;
            if (rest != null && !rest.contains(".")) out.put(rest, wallet.settings.getProperty(key).split("\\|", -1));
        }
        return out;
    }

    /** A restaurant: mid|name|description|order hours|preparing time|dine-in (1 = also dine in). */
    String[] menu(String menuid) {
        String m = wallet.settings.getProperty("tapau.menu." + menuid);
        return m == null ? null : m.split("\\|", -1);
    }

    /** An item of a menu: {submenuid, name, description, price in cents}, or null. */
    String[] item(String menuid, String itemid) {
        for (String sub : settings("tapau.sub." + menuid + ".").keySet()) {
            String[] i = settings("tapau.item." + menuid + "." + sub + ".").get(itemid);
            if (i != null) return new String[]{sub, i[0], i[1], i[2]};
        }
        return null;
    }

    /** phone: the restaurants, or "<block>" for a phone that food ordering is not open to. */
    String listmenu(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        if (Arrays.asList(wallet.settings.getProperty("tapau.block", "").split(",")).contains(phone)) return "<block>";
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String[]> e : settings("tapau.menu.").entrySet()) {
            String[] m = e.getValue();
            Wallet.Merchant merchant = wallet.merchants.get(m[0]);
            s.append(record("menuid", e.getKey(), "mid", m[0], "terminal", merchant == null ? "" : merchant.terminal,
                    "menuname", m[1], "description", m[2], "eatstime", m[3], "preparingtime", m[4]));
        }
        return s.toString();
    }

    /** menuid: the menu's sections, each followed by its items (price in cents). */
    String menudesc(Request r) {
        String menuid = r.get("menuid");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String[]> sub : settings("tapau.sub." + menuid + ".").entrySet()) {
            s.append("submenuid<eq>").append(sub.getKey()).append("<and>submenuname<eq>").append(sub.getValue()[0]).append("<br>");
            for (Map.Entry<String, String[]> i : settings("tapau.item." + menuid + "." + sub.getKey() + ".").entrySet()) {
                String[] v = i.getValue();
                s.append("itemid<eq>").append(i.getKey()).append("<and>menuitemname<eq>").append(v[0])
                        .append("<and>description<eq>").append(v[1]).append("<and>price<eq>").append(v[2]).append("<br>");
            }
        }
        return s.toString();
    }

    /**
     * menuid, itemid: the item's add-on groups, a header row each followed by its options
     * (headertype 1 = tick any, 2 = choose one; price in cents); rec 2 when it has add-ons, else 1.
     */
    String mymenu(Request r) {
        if (item(r.get("menuid"), r.get("itemid")) == null) return "<error>";
        StringBuilder s = new StringBuilder();
        String prefix = "tapau.addon." + r.get("itemid") + ".";
        for (Map.Entry<String, String[]> g : settings(prefix).entrySet()) {
            s.append(record("rec", "2", "header", g.getValue()[0]));
            for (Map.Entry<String, String[]> a : settings(prefix + g.getKey() + ".").entrySet()) {
                s.append(record("rec", "2", "headertype", g.getValue()[1], "actionid", a.getKey(),
                        "actionitem", a.getValue()[0], "price", a.getValue()[1]));
            }
        }
        return s.length() == 0 ? record("rec", "1") : s.toString();
    }

    Cart cart(String phone) {
        return wallet.tapauCarts.computeIfAbsent(phone, p -> new Cart());
    }

    /** The add-on {actionid, name, price} of an item, or null. */
    String[] addon(String itemid, String actionid) {
        String prefix = "tapau.addon." + itemid + ".";
        for (String group : settings(prefix).keySet()) {
            String[] a = settings(prefix + group + ".").get(actionid);
            if (a != null) return new String[]{actionid, a[0], a[1]};
        }
        return null;
    }

    /**
     * phone, command: direct (menuid: empties the cart to order from that restaurant), add (menuid,
     * itemid, quantity, actionid = id;id...), remove (cartno), none (menuid: the cart's lines, item
     * rows followed by their add-on rows, each with the restaurant's preparing time, pickup and
     * dine-in).
     */
    String cart(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        if (wallet.account(phone, false) == null) return "<error>";
        synchronized (wallet) {
            Cart cart = cart(phone);
            switch (r.get("command")) {
                case "direct":
                    if (menu(r.get("menuid")) == null) return "<and>direct<eq>0<and>";
                    cart.menuid = r.get("menuid");
                    cart.lines.clear();
                    return "<and>direct<eq>1<and>";
                case "add":
                    String[] item = item(r.get("menuid"), r.get("itemid"));
                    int quantity = number(r.get("quantity"));
                    if (item == null || quantity < 1) return "<and>add<eq>0<and>";
                    if (!cart.menuid.equals(r.get("menuid"))) {
                        cart.menuid = r.get("menuid");
                        cart.lines.clear();
                    }
                    Line line = new Line();
                    line.itemid = r.get("itemid");
                    line.name = item[1];
                    line.price = Integer.parseInt(item[3]);
                    line.quantity = quantity;
                    for (String id : r.get("actionid").split(";")) {
                        if (id.isEmpty()) continue;
                        String[] a = addon(line.itemid, id);
                        if (a == null) return "<and>add<eq>0<and>";
                        line.addons.add(a);
                    }
                    line.cartno = "C" + (++numbers);
                    cart.lines.add(line);
                    return "<and>add<eq>1<and>";
                case "remove":
                    boolean removed = cart.lines.removeIf(l -> l.cartno.equals(r.get("cartno")));
                    return "<and>remove<eq>" + (removed ? 1 : 0) + "<and>";
                default:
                    String[] m = menu(cart.menuid);
                    if (m == null || !cart.menuid.equals(r.get("menuid"))) return "";
                    return lines(cart.lines, m);
            }
        }
    }

    static String lines(List<Line> lines, String[] menu) {
        StringBuilder s = new StringBuilder();
        String dinein = "1".equals(menu[5]) ? "1" : "0";
        for (Line l : lines) {
            s.append(record("cartno", l.cartno, "menuitemname", l.name, "quantity", "" + l.quantity,
                    "menuitemprice", "" + l.price, "preparingtime", menu[4], "pickup", "1", "dinein", dinein));
            for (String[] a : l.addons) {
                s.append(record("actionitem", a[1], "actionprice", a[2], "preparingtime", menu[4], "pickup", "1", "dinein", dinein));
            }
        }
        return s.toString();
    }

    static BigDecimal total(List<Line> lines) {
        int cents = 0;
        for (Line l : lines) cents += l.cents();
        return BigDecimal.valueOf(cents, 2);
    }

    /** phone: what the cart costs. */
    String total(Request r) {
        synchronized (wallet) {
            return "<and>total<eq>" + total(cart(Wallet.phone(r.get("phone"))).lines).toPlainString() + "<and>";
        }
    }

    /**
     * phone, cardslot, cardtoken, signed, amount, paytype, time (" " = now), type (1 pickup, 2 dine
     * in): places the cart as an order to be paid by the card's hold.
     */
    String order(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        Account a = wallet.account(phone, false);
        if (a == null) return "<and>orderhold<eq>0<and>";
        synchronized (wallet) {
            Wallet.Card card = a.cards.get(number(r.get("cardslot")));
            Cart cart = cart(phone);
            BigDecimal amount = Payments.amount(r.get("amount"));
            if (card == null || !card.token.equals(r.get("cardtoken")) || !card.signed.equals(r.get("signed"))
                    || cart.lines.isEmpty() || amount == null || amount.compareTo(total(cart.lines)) != 0) {
                return "<and>orderhold<eq>0<and>";
            }
            Order o = new Order();
            int n = ++numbers;
            o.orderno = "O" + (1000 + n);
            o.ref = "R" + (1000 + n);
            o.phone = phone;
            o.menuid = cart.menuid;
            LocalDateTime now = LocalDateTime.now();
            o.date = now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            o.time = now.format(DateTimeFormatter.ofPattern("hh:mma"));
            o.pickuptime = r.get("time").trim().isEmpty() ? o.time : r.get("time").trim();
            o.paytype = r.get("paytype");
            o.type = r.get("type");
            o.total = amount;
            o.lines.addAll(cart.lines);
            cart.lines.clear();
            wallet.tapauOrders.put(o.orderno, o);
            return "<and>orderhold<eq>1<and>ref<eq>" + o.ref + "<and>orderno<eq>" + o.orderno + "<and>";
        }
    }

    /** x.php cardpay_hold: takes the order's amount from the card (Payments.charge) and sends the order. */
    String hold(Request r) {
        synchronized (wallet) {
            Order o = wallet.tapauOrders.get(r.get("orderno"));
            BigDecimal amount = Payments.amount(r.get("amount"));
            if (o == null || !o.phone.equals(Wallet.phone(r.get("phone"))) || !o.status.equals("hold")
                    || amount == null || amount.compareTo(o.total) != 0) {
                return "<and>connected<eq>1<and>hold<eq>0<and>";
            }
            String paid = payments.charge(r, "tapau");
            if (!paid.contains("<and>accepted<eq>1")) return paid.replace("<and>cancelled<eq>1", "<and>hold<eq>0");
            o.status = "0";
            return paid.replace("<and>accepted<eq>1", "<and>hold<eq>1");
        }
    }

    /** phone, command: the phone's paid orders, pending (0, 1, 2, 6) or history (3, 4, 5). */
    String queorder(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        boolean history = r.get("command").equals("history");
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Order o : wallet.tapauOrders.values()) {
                if (!o.phone.equals(phone) || o.status.equals("hold") || "345".contains(o.status) != history) continue;
                String[] m = menu(o.menuid);
                s.append(record("menuname", m[1], "date", o.date, "time", o.time, "orderid", o.orderno,
                        "total", o.total.toPlainString(), "orderstatus", o.status, "mid", m[0]));
            }
        }
        return s.toString();
    }

    /** phone, orderid: the order's items (rec 1), add-ons (rec 2) and its collection code (rec 3). */
    String listorder(Request r) {
        synchronized (wallet) {
            Order o = wallet.tapauOrders.get(r.get("orderid"));
            if (o == null || !o.phone.equals(Wallet.phone(r.get("phone")))) return "<error>";
            StringBuilder s = new StringBuilder();
            for (Line l : o.lines) {
                s.append(record("rec", "1", "menuitemname", l.name, "itemprice", "" + l.price, "quantity", "" + l.quantity));
                for (String[] a : l.addons) s.append(record("rec", "2", "actionitem", a[1], "actionprice", a[2]));
            }
            return s + record("rec", "3", "command", "tapauscan", "orderid", o.orderno, "ref", o.ref,
                    "paytype", o.paytype, "pickuptime", o.pickuptime);
        }
    }

    /** phone, orderno: "<ok>" once the order is collected, "<error>" if it is declined, expired or unknown. */
    String scancheck(Request r) {
        synchronized (wallet) {
            Order o = wallet.tapauOrders.get(r.get("orderno"));
            if (o == null || !o.phone.equals(Wallet.phone(r.get("phone"))) || "45".contains(o.status)) return "<error>";
            return o.status.equals("3") ? "<ok>" : "<wait>";
        }
    }
}
