/*
 * Stand-in for the Przelewy24 p24lib class pl.przelewy24.p24lib.transfer.express.ExpressParams,
 * which no registry here serves. Written from the app's caller (activities.InvoiceDetailsActivity:
 * ExpressParams.create(url) with the url of the provider's transfer request). It travels to
 * TransferActivity inside the Intent, so it is Serializable.
 */
package pl.przelewy24.p24lib.transfer.express;

import java.io.Serializable;

public class ExpressParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;

    private ExpressParams(String url) {
        this.url = url;
    }

    public static ExpressParams create(String url) {
        return new ExpressParams(url);
    }

    public String getUrl() {
        return url;
    }
}
