// Stand-in for the company backend (test scope): the MobileAPIv3 endpoints the app calls, answered
// from the Store. Errors are HTTP 200 with an error status in the {status, message, value} envelope
// (status codes: OK=0, ERROR=1, AUTH_ERROR=2, INVALID_TOKEN=3, UNAUTHORIZED_OPERATION=4,
// BREAKDOWN_MSG=5). Written from the app's callers (shared/API.md).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.num;
import static backend.Store.objects;
import static backend.Store.str;

/**
 * Routes each request by endpoint name and answers from the Store's JSON data in a {status,
 * message, value} envelope. AuthToken, ResetPassword, PushNotification and invoicePayment run
 * without the allowed-method check. Every other endpoint gets 404 when unknown and a null reply
 * for a disallowed method. It then needs the login plus a token equal to the SHA-1 hex of the
 * account number and the nonce that AuthToken last stored, so AuthToken must come first. Handlers
 * read or change the Store's objects in place, and any failed check throws Refusal, which becomes
 * an error envelope.
 */
final class Api {

    static final int OK = 0;
    static final int ERROR = 1;
    static final int AUTH_ERROR = 2;
    static final int UNAUTHORIZED_OPERATION = 4;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final int port;

    Api(Store store, int port) {
        this.store = store;
        this.port = port;
    }

    /** An HTTP answer: status code, content type and body (null body: Content-Length 0). */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply plain(int code, String text) {
            return text(code, "text/plain; charset=utf-8", text);
        }

