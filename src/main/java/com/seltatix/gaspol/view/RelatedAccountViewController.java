/*
 * Drives the account header of an activity, showing either the payer's own account or a related
 * account picked from a list, and switches the app's cached data when that choice changes. init
 * must run first: it reads the main and related account info from the cache, fills the header
 * views, and for payers wires the image view to open a chooser dialog. A pick runs an async task,
 * or setNewRealatedAccount runs the same steps on the caller's thread. Both store the choice in
 * preferences, download the account info, product and an extra data set chosen by
 * RelatedChangeDownload, then run the registered change action. On failure, handleException puts
 * the previously shown account back into preferences and a toast reports the error.
 */
package com.seltatix.gaspol.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatix.gaspol.BestAsyncTask;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.ClientType;
import com.seltatix.gaspol.JSONEntities.FillLevels;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.R;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;
import com.seltatix.gaspol.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelatedAccountViewController extends FragmentActivity {
		
	/**
	 * The three collaborators are the shared instances fetched in init.
	 */
	private PrefsAdapter prefsAdapter;
	private NetworkControl networkControl;
	private CacheAdapter cacheAdapter;
	
	/**
	 * Chooses the extra data set that each account switch downloads.
	 */
	private RelatedChangeDownload changeDownload;
	
	private TextView relatedAccountNumberTextView;
	private TextView relatedNameTextView;
	private TextView relatedAddressTextView;
	private ImageView relatedAccountImageView;
	
	/**
	 * Holds the account numbers offered in the chooser, in dialog order. Payers get them from the
	 * cache; everyone else gets an empty list.
	 */
	private List<String> relatedAccountList;
	
	private AccountInfo accountInfo;
	/**
	 * Only loaded while the preferences say a related account is active; otherwise it keeps its
	 * last value, which is null before the first load.
	 */
	private AccountInfo relatedAccountInfo;
	
	private Activity activity;
	private Dialog dialog;
	/**
	 * Holds the account currently shown. A pick equal to it only closes the dialog, and
	 * handleException restores it after a failed switch.
	 */
	private String currentCustAccount;
	
	/**
	 * When false, a pick in the dialog is ignored and the dialog just closes.
	 */
	private boolean enabled;
	
	//set to execute when related account is changed
	private Runnable onRelatedAccountChangeAction;
	
	public void refresh() {
	}
	
	
	/**
	 * Looks up the header views in the given activity and must precede every other call, since
	 * they all use the fields set here.
	 */
	public void init(Activity activity, RelatedChangeDownload changeDownload) {
		prefsAdapter = PrefsAdapter.getInstance();
		cacheAdapter = CacheAdapter.getInstance();
		networkControl = NetworkControl.getInstance();
		
		this.activity = activity;
		this.changeDownload = changeDownload;
		
		relatedAccountImageView = activity.findViewById( R.id.relatedAccountImageView );   
		relatedAccountNumberTextView = activity.findViewById( R.id.relatedAccountNumberTextView );
		relatedNameTextView = activity.findViewById( R.id.relatedNameTextView );
		
		// The address view is bound only when the activity's toString contains "OrdersActivity",
		// which for the default toString means its class name. Otherwise it stays null, and the
		// refresh methods skip it.
		if(activity.toString().contains("OrdersActivity"))	{
			relatedAddressTextView = activity.findViewById( R.id.deliveryAddressTextView );
		} else {
			relatedAddressTextView = null;
		}
		
		
		onRelatedAccountChangeAction = null;
		
		enabled = true;
		
		// A cache failure leaves the list empty and may leave accountInfo null, in which case no
		// click listener is attached below.
		try {
			accountInfo = cacheAdapter.getAccountInfo();
			if (prefsAdapter.isRelatedAccountEnabled()) {
				relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
			}
			
			// Runs after relatedAccountInfo is loaded because, with a related account enabled, it
			// reads that field first.
			refreshDisplay();

			if (accountInfo.getIsPayer()) {
				List<RelatedAccounts> relatedAccounts =  cacheAdapter.getRelatedAccounts();
				relatedAccountList = new ArrayList<String>();
				for (RelatedAccounts relatedAccount: relatedAccounts)
					relatedAccountList.add( relatedAccount.getAccounts() );
			} else {
				relatedAccountList = new ArrayList<String>();
			}
				
		} catch (CacheException cacheException) {			
			relatedAccountList = new ArrayList<String>();
		}

		
		// Only payers with readable account info can switch accounts.
		if (accountInfo != null && accountInfo.getIsPayer()) {
			//related account change
			relatedAccountImageView.setOnClickListener( new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if (relatedAccountList.isEmpty())
						return;
					//a single entry that is not the main account: offer the main account as well
					if (relatedAccountList.size() == 1) {
						if (accountInfo.getCustAccount().equals( relatedAccountList.get( 0 ) ) )
							return;
						// This mutates the stored list, so later clicks see two entries and do not
						// add the main account again. For example, ["R1"] with main account "M"
						// becomes ["R1", "M"].
						relatedAccountList.add(accountInfo.getCustAccount());
					}

					String[] accountArray = new String[relatedAccountList.size()];
					for (int i = 0 ; i < accountArray.length ; ++i) {
						accountArray[i] = relatedAccountList.get( i );
					}
					
					// The dialog lists the accounts in the same order as relatedAccountList, so
					// the clicked position indexes that list directly.
					dialog = CustomDialogFragment.setListDialog(activity, Arrays.asList(accountArray), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (enabled) {
								final String selectedAccount = relatedAccountList.get( position );
								// Picking the account already shown just closes the dialog.
								if (selectedAccount.equals( currentCustAccount   )) {
									RelatedAccountViewController.this.dialog.dismiss();
									return;
								}
									
								// The task overrides four hooks. A pre hook shows a progress
								// dialog, a background hook does the downloads and may throw, and
								// a post hook or an exception hook closes that dialog and then
								// updates the header or reports the error.
								BestAsyncTask task = new BestAsyncTask() {
									private Resources rc = activity.getResources();
									private ProgressDialog progressDialog;
									 @Override	protected void onPreGuiThread() {
										 progressDialog = ProgressDialog.show(activity, rc.getString( R.string.relatedDataRefreshTitle ), rc.getString( R.string.relatedDataRefreshMsg ));
									 }

									 @Override protected void onPostGuiThread() {
										 
										// A failed dismiss is only logged: the downloads succeeded,
										// so the new account stays, the display is refreshed and
										// the change action runs.
										try {											  			
											progressDialog.dismiss();
										 } catch(Exception e) {				    
											Log.e("GaspolMobile","RelatedAccoutnViewController progressDialog dismiss exception",e);
										 }
										// A cache read failure here is only reported; the new
										// account stays selected.
										try {
											refreshDisplay();
										} catch (CacheException cacheException) {
											Log.e("GaspolMobile","RelatedAccoutnViewController read error in refreshDisplay method after download",cacheException);
											Toast.makeText(activity,rc.getString( R.string.cacheErrorMsg ), Toast.LENGTH_LONG).show();
										}	
										
										// The change action runs even if the refresh failed. If it
										// throws, the preference is rolled back to the previous
										// account.
										try {
											execRelatedAccountChangeAction();
										} catch(Exception e){
											handleException( selectedAccount );
											Log.e("GaspolMobile","RelatedAccoutnViewController RelatedAccountChangeAction exception",e);
										}
										
									
									 }
									
									@Override
									protected void onException() {
										try {											  			
											progressDialog.dismiss();
										 } catch(Exception e) {				    
											handleException( selectedAccount );
											Log.e("GaspolMobile","RelatedAccoutnViewController progressDialog dismiss exception",e);
										 }
										
										// Rethrows the background failure so that each exception
										// type gets its own message. Every branch first rolls the
										// preference back through handleException.
										try {
											rethrowExceptions();
										} catch (RequestException requestException) {
											handleException( selectedAccount );
											// Authentication and connection failures have their
											// own messages; any other status is logged and shown
											// as a generic request error.
											switch (requestException.getStatus() ) {
											case AUTHENTICATION_FAILD :
												Toast.makeText(activity, rc.getString( R.string.authenticateErrorMsg ), Toast.LENGTH_LONG).show();
												break;
											case CONNECTION_ERROR :
												Toast.makeText(activity, rc.getString( R.string.connectionErrorMsg ), Toast.LENGTH_LONG).show();
												break;
											default : 
												Log.d("GaspolMobile", String.format( "RelatedViewController requestException: %s",
													requestException.getStatus() ),requestException);
												Toast.makeText(activity, rc.getString( R.string.unknownRequestErrorMsg ), Toast.LENGTH_LONG).show();
											}
										} catch (ResponseException reponseException) {
											handleException( selectedAccount );
											String msg = null;
											// Only an error-code response whose body has status
											// ERROR or BREAKDOWN_MSG shows the server's message
											// after a prefix; every other case shows the generic
											// response error.
											if (reponseException.getStatus() ==  NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
												Response r = reponseException.getResponse();
												if (r != null && ( r.getStatus() == Response.ResponseStatus.ERROR || r.getStatus() == Response.ResponseStatus.BREAKDOWN_MSG) )
													msg = String.format( "%s %s", rc.getString( R.string.sendDeliveryErrorPrefixMsg ), r.getMessage() );
												else
													msg = rc.getString( R.string.unknownReponseErrorMsg );
											} else {
												msg = rc.getString( R.string.unknownReponseErrorMsg );
											}
											Log.d("GaspolMobile", String.format( "RelatedViewController reponseException: %s",
													reponseException.getStatus() ),reponseException);
											Toast.makeText(activity, msg
													
													, Toast.LENGTH_LONG).show();
										} catch (CacheException cacheException) {
											handleException( selectedAccount );
											Log.e("GaspolMobile", "RelatedViewController cacheException", cacheException);
											Toast.makeText(activity, rc.getString( R.string.cacheErrorMsg ), Toast.LENGTH_LONG).show();
										} catch (Exception exception) {
											handleException( selectedAccount );
											Log.e("GaspolMobile", "RelatedViewController unknown exception", exception);
											Toast.makeText(activity, rc.getString( R.string.unknownErrorMsg ), Toast.LENGTH_LONG).show();
										} 
									}
									
									@Override
									protected void onBackground() throws Exception {
										// The preference is written before the downloads, which is
										// why a failure must restore it through handleException.
										// Fill levels are fetched only for LTK and LTM client
										// types and are stored under the related account held in
										// preferences.
										if (!selectedAccount.equals( accountInfo.getCustAccount() )) {
											prefsAdapter.setRelatedAccount( selectedAccount );
											networkControl.downloadRelatedAccountInfo();
											relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
											networkControl.downloadRelatedProduct();
											if (ClientType.LTK == relatedAccountInfo.getClientType() ||
												ClientType.LTM == relatedAccountInfo.getClientType()) {
												FillLevels levels = networkControl.downloadFillLevels( null, null );
												cacheAdapter.setRelatedGasLevelInfo( levels.getCurrentLevel(), prefsAdapter.getRelatedAccount() );
											}
										} else {
											// Returning to the main account re-downloads its info
											// and product and sets the related-account preference
											// to an empty string.
											networkControl.downloadAccountInfo();
											accountInfo = cacheAdapter.getAccountInfo();
											prefsAdapter.setRelatedAccount( "" );
											networkControl.downloadProduct();
										}
										//download things depending on change download
										switch (changeDownload) {
										case DOWNLOAD_BASE_DATA_AND_RECCOMENDATIONS : 
											networkControl.downloadRecommendation();
											break;
										case DOWNLOAD_BASE_DATA_AND_DELIVERIES :
											networkControl.downloadDeliveries();
											break;
										case DOWNLOAD_BASE_DATA_AND_DOCUMENTS :
											networkControl.downloadDocuments();
											break;
										}
										
									}
								};
								task.execute();
							}
							// Closes the chooser right after the task starts, or right away when
							// disabled; the progress dialog covers the wait.
							RelatedAccountViewController.this.dialog.dismiss();
						}
					}, "Wybierz konto");

					// A new dialog is built and shown on every click.
					dialog.show();
					
				}
				
			});																																											
		}
			
	}
	
	/**
	 * Updates only currentCustAccount and relatedAccountInfo, without touching views. The account
	 * number is read from the in-memory relatedAccountInfo before the cache reread, so it relies
	 * on that field already holding the new account, as the download step sets it.
	 */
	private void refreshValues() throws CacheException {
		if (prefsAdapter.isRelatedAccountEnabled()) {
			currentCustAccount = relatedAccountInfo.getCustAccount();
			this.relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
		} else {
			currentCustAccount = accountInfo.getCustAccount();
		}
	}
	
	/**
	 * The name shows the custom name when one is set and the customer name otherwise. With no
	 * related account active, only currentCustAccount changes, and the text views keep their
	 * content.
	 */
	private void refreshDisplay() throws CacheException {
		if (prefsAdapter.isRelatedAccountEnabled()) {
			currentCustAccount = relatedAccountInfo.getCustAccount();
			this.relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
			relatedAccountNumberTextView.setText( relatedAccountInfo.getCustAccount() );
			relatedNameTextView.setText( Utils.isNullOrEmpty( relatedAccountInfo.getCustomName() ) ? relatedAccountInfo.getCustName() : relatedAccountInfo.getCustomName() );
			if( relatedAddressTextView != null)
				relatedAddressTextView.setText(relatedAccountInfo.getDeliveryAddress().toStringMultiLine());
		} else {
			currentCustAccount = accountInfo.getCustAccount();
		}
	}
	
	/**
	 * Redraws from the in-memory info without rereading the cache. For the main account, the name
	 * and address are set, but the account number view is left as it is.
	 */
	public void refreshView() throws CacheException {
		if (prefsAdapter.isRelatedAccountEnabled()) {
			relatedAccountNumberTextView.setText( relatedAccountInfo.getCustAccount() );
			relatedNameTextView.setText( Utils.isNullOrEmpty( relatedAccountInfo.getCustomName() ) ? relatedAccountInfo.getCustName() : relatedAccountInfo.getCustomName() );
			if( relatedAddressTextView != null)
				relatedAddressTextView.setText(relatedAccountInfo.getDeliveryAddress().toStringMultiLine());
		}else {
			relatedNameTextView.setText( Utils.isNullOrEmpty( accountInfo.getCustomName() ) ? accountInfo.getCustName() : accountInfo.getCustomName() );
			if( relatedAddressTextView != null) 
				relatedAddressTextView.setText(accountInfo.getDeliveryAddress().toStringMultiLine());
		}
	}

	public Runnable getOnRelatedAccountChangeAction() {
		return onRelatedAccountChangeAction;
	}

	/**
	 * The action registered here runs after each successful switch; null means nothing runs.
	 */
	public synchronized void setOnRelatedAccountChangeAction( Runnable onRelatedAccountChangeAction ) {
		this.onRelatedAccountChangeAction = onRelatedAccountChangeAction;
	}

	private synchronized void execRelatedAccountChangeAction() {
		if (onRelatedAccountChangeAction != null) 
			onRelatedAccountChangeAction.run();		
	}
	
	/**
	 * Restores the account shown before the switch. If that was a related account, it goes back
	 * into preferences and its info is reread; for example, a failed switch from "R1" to "R2" puts
	 * "R1" back. If it was the main account, or the reread fails, the preference is set to an
	 * empty string.
	 */
	private void handleException(String selectedAccount) {
		if (!currentCustAccount.equals( accountInfo.getCustAccount() )) {
			try {
				prefsAdapter.setRelatedAccount( currentCustAccount);
				relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
				
			} catch (CacheException e) {
				prefsAdapter.setRelatedAccount( "" );
			}
		} else {
			prefsAdapter.setRelatedAccount( "" );
		}					
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Also greys out the image view, while the flag itself is checked again when an item is
	 * picked.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		relatedAccountImageView.setEnabled( enabled );
	}

	
	/**
	 * Runs the same download steps as the chooser's task, but on the calling thread and without a
	 * progress dialog. Afterwards it calls refreshValues rather than refreshDisplay, so the header
	 * views are not redrawn here and refreshView must be called for that.
	 */
	public void setNewRealatedAccount(String selectedAccount, RelatedChangeDownload changeDownload, boolean refreshView) {
		try {
			if (!selectedAccount.equals( accountInfo.getCustAccount() )) {
				prefsAdapter.setRelatedAccount( selectedAccount );
				networkControl.downloadRelatedAccountInfo();
				relatedAccountInfo = cacheAdapter.getRelatedAccountInfo();
				networkControl.downloadRelatedProduct();
				if (ClientType.LTK == relatedAccountInfo.getClientType() ||
					ClientType.LTM == relatedAccountInfo.getClientType()) {
					FillLevels levels = networkControl.downloadFillLevels( null, null );
					cacheAdapter.setRelatedGasLevelInfo( levels.getCurrentLevel(), prefsAdapter.getRelatedAccount() );
				}
			} else {
				networkControl.downloadAccountInfo();
				accountInfo = cacheAdapter.getAccountInfo();
				prefsAdapter.setRelatedAccount( "" );
				networkControl.downloadProduct();
			}
			//download things depending on change download
			switch (changeDownload) {
			case DOWNLOAD_BASE_DATA_AND_RECCOMENDATIONS : 
				networkControl.downloadRecommendation();
				break;
			case DOWNLOAD_BASE_DATA_AND_DELIVERIES :
				networkControl.downloadDeliveries();
				break;
			case DOWNLOAD_BASE_DATA_AND_DOCUMENTS :
				networkControl.downloadDocuments();
				break;
			}
			
			try {
				refreshValues();
			} catch (CacheException cacheException) {	
				Log.e("GaspolMobile","RelatedAccoutnViewController read error in refreshDisplay method after download",cacheException);
				Toast.makeText(activity,getResources().getString( R.string.cacheErrorMsg ), Toast.LENGTH_LONG).show();
			}	
			
			try {
				execRelatedAccountChangeAction();
			} catch(Exception e){
				handleException( selectedAccount );
				Log.e("GaspolMobile","RelatedAccoutnViewController RelatedAccountChangeAction exception",e);
			}
		} catch(Exception e) {
			try {
				// Rethrowing lets the typed catches below sort the failure, with the same handling
				// and messages as the task's exception hook.
				throw e;
			} catch (RequestException requestException) {				
				handleException( selectedAccount );
				switch (requestException.getStatus() ) {
				case AUTHENTICATION_FAILD :
					Toast.makeText(activity, getResources().getString( R.string.authenticateErrorMsg ), Toast.LENGTH_LONG).show();
					break;
				case CONNECTION_ERROR :
					Toast.makeText(activity, getResources().getString( R.string.connectionErrorMsg ), Toast.LENGTH_LONG).show();
					break;
				default : 
					Log.d("GaspolMobile", String.format( "RelatedViewController requestException: %s",
						requestException.getStatus() ),requestException);
					Toast.makeText(activity, getResources().getString( R.string.unknownRequestErrorMsg ), Toast.LENGTH_LONG).show();
				}
			} catch (ResponseException reponseException) {
				handleException( selectedAccount );
				String msg = null;
				if (reponseException.getStatus() ==  NetworkStatus.RESPONSE_WITH_ERROR_CODE) {
					Response r = reponseException.getResponse();
					if (r != null && ( r.getStatus() == Response.ResponseStatus.ERROR || r.getStatus() == Response.ResponseStatus.BREAKDOWN_MSG) )
						msg = String.format( "%s %s", getResources().getString( R.string.sendDeliveryErrorPrefixMsg ), r.getMessage() );
					else
						msg = getResources().getString( R.string.unknownReponseErrorMsg );
				} else {
					msg = getResources().getString( R.string.unknownReponseErrorMsg );
				}
				Log.d("GaspolMobile", String.format( "RelatedViewController reponseException: %s",
						reponseException.getStatus() ),reponseException);
				Toast.makeText(activity, msg
						
						, Toast.LENGTH_LONG).show();
			} catch (CacheException cacheException) {
				handleException( selectedAccount );
				Log.e("GaspolMobile", "RelatedViewController cacheException", cacheException);
				Toast.makeText(activity,getResources().getString( R.string.cacheErrorMsg ), Toast.LENGTH_LONG).show();
			} catch (Exception exception) { 
				handleException( selectedAccount );
				Log.e("GaspolMobile", "RelatedViewController unknown exception", exception);
				Toast.makeText(activity,getResources().getString( R.string.unknownErrorMsg ), Toast.LENGTH_LONG).show();
			} 
		}
			
	}
}
