/*
 * Stand-in for the wallet backend's scripts of the start and activation flow and of the home
 * screen's start: getonetime, smsverify, paymentlist, profile2, verifypin, checkvitara, checkbal2,
 * checkada5, homeweb, setfiretoken, and the JSON call /v1/modules/status/get. Replies are the
 * app's tagged text: fields "<and>key<eq>value", records ended by "<br>", status tags "<ok>" ...
 *
 * Authentication: scripts that get ticket and auth check auth = HMAC-SHA1(yyyyMMdd + ticket,
 * secret) with the secret given to the device by smsverify (hex, or Base64); the others check the
 * server pin given with it.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Card;
import stub.backend.WalletServer.Request;

public class Scripts {

    final WalletServer server;
    final Wallet wallet;

    Scripts(WalletServer server) {
        this.server = server;
        this.wallet = server.wallet;
    }

    static void register(WalletServer s) {
        Scripts x = new Scripts(s);
        s.script("getonetime.php", x::getonetime);
        s.script("smsverify.php", x::smsverify);
        s.script("paymentlist.php", x::paymentlist);
        s.script("profile2.php", x::profile2);
        s.script("verifypin.php", x::verifypin);
        s.script("checkvitara.php", x::checkvitara);
        s.script("checkbal2.php", x::checkbal2);
        s.script("checkada5.php", x::checkada5);
        s.script("homeweb.php", x::homeweb);
        s.script("setfiretoken.php", x::setfiretoken);
        s.api("/v1/modules/status/get", x::moduleStatus);
    }

    /** name, phone, code (the security PIN to set once the SMS code is verified): sends an SMS code. */
    String getonetime(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        String code = r.get("code");
        if (phone.isEmpty() || !code.matches("[0-9]{4,}")) return "<error>";
        synchronized (wallet) {
            Wallet.Pending p = new Wallet.Pending();
            p.otp = wallet.digits(5);
            p.name = r.get("name");
            p.code = code;
            wallet.pending.put(phone, p);
            server.log("SMS to " + phone + ": Your wallet verification code is " + p.otp);
        }
        return "<ok>";
    }

    /** phone, onetime: checks the SMS code, sets the PIN and provisions the device (secret, server pin). */
    String smsverify(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        synchronized (wallet) {
            Wallet.Pending p = wallet.pending.get(phone);
            if (p == null || !p.otp.equals(r.get("onetime"))) return "<error>";
            wallet.pending.remove(phone);
            boolean isNew = wallet.account(phone, false) == null;
            Account a = wallet.account(phone, true);
            if (isNew) a.bal = BigDecimal.ZERO.setScale(2);
            if (!p.name.trim().isEmpty() && !p.name.equals("null")) a.name = p.name;
            a.code = p.code;
            a.secret = wallet.hex(16);
            a.pin = (1 + wallet.random.nextInt(9)) + wallet.digits(5);
            server.log("activated " + phone + (isNew ? " (new account)" : ""));
            return "<and>secret<eq>" + a.secret + "<and>pin<eq>" + a.pin + "<and>";
        }
    }

    /** phone, signed, pin, ticket, auth: the wallet, the saved cards and an "add" tile while a slot is free. */
    String paymentlist(Request r) {
        Account a = signed(r);
        return a == null ? "<notauthorize>" : paymentRows(wallet, a);
    }

    /** The payment list's rows of an account, as paymentlist answers and the device keeps them (plist). */
    public static String paymentRows(Wallet wallet, Account a) {
        String img = wallet.settings.getProperty("image.base", "");
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            if (a.bal != null) {
                s.append(record("slot", "0", "mask", "Wallet", "bank", "Wallet", "shortbank", "Wallet",
                        "cardtype", "Wallet", "default", a.defaultSlot == 0 ? "1" : "0",
                        "img", img + "wallet.png", "settingsimg", img + "wallet_s.png", "bal", a.bal.toPlainString()));
            }
            for (Card c : a.cards.values()) {
                String name = c.bank + "_" + c.type;
                s.append(record("slot", "" + c.slot, "mask", c.last4, "bank", c.bank, "shortbank", c.bank,
                        "cardtype", c.type, "default", a.defaultSlot == c.slot ? "1" : "0",
                        "img", img + name + ".png", "settingsimg", img + name + "_s.png"));
            }
            if (a.cards.size() < 3) {
                s.append(record("slot", "new", "mask", "Add card", "bank", "new", "shortbank", "new",
                        "cardtype", "new", "default", "0", "img", img + "addcard.png", "settingsimg", img + "addcard_s.png"));
            }
        }
        return s.toString();
    }

    /** profile (name), phone, email, version, os: saves the name/email of a known phone; answers the version gate. */
    String profile2(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        if (a != null) {
            synchronized (wallet) {
                String name = r.get("profile");
                if (!name.trim().isEmpty() && !name.equals("null")) a.name = name;
                if (r.params.containsKey("email") && !r.get("email").equals("null")) a.email = r.get("email");
            }
        }
        String v = r.get("version");
        String update;
        if (older(v, wallet.settings.getProperty("version.minimum", "0"))) {
            update = "force";
        } else if (older(v, wallet.settings.getProperty("version.latest", "0"))) {
            update = "normal";
        } else {
            return "<ok>";
        }
        return "<and>update<eq>" + update + "<and>title<eq>" + wallet.settings.getProperty("update.title", "")
                + "<and>content<eq>" + wallet.settings.getProperty("update.content", "") + "<and>";
    }

    /** phone, pin, version, os: is this the server pin given to the device? */
    String verifypin(Request r) {
        return byPin(r) != null ? "<ok>" : "<error>";
    }

    /** phone, ticket, auth: does the device hold the current secret? */
    String checkvitara(Request r) {
        return signed(r) != null ? "<ok>" : "<error>";
    }

    /** phone, (pin), ticket, auth: the wallet balance, or "<nw>" without a wallet. */
    String checkbal2(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        if (a.bal == null) return "<nw>";
        return "<and>bal<eq>" + a.bal.toPlainString() + "<and>";
    }

    /** phone, pin: the home badges (notifications, coupons) and the eKYC state. */
    String checkada5(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        return "<and>data<eq>" + a.notices + "<and>coupon<eq>" + a.coupons + "<and>ekyc<eq>" + a.ekyc + "<and>";
    }

    /** phone, pin: the home banner page, if one is set. */
    String homeweb(Request r) {
        if (byPin(r) == null) return "<salahpin>";
        String url = wallet.settings.getProperty("home.banner", "");
        return url.isEmpty() ? "<and>open<eq>no<and>" : "<and>open<eq>yes<and>url<eq>" + url + "<and>";
    }

    /** phone, token, pin: keeps the device's push token. */
    String setfiretoken(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        a.token = r.get("token");
        return "<ok>";
    }

    /** {api_key, module_id, phone} -> {status, name} of a module (1 = top-up). */
    Object[] moduleStatus(Request r, JsonObject body) {
        String key = body.has("api_key") ? body.get("api_key").getAsString() : "";
        if (!key.equals(wallet.settings.getProperty("api_key"))) return error(401, "Invalid api key");
        String id = body.has("module_id") ? body.get("module_id").getAsString() : "";
        String name = wallet.settings.getProperty("module." + id + ".name");
        if (name == null) return error(404, "Module not found");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", Integer.parseInt(wallet.settings.getProperty("module." + id + ".status", "0")));
        reply.put("name", name);
        return new Object[]{200, reply};
    }

    static Object[] error(int status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", message);
        return new Object[]{status, reply};
    }

    /** One record: "<and>k<eq>v<and>...<and><br>". */
    static String record(String... kv) {
        StringBuilder s = new StringBuilder("<and>");
        for (int i = 0; i < kv.length; i += 2) s.append(kv[i]).append("<eq>").append(kv[i + 1]).append("<and>");
        return s.append("<br>").toString();
    }

    /** The account whose server pin the request carries, or null. */
    Account byPin(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        if (a == null || a.pin.isEmpty() || !a.pin.equals(r.get("pin"))) return null;
        return a;
    }

    /** The account whose secret signed the request's ticket (today's or yesterday's date), or null. */
    Account signed(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        String ticket = r.get("ticket");
        String auth = r.get("auth").replace(' ', '+').trim();
        if (a == null || a.secret.isEmpty() || !ticket.matches("[0-9]{9}")) return null;
        for (int days = 0; days <= 1; days++) {
            String date = LocalDate.now().minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
            byte[] mac = hmacSha1(date + ticket, a.secret);
            StringBuilder hex = new StringBuilder();
            for (byte b : mac) hex.append(String.format("%02x", b));
            if (auth.equalsIgnoreCase(hex.toString()) || auth.equals(Base64.getEncoder().encodeToString(mac))) return a;
        }
        return null;
    }

    static byte[] hmacSha1(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Is dotted version a older than b ("3.47.03" < "3.48.00")? */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    static int number(String s) {
        return s.matches("[0-9]{1,9}") ? Integer.parseInt(s) : 0;
    }
}
