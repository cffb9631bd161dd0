/*
 * Stand-in for the wallet backend's message and pending-request scripts: checkmsg3.php (the inbox
 * messages the device has not yet fetched), actioncount2.php and pendingaction5.php (the bills,
 * instalment offers and gifts waiting for the account), invoicecancel.php and instalmentcancel.php
 * (cancel one). A gift is a voucher another account is giving (Deals, giftrequest.php), answered
 * by giftresult.php (Deals); a bill or offer paid by card (x.php cardpay_billed, card_install) leaves
 * the list. Seeded from seed.properties: inbox.<phone>.<id> = sender|yyMMdd|HHmm|text and
 * request.<phone>.<ref> = key=value;key=value... (type biller | instalment, mid, amount, ...).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Message;
import stub.backend.WalletServer.Request;

public class Messages extends Scripts {

    Messages(WalletServer server) {
        super(server);
    }

    static void register(WalletServer s) {
        Messages x = new Messages(s);
        x.seed();
        s.script("checkmsg3.php", x::checkmsg3);
        s.script("actioncount2.php", x::actioncount2);
        s.script("pendingaction5.php", x::pendingaction5);
        s.script("invoicecancel.php", x::invoicecancel);
        s.script("instalmentcancel.php", x::instalmentcancel);
        for (String command : new String[]{"cardpay_billed", "card_install"}) {
            WalletServer.Script pay = s.commands.get(command);
            if (pay != null) s.command(command, r -> x.paid(r, pay.run(r)));
        }
    }

    void seed() {
        for (String key : new TreeSet<>(wallet.settings.stringPropertyNames())) {
            String[] k = key.split("\\.", 3);
            if (k.length < 3 || wallet.account(k[1], false) == null) continue;
            String value = wallet.settings.getProperty(key);
            if (k[0].equals("inbox")) {
                String[] f = value.split("\\|", 4);
                Message m = new Message();
                m.id = k[2];
                m.sender = f[0];
                m.date = f[1];
                m.time = f[2];
                m.text = f[3];
                wallet.account(k[1], false).inbox.add(m);
            } else if (k[0].equals("request")) {
                Map<String, String> q = new LinkedHashMap<>();
                q.put("ref", k[2]);
                for (String pair : value.split(";")) {
                    q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                Wallet.Merchant m = wallet.merchants.get(q.getOrDefault("mid", ""));
                if (m != null) {
                    q.putIfAbsent("merchant", m.name);
                    q.putIfAbsent("terminal", m.terminal);
                }
                wallet.account(k[1], false).requests.add(q);
            }
        }
    }

    /** phone, pin: the messages not yet fetched, as "addnew" records, or "nonew". */
    String checkmsg3(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Message m : a.inbox) {
                if (m.delivered) continue;
                m.delivered = true;
                s.append(record("command", "addnew", "id", m.id, "sender", m.sender, "date", m.date,
                        "time", m.time, "message", m.text));
            }
        }
        return s.length() == 0 ? "nonew" : s.toString();
    }

    /** phone, pin: how many requests wait for the account. */
    String actioncount2(Request r) {
        Account a = byPin(r);
        return a == null ? "<salahpin>" : "<and>count<eq>" + requests(a).size() + "<and>";
    }

    /** phone, pin: the waiting requests, one record each, or "<blank>". */
    String pendingaction5(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        StringBuilder s = new StringBuilder();
        for (Map<String, String> q : requests(a)) {
            s.append("<and>");
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!e.getValue().isEmpty()) s.append(e.getKey()).append("<eq>").append(e.getValue()).append("<and>");
            }
            s.append("<br>");
        }
        return s.length() == 0 ? "<blank>" : s.toString();
    }

    /** phone, pin, mid, terminal, merchant, ref, amount: cancels a bill. */
    String invoicecancel(Request r) {
        Account a = byPin(r);
        return a != null && remove(a, "biller", r) != null ? "<OK>" : "<error>";
    }

    /** phone, mid, terminal, ref: declines an instalment offer. */
    String instalmentcancel(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        return a != null && remove(a, "instalment", r) != null ? "<OK>" : "<error>";
    }

    /** Takes a bill or instalment offer paid by card (source biller | instalment, invno = its ref) off the payer's list. */
    String paid(Request r, String reply) {
        Account a = signed(r);
        if (a != null && reply.contains("accepted<eq>1")) {
            synchronized (wallet) {
                a.requests.removeIf(q -> q.get("type").equals(r.get("source")) && q.get("ref").equals(r.get("invno")));
            }
        }
        return reply;
    }

    /** The account's bills and instalment offers, then the vouchers that other accounts are giving it. */
    List<Map<String, String>> requests(Account a) {
        synchronized (wallet) {
            List<Map<String, String>> all = new ArrayList<>(a.requests);
            for (Account from : wallet.accounts.values()) {
                for (Deals.Voucher v : from.vouchers) {
                    if (!v.status.equals("giftPending") || !v.giftPhone.equals(a.phone)) continue;
                    Wallet.Merchant m = wallet.merchants.get(v.mid);
                    all.add(Map.of("type", "gift", "ref", v.ref, "amount", v.amount, "date", v.giftDate,
                            "time", v.giftTime, "remark", v.giftMsg, "sender", from.phone, "name", from.name,
                            "category", v.category, "merchant", m == null ? v.mid : m.name));
                }
            }
            return all;
        }
    }

    /** Takes the account's request of this type with the request's ref (and mid, when sent) off its list. */
    Map<String, String> remove(Account a, String type, Request r) {
        synchronized (wallet) {
            for (Iterator<Map<String, String>> i = a.requests.iterator(); i.hasNext(); ) {
                Map<String, String> q = i.next();
                if (type.equals(q.get("type")) && q.get("ref").equals(r.get("ref"))
                        && (!r.params.containsKey("mid") || r.get("mid").equals(q.get("mid")))) {
                    i.remove();
                    return q;
                }
            }
        }
        return null;
    }
}
