/*
 * Stand-in for the wallet backend's merchant-payment scripts: the card-pay commands of x.php
 * (cardpay_nobill, cardpay_billed, card_install, voucher_sales, discountvoucher_sales), the wallet
 * payment layarterus.php, the cashier deposit cashierstamp.php, the merchant list
 * app/merchantlist.php, the payment vouchers (vouchercheck4.php, voucherlist4.php and the JSON
 * call /v1/voucher/payment/get). The vouchers are the cash and discount vouchers an account holds
 * (Wallet.Account.vouchers, seeded by Deals), at their merchant; one is used once (redeemed).
 * Cashier deposits are seeded from seed.properties ("deposit.<id>").
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.Wallet.Account;
import stub.backend.Wallet.Merchant;
import stub.backend.Wallet.Txn;
import stub.backend.WalletServer.Request;

public class MerchantPayments extends Payments {

    /** A deposit that a cashier took in cash and shows as a QR, waiting to be stamped into a wallet. */
    static class Deposit {
        String id, mid;
        BigDecimal amount;
        boolean stamped;
    }

    final Map<String, Deposit> deposits = new TreeMap<>();

    MerchantPayments(WalletServer server) {
        super(server);
        for (String key : wallet.settings.stringPropertyNames()) {
            String[] k = key.split("\\.", 2);
            String[] f = wallet.settings.getProperty(key).split("\\|", -1);
            if (k[0].equals("deposit")) {
                // mid|amount
                Deposit d = new Deposit();
                d.id = k[1];
                d.mid = f[0];
                d.amount = amount(f[1]);
                deposits.put(d.id, d);
            }
        }
    }

    static void register(WalletServer s) {
        MerchantPayments x = new MerchantPayments(s);
        s.command("cardpay_nobill", x::cardpayNobill);
        s.command("cardpay_billed", r -> x.charge(r, r.get("source").equals("biller") ? "bill" : "payment"));
        s.command("card_install", x::cardInstal);
        s.command("voucher_sales", r -> x.voucherSale(r, r.get("vno"), "cash"));
        s.command("discountvoucher_sales", r -> x.voucherSale(r, r.get("discvno"), "discount"));
        s.script("layarterus.php", x::layarterus);
        s.script("cashierstamp.php", x::cashierstamp);
        s.script("/app/merchantlist.php", x::merchantlist);
        s.script("vouchercheck4.php", x::vouchercheck);
        s.script("voucherlist4.php", x::voucherlist);
        s.api("/v1/voucher/payment/get", x::voucherPayment);
    }

    /** A card payment to a merchant, or (source=topup) of a top-up order (orderRef), which it marks paid. */
    String cardpayNobill(Request r) {
        if (!r.get("source").equals("topup")) return charge(r, "payment");
        synchronized (wallet) {
            Wallet.TopupOrder o = wallet.topupOrders.get(r.get("orderRef"));
            Account a = signed(r);
            if (a == null) return "<notauthorize>";
            if (o == null || o.paid || !o.phone.equals(a.phone)) return declined("This top-up order is not open.");
            if (amount(r.get("amount")) == null || o.amount.compareTo(amount(r.get("amount"))) != 0) {
                return declined("The amount is not the top-up order's amount.");
            }
            String reply = charge(r, "topup");
            o.paid = reply.contains("accepted<eq>1");
            return reply;
        }
    }

    /** An instalment plan's first payment: the deposit (amount) or, without one, the down payment (downpay). */
    String cardInstal(Request r) {
        if (r.get("amount").isEmpty()) r.params.put("amount", r.get("downpay"));
        return charge(r, "instalment");
    }

    /**
     * A card payment with a voucher of the account: the card pays the amount less the voucher's
     * cash value (or its percentage), the voucher is used, and the reply adds what it took off (offset).
     */
    String voucherSale(Request r, String ref, String type) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        BigDecimal amount = amount(r.get("amount"));
        synchronized (wallet) {
            Deals.Voucher v = null;
            for (Deals.Voucher x : usable(a.phone, r.get("mid"))) if (x.ref.equals(ref) && type(x).equals(type)) v = x;
            if (v == null) return declined("This voucher can no longer be used.");
            if (amount == null) return declined("Invalid amount.");
            BigDecimal offset = type.equals("cash") ? value(v).min(amount)
                    : amount.multiply(value(v)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            r.params.put("amount", amount.subtract(offset).toPlainString());
            String reply = charge(r, "payment");
            if (!reply.contains("accepted<eq>1")) return reply;
            v.status = "redeemed";
            return reply + "offset<eq>" + offset.setScale(2).toPlainString() + "<and>";
        }
    }

    /** merchant, mid, terminal, amount, phone, ticket, auth: pays a merchant from the wallet. */
    String layarterus(Request r) {
        Account a = signed(r);
        if (a == null) return "<notauthorize>";
        BigDecimal amount = amount(r.get("amount"));
        Merchant m = wallet.merchants.get(r.get("mid"));
        String mname = m != null ? m.name : r.get("merchant");
        synchronized (wallet) {
            if (amount == null || amount.signum() <= 0) return declined("Invalid amount.");
            Txn t = wallet.debit(a, amount, "payment", mname);
            if (t == null) return declined(a.bal == null ? "You have no wallet." : "Insufficient balance in your wallet.");
            return "<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>" + t.ref + "<and>amount<eq>"
                    + amount.toPlainString() + "<and>date<eq>" + t.date + "<and>time<eq>" + t.time + "<and>mname<eq>"
                    + mname + "<and>tname<eq>" + (m != null ? m.terminal : r.get("terminal")) + "<and>bal<eq>"
                    + a.bal.toPlainString() + "<and>";
        }
    }

    /** depositid (and the rest of the cashier's QR), phone, pin, ticket, auth: stamps the deposit into the wallet. */
    String cashierstamp(Request r) {
        Account a = signed(r);
        if (a == null || byPin(r) == null) return "<notauthorize>";
        synchronized (wallet) {
            Deposit d = deposits.get(r.get("depositid"));
            if (d == null || d.stamped || a.bal == null) return "<error>";
            Merchant m = wallet.merchants.get(d.mid);
            String brand = m != null ? m.name : d.mid;
            Txn t = wallet.credit(a, d.amount, "deposit", brand);
            d.stamped = true;
            return "<stamped><and>brand<eq>" + brand + "<and>ref<eq>" + t.ref + "<and>amount<eq>" + d.amount.toPlainString()
                    + "<and>date<eq>" + t.date + "<and>time<eq>" + t.time + "<and>bal<eq>" + a.bal.toPlainString() + "<and>";
        }
    }

    /** phone, pin: the merchants one can pay, the account's favourites (favmerchants) marked fav 1. */
    String merchantlist(Request r) {
        Account a = byPin(r);
        if (a == null) return "<salahpin>";
        List<String> fav = List.of(wallet.settings.getProperty("favmerchants." + a.phone, "").split(","));
        StringBuilder s = new StringBuilder();
        synchronized (wallet) {
            for (Merchant m : wallet.merchants.values()) {
                if (m.brand == null) continue;
                s.append(record("fav", fav.contains(m.mid) ? "1" : "0", "brand", m.brand, "name", m.name,
                        "mid", m.mid, "terminal", m.terminal));
            }
        }
        return s.toString();
    }

    /** phone, mid, slot, terminal, type: does the account hold a voucher for a card payment here? */
    String vouchercheck(Request r) {
        return r.get("slot").equals("0") || usable(r.get("phone"), r.get("mid")).isEmpty() ? "<novoucher>" : "<yesvoucher>";
    }

    /** phone, mid, slot, terminal, type: the account's vouchers usable here, one record each. */
    String voucherlist(Request r) {
        StringBuilder s = new StringBuilder();
        for (Deals.Voucher v : usable(r.get("phone"), r.get("mid"))) {
            s.append(record("ref", v.ref, "value", value(v).toPlainString(), "desc", v.name, "type", type(v),
                    "issueddate", v.received));
        }
        return s.toString();
    }

    /** {api_key, phone, mid, terminal, slot, type} -> [{desc, value, ref, type, issueddate}], 210 for none */
    Object[] voucherPayment(Request r, JsonObject body) {
        if (!Topups.text(body, "api_key").equals(wallet.settings.getProperty("voucher.api_key"))) return error(401, "Invalid api key");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Deals.Voucher v : usable(Topups.text(body, "phone"), Topups.text(body, "mid"))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("desc", v.name);
            o.put("value", value(v).toPlainString());
            o.put("ref", v.ref);
            o.put("type", type(v));
            o.put("issueddate", v.received);
            list.add(o);
        }
        // 210: none to use here
        return list.isEmpty() ? error(210, "No vouchers") : new Object[]{200, list};
    }

    /** The account's available cash and discount vouchers of this merchant. */
    List<Deals.Voucher> usable(String phone, String mid) {
        List<Deals.Voucher> out = new ArrayList<>();
        synchronized (wallet) {
            Account a = wallet.account(Wallet.phone(phone), false);
            if (a == null) return out;
            for (Deals.Voucher v : a.vouchers) {
                if (v.status.equals("available") && v.mid.equals(mid) && !type(v).isEmpty()) out.add(v);
            }
        }
        out.sort(java.util.Comparator.comparing(v -> v.ref));
        return out;
    }

    /** cash (value off) or discount (value % off); "" for a deal coupon. */
    static String type(Deals.Voucher v) {
        return v.category.equals("cashvoucher") ? "cash" : v.category.equals("discountvoucher") ? "discount" : "";
    }

    static BigDecimal value(Deals.Voucher v) {
        return amount(v.amount.replace("BND", ""));
    }
}
