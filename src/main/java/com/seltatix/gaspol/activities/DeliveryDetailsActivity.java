/*
 * Shows the details of one LPG delivery: products, ordered amount, payment term, address,
 * notification channels, conditions, status, block warning, the delivery date or weekly delivery
 * windows, and a tank fill gauge. onCreate binds the views and builds the toolbar and drawer, then
 * takes the delivery from the intent extra "delivery". If a "documentNo" extra is present, a
 * background task downloads deliveries and picks the matching one before fillForm runs; otherwise
 * fillForm runs at once. fillForm reads the shared delivery field together with the CacheAdapter
 * and NetworkControl singletons. The back key records RESULT_CANCELED, and onPause reports
 * RESULT_OK only when that did not happen.
 */
package com.seltatix.gaspol.activities;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.BlockDict;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.JSONEntities.WorkDay;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DeliveryDetailsActivity. Delivery information screen and tank content information
 *
 */
public class DeliveryDetailsActivity extends BaseActivity {


	/**
	 * Polish short weekday names, indexed by WorkDay weekday minus one, where weekday 1 is Monday
	 * and 7 is Sunday, matching the mapping in getTimestamps.
	 */
	private static final String WEEKDAYS[] = {"Pn", "Wt", "Śr", "Cz", "Pt", "Sb", "Nd"};
    //NavDrawer
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set by onKeyDown on the back key and read in onPause, so the RESULT_CANCELED set there is
	 * not overwritten with RESULT_OK.
	 */
	boolean resultSeted = false;

	/**
	 * The activity itself, kept for the async task's callbacks, which need a context for the
	 * progress dialog and the error dialog.
	 */
	private BaseActivity context;

	//butterknife binding
	@BindView(R.id.bruttoTextView) TextView bruttoTextView;
	@BindView(R.id.paymentTextView) TextView paymentTextView;
	@BindView(R.id.addressTextView) TextView addressTextView;
	@BindView(R.id.notifyTextView) TextView notifyTextView;
	@BindView(R.id.conditionsTextView) TextView conditionsTextView;
	@BindView(R.id.blockIdTextView) TextView blockIdTextView;
	@BindView(R.id.phoneNumberTextView) TextView phoneNumberTextView;
	@BindView(R.id.tankVisualizerView) View tankView;
	@BindView(R.id.warningLayout) LinearLayout warningLayout;
	@BindView(R.id.deliveryDateTextView) TextView deliveryDateTextView;
	@BindView(R.id.statusIdTextView) TextView statusIdTextView;
	@BindView(R.id.daysLinearLayout) LinearLayout daysLinearLayout;
	@BindView(R.id.productTextView) TextView productTextView;


	//init tank fill visualizer
	LinearLayout tankInfoLinearLayout;
	TextView tankTopLabel;
	LinearLayout tankVisualizerInitLinearLayout;
	FrameLayout tankWarn;
	View orderedFillPercentView;
	TextView tankFillLiter;
	TextView orderedPercentTextView;
	/**
	 * Comes from the intent extra, or is replaced on the background thread by downloadDelivery;
	 * fillForm needs it to be non-null.
	 */
	private Delivery delivery;

	NetworkControl networkControl;
	CacheAdapter cacheAdapter;

