/*
 * Stand-in for the Przelewy24 p24lib screen pl.przelewy24.p24lib.transfer.TransferActivity, which
 * no registry here serves. Written from the app's caller (activities.InvoiceDetailsActivity:
 * getIntentForExpress(Context, ExpressParams), startActivityForResult, then parseResult(Intent) in
 * onActivityResult). The payment service behind it is not here, so this screen always answers
 * unpaid: it finishes at once with RESULT_OK and a result whose isSuccess() is false and whose error
 * code is ERROR_UNPAID. The result travels in the extras named by the public keys below.
 */
package pl.przelewy24.p24lib.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pl.przelewy24.p24lib.transfer.express.ExpressParams;

public class TransferActivity extends Activity {

    /** Extra of the starting Intent: the ExpressParams (Serializable). */
    public static final String EXTRA_EXPRESS_PARAMS = "pl.przelewy24.p24lib.transfer.EXPRESS_PARAMS";
    /** Extra of the result Intent: boolean, true when the transfer was paid. */
    public static final String EXTRA_RESULT_SUCCESS = "pl.przelewy24.p24lib.transfer.RESULT_SUCCESS";
    /** Extra of the result Intent: String error code when the transfer was not paid. */
    public static final String EXTRA_RESULT_ERROR_CODE = "pl.przelewy24.p24lib.transfer.RESULT_ERROR_CODE";
    /** Error code of every answer of this stand-in. */
    public static final String ERROR_UNPAID = "UNPAID";

    public static Intent getIntentForExpress(Context context, ExpressParams params) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra(EXTRA_EXPRESS_PARAMS, params);
        return intent;
    }

    public static TransferResult parseResult(Intent data) {
        if (data == null) {
            return new TransferResult(false, ERROR_UNPAID);
        }
        return new TransferResult(data.getBooleanExtra(EXTRA_RESULT_SUCCESS, false),
                data.getStringExtra(EXTRA_RESULT_ERROR_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_SUCCESS, false);
        result.putExtra(EXTRA_RESULT_ERROR_CODE, ERROR_UNPAID);
        setResult(RESULT_OK, result);
        finish();
    }
}
