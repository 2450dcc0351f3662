/*
 * Shows one invoice's header, balance and line items, and lets the user pay it through the
 * Przelewy24 express transfer screen or download its PDF. The invoice comes either from the
 * "invoice" intent extra or, when a "documentNo" extra is present, from a background download, and
 * fillForm renders it in both cases. Paying is a chain of background tasks: startPayment asks the
 * server whether payment is allowed, getPaymentRequestTask builds the request and parses it into
 * transactionId and transferIds, getPostInvoicePaymentTask reports those, and the transfer
 * screen's result comes back in onActivityResult, which opens the success or failure screen. The
 * fields inv, transactionId, transferIds, afterInvoicePayment and resultSeted are shared between
 * these tasks and the back and pause handlers that set the result returned to the caller.
 */
package com.seltatix.gaspol.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.ApkConfig;
import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Invoice;
import com.seltatix.gaspol.JSONEntities.InvoiceLine;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;
import com.seltatix.gaspol.network.P24Helper;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import pl.przelewy24.p24lib.transfer.TransferActivity;
import pl.przelewy24.p24lib.transfer.TransferResult;
import pl.przelewy24.p24lib.transfer.express.ExpressParams;

public class InvoiceDetailsActivity extends BaseActivity
{
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult handles every code in
	 * its default branch, so the value is not checked.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Result handed back to the caller when the user leaves after the transfer screen returned
     * RESULT_OK; set by onBackPressed and onKeyDown.
     */
    static final int RESULT_INVOICE_PAYMENT = 101;
	/**
	 * Request code for the payment success screen; any result from it closes this activity in
	 * onActivityResult.
	 */
	static final int RESULT_INVOICE_PAYMENT_SUCCESS = 102;
	/**
	 * Request code for the payment failure screen; a RESULT_OK from it restarts the payment in
	 * onActivityResult.
	 */
	static final int RESULT_INVOICE_PAYMENT_FAILURE = 103;
	/**
	 * Request code for the Przelewy24 transfer screen, matched first in onActivityResult.
	 */
	private static final int TRANSACTION_REQUEST_CODE = 101;
	/**
	 * Both storage permissions are requested together; onRequestPermissionsResult reads only
	 * grantResults[0], which answers for READ_EXTERNAL_STORAGE, the first entry.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};



	/**
	 * Views below are bound by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.InvoiceDetailsScrollView)
	public ScrollView invoiceDetailsScrollView;

	@BindView(R.id.invoiceNumberTextView)
	public TextView invoiceNumberTextView;

	@BindView(R.id.invoiceDateTextView)
	public TextView invoiceDateTextView;

	@BindView(R.id.dueDateTextView)
	public TextView dueDateTextView;

	@BindView(R.id.bankAccountNumTextView)
	public TextView bankAccountNumTextView;

	@BindView(R.id.balanceCurrencyTextView)
	public TextView balanceCurrencyTextView;

	@BindView(R.id.balanceRestTextView)
	public TextView balanceRestTextView;

	@BindView(R.id.balanceTextView)
	public TextView balanceTextView;

	@BindView(R.id.invoiceLineLinearLayout)
	public LinearLayout invoiceLineLinearLayout;

	@BindView(R.id.invoiceAmountGrossTextView)
	public TextView invoiceAmountGrossTextView;

	@BindView(R.id.invoiceAmountGrossRestTextView)
	public TextView invoiceAmountGrossRestTextView;

	@BindView(R.id.invoiceAmountGrossCurrencyTextView)
	public TextView invoiceAmountGrossCurrencyTextView;

	@BindView(R.id.downloadPdfImageView)
	public ImageView downloadPdfImageView;

	/**
	 * Becomes true once the transfer screen returns RESULT_OK, whether or not the payment itself
	 * succeeded, and makes back navigation report RESULT_INVOICE_PAYMENT.
	 */
	private boolean afterInvoicePayment;
	private CacheAdapter cacheAdapter;
	private BaseActivity context;
	private ProductType productType;
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * The invoice on screen: taken from the intent, or replaced by the first downloaded document's
	 * invoice. The payment and PDF tasks read it without a null check.
	 */
	Invoice inv;
	AccountInfo accountInfo;
	Dictionary dictionary;
	Product product;
	Resources rc;
	List<InvoiceLine> list;
	private NetworkControl networkControl;
	/**
	 * Set together with transferIds from the payment request response, before the post task that
	 * sends both is started.
	 */
	private String transactionId;
	private List<String> transferIds;

