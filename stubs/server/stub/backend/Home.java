/*
 * Stand-in for the wallet backend's scripts of the home and account screens: the transaction
 * history (record.php, paged) and the account statement (statement.php), both read from the
 * account's history; accepting a pending transfer (x.php command accepttransfer); adding a card
 * (getbank.php BIN lookup, addmy3ds.php with a plain page in place of the bank's 3-D Secure page,
 * tellme3d.php); setting the default card and deleting one (defaultmycard.php, deletemycard.php);
 * and the plain web pages of the merchant list, the FAQ and support.
 * Seed: settings "bin.<first 6 digits>" = bank|type|otype|level, "faq.<n>" = question|answer,
 * "support.*", and "history.<phone>.<n>" = yyyy-MM-dd|HH:mm:ss|type|party|source|amount|status
 * (oldest first), added to the account's history at start.
 */
package stub.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Card;
import stub.backend.Wallet.Merchant;
import stub.backend.Wallet.Txn;
import stub.backend.WalletServer.Request;

public class Home extends Scripts {

    /** Rows of one record.php page. */
    static final int PAGE = 10;

    /** A card waiting for its 3-D Secure step, by order number. */
    static class Order {
        String phone, bank, type, number, error;
        boolean makeDefault;
    }

    final Map<String, Order> orders = new HashMap<>();

    Home(WalletServer server) {
        super(server);
        seedHistory();
    }

    static void register(WalletServer s) {
        Home x = new Home(s);
        s.script("record.php", x::record);
        s.script("statement.php", x::statement);
        s.command("accepttransfer", x::accepttransfer);
        s.script("getbank.php", x::getbank);
        s.script("addmy3ds.php", x::addmy3ds);
        s.script("tellme3d.php", x::tellme3d);
        s.script("defaultmycard.php", x::defaultmycard);
        s.script("deletemycard.php", x::deletemycard);
        s.script("merchant_list.php", x::merchantList);
        s.script("app_faqs.php", x::faqs);
        s.script("app_support.php", x::support);
    }

    void seedHistory() {
        TreeMap<String, String> rows = new TreeMap<>();
        for (String key : wallet.settings.stringPropertyNames()) {
            if (key.startsWith("history.")) rows.put(key, wallet.settings.getProperty(key));
        }
        List<String> keys = new ArrayList<>(rows.keySet());
        keys.sort((p, q) -> Integer.compare(number(p.substring(p.lastIndexOf('.') + 1)), number(q.substring(q.lastIndexOf('.') + 1))));
        int n = 0;
        for (String key : keys) {
            Account a = wallet.account(key.split("\\.")[1], false);
            String[] f = rows.get(key).split("\\|", -1);
            if (a == null || f.length < 7) continue;
            Txn t = new Txn();
            t.ref = "S" + (100000 + (++n));
            t.date = f[0];
            t.time = f[1];
            t.type = f[2];
            t.party = f[3];
            t.source = f[4];
            t.amount = new BigDecimal(f[5]).setScale(2);
            t.status = f[6];
            a.history.add(t);
        }
    }

    /** A history row as the app's lists name it: card, voucher, transfer or wallet. */
    static String kind(Txn t) {
        if (t.type.contains("voucher")) return "voucher";
        if (!t.source.equals("Wallet")) return "card";
        return t.type.equals("transfer") ? "transfer" : "wallet";
    }

    static boolean pendingTransfer(Txn t) {
        return t.type.equals("transfer") && t.status.equals("pending") && t.amount.signum() > 0;
    }

