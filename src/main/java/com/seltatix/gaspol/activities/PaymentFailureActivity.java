/*
 * Shows the payment failure screen with fonts loaded from assets, and closes on either of two
 * buttons. It tells the caller the choice through the result code, each time with an empty Intent:
 * RESULT_OK means try again, RESULT_CANCELED means return.
 */
package com.seltatix.gaspol.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltatix.gaspol.R;

public class PaymentFailureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure);
        TextView mojtw = (TextView)findViewById(R.id.GaspolTitle);
        mojtw.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.ttf"));
        TextView mtw = (TextView)findViewById(R.id.errorTitle);
        // The book font is loaded once and used for both the title and the description.
        Typeface bookFont = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.ttf");
        mtw.setTypeface(bookFont);
        mtw = (TextView)findViewById(R.id.errorDescription);
        mtw.setTypeface(bookFont);
        Button tryButton = (Button)findViewById(R.id.tryAgainButton);
        Button returnButton = (Button)findViewById(R.id.returnButton);
        tryButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                // RESULT_OK tells the caller the user wants to retry the payment.
                setResult(RESULT_OK, i);
                finish();
            }
        });
        returnButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
    }
}
