/*
 * Runs a four-step order wizard in one container: contact and account choice, product amount and
 * payment term, delivery timespan, then confirmation, each step held in its own fragment that is
 * hidden rather than destroyed when the user moves on or back. Each Next handler validates its
 * fragment, shows an info dialog and stops on the first failed check, or else lets the fragment
 * write into the shared deliveryPost (and orderData or timestamps) before revealing the next
 * fragment. Leaving the contact step first downloads the related account's product and account
 * info in the background. Leaving the amount step starts an asynchronous price query whose result
 * reaches the confirmation fragment through the setFinalPrice helpers. The back key and the resign
 * action both ask before finishing the activity unless the order has been sent.
 */
package com.seltatix.gaspol.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.PriceQueryPOST;
import com.seltatix.gaspol.JSONEntities.PriceResponse;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.OrderData;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.fragments.AmountFrag;
import com.seltatix.gaspol.fragments.ContactFragment;
import com.seltatix.gaspol.fragments.OrderConfirmationFrag;
import com.seltatix.gaspol.fragments.TimespanFrag;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.RefreshTaskService;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragments are created lazily and kept in fields, so moving back shows them again with the user's
 * input intact; every transaction targets the same container, place_ord_act_cnt.
 */
public class PlaceOrderActivity extends BaseActivity {