    static String date(Txn t) {
        return LocalDate.parse(t.date).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static String signedAmount(BigDecimal amount) {
        return (amount.signum() < 0 ? "" : "+") + amount.toPlainString();
    }

    /** view (page from 1), phone, ticket, auth: ten rows a page, newest first; the last page ends with end=1. */
    String record(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        int view = Math.max(1, number(r.get("view")));
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            List<Txn> all = new ArrayList<>(a.history);
            if (all.isEmpty()) return "<blank>";
            java.util.Collections.reverse(all);
            int from = (view - 1) * PAGE, to = Math.min(all.size(), from + PAGE);
            for (int i = from; i < to; i++) {
                Txn t = all.get(i);
                String kind = kind(t);
                String row = record("date", date(t), "time", t.time,
                        "receivedby", pendingTransfer(t) ? "Wallet Awaiting Transfer" : t.party, "ref", t.ref,
                        "amount", signedAmount(t.amount), "type", kind, "fee", "0.00", "remark", "",
                        "cardinfo", kind.equals("card") ? t.source : "");
                // waitaction comes last, with no "<and>" after it: the list's row table blanks
                // waitaction at every piece it does not know, the empty one after a closing "<and>" too
                s.append(row, 0, row.length() - 4).append("waitaction<eq>").append(pendingTransfer(t) ? "promptaccept" : "").append("<br>");
            }
            if (to >= all.size()) s.append("<and>end<eq>1<and>");
        }
        return s.toString();
    }

