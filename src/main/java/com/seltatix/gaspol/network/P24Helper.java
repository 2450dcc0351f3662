package com.seltatix.gaspol.network;

import android.util.Log;

import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.Invoice;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Asks the payment provider (Przelewy24) for a transfer request for one invoice. The provider
 * answers {"result":{"url":..., "transfer_request_id":..., "transfer_ids":[...]}}, or
 * {"error":"<text>"} with HTTP 400; the answer is returned as it came.
 */
public class P24Helper {

    /** host[:port] of the payment provider. */
    public static String PROVIDER_ADDRESS = "payments.portal.example";

    public JSONObject getPaymentRequest(AccountInfo accountInfo, RelatedAccounts relatedAccounts, Invoice invoice) throws Exception {
        JSONObject request = new JSONObject();
        request.put("sessionId", invoice.getInvoiceId() + "-" + System.currentTimeMillis());
        request.put("amount", getAmount(invoice));
        request.put("currency", "PLN");
        request.put("description", invoice.getInvoiceId());
        request.put("email", accountInfo.getEmail());
        request.put("client", accountInfo.getCustName());
        request.put("custAccount", accountInfo.getCustAccount());
        request.put("product", relatedAccounts.getProduct());
        request.put("invoiceId", invoice.getInvoiceId());

        HttpClient httpClient = NetworkBaseUtils.getInstance().getNewHttpClient();
        HttpPost post = new HttpPost("https://" + PROVIDER_ADDRESS + "/p24/transferRequest");
        post.setHeader("Accept", "application/json; charset=utf-8");
        post.setHeader("Content-Type", "application/json; charset=utf-8");
        post.setEntity(new StringEntity(request.toString(), HTTP.UTF_8));

        HttpResponse response = httpClient.execute(post);
        String answer = new ResponseTranslator(response).getStringResponse();
        Log.d("GaspolMobile", String.format("P24 transfer request answer %d: %s",
                response.getStatusLine().getStatusCode(), answer));
        return new JSONObject(answer);
    }

    /**
     * The amount to pay in grosze: the open balance, or the gross amount when there is no balance.
     */
    private long getAmount(Invoice invoice) {
        Double amount = invoice.getBalance();
        if (amount == null || amount <= 0) {
            amount = invoice.getAmountGross();
        }
        return amount == null ? 0 : Math.round(amount * 100);
    }
}
