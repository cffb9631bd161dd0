/*
 * Stand-in for the wallet backend's top-up JSON API (/v1/topups/*): the service catalogue
 * (categories, brands, services, denominations), each account's saved top-up accounts
 * (favourites), the account-number check and the top-up order, which the card-pay command
 * cardpay_nobill (source=topup, MerchantPayments) then pays. Every call carries the app's api_key.
 * Catalogue and favourites are seeded from seed.properties ("topup.*", "topupfav.*").
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.backend.WalletServer.Request;

/**
 * Parses every "topup.*" and "topupfav.*" setting once, at construction, into in-memory brands,
 * services, denominations and favourites keyed by their ids or codes, then serves the six
 * registered endpoints from those maps. Each endpoint runs through keyed, which rejects a body
 * whose api_key differs from the setting and otherwise runs the handler under the wallet lock, so
 * the maps and the order counter are only touched inside that lock. Handlers answer with a
 * {status, payload} pair, and valid decides account numbers for favourites, the account check and
 * orders alike. For a typed-amount service (deno type 1), create checks the amount against the min
 * and max of the service's first denomination in code order; otherwise it takes a visible
 * denomination's min. It stores a Wallet.TopupOrder under "TU", today's date and a three-digit
 * running number, which the card payment later looks up by that ref.
 */
public class Topups extends Scripts {

    static class Brand {
        int id;
        String category, name, logo;
    }

    static class Service {
        int id, brand, accNoRequired, denoTypeId, customDate, alphanumeric;
        String name, code, favHeader, favField, favError, accNoLength, prefix, prefixCheck;
    }

    static class Deno {
        String code, denomination;
        int service, cents, hidden;
        BigDecimal min, max;
    }

    static class Favourite {
        int id, service;
        String phone, description, accNo;
    }

    final Map<Integer, Brand> brands = new TreeMap<>();
    final Map<Integer, Service> services = new TreeMap<>();
    final Map<String, Deno> denos = new TreeMap<>();
    final Map<Integer, Favourite> favourites = new TreeMap<>();
    private int orders;

    Topups(WalletServer server) {
        super(server);
        for (String key : wallet.settings.stringPropertyNames()) {
            String[] k = key.split("\\.", 3);
            String[] f = wallet.settings.getProperty(key).split("\\|", -1);
            if (key.startsWith("topup.brand.")) {
                Brand b = new Brand();
                b.id = Integer.parseInt(k[2]);
                b.category = f[0];
                b.name = f[1];
                b.logo = f[2];
                brands.put(b.id, b);
            } else if (key.startsWith("topup.service.")) {
                Service s = new Service();
                s.id = Integer.parseInt(k[2]);
                s.brand = Integer.parseInt(f[0]);
                s.name = f[1];
                s.code = f[2];
                s.favHeader = f[3];
                s.favField = f[4];
                s.favError = f[5];
                s.accNoRequired = Integer.parseInt(f[6]);
                s.denoTypeId = Integer.parseInt(f[7]);
                s.customDate = Integer.parseInt(f[8]);
                s.accNoLength = f[9];
                s.prefix = f[10];
                s.prefixCheck = f[11];
                s.alphanumeric = Integer.parseInt(f[12]);
                services.put(s.id, s);
            } else if (key.startsWith("topup.deno.")) {
                Deno d = new Deno();
                d.code = k[2];
                d.service = Integer.parseInt(f[0]);
                d.denomination = f[1];
                d.min = new BigDecimal(f[2]).setScale(2);
                d.max = new BigDecimal(f[3]).setScale(2);
                d.cents = Integer.parseInt(f[4]);
                d.hidden = Integer.parseInt(f[5]);
                denos.put(d.code, d);
            } else if (k[0].equals("topupfav")) {
                Favourite v = new Favourite();
                v.id = Integer.parseInt(k[1]);
                v.phone = f[0];
                v.service = Integer.parseInt(f[1]);
                v.description = f[2];
                v.accNo = f[3];
                favourites.put(v.id, v);
            }
        }
    }

