/*
 * Stand-in for the wallet backend's scripts of My QR, membership cards and instalments: the
 * wallet phone QR (phoneqr), a merchant's missed payment request (shop/approval), the membership
 * merchants, plans and cards (membership/merchantlist, midtype, newmember, renewship, viewdetail,
 * editdetail) and the instalment plans (myinstalments2, myschedule, retrypay). State: the
 * membership merchants, their plans, each account's cards and instalment plans, seeded from
 * seed.properties (section "My QR, membership cards and instalments"); card payments go through
 * Payments.charge, instalment retries take the wallet balance.
 */
package stub.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Merchant;
import stub.backend.WalletServer.Request;

public class Memberships extends Payments {

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** A merchant that sells membership cards: general "0" asks for an IC, "2" does not. */
    public static class Club {
        public String mid, name, general, prefix;
        public final List<String[]> plans = new ArrayList<>();   // type, display, price, duration (months)
    }

    /** A membership card an account holds. */
    public static class Member {
        public String id, mid, cardno, type, name, email, address, bruic = "", myic = "", dob = "";
        public LocalDate expiry;
    }

    /** An instalment plan and its monthly charges. */
    public static class Instalment {
        public String ref, merchant, desc;
        public BigDecimal amount, deposit, fee;
        public LocalDate start;
        public final List<Charge> schedule = new ArrayList<>();
    }

    public static class Charge {
        public String ref, status;   // Paid | Pending | Failed
        public BigDecimal amount;
        public LocalDate date;
    }

    public final Map<String, Club> clubs = new TreeMap<>();
    public final Map<String, List<Member>> members = new TreeMap<>();
    public final Map<String, Map<String, Instalment>> instalments = new TreeMap<>();
    public final Map<String, String[]> missed = new TreeMap<>();   // phone -> mid, amount
    public final Map<String, String> phoneQr = new TreeMap<>();    // phone -> the QR text given last
    private int ids = 100;