	private Resources rc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_details_activity);
        ButterKnife.bind(this);

        cacheAdapter = CacheAdapter.getInstance();
		networkControl = NetworkControl.getInstance();

        //TITLE bar
		String title = "CustomerName\nCustomerAccount";
		try{
			// Uses the custom name when it is non-empty, otherwise the customer name, with the
			// account number on a second line. Any exception, such as a cache failure, keeps the
			// placeholder title.
			title=cacheAdapter.getAccountInfo().getCustomName()!=null && cacheAdapter.getAccountInfo().getCustomName().length()>0 ? cacheAdapter.getAccountInfo().getCustomName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount() : cacheAdapter.getAccountInfo().getCustName() + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
		} catch (Exception e){
			//ignore
		}
		// The drawer fields are still null here; setupToolbar returns the toggle, layout and list
		// at positions 0, 1 and 2, which are stored below.
		List<Object> objects =  NavDrawerUtils.setupToolbar(this,title, mDrawerToggle, mDrawerLayout, mDrawerList, ProductType.LPG, cacheAdapter);
		mDrawerToggle = (ActionBarDrawerToggle) objects.get(0);
		mDrawerLayout = (DrawerLayout) objects.get(1);
		mDrawerList = (ListView) objects.get(2);
		NavDrawerUtils.setToolbarTitle(R.string.dashboardLPGActivityTitle, R.string.deliveryDetailsTitle, this);


		// These views sit inside the included tank visualizer layout, so they are looked up in
		// tankView instead of being bound by ButterKnife.
		tankVisualizerInitLinearLayout = (LinearLayout) tankView.findViewById(R.id.tankVisualizerInitLinearLayout);
		tankWarn = (FrameLayout) tankView.findViewById(R.id.tankWarn);

		tankInfoLinearLayout = (LinearLayout) tankView.findViewById(R.id.tankInfoLinearLayout);
		orderedFillPercentView = tankView.findViewById(R.id.orderedFillPercentView);
		tankTopLabel = (TextView) tankView.findViewById(R.id.tankTopLabel);
		orderedPercentTextView = (TextView) tankView.findViewById(R.id.orderedPercentTextView);
		tankFillLiter = (TextView) tankView.findViewById(R.id.tankFillLiter);



		// rc and context must be assigned before downloadDelivery starts, because the task's
		// callbacks use both.
		rc = getResources();

		context = this;


        delivery = (Delivery) getIntent().getSerializableExtra("delivery");
        // The loading labels stay visible until the task calls fillForm. The two extras are
        // removed from the intent, so later reads of it no longer see them.
        if (getIntent().hasExtra("documentNo")){
            downloadDelivery(getIntent().getStringExtra("documentNo"));
            getIntent().removeExtra("documentNo");
            getIntent().removeExtra("statementType");
            blockIdTextView.setText(R.string.loadingLabel);
			tankTopLabel.setText(R.string.loadingLabel);
        }
        else {
            fillForm();
        }

	}

	/**
	 * Fills every view from the delivery field and the cache. A CacheException in the final block
	 * stops the rest of the form and shows an error dialog, while earlier cache failures only fall
	 * back to raw values.
	 */
	private void fillForm(){
		List<GasItem> gasItems = new ArrayList<>();

		// Stays null if the cache throws; the product name and payment term steps then fall back.
		Dictionary dictionary = null;

		try {
			dictionary = cacheAdapter.getDictionary();
			// Gas items come from the logged-in account's cache when the delivery belongs to that
			// account, otherwise from the related account's cache.
			if (delivery.getCustAccount().equals(cacheAdapter.getAccountInfo().getCustAccount())) {
                gasItems = cacheAdapter.getGasItems(gasItems);
			} else {
				gasItems = cacheAdapter.getRelatedGasItems(gasItems, delivery.getCustAccount());
			}
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Error while getting dictionaries.", e);
		}

		List<DeliveryDocLine> deliveryDocLines = delivery.getDeliveryDocLines();

		StringBuilder productName = new StringBuilder();

		// Each line's name is the matching GasItem name if one exists, else the dictionary item
		// name, else an empty string. Names are joined with ", ", so a gas item "LPG" and a
		// dictionary-only item "Service" give "LPG, Service".
		for (DeliveryDocLine deliveryDocLine : deliveryDocLines) {
			String deliverName = "";
			try {
				deliverName = dictionary.getInvent(deliveryDocLine.getItemId()).getItemName();
			} catch (Exception error) {
				error.printStackTrace();
			}
			String name = null;

			for (GasItem product : gasItems) {
				if (product.getId().equals(deliveryDocLine.getItemId())) {
					name = product.getName();
					break;
				}
			}

			if (productName.length() > 0) {
				productName.append(", ");
			}
			if (name != null) {
				productName.append(name);
			} else {
				productName.append(deliverName);
			}
		}
		// When the joined text is empty, the layout's default text is kept.
		if (!productName.toString().equals("")) {
			productTextView.setText(productName.toString());
		}

		// The first line measured in liters ("l") drives the tank gauge.
		DeliveryDocLine deliveryLine = null;
		for(DeliveryDocLine deliveryLiter: deliveryDocLines){
			if(deliveryLiter.getUnitId().contentEquals("l")){
				deliveryLine = deliveryLiter;
				break;
			}
		}

		if(deliveryLine != null) {
			//in literCell - amount ordered
			bruttoTextView.setText(String.format("%.2f", deliveryLine.getAmountOrdered()));

			//hide tank init page
			tankVisualizerInitLinearLayout.setVisibility(View.GONE);
			tankInfoLinearLayout.setVisibility(View.VISIBLE);

			//set fill of tank view
			final int max_scale = (int)Math.round((deliveryLine.getTankFillPercent()+convertLitersToPercent(deliveryLine.getQtyJournal())) * (getResources().getDimensionPixelOffset(R.dimen.tank_small_content)/85.0));
			// applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so scale equals
			// max_scale.
			final int scale = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, max_scale, rc.getDisplayMetrics()));
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)orderedFillPercentView.getLayoutParams();
			layoutParams.height = scale;
			orderedFillPercentView.setLayoutParams(layoutParams);

			//set top label to "zamawiam do"

			tankTopLabel.setText("zamawiam do");
			// The label shows the same rounded sum as the gauge height, and the liter label shows
			// the integer part of the ordered quantity.
			orderedPercentTextView.setText(String.format("%d%%", (int)Math.round(deliveryLine.getTankFillPercent()+convertLitersToPercent(deliveryLine.getQtyJournal()))));
			tankFillLiter.setText(String.format("%d l", deliveryLine.getQtyJournal().intValue()));

			//panel warn
			tankWarn.setVisibility(View.GONE);

		}else{
			// With no liter line, the amount comes from the first document line, so the list must
			// not be empty; the whole tank gauge is hidden.
			bruttoTextView.setText(String.format("%.2f", deliveryDocLines.get(0).getAmountOrdered()));
			tankView.setVisibility(View.GONE);
		}

		if(dictionary!=null)
			paymentTextView.setText(dictionary.getPaymTerm(delivery.getPaymTermId()));
		else paymentTextView.setText(delivery.getPaymTermId());
		try {

			// The address comes from the related account whose number matches the delivery's
			// account, and a later match overwrites an earlier one. Any exception shows the
			// account number instead; with no match, the text is left unchanged.
			List<RelatedAccounts> accountsList = cacheAdapter.getRelatedAccounts();
			for (RelatedAccounts relAcc : accountsList
					) {
				if (relAcc.getAccounts().equals(delivery.getCustAccount())) {
					addressTextView.setText(relAcc.getAddress().toStringOneLine());
				}
			}
		}catch(Exception e){
			addressTextView.setText(delivery.getCustAccount());
		}

		StringBuilder notifyText = new StringBuilder();

		// Each flag counts only when it equals 1, and the channels appear in a fixed order, so all
		// three give "SMS, E-Mail, Telefon".
		if (delivery.getDlvNotifyBySMS() == 1){
			notifyText.append("SMS");
		}
		if (delivery.getDlvNotifyByEmail() == 1) {
			if (notifyText.length() >0) {
				notifyText.append(", ");
			}
			notifyText.append("E-Mail");
		}
		if (delivery.getDlvNotifyByPhone() == 1) {
			if (notifyText.length() >0) {
				notifyText.append(", ");
			}
			notifyText.append("Telefon");
		}
		notifyTextView.setText(notifyText.toString());
		conditionsTextView.setText(delivery.getDeliveryNotes());

		// A fixed date and time window are shown only for status 5 with a known date; for any
		// other status, the weekly days grid below is filled instead.
		if(delivery.getDeliveryDate()!=null && delivery.getStatusId()==5) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

			// The planned times are seconds. They are moved back 3600 s and turned into
			// milliseconds, then formatted in the device time zone. For example, 36000 becomes
			// 32400 s, which is 32,400,000 ms. The "From" time is printed before the "To" time.
			deliveryDateTextView.setText(dateFormat.format(delivery.getDeliveryDate())+"\n"+timeFormat.format((delivery.getPlannedDeliveryTimeFrom()-3600)*1000)+" - "+timeFormat.format((delivery.getPlannedDeliveryTimeTo()-3600)*1000));
		}
		try {
			// A block entry in the dictionary shows the warning with its description; no entry
			// hides the warning.
			statusIdTextView.setText(cacheAdapter.getDictionary().getDeliveryStatus(delivery.getStatusId()));
			BlockDict block = cacheAdapter.getDictionary().getBlock(delivery.getBlockId());
			if(block!=null){
				blockIdTextView.setText(block.getDescription());
				warningLayout.setVisibility(View.VISIBLE);
			}else{
				warningLayout.setVisibility(View.GONE);
			}

			phoneNumberTextView.setText(delivery.getPhoneNumber());
			if(delivery.getStatusId()!=5) {
				// The list holds at least two entries per weekday, rotated so that the weekday of
				// deliveryDateFrom comes first. Each step takes a pair: i and i+1 are the first
				// and second period of one day, and i/2+1 picks the row, so i=4 fills
				// "dateTextView3" and the other row 3 views, found by name.
				List<WorkDay> workDays = getWorkDaysOrderedByDate(fillWorkDays(delivery),delivery.getDeliveryDateFrom());
				for (int i = 0; i < workDays.size(); i += 2) {
					String idName = "dateTextView" + (i / 2 + 1);
					int resID = getResources().getIdentifier(idName, "id", getPackageName());
					TextView dataTextView = (TextView)daysLinearLayout.findViewById(resID);

					idName = "weekdayTextView" + (i / 2 + 1);
					resID = getResources().getIdentifier(idName, "id", getPackageName());
					TextView weekdayTextView = (TextView)daysLinearLayout.findViewById(resID);

					idName = "firstPerionTextView" + (i / 2 + 1);
					resID = getResources().getIdentifier(idName, "id", getPackageName());
					TextView firstPerionTextView = (TextView)daysLinearLayout.findViewById(resID);

					idName = "secondPerionTextView" + (i / 2 + 1);
					resID = getResources().getIdentifier(idName, "id", getPackageName());
					TextView secondPerionTextView = (TextView)daysLinearLayout.findViewById(resID);

					weekdayTextView.setText(WEEKDAYS[workDays.get(i).getWeekDay()-1]);
					SimpleDateFormat formater = new SimpleDateFormat("MM-dd");
					// Lists every date in the delivery range that falls on this weekday, one per
					// line as MM-dd, with the trailing newline removed. For example, a nine-day
					// range starting on a Monday lists two dates for Monday.
					List<Long> listDays = getTimestamps(delivery).get(workDays.get(i).getWeekDay());
					StringBuilder textTime = new StringBuilder();
					for( Long time : listDays){
						textTime.append(formater.format(time)).append("\n");
					}
					if(textTime.length()>0)
						textTime.deleteCharAt(textTime.length()-1);
					dataTextView.setText(textTime.toString());

					// An open first period shows its exact times, for example "8:00 -16:00". The
					// second period is shown only if it is also open, and a blocked first period
					// shows "-" and hides the second.
					if(!workDays.get(i).getBlocked()){
						textTime.delete(0, textTime.length());
						firstPerionTextView.setText(textTime.append(getTime((workDays.get(i).getFromTime()))).append(" -").append(getTime((workDays.get(i).getToTime()))).toString());
						if(!workDays.get(i+1).getBlocked()){
							textTime.delete(0, textTime.length());
							secondPerionTextView.setText(textTime.append(getTime((workDays.get(i+1).getFromTime()))).append(" -").append(getTime((workDays.get(i+1).getToTime()))).toString());

							secondPerionTextView.setVisibility(View.VISIBLE);
						} else
							secondPerionTextView.setVisibility(View.GONE);
					} else {
						firstPerionTextView.setText("-");
						secondPerionTextView.setVisibility(View.GONE);
					}

				}
			} else {
				// INVISIBLE hides the grid but keeps its space in the layout.
				daysLinearLayout.setVisibility(View.INVISIBLE);
			}

		} catch (CacheException cache) {
			Log.e("GaspolMobile", "DeliveryDetails init failed because CacheException", cache);
			CustomDialogFragment.showSimpleInfoDialog(this,R.string.screenInitErrorTitle, R.string.screenInitErrorMsg, R.string.screenInitErrorButtonLabel);
		}
	}

    /**
     * Returns liters as a rounded percent of the account's tank capacity; 540 l of 2700 l gives
     * 20. If the capacity can't be read it stays 0, so the division yields infinity (or NaN for 0
     * l), which Math.round and the int cast turn into -1 (or 0).
     */
    private int convertLitersToPercent(double liters){
        double allLiters = 0;
        try {
            allLiters = cacheAdapter.getAccountInfo().getTankLiterCapacity();
        } catch (CacheException e) {
            Log.e("GaspolMobile", "Error while getting account tank liter capacity.", e);
        }
        return (int)Math.round(liters/allLiters*100);
    }

    //download deliveries and pick the one with the given document number
	private void downloadDelivery(final String documentNo) {
        new BestAsyncTask() {
            ProgressDialog progressDialog;



			@Override
            protected void onBackground() throws Exception {
                // The empty list is passed to syncCurrentSelectedDeliveries and then scanned for
                // the first delivery whose route id equals documentNo, ignoring case. With no
                // match, delivery keeps its earlier value, and product types are then downloaded
                // for that delivery's account.
                List<Delivery> deliveries = new ArrayList<>();
                try {
                    networkControl.downloadDeliveries();
					cacheAdapter.syncCurrentSelectedDeliveries(deliveries);

					for (Delivery del: deliveries) {
                        if (del.getRouteId().equalsIgnoreCase(documentNo)){
                            delivery = del;
                            break;
                        }
                    }
					networkControl.downloadProductTypes(delivery.getCustAccount());
                } catch (RequestException e) {
                    e.printStackTrace();
                    // Each exception is logged and rethrown so the task fails and its exception
                    // handler runs instead of fillForm.
                    throw e;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    throw e;
                } catch (CacheException e) {
                    e.printStackTrace();
                    throw e;
                }

            }

            @Override
            protected void onPreGuiThread() {
                // Indeterminate dialog shown before the background work; it is dismissed both
                // after success and after a failure.
                progressDialog = ProgressDialog.show(context, "", rc.getString(R.string.orderScreenDataDownloadProgressMsg), true);
            }

            @Override
            protected void onPostGuiThread() {
                fillForm();
                progressDialog.dismiss();
            }

            @Override
            protected void onException() {
                // A failed download shows the error instead of filling the form.
                progressDialog.dismiss();
                try {
                    rethrowExceptions();
                } catch (Exception e) {
                    Log.e("GaspolMobile", "Error while downloading invoice.", e);
                    // The message names the document number that was not found.
                    String msg = rc.getString(R.string.noDocumentFound, documentNo);
                    CustomDialogFragment.showSimpleInfoDialog(context, R.string.basicErrorDialogTitle, msg, R.string.basicErrorDialogButtonLabel);
                }
            }
        }.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		// Unless the back key already set RESULT_CANCELED, report RESULT_OK
		if (resultSeted == false) {
			if (getParent() == null) {
				setResult(RESULT_OK);
			} else {
				// When the activity is embedded in a parent, the result is set on the parent
				// instead.
				getParent().setResult(RESULT_OK);
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String getTime(int time,boolean from1) {
		/*
		 * Rounds to the delivery slots 05:00, 08:00, 11:00, 14:00, 17:00, 20:00, 22:00:
		 * from1 - down to the slot start (from 20:00 the full hour is kept),
		 * otherwise up to the slot end.
		 * Before 05:00 => 05:00, from 22:00 => 22:00
		 */
		int minutes = time/60;
		int hour = minutes/60;
		int possibleTime[] ={300,480,660,840,1020,1200,1320};
		if(hour<5)
			return computeTimeString(5, 0);
		else if(hour>=22)
			return computeTimeString(22,0);

		// For 09:30 (34200 s, 570 min), from1 stops at 660 and returns the previous slot, "8:00";
		// otherwise the first slot at or after 570 gives "11:00". For 21:30, from1 gives "21:00"
		// and the other branch gives "22:00".
		if (from1) {
			for(int i =1;i<possibleTime.length-1;i++){
				if(minutes<possibleTime[i]) {
					hour = possibleTime[i-1]/60;
					break;
				}
			}
		} else {
			for(int i =1;i<possibleTime.length;i++){
				if(minutes<=possibleTime[i]) {
					hour = possibleTime[i]/60;
					break;
				}
			}
		}
		return computeTimeString(hour, 0);
	}

	/**
	 * The hour is not zero-padded and the minute is padded to two digits, so (8, 5) gives "8:05"
	 * and (14, 0) gives "14:00".
	 */
	private String computeTimeString(int hour, int minute) {
		String min;
		if (minute != 0) {
			min = (minute < 10 ? "0" : "") + Integer.toString(minute);
		} else {
			min = "00";
		}
		return Integer.toString(hour) + ":" + min;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first; other items go to the base activity.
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
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Marks the cancel so that the following onPause keeps it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			resultSeted = true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Converts seconds from midnight to hours and minutes without wrapping, so 30600 gives "8:30"
	 * and 90000 gives "25:00".
	 */
	private String getTime(int time) {
		int minutes = time/60;
		int hour = minutes/60;
		minutes = minutes % 60;
		return computeTimeString(hour, minutes);
	}

	/**
	 * Entries whose weekday is on or after the weekday of dateFrom come first, in their original
	 * order, followed by the earlier days. For a Wednesday start (3), days 3 to 7 come first and
	 * then 1 and 2, and each day's pair stays adjacent.
	 */
	private List<WorkDay> getWorkDaysOrderedByDate(List<WorkDay> workDays, Date dateFrom){
		Calendar cl = Calendar.getInstance();
		/*Monday ->
		 * 2 Tuesday
		 * 3 Wednesday
		 * 4 Thursday
		 * 5 Friday
		 * 6 Saturday
		 * 7 Sunday
		 * 1 Monday */
		cl.setTime(dateFrom);
		int week = cl.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0)
			week = 7;
		List<WorkDay> sorted = new ArrayList<>();
		List<WorkDay> toSorting = new ArrayList<>();
		for (int i = 0; i < workDays.size(); i++) {
			WorkDay day = workDays.get(i);
			if (day.getWeekDay() < week) {
				toSorting.add(day);
			} else {
				sorted.add(day);
			}

		}
		sorted.addAll(toSorting);
		return sorted;
	}

	/**
	 * Groups the delivery's work days by weekday 1 to 7, pads each group to two entries with
	 * blocked WorkDays timed 0, and flattens them in weekday order. A Monday with one period gains
	 * one blocked entry, and a day with none gets two.
	 */
	private List<WorkDay> fillWorkDays(Delivery delivery){

		Map<Short, List<WorkDay>> map = new ArrayMap<>();

		for(short id = 1; id<=7; id++)
			map.put(id, new ArrayList<WorkDay>());

		for(WorkDay workDay: delivery.getWorkDays())
			map.get(workDay.getWeekDay()).add(workDay);

		for(short id = 1; id<=7; id++){
			List<WorkDay> list = map.get(id);
			for(int i = list.size(); i<2; i++)
				list.add(new WorkDay(id, true, 0, 0));
		}
		List<WorkDay> result = new ArrayList<>();
		for(short id = 1; id<=7; id++){
			result.addAll(map.get(id));
		}
		return result;
	}

	/**
	 * Adds one timestamp per calendar day from deliveryDateFrom up to deliveryDateTo, stepping by
	 * one day from the start's time of day. A day is included only while it is not after the end,
	 * and an end before the start gives empty lists. The formula maps Calendar's Sunday (1) to 7,
	 * Monday (2) to 1 and Saturday (7) to 6.
	 */
	private Map<Short, List<Long>> getTimestamps(Delivery delivery){

		Map<Short, List<Long>> map = new ArrayMap<>();

		for(short id = 1; id<=7; id++)
			map.put(id, new ArrayList<Long>());

		Calendar from = Calendar.getInstance();
		from.setTime(delivery.getDeliveryDateFrom());
		Calendar to = Calendar.getInstance();
		to.setTime(delivery.getDeliveryDateTo());


		while (!from.after(to)) {
			final int actualDay = from.get(Calendar.DAY_OF_WEEK);
			short day = (short) (((actualDay+5)%7)+1);
			map.get(day).add(from.getTimeInMillis());
			from.add(Calendar.DATE, 1);
		}
		return map;
	}

	/**
	 * Returns the full Polish weekday name for 1 to 7 and "Błąd" for any other value.
	 */
	private String getDay(int day){
		switch (day-1){
		case 0: return "Poniedziałek";
		case 1: return "Wtorek";
		case 2: return "Środa";
		case 3: return "Czwartek";
		case 4: return "Piątek";
		case 5: return "Sobota";
		case 6: return "Niedziela";
		default: return "Błąd";
		}
	}

}