    static void register(WalletServer s) {
        Topups x = new Topups(s);
        s.api("/v1/topups/services/get", (r, b) -> x.keyed(b, () -> x.services()));
        s.api("/v1/topups/favourites/get", (r, b) -> x.keyed(b, () -> x.favouritesGet(b)));
        s.api("/v1/topups/favourites/create", (r, b) -> x.keyed(b, () -> x.favouritesCreate(b)));
        s.api("/v1/topups/favourites/delete", (r, b) -> x.keyed(b, () -> x.favouritesDelete(b)));
        s.api("/v1/topups/account_number/check", (r, b) -> x.keyed(b, () -> x.accountCheck(b)));
        s.api("/v1/topups/create", (r, b) -> x.keyed(b, () -> x.create(b)));
    }

    interface Call {
        Object[] run();
    }

    /** Runs the call when the body carries the app's api_key; 401 otherwise. */
    Object[] keyed(JsonObject body, Call call) {
        if (!text(body, "api_key").equals(wallet.settings.getProperty("api_key"))) return error(401, "Invalid api key");
        synchronized (wallet) {
            return call.run();
        }
    }

    /** [{category, brands: [{brand_id, brand_name, brand_logo, services: [{..., denos: [...]}]}]}] */
    Object[] services() {
        Map<String, List<Object>> byCategory = new LinkedHashMap<>();
        for (Brand b : brands.values()) {
            List<Object> list = new ArrayList<>();
            for (Service s : services.values()) {
                if (s.brand == b.id) list.add(service(s));
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("brand_id", b.id);
            o.put("brand_name", b.name);
            o.put("brand_logo", b.logo);
            o.put("services", list);
            byCategory.computeIfAbsent(b.category, c -> new ArrayList<>()).add(o);
        }
        List<Object> reply = new ArrayList<>();
        byCategory.forEach((category, list) -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("category", category);
            o.put("brands", list);
            reply.add(o);
        });
        return new Object[]{200, reply};
    }