	/**
	 * Set by the back key so that onPause does not overwrite the result chosen there with
	 * RESULT_OK.
	 */
	boolean resultSeted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_details_activity_layout);
		ButterKnife.bind(this);

		// Both singletons are shared with the rest of the app; the tasks below read the cache and
		// call the network through them.
		this.cacheAdapter = CacheAdapter.getInstance();
		this.networkControl = NetworkControl.getInstance();
		this.productType = (ProductType) getIntent().getSerializableExtra("PRODUCT");
		this.afterInvoicePayment = false;
		// Placeholder label kept when any of the cache reads below throws, because the catch
		// ignores the exception.
		String customerAccountName = "CustomerName\nCustomerAccount";

		try
		{
			String customName = this.cacheAdapter.getAccountInfo().getCustomName();
			// A non-empty custom name wins over the customer name; the account number always forms
			// the second line, e.g. custom name "Home" and account "123" give "Home\n123".
			customerAccountName = (customName != null && customName.length() > 0)? customName + "\n" + this.cacheAdapter.getAccountInfo().getCustAccount(): this.cacheAdapter.getAccountInfo().getCustName() + "\n" + this.cacheAdapter.getAccountInfo().getCustAccount();
		}
		catch (Exception e)
		{
			;
		}

		// setupToolbar returns the toggle, the drawer layout and the list at indexes 0, 1 and 2;
		// the fields passed in are still null at this point.
		List<Object> toolbar = NavDrawerUtils.setupToolbar(this, customerAccountName, this.mDrawerToggle, this.mDrawerLayout, this.mDrawerList, this.productType, this.cacheAdapter);
		this.mDrawerToggle = (ActionBarDrawerToggle)toolbar.get(0);
		this.mDrawerLayout = (DrawerLayout)toolbar.get(1);
		this.mDrawerList = (ListView)toolbar.get(2);
		this.rc = this.getResources();
		int titleId;
		// The product type from the "PRODUCT" extra picks the title; any type other than EE, LPG
		// or GZ gets the general dashboard title.
		switch (this.productType)
		{
			case EE:
				titleId = R.string.dashboardEEActivityTitle;
				break;
			case LPG:
				titleId = R.string.dashboardLPGActivityTitle;
				break;
			case GZ:
				titleId = R.string.dashboardGZActivityTitle;
				break;
			default:
				titleId = R.string.dashboardActivityTitle;
		}

		NavDrawerUtils.setToolbarTitle(titleId, R.string.invoicesDetailsTitle, this);
		// Null when the caller passed only a document number; downloadInvoiceDetails fills it in
		// later.
		this.inv = (Invoice)this.getIntent().getSerializableExtra("invoice");
		this.context = this;
		// The document-number path fills the form only after the download. The extras are removed
		// so the intent no longer carries the lookup request.
		if (this.getIntent().hasExtra("documentNo"))
		{
			this.downloadInvoiceDetails(this.getIntent().getStringExtra("documentNo"));
			this.getIntent().removeExtra("documentNo");
			this.getIntent().removeExtra("statementType");
		}
		else
		{
			this.fillForm();
		}

		TextView paymentButton = (TextView) findViewById(R.id.payButton);

		// The button shows at once only for a loaded, unsettled (settle 0), non-installment
		// invoice. Otherwise the server decides.
		if(inv!=null && inv.getSettle() == 0 && !inv.isInstallmentInvoice())
		{
			paymentButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the button's layout space; checkPaymentAvailability can reveal it.
			// On the document-number path inv is still null here, so this check fails inside its
			// try, and the download runs it again once inv is set.
			paymentButton.setVisibility(View.INVISIBLE);
			checkPaymentAvailability();
		}

		// A tap does not pay straight away: startPayment first asks the server again whether
		// payment is allowed.
		paymentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPayment();
			}
		});
	}

	/**
	 * Shows the pay button only if the server answers exactly "OK" for this invoice. Exceptions
	 * from the call are caught inside onBackground and leave the flag false, so the button stays
	 * hidden. onException, reached only by exceptions that escape onBackground, runs the same task
	 * again after 1000 ms, for as long as it keeps failing.
	 */
	private void checkPaymentAvailability() {


		new BestAsyncTask() {
			boolean showPaymentButton = false;
			@Override
			protected void onBackground() throws Exception {
				try
				{
					showPaymentButton = networkControl.getInvoicePayment(inv.getInvoiceId()).equals("OK");
				}
				catch (Exception e) { e.printStackTrace();}

			}

			@Override
			protected void onPreGuiThread() {

			}

			@Override
			protected void onPostGuiThread() {
				if(showPaymentButton) findViewById(R.id.payButton).setVisibility(View.VISIBLE);
			}

			@Override
			protected void onException() {
				// Retry the availability check after a second
				Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						execute();
					}
				};
				handler.postDelayed(r, 1000);

			}
		}.execute();

	}

	/**
	 * Reports the invoice id, transactionId and transferIds to the server. It must run after the
	 * payment request task has set those fields. Failures are only logged, with no change to the
	 * screen.
	 */
	private BestAsyncTask getPostInvoicePaymentTask()
	{
		return new BestAsyncTask() {
			@Override
			protected void onBackground() throws Exception {

				networkControl.postInvoicePayment(inv.getInvoiceId(), transactionId, transferIds);
			}

			@Override
			protected void onPreGuiThread() {

			}

			@Override
			protected void onPostGuiThread() {

			}

			@Override
			protected void onException() {
				try {
					rethrowExceptions();
				} catch (Exception e) {
					Log.e("GaspolMobile", "Error while reporting the payment.", e);
				}
			}
		};
	}
	/**
	 * Builds the payment request, records the transaction data, starts the report task and opens
	 * the transfer screen. The progress dialog is dismissed on both the success and the exception
	 * path.
	 */
	private BestAsyncTask getPaymentRequestTask()
	{
		return new BestAsyncTask() {
			ProgressDialog dialog;
			// Update the UI immediately after the task is executed
			@Override
			protected void onPreGuiThread() {

				dialog = ProgressDialog.show(context, "", "Przygotowywanie płatności...", true);
			}

			JSONObject json = null;
			@Override
			protected void onBackground() throws Exception {
					// Uses the related-accounts entry whose accounts value equals the selected
					// customer account. If none matches, the first entry is used; if several
					// match, the last one wins. An empty list makes get(0) throw, which sends the
					// task to onException.
					AccountInfo accountInfo = cacheAdapter.getCurrentSelectedAccountInfo();
					P24Helper p24helper = new P24Helper();
					RelatedAccounts relatedAccounts = cacheAdapter.getRelatedAccounts().get(0);
					for(RelatedAccounts acc : cacheAdapter.getRelatedAccounts())
					{
						if(acc.getAccounts().equals(accountInfo.getCustAccount()))
							relatedAccounts = acc;
					}
					json = p24helper.getPaymentRequest(accountInfo, relatedAccounts, inv);
			}

			@Override
			protected void onPostGuiThread() {
				// Update the UI after the task is executed if no exception is thrown in onBackground
				dialog.dismiss();

				ExpressParams params = null;
				Intent customIntent;
                try
                {
                	// Expects result.url, result.transfer_request_id and result.transfer_ids (an
                	// array of strings). The payment post task starts only after all three parsed,
                	// because it sends transactionId and transferIds. Otherwise the failure screen
                	// opens instead of the transfer screen.
                	params = ExpressParams.create(json.getJSONObject("result").getString("url"));
                    transactionId = json.getJSONObject("result").getString("transfer_request_id");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    // The transfer_ids array is turned back into JSON text and parsed by Gson as a
                    // List<String>, e.g. ["a","b"] gives a two-element list.
                    transferIds = gson.fromJson(String.valueOf(json.getJSONObject("result").getJSONArray("transfer_ids")), listType);
                    // The report is sent before the transfer screen opens, so the server learns of
                    // the transaction even if the user abandons the transfer.
                    getPostInvoicePaymentTask().execute();
                }catch (Exception ex){
                	ex.printStackTrace();
                	startActivityForResult(new Intent(getBaseContext(), PaymentFailureActivity.class), RESULT_INVOICE_PAYMENT_FAILURE);
                	return;
                }


                // params is non-null here, because every parse failure above returns early.
                customIntent = TransferActivity.getIntentForExpress(getApplicationContext(), params);


                // The transfer outcome comes back to onActivityResult under
                // TRANSACTION_REQUEST_CODE.
                startActivityForResult(customIntent, TRANSACTION_REQUEST_CODE);
			}

			@Override
			protected void onException() {
				// The failure screen opens instead of the transfer screen.
				dialog.dismiss();
				try {
					rethrowExceptions();
				} catch (Exception e) {
					Log.e("GaspolMobile", "Error while preparing the payment.", e);
					startActivityForResult(new Intent(getBaseContext(), PaymentFailureActivity.class), RESULT_INVOICE_PAYMENT_FAILURE);
				}
			}
		};
	}
    /**
     * Repeats the availability check on every tap. An "OK" answer makes the button visible and
     * starts the payment request. Any other answer, or a failed call caught inside onBackground,
     * opens the failure screen. onException is left empty.
     */
    public void startPayment()
    {


		new BestAsyncTask() {
			boolean showPaymentButton = false;
			@Override
			protected void onBackground() throws Exception {
				try
				{
					showPaymentButton = networkControl.getInvoicePayment(inv.getInvoiceId()).equals("OK");
				}
				catch (Exception e) { e.printStackTrace();}

			}

			@Override
			protected void onPostGuiThread() {
				if(showPaymentButton) {
					findViewById(R.id.payButton).setVisibility(View.VISIBLE);
					getPaymentRequestTask().execute();
				}
				else
				{
					Intent intent = new Intent(getBaseContext(), PaymentFailureActivity.class);
					startActivityForResult(intent, RESULT_INVOICE_PAYMENT_FAILURE);
				}
			}

			protected void onPreGuiThread() {

			}



			@Override
			protected void onException() {

			}
		}.execute();


    }

	/**
	 * Reports RESULT_INVOICE_PAYMENT only after a returned transfer; otherwise the result stays
	 * whatever onKeyDown or onPause last set.
	 */
	public void onBackPressed()
	{
		if(afterInvoicePayment)
			setResult(RESULT_INVOICE_PAYMENT);
		finish(); // go back to the previous Activity
	}

	/**
	 * The three request codes are checked in separate ifs, so a single result can only match the
	 * one whose code equals requestCode.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TRANSACTION_REQUEST_CODE) {
			// RESULT_OK means only that the transfer screen finished normally; the success flag
			// parsed from its data decides between the success and failure screens.
			if (resultCode == RESULT_OK) {
				afterInvoicePayment = true;
				TransferResult transferResult = TransferActivity.parseResult(data);
				if (transferResult.isSuccess()) {
					Intent intent = new Intent(getBaseContext(), PaymentOkActivity.class);
					intent.putExtra("invoiceId", inv.getInvoiceId());
					startActivityForResult(intent, RESULT_INVOICE_PAYMENT_SUCCESS);
					// The button is hidden at once, while the success screen is opening, so this
					// screen cannot start a second payment for the same invoice.
					findViewById(R.id.payButton).setVisibility(View.INVISIBLE);

					if(!inv.isInstallmentInvoice())
                    {
                    	// Only non-installment invoices get settle 2; onCreate shows the button at
                    	// once only for settle 0, so the local copy no longer qualifies.
                    	// Installment invoices keep their settle value.
                    	inv.setSettle(2);
                    }
				} else {
					Log.d("Received error: ", transferResult.getErrorCode());
					Intent intent = new Intent(getBaseContext(), PaymentFailureActivity.class);
					startActivityForResult(intent, RESULT_INVOICE_PAYMENT_FAILURE);
				}

			} else if (resultCode != RESULT_CANCELED) {
				Intent intent = new Intent(getBaseContext(), PaymentFailureActivity.class);
				startActivityForResult(intent, RESULT_INVOICE_PAYMENT_FAILURE);
			}
		}

		// RESULT_OK from the failure screen restarts the whole flow, including the availability
		// check.
		if (requestCode == RESULT_INVOICE_PAYMENT_FAILURE)
		{
			if(resultCode == RESULT_OK)
			{
				startPayment();
			}
		}
		// Whatever the success screen returns, this screen closes, handing RESULT_CANCELED with an
		// empty intent to its caller.
		if (requestCode == RESULT_INVOICE_PAYMENT_SUCCESS)
		{
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	/**
	 * Looks up documents by the given number and shows the first match's invoice. The other filter
	 * arguments are passed as fixed values.
	 */
	private void downloadInvoiceDetails(String documentNo)
	{
		(new BestAsyncTask() {
			List<Document> invoice = null;
			ProgressDialog dialog;

			protected void onBackground() throws Exception {
				this.invoice = InvoiceDetailsActivity.this.networkControl.downloadFilterDocuments("", "ALL", 0, documentNo, false, false);
			}

			protected void onPreGuiThread() {

				// Placeholders and hidden amounts stay until the download ends; fillForm makes the
				// amount views visible again.
				InvoiceDetailsActivity.this.invoiceNumberTextView.setText("-");
				InvoiceDetailsActivity.this.invoiceDateTextView.setText("-");
				InvoiceDetailsActivity.this.dueDateTextView.setText("-");
				InvoiceDetailsActivity.this.bankAccountNumTextView.setText("-");
				InvoiceDetailsActivity.this.balanceTextView.setVisibility(View.INVISIBLE);
				InvoiceDetailsActivity.this.balanceRestTextView.setVisibility(View.INVISIBLE);
				InvoiceDetailsActivity.this.balanceCurrencyTextView.setVisibility(View.INVISIBLE);
				InvoiceDetailsActivity.this.invoiceAmountGrossTextView.setVisibility(View.INVISIBLE);
				InvoiceDetailsActivity.this.invoiceAmountGrossRestTextView.setVisibility(View.INVISIBLE);
				InvoiceDetailsActivity.this.invoiceAmountGrossCurrencyTextView.setVisibility(View.INVISIBLE);
				this.dialog = ProgressDialog.show(InvoiceDetailsActivity.this.context, "", InvoiceDetailsActivity.this.rc.getString(R.string.orderScreenDataDownloadProgressMsg), true);
			}

			protected void onPostGuiThread() {

				// A null or empty result shows the "no document found" dialog with the number
				// filled in. The availability check runs in both branches, and with inv still null
				// it leaves the button hidden.
				if (this.invoice != null && this.invoice.size() > 0) {
					InvoiceDetailsActivity.this.inv = this.invoice.get(0).getInvoice();
					InvoiceDetailsActivity.this.fillForm();
				} else {
					String text = InvoiceDetailsActivity.this.rc.getString(R.string.noDocumentFound, documentNo);
					CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this.context, R.string.basicErrorDialogTitle, text, R.string.basicErrorDialogButtonLabel);
				}
				checkPaymentAvailability();
				this.dialog.dismiss();
			}

			// Dismisses the progress dialog first, then logs the rethrown exception and shows the
			// same "no document found" dialog as an empty result.
			protected void onException() {
				this.dialog.dismiss();
				try {
					this.rethrowExceptions();
				} catch (Exception e) {
					Log.e("GaspolMobile", "Error while downloading invoice.", e);
					String text = InvoiceDetailsActivity.this.rc.getString(R.string.noDocumentFound, documentNo);
					CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this.context, R.string.basicErrorDialogTitle, text, R.string.basicErrorDialogButtonLabel);
				}

			}
		}).execute();
	}

	/**
	 * Requires inv to be non-null. Each amount is split over two views: the integer part followed
	 * by a comma, then the two-digit decimal part from Utils. The currency label is shown beside
	 * it.
	 */
	private void fillForm()
	{
		this.balanceTextView.setVisibility(View.VISIBLE);
		this.balanceRestTextView.setVisibility(View.VISIBLE);
		this.balanceCurrencyTextView.setVisibility(View.VISIBLE);
		this.invoiceAmountGrossTextView.setVisibility(View.VISIBLE);
		this.invoiceAmountGrossRestTextView.setVisibility(View.VISIBLE);
		this.invoiceAmountGrossCurrencyTextView.setVisibility(View.VISIBLE);
		this.invoiceNumberTextView.setText(this.inv.getInvoiceId());
		this.invoiceAmountGrossTextView.setText(Utils.getIntFromDouble(this.inv.getAmountGross()) + ",");
		this.invoiceAmountGrossRestTextView.setText(Utils.getDecimalFromDouble(this.inv.getAmountGross(), 2));
		this.invoiceAmountGrossCurrencyTextView.setText(this.rc.getString(R.string.currencyLabel));
		this.invoiceDateTextView.setText(GsonDateAdapter.formatDisplayDate(this.inv.getDocumentDate()));
		this.dueDateTextView.setText(GsonDateAdapter.formatDisplayDate(this.inv.getDueDate()));
		// A settled invoice and a balance equal to exactly 0.0 both show "-" and hide the decimal
		// and currency views; otherwise the balance is shown like the gross amount.
		if (this.inv.isSettle()) {
			this.balanceTextView.setText("-");
			this.balanceRestTextView.setVisibility(View.GONE);
			this.balanceCurrencyTextView.setVisibility(View.GONE);
		}
		else if(Double.compare(inv.getBalance(), 0D) == 0) {
			this.balanceTextView.setText("-");
			this.balanceRestTextView.setVisibility(View.GONE);
			this.balanceCurrencyTextView.setVisibility(View.GONE);
		}else
			{
			this.balanceTextView.setText(Utils.getIntFromDouble(this.inv.getBalance()) + ",");
			this.balanceRestTextView.setText(Utils.getDecimalFromDouble(this.inv.getBalance(), 2));
			this.balanceCurrencyTextView.setText(this.rc.getString(R.string.currencyLabel));
			this.balanceRestTextView.setVisibility(View.VISIBLE);
			this.balanceCurrencyTextView.setVisibility(View.VISIBLE);
		}

		// Each cache read can throw CacheException. The remaining steps (bank account, line rows,
		// PDF icon) are then skipped, and an init error dialog is shown.
		try {
			this.accountInfo = this.cacheAdapter.getCurrentSelectedAccountInfo();
			this.dictionary = this.cacheAdapter.getDictionary();
			this.product = this.cacheAdapter.getProduct();
			this.bankAccountNumTextView.setText(this.accountInfo.getBankAccountNum());
			this.list = this.inv.getInvoiceLines();

			// Rows are appended without clearing the layout first; this relies on fillForm running
			// only once per screen, as onCreate arranges.
			for(int index = 0; index < this.list.size(); ++index) {
				InvoiceLine line = this.list.get(index);
				View lineView = this.getLayoutInflater().inflate(R.layout.invoice_line_position, null);
				TextView nrPos = (TextView)lineView.findViewById(R.id.lineNumberTextView);
				// Row numbers start at 1, so the first line shows "1".
				nrPos.setText(Integer.toString(index + 1));
				TextView title = (TextView)lineView.findViewById(R.id.lineTitleTextView);
				title.setText(line.getName());
				TextView unit = (TextView)lineView.findViewById(R.id.lineUnitTextView);
				unit.setText(line.getSalesUnit());
				TextView amount = (TextView)lineView.findViewById(R.id.lineAmountTextView);
				// String.format without a locale uses the device default, so 3.5 shows as "3.50",
				// or as "3,50" under a Polish locale.
				amount.setText(String.format("%.2f", line.getQty()));
				TextView priceNetto = (TextView)lineView.findViewById(R.id.linePriceNettoTextView);
				priceNetto.setText(Utils.getIntFromDouble(line.getLineAmountNet()) + ",");
				TextView priceNettoRest = (TextView)lineView.findViewById(R.id.linePriceNettoRestTextView);
				priceNettoRest.setText(Utils.getDecimalFromDouble(line.getLineAmountNet(), 2));
				TextView vat = (TextView)lineView.findViewById(R.id.lineVatTextView);
				vat.setText(Utils.getIntFromDouble(line.getLineTaxAmount()) + ",");
				TextView vatRest = (TextView)lineView.findViewById(R.id.lineVatRestTextView);
				vatRest.setText(Utils.getDecimalFromDouble(line.getLineTaxAmount(), 2));
				TextView price = (TextView)lineView.findViewById(R.id.linePriceBruttoTextView);
				price.setText(Utils.getIntFromDouble(line.getLineAmountGross()) + ",");
				TextView priceRest = (TextView)lineView.findViewById(R.id.linePriceBruttoRestTextView);
				priceRest.setText(Utils.getDecimalFromDouble(line.getLineAmountGross(), 2));
				this.invoiceLineLinearLayout.addView(lineView);
			}

			// On every touch, the parent of the lines layout is allowed to intercept events again.
			// Returning false leaves the scroll view free to handle the touch itself.
			this.invoiceDetailsScrollView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					InvoiceDetailsActivity.this.findViewById(R.id.invoiceLineLinearLayout).getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});
			// The PDF icon appears only when both the account's showPdf flag and the invoice's
			// hasPdf flag are non-null and true.
			if (this.accountInfo.getShowPdf() != null && this.accountInfo.getShowPdf().booleanValue() && this.inv.getHasPdf() != null && this.inv.getHasPdf().booleanValue()) {
				this.downloadPdfImageView.setVisibility(View.VISIBLE);
			} else {
				this.downloadPdfImageView.setVisibility(View.INVISIBLE);
			}
		} catch (CacheException e) {
			Log.e("GaspolMobile", "InvoiceDetailsActivity init failed because CacheException", e);
			CustomDialogFragment.showSimpleInfoDialog(this, R.string.screenInitErrorTitle, R.string.screenInitErrorMsg, R.string.screenInitErrorButtonLabel);
		}

	}

	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Defaults the result to RESULT_OK unless the back key already chose one.
	 */
	protected void onPause()
	{
		if(!resultSeted)
			setResult(Activity.RESULT_OK);
		super.onPause();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * A null or empty URL shows the "file does not exist" dialog. Otherwise the download runs at
	 * once if write permission is granted, or after onRequestPermissionsResult.
	 */
	public void onDownloadClicked(View view)
	{
		if(this.inv.getUrl() != null && this.inv.getUrl().length() != 0)
		{
			// Check if we have write permission
			int permission = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (permission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(
						this,
						PERMISSIONS_STORAGE,
						REQUEST_EXTERNAL_STORAGE
				);
			}
			else
				downloadInvoicePDF();
		}
		else
		{
			CustomDialogFragment.showSimpleInfoDialog(this, R.string.pdfDownloadErrorTitle, R.string.pdfFileNotExistErrorMsg, R.string.pdfDownloadErrorButtonLabel);

		}
	}

	/**
	 * Every request code falls into the default branch. Empty arrays mean the request was
	 * cancelled, and nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {

			default:
			{
				// If request is cancelled, the result arrays are empty.
				if (permissions.length > 0) {

					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

						// Show dialog explaining the missing storage permission
						CustomDialogFragment.showSimpleInfoDialog(this, R.string.pdfDownloadErrorTitle, R.string.pdfNonePermisionsMsg, R.string.pdfDownloadErrorButtonLabel);


					}else
					{
						downloadInvoicePDF();
					}

					return;
				}
			}

		}
	}


	/**
	 * Downloads the invoice PDF in the background. On success a dialog shows the save location,
	 * and its action opens the file in a PDF viewer.
	 */
	private void downloadInvoicePDF()
	{
		(new BestAsyncTask() {
			ProgressDialog dialog;

			protected void onPreGuiThread() {
				this.dialog = ProgressDialog.show(InvoiceDetailsActivity.this, rc.getString(R.string.pdfDownloadProgressTitle), rc.getString(R.string.pdfDownloadProgressMsg));
			}

			protected void onPostGuiThread() {
				this.dialog.dismiss();
				final String pdfName = InvoiceDetailsActivity.this.inv.getInvoiceId() + ".pdf";
				// Slashes in the invoice id would split the path, so they become dashes, e.g.
				// "FV/12/A" becomes "FV-12-A.pdf"; this name is both shown and opened.
				final String pdfNameCorrect = pdfName.replace('/', '-');
				String msg = String.format("%s \"%s/%s\"", rc.getString(R.string.pdfWriteInfoMsgLabel), ApkConfig.PDF_DIRECTORY, pdfNameCorrect);
				CustomDialogFragment.showTwoActionDialog(InvoiceDetailsActivity.this, R.string.pdfWriteInfoTitleLabel, msg, R.string.pdfWriteInfoButtonLabel, null, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						File file = new File(ApkConfig.PDF_DIRECTORY + pdfNameCorrect);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						// FileProvider needs an authority matching a provider declared for the
						// app, here the package name plus ".provider". The grant flags let the
						// viewer open the resulting content URI.
						Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext()
								.getPackageName() + ".provider", file);
						intent.setDataAndType(pdfUri, "application/pdf");
						startActivity(intent);
					}
				}, null);
			}

			// The progress dialog is dismissed before rethrowing. A response status of
			// PDF_FILE_NOT_EXIST gets its own message; request errors, other response errors and
			// any other exception get the general download error.
			protected void onException() {
				try {
					this.dialog.dismiss();
					this.rethrowExceptions();
				} catch (RequestException e) {
					Log.e("GaspolMobile", String.format("Błąd zapytania przy ściąganiu pliku pdf: %s", e.getStatus()), e);
					CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this, R.string.pdfDownloadErrorTitle, R.string.pdfDownloadErrorMsg, R.string.pdfDownloadErrorButtonLabel);
				} catch (ResponseException e) {
					Log.e("GaspolMobile", String.format("Błąd odpowiedzi przy ściąganiu pliku pdf: %s", e.getStatus()), e);
					if (e.getStatus() == NetworkStatus.PDF_FILE_NOT_EXIST) {
						CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this, R.string.pdfDownloadErrorTitle, R.string.pdfFileNotExistErrorMsg, R.string.pdfDownloadErrorButtonLabel);
					} else {
						CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this, R.string.pdfDownloadErrorTitle, R.string.pdfDownloadErrorMsg, R.string.pdfDownloadErrorButtonLabel);
					}
				} catch (Exception e) {
					Log.e("GaspolMobile", "Nienznay błąd przy ściąganiu pliku pdf", e);
					CustomDialogFragment.showSimpleInfoDialog(InvoiceDetailsActivity.this, R.string.pdfDownloadErrorTitle, R.string.pdfDownloadErrorMsg, R.string.pdfDownloadErrorButtonLabel);
				}

			}

			protected void onBackground() throws Exception {
				InvoiceDetailsActivity.this.networkControl.downloadPDF(InvoiceDetailsActivity.this.inv);
			}
		}).execute();
	}

	/**
	 * The back key sets RESULT_CANCELED, which becomes RESULT_INVOICE_PAYMENT after a returned
	 * transfer. The resultSeted flag keeps onPause from replacing it. super then dispatches the
	 * back press.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(Activity.RESULT_CANCELED);
			resultSeted = true;
			if (afterInvoicePayment)
			{
				setResult(RESULT_INVOICE_PAYMENT);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The drawer toggle gets the first chance to consume the home button before default menu
	 * handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return this.mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		this.mDrawerLayout.isDrawerOpen(this.mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Syncing after onCreate completes lets the drawer indicator match the drawer's restored open
	 * or closed state.
	 */
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		this.mDrawerToggle.syncState();
	}

	/**
	 * The toggle is told of configuration changes so its indicator stays consistent after
	 * rotation.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		this.mDrawerToggle.onConfigurationChanged(newConfig);
	}



}