    /**
     * phone, pin, ticket, auth: the wallet's done transactions by day, newest first: a day row
     * (rec 1: day, date, the balance at the day's end) then its entries (rec 2).
     */
    String statement(Request r) {
        Account a = signed(r);
        if (a == null || !a.pin.equals(r.get("pin"))) return "<notauthorize>";
        if (a.bal == null) return "<nw>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            BigDecimal bal = a.bal;
            String day = null;
            for (int i = a.history.size() - 1; i >= 0; i--) {
                Txn t = a.history.get(i);
                if (!t.source.equals("Wallet") || !t.status.equals("done")) continue;
                if (!t.date.equals(day)) {
                    day = t.date;
                    String name = LocalDate.parse(day).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
                    s.append(record("rec", "1", "day", name, "date", date(t), "bal", bal.toPlainString()));
                }
                s.append(record("rec", "2", "time", t.time.substring(0, 5), "brand", t.party, "ref", t.ref,
                        "amount", t.amount.toPlainString(), "desc", t.type));
                bal = bal.subtract(t.amount);
            }
        }
        return s.length() == 0 ? "<blank>" : s.toString();
    }

    /** x.php accepttransfer: phone, ref, date, time, amount, ticket, auth: takes a pending transfer into the wallet. */
    String accepttransfer(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        BigDecimal amount = Payments.amount(r.get("amount"));
        synchronized (wallet) {
            for (Txn t : a.history) {
                if (t.ref.equals(r.get("ref")) && pendingTransfer(t) && t.amount.equals(amount) && a.bal != null) {
                    a.bal = a.bal.add(t.amount);
                    t.status = "done";
                    return "<ok>";
                }
            }
        }
        return "<error>";
    }

    /** binno (first 6 digits): the issuing bank and the card's type, kind and level. */
    String getbank(Request r) {
        String bin = r.get("binno");
        String[] f = wallet.settings.getProperty("bin." + bin, "").split("\\|", -1);
        if (f.length < 4) {
            String type = bin.startsWith("4") ? "Visa" : bin.startsWith("5") ? "Master" : "Others";
            f = new String[]{"Others", type, "debit", "classic"};
        }
        return "<and>bankname<eq>" + f[0] + "<and>type<eq>" + f[1] + "<and>otype<eq>" + f[2] + "<and>level<eq>" + f[3] + "<and>";
    }

    /**
     * POST phone, bank, card, expiry (MMYY), type, cvv, signed, otype, level, default, pin: starts a
     * card's 3-D Secure step and answers the bank's page (a plain page here) whose links return to
     * checkout 1.php with the order number (approved) or 2.php (cancelled).
     */
    String addmy3ds(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        Order o = new Order();
        o.phone = a.phone;
        o.bank = r.get("bank");
        o.type = r.get("type");
        o.number = r.get("card");
        o.makeDefault = r.get("default").equals("1");
        String expiry = r.get("expiry");
        if (!o.number.matches("[0-9]{16}")) {
            o.error = "Invalid card number";
        } else if (!expiry.matches("(0[1-9]|1[0-2])[0-9]{2}")
                || YearMonth.of(2000 + number(expiry.substring(2)), number(expiry.substring(0, 2))).isBefore(YearMonth.now())) {
            o.error = "Card expired";
        } else if (!r.get("cvv").matches("[0-9]{3,4}")) {
            o.error = "Invalid CVV";
        }
        String id;
        synchronized (orders) {
            id = "ORD" + wallet.digits(8);
            orders.put(id, o);
        }
        return "<html><body><h3>" + o.bank + " 3-D Secure</h3><p>Add card ending " + o.number.substring(Math.max(0, o.number.length() - 4))
                + " to your wallet?</p><a id=\"approve\" href=\"https://checkout.example/pocket/1.php?vpc_OrderInfo=" + id
                + "\">Approve</a> <a id=\"cancel\" href=\"https://checkout.example/pocket/2.php\">Cancel</a></body></html>";
    }

    /** phone, vpc_OrderInfo: saves the approved card in a free slot: slot, token, signed; or error. */
    String tellme3d(Request r) {
        Order o;
        synchronized (orders) {
            o = orders.remove(r.get("vpc_OrderInfo"));
        }
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        if (o == null || a == null || !o.phone.equals(a.phone)) return "<and>error<eq>Unknown card order<and>";
        if (o.error != null) return "<and>error<eq>" + o.error + "<and>";
        synchronized (wallet) {
            int slot = 1;
            while (a.cards.containsKey(slot)) slot++;
            if (slot > 3) return "<and>error<eq>No free card slot<and>";
            Card c = new Card();
            c.slot = slot;
            c.bank = o.bank;
            c.type = o.type;
            c.last4 = o.number.substring(12);
            c.signed = wallet.hex(8);
            c.token = wallet.hex(12);
            a.cards.put(slot, c);
            if (o.makeDefault || a.cards.size() == 1) a.defaultSlot = slot;
            return "<and>slot<eq>" + slot + "<and>token<eq>" + c.token + "<and>signed<eq>" + c.signed + "<and>";
        }
    }

    /** phone, slot, pin: makes a saved card (or the wallet, slot 0) the default. */
    String defaultmycard(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        int slot = number(r.get("slot"));
        synchronized (wallet) {
            if (!a.cards.containsKey(slot) && !(slot == 0 && a.bal != null)) return "<error>";
            a.defaultSlot = slot;
        }
        return "<ok>";
    }

    /** phone, slot, pin: removes a saved card; the wallet becomes the default if it was. */
    String deletemycard(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        int slot = number(r.get("slot"));
        synchronized (wallet) {
            if (a.cards.remove(slot) == null) return "<error>";
            if (a.defaultSlot == slot) a.defaultSlot = 0;
        }
        return "<ok>";
    }

    String merchantList(Request r) {
        StringBuilder s = new StringBuilder("<html><body><h3>Merchants</h3><ul>");
        synchronized (wallet) {
            for (Merchant m : wallet.merchants.values()) s.append("<li>").append(m.name).append("</li>");
        }
        return s.append("</ul><button onclick=\"Android.previousScreen('pocket')\">My Pocket</button>"
                + " <a href=\"backtonative.php\">Back</a></body></html>").toString();
    }

    String faqs(Request r) {
        StringBuilder s = new StringBuilder("<html><body><h3>FAQ</h3>");
        for (int i = 1; wallet.settings.containsKey("faq." + i); i++) {
            String[] qa = wallet.settings.getProperty("faq." + i).split("\\|", 2);
            s.append("<h4>").append(qa[0]).append("</h4><p>").append(qa.length > 1 ? qa[1] : "").append("</p>");
        }
        return s.append("<a href=\"backtonative.php\">Back</a></body></html>").toString();
    }

    String support(Request r) {
        return "<html><body><h3>Support</h3><p><a href=\"tel:" + wallet.settings.getProperty("support.phone", "")
                + "\">Call us</a></p><p><a href=\"mailto:" + wallet.settings.getProperty("support.email", "")
                + "\">Write to us</a></p><a href=\"../faq/backtonative.php\">Back</a></body></html>";
    }
}
