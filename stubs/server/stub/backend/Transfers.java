/*
 * Stand-in for the wallet backend's scripts of withdrawal, transfer, KYC and eKYC: banklist,
 * withdrawdata, the x.php commands withdraw, transferfee and requesttransfer, kycstatus, kycupload,
 * kycconfirm and ekyc (command new / view). Banks and fees come from the settings (bank.<short>,
 * withdraw.fee, transfer.fee, transfer.min/max); money moves through Wallet.debit and record, so
 * the home and history screens see them.
 */
package stub.backend;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Txn;
import stub.backend.WalletServer.Request;

public class Transfers extends Scripts {

    Transfers(WalletServer server) {
        super(server);
    }

    static void register(WalletServer s) {
        Transfers x = new Transfers(s);
        s.script("banklist.php", x::banklist);
        s.script("withdrawdata.php", x::withdrawdata);
        s.script("kycstatus.php", x::kycstatus);
        s.script("kycupload.php", x::kycupload);
        s.script("kycconfirm.php", x::kycconfirm);
        s.script("ekyc.php", x::ekyc);
        s.command("withdraw", x::withdraw);
        s.command("transferfee", x::transferfee);
        s.command("requesttransfer", x::requesttransfer);
    }

    /** The banks a withdrawal can go to, by short name. */
    Map<String, String> banks() {
        Map<String, String> banks = new TreeMap<>();
        for (String key : wallet.settings.stringPropertyNames()) {
            if (key.startsWith("bank.")) banks.put(key.substring(5), wallet.settings.getProperty(key));
        }
        return banks;
    }

    /** One record per bank: bank (its name), short. */
    String banklist(Request r) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> b : banks().entrySet()) s.append(record("bank", b.getValue(), "short", b.getKey()));
        return s.toString();
    }

    BigDecimal money(String setting) {
        return new BigDecimal(wallet.settings.getProperty(setting, "0.00")).setScale(2);
    }

    /** phone: the account holder's name and the withdrawal fee. */
    String withdrawdata(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        if (a == null) return "<error>";
        return "<and>name<eq>" + a.name + "<and>withdrawfee<eq>" + money("withdraw.fee").toPlainString() + "<and>";
    }

    /** bank (short), accno, amount, phone, ticket, auth: pays amount plus the fee out of the wallet to the bank account. */
    String withdraw(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        BigDecimal amount = Payments.amount(r.get("amount"));
        String bank = banks().get(r.get("bank"));
        if (!"confirmed".equals(a.kyc) || bank == null || !r.get("accno").matches("[0-9]{12,14}")
                || amount == null || amount.signum() <= 0) return "<error>";
        Txn t = wallet.debit(a, amount.add(money("withdraw.fee")), "withdraw", r.get("bank") + " " + r.get("accno"));
        return t == null ? "<error>" : "<and>connected<eq>1<and>ref<eq>" + t.ref + "<and>";
    }

    /** phone: the fee of one transfer. */
    String transferfee(Request r) {
        return "<and>fee<eq>" + money("transfer.fee").toPlainString() + "<and>";
    }

    /**
     * phone, tophone, amount, ticket, auth: takes amount plus the fee from the wallet and leaves the
     * amount waiting in the receiver's history until the receiver accepts it.
     */
    String requesttransfer(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        Account to = wallet.account(Wallet.phone(r.get("tophone")), false);
        if (to == null || to.bal == null) return "<notwallet>";
        BigDecimal amount = Payments.amount(r.get("amount"));
        if (to == a || amount == null || amount.compareTo(money("transfer.min")) < 0
                || amount.compareTo(money("transfer.max")) > 0) return "<error>";
        synchronized (wallet) {
            if (wallet.debit(a, amount.add(money("transfer.fee")), "transfer", to.phone) == null) return "<error>";
            wallet.record(to, "transfer", amount, a.phone, "Wallet").status = "pending";
        }
        return "<ok>";
    }

    /** phone, pin: "ada" once the account's KYC documents are confirmed, else "empty". */
    String kycstatus(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        return "<and>kyc<eq>" + ("confirmed".equals(a.kyc) ? "ada" : "empty") + "<and>";
    }

    /**
     * phone, pin, name, image1..3 (Base64 pictures): keeps the KYC documents until they are
     * confirmed, and serves the pictures as <phone>_ic1..3.jpeg for the confirmation screen.
     */
    String kycupload(Request r) {
        Account a = byPin(r);
        if (a == null) return "<servererror>";
        byte[][] images = new byte[3][];
        try {
            for (int i = 0; i < 3; i++) images[i] = Base64.getMimeDecoder().decode(r.get("image" + (i + 1)));
        } catch (IllegalArgumentException e) {
            return "<uploaderror>";
        }
        for (byte[] image : images) {
            if (image.length == 0) return "<uploaderror>";
        }
        synchronized (wallet) {
            a.kycName = r.get("name");
            for (int i = 0; i < 3; i++) server.files.put(a.phone + "_ic" + (i + 1) + ".jpeg", images[i]);
            a.kyc = "uploaded";
        }
        return "<ok>";
    }

    /** phone: confirms the uploaded KYC documents. */
    String kycconfirm(Request r) {
        Account a = wallet.account(Wallet.phone(r.get("phone")), false);
        if (a == null || a.kyc.isEmpty()) return "<error>";
        a.kyc = "confirmed";
        return "<ok>";
    }

    static final String[] IC_FIELDS = {"name", "icno", "dob", "address", "sex", "exp", "colour"};

    /** command new (phone, pin, the card's fields, icfront, icback): keeps the identity card; view: answers it. */
    String ekyc(Request r) {
        Account a = byPin(r);
        if (a == null) return "<INVALID>";
        synchronized (wallet) {
            if (r.get("command").equals("new")) {
                if (!r.get("icno").matches("[0-9]{2}-[0-9]{6}") || r.get("name").trim().isEmpty()) return "<INVALID>";
                for (String f : IC_FIELDS) a.ic.put(f, r.get(f));
                a.ekyc = 1;
                return "<OK>";
            }
            if (!r.get("command").equals("view") || a.ic.isEmpty()) return "<INVALID>";
            StringBuilder s = new StringBuilder("<and>");
            for (String f : IC_FIELDS) {
                // a field without a value (the address of a card that has none) is left out
                if (!a.ic.get(f).isEmpty()) s.append(f).append("<eq>").append(a.ic.get(f)).append("<and>");
            }
            return s.toString();
        }
    }
}