	AmountFrag amountFragment = null;
	ContactFragment contactFragment = null;
	TimespanFrag timespanFragment = null;
	OrderConfirmationFrag orderConfirmationFragment = null;
	/**
	 * Request body built up across the steps: each fragment's goToNextStep fills its part, and
	 * sendPriceQuery reads its first delivery line.
	 */
	public DeliveryPOST deliveryPost = null;
	/**
	 * Filled by the timespan fragment in onTimespanNext and cleared before each attempt, so it
	 * holds only the latest selection.
	 */
	public Map<Short, List<Long>> timestamps = new HashMap<Short, List<Long>>();
	/*
	 * Various entities
	 */
	private OrderData orderData = null;
	/**
	 * Written from the price query's background thread and read on the UI thread, so access goes
	 * through the synchronized setters and setFinalPrice().
	 */
	private PriceResponse priceResponse = null;
	/**
	 * Set true only when a non-cancelled price request finished; together with a null
	 * priceResponse it means the request finished without a usable response.
	 */
	boolean finalPriceLoaded = false;
	/**
	 * Kept so that a newer query can cancel the one still running.
	 */
	private BestAsyncTask sendPriceQueryTask;
	CacheAdapter cacheAdapter;
	private NetworkControl networkControl;
	private RefreshTaskService refreshTaskService;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ProductType productType;
	/**
	 * Stays null if the cache throws in onCreate.
	 */
	AccountInfo accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.place_order_activity_layout);

		// Shared singletons used for cached account data, network calls and the refresh receiver.
		cacheAdapter = CacheAdapter.getInstance();
		networkControl = NetworkControl.getInstance();
		refreshTaskService = RefreshTaskService.getInstance();
		initialStopForProgrssbarOnActionBar();

		productType = (ProductType) this.getIntent().getSerializableExtra(
				"PRODUCT");
		// Placeholder text kept if any cache lookup below fails; the catch swallows every
		// exception so the toolbar is still set up.
		String nameAndId = "CustomerName" + "\n" + "CustomerAccount";
		try {
			String custName = cacheAdapter.getAccountInfo().getCustomName();
			// A non-empty custom name takes precedence over the plain customer name; either way
			// the second line is the customer account.
			if (custName != null && custName.length() > 0) {
				nameAndId = custName + "\n"
						+ cacheAdapter.getAccountInfo().getCustAccount();
			} else {
				nameAndId = cacheAdapter.getAccountInfo().getCustName() + "\n"
						+ cacheAdapter.getAccountInfo().getCustAccount();
			}
		} catch (Exception e) {

		}
		// The drawer fields are still null here; setupToolbar returns the created toggle, layout
		// and list at indices 0, 1 and 2, which are cast back just below.
		List<Object> result = NavDrawerUtils.setupToolbar(this, nameAndId,
				mDrawerToggle, mDrawerLayout, mDrawerList, productType,
				cacheAdapter);
		// The toolbar colour is fixed to the LPG scheme whatever productType came in the intent.
		NavDrawerUtils.setupToolbarColor(this, ProductType.LPG);

		mDrawerToggle = (ActionBarDrawerToggle) result.get(0);
		mDrawerLayout = (DrawerLayout) result.get(1);
		mDrawerList = (ListView) result.get(2);

		try {
			accountInfo = cacheAdapter.getAccountInfo();
		} catch (CacheException e) {
			e.printStackTrace();
		}

		getSupportActionBar().setTitle(
				getResources().getString(R.string.placeOrderActivityTitle));

		contactFragment = new ContactFragment();

		sendPriceQueryTask = null;
		// Starts empty; later steps fill this same object in place, so it carries data across
		// steps and back navigation.
		deliveryPost = new DeliveryPOST(null, null, null, 0, 0, 0, null, null,
				null, null);
		orderData = new OrderData(0.00, 0.00, 0);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.place_ord_act_cnt, contactFragment);
		fragmentTransaction.commit();
		// Runs the commit now so contactFragment is attached before any click handler reaches it.
		getFragmentManager().executePendingTransactions();
	}

	@Override
	protected void onResume() {
		// The receiver is registered only between resume and pause; these two calls must stay
		// paired.
		refreshTaskService.registerReceiver(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		refreshTaskService.unregisterReceiver(this);

		super.onPause();
	}

	public void onAmountBack(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Requires amountFragment to exist; it is created once the contact step is passed.
		fragmentTransaction.hide(amountFragment);
		if (contactFragment == null) {
			contactFragment = new ContactFragment();
			fragmentTransaction.add(R.id.place_ord_act_cnt, contactFragment);
		} else {
			fragmentTransaction.show(contactFragment);
		}
		fragmentTransaction.commit();

		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order1Title, this);
		getFragmentManager().executePendingTransactions();
	}

	/**
	 * Checks run in a fixed order: view enabled, liters amount, payment term, product; the first
	 * failure shows its dialog and returns before any data is stored or the step changes.
	 */
	public void onAmountNext(View v) {

		if (!amountFragment.isViewEnabled()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.isTankAmountNotSelectedTitle,
					R.string.isTankAmountNotSelectedMessage,
					R.string.isTankAmountNotSelectedAnswer);
			return;
		}
		// check liters amount
		if (!amountFragment.isGoodLitersAmountSet()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.isGoodLitersAmountTitle,
					R.string.isGoodLitersAmountMessage,
					R.string.isGoodLitersAmountAnswer);
			return;
		}
		// payment method of term of selected check
		if (!amountFragment.isGoodPaymTermSelected()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.isGoodLitersAmountTitle,
					R.string.isGoodPaymTermMessage,
					R.string.isGoodLitersAmountAnswer);
			return;
		}
		// product selected check
		if (!amountFragment.isProductSelected()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.placeOrderProductNotSelectedTitle,
					R.string.placeOrderProductNotSelectedMessage,
					R.string.placeOrderProductNotSelectedAnswer);
			return;
		}

		// store data
		amountFragment.goToNextStep(deliveryPost, orderData);

		// replace fragments
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// The amount fragment is hidden, not removed, so its inputs survive a later
		// onTimespanBack.
		fragmentTransaction.hide(amountFragment);
		if (timespanFragment == null) {
			timespanFragment = new TimespanFrag();
			fragmentTransaction.add(R.id.place_ord_act_cnt, timespanFragment);
		} else {
			fragmentTransaction.show(timespanFragment);
		}
		fragmentTransaction.commit();

		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order3Title, this);
		// The commit is executed before the price query starts; the query reads the delivery line
		// just stored by goToNextStep.
		getFragmentManager().executePendingTransactions();
		sendPriceQuery();
	}

	/**
	 * Hides the contact step and shows the amount fragment, creating and adding it if none exists
	 * yet.
	 */
	public void onContactBack(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.hide(contactFragment);

		if (amountFragment == null) {
			amountFragment = new AmountFrag();
			fragmentTransaction.add(R.id.place_ord_act_cnt, amountFragment);
		} else {
			fragmentTransaction.show(amountFragment);
		}

		fragmentTransaction.commit();
		getFragmentManager().executePendingTransactions();
	}

	/**
	 * Same first-failure-returns pattern: account chosen, at least one contact box checked, phone
	 * chosen, phone valid.
	 */
	public void onContactNext(View v) {
		// check account selected
		if (!contactFragment.isAccountSelected()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.selectAccountTitle, R.string.selectAccountMessage,
					R.string.selectAccountAnswer);
			return;
		}
		// check atleast one box
		if (!contactFragment.atLeastOneBoxIsChecked()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.checkatLeastOneTitle,
					R.string.checkatLeastOneMessage,
					R.string.checkatLeastOneAnswer);
			return;
		}
		// check phone selected
		if (!contactFragment.isPhoneSelected()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.isPhoneNotSelectedTitle,
					R.string.isPhoneNotSelectedMessage,
					R.string.isPhoneNotSelectedAnswer);
			return;
		}
		// check phone validity
		if (!contactFragment.isPhoneValid()) {
			CustomDialogFragment.showSimpleInfoDialog(this,
					R.string.isPhoneWrongTitle, R.string.isPhoneWrongMessage,
					R.string.isPhoneWrongAnswer);
			return;
		}

		contactFragment.goToNextStep(deliveryPost);
		// The switch to the amount step happens only in getProduct's post-execute callback, after
		// the download; the title below is set right away.
		getProduct();

		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order2Title, this);

	}

	public void onTimespanBack(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.hide(timespanFragment);

		if (amountFragment == null) {
			amountFragment = new AmountFrag();
			fragmentTransaction.add(R.id.place_ord_act_cnt, amountFragment);
		} else {
			fragmentTransaction.show(amountFragment);
		}
		fragmentTransaction.commit();

		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order2Title, this);
		getFragmentManager().executePendingTransactions();
	}

	public void onTimespanNext(View v) {

		// check the corectness of data (periods, intervals)
		int returnCode = timespanFragment.validate(v);

		// Only positive codes block: 1 shows the too-few-days message, any other positive value
		// the too-few-periods message.
		if (returnCode > 0) {
			if (returnCode == 1) {
				CustomDialogFragment.showSimpleInfoDialog(this,
						R.string.checkRequiredNumberOfDaysTitle,
						R.string.checkRequiredNumberOfDaysMessage,
						R.string.checkRequiredNumberOfDaysAnswer);
			} else {
				CustomDialogFragment.showSimpleInfoDialog(this,
						R.string.checkRequiredNumberOfDaysTitle,
						R.string.checkRequiredNumberOfPeriodsMessage,
						R.string.checkRequiredNumberOfDaysAnswer);
			}
			return;
		}

		timestamps.clear();
		// goToNextStep writes the chosen periods into deliveryPost and timestamps; a false result
		// keeps the user on this step with no dialog from this method.
		if (!timespanFragment.goToNextStep(deliveryPost, timestamps)) {
			return;
		}

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// replace fragment
		fragmentTransaction.hide(timespanFragment);
		if (orderConfirmationFragment == null) {
			orderConfirmationFragment = new OrderConfirmationFrag();
			fragmentTransaction.add(R.id.place_ord_act_cnt,
					orderConfirmationFragment);
		} else {
			fragmentTransaction.show(orderConfirmationFragment);
			// An existing confirmation fragment is re-rendered because the order data may have
			// changed since it was last shown.
			orderConfirmationFragment.refreshScreen(); // re-render screen
		}
		fragmentTransaction.commit();
		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order4Title, this);

		getFragmentManager().executePendingTransactions();

	}

	// //////////////////////Fragment 4
	public void onConfirmBack(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.hide(orderConfirmationFragment);
		if (timespanFragment == null) {
			timespanFragment = new TimespanFrag();
			fragmentTransaction.add(R.id.place_ord_act_cnt, timespanFragment);
		} else {
			fragmentTransaction.show(timespanFragment);
		}
		fragmentTransaction.commit();
		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle,
				R.string.order3Title, this);
		getFragmentManager().executePendingTransactions();

	}

	/**
	 * Asks a non-cancelable yes/no question first; only the positive button sends, by delegating
	 * to the confirmation fragment's onConfirmNext, while the negative one just cancels the
	 * dialog.
	 */
	public void onConfirmNext(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Uwaga");
		builder.setMessage("Czy na pewno chcesz złożyć zamówienie?")
				.setCancelable(false)
				.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (orderConfirmationFragment != null) {
							orderConfirmationFragment.onConfirmNext();
						}
					}
				})
				.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Confirming calls finish(), dropping everything entered; the cancel action is given no
	 * listener.
	 */
	public void onResign(View v) {
		CustomDialogFragment.showTwoActionDialog(this,
				R.string.endOrderConfirmationTitle,
				R.string.endOrderConfirmationMessage,
				R.string.endOrderConfirmationYes,
				R.string.endOrderConfirmationNo,
				new DialogInterface.OnClickListener() { // OK button

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}, null); // Cancel button

	}

	/**
	 * Forwards to the timespan fragment, which must already exist.
	 */
	public void checkboxOnClick(View v) {
		timespanFragment.checkboxOnClick(v);

	}

	public void checkboxGrayOnClick(View v) {
		timespanFragment.checkboxGrayOnClick(v);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the resign dialog and consumes the event while no confirmation fragment
		// exists or the order has not been sent successfully; once sent, or for any other key,
		// default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		
			if (orderConfirmationFragment == null) {
				this.onResign(null);
				return true;
			}

			if (orderConfirmationFragment != null) {
				if (!orderConfirmationFragment.getSendSuccess()) {
					this.onResign(null);
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public OrderData getOrderData() {
		return orderData;
	}

	public void setOrderData(OrderData orderData) {
		this.orderData = orderData;
	}

	/**
	 * These three helpers do nothing until the confirmation fragment exists, so a price arriving
	 * earlier is kept only in priceResponse for setFinalPrice() to show later.
	 */
	private void setFinalPriceErrorMsg() {
		if (orderConfirmationFragment != null) {
			orderConfirmationFragment.setFinalPriceErrorMsg();
		}
	}

	private void setFinalPriceWaitMsg() {
		if (orderConfirmationFragment != null) {
			orderConfirmationFragment.setFinalPriceWaitMsg();
		}
	}

	private void setFinalPrice(double finalPrice) {
		if (orderConfirmationFragment != null) {
			orderConfirmationFragment.setFinalPrice(finalPrice);
		}
	}

	/**
	 * Downloads the product and account info of the account chosen in the contact fragment on a
	 * background task behind a progress dialog, and only then moves to the amount step.
	 */
	private void getProduct() {
		final String relAcc = contactFragment.getSelectedAccount();
		final PlaceOrderActivity activity = this;
		new BestAsyncTask() {
			final Resources rc = PlaceOrderActivity.this.getResources();
			Product product;
			ProgressDialog progressDialog;
			// Shadows the activity's accountInfo field; it holds the related account's data for
			// the new amount fragment only.
			AccountInfo accountInfo;

			@Override
			protected void onBackground() throws Exception {

				// With a null or empty account nothing is downloaded, so product and accountInfo
				// stay null and are passed to the amount fragment as such.
				if (relAcc != null && !relAcc.isEmpty()) {
					product = networkControl.downloadRelatedProduct(relAcc);
					accountInfo = networkControl
							.downloadRelatedAccountInfo(relAcc);
				}
			}

			@Override
			protected void onPreGuiThread() {
				progressDialog = ProgressDialog
						.show(activity,
								rc.getString(R.string.relatedDataRefreshTitle),
								rc.getString(R.string.relatedDataRefreshMsg));
			}

			@Override
			protected void onPostGuiThread() {
				// Dismiss failures are only logged so the step change below still happens.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log.e("GaspolMobile",
							"RelatedAccoutnViewController progressDialog dismiss exception",
							e);
				}

				contactFragment.goToNextStep(deliveryPost);

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// replace fragment
				fragmentTransaction.hide(contactFragment);
				if (amountFragment == null) {
					amountFragment = new AmountFrag();
					amountFragment.setData(product, accountInfo);
					fragmentTransaction.add(R.id.place_ord_act_cnt, amountFragment);

				} else {
					// Same product: the existing fragment is shown with its earlier input; a
					// different product replaces it with a fresh fragment fed the new data. For
					// example, going back and picking an account with another product discards the
					// amounts entered before.
					if (amountFragment.getProduct().equals(product)) {
						fragmentTransaction.show(amountFragment);
					} else {
						fragmentTransaction.remove(amountFragment);
						amountFragment = new AmountFrag();
						amountFragment.setData(product, accountInfo);
						fragmentTransaction.add(R.id.place_ord_act_cnt,
								amountFragment);
					}
				}
				fragmentTransaction.commit();
				getFragmentManager().executePendingTransactions();
			}

			@Override
			protected void onException() {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log.e("GaspolMobile",
							"RelatedAccoutnViewController progressDialog dismiss exception",
							e);
				}
				// The order stays on the contact step.
				try {
					// Re-raises what onBackground threw so it can be logged; every failure ends in
					// the same generic error dialog.
					rethrowExceptions();
				} catch (Exception e) {
					Log.e("GaspolMobile", "Related data download failed", e);
					CustomDialogFragment.showSimpleInfoDialog(activity,
							R.string.basicErrorDialogTitle,
							R.string.basicErrorDialogDefaultMsg,
							R.string.basicErrorDialogButtonLabel);
				}
			}

		}.execute();
	}

	/**
	 * Greys the label of an unchecked contact method and restores the input colour when it is
	 * checked.
	 */
	public void onContactMethodClick(View v) {
		CheckBox checkbox = (CheckBox) v;

		if (checkbox.isChecked()) {
			checkbox.setTextColor(getResources().getColor(
					R.color.login_input));
		} else {
			checkbox.setTextColor(getResources().getColor(
					R.color.GaspolLightGreyFont));
		}

	}

	/**
	 * Cancels any earlier query so only the latest amount's price can be stored; a cancelled
	 * task's result is dropped by the isCancelled() check in onBackground.
	 */
	private void sendPriceQuery() {
		if (sendPriceQueryTask != null) {
			sendPriceQueryTask.cancel(true);
		}

		// Relies on the amount step having put at least one delivery line into deliveryPost; only
		// the first line's item and the liters from orderData are priced.
		DeliveryDocLine docLine = deliveryPost.getDeliveryDocLines().get(0);
		final PriceQueryPOST priceQueryPOST = new PriceQueryPOST(
				docLine.getItemId(), orderData.getAmountInLiters());

		// priceResponse and finalPriceLoaded are cleared before the request, and set only after a
		// response of a query that was not cancelled has been stored. Together they drive the three
		// states in setFinalPrice().
		sendPriceQueryTask = new BestAsyncTask() {
			@Override
			protected void onBackground() throws Exception {
				PriceResponse response = networkControl.postPriceQuery(priceQueryPOST,
						contactFragment.getSelectedAccount());
				if (!isCancelled()) {
					setPriceResponse(response);
					finalPriceLoaded = true;
				}
			}

			@Override
			protected void onPreGuiThread() {
				resetPriceResponse();
				finalPriceLoaded = false;
			}

			@Override
			protected void onPostGuiThread() {
				try {
					double finalPriceRaw = priceResponse.getPrice();

					// A price of exactly 0.0 shows the error message and anything else is
					// displayed; e.g. 0.0 gives the error, 12.5 is shown. Double.compare treats
					// -0.0 as different from 0.0.
					if (Double.compare(finalPriceRaw, 0.00) == 0) {
						setFinalPriceErrorMsg();
					} else {
						setFinalPrice(finalPriceRaw);
					}
				} catch (Exception e) {
					// Reached when priceResponse or its price is null, for instance; the failure
					// is only logged and the confirmation screen is left as it was.
					Log.d("GaspolMobile", "Set final price failed");

				}
			}

			@Override
			protected void onException() {
				try {
					// Clearing the response keeps a later setFinalPrice() call from showing an
					// older price.
					resetPriceResponse(); // clear priceResponse
					setFinalPriceErrorMsg();
				} catch (Exception e) {
					Log.e("GaspolMobile", "undefined error", e);
				}

				try {
					// RequestException failures are logged with their status; any other exception
					// is logged generically.
					rethrowExceptions();
				} catch (RequestException e) {
					Log.e("GaspolMobile", String.format(
							"send PriceQueryPOST undefined error: %s",
							e.getStatus()), e);
				} catch (Exception e) {
					Log.e("GaspolMobile", "undefined error", e);
				}
			}

		};
		sendPriceQueryTask.execute();

	}

	/**
	 * Example: after a successful query priceResponse is set and the price is shown; if a null
	 * response was stored, only finalPriceLoaded is true and the error text appears; before any
	 * answer both are unset and the wait text appears.
	 */
	public synchronized void setFinalPrice() {
		if (priceResponse != null) {
			setFinalPrice(priceResponse.getPrice().doubleValue());
		} else if (finalPriceLoaded) {
			setFinalPriceErrorMsg();
		} else {
			setFinalPriceWaitMsg();
		}
	}

	/**
	 * Synchronized on the activity, like setFinalPrice(), so the background write and the
	 * UI-thread reads of priceResponse do not interleave.
	 */
	private synchronized void resetPriceResponse() {
		this.priceResponse = null;
	}

	private synchronized void setPriceResponse(PriceResponse priceResponse) {
		this.priceResponse = priceResponse;
	}

	/**
	 * True only once the confirmation fragment exists and reports a successful send.
	 */
	public boolean isOrderCompleted() {
		if (orderConfirmationFragment != null) {
			return orderConfirmationFragment.getSendSuccess();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance at menu items, such as the home button opening
		// the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after the activity state is restored so it matches the
		// drawer's open state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can update after a configuration change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Delegates to the contact fragment, which is created in onCreate.
	 */
	public String getSelectedAccount() {
		return contactFragment.getSelectedAccount();
	}

}