        static Reply json(JsonElement e) {
            return text(200, "application/json; charset=utf-8", e.toString());
        }
    }

    /** A request failed a check; carries the envelope status and message. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Reply envelope(int status, String message, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (value != null) {
            o.add("value", value);
        }
        return Reply.json(o);
    }

    private static Reply ok(String message, JsonElement value) {
        return envelope(OK, message, value);
    }

    /** endpoint: the path after /MobileAPIv3/. */
    Reply handle(String method, String endpoint, Map<String, List<String>> query, String token, String body) {
        String login = first(query, "login");
        try {
            switch (endpoint) {
                case "AuthToken":
                    return get(method) ? authToken(login, first(query, "password")) : null;
                case "ResetPassword":
                    return get(method) ? resetPassword(login) : null;
                case "PushNotification":
                    return get(method) ? pushNotification(login, first(query, "token"), first(query, "type")) : null;
                case "invoicePayment":
                    return invoicePayment(method, login, token, first(query, "invoiceId"), body);
                default:
                    break;
            }
            String allowed = methods(endpoint);
            if (allowed == null) {
                return Reply.plain(404, "Not found");
            }
            if (!allowed.contains(method)) {
                return null;
            }
            JsonObject customer = authenticate(login, token);
            if (customer == null) {
                return envelope(AUTH_ERROR, "Sesja wygasła lub token jest nieprawidłowy. Zaloguj się ponownie.", null);
            }
            Store.Scope scope = scope(customer, first(query, "relatedAccount"));
            boolean get = get(method);
            switch (endpoint) {
                case "AccountInfo":
                    return get ? ok("", store.accountInfo(scope)) : postAccountInfo(scope, object(body));
                case "GetMonthlySpending":
                    return monthlySpending(customer, first(query, "product"));
                case "Dictionary":
                    return ok("", store.dictionary());
                case "Emergency":
                    return ok("", store.root.getAsJsonObject("emergency"));
                case "AdditionalInfo":
                    return ok("", base64Fields(store.root.getAsJsonObject("additionalInfo"), "cms"));
                case "Product":
                    return product(scope);
                case "MicroData":
                    return ok("", Store.microData(customer));
                case "Invoice":
                    return invoices(scope, query);
                case "ProductTypes":
                    return ok("", store.gasItems(scope));
                case "Delivery":
                    return get ? deliveries(scope) : postDelivery(scope, object(body));
                case "Recommendation":
                    return get ? recommendation(scope) : postRecommendation(scope, object(body));
                case "FillLevels":
                    return fillLevels(scope, query);
                case "GasUse":
                    return gasUse(scope, query);
                case "GasUseComparePeriod":
                    return gasUseCompare(scope, query);
                case "AccountFriendlyName":
                    return friendlyName(scope, body);
                case "GasmeterReading":
                    return get ? gasmeterReading(scope) : postGasmeterReading(customer, object(body));
                case "MailInfo":
                    return postMail(customer, object(body));
                default:
                    return priceQuery(scope, object(body));
            }
        } catch (Refusal r) {
            return envelope(r.status, r.getMessage(), null);
        }
    }

    private static boolean get(String method) {
        return method.equals("GET");
    }

    /** The methods an endpoint that needs the token answers, or null for an unknown endpoint. */
    private static String methods(String endpoint) {
        switch (endpoint) {
            case "GetMonthlySpending": case "Dictionary": case "Emergency": case "AdditionalInfo": case "Product":
            case "MicroData": case "Invoice": case "ProductTypes": case "FillLevels": case "GasUse": case "GasUseComparePeriod":
                return "GET";
            case "AccountInfo": case "Delivery": case "Recommendation": case "GasmeterReading":
                return "GET POST";
            case "AccountFriendlyName": case "MailInfo": case "PriceQuery":
                return "POST";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- authentication

    private Reply authToken(String login, String passwordSha1) {
        if (login == null || login.isEmpty() || passwordSha1 == null || passwordSha1.isEmpty()) {
            return envelope(AUTH_ERROR, "Podaj login i hasło.", null);
        }
        JsonObject customer = store.customerByLogin(login);
        if (customer == null || !passwordSha1.equalsIgnoreCase(str(customer, "passwordSha1"))) {
            return envelope(AUTH_ERROR, "Nieprawidłowy login lub hasło.", null);
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String nonce = hex(bytes);
        store.nonces.put(str(customer, "custAccount"), nonce);
        JsonObject value = new JsonObject();
        value.addProperty("NONCE", nonce);
        value.add("accountInfo", store.accountInfo(new Store.Scope(customer, null)));
        value.add("relatedAccount", Store.relatedAccounts(customer));
        return ok("", value);
    }

    /** The customer when login is its account number and the token is SHA-1(custAccount + NONCE), else null. */
    JsonObject authenticate(String login, String token) {
        JsonObject customer = login == null ? null : store.customer(login);
        String nonce = customer == null ? null : store.nonces.get(login);
        if (nonce == null || token == null || !token.equalsIgnoreCase(sha1Hex(login + nonce))) {
            return null;
        }
        return customer;
    }

    private static Store.Scope scope(JsonObject customer, String relatedAccount) throws Refusal {
        if (relatedAccount == null || relatedAccount.isEmpty() || relatedAccount.equals(str(customer, "custAccount"))) {
            return new Store.Scope(customer, null);
        }
        JsonObject account = Store.account(customer, relatedAccount);
        if (account == null) {
            throw new Refusal(UNAUTHORIZED_OPERATION, "Konto " + relatedAccount + " nie należy do klienta.");
        }
        return new Store.Scope(customer, account);
    }

    private Reply resetPassword(String login) {
        JsonObject customer = store.customerByLogin(login);
        if (customer == null) {
            return envelope(ERROR, "Nie znaleziono klienta o podanym numerze lub adresie e-mail.", new JsonArray());
        }
        String email = str(customer.getAsJsonObject("accountInfo"), "email");
        return ok("Link do ustawienia nowego hasła wysłaliśmy na adres " + mask(email) + ".", new JsonArray());
    }

    private Reply pushNotification(String login, String token, String type) {
        JsonObject customer = store.customerByLogin(login);
        if (customer == null) {
            return envelope(ERROR, "Nieznany klient.", null);
        }
        if (token == null || token.isEmpty()) {
            return envelope(ERROR, "Brak tokenu powiadomień.", null);
        }
        store.pushTokens.put(str(customer, "custAccount"), token);
        return ok("Zarejestrowano urządzenie (" + (type == null ? "" : type) + ").", null);
    }

    // ---------------------------------------------------------------- account data

    private Reply postAccountInfo(Store.Scope scope, JsonObject post) throws Refusal {
        String oldPw = str(post, "oldPassword");
        String newPw = str(post, "newPassword");
        boolean changed = false;
        if (oldPw != null || newPw != null) {
            if (oldPw == null || newPw == null || !newPw.matches("[0-9A-Fa-f]{40}")) {
                throw new Refusal(ERROR, "Podaj stare i nowe hasło.");
            }
            if (!oldPw.equalsIgnoreCase(str(scope.customer, "passwordSha1"))) {
                throw new Refusal(ERROR, "Stare hasło jest nieprawidłowe.");
            }
            scope.customer.addProperty("passwordSha1", newPw.toUpperCase());
            changed = true;
        }
        JsonObject info = scope.accountInfo();
        String email = str(post, "email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(ERROR, "Nieprawidłowy adres e-mail.");
        }
        for (String field : new String[]{"customName", "phone", "phoneSec", "phoneMobile", "phoneMobileSec", "email", "teleFax"}) {
            if (post.has(field) && !post.get(field).isJsonNull()) {
                info.add(field, post.get(field));
                changed = true;
            }
        }
        if (post.has("address") && post.get("address").isJsonObject()) {
            info.add("address", post.getAsJsonObject("address"));
            changed = true;
        }
        if (!changed) {
            throw new Refusal(ERROR, "Brak danych do zmiany.");
        }
        return ok("Dane zostały zapisane.", store.accountInfo(scope));
    }

    private Reply friendlyName(Store.Scope scope, String body) throws Refusal {
        String name;
        try {
            JsonElement e = JsonParser.parseString(body);
            name = e.isJsonPrimitive() ? e.getAsString().trim() : null;
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            throw new Refusal(ERROR, "Podaj nazwę konta.");
        }
        if (scope.account != null) {
            scope.account.getAsJsonObject("related").addProperty("nazwa", name);
        }
        scope.accountInfo().addProperty("customName", name);
        return ok("Nazwa konta została zmieniona.", new JsonPrimitive(name));
    }

    private Reply monthlySpending(JsonObject customer, String product) throws Refusal {
        if (product == null || !product.matches("LPG|EE|GZ|DFLT")) {
            throw new Refusal(ERROR, "Nieznany produkt: " + product);
        }
        return ok("", Store.monthlySpending(customer, product));
    }

    private Reply product(Store.Scope scope) {
        JsonObject p = base64Fields(store.root.getAsJsonObject("productDocs"), "");
        JsonArray prices = new JsonArray();
        for (JsonObject item : Store.prices(scope)) {
            prices.add(item.deepCopy());
        }
        p.add("prices", prices);
        return ok("", p);
    }

    /** A copy in which every string field whose name starts with prefix is base64 of its UTF-8 HTML. */
    private static JsonObject base64Fields(JsonObject source, String prefix) {
        JsonObject out = source.deepCopy();
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.addProperty(e.getKey(), java.util.Base64.getEncoder().encodeToString(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- documents

    private Reply invoices(Store.Scope scope, Map<String, List<String>> query) throws Refusal {
        String product = first(query, "product");
        if (product == null || !product.matches("ALL|LPG|EE|GZ|DFLT")) {
            throw new Refusal(ERROR, "Nieznany produkt: " + product);
        }
        // invoiceType is the position in the app's filter: 0 = all, 1 = paid (settled), 2 = unpaid.
        int type = 0;
        String typeParam = first(query, "invoiceType");
        if (typeParam != null) {
            try {
                type = Integer.parseInt(typeParam);
            } catch (NumberFormatException e) {
                type = -1;
            }
            if (type < 0 || type > 2) {
                throw new Refusal(ERROR, "Nieznany typ dokumentu: " + typeParam);
            }
        }
        String number = first(query, "invoiceNumber");
        boolean dashboard = "true".equalsIgnoreCase(first(query, "sendDashboardInvoices"));

        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : Store.documents(scope)) {
            JsonObject account = Store.account(scope.customer, Store.documentAccount(d));
            if (!product.equals("ALL") && (account == null || !product.equals(Store.product(account)))) {
                continue;
            }
            boolean settled = Store.documentSettled(d);
            if (type == 1 && !settled || type == 2 && settled) {
                continue;
            }
            if (number != null && !number.isEmpty() && !Store.documentNumber(d).toLowerCase().contains(number.toLowerCase())) {
                continue;
            }
            list.add(d);
        }
        list.sort(Comparator.comparing(Store::documentDate).reversed());
        if (dashboard) {
            // The dashboard keeps one tile per product: for each account its newest unsettled
            // document, or its newest document when everything is settled.
            Map<String, JsonObject> perAccount = new LinkedHashMap<>();
            for (JsonObject d : list) {
                String acc = Store.documentAccount(d);
                JsonObject chosen = perAccount.get(acc);
                if (chosen == null || Store.documentSettled(chosen) && !Store.documentSettled(d)) {
                    perAccount.put(acc, d);
                }
            }
            list = new ArrayList<>(perAccount.values());
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : list) {
            JsonObject copy = d.deepCopy();
            if (copy.has("invoice")) {
                JsonObject inv = copy.getAsJsonObject("invoice");
                inv.addProperty("url", pdfUrl(str(inv, "invoiceId")));
            }
            out.add(copy);
        }
        return ok("", out);
    }

    String pdfUrl(String invoiceId) {
        return "https://127.0.0.1:" + port + "/MobileAPIv3/pdf/" + invoiceId.replace('/', '-') + ".pdf";
    }

    /** GET: raw {"value":"OK"} for an unpaid invoice of the customer; POST: raw {"status":n}, marks it paid. */
    private Reply invoicePayment(String method, String login, String token, String invoiceId, String body) {
        JsonObject out = new JsonObject();
        JsonObject customer = authenticate(login, token);
        boolean get = get(method);
        if (!get && !method.equals("POST")) {
            return null;
        }
        if (customer == null) {
            out.addProperty("status", AUTH_ERROR);
            out.addProperty("message", "Sesja wygasła. Zaloguj się ponownie.");
            if (get) {
                out.addProperty("value", "AUTH_ERROR");
            }
            return Reply.json(out);
        }
        if (get) {
            JsonObject inv = invoiceId == null ? null : Store.invoice(customer, invoiceId);
            out.addProperty("value", inv == null ? "INVOICE_NOT_FOUND" : num(inv, "settle") == 0 ? "OK" : "INVOICE_NOT_PAYABLE");
            return Reply.json(out);
        }
        JsonObject post = Store.parseObject(body);
        String paidId = str(post, "invoiceId");
        JsonObject inv = paidId == null ? null : Store.invoice(customer, paidId);
        String transaction = str(post, "p24TransactionId");
        if (inv == null || transaction == null || transaction.isEmpty() || num(inv, "settle") != 0) {
            out.addProperty("status", ERROR);
            return Reply.json(out);
        }
        JsonObject payment = post.deepCopy();
        payment.addProperty("custAccount", str(customer, "custAccount"));
        payment.addProperty("amount", num(inv, "balance") > 0 ? num(inv, "balance") : num(inv, "amountGross"));
        payment.addProperty("date", now());
        store.payments.add(payment);
        // settle 2: settled, payment in progress (the app shows it as "during payment").
        inv.addProperty("settle", 2);
        out.addProperty("status", OK);
        return Reply.json(out);
    }

    /** The customer's invoice whose PDF name (id with '/' as '-') is this, or null. */
    JsonObject invoiceByPdfName(JsonObject customer, String name) {
        for (JsonObject d : objects(customer.getAsJsonArray("documents"))) {
            if (d.has("invoice") && str(d.getAsJsonObject("invoice"), "invoiceId").replace('/', '-').equals(name)) {
                return d.getAsJsonObject("invoice");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- deliveries and recommendations

    private Reply deliveries(Store.Scope scope) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : objects(scope.customer.getAsJsonArray("deliveries"))) {
            if (scope.covers(str(d, "custAccount"))) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparing((JsonObject d) -> Store.date(d, "deliveryDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject d : list) {
            out.add(d.deepCopy());
        }
        return ok("", out);
    }

    private Reply postDelivery(Store.Scope scope, JsonObject post) throws Refusal {
        JsonObject account = scope.account;
        if (account == null) {
            for (JsonObject a : scope.accounts()) {
                if (canOrder(a)) {
                    account = a;
                    break;
                }
            }
        }
        if (account == null || !canOrder(account)) {
            throw new Refusal(UNAUTHORIZED_OPERATION, "To miejsce dostawy nie przyjmuje zamówień gazu.");
        }
        LocalDateTime from = requiredDate(post, "deliveryDateFrom");
        LocalDateTime to = requiredDate(post, "deliveryDateTo");
        if (to.isBefore(from)) {
            throw new Refusal(ERROR, "Koniec okresu dostawy jest wcześniejszy niż jego początek.");
        }
        JsonArray lines = post.has("deliveryDocLines") && post.get("deliveryDocLines").isJsonArray() ? post.getAsJsonArray("deliveryDocLines") : new JsonArray();
        if (lines.size() == 0) {
            throw new Refusal(ERROR, "Zamówienie nie zawiera pozycji.");
        }
        for (JsonObject line : objects(lines)) {
            String item = str(line, "itemId");
            if (item == null || !store.dictionary().getAsJsonObject("invent").has(item)) {
                throw new Refusal(ERROR, "Nieznany towar: " + item);
            }
        }
        String paymTerm = str(post, "paymTermId");
        if (paymTerm != null && !store.dictionary().getAsJsonObject("paymTerm").has(paymTerm)) {
            throw new Refusal(ERROR, "Nieznany sposób płatności: " + paymTerm);
        }
        JsonObject d = new JsonObject();
        d.addProperty("custAccount", Store.accountNo(account));
        d.addProperty("routeId", String.format("ZAM/%d/M%04d", LocalDateTime.now().getYear(), store.nextSequence()));
        d.addProperty("statusId", 1);
        d.addProperty("deliveryDateFrom", from.format(Store.DATE));
        d.addProperty("deliveryDateTo", to.format(Store.DATE));
        d.addProperty("deliveryBlockStatus", 0);
        JsonElement workDays = post.get("workDays");
        if (workDays == null || !workDays.isJsonArray()) {
            workDays = account.getAsJsonObject("accountInfo").get("workDays");
        }
        d.add("workDays", workDays == null ? new JsonArray() : workDays);
        d.add("deliveryDocLines", lines);
        if (post.has("phoneNumber")) {
            d.add("phoneNumber", post.get("phoneNumber"));
        }
        d.addProperty("deliveryDate", from.format(Store.DATE));
        d.addProperty("paymTermId", paymTerm == null ? str(account.getAsJsonObject("accountInfo"), "paymTermId") : paymTerm);
        for (String flag : new String[]{"dlvNotifyBySMS", "dlvNotifyByEmail", "dlvNotifyByPhone"}) {
            d.addProperty(flag, post.has(flag) ? post.get(flag).getAsInt() : 0);
        }
        d.addProperty("deliveryNotes", post.has("deliveryNotes") ? post.get("deliveryNotes").getAsString() : "");
        scope.customer.getAsJsonArray("deliveries").add(d);
        return ok("Zamówienie zostało przyjęte.", d.deepCopy());
    }

    /** An LPG account of segment "luz" whose web type allows ordering (0 or 2). */
    private static boolean canOrder(JsonObject account) {
        JsonObject related = account.getAsJsonObject("related");
        return "LPG".equals(str(related, "product")) && "luz".equalsIgnoreCase(str(related, "segment"))
                && related.has("custWebType") && (num(related, "custWebType") == 0 || num(related, "custWebType") == 2);
    }

    private Reply recommendation(Store.Scope scope) {
        JsonArray list = new JsonArray();
        for (JsonObject r : objects(scope.customer.getAsJsonArray("recommendedCustomers"))) {
            String from = str(r, "account");
            // Recommendations posted for the customer as a whole show under every account.
            if (scope.account == null || from == null || Store.accountNo(scope.account).equals(from)) {
                JsonObject copy = r.deepCopy();
                copy.remove("account");
                list.add(copy);
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("programToS", str(store.root, "programToS"));
        value.add("recommendedCustomers", list);
        return ok("", value);
    }

    private Reply postRecommendation(Store.Scope scope, JsonObject post) throws Refusal {
        String name = str(post, "name");
        String phone = str(post, "phone");
        String cell = str(post, "cell");
        String state = str(post, "state");
        String county = str(post, "countyKey");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(ERROR, "Podaj imię i nazwisko polecanej osoby.");
        }
        if ((phone == null || phone.isEmpty()) && (cell == null || cell.isEmpty())) {
            throw new Refusal(ERROR, "Podaj numer telefonu polecanej osoby.");
        }
        JsonObject dict = store.dictionary();
        if (state == null || !dict.getAsJsonObject("state").has(state)) {
            throw new Refusal(ERROR, "Wybierz województwo.");
        }
        JsonObject countyDict = county == null ? null : dict.getAsJsonObject("county").getAsJsonObject(county);
        if (countyDict == null || !state.equals(str(countyDict, "stateId"))) {
            throw new Refusal(ERROR, "Wybierz powiat w wybranym województwie.");
        }
        JsonObject r = new JsonObject();
        if (scope.account != null) {
            r.addProperty("account", Store.accountNo(scope.account));
        }
        r.addProperty("recommendedBusRelAccount", String.format("KB-%06d", 9000 + store.nextSequence()));
        r.addProperty("recommendedCustName", name.trim());
        r.addProperty("recommendationDate", now());
        r.addProperty("agreementSigningDate", "1900-01-01 00:00:00");
        r.addProperty("firstInvoiceDate", "1900-01-01 00:00:00");
        r.addProperty("gasGratis", 0.0);
        r.addProperty("remainingGasGratis", 0.0);
        r.addProperty("unitId", "l");
        scope.customer.getAsJsonArray("recommendedCustomers").add(r);
        return recommendation(scope);
    }

    // ---------------------------------------------------------------- tanks, consumption, meters

    private Reply fillLevels(Store.Scope scope, Map<String, List<String>> query) throws Refusal {
        optionalDate(query, "startDate");
        optionalDate(query, "endDate");
        return ok("", Store.fillLevels(scope));
    }

    private Reply gasUse(Store.Scope scope, Map<String, List<String>> query) throws Refusal {
        LocalDateTime end = optionalDate(query, "endDate");
        LocalDateTime start = optionalDate(query, "startDate");
        if (end == null) {
            end = LocalDateTime.now().withNano(0);
        }
        if (start == null) {
            start = end.minusYears(1);
        }
        if (start.isAfter(end)) {
            throw new Refusal(ERROR, "Data początkowa jest późniejsza niż końcowa.");
        }
        JsonArray out = new JsonArray();
        out.add(store.gasUse(scope, items(query), YearMonth.from(start), YearMonth.from(end), start.format(Store.DATE)));
        return ok("", out);
    }

    /** Two entries, the 12 months before the last 12 and the last 12 months (this one included). */
    private Reply gasUseCompare(Store.Scope scope, Map<String, List<String>> query) {
        YearMonth now = YearMonth.now();
        JsonArray out = new JsonArray();
        for (int back = 23; back >= 11; back -= 12) {
            YearMonth first = now.minusMonths(back);
            out.add(store.gasUse(scope, items(query), first, first.plusMonths(11), first.atDay(1).atStartOfDay().format(Store.DATE)));
        }
        return ok("", out);
    }

    private static List<String> items(Map<String, List<String>> query) {
        List<String> items = query.get("product");
        return items == null ? Collections.<String>emptyList() : items;
    }

    private Reply gasmeterReading(Store.Scope scope) throws Refusal {
        if (scope.account == null || !hasGasmeter(scope.account)) {
            throw new Refusal(ERROR, "Dla tego konta nie przyjmujemy odczytów licznika.");
        }
        List<JsonObject> readings = objects(scope.account.getAsJsonArray("meterReadings"));
        int last = readings.isEmpty() ? 0 : (int) num(readings.get(readings.size() - 1), "readingAmount");
        return ok("", new JsonPrimitive(last));
    }

    private Reply postGasmeterReading(JsonObject customer, JsonObject post) throws Refusal {
        String accountNo = str(post, "custAccount");
        JsonObject account = accountNo == null ? null : Store.account(customer, accountNo);
        if (account == null || !hasGasmeter(account)) {
            throw new Refusal(UNAUTHORIZED_OPERATION, "Dla konta " + accountNo + " nie przyjmujemy odczytów licznika.");
        }
        LocalDateTime readingDate = requiredDate(post, "readingDate");
        if (!post.has("readingAmount") || post.get("readingAmount").getAsDouble() < 0) {
            throw new Refusal(ERROR, "Podaj stan licznika.");
        }
        JsonObject reading = new JsonObject();
        reading.addProperty("readingDate", readingDate.format(Store.DATE));
        reading.addProperty("insertionDate", post.has("insertionDate") ? str(post, "insertionDate") : now());
        reading.addProperty("readingAmount", post.get("readingAmount").getAsInt());
        reading.addProperty("custAccount", accountNo);
        if (post.has("custName")) {
            reading.add("custName", post.get("custName"));
        }
        if (!account.has("meterReadings")) {
            account.add("meterReadings", new JsonArray());
        }
        account.getAsJsonArray("meterReadings").add(reading);
        return ok("Odczyt licznika został zapisany.", reading.deepCopy());
    }

    /** GZ accounts of the subsegments the app offers meter readings for. */
    private static boolean hasGasmeter(JsonObject account) {
        JsonObject related = account.getAsJsonObject("related");
        String sub = str(related, "subSegment");
        return "GZ".equals(str(related, "product")) && ("GZdo110".equalsIgnoreCase(sub) || "GZpowyżej110".equalsIgnoreCase(sub));
    }

    // ---------------------------------------------------------------- mail and prices

    private Reply postMail(JsonObject customer, JsonObject post) throws Refusal {
        String content = str(post, "content");
        String email = str(post, "email");
        String phone = str(post, "phone");
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(ERROR, "Wpisz treść wiadomości.");
        }
        if ((email == null || email.isEmpty()) && (phone == null || phone.isEmpty())) {
            throw new Refusal(ERROR, "Podaj adres e-mail lub telefon do kontaktu.");
        }
        JsonObject mail = post.deepCopy();
        mail.addProperty("custAccount", str(customer, "custAccount"));
        mail.addProperty("date", now());
        store.mails.add(mail);
        return ok("Wiadomość została wysłana.", post);
    }

    private Reply priceQuery(Store.Scope scope, JsonObject post) throws Refusal {
        String itemId = str(post, "itemId");
        JsonObject item = itemId == null ? null : Store.price(scope, itemId);
        if (item == null) {
            throw new Refusal(ERROR, "Brak ceny dla towaru " + itemId + ".");
        }
        double litres = post.has("amountInLiters") ? post.get("amountInLiters").getAsDouble() : 0;
        if (!(litres > 0)) {
            throw new Refusal(ERROR, "Podaj ilość gazu w litrach.");
        }
        JsonObject value = new JsonObject();
        value.addProperty("price", store.quote(item, litres));
        return ok("", value);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject object(String body) throws Refusal {
        JsonObject o = Store.parseObject(body);
        if (o == null) {
            throw new Refusal(ERROR, "Nieprawidłowe dane w treści żądania.");
        }
        return o;
    }

    private static LocalDateTime requiredDate(JsonObject post, String field) throws Refusal {
        String s = str(post, field);
        try {
            if (s != null && !s.isEmpty()) {
                return LocalDateTime.parse(s, Store.DATE);
            }
        } catch (DateTimeParseException ignored) {
            // answered below
        }
        throw new Refusal(ERROR, "Brak lub nieprawidłowa data: " + field);
    }

    private static LocalDateTime optionalDate(Map<String, List<String>> query, String name) throws Refusal {
        String s = first(query, name);
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(s, Store.DATE);
        } catch (DateTimeParseException e) {
            throw new Refusal(ERROR, "Nieprawidłowa data " + name + ": " + s);
        }
    }

    /** The current time as the app's dates are written. */
    private static String now() {
        return LocalDateTime.now().format(Store.DATE);
    }

    static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String mask(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at <= 1 ? String.valueOf(email) : email.charAt(0) + "***" + email.substring(at);
    }

    static String sha1Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
