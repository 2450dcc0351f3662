/*
 * Builds the order-amount step of a gas-order flow: the user picks a gas product and a payment
 * term, then drags a vertical seek bar to choose how far above the current tank level to fill.
 * setData must run before the view is created, because onViewCreated reads the product and account
 * to build a TankVisualController. Once the visualizer reports the current fill percent, the
 * fragment creates an OrderCalculator from the selected price item and its discounts. After that,
 * each seek-bar move updates the price and litre labels. The host then checks the is... methods
 * before calling goToNextStep, which writes the chosen values into the POST and order objects.
 */
package com.seltatix.gaspol.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.DeliveryDocLine;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.DiscountItem;
import com.seltatix.gaspol.JSONEntities.InventDict;
import com.seltatix.gaspol.JSONEntities.PriceItem;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.OrderCalculator;
import com.seltatix.gaspol.OrderData;
import com.seltatix.gaspol.OrderVariant;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.activities.BaseActivity;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.view.TankVisualController;
import com.seltatix.gaspol.view.VerticalSeekBar;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmountFrag extends Fragment{
	
	
	@BindView(R.id.gasCashAmountTextView)
	TextView gasCashAmountTextView;
	@BindView(R.id.gasCashAmountRestTextView)
	TextView gasCashAmountRestTextView;
	@BindView(R.id.orderAmountTextView)
	TextView orderAmountTextView;
	@BindView(R.id.currentPercentTextView)
	TextView currentPercentTextView;
	@BindView(R.id.seekBar1)
	VerticalSeekBar verticalSeekBar;
	@BindView(R.id.maxVSBValue)
	TextView maxVSBValue;
	@BindView(R.id.minVSBValue)
	TextView minVSBValue;
	@BindView(R.id.changeButton)
	Button changeButton;
	@BindView(R.id.paymTermIdSpinnerButton)
	View paymTermIdSpinnerButton;
	@BindView(R.id.productSpinnerButton)
	View productSpinnerButton;
	@BindView(R.id.scrollView1)
	ScrollView scrollView;
	
	/**
	 * Holds the shared cache singleton, taken in onViewCreated and used to read the dictionary.
	 */
	CacheAdapter cacheAdapter;
	
	
	// Data for Tank Top Label value
	double fillMaxPct = 0, tankLiterCapacity = 0;

	private TankVisualController tankVisualizer;
	/**
	 * Tells the first current-percent callback, which builds the calculator, apart from later
	 * ones, which only recompute against the existing calculator.
	 */
	protected boolean afterTankVisualizerCreate; // this is set true for the first
												// time when Current Percent
												// snapped...


	// AccountInfo object for some base data
	AccountInfo accountInfo = null;

	/**
	 * Stays null if the cache read fails, which empties the price list and sends onViewCreated to
	 * its error branch.
	 */
	Dictionary dict = null;
	Product product = null;
	// here should be current Fill Percent data:
	int currentFillPercent = 0;
	
	// Selected elements
	private PriceItem selectedPriceItem;
	
	/**
	 * Null until the first current-percent callback finds a selected price item; methods that
	 * dereference it need that callback to have run.
	 */
	private OrderCalculator orderCalculator;

	private Dialog dialog;

	/**
	 * Only PERCENT_FILL is ever assigned here, in the first snap callback, and goToNextStep
	 * switches on it, so it must be set before that call.
	 */
	private OrderVariant orderVariant;

	/**
	 * Maps payment-term id to caption; it is filled only in the branch where enabled turns false,
	 * and the caption lookups below depend on it.
	 */
	HashMap<String, String> paymTerm;
	
	/**
	 * Starts true and is cleared in onViewCreated when no visualizer with a known current percent
	 * exists; the snap callback sets it back to true.
	 */
	private boolean enabled = true;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.amount_frag_layout, container, false);
		
		ButterKnife.bind(this, view);
		return view;
	}

	
	/**
	 * Stores the inputs read by onViewCreated; without a product the screen shows an error dialog,
	 * and a non-null product needs a non-null accountInfo.
	 */
	public void setData(Product product, AccountInfo accountInfo) {
		this.product = product;
		this.accountInfo = accountInfo;

	}
	
	public boolean isViewEnabled() {
		return enabled;
	}
	
	/**
	 * value is the seek-bar progress, i.e. percent above the current level: with current fill 30
	 * and progress 50, the order percent becomes 80. The zloty amount goes into two labels, one
	 * from getIntFromDouble and one with a comma before getDecimalFromDouble(…, 2). Needs
	 * orderCalculator and tankVisualizer to exist.
	 */
	public void tankVisualSetPercent(int value) {
		orderCalculator.setOrderPercent(value + orderCalculator.getCurrentFillPercent());
		gasCashAmountTextView.setText(Utils.getIntFromDouble(orderCalculator.getOrderAmountInZlotys()));
		gasCashAmountRestTextView.setText("," + Utils.getDecimalFromDouble(orderCalculator.getOrderAmountInZlotys(), 2));
		tankVisualizer.setTopLabel(this.getResources().getString(R.string.tankOrderedMsg));
		tankVisualizer.setOrderedFillPercentAndRefresh(orderCalculator.getOrderPercent());
		// Shows the litres computed by the visualizer from the ordered percent just set on it.
		orderAmountTextView.setText(tankVisualizer.getOrderLiters() + " ");
	}
	
	/**
	 * Keeps only the product's prices whose dictionary entry has toOrder == 1; prices with no
	 * entry are dropped. Returns an empty list when product, dict or its inventory is null. The
	 * list is rebuilt each call, so positions stay stable only while product and dict are
	 * unchanged.
	 */
	private List<PriceItem> getPriceItemsList() {
		List<PriceItem> priceItems = new ArrayList<PriceItem>();
		if (product != null && dict != null && dict.getInvent() != null) {
			for (PriceItem priceItem : product.getPrices()) {
				InventDict inv = dict.getInvent(priceItem.getItemId());
				if (inv != null) {
					if (inv.getToOrder() == 1)
						priceItems.add(priceItem);
				}
			}
		}
		return priceItems;
	}
	
	private List<String> createPriceItemNames() {
		List<String> items = new ArrayList<String>();
		List<PriceItem> priceItems = getPriceItemsList();
		for (PriceItem priceItem : priceItems) {
			items.add(priceItem.getItemName());
		}
		return items;
	}
	
	/**
	 * Only the seek bar is toggled; the pickers stay clickable.
	 */
	private void setEnabledAll(boolean value) {
		verticalSeekBar.setEnabled(value);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		NavDrawerUtils.setToolbarTitle(com.seltatix.gaspol
				.R.string.dashboardLPGActivityTitle,
				com.seltatix.gaspol.R.string.order2Title, (BaseActivity)getActivity());

		cacheAdapter = CacheAdapter.getInstance();

		gasCashAmountTextView.setText("-");
		gasCashAmountRestTextView.setText("");
		currentPercentTextView.setText("-");
		minVSBValue.setText("- %");
		maxVSBValue.setText("- %");

		// Looks up the scroll view and seek bar again, replacing the ButterKnife-bound references
		// with these results.
		scrollView = (ScrollView)view.findViewById(R.id.scrollView1);
		verticalSeekBar = (VerticalSeekBar)view.findViewById(R.id.seekBar1);

		
		// A failed dictionary read leaves dict null, so getPriceItemsList returns empty and the
		// error branch below runs after this dialog.
		try {
			dict = cacheAdapter.getDictionary();
		} catch (CacheException e1) {
			Log.e("GaspolMobile", "AmountFragment init failed because CacheException", e1);
			CustomDialogFragment.showSimpleInfoDialog(getActivity(), R.string.screenInitErrorTitle, R.string.screenInitErrorMsg,
					R.string.screenInitErrorButtonLabel);
		}
		
		// Runs the normal setup only when a product exists and at least one of its prices is
		// orderable.
		if (product != null && getPriceItemsList().size() != 0) {
	
			if (verticalSeekBar != null) {
				// Returns true for every event, so the listener consumes all touches. For down,
				// move and up it stops the scroll view from taking the gesture, passes the event
				// to the seek bar by hand, and then pushes the new progress into the labels.
				verticalSeekBar.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_MOVE:
							scrollView.requestDisallowInterceptTouchEvent(true);
							verticalSeekBar.onTouchEvent(event);
							if (tankVisualizer != null) {
									tankVisualSetPercent(verticalSeekBar.getProgress());
								}
	
							break;
						}
						return true;
					}
				});
			} else
				Log.d("GaspolMobile", "VSB null... :(");
	
			// enabled stays true only if a visualizer already exists and knows the current
			// percent; on a first creation it is null, so enabled becomes false.
			if (tankVisualizer != null) {
				tankVisualizer.refresh();
				tankVisualizer.setTopLabel(this.getResources().getString(R.string.tankOrderedMsg));
				
				if (!tankVisualizer.isCurrentPercentSet()) {
					enabled = false;
				}
			}
			else {
				enabled = false;
			}
			
			// Sets up both pickers and disables the seek bar until the visualizer reports the
			// current fill percent.
			if (!enabled) {
				paymTerm = dict
						.getSelectablePaymTerm();
				((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectTitleTextView)).setText("Sposób płatności");
				ArrayList<String> paymTermPickList = new ArrayList<String>(
						paymTerm.values());
				((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectedItemTextView)).setText("wybierz");
				// The dialog reference is stored in a field so the item listener can dismiss it; a
				// pick only changes the caption, which isGoodPaymTermSelected and goToNextStep
				// later map back to an id.
				paymTermIdSpinnerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> paymTermPickList = new ArrayList<String>(
								paymTerm.values());
						dialog = CustomDialogFragment.setListDialog(
								getActivity(), paymTermPickList,
								new AdapterView.OnItemClickListener() {
	
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectedItemTextView))
												.setText(((TextView) view.findViewById(R.id.pickValue)).getText());
										dialog.dismiss();
									}
	
								}, "Wybierz sposób płatności");
					}
				});
	
				((TextView) productSpinnerButton.findViewById(R.id.selectTitleTextView)).setText("Wybierz rodzaj gazu");
				final TextView selectedProductTextView = ((TextView) productSpinnerButton
						.findViewById(R.id.selectedItemTextView));
				// Preselects the first orderable price; the list is non-empty because of the check
				// above.
				selectedPriceItem = getPriceItemsList().get(0); // Default selected
				selectedProductTextView.setText(selectedPriceItem
						.getItemName());
				// The list position is cross-checked by name against a fresh price list. On a
				// mismatch the list is searched by name, keeping the last match. If nothing
				// matches, the previous selection stays. The price per litre changes only when a
				// calculator already exists.
				productSpinnerButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog = CustomDialogFragment
								.setListDialog(
										getActivity(),
										createPriceItemNames(),
										new AdapterView.OnItemClickListener() {
	
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												TextView txtOption = (TextView) productSpinnerButton
														.findViewById(R.id.selectedItemTextView);
	
												TextView pickItem = (TextView) view
														.findViewById(R.id.pickValue);
	
												PriceItem priceItem = getPriceItemsList().get(position);
												if (priceItem.getItemName().equals(
														pickItem.getText().toString())) {
													selectedPriceItem = priceItem;
												} else {
	
													Log.d("GaspolMobile",
															"Names don't cover. I'm searching for it");
													// search for proper one
													PriceItem properPriceItem = null;
													for (PriceItem pi : getPriceItemsList())
														if (pi.getItemName().equals(
																pickItem.getText()
																		.toString()))
															properPriceItem = pi;
													if (properPriceItem != null)
														selectedPriceItem = properPriceItem;
													else
														Log.d("GaspolMobile",
																"Can't find PriceItem. Not changing");
	
												}
	
												txtOption.setText(selectedPriceItem.getItemName());
												
												if (orderCalculator != null)
													orderCalculator.setPricePerLiter(selectedPriceItem
														.getPriceNet());
	
												dialog.dismiss();
											}
	
										}, "Wybierz rodzaj gazu");
					}
				});
	
				setEnabledAll(false);
			}
	
			// Example: a fraction of 0.85 gives fillMaxPct 85.
			fillMaxPct = accountInfo.getFillMaxPct() * 100;

			orderAmountTextView.setText("-");
			tankLiterCapacity = accountInfo.getTankLiterCapacity();
	
			if (tankVisualizer == null) {
				afterTankVisualizerCreate = true;
				tankVisualizer = new TankVisualController(getActivity(), tankLiterCapacity,
						fillMaxPct);
				// Snapped On -> Now enabling for user
				tankVisualizer.setOnCurrentFillPercentSetAction(new Runnable() {
	
					@Override
					public void run() {
						currentFillPercent = tankVisualizer
								.getCurrentFillPercent();
						currentPercentTextView.setText((String
								.format("%d", currentFillPercent)));
						enabled = true;
						verticalSeekBar.setMax((int) fillMaxPct
								- currentFillPercent);
	
						// First report: the calculator is built from the selected price, and the
						// seek bar is disabled instead if no price is selected.
						if (afterTankVisualizerCreate) {
							afterTankVisualizerCreate = false;
							setEnabledAll(true);
							if (selectedPriceItem != null) {
	
								double discNetDiscountValue = 0, discQtyDiscountLeft = 0, discAmountDiscountLeft = 0;
								// Reads one value per discount type by substring match on its type
								// name; if several items share a type, the last one wins, and
								// missing types stay 0.
								for (int i = 0; i < selectedPriceItem
										.getDiscountItems().size(); i++) {
									DiscountItem discountItem = selectedPriceItem
											.getDiscountItems().get(i);
									if (discountItem.getDiscType() != null) {
										String discType = discountItem
												.getDiscType();
										if (discType.contains("RABAT_KWOTOWY"))
											discNetDiscountValue = discountItem
													.getNetDisc();
										else if (discType
												.contains("RABAT_ILOSCIOWY"))
											discQtyDiscountLeft = discountItem
													.getDiscQtyPoolLeft();
										else if (discType
												.contains("RABAT_FUNKCJONALNY"))
											discAmountDiscountLeft = discountItem
													.getDiscAmountPoolLeft();
	
									}
	
								}
								orderCalculator = new OrderCalculator(
										tankLiterCapacity,
										selectedPriceItem.getPriceNet(),
										fillMaxPct,
										selectedPriceItem.getPriceDiscNet(),
										discNetDiscountValue,
										discQtyDiscountLeft,
										discAmountDiscountLeft,
										dict.getInvent(
												selectedPriceItem
														.getItemId())
												.getTaxItem());
								orderCalculator.setCurrentFillPercent(currentFillPercent);
								orderVariant = OrderVariant.PERCENT_FILL;
	
								minVSBValue.setText(String.format("%d %%",
										orderCalculator
												.getCurrentFillPercent()));
								maxVSBValue.setText(String.format("%d %%",
										orderCalculator
												.getMaxOrderPercent()));
								// Starts the bar at its top, so by default the order fills the
								// tank to the maximum: with max 85 and current 30, progress is 55.
								verticalSeekBar
										.setProgress(orderCalculator
												.getMaxOrderPercent()
												- orderCalculator
														.getCurrentFillPercent());
								tankVisualSetPercent(orderCalculator
										.getMaxOrderPercent()
										- orderCalculator
												.getCurrentFillPercent());
							} else 
								verticalSeekBar.setEnabled(false);
						} else {
							
							orderCalculator.setCurrentFillPercent(currentFillPercent);
							tankVisualizer
									.setOrderedFillPercentAndRefresh(orderCalculator
											.getOrderPercent());
							minVSBValue.setText(String.format("%d %%",
									orderCalculator.getCurrentFillPercent()));
							maxVSBValue.setText(String.format("%d %%",
									orderCalculator.getMaxOrderPercent()));
							verticalSeekBar
									.setProgress(orderCalculator
											.getMaxOrderPercent()
											- orderCalculator
													.getCurrentFillPercent());
							tankVisualSetPercent(orderCalculator
									.getMaxOrderPercent()
									- orderCalculator.getCurrentFillPercent());
						}
	
					}
	
				});
	
				// Posted so the click runs after the current message, once the view has been laid
				// out.
				changeButton.post(new Runnable() {
					public void run() {
						changeButton.performClick();
					}
				});
	
				// Shows a dialog with a WebView holding a bundled HTML tip page, with JavaScript
				// on. Closing the dialog posts the same change-button click as on creation.
				tankVisualizer.setOnReadingTipAction(new Runnable() {
	
					@Override
					public void run() {
						AlertDialog.Builder tipBuilder = new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						WebView wv = new WebView(getActivity());
						wv.setHorizontalScrollBarEnabled(false);
						wv.setVerticalScrollBarEnabled(false);
						wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						wv.getSettings().setJavaScriptEnabled(true);
						wv.setWebViewClient(new WebViewClient() {
							@Override
							public void onReceivedSslError(WebView view,
									final SslErrorHandler handler, SslError error) {
								final AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								String message = "SSL Certificate error.";
	
								switch (error.getPrimaryError()) {
								case SslError.SSL_UNTRUSTED:
									message = "The certificate authority is not trusted.";
									break;
								case SslError.SSL_EXPIRED:
									message = "The certificate has expired.";
									break;
								case SslError.SSL_IDMISMATCH:
									message = "The certificate Hostname mismatch.";
									break;
								case SslError.SSL_NOTYETVALID:
									message = "The certificate is not yet valid.";
									break;
								}
								message += " Do you want to continue anyway?";
								builder.setTitle("SSL Certificate Error");
								builder.setMessage(message);
								builder.setPositiveButton("continue",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												handler.cancel();
											}
										});
								builder.setNegativeButton("cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												handler.cancel();
											}
										});
								final AlertDialog dialog = builder.create();
								dialog.show();
							}
	
						});
						wv.loadUrl("file:///android_asset/readingTipContent.html");
	
						tipBuilder
								.setView(wv)
								.setCancelable(true)
								.setPositiveButton("Zamknij",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();
												changeButton.post(new Runnable() {
													public void run() {
														changeButton
																.performClick();
													}
												});
											}
										});
						final AlertDialog tipDialog = tipBuilder.create();
						tipDialog.show();
						
						// findViewById can return null here, so the resulting exception is caught
						// and logged instead of crashing the tip dialog.
						try {
							View button = (View) tipDialog.findViewById(android.R.id.button1).getParent();
							button.setBackgroundResource(R.color.white);
						} catch (Exception x) {
							Log.d("GaspolMobile", "Something gone wrong...", x);
						}
					}
	
				});
			}
		} else {
			// No orderable product: a dialog that cannot be cancelled finishes the activity when
			// its button is pressed, and the labels are set to placeholders.
			AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
			builderInner.setTitle(R.string.basicErrorDialogTitle);
			builderInner.setMessage(R.string.basicErrorDialogNoProductMsg);
			builderInner.setPositiveButton(R.string.basicErrorDialogButtonLabel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getActivity().finish();
						}
					});
			builderInner.setCancelable(false);
			builderInner.create().show();
	
			gasCashAmountTextView.setText("-");
			gasCashAmountRestTextView.setText("");
			((TextView) productSpinnerButton
					.findViewById(R.id.selectedItemTextView)).setText("-");
			view.findViewById(R.id.tankInfoLinearLayout).setVisibility(View.INVISIBLE);

			((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectTitleTextView)).setText("Sposób płatności");
			((TextView) paymTermIdSpinnerButton
					.findViewById(R.id.selectedItemTextView)).setText("-");
		}
	}

	public boolean isProductSelected() {
		return selectedPriceItem != null;
	}
	
	/**
	 * Requires a built calculator; the threshold is 100 litres inclusive, so 99.9 fails and 100
	 * passes.
	 */
	public boolean isGoodLitersAmountSet() {
		return (orderCalculator.getOrderAmountInLiter() >= 100) ? true
				: false;
	}

	/**
	 * Matches the shown caption against the payment-term values. The initial "wybierz" caption
	 * does not count as a selection unless some term has exactly that caption. Needs paymTerm,
	 * which is filled only in the picker setup branch.
	 */
	public boolean isGoodPaymTermSelected() {
		boolean found = false;
		String selectedPaymTermCaption = ((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectedItemTextView)).getText().toString();

		for (Map.Entry<String, String> pickPaymentItem : paymTerm.entrySet()) {
			if (pickPaymentItem.getValue().equals(selectedPaymTermCaption)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Needs a selected price item, a calculator, the visualizer and orderVariant, all of which
	 * exist only after the first current-percent callback.
	 */
	public void goToNextStep(DeliveryPOST postData, OrderData orderData) {
		// Fill data to pass
		String paymTermId = "";
		String selectedPaymTermCaption = ((TextView) paymTermIdSpinnerButton.findViewById(R.id.selectedItemTextView)).getText().toString();

		// Captions are matched by value; if none matches, paymTermId stays empty and the final
		// setPaymTermId overwrites the POST with an empty string.
		for (Map.Entry<String, String> pickPaymentItem : paymTerm.entrySet()) {
			if (pickPaymentItem.getValue().equals(selectedPaymTermCaption)) {
				paymTermId = pickPaymentItem.getKey();
				postData.setPaymTermId(pickPaymentItem.getKey());
				break;
			}
		}
		
		ArrayList<DeliveryDocLine> deliveryDocLines = new ArrayList<DeliveryDocLine>();
		
		String itemId = selectedPriceItem.getItemId();
		String unitId = selectedPriceItem.getUnitId();
		double price = selectedPriceItem.getPriceDiscGross();
		// Stored as a double and passed to the line as its fill percent.
		double fillPercent = tankVisualizer.getCurrentFillPercent();

		double amountInZloty = orderCalculator.getOrderAmountInZlotys();
		double amountInLiter = orderCalculator.getOrderAmountInLiter();
		int amountInPercent = orderCalculator.getOrderPercent();
		
		// set orderData data:
		orderData.setAmountInLiters(amountInLiter);
		orderData.setAmountInPercent(amountInPercent);
		orderData.setAmountInZlotys(amountInZloty);
		
		double qty;
		
		// The line quantity is chosen by variant: with PERCENT_FILL and an order percent of 80,
		// qty is 80.0.
		switch (orderVariant) {
		case PERCENT_FILL:
			qty = amountInPercent;
			break;
		case AMOUNT_IN_PLN:
			qty = amountInZloty;
			break;
		case QUANTITY_IN_LITERS:
			qty = amountInLiter;
			break;
		default:
			qty = 0;
		}
		
		// The variant is sent as its enum ordinal, so reordering the OrderVariant constants
		// changes the transmitted code.
		DeliveryDocLine line = new DeliveryDocLine(itemId, 0.0, unitId, price, fillPercent, qty, 
				orderVariant.ordinal()); 
		
		deliveryDocLines.add(line);
		// Sends exactly one line, replacing any lines already set on postData.
		postData.setDeliveryDocLines(deliveryDocLines);
		postData.setPaymTermId(paymTermId);
	}
	
	public Product getProduct() {
		return product;
	}

}
