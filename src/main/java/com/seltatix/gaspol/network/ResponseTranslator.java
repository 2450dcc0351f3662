package com.seltatix.gaspol.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Reads the body of an HTTP answer as UTF-8 text. An answer without a body (a 304) gives "".
 */
public class ResponseTranslator {

    private HttpResponse response;

    public ResponseTranslator(HttpResponse response) {
        this.response = response;
    }

    public String getStringResponse() throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return "";
        }
        byte[] body = EntityUtils.toByteArray(entity);
        if (body == null) {
            return "";
        }
        return new String(body, "UTF-8");
    }
}