    Memberships(WalletServer server) {
        super(server);
        for (String key : server.wallet.settings.stringPropertyNames()) {
            String[] k = key.split("\\."), v = server.wallet.settings.getProperty(key).split("\\|", -1);
            if (key.startsWith("membership.merchant.")) {
                Club c = club(k[2]);
                c.name = v[0];
                c.general = v[1];
                c.prefix = v[2];
            } else if (key.startsWith("membership.plan.")) {
                club(k[2]).plans.add(new String[]{k[3], v[0], v[1], v[2]});
            } else if (k[0].equals("member")) {
                Member m = new Member();
                m.id = k[2];
                m.mid = v[0];
                m.cardno = v[1];
                m.expiry = LocalDate.now().plusDays(Integer.parseInt(v[2]));
                m.name = v[3];
                m.email = v[4];
                m.address = v[5];
                members.computeIfAbsent(k[1], p -> new ArrayList<>()).add(m);
            } else if (k[0].equals("instalment")) {
                Instalment p = new Instalment();
                p.ref = k[2];
                p.merchant = v[0];
                p.desc = v[1];
                p.amount = new BigDecimal(v[2]);
                p.deposit = new BigDecimal(v[3]);
                p.fee = new BigDecimal(v[4]);
                int months = Integer.parseInt(v[5]);
                p.start = LocalDate.parse(v[6], DATE);
                BigDecimal monthly = p.amount.subtract(p.deposit).divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP);
                for (int i = 0; i < months; i++) {
                    Charge c = new Charge();
                    c.ref = p.ref + "-" + (i + 1);
                    c.amount = monthly;
                    c.date = p.start.plusMonths(i);
                    char s = i < v[7].length() ? v[7].charAt(i) : '-';
                    c.status = s == 'P' ? "Paid" : s == 'F' ? "Failed" : "Pending";
                    p.schedule.add(c);
                }
                instalments.computeIfAbsent(k[1], x -> new TreeMap<>()).put(p.ref, p);
            } else if (k[0].equals("missed")) {
                missed.put(k[1], v);
            }
        }
        for (Club c : clubs.values()) c.plans.sort((p, q) -> p[0].compareTo(q[0]));
    }

    static void register(WalletServer s) {
        Memberships x = new Memberships(s);
        s.wallet.memberships = x;
        s.script("phoneqr.php", x::phoneqr);
        s.script("approval.php", x::approval);
        s.script("/membership/merchantlist.php", x::merchantlist);
        s.script("midtype.php", x::midtype);
        s.script("newmember.php", x::newmember);
        s.script("renewship.php", x::renewship);
        s.script("viewdetail.php", x::viewdetail);
        s.script("editdetail.php", x::editdetail);
        s.script("myinstalments2.php", x::myinstalments);
        s.script("myschedule.php", x::myschedule);
        s.script("retrypay.php", x::retrypay);
    }

    Club club(String mid) {
        return clubs.computeIfAbsent(mid, id -> {
            Club c = new Club();
            c.mid = id;
            return c;
        });
    }

    /** phone, ticket, auth: the text of the account's wallet QR, new at each call. */
    String phoneqr(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        String qr = "PQR|" + a.phone + "|" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "|" + wallet.hex(3).toUpperCase();
        synchronized (wallet) {
            phoneQr.put(a.phone, qr);
        }
        return qr;
    }

    /** phone, pin: the payment request a merchant left while the wallet QR was missed, or "<empty>". */
    String approval(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        String[] request = missed.get(a.phone);
        if (request == null) return "<empty>";
        Merchant m = wallet.merchants.get(request[0]);
        return "<and>merchant<eq>" + m.name + "<and>mid<eq>" + m.mid + "<and>terminal<eq>" + m.terminal
                + "<and>amount<eq>" + request[1] + "<and>";
    }

    /** phone: the merchants that sell membership cards. */
    String merchantlist(Request r) {
        StringBuilder s = new StringBuilder();
        for (Club c : clubs.values()) s.append(record("mid", c.mid, "merchant", c.name, "general", c.general));
        return s.length() == 0 ? "<empty>" : s.toString();
    }

    /** phone, mid: the merchant's membership plans (display, type, price, duration). */
    String midtype(Request r) {
        Club c = clubs.get(r.get("mid"));
        if (c == null || c.plans.isEmpty()) return "<empty>";
        StringBuilder s = new StringBuilder();
        for (String[] p : c.plans) s.append(record("display", p[1], "type", p[0], "price", p[2], "duration", p[3]));
        return s.toString();
    }

    /**
     * phone, mid, type, name, bruic, myic, dob, email, address, token, slot, amount (+ticket, auth):
     * buys a plan by card and gives a new card, or accepted 0 for a card the account holds already,
     * an amount that is not the plan's price, a missing IC or a declined card.
     */
    String newmember(Request r) {
        unfold(r);
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        Club c = clubs.get(r.get("mid"));
        String[] plan = c == null ? null : plan(c, r.get("type"), null);
        synchronized (wallet) {
            if (plan == null || member(a.phone, c.mid, null) != null || !price(plan, r)
                    || (c.general.equals("0") && r.get("bruic").isEmpty() && r.get("myic").isEmpty())) {
                return refused();
            }
            r.params.put("merchant", c.name);
            String paid = charge(r, "membership");
            if (!paid.contains("accepted<eq>1")) return refused();
            Member m = new Member();
            m.id = "" + (++ids);
            m.mid = c.mid;
            m.cardno = c.prefix + String.format("%04d", ids);
            m.type = plan[0];
            m.name = r.get("name");
            m.email = r.get("email");
            m.address = r.get("address");
            m.bruic = r.get("bruic");
            m.myic = r.get("myic");
            m.dob = r.get("dob");
            m.expiry = LocalDate.now().plusMonths(Integer.parseInt(plan[3]));
            members.computeIfAbsent(a.phone, p -> new ArrayList<>()).add(m);
            return accepted(paid, m, c);
        }
    }

    /** phone, mid, id, duration, token, slot, amount (+ticket, auth): extends a card by a plan, paid by card. */
    String renewship(Request r) {
        unfold(r);
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        Club c = clubs.get(r.get("mid"));
        synchronized (wallet) {
            Member m = member(a.phone, r.get("mid"), r.get("id"));
            String[] plan = c == null ? null : plan(c, null, r.get("duration"));
            if (m == null || plan == null || !price(plan, r)) return refused();
            r.params.put("merchant", c.name);
            String paid = charge(r, "membership");
            if (!paid.contains("accepted<eq>1")) return refused();
            LocalDate from = m.expiry.isAfter(LocalDate.now()) ? m.expiry : LocalDate.now();
            m.expiry = from.plusMonths(Integer.parseInt(plan[3]));
            return accepted(paid, m, c);
        }
    }

    /**
     * phone, pin, mid: the card's details as title rows (rec 1) and value rows (rec 2, edit 1 for
     * the ones the member may change); "<button>" when it expires within 30 days, "<expired>" after;
     * "<empty>" and a notice for a card the account no longer holds.
     */
    String viewdetail(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        synchronized (wallet) {
            Member m = member(a.phone, r.get("mid"), null);
            if (m == null) return "<empty>This card is no longer valid.";
            String[][] rows = {{"Name", "name", m.name, "1"}, {"Card No", "cardno", m.cardno, "0"},
                    {"Email", "email", m.email, "1"}, {"Address", "address", m.address, "1"}, {"Date of Birth", "dob", m.dob, "1"},
                    {"Expiry Date", "expirydate", m.expiry.format(DATE), "0"}};
            StringBuilder s = new StringBuilder();
            for (String[] row : rows) {
                s.append("<and>rec<eq>1<and>title<eq>").append(row[0]).append("<br>")
                        .append("<and>rec<eq>2<and>").append(row[1]).append("<eq>").append(row[2])
                        .append("<and>edit<eq>").append(row[3]).append("<br>");
            }
            if (m.expiry.isBefore(LocalDate.now())) {
                s.append("<expired>");
            } else if (!m.expiry.isAfter(LocalDate.now().plusDays(30))) {
                s.append("<button>");
            }
            return s.toString();
        }
    }

    /** phone, pin, mid, id and the changed fields (name, email, address, dob): saves them. */
    String editdetail(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        synchronized (wallet) {
            Member m = member(a.phone, r.get("mid"), r.get("id"));
            if (m == null) return "<error>";
            if (r.params.containsKey("name")) m.name = r.get("name");
            if (r.params.containsKey("email")) m.email = r.get("email");
            if (r.params.containsKey("address")) m.address = r.get("address");
            if (r.params.containsKey("dob")) m.dob = r.get("dob");
            return "<ok>";
        }
    }

    /** phone, pin: the account's instalment plans, or "<blank>". */
    String myinstalments(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Instalment p : instalments.getOrDefault(a.phone, new TreeMap<>()).values()) {
                BigDecimal balance = BigDecimal.ZERO;
                String status = "Completed";
                for (Charge c : p.schedule) {
                    if (!c.status.equals("Paid")) {
                        balance = balance.add(c.amount);
                        status = "Active";
                    }
                }
                LocalDate bought = p.start.minusMonths(1);
                s.append(record("date", bought.format(DATE), "datetime", bought.format(DATE) + " 10:00AM",
                        "merchant", p.merchant, "ref", p.ref, "amount", money(p.amount),
                        "monthly", money(p.schedule.get(0).amount), "duration", "" + p.schedule.size(),
                        "startdate", p.start.format(DATE), "status", status, "balance", money(balance),
                        "desc", p.desc, "deposit", money(p.deposit), "fee", money(p.fee)));
            }
        }
        return s.length() == 0 ? "<blank>" : s.toString();
    }

    /** phone, pin, ref: the plan's monthly charges. */
    String myschedule(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        Instalment p = instalments.getOrDefault(a.phone, new TreeMap<>()).get(r.get("ref"));
        if (p == null) return "<blank>";
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Charge c : p.schedule) {
                s.append(record("ref", c.ref, "amount", money(c.amount), "chargedate", c.date.format(DATE), "status", c.status));
            }
        }
        return s.toString();
    }

    /** phone, pin, ref (of a charge), amount, date, ticket, auth: takes a failed charge again from the wallet. */
    String retrypay(Request r) {
        Account a = signed(r);
        if (a == null || byPin(r) == null) return "<notauthorize>";
        synchronized (wallet) {
            for (Instalment p : instalments.getOrDefault(a.phone, new TreeMap<>()).values()) {
                for (Charge c : p.schedule) {
                    if (c.ref.equals(r.get("ref")) && c.status.equals("Failed") && c.amount.equals(amount(r.get("amount")))) {
                        if (wallet.debit(a, c.amount, "instalment", p.merchant) == null) return "<failed>";
                        c.status = "Paid";
                        return "<paid>";
                    }
                }
            }
        }
        return "<failed>";
    }

    /** The card of this account at merchant mid (and with this id, unless id is null). */
    Member member(String phone, String mid, String id) {
        for (Member m : members.getOrDefault(phone, new ArrayList<>())) {
            if (m.mid.equals(mid) && (id == null || m.id.equals(id.trim()))) return m;
        }
        return null;
    }

    static String[] plan(Club c, String type, String duration) {
        for (String[] p : c.plans) {
            if (p[0].equals(type) || p[3].equals(duration)) return p;
        }
        return null;
    }

    static boolean price(String[] plan, Request r) {
        BigDecimal paid = amount(r.get("amount"));
        return paid != null && paid.compareTo(new BigDecimal(plan[2])) == 0;
    }

    static String refused() {
        return "<and>connected<eq>1<and>accepted<eq>0<and>";
    }

    static String accepted(String paid, Member m, Club c) {
        Matcher ref = Pattern.compile("ref<eq>([^<]*)").matcher(paid);
        return "<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>" + (ref.find() ? ref.group(1) : "")
                + "<and>id<eq>" + m.id + "<and>member<eq>" + m.name + "<and>mid<eq>" + m.mid
                + "<and>merchant<eq>" + c.name + "<and>cardno<eq>" + m.cardno
                + "<and>expirydate<eq>" + m.expiry.format(DATE) + "<and>";
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The app posts the ticket and auth inside the last field ("amount=20.00&ticket=..&auth=.."
     * form-encoded as one value): they become parameters of their own.
     */
    static void unfold(Request r) {
        for (Map.Entry<String, String> e : new LinkedHashMap<>(r.params).entrySet()) {
            int at = e.getValue().indexOf("&ticket=");
            if (at >= 0) {
                r.params.put(e.getKey(), e.getValue().substring(0, at));
                WalletServer.parse(e.getValue().substring(at + 1), r.params);
            }
        }
    }
}