    Map<String, Object> service(Service s) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("service_id", s.id);
        o.put("service_name", s.name);
        o.put("service_code", s.code);
        o.put("service_logo", "");
        o.put("favourite_header", s.favHeader);
        o.put("favourite_field", s.favField);
        o.put("favourite_error", s.favError);
        o.put("acc_no_required", s.accNoRequired);
        o.put("deno_type_id", s.denoTypeId);
        o.put("custom_date", s.customDate);
        o.put("acc_no_length", s.accNoLength);
        o.put("acc_no_prefix", s.prefix);
        o.put("acc_no_prefix_check", s.prefixCheck);
        o.put("is_alphanumeric", s.alphanumeric);
        List<Object> list = new ArrayList<>();
        for (Deno d : denos.values().stream().sorted(Comparator.comparing(x -> x.min)).toArray(Deno[]::new)) {
            if (d.service != s.id) continue;
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("deno_code", d.code);
            v.put("deno_type_id", s.denoTypeId);
            v.put("prefix", "");
            v.put("denomination", d.denomination);
            v.put("min_amount", d.min.doubleValue());
            v.put("max_amount", d.max.doubleValue());
            v.put("cents_allowed", d.cents);
            v.put("hidden", d.hidden);
            v.put("bnd_value", "BND " + d.min.toPlainString());
            list.add(v);
        }
        o.put("denos", list);
        return o;
    }

    /** {service_id, source (phone)} -> [{id, description, acc_no, service_id}], or 404 for none */
    Object[] favouritesGet(JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (Favourite v : favourites.values()) {
            if (v.phone.equals(Wallet.phone(text(b, "source"))) && v.service == number(text(b, "service_id"))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", v.id);
                o.put("description", v.description);
                o.put("acc_no", v.accNo);
                o.put("service_id", v.service);
                list.add(o);
            }
        }
        // none: not found, so the app shows only its "add account" row
        return list.isEmpty() ? error(404, "No favourites") : new Object[]{200, list};
    }

    /** {description, source, acc_no, service_id}: saves a valid account number under a name. */
    Object[] favouritesCreate(JsonObject b) {
        Service s = services.get(number(text(b, "service_id")));
        String phone = Wallet.phone(text(b, "source"));
        if (s == null || wallet.account(phone, false) == null) return error(404, "Service or account not found");
        if (!valid(s, text(b, "acc_no")) || text(b, "description").trim().isEmpty()) return error(400, s.favError);
        Favourite v = new Favourite();
        v.id = favourites.isEmpty() ? 1 : ((TreeMap<Integer, Favourite>) favourites).lastKey() + 1;
        v.phone = phone;
        v.service = s.id;
        v.description = text(b, "description");
        v.accNo = text(b, "acc_no");
        favourites.put(v.id, v);
        return error(200, "Favourite created");
    }

    /** {service_id, source, fav_id}: removes one of the account's favourites. */
    Object[] favouritesDelete(JsonObject b) {
        Favourite v = favourites.get(number(text(b, "fav_id")));
        if (v == null || !v.phone.equals(Wallet.phone(text(b, "source")))) return error(404, "Favourite not found");
        favourites.remove(v.id);
        return error(200, "Favourite deleted");
    }

    /** {service_code, acc_no}: 200 when the number is one the service takes. */
    Object[] accountCheck(JsonObject b) {
        for (Service s : services.values()) {
            if (s.code.equals(text(b, "service_code"))) {
                return valid(s, text(b, "acc_no")) ? error(200, "Valid account number") : error(400, s.favError);
            }
        }
        return error(404, "Service not found");
    }

    /**
     * An account number is valid for a service when it starts with the service's prefix, its
     * length (prefix digits included, '+' not) is one the service allows (0 = any), it is digits
     * unless the service takes letters, and what follows the prefix starts with one of the
     * service's leading digits (prefix check), if it names any.
     */
    static boolean valid(Service s, String accNo) {
        if (!accNo.startsWith(s.prefix)) return false;
        String rest = accNo.substring(s.prefix.length());
        if (rest.isEmpty() || !rest.matches(s.alphanumeric == 1 ? "[0-9A-Za-z]+" : "[0-9]+")) return false;
        int length = accNo.replace("+", "").length();
        boolean lengthOk = false;
        for (String l : s.accNoLength.split(",")) lengthOk |= number(l.trim()) == 0 || number(l.trim()) == length;
        if (!lengthOk) return false;
        if (s.prefixCheck.isEmpty()) return true;
        for (String p : s.prefixCheck.split(",")) {
            if (rest.startsWith(p.trim())) return true;
        }
        return false;
    }

    /**
     * {merchant_id, amount, terminal_id, source, bill_acc_no, service_id, platform_id, deno_code}:
     * makes an order of the chosen denomination's price, or of the typed amount within the
     * service's limits -> {order_ref, amount, merchant_id, terminal_id}.
     */
    Object[] create(JsonObject b) {
        Service s = services.get(number(text(b, "service_id")));
        String phone = Wallet.phone(text(b, "source"));
        if (s == null || wallet.account(phone, false) == null) return error(404, "Service or account not found");
        String accNo = text(b, "bill_acc_no");
        if (s.accNoRequired == 1 && !valid(s, accNo)) return error(400, s.favError);
        BigDecimal amount;
        Deno d = denos.get(text(b, "deno_code"));
        if (s.denoTypeId == 1) {
            amount = Payments.amount(text(b, "amount"));
            Deno limits = null;
            for (Deno x : denos.values()) if (x.service == s.id && limits == null) limits = x;
            if (amount == null || limits == null || amount.compareTo(limits.min) < 0 || amount.compareTo(limits.max) > 0) {
                return error(400, "Invalid amount");
            }
        } else {
            if (d == null || d.service != s.id || d.hidden == 1) return error(400, "Invalid denomination");
            amount = d.min;
        }
        Wallet.TopupOrder o = new Wallet.TopupOrder();
        o.ref = "TU" + java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%03d", ++orders);
        o.phone = phone;
        o.service = s.id;
        o.accNo = accNo;
        o.deno = d != null ? d.code : null;
        o.amount = amount;
        wallet.topupOrders.put(o.ref, o);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("order_ref", o.ref);
        reply.put("amount", amount.doubleValue());
        reply.put("merchant_id", text(b, "merchant_id"));
        reply.put("terminal_id", s.id);
        return new Object[]{200, reply};
    }

    static String text(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }
}
