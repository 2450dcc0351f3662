/*
 * After a payment, fetches the invoice's payment status for the invoiceId extra on a background
 * task. Only the status INVOICE_NOT_PAYABLE leads anywhere: 1500 ms later the progress bar is
 * removed, a bold thank-you message replaces the title, and the OK button, which finishes the
 * activity, appears. With any other status the progress bar stays and the button stays hidden.
 */
package com.seltatix.gaspol.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.network.NetworkControl;

import java.util.Timer;
import java.util.TimerTask;

public class PaymentOkActivity extends Activity {
    private NetworkControl networkControl;
    private String invoiceId;
    /**
     * Bound by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.okButton) public Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_ok);
        ButterKnife.bind(this);
        TextView mojtw = (TextView)findViewById(R.id.GaspolTitle);
        mojtw.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.ttf"));
        mojtw = (TextView)findViewById(R.id.errorTitle);
        mojtw.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf"));

        networkControl = NetworkControl.getInstance();

        // The starting intent must carry extras, or getExtras returns null and this line throws.
        invoiceId = getIntent().getExtras().getString("invoiceId");
        // Kept hidden until the payment status has been confirmed.
        okButton.setVisibility(View.INVISIBLE);

        new BestAsyncTask() {
            // The request's exception is caught inside onBackground, so on failure this stays
            // empty and the success branch is not taken.
            String status = "";
            @Override
            protected void onBackground() throws Exception {
                try {
                    status = networkControl.getInvoicePayment(invoiceId);
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            protected void onPreGuiThread() { }

            @Override
            protected void onPostGuiThread() {
                // Any other status, including an empty one after a failed request, leaves the
                // screen waiting with no button.
                if (status.equals("INVOICE_NOT_PAYABLE")) {
                    // The UI update is delayed by 1500 ms. TimerTask runs off the main thread, so
                    // the view changes are posted to the main looper. The timer's thread ends
                    // after this one task.
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            t.cancel();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar2);
                                    pb.setVisibility(View.INVISIBLE);
                                    ViewGroup pg = (ViewGroup)pb.getParent();
                                    // Taking the bar out of its parent as well as hiding it lets
                                    // the layout close the gap it leaves.
                                    pg.removeView(pb);
                                    TextView tw = ((TextView)findViewById(R.id.errorTitle));
                                    tw.setText("Dziękujemy za dokonanie płatności.");
                                    tw.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.ttf"));
                                    okButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, 1500);
                    // The listener is set right away, but the button cannot be tapped until the
                    // delayed task makes it visible.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }

            @Override
            protected void onException() { }
        }.execute();
    }
}
