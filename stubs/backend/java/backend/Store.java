// Stand-in for the company backend (test scope): the in-memory data of the backend stand-in, loaded
// from stubs/backend/seed.json, and the computations the endpoints answer from (balances, micro data,
// fill levels, consumption history, monthly spending, price quotes). Written from the app's callers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Store {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DATE_VALUE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    private static final Pattern MONTH_KEY = Pattern.compile("\\d{4}-\\d{2}");

    private final Path seed;
    JsonObject root;
    /** custAccount -> the NONCE handed out by the last successful AuthToken. */
    final Map<String, String> nonces = new HashMap<>();
    /** custAccount -> push registration token. */
    final Map<String, String> pushTokens = new HashMap<>();
    final List<JsonObject> mails = new ArrayList<>();
    final List<JsonObject> payments = new ArrayList<>();
    private int sequence;

    Store(Path seed) {
        this.seed = seed;
        load();
    }

    /** Reads the seed again and forgets everything posted, every NONCE and push token. */
    void load() {
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seed.toAbsolutePath(), e);
        }
        // The seed is written around dataMonth; moving every date by whole months keeps "this month",
        // "unpaid and overdue" and "the last 24 months" meaningful whenever the tests run.
        long months = ChronoUnit.MONTHS.between(YearMonth.parse(root.get("dataMonth").getAsString()), YearMonth.now());
        if (months != 0) {
            root = shift(root, months).getAsJsonObject();
        }
        nonces.clear();
        pushTokens.clear();
        mails.clear();
        payments.clear();
        sequence = 0;
    }

    private static JsonElement shift(JsonElement e, long months) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String key = en.getKey();
                if (MONTH_KEY.matcher(key).matches() && key.compareTo("2000") >= 0) {
                    key = YearMonth.parse(key).plusMonths(months).toString();
                }
                out.add(key, shift(en.getValue(), months));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(shift(x, months));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            // 1900-01-01 and 0001-01-01 are the app's "no date" placeholders and stay as they are.
            if (DATE_VALUE.matcher(s).matches() && s.compareTo("2000") >= 0) {
                return new JsonPrimitive(LocalDateTime.parse(s, DATE).plusMonths(months).format(DATE));
            }
        }
        return e;
    }

    int nextSequence() {
        return ++sequence;
    }

    // ---------------------------------------------------------------- customers and accounts

    List<JsonObject> customers() {
        return objects(root.getAsJsonArray("customers"));
    }

    /** The login as typed: the customer account number or the e-mail address. */
    JsonObject customerByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (JsonObject c : customers()) {
            if (login.equals(str(c, "custAccount")) || login.equalsIgnoreCase(str(c.getAsJsonObject("accountInfo"), "email"))) {
                return c;
            }
        }
        return null;
    }

    JsonObject customer(String custAccount) {
        for (JsonObject c : customers()) {
            if (str(c, "custAccount").equals(custAccount)) {
                return c;
            }
        }
        return null;
    }

    static List<JsonObject> accounts(JsonObject customer) {
        return objects(customer.getAsJsonArray("accounts"));
    }

    static JsonObject account(JsonObject customer, String accountNo) {
        for (JsonObject a : accounts(customer)) {
            if (accountNo(a).equals(accountNo)) {
                return a;
            }
        }
        return null;
    }

    static String accountNo(JsonObject account) {
        return str(account.getAsJsonObject("related"), "account");
    }

    static String product(JsonObject account) {
        return str(account.getAsJsonObject("related"), "product");
    }

    /** The accounts a request is about: the one related account, or all of the customer's. */
    static final class Scope {
        final JsonObject customer;
        final JsonObject account;

        Scope(JsonObject customer, JsonObject account) {
            this.customer = customer;
            this.account = account;
        }

        List<JsonObject> accounts() {
            List<JsonObject> list = new ArrayList<>();
            if (account != null) {
                list.add(account);
            } else {
                list.addAll(Store.accounts(customer));
            }
            return list;
        }

        /** The stored accountInfo of the related account, or of the customer. */
        JsonObject accountInfo() {
            return (account != null ? account : customer).getAsJsonObject("accountInfo");
        }

        boolean covers(String accountNo) {
            for (JsonObject a : accounts()) {
                if (accountNo(a).equals(accountNo)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** AccountInfo of the scope, with the balances computed from its unsettled documents. */
    JsonObject accountInfo(Scope scope) {
        JsonObject info = scope.accountInfo().deepCopy();
        double balance = 0;
        double interest = 0;
        for (JsonObject d : documents(scope)) {
            if (d.has("invoice") && num(d.getAsJsonObject("invoice"), "settle") == 0) {
                balance += num(d.getAsJsonObject("invoice"), "balance");
            }
            if (d.has("interest") && !d.getAsJsonObject("interest").get("settled").getAsBoolean()) {
                interest += num(d.getAsJsonObject("interest"), "interestAmount");
            }
        }
        info.addProperty("accountBalance", round2(balance));
        info.addProperty("accountBalanceInterest", round2(interest));
        return info;
    }

    static JsonArray relatedAccounts(JsonObject customer) {
        JsonArray list = new JsonArray();
        for (JsonObject a : accounts(customer)) {
            list.add(a.getAsJsonObject("related").deepCopy());
        }
        return list;
    }

    // ---------------------------------------------------------------- documents

    /** The scope's documents ({"invoice":..} or {"interest":..}), the stored objects themselves. */
    static List<JsonObject> documents(Scope scope) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : objects(scope.customer.getAsJsonArray("documents"))) {
            if (scope.covers(documentAccount(d))) {
                list.add(d);
            }
        }
        return list;
    }

    static String documentAccount(JsonObject d) {
        return d.has("invoice") ? str(d.getAsJsonObject("invoice"), "orderAccount") : str(d.getAsJsonObject("interest"), "accountNum");
    }

    static String documentNumber(JsonObject d) {
        return d.has("invoice") ? str(d.getAsJsonObject("invoice"), "invoiceId") : str(d.getAsJsonObject("interest"), "interestNote");
    }

    static LocalDateTime documentDate(JsonObject d) {
        return d.has("invoice") ? date(d.getAsJsonObject("invoice"), "documentDate") : date(d.getAsJsonObject("interest"), "createdDateTime");
    }

    static boolean documentSettled(JsonObject d) {
        return d.has("invoice") ? num(d.getAsJsonObject("invoice"), "settle") > 0 : d.getAsJsonObject("interest").get("settled").getAsBoolean();
    }

    /** The invoice with this id among the customer's documents, or null. */
    static JsonObject invoice(JsonObject customer, String invoiceId) {
        for (JsonObject d : objects(customer.getAsJsonArray("documents"))) {
            if (d.has("invoice") && str(d.getAsJsonObject("invoice"), "invoiceId").equals(invoiceId)) {
                return d.getAsJsonObject("invoice");
            }
        }
        return null;
    }

    /** One object, as the app reads it: the unsettled document numbers and the undelivered orders. */
    static JsonObject microData(JsonObject customer) {
        JsonArray unpaid = new JsonArray();
        for (JsonObject d : documents(new Scope(customer, null))) {
            if (!documentSettled(d)) {
                unpaid.add(documentNumber(d));
            }
        }
        JsonArray undelivered = new JsonArray();
        for (JsonObject d : objects(customer.getAsJsonArray("deliveries"))) {
            // Statuses 1..5 are still on their way; 6 settled, 7 cancelled, 8 not carried out.
            if (num(d, "statusId") < 6) {
                undelivered.add(str(d, "routeId"));
            }
        }
        JsonObject m = new JsonObject();
        m.add("unpayedInvoices", unpaid);
        m.add("undeliveredDeliveries", undelivered);
        return m;
    }

    // ---------------------------------------------------------------- prices and items

    /** The scope's price items; for the whole customer every account's items, each item once. */
    static List<JsonObject> prices(Scope scope) {
        Map<String, JsonObject> byItem = new LinkedHashMap<>();
        for (JsonObject a : scope.accounts()) {
            for (JsonObject p : objects(a.getAsJsonArray("prices"))) {
                byItem.putIfAbsent(str(p, "itemId"), p);
            }
        }
        return new ArrayList<>(byItem.values());
    }

    static JsonObject price(Scope scope, String itemId) {
        for (JsonObject p : prices(scope)) {
            if (str(p, "itemId").equals(itemId)) {
                return p;
            }
        }
        return null;
    }

    /** Amount of the discount of this type (RABAT_KWOTOWY, RABAT_ILOSCIOWY, RABAT_FUNKCJONALNY), the last one winning. */
    static double discount(JsonObject priceItem, String type) {
        double value = 0;
        for (JsonObject d : objects(priceItem.getAsJsonArray("discountItems"))) {
            String t = str(d, "discType");
            if (t != null && t.contains(type)) {
                value = num(d, type.equals("RABAT_KWOTOWY") ? "netDisc" : type.equals("RABAT_ILOSCIOWY") ? "discQtyPoolLeft" : "discAmountPoolLeft");
            }
        }
        return value;
    }

    double taxRate(String itemId) {
        JsonObject item = dictionary().getAsJsonObject("invent").getAsJsonObject(itemId);
        return item == null ? 0.23 : num(item, "taxItem");
    }

    /** GasItems (ProductTypes) made from the scope's price items and the dictionary. */
    JsonArray gasItems(Scope scope) {
        JsonArray list = new JsonArray();
        for (JsonObject p : prices(scope)) {
            JsonObject g = new JsonObject();
            g.addProperty("id", str(p, "itemId"));
            g.addProperty("name", str(p, "itemName"));
            g.addProperty("unit", str(p, "unitId"));
            g.addProperty("rowDiscount", round2(num(p, "priceNet") - num(p, "priceDiscNet")));
            g.addProperty("quantityToFunctionalDiscount", discount(p, "RABAT_FUNKCJONALNY"));
            g.addProperty("amountDiscount", discount(p, "RABAT_KWOTOWY"));
            g.addProperty("quantityDiscount", discount(p, "RABAT_ILOSCIOWY"));
            g.addProperty("base", num(p, "priceNet"));
            g.addProperty("taxRate", taxRate(str(p, "itemId")));
            list.add(g);
        }
        return list;
    }

    /**
     * Gross price of an order of this many litres, worked out the way the app's order calculator
     * estimates it: the discounted net price per litre, less the amount discount spread over the
     * order value and the free-litre pool spread over the litres, plus tax, less the functional
     * discount (at most 90% of one litre's gross price).
     */
    double quote(JsonObject priceItem, double litres) {
        double pricePerLiter = num(priceItem, "priceNet");
        double amountDiscount = discount(priceItem, "RABAT_KWOTOWY");
        double quantityDiscount = Math.min(discount(priceItem, "RABAT_ILOSCIOWY"), litres);
        double functionalDiscount = discount(priceItem, "RABAT_FUNKCJONALNY");
        double tax = taxRate(str(priceItem, "itemId"));
        double perLiter = Math.round(100d * num(priceItem, "priceDiscNet") * (1d - amountDiscount / (pricePerLiter * litres))
                * (1d - quantityDiscount / litres)) / 100d;
        double functional = Math.min(functionalDiscount, 0.9d * perLiter * (tax + 1d));
        return Math.max(Math.round(100d * (litres * perLiter * (tax + 1d) - functional)) / 100d, 0d);
    }

    // ---------------------------------------------------------------- tanks and consumption

    /** FillLevels of the scope's tanks: currentLevel (GasLevelInfo) and tankInfos. */
    static JsonObject fillLevels(Scope scope) {
        JsonArray tanks = new JsonArray();
        int capacity = 0;
        int current = 0;
        int oneTank = 0;
        double fillMax = 0.85;
        for (JsonObject a : scope.accounts()) {
            if (!a.has("tanks")) {
                continue;
            }
            fillMax = num(a.getAsJsonObject("accountInfo"), "fillMaxPct");
            for (JsonObject t : objects(a.getAsJsonArray("tanks"))) {
                JsonObject info = t.deepCopy();
                int max = (int) num(t, "tankFillMax");
                int cur = (int) num(t, "tankFillCurrent");
                info.addProperty("tankFillPercent", max == 0 ? 0 : Math.round(100f * cur / max));
                tanks.add(info);
                capacity += max;
                current += cur;
                if (oneTank == 0) {
                    oneTank = max;
                }
            }
        }
        int average = capacity == 0 ? 0 : Math.round(100f * current / capacity);
        JsonObject level = new JsonObject();
        level.addProperty("currentTankPercent", average);
        level.addProperty("maxTankPercent", (int) Math.round(fillMax * 100));
        level.addProperty("tanksCurrentFillLitres", current);
        level.addProperty("tanksCapacity", capacity);
        level.addProperty("oneTankCapacity", oneTank);
        level.addProperty("tanksAvaragePercent", average);
        level.add("tankInfoList", tanks);
        JsonObject levels = new JsonObject();
        levels.add("tankInfos", tanks.deepCopy());
        levels.add("currentLevel", level);
        return levels;
    }

    /**
     * One GasUseHistory entry: month by month from the first to the last month, the consumption of
     * the chosen items (all of the scope's items when none is chosen) summed over the scope's accounts.
     */
    JsonObject gasUse(Scope scope, List<String> items, YearMonth first, YearMonth last, String start) {
        JsonArray labels = new JsonArray();
        JsonArray data = new JsonArray();
        double sum = 0;
        String unit = null;
        for (YearMonth m = first; !m.isAfter(last); m = m.plusMonths(1)) {
            double value = 0;
            for (JsonObject a : scope.accounts()) {
                if (!a.has("consumption")) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> item : a.getAsJsonObject("consumption").entrySet()) {
                    if (!items.isEmpty() && !items.contains(item.getKey())) {
                        continue;
                    }
                    if (unit == null) {
                        JsonObject invent = dictionary().getAsJsonObject("invent").getAsJsonObject(item.getKey());
                        unit = invent == null ? null : str(invent, "unitId");
                    }
                    JsonElement v = item.getValue().getAsJsonObject().get(m.toString());
                    if (v != null) {
                        value += v.getAsDouble();
                    }
                }
            }
            labels.add(m.toString());
            data.add(round2(value));
            sum += value;
        }
        JsonObject h = new JsonObject();
        h.addProperty("actualDateStart", start);
        if (unit != null) {
            h.addProperty("unit", unit);
        }
        h.addProperty("useSum", round2(sum));
        h.add("useData", data);
        h.add("useLabels", labels);
        return h;
    }

    /** The last 12 months of spending on one product (DFLT: all products): consumption times the discounted gross price. */
    static JsonArray monthlySpending(JsonObject customer, String product) {
        JsonArray list = new JsonArray();
        YearMonth now = YearMonth.now();
        for (YearMonth m = now.minusMonths(11); !m.isAfter(now); m = m.plusMonths(1)) {
            double spending = 0;
            for (JsonObject a : accounts(customer)) {
                if (!product.equals("DFLT") && !product.equals(product(a)) || !a.has("consumption")) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> item : a.getAsJsonObject("consumption").entrySet()) {
                    JsonElement qty = item.getValue().getAsJsonObject().get(m.toString());
                    JsonObject p = price(new Scope(customer, a), item.getKey());
                    if (qty != null && p != null) {
                        spending += qty.getAsDouble() * num(p, "priceDiscGross");
                    }
                }
            }
            JsonObject ms = new JsonObject();
            ms.addProperty("date", m.toString());
            ms.addProperty("spending", round2(spending));
            list.add(ms);
        }
        return list;
    }

    // ---------------------------------------------------------------- shared data

    JsonObject dictionary() {
        return root.getAsJsonObject("dictionary");
    }

    // ---------------------------------------------------------------- small helpers

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The JSON object the text holds, or null when it holds something else or is not JSON. */
    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static LocalDateTime date(JsonObject o, String field) {
        String s = str(o, field);
        return s == null || s.isEmpty() ? LocalDateTime.MIN : LocalDateTime.parse(s, DATE);
    }

    static double round2(double v) {
        return Math.round(v * 100d) / 100d;
    }
}
