/*
 * Stand-in for the wallet backend's account and security scripts: activate.php and validate.php
 * (activation by a code sent by SMS, the device's pin chosen by the device as "lockthis"), and the
 * transaction-authentication settings getsecureoption.php and changesetting.php, which read and
 * switch the account's payment confirmation (secure: ok | pin | biometric) that
 * checkpaymentsecurity answers. Both settings scripts need the user's security PIN as "secure".
 */
package stub.backend;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.Wallet.Account;
import stub.backend.WalletServer.Request;

public class Accounts extends Scripts {

    /** Activation codes sent by activate.php and not yet used: phone -> {code, name}. */
    final Map<String, String[]> activations = new TreeMap<>();

    Accounts(WalletServer server) {
        super(server);
    }

    static void register(WalletServer s) {
        Accounts x = new Accounts(s);
        s.script("activate.php", x::activate);
        s.script("validate.php", x::validate);
        s.script("getsecureoption.php", x::getsecureoption);
        s.script("changesetting.php", x::changesetting);
    }

    /** phone, name: sends an activation code by SMS. */
    String activate(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        if (phone.isEmpty()) return "<error>";
        synchronized (wallet) {
            String code = wallet.digits(5);
            activations.put(phone, new String[]{code, r.get("name")});
            server.log("SMS to " + phone + ": Your wallet activation code is " + code);
        }
        return "<sms>";
    }

    /** lockthis (the device's new pin), phone, actcode: activates the phone with the SMS code. */
    String validate(Request r) {
        String phone = Wallet.phone(r.get("phone"));
        String pin = r.get("lockthis");
        synchronized (wallet) {
            String[] sent = activations.get(phone);
            if (sent == null || !sent[0].equals(r.get("actcode")) || !pin.matches("[1-9][0-9]{0,8}")) return "<error>";
            activations.remove(phone);
            boolean isNew = wallet.account(phone, false) == null;
            Account a = wallet.account(phone, true);
            if (isNew) a.bal = BigDecimal.ZERO.setScale(2);
            if (!sent[1].trim().isEmpty() && !sent[1].equals("null")) a.name = sent[1];
            a.pin = pin;
        }
        return "<success>";
    }

    /** phone, secure: "activate" (a payment needs a confirmation) and "biometric" (by fingerprint), 1 or 0. */
    String getsecureoption(Request r) {
        Account a = bySecurityPin(r);
        if (a == null) return "<error>";
        return "<and>activate<eq>" + (a.secure.equals("ok") ? "0" : "1")
                + "<and>biometric<eq>" + (a.secure.equals("biometric") ? "1" : "0") + "<and>";
    }

    /** phone, secure, change (activation | biometric): switches that setting over. */
    String changesetting(Request r) {
        Account a = bySecurityPin(r);
        if (a == null) return "<error>";
        synchronized (wallet) {
            if (r.get("change").equals("activation")) {
                a.secure = a.secure.equals("ok") ? "pin" : "ok";
            } else if (r.get("change").equals("biometric")) {
                a.secure = a.secure.equals("biometric") ? "pin" : "biometric";
            } else {
                return "<error>";
            }
        }
        return "<ok>";
    }

    /** The account whose security PIN the request carries as "secure", or null. */
    Account bySecurityPin(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        return a != null && !a.code.isEmpty() && a.code.equals(r.get("secure")) ? a : null;
    }
}
