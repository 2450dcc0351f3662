// Stand-in for the company backend (test scope): the payment provider (Przelewy24 stand-in) served by
// the same process at /p24/. POST /p24/transferRequest registers a transfer request made from the
// JSON the app's P24Helper sends and answers {"result":{url, transfer_request_id, transfer_ids}}, or
// HTTP 400 {"error":..} when invoiceId is missing or amount is not positive. It never marks anything
// paid: the app reports the payment to the backend itself (invoicePayment POST).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static backend.Store.num;
import static backend.Store.str;

final class PaymentProvider {

    private final int port;
    private final Map<String, JsonObject> requests = new LinkedHashMap<>();
    private int sequence;

    PaymentProvider(int port) {
        this.port = port;
    }

    synchronized void clear() {
        requests.clear();
        sequence = 0;
    }

    /** path: the request path with repeated slashes merged, starting with /p24/. */
    synchronized Api.Reply handle(String method, String path, String body) {
        if (path.equals("/p24/transferRequest")) {
            return method.equals("POST") ? transferRequest(body) : null;
        }
        if (path.startsWith("/p24/pay/") && method.equals("GET")) {
            JsonObject request = requests.get(path.substring("/p24/pay/".length()));
            if (request == null) {
                return Api.Reply.plain(404, "Unknown transfer request");
            }
            String page = String.format(Locale.ROOT, "<html><head><meta charset=\"utf-8\"></head><body><h2>Płatność</h2>"
                    + "<p>%s</p><p>Kwota: %.2f %s</p></body></html>", str(request, "description"), num(request, "amount") / 100d,
                    str(request, "currency"));
            return Api.Reply.text(200, "text/html; charset=utf-8", page);
        }
        return Api.Reply.plain(404, "Not found");
    }

    private Api.Reply transferRequest(String body) {
        JsonObject request = Store.parseObject(body);
        if (request == null) {
            return error("invalid JSON body");
        }
        String invoiceId = str(request, "invoiceId");
        if (invoiceId == null || invoiceId.isEmpty()) {
            return error("missing invoiceId");
        }
        if (!request.has("amount") || !(num(request, "amount") > 0)) {
            return error("amount must be a positive number of grosze");
        }
        int n = ++sequence;
        String requestId = String.format(Locale.ROOT, "TR%08d", n);
        JsonArray transferIds = new JsonArray();
        transferIds.add(String.format(Locale.ROOT, "T%08d-1", n));
        requests.put(requestId, request.deepCopy());

        JsonObject result = new JsonObject();
        result.addProperty("url", "https://127.0.0.1:" + port + "/p24/pay/" + requestId);
        result.addProperty("transfer_request_id", requestId);
        result.add("transfer_ids", transferIds);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Api.Reply.json(answer);
    }

    private static Api.Reply error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Api.Reply.text(400, "application/json; charset=utf-8", o.toString());
    }
}
