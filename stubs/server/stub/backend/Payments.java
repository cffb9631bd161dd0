/*
 * Stand-in for the wallet backend's scripts that every pay screen shares: the payment-security
 * handshake (checkpaymentsecurity, confirmsecurepin), the payment limits (global), the payment
 * sources (cardlist) and the command script x.php, which hands each command to the part of the
 * stand-in that registered it (WalletServer.command). charge() takes a card payment as the card-pay
 * commands post it (phone, slot, token, signed, amount, mid, terminal, ticket, auth).
 */
package stub.backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Card;
import stub.backend.Wallet.Merchant;
import stub.backend.Wallet.Txn;
import stub.backend.WalletServer.Request;

public class Payments extends Scripts {

    Payments(WalletServer server) {
        super(server);
    }

    static void register(WalletServer s) {
        Payments x = new Payments(s);
        s.script("checkpaymentsecurity.php", x::checkpaymentsecurity);
        s.script("confirmsecurepin.php", x::confirmsecurepin);
        s.script("global.php", x::global);
        s.script("cardlist.php", x::cardlist);
        s.script("x.php", x::command);
    }

    /** phone, pin: how this account confirms a payment: "<ok>" (no step), "<pin>" or "<biometric>". */
    String checkpaymentsecurity(Request r) {
        Account a = byPin(r);
        return a == null ? "<salahpin>" : "<" + a.secure + ">";
    }

    /** phone, confirm: is confirm the account's security PIN? */
    String confirmsecurepin(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        return a != null && !a.code.isEmpty() && a.code.equals(r.get("confirm")) ? "<ok>" : "<error>";
    }

    /** The smallest and largest amount of one payment, and of one transfer. */
    String global(Request r) {
        return "<and>pmin<eq>" + wallet.settings.getProperty("pay.min", "1.00")
                + "<and>pmax<eq>" + wallet.settings.getProperty("pay.max", "1000.00")
                + "<and>tmin<eq>" + wallet.settings.getProperty("transfer.min", "1.00")
                + "<and>tmax<eq>" + wallet.settings.getProperty("transfer.max", "500.00") + "<and>";
    }

    /** phone, pin, signed (s1;s2;s3, "null" for none): the cards this device holds, or "<empty>". */
    String cardlist(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        List<String> signed = Arrays.asList(r.get("signed").split(";"));
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Card c : a.cards.values()) {
                if (!c.signed.isEmpty() && signed.contains(c.signed)) {
                    s.append(record("slot", "" + c.slot, "mask", c.last4, "bank", c.bank, "shortbank", c.bank,
                            "cardtype", c.type));
                }
            }
        }
        return s.length() == 0 ? "<empty>" : s.toString();
    }

    /** x.php: runs the command the request names, "<error>" for one nobody registered. */
    String command(Request r) {
        WalletServer.Script c = server.commands.get(r.get("command"));
        return c == null ? "<error>" : c.run(r);
    }

    /**
     * Takes a card payment of the request's amount as a payment of the given type, and answers the
     * card-payment result: accepted (ref, amount, date, time, mname, tname), or cancelled with a
     * notice for an unknown card or token, or an amount over the card's limit (setting card.limit).
     */
    public String charge(Request r, String type) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        BigDecimal amount = amount(r.get("amount"));
        synchronized (wallet) {
            Card c = a.cards.get(number(r.get("slot")));
            if (c == null || c.token.isEmpty() || !c.token.equals(r.get("token"))) {
                return declined("This card is not recognised. Please add it again.");
            }
            if (amount == null || amount.signum() <= 0) return declined("Invalid amount.");
            if (amount.compareTo(new BigDecimal(wallet.settings.getProperty("card.limit", "1000.00"))) > 0) {
                return declined("Declined by the bank: the amount is over the card's limit.");
            }
            Merchant m = wallet.merchants.get(r.get("mid"));
            String mname = m != null ? m.name : r.get("merchant");
            String tname = m != null ? m.terminal : r.get("terminal");
            Txn t = wallet.record(a, type, amount.negate(), mname, c.bank + " " + c.last4);
            return "<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>" + t.ref + "<and>amount<eq>"
                    + amount.setScale(2).toPlainString() + "<and>date<eq>" + t.date + "<and>time<eq>" + t.time
                    + "<and>mname<eq>" + mname + "<and>tname<eq>" + tname + "<and>";
        }
    }

    static String declined(String notice) {
        return "<and>connected<eq>1<and>cancelled<eq>1<and>notice<eq>" + notice + "<and>";
    }

    /** A money amount as the app sends it ("12.5", "12.50"), or null when it is none. */
    public static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
