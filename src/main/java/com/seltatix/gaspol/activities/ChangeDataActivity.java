/*
 * Shows the customer's cached account data and lets the user edit it in three collapsible sections
 * (contact data, correspondence address, password) and rename related accounts, which are listed
 * per product (LPG, EE, GZ). onCreate reads the account, the state/county dictionary and the
 * related accounts from CacheAdapter, fills the views, and wires the click handlers. Each edit
 * goes through a validator that builds an AccountInfoPOST and hands it to sendDataChange, or, for
 * account names, through changeAccountName; both post via NetworkControl inside a BestAsyncTask.
 * After a successful post they update the in-memory AccountInfo and cache. The country, state and
 * county pickers form a chain that shares selectedCountry, selectedState and selectedCounty, so
 * picking an earlier level resets the later ones.
 */
package com.seltatix.gaspol.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatix.gaspol.ApkConfig;
import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.AccountInfoPOST;
import com.seltatix.gaspol.JSONEntities.Address;
import com.seltatix.gaspol.JSONEntities.CountyDict;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.Validator;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.navDrawer.NavDrawerUtils;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.services.CommonUtils;
import com.seltatix.gaspol.view.Filter;
import com.seltatix.gaspol.view.ProductType;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class ChangeDataActivity extends BaseActivity {

	PrefsAdapter prefsAdapter;
	CacheAdapter cacheAdapter;
	NetworkControl networkControl;
	/**
	 * State and county dictionary from the cache, loaded once in onCreate and read by all three
	 * pickers; it stays null if the cache read throws.
	 */
	private Dictionary dict;
	/**
	 * Account record loaded in onCreate; validators copy its unchanged fields into each POST, and
	 * successful sends write new values back into this same object.
	 */
	AccountInfo accountInfo;

	/**
	 * Section headers, index-aligned with hideableViews: a click on header i expands or collapses
	 * body i, and toggle derives the arrow image id from i.
	 */
	private List<View> clickableViews;
	private List<View> hideableViews;
	
	/**
	 * Single slot for whichever list picker is open; every picker overwrites it and its item
	 * handler dismisses it.
	 */
	private Dialog dialog;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	
	/**
	 * A null value means the home country ("Polska" in the picker) is chosen, and
	 * selectedState/selectedCounty then hold real dictionary entries. A non-null value is a
	 * foreign dictionary entry whose stateId and countyId serve as its state and county, with the
	 * other two selections kept null.
	 */
	private Map.Entry<String,CountyDict> selectedCountry;
	private Map.Entry<String,String> selectedState;
	private Map.Entry<String,CountyDict> selectedCounty;
	/**
	 * Chosen from the screen density in onCreate; a density that matches none of the listed
	 * buckets leaves it at 0.
	 */
	private int pickerTextSize;

	/**
	 * Each *Clickable header is paired with the *Hideable body of the same section through the two
	 * lists built in onCreate.
	 */
	@BindView(R.id.contactDataClickable) View contactDataClickable;
	@BindView(R.id.contactDataHideable) View contactDataHideable;
	@BindView(R.id.passwordClickable) View passwordClickable;
	@BindView(R.id.passwordHideable) View passwordHideable;
	@BindView(R.id.corespondenceAddressClickable) View corespondenceAddressClickable;
	@BindView(R.id.corespondenceAddressHideable) View corespondenceAddressHideable;
	
	@BindView(R.id.lpgClickable) View lpgClickable;
	@BindView(R.id.eeClickable) View eeClickable;
	@BindView(R.id.gzClickable) View gzClickable;
	@BindView(R.id.lpgAccountsLinearLayout) LinearLayout lpgAccountsLinearLayout;
	@BindView(R.id.eeAccountsLinearLayout) LinearLayout eeAccountsLinearLayout;
	@BindView(R.id.gzAccountsLinearLayout) LinearLayout gzAccountsLinearLayout;
	
	/**
	 * Outer wrappers of each product's account list; they are hidden together when related
	 * accounts cannot be loaded.
	 */
	@BindView(R.id.lpgAllAccountsLinearLayout) LinearLayout lpgAllAccountsLinearLayout;
	@BindView(R.id.eeAllAccountsLinearLayout) LinearLayout eeAllAccountsLinearLayout;
	@BindView(R.id.gzAllAccountsLinearLayout) LinearLayout gzAllAccountsLinearLayout;
	
	@BindView(R.id.changeCorespondenceTextView) View changeCorespondenceTextView;
	@BindView(R.id.sendContactTextView) View sendContactTextView;
	@BindView(R.id.sendPasswordTextView) View sendPasswordTextView;

	@BindView(R.id.oldPasswordEditText) EditText oldPasswordEditText;
	@BindView(R.id.newPasswordEditText) EditText newPasswordEditText;
	@BindView(R.id.newPasswordConfirmEditText) EditText newPasswordConfirmEditText;
	
	@BindView(R.id.postOfficeEditText)  EditText postOfficeEditText;
	@BindView(R.id.postalCodeEditText)  EditText postalCodeEditText;
	@BindView(R.id.cityEditText)  EditText cityEditText;
	@BindView(R.id.addressStreetEditText)  EditText addressStreetEditText;
	
	@BindView(R.id.phoneEditText)  EditText phoneEditText;
	@BindView(R.id.secondPhoneEditText)  EditText secondPhoneEditText;
	@BindView(R.id.cellEditText)  EditText cellEditText;
	@BindView(R.id.secondCellEditText)  EditText secondCellEditText;
	@BindView(R.id.faxEditText)  EditText faxEditText;
	@BindView(R.id.emailEditText)  EditText emailEditText;
	@BindView(R.id.countryPickerButton) View countryPickerButton;
	@BindView(R.id.statePickerButton) View statePickerButton; 
	@BindView(R.id.countyPickerButton) View countyPickerButton;
	
	@BindView(R.id.customerNameTextView) TextView customerNameTextView;
	@BindView(R.id.customerBankAccountTextView) TextView customerBankAccountTextView;
	@BindView(R.id.customerAddressTextView) TextView customerAddressTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_data_activity_layout);
		ButterKnife.bind(this);
		prefsAdapter = PrefsAdapter.getInstance();
		cacheAdapter = CacheAdapter.getInstance();
		networkControl = NetworkControl.getInstance();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Maps the density bucket to a configured picker text size, for example DENSITY_HIGH gives
		// PICKER_SIZE_HDPI.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			pickerTextSize = ApkConfig.PICKER_SIZE_LDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			pickerTextSize = ApkConfig.PICKER_SIZE_MDPI;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			pickerTextSize = ApkConfig.PICKER_SIZE_HDPI;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			pickerTextSize = ApkConfig.PICKER_SIZE_XHDPI;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			pickerTextSize = ApkConfig.PICKER_SIZE_XXHDPI;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			pickerTextSize = ApkConfig.PICKER_SIZE_XXXHDPI;
			break;
		}

		// Get product type
		Intent intent = getIntent();
		// Product type passed by the caller under "PRODUCT"; it is only forwarded to the
		// navigation drawer setup.
		ProductType productType = (ProductType) intent
				.getSerializableExtra("PRODUCT");

		// Fallback title kept when reading the cached account throws.
		String toolbarTitle = "CustomerName\nCustomerAccount";

		// The title has two lines: the custom name if one is set, otherwise the customer name,
		// followed by the account number. An exception leaves the fallback untouched.
		try {
			String customName = cacheAdapter.getAccountInfo().getCustomName();
			if(customName == null || customName.length() <= 0){
				toolbarTitle = cacheAdapter.getAccountInfo().getCustName()
						+ "\n" + cacheAdapter.getAccountInfo().getCustAccount();
			} else {
				toolbarTitle = customName + "\n" + cacheAdapter.getAccountInfo().getCustAccount();
			}
		} catch (Exception e) {
		}

		// The drawer fields are still null here; the helper returns the created toggle, layout and
		// list in that order. They must be stored, because onPostCreate, onConfigurationChanged
		// and onOptionsItemSelected all call the toggle.
		List<Object> resultList = NavDrawerUtils.setupToolbar(this, toolbarTitle, mDrawerToggle,
				mDrawerLayout, mDrawerList, productType, cacheAdapter);
		mDrawerToggle = (ActionBarDrawerToggle)resultList.get(0);
		mDrawerLayout = (DrawerLayout)resultList.get(1);
		mDrawerList = (ListView)resultList.get(2);

		// Set Toolbar title
		NavDrawerUtils.setToolbarTitle(R.string.clientDataTitle, this);

		// Insertion order is the index contract with hideableViews below and with the
		// arrowsImage1..6 ids looked up in toggle.
		clickableViews = new ArrayList<View>();
		clickableViews.add(contactDataClickable);
		clickableViews.add(corespondenceAddressClickable);
		clickableViews.add(passwordClickable);
		
		clickableViews.add(lpgClickable);
		clickableViews.add(eeClickable);
		clickableViews.add(gzClickable);

		// Must mirror clickableViews entry for entry; for example index 2 pairs passwordClickable
		// with passwordHideable.
		hideableViews = new ArrayList<View>();
		hideableViews.add(contactDataHideable);
		hideableViews.add(corespondenceAddressHideable);
		hideableViews.add(passwordHideable);
		
		hideableViews.add(lpgAccountsLinearLayout);
		hideableViews.add(eeAccountsLinearLayout);
		hideableViews.add(gzAccountsLinearLayout);

		// Copying i into a final local gives each listener its own index; the anonymous class
		// cannot capture the changing loop variable.
		for (int i = 0; i < clickableViews.size(); i++) {
			final int counter = i;
			clickableViews.get(i).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					toggle(view, counter);
				}
			});
		}
		
		// One failure in any of the three reads hides all three product sections, including any
		// already filled.
		try {
			List<RelatedAccounts> lpgRelatedAccounts = cacheAdapter.getRelatedAccounts(ProductType.LPG);
			addViews(lpgRelatedAccounts, lpgAccountsLinearLayout);
			List<RelatedAccounts> eeRelatedAccounts = cacheAdapter.getRelatedAccounts(ProductType.EE);
			addViews(eeRelatedAccounts, eeAccountsLinearLayout);
			List<RelatedAccounts> gzRelatedAccounts = cacheAdapter.getRelatedAccounts(ProductType.GZ);
			addViews(gzRelatedAccounts, gzAccountsLinearLayout);
		} catch (Exception e) {
			Log.e("GaspolMobile", "Error while adding related accounts.", e);
			lpgAllAccountsLinearLayout.setVisibility(View.GONE);
			eeAllAccountsLinearLayout.setVisibility(View.GONE);
			gzAllAccountsLinearLayout.setVisibility(View.GONE);
		}

		sendPasswordTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validatePasswordData();
			}
		});
		
		changeCorespondenceTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validateCorrespondenceData();
			}
		});
		
		sendContactTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validateContactData();
			}
		});
		
		// Dictionary entries whose stateId is not a key of the state map are treated as foreign
		// countries; the rest are counties of home states.
		try{
			dict = cacheAdapter.getDictionary();
			
			final HashMap<String, String> stateHash = dict.getState();
			final List<Entry<String, CountyDict>> listOfCounty = dict.getCountyList();
			// Shared between the click listener and its item handler, so the handler can map the
			// picked text back to the same entries shown.
			final List<Entry<String, CountyDict>> countries = new ArrayList<Map.Entry<String,CountyDict>>(); 
			
			countryPickerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Rebuilt on every click; clearing first keeps repeated clicks from
					// duplicating entries.
					countries.clear();
					
					for(Entry<String, CountyDict> country : listOfCounty){
						if(!stateHash.containsKey(country.getValue().getStateId()))
							countries.add(country);
					}
					// Sorted by name with the Polish collator, so accented letters order the
					// Polish way rather than by char code.
					Collections.sort(countries, mapComparatorCountries);
					
					List<String> countryNames = new ArrayList<String>();
					// The home country is not a dictionary entry; it is always the first row, and
					// choosing it sets selectedCountry to null.
					countryNames.add("Polska");
					for(Entry<String, CountyDict> country : countries){
						// An entry without a name is listed by its countyId, and the item handler
						// below matches it the same way.
						if(Utils.isNullOrEmpty(country.getValue().getName())){
							countryNames.add(country.getValue().getCountyId());
						}
						else
							countryNames.add(country.getValue().getName());
					}
					
					dialog = CustomDialogFragment.setListDialog(ChangeDataActivity.this, countryNames, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TextView pickerText = (TextView)view.findViewById(R.id.pickValue);
							TextView countryPickerText = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
							countryPickerText.setText(pickerText.getText().toString());
							
							// Maps the chosen label back to an entry with a case-insensitive
							// match; the first match wins, so two entries with the same label
							// resolve to the earlier one.
							if(!pickerText.getText().toString().equalsIgnoreCase("Polska")){
								for(Entry<String, CountyDict> country : countries){
									if(Utils.isNullOrEmpty(country.getValue().getName())){
										if(country.getValue().getCountyId().equalsIgnoreCase(pickerText.getText().toString())){
											selectedCountry = country;
											break;
										}
									}else{
										if(country.getValue().getName().equalsIgnoreCase(pickerText.getText().toString())){
											selectedCountry = country;
											break;
										}
									}
								}
							}else{
								selectedCountry = null;
							}

							// A new country invalidates the state and county, so both labels
							// return to the placeholder and the selections are cleared. The state
							// picker is rebound to the new country, and the county picker loses
							// its listener until a state is picked, because the state handler
							// calls setCountyPickerButton.
							TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
							statePickerText.setText("Wybierz");
							TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
							countyPickerText.setText("Wybierz");
							selectedState = null;
							selectedCounty = null;
							
							setStatePickerButton();
							countyPickerButton.setOnClickListener(null);
							
							dialog.dismiss();
						}
					}, "Wybierz kraj");
				}
			});
			
			// Initial labels. The placeholder "Wybierz" is the exact text
			// validateCorrespondenceData compares against to detect an unmade choice.
			TextView countryPickerText = (TextView)countryPickerButton.findViewById(R.id.selectTitleTextView);
			countryPickerText.setText("Wybierz kraj");
			TextView countryPickerSelected = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
			countryPickerSelected.setText("Wybierz");
			
			TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectTitleTextView);
			statePickerText.setText("Wybierz województwo");
			TextView statePickerSelected = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
			statePickerSelected.setText("Wybierz");
			
			TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectTitleTextView);
			countyPickerText.setText("Wybierz powiat");
			TextView countyPickerSelected = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
			countyPickerSelected.setText("Wybierz");
			
			
		}catch (Exception e){
			Log.e("GaspolMobile", "Problem with cache while loading country dict.", e);
		}
		
		try {

			// This block also reads dict; if the dictionary failed to load, the dereference throws
			// and the catch replaces the summary with dashes.
			accountInfo = cacheAdapter.getAccountInfo();

			customerNameTextView.setText(accountInfo.getCustName());
			customerBankAccountTextView
					.setText(accountInfo.getBankAccountNum());
			customerAddressTextView.setText(accountInfo.getAddress()
					.toStringOneLine());

			// A country region of "PL" or "Polska" (any case) selects the home path, where state
			// and county are looked up in the dictionary.
			if(accountInfo.getAddress().getCountryRegion().equalsIgnoreCase("PL") ||
					accountInfo.getAddress().getCountryRegion().equalsIgnoreCase("Polska")){
				
				selectedCountry = null;
				TextView countryPickerText = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
				countryPickerText.setText("Polska");
				
				String state = accountInfo.getAddress().getState();
				String county = accountInfo.getAddress().getCounty();
				
				// The state is matched by dictionary key, because the address stores the state
				// code while the label shows the state's name.
				for(Entry<String, String> stateEntry : dict.getStateList()){
					if(stateEntry.getKey().equals(state)){
						selectedState = stateEntry;
						
						TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
						statePickerText.setText(stateEntry.getValue());
						break;
					}
				}
				
				// Requiring both the countyId and the stateId to match restricts the search to
				// counties of the account's own state.
				for(Entry<String, CountyDict> countyEntry : dict.getCountyList()){
					if(countyEntry.getValue().getCountyId().equals(county) && countyEntry.getValue().getStateId().equals(state)){
						selectedCounty = countyEntry;
						
						TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
						countyPickerText.setText(countyEntry.getValue().getName());
						break;
					}
				}
			}else{
				// Foreign address: among the foreign entries, the first whose name or whose
				// countyId equals the stored region is selected, and its stateId and countyId are
				// shown in the state and county labels.
				HashMap<String, String> stateHash = dict.getState();
				for(Entry<String, CountyDict> country : dict.getCountyList()){
					if(!stateHash.containsKey(country.getValue().getStateId())){
						
						if(country.getValue().getName().equals(accountInfo.getAddress().getCountryRegion())){
							selectedCountry = country;
							selectedCounty = null;
							selectedState = null;

							TextView countryPickerText = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
							countryPickerText.setText(selectedCountry.getValue().getName());

							TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
							statePickerText.setText(selectedCountry.getValue().getStateId());

							TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
							countyPickerText.setText(selectedCountry.getValue().getCountyId());
							
							break;
						}else if(country.getValue().getCountyId().equals(accountInfo.getAddress().getCountryRegion())){
							selectedCountry = country;
							selectedCounty = null;
							selectedState = null;

							TextView countryPickerText = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
							countryPickerText.setText(selectedCountry.getValue().getCountyId());

							TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
							statePickerText.setText(selectedCountry.getValue().getStateId());

							TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
							countyPickerText.setText(selectedCountry.getValue().getCountyId());

							break;
						}
					}
				}
			}

			postOfficeEditText.setText(accountInfo.getAddress().getCityName(),
					TextView.BufferType.EDITABLE);
			postalCodeEditText.setText(accountInfo.getAddress().getZipCode(),
					TextView.BufferType.EDITABLE);
			cityEditText.setText(accountInfo.getAddress().getCity(),
					TextView.BufferType.EDITABLE);
			addressStreetEditText.setText(accountInfo.getAddress().getStreet(),
					TextView.BufferType.EDITABLE);
			phoneEditText.setText(accountInfo.getPhone(),
					TextView.BufferType.EDITABLE);
			secondPhoneEditText.setText(accountInfo.getPhoneSec(),
					TextView.BufferType.EDITABLE);
			cellEditText.setText(accountInfo.getPhoneMobile(),
					TextView.BufferType.EDITABLE);
			secondCellEditText.setText(accountInfo.getPhoneMobileSec(),
					TextView.BufferType.EDITABLE);
			faxEditText.setText(accountInfo.getTeleFax());
			emailEditText.setText(accountInfo.getEmail(),
					TextView.BufferType.EDITABLE);
			// Both pickers are bound only after the address is resolved, so state and county can
			// be changed immediately without first choosing a country again.
			setStatePickerButton();
			setCountyPickerButton();
		} catch (Exception e) {
			Log.e("GaspolMobile", "Error while loading account data", e);
			customerNameTextView.setText("-");
			customerBankAccountTextView.setText("-");
			customerAddressTextView.setText("-");
		}

		CommonUtils.setupUI(findViewById(R.id.dataRootView), this);
		
	}

	/**
	 * Checks that all three fields are filled, that the old password equals the one stored in
	 * preferences, and that both new entries match. Only the SHA-1 hashes of old and new go in the
	 * POST; all other fields are null. Example: stored "abc", typed old "abc", new "x1" twice
	 * gives a POST holding hashSHA1("abc") and hashSHA1("x1").
	 */
	private void validatePasswordData() {

		String oldPassword = prefsAdapter.getPassword();
		if (Utils.isNullOrEmpty(oldPasswordEditText.getText().toString()) ||
				Utils.isNullOrEmpty(newPasswordConfirmEditText.getText().toString()) ||  
				Utils.isNullOrEmpty(newPasswordEditText.getText().toString())) {
			CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
					R.string.checkNewRecommendationDataTitle,
					R.string.passwordChangeEmpty,
					R.string.checkNewRecommendationDataAnswer);
		} else {
			// Both conditions fold into one flag, so a wrong old password and a mismatched
			// confirmation produce the same passwordChangeInvalid message.
			boolean validationPass = oldPasswordEditText.getText().toString().equals(oldPassword); 
			validationPass = newPasswordEditText
					.getText()
					.toString()
					.equals(newPasswordConfirmEditText.getText()
							.toString()) && validationPass;

			if (validationPass) {
				AccountInfoPOST accountInfoPOST = new AccountInfoPOST(
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						null,
						Utils.hashSHA1(oldPasswordEditText.getText().toString()),
						Utils.hashSHA1(newPasswordEditText.getText().toString()));
				
				sendDataChange(accountInfoPOST);
				
			} else {
				CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
						R.string.checkNewRecommendationDataTitle,
						R.string.passwordChangeInvalid,
						R.string.checkNewRecommendationDataAnswer);
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which sets the message shown.
	 * Order: country, state, county, post office, postal code, street, zip format. Example: a
	 * country is chosen but the state still reads "Wybierz", so NoStateMsg is shown and the later
	 * checks are skipped. The city field is not required.
	 */
	private void validateCorrespondenceData(){
		
		boolean validationPass = true;
		int errorMsg = -1;
		
		TextView pickerText = (TextView)countryPickerButton.findViewById(R.id.selectedItemTextView);
		if(pickerText.getText().toString().equals("Wybierz")){
			errorMsg = R.string.checkNewRecommendationDataNoCountryMsg;
			validationPass = false;
		}
		
		if(validationPass){
			pickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
			if(pickerText.getText().toString().equals("Wybierz")){
				errorMsg = R.string.checkNewRecommendationDataNoStateMsg;
				validationPass = false;
			}
		}
		
		if(validationPass){
			pickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
			if(pickerText.getText().toString().equals("Wybierz")){
				errorMsg = R.string.checkNewRecommendationDataNoCountyMsg;
				validationPass = false;
			}
		}
		
		if(validationPass){
			if(Utils.isNullOrEmpty(postOfficeEditText.getText().toString())){
				errorMsg = R.string.checkDataChangePostOffice;
				validationPass = false;
			}
		}
		
		if(validationPass){
			if (Utils.isNullOrEmpty(postalCodeEditText.getText().toString())) {
				errorMsg = R.string.checkDataChangePostalCode;
				validationPass = false;
			}
		}
		
		if(validationPass){
			if (Utils.isNullOrEmpty(addressStreetEditText.getText().toString())) {
				errorMsg = R.string.checkDataChangeStreet;
				validationPass = false;
			}
		}
		
		if(validationPass){
			if(!Validator.zipCode(postalCodeEditText.getText().toString())){
				errorMsg = R.string.invalidZipCode;
				validationPass = false;
			}
		}
		
		if(validationPass){

			AccountInfoPOST accountInfoPOST;
			
				// Builds a copy of the address and edits the copy, so accountInfo keeps the old
				// address until sendDataChange succeeds and writes the new one back.
				Address address = accountInfo.getAddress(); 
				Address newAddress = new Address(address.getStreet(), address.getCity(), address.getZipCode(), 
						address.getCityName(), address.getCounty(), address.getState(), address.getCountryRegion());
				
			
				newAddress.setCity(cityEditText.getText().toString());
				newAddress.setCityName(postOfficeEditText.getText().toString());
				newAddress.setStreet(addressStreetEditText.getText().toString());
				newAddress.setZipCode(postalCodeEditText.getText().toString());
				
				// Home: region "PL", the picked state key and county id. Foreign: region and
				// county both take the entry's countyId, and the state takes its stateId.
				if(selectedCountry == null){
					newAddress.setCountryRegion("PL");
					newAddress.setState(selectedState.getKey());
					newAddress.setCounty(selectedCounty.getValue().getCountyId());
				}else{
					newAddress.setCountryRegion(selectedCountry.getValue().getCountyId());
					newAddress.setState(selectedCountry.getValue().getStateId());
					newAddress.setCounty(selectedCountry.getValue().getCountyId());
				}
				
				// Contact fields come from accountInfo, not from the edit fields, so unsent
				// contact edits are not submitted; the password slots stay null.
				accountInfoPOST = new AccountInfoPOST(accountInfo.getCustomName(),
						newAddress, accountInfo.getPhone(), accountInfo
								.getPhoneSec(), accountInfo.getPhoneMobile(),
						accountInfo.getPhoneMobileSec(), accountInfo.getEmail(),
						accountInfo.getTeleFax(), null, null);
				
				sendDataChange(accountInfoPOST);
			
		}else{
			CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
					R.string.checkNewRecommendationDataTitle,
					errorMsg,
					R.string.checkNewRecommendationDataAnswer);
		}
		
	}
	
	/**
	 * Email is required and must pass Validator.email. Each phone and fax field is optional but,
	 * when filled, must pass Validator.phone. The first failure picks the message, and all phone
	 * failures share isPhoneWrongMessage.
	 */
	private void validateContactData(){
		
		boolean validationPass = true;
		int errorMsg = -1;
		
		if(Utils.isNullOrEmpty(emailEditText.getText().toString())){
			errorMsg = R.string.checkContactNoEmailMsg;
			validationPass = false;
		}
		
		if(validationPass){
			if(!Validator.email(emailEditText.getText().toString())){
				errorMsg = R.string.invalidEmailAddress;
				validationPass = false;
			}
		}
		
		if(validationPass){
			if(!Utils.isNullOrEmpty(phoneEditText.getText().toString()) && !Validator.phone(phoneEditText.getText().toString())){
				validationPass = false;
				errorMsg = R.string.isPhoneWrongMessage;
			}
		}
		
		if(validationPass){
			if(!Utils.isNullOrEmpty(secondPhoneEditText.getText().toString()) && !Validator.phone(secondPhoneEditText.getText().toString())){
				validationPass = false;
				errorMsg = R.string.isPhoneWrongMessage;
			}
		}
		
		if(validationPass){
			if(!Utils.isNullOrEmpty(cellEditText.getText().toString()) && !Validator.phone(cellEditText.getText().toString())){
				validationPass = false;
				errorMsg = R.string.isPhoneWrongMessage;
			}
		}
		
		if(validationPass){
			if(!Utils.isNullOrEmpty(secondCellEditText.getText().toString()) && !Validator.phone(secondCellEditText.getText().toString())){
				validationPass = false;
				errorMsg = R.string.isPhoneWrongMessage;
			}
		}
		
		if(validationPass){
			if(!Utils.isNullOrEmpty(faxEditText.getText().toString()) && !Validator.phone(faxEditText.getText().toString())){
				validationPass = false;
				errorMsg = R.string.isPhoneWrongMessage;
			}
		}
		
		if(validationPass){
			
			
			// The address is taken unchanged from accountInfo. Its non-null value is what makes
			// sendDataChange copy these contact fields back into accountInfo after the post.
			AccountInfoPOST accountInfoPOST = new AccountInfoPOST(
					accountInfo.getCustomName(),
					accountInfo.getAddress(),
					phoneEditText.getText().toString(),
					secondPhoneEditText.getText().toString(),
					cellEditText.getText().toString(),
					secondCellEditText.getText().toString(),
					emailEditText.getText().toString(),
					faxEditText.getText().toString(),
					null,
					null);
			
			sendDataChange(accountInfoPOST);
			
		}else{
			CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
					R.string.checkNewRecommendationDataTitle,
					errorMsg,
					R.string.checkNewRecommendationDataAnswer);
		}
	}
	
	/**
	 * Binds the state picker according to the current selectedCountry. For home it lists every
	 * dictionary state name upper-cased and sorted; for a foreign country it lists only that
	 * entry's stateId. Picking resets the county and rebinds the county picker.
	 */
	private void setStatePickerButton(){

		statePickerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> states = new ArrayList<String>();
				if(selectedCountry == null){
					List<Entry<String, String>> listStates = dict.getStateList();
					Collections.sort(listStates, mapComparatorState);
					for(Entry<String, String> state : listStates){
							// Names are upper-cased for display, which is why the handler below
							// matches back with equalsIgnoreCase.
							states.add(state.getValue().toUpperCase());
					}
				}else{
					states.add(selectedCountry.getValue().getStateId());
				}
				dialog = CustomDialogFragment.setListDialog(ChangeDataActivity.this, states, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TextView pickerText = (TextView)view.findViewById(R.id.pickValue);
						TextView statePickerText = (TextView)statePickerButton.findViewById(R.id.selectedItemTextView);
						
						statePickerText.setText(pickerText.getText().toString());
						
						if(selectedCountry == null){
							List<Entry<String, String>> listStates = dict.getStateList();
							for(Entry<String, String> state : listStates){
								if(state.getValue().equalsIgnoreCase(pickerText.getText().toString())){
									selectedState  = state;
									break;
								}
							}
						}else{
							// A foreign pick keeps selectedState null; the label text alone
							// records the choice.
							selectedState = null;
						}
						
						selectedCounty = null;
						TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
						countyPickerText.setText("Wybierz");
						
						setCountyPickerButton();

						dialog.dismiss();
					}
				}, "Wybierz województwo");
			}
		});
	}
	
	/**
	 * Orders entries by display name with a Polish collator created on each compare. It is used
	 * for both the country list and the county list.
	 */
	public Comparator<Entry<String,CountyDict>> mapComparatorCountries = new Comparator<Entry<String,CountyDict>>() {
        @Override
		public int compare(Entry<String,CountyDict> o1, Entry<String,CountyDict> o2) {
        	Locale location = new Locale("pl", "PL");
            Collator c = Collator.getInstance(location);
            return c.compare(o1.getValue().getName(), o2.getValue().getName());
        }
    };
    
    /**
     * Same Polish collation, applied to state names, the map values.
     */
    public Comparator<Entry<String,String>> mapComparatorState = new Comparator<Entry<String,String>>() {
        @Override
		public int compare(Entry<String,String> o1, Entry<String,String> o2) {
        	Locale location = new Locale("pl", "PL");
            Collator c = Collator.getInstance(location);
            return c.compare(o1.getValue(), o2.getValue());
        }
    };
	
	/**
	 * Home: lists the counties of selectedState from the dictionary, sorted and upper-cased.
	 * Foreign: lists only the entry's countyId. The handler maps the picked label back to a county
	 * entry within the same state, again case-insensitively.
	 */
	private void setCountyPickerButton(){
		countyPickerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> county = new ArrayList<String>();
				if(selectedCountry == null){
					List<Entry<String, CountyDict>> listCounty = dict.getCountyListForState(selectedState);
					Collections.sort(listCounty, mapComparatorCountries);
					
					for(Entry<String, CountyDict> countyDict : listCounty){
						county.add(countyDict.getValue().getName().toUpperCase());
					}
				}else{
					county.add(selectedCountry.getValue().getCountyId());
				}
				
				dialog = CustomDialogFragment.setListDialog(ChangeDataActivity.this, county, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TextView pickerText = (TextView)view.findViewById(R.id.pickValue);
						TextView countyPickerText = (TextView)countyPickerButton.findViewById(R.id.selectedItemTextView);
						countyPickerText.setText(pickerText.getText());
						
						if(selectedCountry == null){
							for(Entry<String, CountyDict> countyPick : dict.getCountyListForState(selectedState)){
								if (countyPick.getValue().getName().equalsIgnoreCase(pickerText.getText().toString())) {
									selectedCounty = countyPick;
									break;
								}
							}
						}else{
							selectedCounty = null;
						}
						
						dialog.dismiss();
					}
				}, "Wybierz powiat");
			}
		});
	}
	
	/**
	 * The drawer toggle gets the first chance at the home/up icon; other items fall through to the
	 * base activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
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

	/**
	 * Syncing after onPostCreate lets the drawer indicator reflect a state restored from
	 * savedInstanceState.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expands or collapses section number counter. The arrow is found by resource name inside the
	 * clicked header: counter 2 (password) looks up "arrowsImage3". isShown also checks ancestors,
	 * so a body inside a hidden parent counts as collapsed and is expanded.
	 */
	public void toggle(View view, int counter) {
		String arrowImage = "arrowsImage" + (counter + 1);

		final ImageView image = (ImageView) view.findViewById(getResources()
				.getIdentifier(arrowImage, "id", getPackageName()));

		final View hide = hideableViews.get(counter);

		// Collapse runs the slide animation before GONE, and expand sets VISIBLE before sliding,
		// so the animation always runs on a visible view.
		if (hide.isShown()) {
			Filter.slide(this, hide, true);
			hide.setVisibility(View.GONE);
			image.setImageResource(R.drawable.down_arrow);
		} else {
			hide.setVisibility(View.VISIBLE);
			Filter.slide(this, hide, false);
			image.setImageResource(R.drawable.up_arrow);
		}
	}

	/**
	 * Fills one product's container with a row per related account. An empty list hides the
	 * container's parent and returns early. Each row shows number, name and address, plus an edit
	 * field prefilled with the name that the edit and accept buttons swap in and out.
	 */
	private void addViews(List<RelatedAccounts> accounts,
			LinearLayout listView) {
		listView.removeAllViews();

		if (accounts.size() == 0) {
			((View) listView.getParent()).setVisibility(View.GONE);
			return;
		}

		
		LayoutInflater inflater = getLayoutInflater();

		for (RelatedAccounts relatedAccount : accounts) {

			View row = inflater.inflate(R.layout.related_account_data,
					null);

			TextView accountNr = (TextView) row.findViewById(R.id.accountNumberTextView);
			accountNr.setText(relatedAccount.getAccounts());
			TextView accountName = (TextView) row.findViewById(R.id.accountNameTextView);
			accountName.setText(relatedAccount.getNazwa());

			TextView accountAddress = (TextView) row.findViewById(R.id.accountAddressTextView);
			accountAddress.setText(relatedAccount.getAddress().toStringOneLine());
			
			EditText accountNameEditText = (EditText) row.findViewById(R.id.accountNameEditText);
			accountNameEditText.setText(relatedAccount.getNazwa());
			
			View changeDataTextView = row.findViewById(R.id.changeDataTextView);
			changeDataTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button sits two levels below the row root, so the grandparent is the row
					// used for every lookup; changing that nesting in the layout breaks these
					// lookups.
					View parent = (View) v.getParent().getParent();
					parent.findViewById(R.id.accountNameTextView).setVisibility(View.GONE);
					parent.findViewById(R.id.changeDataTextView).setVisibility(View.GONE);
					parent.findViewById(R.id.changeDataAcceptTextView).setVisibility(View.VISIBLE);
					parent.findViewById(R.id.accountNameEditText).setVisibility(View.VISIBLE);
				}
			});
			
			View changeDataAcceptTextView = row.findViewById(R.id.changeDataAcceptTextView);
			changeDataAcceptTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					View parent = (View) v.getParent().getParent();
					parent.findViewById(R.id.accountNameTextView).setVisibility(View.VISIBLE);
					parent.findViewById(R.id.changeDataTextView).setVisibility(View.VISIBLE);
					parent.findViewById(R.id.changeDataAcceptTextView).setVisibility(View.GONE);
					parent.findViewById(R.id.accountNameEditText).setVisibility(View.GONE);
					
					TextView accountNumberTextView = (TextView) parent.findViewById(R.id.accountNumberTextView);
					
					// The rename request is sent only when the edited text differs from the shown
					// name; accepting without changes just switches back to view mode.
					if(!((TextView)parent.findViewById(R.id.accountNameTextView)).getText().toString().equals(
							((EditText)parent.findViewById(R.id.accountNameEditText)).getText().toString())){
						changeAccountName(((EditText)parent.findViewById(R.id.accountNameEditText)).getText().toString(), accountNumberTextView.getText().toString(), parent);
					}
				}
			});

			listView.addView(row);
		}

	}
	
	/**
	 * Posts a new friendly name for one account with a progress dialog. On success it updates the
	 * row label, the in-memory accountInfo and the cached related accounts. On failure it restores
	 * the edit field and shows an error chosen by exception type.
	 */
	private void changeAccountName(final String accountNewName, final String accountNumber, final View rootView){
		new BestAsyncTask() {
			ProgressDialog dialog;
			Resources rc = getResources();

			@Override
			protected void onBackground() throws Exception {

				networkControl.postAccountFriendlyName(accountNewName, accountNumber);
				
			}

			@Override
			protected void onPreGuiThread() {
				dialog = ProgressDialog
						.show(ChangeDataActivity.this,
								rc.getString(R.string.sendNewRecommendationDataProgressTitle),
								rc.getString(R.string.sendNewRecommendationDataProgressMsg));
			}
			
			@Override
			protected void onPostGuiThread() {
				dialog.dismiss();
				
				TextView accountNameTextView = (TextView)rootView.findViewById(R.id.accountNameTextView);
				// Runs before the label is updated, so the label still holds the old name. If the
				// renamed account is the current one, whichever name the label matched is
				// replaced: custom name first, then customer name. Example: label "Dom" equal to
				// customName "Dom" updates customName.
				if(accountNumber.equalsIgnoreCase(accountInfo.getCustAccount())){
					if(accountNameTextView.getText().toString().equalsIgnoreCase(accountInfo.getCustomName())){
						accountInfo.setCustomName(accountNewName);					
					}else if(accountNameTextView.getText().toString().equalsIgnoreCase(accountInfo.getCustName())){
						accountInfo.setCustName(accountNewName);
					}
				}
				
				accountNameTextView.setText(((EditText)rootView.findViewById(R.id.accountNameEditText)).getText());

				CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
						R.string.neighbourRecommFragmentSuccessTitle,
						R.string.friendlyNameSuccessMsg,
						R.string.neighbourRecommFragmentSuccessButtonLabel);
				
				try {
					
					// Renames the first cached entry with this account number and writes the whole
					// list back to the cache; a cache failure is only logged because the server
					// already accepted the change.
					List<RelatedAccounts> relatedAccounts = cacheAdapter.getRelatedAccounts();
					for(RelatedAccounts related : relatedAccounts){
						if(related.getAccounts().equalsIgnoreCase(accountNumber)){
							related.setNazwa(accountNewName);
							cacheAdapter.setRelatedAccounts(relatedAccounts);
							break;
						}
					}
					
				}catch(CacheException e){
					Log.e("GaspolMobile", "Error while saving to cache!", e);
				}
			}

			@Override
			protected void onException() {
				try {
					dialog.dismiss();
					
					((EditText)rootView.findViewById(R.id.accountNameEditText)).setText(((TextView)rootView.findViewById(R.id.accountNameTextView)).getText());
					
					// Rethrows the background failure here so the typed catches below can choose
					// the message.
					rethrowExceptions();

				}  catch (RequestException e) {
					switch (e.getStatus()) {
					case CONNECTION_ERROR:
						CustomDialogFragment
								.showSimpleInfoDialog(ChangeDataActivity.this,
										R.string.basicErrorDialogTitle,
										R.string.friendlyNameErrorMsg,
										R.string.basicErrorDialogButtonLabel);
						break;
					default:
						Log.e("GaspolMobile", String.format(
								"send AccountFriendlyName undefined error: %s",
								e.getStatus()), e);
						CustomDialogFragment.showSimpleInfoDialog(
								ChangeDataActivity.this,
								R.string.basicErrorDialogTitle,
								R.string.friendlyNameErrorMsg,
								R.string.basicErrorDialogButtonLabel);
						break;
					}
				} catch (ResponseException e) {
					Log.e("GaspolMobile", String.format(
							"Reponse error for AccountFriendlyName response: %s",
							e.getStatus()), e);
					CustomDialogFragment.showResponseErrorDialog(ChangeDataActivity.this, e,
							R.string.basicErrorDialogTitle,
							R.string.friendlyNameErrorMsg,
							R.string.basicErrorDialogDefaultMsg,
							R.string.basicErrorDialogButtonLabel);
				}  catch (CacheException e) {
					Log.e("GaspolMobile",
							"CacheException for AccountFriendlyName send", e);
					CustomDialogFragment.showSimpleInfoDialog(
							ChangeDataActivity.this,
							R.string.basicErrorDialogTitle,
							R.string.friendlyNameErrorMsg,
							R.string.basicErrorDialogButtonLabel);
				} catch (Exception e) {
					Log.e("GaspolMobile", "Exception for AccountFriendlyName send",
							e);
					CustomDialogFragment.showSimpleInfoDialog(
							ChangeDataActivity.this,
							R.string.basicErrorDialogTitle,
							R.string.friendlyNameErrorMsg,
							R.string.basicErrorDialogButtonLabel);
				}
			}
		}.execute();
	}

	/**
	 * Shared sender for password, correspondence and contact changes. The POST's contents decide
	 * the follow-up: a non-null address means accountInfo is refreshed, and a non-empty new
	 * password means the stored password and the password fields are reset.
	 */
	private void sendDataChange( final AccountInfoPOST accountInfoPOST ){
		
		new BestAsyncTask() {

			ProgressDialog dialog;
			Resources rc = getResources();
			
			@Override
			protected void onPreGuiThread() {
				dialog = ProgressDialog.show(ChangeDataActivity.this,
						rc.getString(R.string.sendAccountDataProgressTitle),  
						rc.getString(R.string.sendAccountDataProgressMsg));
			}

			@Override
			protected void onPostGuiThread() {
				dialog.dismiss();
				

				CustomDialogFragment.showSimpleInfoDialog(ChangeDataActivity.this,
						R.string.changeAccountDataSuccessTitle,
						R.string.changeAccountDataSuccessMsg,
						R.string.changeAccountDataSuccessButtonLabel);
				
				// Only the password POST carries a new password, so the three password fields are
				// cleared only after a password change.
				if(accountInfoPOST.getNewPassword() != null && !accountInfoPOST.getNewPassword().isEmpty()){
					newPasswordEditText.setText("");
					newPasswordConfirmEditText.setText("");
					oldPasswordEditText.setText("");
				}

			}

			@Override
			protected void onException() {
				try {
					dialog.dismiss();
					rethrowExceptions();
				} catch (RequestException e) {

					switch (e.getStatus()) {
					case CONNECTION_ERROR:
						CustomDialogFragment
								.showSimpleInfoDialog(
										ChangeDataActivity.this,
										R.string.basicErrorDialogTitle,
										R.string.connectionErrorMsg,
										R.string.basicErrorDialogButtonLabel);
						break;
					default:
						Log.e("GaspolMobile", String.format(
								"send AccountInfoPOST: %s", e.getStatus()), e);
						CustomDialogFragment.showSimpleInfoDialog(
								ChangeDataActivity.this,
								R.string.basicErrorDialogTitle,
								R.string.unknownErrorMsg,
								R.string.basicErrorDialogButtonLabel);
						break;
					}
				} catch (CacheException e) {
					Log.e("GaspolMobile", "send AccountPost cache error", e);
					CustomDialogFragment
							.showSimpleInfoDialog(ChangeDataActivity.this,
									R.string.basicErrorDialogTitle,
									R.string.cacheErrorMsg,
									R.string.basicErrorDialogButtonLabel);
				} catch (ResponseException e) {
					Log.e("GaspolMobile", String.format(
							"Reponse error for sendAccountPost response: %s",
							e.getStatus()), e);
					CustomDialogFragment
							.showResponseErrorDialog(
									ChangeDataActivity.this,
									e,
									R.string.basicErrorDialogTitle,
									R.string.basicErrorDialogPrefixMsg,
									R.string.basicErrorDialogDefaultMsg,
									R.string.basicErrorDialogButtonLabel);
				} catch (Exception e) {
					Log.e("GaspolMobile", "Test", e);
					CustomDialogFragment
							.showSimpleInfoDialog(ChangeDataActivity.this,
									R.string.basicErrorDialogTitle,
									R.string.unknownErrorMsg,
									R.string.basicErrorDialogButtonLabel);
				}
			}

			@Override
			protected void onBackground() throws Exception {
				networkControl.postAccountInfo(accountInfoPOST, "");
				
				// The correspondence and contact POSTs both carry an address, so both copy all
				// their fields back. The one field each did not edit was taken from accountInfo
				// and is rewritten with the same value.
				if (accountInfoPOST.getAddress() != null) {

					accountInfo.setAddress(accountInfoPOST.getAddress());
					accountInfo.setPhone(accountInfoPOST.getPhone());
					accountInfo.setPhoneSec(accountInfoPOST.getPhoneSec());
					accountInfo.setPhoneMobile(accountInfoPOST
							.getPhoneMobile());
					accountInfo.setPhoneMobileSec(accountInfoPOST
							.getPhoneMobileSec());
					accountInfo.setEmail(accountInfoPOST.getEmail());
					accountInfo.setTeleFax(accountInfoPOST.getTeleFax());
					accountInfo.setCustomName(accountInfoPOST.getCustomName());
				}
				
				// Stores the plain confirmation text, not the hash, because validatePasswordData
				// compares the typed old password against this stored value in plain form.
				if(accountInfoPOST.getNewPassword() != null && !accountInfoPOST.getNewPassword().isEmpty()){
					prefsAdapter.setPassword(newPasswordConfirmEditText.getText().toString());
				}
			}
					
		}.execute();
	}
	
}
