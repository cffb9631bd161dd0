/*
 * Stand-in for the wallet backend's data (accounts, cards, merchants, settings): the state of
 * the stand-in server WalletServer, kept in memory and seeded from stubs/server/seed.properties.
 */
package stub.backend;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Wallet {

    /** A wallet user, by phone number (7 digits, no leading zero). */
    public static class Account {
        public String phone;
        public String name = "";
        public String email = "";
        public String code = "";      // the user's security PIN (4 digits)
        public String secret = "";    // per-device secret given at activation ("" = no device)
        public String pin = "";       // server pin given at activation
        public BigDecimal bal;        // wallet balance, null = no wallet
        public String secure = "ok";  // secure-payment option: ok | pin | biometric
        public int defaultSlot;       // 0 = the wallet
        public int notices;           // unread notifications (home badge)
        public int coupons;           // coupons to see (home badge)
        public int ekyc;              // 1 = eKYC submitted
        public String token = "";     // push token the app sent
        public final TreeMap<Integer, Card> cards = new TreeMap<>();
        public final List<Txn> history = new ArrayList<>();  // oldest first
        // deals and coupons (stub.backend.Deals): the cart, the coupons and vouchers held, promo codes used
        public final List<Deals.CartItem> cart = new ArrayList<>();
        public final List<Deals.Voucher> vouchers = new ArrayList<>();
        public final java.util.Set<String> promos = new java.util.TreeSet<>();
        // messages and pending requests (Messages): the inbox as checkmsg3 hands it to the device,
        // and the bills, instalment offers and gift requests waiting for an answer (key -> value)
        public final List<Message> inbox = new ArrayList<>();
        public final List<Map<String, String>> requests = new ArrayList<>();
        // withdrawal, transfer and KYC (Transfers)
        public String kyc = "";       // KYC documents: "" none, uploaded, confirmed
        public String kycName = "";   // the name given with them
        public final Map<String, String> ic = new TreeMap<>();  // the eKYC identity card submitted
    }

    /** One transaction of an account's history: amount is + for money in, - for money out. */
    public static class Txn {
        public String ref;
        public String date;           // yyyy-MM-dd
        public String time;           // HH:mm:ss
        public String type;           // payment, transfer, withdraw, topup, ...
        public String party;          // merchant, phone or bank on the other side
        public String source;         // "Wallet" or the card's bank and last 4 digits
        public BigDecimal amount;
        public String status = "done";
    }

    /** A saved payment card, slots 1..3. */
    public static class Card {
        public int slot;
        public String bank;           // BIBD, Standard, Baiduri, ...
        public String type;           // Visa, Master, Others
        public String last4;
        public String signed = "";
        public String token = "";
    }

    public static class Merchant {
        public String mid;
        public String name;
        public String terminal;
        // merchant payments: the brand the merchant list shows, null = not listed
        public String brand;
    }

    /** An SMS code waiting for smsverify, with what getonetime asked to set. */
    public static class Pending {
        public String otp;
        public String name;
        public String code;
    }

    public final Map<String, Account> accounts = new TreeMap<>();
    public final Map<String, Merchant> merchants = new TreeMap<>();
    public final Map<String, Pending> pending = new TreeMap<>();
    public final Properties settings = new Properties();
    final SecureRandom random = new SecureRandom();
    private int refs;

    public Wallet(Path seed) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        for (String key : p.stringPropertyNames()) {
            String value = p.getProperty(key).trim();
            String[] k = key.split("\\.", 3);
            if (k[0].equals("account") && k.length == 3) {
                setAccount(account(k[1], true), k[2], value);
            } else if (k[0].equals("merchant") && k.length == 3) {
                Merchant m = merchants.computeIfAbsent(k[1], id -> new Merchant());
                m.mid = k[1];
                if (k[2].equals("name")) m.name = value;
                if (k[2].equals("terminal")) m.terminal = value;
                if (k[2].equals("brand")) m.brand = value;
            } else {
                settings.setProperty(key, value);
            }
        }
    }

    private void setAccount(Account a, String field, String v) {
        if (field.startsWith("card.")) {
            String[] f = v.split("\\|", -1);
            Card c = new Card();
            c.slot = Integer.parseInt(field.substring(5));
            c.bank = f[0];
            c.type = f[1];
            c.last4 = f[2];
            if (f.length > 3) c.signed = f[3];
            if (f.length > 4) c.token = f[4];
            a.cards.put(c.slot, c);
            return;
        }
        switch (field) {
            case "name": a.name = v; break;
            case "email": a.email = v; break;
            case "code": a.code = v; break;
            case "secret": a.secret = v; break;
            case "pin": a.pin = v; break;
            case "bal": a.bal = v.isEmpty() ? null : new BigDecimal(v).setScale(2); break;
            case "secure": a.secure = v; break;
            case "default": a.defaultSlot = Integer.parseInt(v); break;
            case "notices": a.notices = Integer.parseInt(v); break;
            case "coupons": a.coupons = Integer.parseInt(v); break;
            case "ekyc": a.ekyc = Integer.parseInt(v); break;
            case "kyc": a.kyc = v; break;
            default: throw new IllegalArgumentException("seed: unknown account field " + field);
        }
    }

    /** The phone as the app may send it ("0123456", 123456, "null") in one form, or "" if none. */
    public static String phone(String raw) {
        if (raw == null || !raw.trim().matches("[0-9]{1,7}")) return "";
        String p = raw.trim().replaceFirst("^0+", "");
        return p;
    }

    public synchronized Account account(String phone, boolean create) {
        Account a = accounts.get(phone);
        if (a == null && create && !phone.isEmpty()) {
            a = new Account();
            a.phone = phone;
            accounts.put(phone, a);
        }
        return a;
    }

    /** Adds a transaction to a's history, with a new reference and the time now. */
    public synchronized Txn record(Account a, String type, BigDecimal amount, String party, String source) {
        Txn t = new Txn();
        t.ref = "P" + (100000 + (++refs));
        LocalDateTime now = LocalDateTime.now();
        t.date = now.format(DateTimeFormatter.ISO_LOCAL_DATE);
        t.time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        t.type = type;
        t.amount = amount.setScale(2, RoundingMode.HALF_UP);
        t.party = party;
        t.source = source;
        a.history.add(t);
        return t;
    }

    /** Takes amount from a's wallet and records it; null (and no change) without a wallet or enough balance. */
    public synchronized Txn debit(Account a, BigDecimal amount, String type, String party) {
        if (a.bal == null || amount.signum() <= 0 || a.bal.compareTo(amount) < 0) return null;
        a.bal = a.bal.subtract(amount).setScale(2, RoundingMode.HALF_UP);
        return record(a, type, amount.negate(), party, "Wallet");
    }

    /** Adds amount to a's wallet and records it; null without a wallet. */
    public synchronized Txn credit(Account a, BigDecimal amount, String type, String party) {
        if (a.bal == null) return null;
        a.bal = a.bal.add(amount).setScale(2, RoundingMode.HALF_UP);
        return record(a, type, amount, party, "Wallet");
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // top-ups: the orders /v1/topups/create made, by order_ref
    public static class TopupOrder {
        public String ref, phone, accNo, deno;
        public int service;
        public BigDecimal amount;
        public boolean paid;
    }

    public final Map<String, TopupOrder> topupOrders = new TreeMap<>();
    // deals and coupons (stub.backend.Deals): the deals on sale, by promo number
    public final Map<String, Deals.Deal> deals = new TreeMap<>();
    // Tapau (food orders, stub.backend.Tapau): each phone's cart, and the orders by order number
    public final Map<String, Tapau.Cart> tapauCarts = new TreeMap<>();
    public final Map<String, Tapau.Order> tapauOrders = new java.util.LinkedHashMap<>();
    // My QR, membership cards and instalments: that part's state, kept by Memberships
    public Memberships memberships;
    /** One inbox message (Messages): date yyMMdd, time HHmm; delivered once the device has it. */
    public static class Message {
        public String id;
        public String sender;
        public String date;
        public String time;
        public String text;
        public boolean delivered;
    }
}
