/*
 * Keeps in-memory copies of the signed-in user's account, document, delivery and related-account
 * data, and saves each one with Java serialization to an app-private file. Each file name joins
 * the login's hashCode, a middle part (empty, a related account number's hashCode, a product
 * type's invoice string or the key "ALL") and a per-class suffix from fileSuffixMap. Setters
 * update the field and then write its file; most getters serve the field and read the file only
 * when the field is null or empty, often copying the result into a list the caller passes in. A
 * map of last-modify dates, keyed by class simple name or by class name plus account number, is
 * saved alongside the data and reset when a data file cannot be read. The single instance needs
 * initialize(app) before any file access, and the login and the selected related account are
 * fetched from PrefsAdapter on each operation.
 */
package com.seltatix.gaspol.network;

import android.content.Context;
import android.util.Log;

import com.seltatix.gaspol.GaspolApp;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.AdditionalInfo;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Emergency;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.JSONEntities.GasLevelInfo;
import com.seltatix.gaspol.JSONEntities.MicroData;
import com.seltatix.gaspol.JSONEntities.MonthlySpending;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.JSONEntities.Recommendation;
import com.seltatix.gaspol.JSONEntities.RelatedAccounts;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.view.ProductType;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reached only through getInstance because the constructor is private, so all cached state lives
 * in one shared object.
 */
public class CacheAdapter {

	/**
	 * Created by the first getInstance call and then returned to every caller; getInstance takes
	 * no lock.
	 */
	private static CacheAdapter mInstance = null;
	private static final String RELATED_PREFIX = "related";

	public static CacheAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new CacheAdapter();
		}

		return mInstance;
	}

	/**
	 * Maps a class's simple name to the last part of its cache file name; the Date entry names the
	 * file of the last-modify map, not a cached Date.
	 */
	private final HashMap<String, String> fileSuffixMap = new HashMap<String, String>();

	/**
	 * Set by initialize; every read and write opens its file through this object, so it must be
	 * set before any of them runs.
	 */
	private GaspolApp app;
	private PrefsAdapter prefsAdapter;

	/**
	 * Single objects start as null, and their getters treat null as not loaded yet.
	 */
	private Dictionary dictionary;
	private Emergency emergency;
	private AccountInfo accountInfo;
	/**
	 * Holds every related account across all product types; the filtering getters build new lists
	 * from it and leave it unchanged.
	 */
	private List<RelatedAccounts> relatedAccounts;
	private Product product;
	private List<Document> documents;
	/**
	 * Left null by the constructor; getMicroData creates the list on first use.
	 */
	private List<MicroData> microData;
	private List<Delivery> deliveries;
	private Recommendation recommendation;
	private GasLevelInfo gasLevelInfo;
	private AdditionalInfo additionalInfo;
	private List<GasItem> gasItems;
	/**
	 * One field shared by all product types, so it holds whichever type was set or read last.
	 */
	private List<MonthlySpending> monthlySpendings;

	/**
	 * In-memory data for the related account selected in PrefsAdapter; resetRelatedAccount clears
	 * these when that selection is dropped.
	 */
	private AccountInfo relatedAccountInfo;
	private List<Document> relatedDocuments;
	private List<Delivery> relatedDeliveries;
	private Recommendation relatedRecommendation;
	private GasLevelInfo relatedGasLevelInfo;
	private List<GasItem> relatedGasItems;

	/**
	 * Keys are a class simple name for the login's own data, or "SimpleName_accountNumber" for
	 * related-account data; a missing key reads as the epoch through the getters.
	 */
	private HashMap<String, Date> lastModifyDateMap;

	/**
	 * Fills the suffix table and sets every cache field to its not-loaded value; no file is
	 * touched here because app stays null until initialize runs.
	 */
	private CacheAdapter() {
		fileSuffixMap.put(Dictionary.class.getSimpleName(), "dict"); //$NON-NLS-1$
		fileSuffixMap.put(Emergency.class.getSimpleName(), "emer"); //$NON-NLS-1$
		fileSuffixMap.put(AccountInfo.class.getSimpleName(), "accInfo"); //$NON-NLS-1$
		fileSuffixMap.put(RelatedAccounts.class.getSimpleName(), "relAcc"); //$NON-NLS-1$
		fileSuffixMap.put(Product.class.getSimpleName(), "prod"); //$NON-NLS-1$
		fileSuffixMap.put(Document.class.getSimpleName(), "docList"); //$NON-NLS-1$
		fileSuffixMap.put(Delivery.class.getSimpleName(), "delivList"); //$NON-NLS-1$
		fileSuffixMap.put(Recommendation.class.getSimpleName(), "recommend"); //$NON-NLS-1$
		fileSuffixMap.put(Date.class.getSimpleName(), "lastModify"); //$NON-NLS-1$
		fileSuffixMap.put(GasLevelInfo.class.getSimpleName(), "levelInfo"); //$NON-NLS-1$
		fileSuffixMap.put(AdditionalInfo.class.getSimpleName(), "additionalInfo"); //$NON-NLS-1$
		fileSuffixMap.put(GasItem.class.getSimpleName(), "prodTypes"); //$NON-NLS-1$
		fileSuffixMap.put(MonthlySpending.class.getSimpleName(), "monthlySpendings");

		// Fetched once here, but the login and the related-account choice are asked from it on
		// each operation, so changes in preferences take effect without rebuilding this object.
		prefsAdapter = PrefsAdapter.getInstance();

		dictionary = null;
		emergency = null;
		accountInfo = null;
		relatedAccounts = null;
		product = null;
		// Lists start empty rather than null because their getters use isEmpty() as the not-loaded
		// test; a list that was saved empty is therefore read from its file again on each call.
		documents = new ArrayList<Document>();
		deliveries = new ArrayList<Delivery>();
		recommendation = null;
		gasLevelInfo = null;
		additionalInfo = null;
		gasItems = new ArrayList<GasItem>();
		monthlySpendings = new ArrayList<MonthlySpending>();

		relatedAccountInfo = null;
		relatedDocuments = new ArrayList<Document>();
		relatedDeliveries = new ArrayList<Delivery>();
		relatedRecommendation = null;
		relatedGasLevelInfo = null;
		relatedGasItems = new ArrayList<GasItem>();

		// Starts with epoch dates so getLastModifyDate has a value before initCache or
		// initLastModify loads the stored map.
		lastModifyDateMap = createLastModifyMap();
	}

	/**
	 * Puts the epoch, new Date(0L), under each own-data class listed; this is the same value the
	 * read-error paths write for own data. GasLevelInfo has no entry and gets the epoch from the
	 * null check in getLastModifyDate instead.
	 */
	private HashMap<String, Date> createLastModifyMap() {
		HashMap<String, Date> lastModifyMap = new HashMap<String, Date>();
		lastModifyMap.put(Dictionary.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(Emergency.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(AccountInfo.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(RelatedAccounts.class.getSimpleName(),
				new Date(0L));
		lastModifyMap.put(Product.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(Document.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(Delivery.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(Recommendation.class.getSimpleName(),
				new Date(0L));
		lastModifyMap.put(AdditionalInfo.class.getSimpleName(),
				new Date(0L));
		lastModifyMap.put(GasItem.class.getSimpleName(), new Date(0L));
		lastModifyMap.put(MonthlySpending.class.getSimpleName(), new Date(0L));

		return lastModifyMap;
	}

	/**
	 * Must run before any getter, setter or initCache, because each file operation calls
	 * app.openFileOutput or app.openFileInput.
	 */
	public void initialize(GaspolApp app) {
		this.app = app;
	}

	/**
	 * Loads the login's own data from disk up front, each item in its own try, so a missing or
	 * corrupt file only logs an error and leaves that field as it was. Gas items, monthly
	 * spendings, micro data and all related-account fields are not loaded here.
	 */
	public void initCache() {
		try {
			dictionary = readObject(prefsAdapter.getLogin(), Dictionary.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache dictionary init error", e);
		}
		try {
			emergency = readObject(prefsAdapter.getLogin(), Emergency.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache emergency init error", e);
		}
		try {
			accountInfo = readObject(prefsAdapter.getLogin(),
					AccountInfo.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache accountInfo init error", e);
		}
		try {
			relatedAccounts = readRelAccObject(prefsAdapter
					.getLogin());
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache relatedAccounts init error", e);
		}
		try {
			product = readObject(prefsAdapter.getLogin(), Product.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache product init error", e);
		}
		try {
			// A fresh list is assigned before the read, so on failure documents ends up empty
			// instead of keeping older entries; readList fills and returns this same list.
			documents = new ArrayList<Document>();
			documents = readList(documents, prefsAdapter.getLogin(),
					Document.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache invoices init error", e);
		}
		try {
			deliveries = new ArrayList<Delivery>();
			deliveries = readList(deliveries, prefsAdapter.getLogin(),
					Delivery.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache deliveries init error", e);
		}
		try {
			recommendation = readObject(prefsAdapter.getLogin(),
					Recommendation.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache recommendations init error", e);
		}
		// On failure the map already in the field stays in place, unlike initLastModify, which
		// rebuilds the epoch defaults.
		try {
			lastModifyDateMap = readLastModifyMap(prefsAdapter
					.getLogin());
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache lastModify init error", e);
		}

		try {
			gasLevelInfo = readObject(prefsAdapter.getLogin(),
					GasLevelInfo.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache gasLevelInfo init error", e);
		}

		try {
			additionalInfo = readObject(prefsAdapter.getLogin(),
					AdditionalInfo.class);
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Cache additionalInfo init error", e);
		}
	}

	/**
	 * Reloads only the last-modify map; if the file is missing or unreadable it falls back to a
	 * fresh map of epoch dates, so later date checks still find a value.
	 */
	public void initLastModify() {
		try {
			lastModifyDateMap = readLastModifyMap(prefsAdapter
					.getLogin());
		} catch (CacheException e) {
			Log.e("GaspolMobile", "lastmodifyMap init failed", e);
			lastModifyDateMap = createLastModifyMap();
		}
	}

	/**
	 * Memory is updated before the write, so if writeObject throws, the field already holds the
	 * new value while the file keeps the old one; every setter here follows this order.
	 */
	public void setDictionary(Dictionary dictionary) throws CacheException {
		this.dictionary = dictionary;
		writeObject(this.dictionary, prefsAdapter.getLogin(),
				Dictionary.class);
	}

	/**
	 * Reads the file only while the field is null. A read failure throws CacheException and resets
	 * the Dictionary last-modify date to the epoch; the field stays null, so the next call tries
	 * again.
	 */
	public Dictionary getDictionary() throws CacheException {
		if (dictionary == null) {
			dictionary = readObject(prefsAdapter.getLogin(),
					Dictionary.class);
			return dictionary;
		} else {
			return dictionary;
		}
	}

	public void setEmergency(Emergency emergency) throws CacheException {
		this.emergency = emergency;
		writeObject(this.emergency, prefsAdapter.getLogin(),
				Emergency.class);
	}

	public Emergency getEmergency() throws CacheException {
		if (emergency == null) {
			emergency = readObject(prefsAdapter.getLogin(),
					Emergency.class);
			return emergency;
		} else {
			return emergency;
		}
	}

	public void setAccountInfo(AccountInfo accountInfo)
			throws CacheException {
		this.accountInfo = accountInfo;
		writeObject(this.accountInfo, prefsAdapter.getLogin(),
				AccountInfo.class);
	}

	public AccountInfo getAccountInfo() throws CacheException {
		if (accountInfo == null) {
			accountInfo = readObject(prefsAdapter.getLogin(),
					AccountInfo.class);
			return accountInfo;
		} else {
			return accountInfo;
		}
	}

	/**
	 * Written with an empty middle part under the RelatedAccounts suffix, which is the same name
	 * readRelAccObject builds.
	 */
	public void setRelatedAccounts(List<RelatedAccounts> relatedAccounts)
			throws CacheException {
		this.relatedAccounts = relatedAccounts;
		writeObject(this.relatedAccounts, prefsAdapter.getLogin(),
				RelatedAccounts.class);
	}

	/**
	 * Returns a new list of the entries whose product string equals type.toString() ignoring case;
	 * for example, a product of "lpg" matches a type whose toString() is "LPG".
	 */
	public List<RelatedAccounts> getRelatedAccounts(ProductType type)
			throws CacheException {
		List<RelatedAccounts> relatedAccounts = new ArrayList<RelatedAccounts>();

		if (this.relatedAccounts == null) {
			// The loaded list is kept, so later calls filter in memory without reading the file
			// again.
			this.relatedAccounts = readRelAccObject(prefsAdapter.getLogin());
		}

		for (RelatedAccounts relatedAccount : this.relatedAccounts) {
			if (relatedAccount.getProduct().equalsIgnoreCase(type.toString())) {
				relatedAccounts.add(relatedAccount);
			}
		}

		return relatedAccounts;
	}

	/**
	 * Collects each distinct product string in first-seen order; the duplicate test is
	 * case-sensitive, so "LPG" and "lpg" would both appear.
	 */
	public List<String> getAccountProductTypes() throws CacheException {
		List<String> accountTypes = new ArrayList<String>();

		if (this.relatedAccounts == null) {
			this.relatedAccounts = readRelAccObject(prefsAdapter.getLogin());
		}

		for (RelatedAccounts relatedAccount : this.relatedAccounts) {
			if (!accountTypes.contains(relatedAccount.getProduct()))
				accountTypes.add(relatedAccount.getProduct());
		}
		return accountTypes;
	}

	public List<RelatedAccounts> getRelatedAccounts() throws CacheException {
		if (relatedAccounts == null) {
			relatedAccounts = readRelAccObject(prefsAdapter.getLogin());
			return relatedAccounts;
		} else {
			return relatedAccounts;
		}
	}

	public void setProduct(Product product) throws CacheException {
		this.product = product;
		writeObject(this.product, prefsAdapter.getLogin(), Product.class);
	}

	public Product getProduct() throws CacheException {
		if (product == null) {
			product = readObject(prefsAdapter.getLogin(), Product.class);
			return product;
		} else {
			return product;
		}
	}

	public List<GasItem> getAccountGasItems(List<GasItem> gasItems,
			String accountNumber) throws CacheException {
		// An account number equal to the login selects the own list. Any other number reads the
		// related file for accountNumber.
		if (prefsAdapter.getLogin().equals(accountNumber))
			return getGasItems(gasItems);
		else
			return getRelatedGasItems(gasItems, accountNumber);
	}

	/**
	 * Reads the file only when the cache is empty, then clears the caller's list and fills it from
	 * the cache; the caller gets its own list back, not the cached one.
	 */
	public List<GasItem> getGasItems(List<GasItem> gasItems)
			throws CacheException {

		if (this.gasItems.isEmpty()) {
			this.gasItems = readList(this.gasItems, prefsAdapter.getLogin(),
					GasItem.class);
			gasItems.clear();
			gasItems.addAll(this.gasItems);
			return gasItems;
		} else {
			gasItems.clear();
			gasItems.addAll(this.gasItems);
			return gasItems;
		}
	}

	/**
	 * Keeps the caller's list object itself as the cache, so later changes the caller makes to it
	 * also change what getGasItems returns until the next read.
	 */
	public void setGasItems(List<GasItem> gasItems) throws CacheException {
		this.gasItems = gasItems;
		writeObject(this.gasItems, prefsAdapter.getLogin(), GasItem.class);
	}

	/**
	 * Written to a separate file per product type, with type.getInvoiceString() as the unhashed
	 * middle part of the name.
	 */
	public void setMonthlySpendings(List<MonthlySpending> monthlySpendings,
			ProductType type) throws CacheException {
		this.monthlySpendings = monthlySpendings;
		writeObject(this.monthlySpendings, prefsAdapter.getLogin(),
				MonthlySpending.class, type);
	}

	/**
	 * Always reads the file for the given type and never serves the in-memory copy, which matters
	 * because the single field may hold another type; a read error propagates as CacheException.
	 */
	public List<MonthlySpending> getMonthlySpendings(
			List<MonthlySpending> monthlySpendings, ProductType type)
			throws CacheException {
		this.monthlySpendings = readList(this.monthlySpendings,
				prefsAdapter.getLogin(), MonthlySpending.class, type);
		monthlySpendings.clear();
		monthlySpendings.addAll(this.monthlySpendings);
		return monthlySpendings;
	}

	public void setDocuments(List<Document> documents) throws CacheException {
		this.documents = documents;

		writeObject(this.documents, prefsAdapter.getLogin(), Document.class);
	}

	/**
	 * A key equal to "ALL" in any letter case writes the combined file with the key text itself in
	 * the name, while readers always look for "ALL", so only the upper-case spelling is found
	 * again. Any other key must exactly name a ProductType constant for valueOf, and goes to that
	 * type's file.
	 */
	public void setDocuments(List<Document> documents, String key)
			throws CacheException {
		this.documents = documents;
		if (key.equalsIgnoreCase("ALL")) {
			writeDocumentObject(this.documents, prefsAdapter.getLogin(),
					Document.class, key);
		} else {
			ProductType type = ProductType.valueOf(key);
			writeObject(this.documents, prefsAdapter.getLogin(),
					Document.class, type);
		}
	}

	/**
	 * A null or DFLT type selects the combined "ALL" file and any other type selects its own file;
	 * the file is read on every call and a failure propagates.
	 */
	public List<Document> getDocuments(List<Document> documents,
			ProductType type) throws CacheException {
		if (type == null || type == ProductType.DFLT)
			this.documents = readDocumentList(this.documents,
					prefsAdapter.getLogin(), Document.class, "ALL");
		else
			this.documents = readList(this.documents, prefsAdapter.getLogin(),
					Document.class, type);

		documents.clear();
		documents.addAll(this.documents);
		return documents;
	}

	public void setMicroData(List<MicroData> microData) throws CacheException {
		this.microData = microData;

		writeObject(this.microData, prefsAdapter.getLogin(), MicroData.class);
	}

	/**
	 * Never throws. On any failure, including errors that are not exceptions, it returns the
	 * cached list as readList left it: empty on a first call, otherwise the last contents loaded,
	 * or emptied if related-account mode cleared it after the file opened.
	 */
	public List<MicroData> getMicroData() throws CacheException {
		if (microData == null)
			microData = new ArrayList<MicroData>();

		try {
			microData = readList(microData, prefsAdapter.getLogin(),
					MicroData.class);
		} catch (CacheException e) {
			return microData;
		} catch (Throwable e) {
			return microData;
		}

		return microData;
	}

	/**
	 * Reports whether the document file for the type can be read, choosing the file the same way
	 * as getDocuments(list, type). A successful read also replaces the cached documents, and a
	 * failed one resets the Document last-modify date through the read helper.
	 */
	public boolean documentsDownloaded(ProductType type) {
		try {
			if (type == null || type == ProductType.DFLT)
				this.documents = readDocumentList(this.documents,
						prefsAdapter.getLogin(), Document.class, "ALL");
			else
				this.documents = readList(this.documents,
						prefsAdapter.getLogin(), Document.class, type);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * When the cache is empty this reads the untyped "<hash>__docList" file written by
	 * setDocuments(list), not the "ALL" or per-type files. The cache field is shared with those
	 * paths, so a non-empty cache may hold documents loaded from any of them.
	 */
	public List<Document> getDocuments(List<Document> documents)
			throws CacheException {
		if (this.documents.isEmpty()) {
			this.documents = readList(this.documents, prefsAdapter.getLogin(),
					Document.class);
			documents.clear();
			documents.addAll(this.documents);
			return documents;
		} else {
			documents.clear();
			documents.addAll(this.documents);
			return documents;
		}
	}

	/**
	 * Never throws; a read failure is logged at debug level and the caller gets the cached list,
	 * which is empty in that case because only an empty cache triggers the read.
	 */
	public List<Document> syncDocuments(List<Document> documents) {
		if (this.documents.isEmpty()) {
			try {
				this.documents = readList(this.documents,
						prefsAdapter.getLogin(), Document.class);
			} catch (CacheException e) {
				Log.d("GaspolMobile",
						"syncDocuments-readList faild return oldList", e);
			}

			documents.clear();
			documents.addAll(this.documents);
			return documents;
		} else {
			documents.clear();
			documents.addAll(this.documents);
			return documents;
		}
	}

	/**
	 * Reloads the combined "ALL" file, keeping the old cache if that fails, then clears
	 * filteredDocuments and adds each invoice or interest document that passes every active
	 * filter. A null productType, a null or empty account number, settledState 0 and a null or
	 * empty docNumber each turn their filter off.
	 */
	public List<Document> syncDocuments(List<Document> filteredDocuments,
			ProductType productType,
			HashMap<String, ProductType> productTypeMapWithAccountNum,
			String selectedAccountNum, int settledState, String docNumber) {
		try {
			this.documents = readDocumentList(this.documents,
					prefsAdapter.getLogin(), Document.class, "ALL");
		} catch (CacheException e) {
			Log.d("GaspolMobile",
					"syncDocuments-readList faild return oldList", e);
		}

		filteredDocuments.clear();

		for (Document document : this.documents) {

			if (document.isInvoice()) {

				boolean add = true;

				// The account's type is looked up in productTypeMapWithAccountNum and compared
				// with !=; an account missing from the map gives null and is dropped, and the map
				// must not be null whenever productType is given.
				if (productType != null
						&& productTypeMapWithAccountNum.get(document
								.getInvoice().getOrderAccount()) != productType)
					add = false;

				if (add && selectedAccountNum != null
						&& !selectedAccountNum.equals(""))
					if (!document.getInvoice().getOrderAccount()
							.equals(selectedAccountNum))
						add = false;

				// settledState: 0 = all, 1 = settled only, 2 = unsettled only
				if (add
						&& ((settledState == 1 && document.getInvoice()
								.isSettle()) || (settledState == 2 && !document
								.getInvoice().isSettle()))
						|| settledState == 0) {

				} else {
					// Reached when settledState is 1 or 2 and the settle flag does not match, and
					// also for any other settledState value; with settledState 0 the empty branch
					// runs and add keeps its earlier value, because || binds looser than &&. For
					// example, settledState 2 with a settled invoice gives (false || false), so
					// add becomes false.
					add = false;
				}

				// Invoice numbers match as a case-insensitive substring, so "fv/12" finds
				// "FV/123".
				if (add && docNumber != null && !docNumber.equals("")) {
					if (!document.getInvoice().getInvoiceId().toLowerCase()
							.contains(docNumber.toLowerCase()))
						add = false;
				}

				if (add)
					filteredDocuments.add(document);

			}

			// Checked separately from the invoice branch, applying the same type, account and
			// settled filters to the interest document's account number and isSettled flag.
			if (document.isInterest()) {

				boolean add = true;

				if (productType != null
						&& productTypeMapWithAccountNum.get(document
								.getInterest().getAccountNum()) != productType)
					add = false;

				if (add && selectedAccountNum != null
						&& !selectedAccountNum.equals(""))
					if (!document.getInterest().getAccountNum()
							.equals(selectedAccountNum))
						add = false;

				if (add
						&& ((settledState == 1 && document.getInterest()
								.isSettled()) || (settledState == 2 && !document
								.getInterest().isSettled()))
						|| settledState == 0) {

				} else {
					add = false;
				}

				// Unlike invoices, this filter needs getInventSiteId() to equal docNumber exactly,
				// with case taken into account.
				if (add && docNumber != null && !docNumber.equals("")) {
					if (!document.getInterest().getInventSiteId()
							.equals(docNumber))
						add = false;
				}

				if (add)
					filteredDocuments.add(document);
			}
		}

		return filteredDocuments;

	}

	public void setDeliveries(List<Delivery> deliveries) throws CacheException {
		this.deliveries = deliveries;
		writeObject(this.deliveries, prefsAdapter.getLogin(), Delivery.class);
	}

	public List<Delivery> getDeliveries(List<Delivery> deliveries)
			throws CacheException {
		if (this.deliveries.isEmpty()) {
			this.deliveries = readList(this.deliveries,
					prefsAdapter.getLogin(), Delivery.class);
			deliveries.clear();
			deliveries.addAll(this.deliveries);
			return deliveries;
		} else {

			deliveries.clear();
			deliveries.addAll(this.deliveries);
			return deliveries;
		}
	}

	/**
	 * A read failure is logged and the cached deliveries are returned, which are empty in that
	 * case because only an empty cache triggers the read.
	 */
	public List<Delivery> syncDeliveries(List<Delivery> deliveries) {
		if (this.deliveries.isEmpty()) {
			try {
				this.deliveries = readList(this.deliveries,
						prefsAdapter.getLogin(), Delivery.class);
			} catch (CacheException e) {
				Log.d("GaspolMobile",
						"syncDeliveries-readList faild return oldList", e);
			}

			deliveries.clear();
			deliveries.addAll(this.deliveries);
			return deliveries;
		} else {

			deliveries.clear();
			deliveries.addAll(this.deliveries);
			return deliveries;
		}
	}

	public void setRecommendation(Recommendation recommendation)
			throws CacheException {
		this.recommendation = recommendation;

		writeObject(this.recommendation, prefsAdapter.getLogin(),
				Recommendation.class);
	}

	public Recommendation getRecommendation() throws CacheException {
		if (recommendation == null) {
			recommendation = readObject(prefsAdapter.getLogin(),
					Recommendation.class);
			return recommendation;
		} else {
			return recommendation;
		}
	}

	public void setGasLevelInfo(GasLevelInfo gasLevelInfo)
			throws CacheException {
		this.gasLevelInfo = gasLevelInfo;

		writeObject(this.gasLevelInfo, prefsAdapter.getLogin(),
				GasLevelInfo.class);
	}

	public GasLevelInfo getGasLevelInfo() throws CacheException {
		if (gasLevelInfo == null) {
			gasLevelInfo = readObject(prefsAdapter.getLogin(),
					GasLevelInfo.class);
			return gasLevelInfo;
		} else {
			return gasLevelInfo;
		}
	}

	public void setAdditionalInfo(AdditionalInfo additionalInfo)
			throws CacheException {
		this.additionalInfo = additionalInfo;

		writeObject(this.additionalInfo, prefsAdapter.getLogin(),
				AdditionalInfo.class);
	}

	public AdditionalInfo getAdditionalInfo() throws CacheException {
		if (additionalInfo == null) {
			additionalInfo = readObject(prefsAdapter.getLogin(),
					AdditionalInfo.class);
			return additionalInfo;
		} else {
			return additionalInfo;
		}
	}

	/**
	 * The file name takes its middle part from the object's own customer account, so
	 * getRelatedAccountInfo finds it only while PrefsAdapter's related account holds that same
	 * number. A null argument throws NullPointerException after the field has been set.
	 */
	public void setRelatedAccountInfo(AccountInfo relatedAccountInfo)
			throws CacheException {
		this.relatedAccountInfo = relatedAccountInfo;
		writeObject(this.relatedAccountInfo, prefsAdapter.getLogin(),
				AccountInfo.class, this.relatedAccountInfo.getCustAccount());
	}

	/**
	 * Re-reads when nothing is cached or when the cached info belongs to an account other than the
	 * one now selected in PrefsAdapter; after switching from account A to B, the next call loads
	 * B's file.
	 */
	public AccountInfo getRelatedAccountInfo() throws CacheException {
		if (relatedAccountInfo == null) {
			relatedAccountInfo = readObject(prefsAdapter.getLogin(),
					AccountInfo.class, getRelatedAccount());
			return relatedAccountInfo;
		} else {
			if (relatedAccountInfo.getCustAccount().equals(getRelatedAccount()))
				return relatedAccountInfo;
			else {
				relatedAccountInfo = readObject(prefsAdapter.getLogin(),
						AccountInfo.class, getRelatedAccount());
				return relatedAccountInfo;
			}
		}
	}

	/**
	 * Chooses the related account's info while related-account mode is on in PrefsAdapter, and the
	 * login's own info otherwise.
	 */
	public AccountInfo getCurrentSelectedAccountInfo() throws CacheException {
		if (isReleatedAccountEnabled()) {
			return getRelatedAccountInfo();
		}

		return getAccountInfo();
	}

	/**
	 * Stored under the hashCode of relatedAccountNumber, while reads use PrefsAdapter's related
	 * account, so the two must be the same number for the data to be found.
	 */
	public void setRelatedDocuments(List<Document> relatedDocuments,
			String relatedAccountNumber) throws CacheException {
		this.relatedDocuments = relatedDocuments;

		writeObject(this.relatedDocuments, prefsAdapter.getLogin(),
				Document.class, relatedAccountNumber);
	}

	/**
	 * Reads the selected related account's file when the cache is empty, or when
	 * relatedAccountInfo is loaded and matches the selected account. While relatedAccountInfo is
	 * null or names another account, a non-empty cache is returned as it is.
	 */
	public List<Document> getRelatedDocuments(List<Document> relatedDocuments)
			throws CacheException {
		if ((this.relatedDocuments.isEmpty())
				|| (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {

			this.relatedDocuments = readList(this.relatedDocuments,
					prefsAdapter.getLogin(), Document.class,
					getRelatedAccount());
			relatedDocuments.clear();
			relatedDocuments.addAll(this.relatedDocuments);
			return relatedDocuments;
		} else {
			relatedDocuments.clear();
			relatedDocuments.addAll(this.relatedDocuments);
			return relatedDocuments;
		}
	}

	/**
	 * Uses the same reload test as getRelatedDocuments, but a read failure is only logged and the
	 * cached list is returned.
	 */
	public List<Document> syncRelatedDocuments(List<Document> relatedDocuments) {
		if ((this.relatedDocuments.isEmpty())
				|| (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {
			try {
				this.relatedDocuments = readList(this.relatedDocuments,
						prefsAdapter.getLogin(), Document.class,
						getRelatedAccount());
			} catch (CacheException e) {
				Log.d("GaspolMobile",
						"syncRelatedDocuments-readList faild return oldList", e);
			}
			relatedDocuments.clear();
			relatedDocuments.addAll(this.relatedDocuments);
			return relatedDocuments;
		} else {
			relatedDocuments.clear();
			relatedDocuments.addAll(this.relatedDocuments);
			return relatedDocuments;
		}
	}

	/**
	 * Cached in relatedGasItems and written under the hashCode of relatedAccountNumber.
	 */
	public void setRelatedGasItems(List<GasItem> gasItems,
			String relatedAccountNumber) throws CacheException {
		this.relatedGasItems = gasItems;

		writeObject(this.relatedGasItems, prefsAdapter.getLogin(), GasItem.class,
				relatedAccountNumber);
	}

	public List<GasItem> getRelatedGasItems(List<GasItem> gasItems,
			String relatedAccountNumber) throws CacheException {
		// The reload test looks at relatedDocuments, not the gas item list, but the file read is
		// the one for relatedAccountNumber.
		if ((this.relatedDocuments.isEmpty())
				|| (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {

			this.relatedGasItems = readList(this.relatedGasItems, prefsAdapter.getLogin(),
					GasItem.class, relatedAccountNumber);
			gasItems.clear();
			gasItems.addAll(this.relatedGasItems);
			return gasItems;
		} else {
			gasItems.clear();
			gasItems.addAll(this.relatedGasItems);
			return gasItems;
		}
	}

	/**
	 * Chooses related or own documents from the related-account flag in PrefsAdapter.
	 */
	public List<Document> syncCurrentSelectedDocuments(
			List<Document> currentSelectedDocuments) {
		if (isReleatedAccountEnabled()) {
			return syncRelatedDocuments(currentSelectedDocuments);
		}
		return syncDocuments(currentSelectedDocuments);
	}

	/**
	 * Always filters the login's combined "ALL" file, whatever the related-account flag says.
	 */
	public List<Document> syncCurrentSelectedDocuments(
			List<Document> filteredDocuments,
			ProductType productType,
			HashMap<String, ProductType> productTypeMapWithAccountNum,
			String selectedAccountNum, int settledState, String docNumber) {
		return syncDocuments(filteredDocuments, productType,
				productTypeMapWithAccountNum, selectedAccountNum, settledState,
				docNumber);
	}

	public List<Document> getCurrentSelectedDocuments(
			List<Document> currentSelectedDocuments) throws CacheException {
		if (isReleatedAccountEnabled()) {
			return getRelatedDocuments(currentSelectedDocuments);
		}
		return getDocuments(currentSelectedDocuments);
	}

	/**
	 * Ignores the related-account flag and reads the login's own documents for the type.
	 */
	public List<Document> getCurrentSelectedDocuments(
			List<Document> currentSelectedDocuments, ProductType type)
			throws CacheException {
		return (getDocuments(currentSelectedDocuments, type));
	}

	public void setRelatedDeliveries(List<Delivery> relatedDeliveries,
			String relatedAccountNumber) throws CacheException {
		this.relatedDeliveries = relatedDeliveries;

		writeObject(this.relatedDeliveries, prefsAdapter.getLogin(),
				Delivery.class, relatedAccountNumber);
	}

	/**
	 * Applies the same reload test as getRelatedDocuments to the delivery cache.
	 */
	public List<Delivery> getRelatedDeliveries(List<Delivery> relatedDeliveries)
			throws CacheException {
		if ((this.relatedDeliveries.isEmpty())
				|| (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {

			this.relatedDeliveries = readList(this.relatedDeliveries,
					prefsAdapter.getLogin(), Delivery.class,
					getRelatedAccount());
			relatedDeliveries.clear();
			relatedDeliveries.addAll(this.relatedDeliveries);
			return relatedDeliveries;
		} else {
			relatedDeliveries.clear();
			relatedDeliveries.addAll(this.relatedDeliveries);
			return relatedDeliveries;
		}
	}

	/**
	 * On a failed read the cache keeps what it held, except that in related-account mode readList
	 * empties it as soon as the file opens.
	 */
	public List<Delivery> syncRelatedDeliveries(List<Delivery> relatedDeliveries) {
		if ((this.relatedDeliveries.isEmpty())
				|| (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {
			try {
				this.relatedDeliveries = readList(this.relatedDeliveries,
						prefsAdapter.getLogin(), Delivery.class,
						getRelatedAccount());
			} catch (CacheException e) {
				Log.d("GaspolMobile",
						"syncRelatedDeliveries-readList faild return oldList", e);
			}
			relatedDeliveries.clear();
			relatedDeliveries.addAll(this.relatedDeliveries);
			return relatedDeliveries;
		} else {
			relatedDeliveries.clear();
			relatedDeliveries.addAll(this.relatedDeliveries);
			return relatedDeliveries;
		}
	}

	public List<Delivery> syncCurrentSelectedDeliveries(
			List<Delivery> currentSelectedDeliveries) {
		if (isReleatedAccountEnabled()) {
			return syncRelatedDeliveries(currentSelectedDeliveries);
		}
		return syncDeliveries(currentSelectedDeliveries);
	}

	public List<Delivery> getCurrentSelectedDeliveries(
			List<Delivery> currentSelectedDeliveries) throws CacheException {
		if (isReleatedAccountEnabled()) {
			return getRelatedDeliveries(currentSelectedDeliveries);
		}
		return getDeliveries(currentSelectedDeliveries);
	}

	public void setRelatedRecommendation(Recommendation relatedRecommendation,
			String relatedAccountNumber) throws CacheException {
		this.relatedRecommendation = relatedRecommendation;

		writeObject(this.relatedRecommendation, prefsAdapter.getLogin(),
				Recommendation.class, relatedAccountNumber);
	}

	/**
	 * Reloads from the selected account's file when nothing is cached or when relatedAccountInfo
	 * matches the selected account; otherwise it returns the cached object, which may have been
	 * loaded for an earlier selection.
	 */
	public Recommendation getRelatedRecommendation() throws CacheException {
		if ((relatedRecommendation == null) || (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {
			relatedRecommendation = readObject(prefsAdapter.getLogin(),
					Recommendation.class, getRelatedAccount());
			return relatedRecommendation;
		} else {
			return relatedRecommendation;
		}
	}

	public Recommendation getCurrentSelectedRecommendation()
			throws CacheException {
		if (isReleatedAccountEnabled()) {
			return getRelatedRecommendation();
		}
		return getRecommendation();
	}

	public void setRelatedGasLevelInfo(GasLevelInfo relatedGasLevelInfo,
			String relatedAccountNumber) throws CacheException {
		this.relatedGasLevelInfo = relatedGasLevelInfo;
		writeObject(this.relatedGasLevelInfo, prefsAdapter.getLogin(),
				GasLevelInfo.class, relatedAccountNumber);
	}

	/**
	 * The reload test checks the account selected in PrefsAdapter, but the file read is the one
	 * for relatedAccountNumber.
	 */
	public GasLevelInfo getRelatedGasLevelInfo(String relatedAccountNumber)
			throws CacheException {
		if ((relatedGasLevelInfo == null) || (relatedAccountInfo != null
				&& relatedAccountInfo.getCustAccount().equals(
						getRelatedAccount()))) {
			relatedGasLevelInfo = readObject(prefsAdapter.getLogin(),
					GasLevelInfo.class, relatedAccountNumber);
			return relatedGasLevelInfo;
		} else {
			return relatedGasLevelInfo;
		}
	}

	/**
	 * Chooses by comparing accountNumber with the login instead of checking the related-account
	 * flag; equal means own data, and a null accountNumber goes to the related path because equals
	 * returns false.
	 */
	public GasLevelInfo getCurrentSelectedGasLevelInfo(String accountNumber)
			throws CacheException {
		if (!(prefsAdapter.getLogin().equals(accountNumber)))
			return getRelatedGasLevelInfo(accountNumber);
		else
			return getGasLevelInfo();
	}

	/**
	 * Returns the epoch for any class with no entry, for example GasLevelInfo before its first
	 * setLastModify, or any class after resetCache emptied the map; it never reads the file.
	 */
	public <T> Date getLastModifyDate(Class<T> clazz) throws CacheException {
		if (lastModifyDateMap.get(clazz.getSimpleName()) == null) {
			return new Date(0L);
		}
		return lastModifyDateMap.get(clazz.getSimpleName());
	}

	/**
	 * The key joins the class name and the account, so Delivery with "R1" gives "Delivery_R1". A
	 * missing entry is created as the epoch and the whole map is written to disk, so even this
	 * getter can throw CacheException from the write.
	 */
	public <T> Date getRelatedLastModifyDate(Class<T> clazz,
			String relatedAccountNumber) throws CacheException {
		Date date = lastModifyDateMap.get(String.format("%s_%s", clazz
				.getSimpleName(), relatedAccountNumber));
		if (date == null) {
			date = new Date(0L);

			this.setRelatedLastModify(date, clazz, relatedAccountNumber);
		}

		return date;
	}

	/**
	 * Writes the whole map on each call through writeObject with Date.class and an empty middle
	 * part, giving "<hash>__lastModify"; readLastModifyMap rebuilds that name with its "%s__%s"
	 * format, so the two must stay in step.
	 */
	public <T> void setLastModify(Date date, Class<T> clazz)
			throws CacheException {
		lastModifyDateMap.put(clazz.getSimpleName(), date);
		writeObject(lastModifyDateMap, prefsAdapter.getLogin(), Date.class);
	}

	public <T> void setRelatedLastModify(Date date, Class<T> clazz,
			String relatedAccountNumber) throws CacheException {
		lastModifyDateMap.put(String.format("%s_%s", clazz.getSimpleName(),
				relatedAccountNumber), date);
		writeObject(lastModifyDateMap, prefsAdapter.getLogin(), Date.class);
	}

	private <T> void writeObject(Object object, String login, Class<T> clazz)
			throws CacheException {
		writeObject(object, login, clazz, "");
	}

	/**
	 * Builds "<login hash>_<account hash or empty>_<suffix>"; for login "abc" (hashCode 96354) and
	 * Dictionary with no account that is "96354__dict". Hash codes can be negative, which adds a
	 * minus sign to the name. MODE_PRIVATE replaces any existing file, and an object that is not
	 * Serializable fails with an IOException that is rethrown as CacheException.
	 */
	private <T> void writeObject(Object object, String login, Class<T> clazz,
			String relatedAccountNumber) throws CacheException {
		try {
			String filename = String.format("%s_%s_%s", login.hashCode(),
					Utils.isNullOrEmpty(relatedAccountNumber) ? ""
							: relatedAccountNumber.hashCode(),
					fileSuffixMap.get(clazz.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to write %s object [relatedAccountNumber: %s] [path: %s]",
					clazz.getSimpleName(), relatedAccountNumber, filename));

			FileOutputStream fos = app.openFileOutput(filename,
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			fos.close();

			Log.i("GaspolMobile", String.format(
					"Success write %s object [relatedAccountNumber: %s]", clazz
							.getSimpleName(), relatedAccountNumber));
		} catch (ClassCastException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), ex);
		} catch (IOException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), ex);
		}
	}

	/**
	 * Same write path, but the middle part is type.getInvoiceString() used unhashed, giving
	 * "96354_<invoice string>_monthlySpendings" for the login above.
	 */
	private <T> void writeObject(Object object, String login, Class<T> clazz,
			ProductType type) throws CacheException {
		try {
			String filename = String.format("%s_%s_%s", login.hashCode(), type
					.getInvoiceString(), fileSuffixMap.get(clazz
					.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to write %s object [path: %s]", clazz
							.getSimpleName(), filename));

			FileOutputStream fos = app.openFileOutput(filename,
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			fos.close();

			Log.i("GaspolMobile", String.format(
					"Success write %s object", clazz
							.getSimpleName()));
		} catch (ClassCastException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object", clazz.getSimpleName()),
					ex);
		} catch (IOException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object", clazz.getSimpleName()),
					ex);
		}
	}

	/**
	 * Uses the key text exactly as given for the middle part, so only a key spelled "ALL" produces
	 * the file that readDocumentList opens.
	 */
	private <T> void writeDocumentObject(Object object, String login,
			Class<T> clazz, String key) throws CacheException {
		try {
			String filename = String.format("%s_%s_%s", login.hashCode(), key,
					fileSuffixMap.get(clazz.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to write %s object [path: %s]", clazz
							.getSimpleName(), filename));

			FileOutputStream fos = app.openFileOutput(filename,
					Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			fos.close();

			Log.i("GaspolMobile", String.format(
					"Success write %s object", clazz
							.getSimpleName()));
		} catch (ClassCastException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object", clazz.getSimpleName()),
					ex);
		} catch (IOException ex) {
			throw new CacheException(String.format(
					"Exception when write %s object", clazz.getSimpleName()),
					ex);
		}
	}

	private <T> T readObject(String login, Class<T> clazz)
			throws CacheException {
		return readObject(login, clazz, "");
	}

	/**
	 * Reads the related-accounts list from "<login hash>__relAcc". A missing or unreadable file
	 * resets the RelatedAccounts last-modify date to the epoch before CacheException is thrown,
	 * while a class mismatch or an unknown class only throws.
	 */
	private List<RelatedAccounts> readRelAccObject(String login)
			throws CacheException {
		try {
			FileInputStream fis;
			String filename;
			String relatedAccountNumber = "";

			filename = String.format("%s_%s_%s", login.hashCode(),
					relatedAccountNumber, fileSuffixMap.get(RelatedAccounts.class
							.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s object [relatedAccountNumber: %s]",
					RelatedAccounts.class.getSimpleName(), relatedAccountNumber));

			fis = app.openFileInput(filename);

			ObjectInputStream ois = new ObjectInputStream(fis);
			// Only the outer object is cast; the element types are not checked here, so a wrong
			// element type shows up later, for example in the loop of getRelatedAccounts.
			@SuppressWarnings("unchecked")
			List<RelatedAccounts> object = (List<RelatedAccounts>) ois
					.readObject();
			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s object [relatedAccountNumber: %s]",
					RelatedAccounts.class.getSimpleName(), relatedAccountNumber));

			return object;

		} catch (ClassCastException e) {
			throw new CacheException(
					String
							.format(
									"Exception when read %s object [relatedAccountNumber: %s]",
									RelatedAccounts.class.getSimpleName(), ""),
					e);
		} catch (IOException e) {
			// IF we had a cache exception, we reset the relevant lastModifyDate
			// object to used with very old date
			// That will force it to re-download on any subsequent call
			try {

				setLastModify(new Date(0L), RelatedAccounts.class);

			} catch (Exception ex) {
				Log
						.e(
								"GaspolMobile",
								String
										.format(
												"Exception when reset lastModifyDate after error for %s object [relatedAccountNumber: %s]",
												RelatedAccounts.class
														.getSimpleName(), ""),
								ex);
			}
			throw new CacheException(
					String
							.format(
									"Exception when read %s object [relatedAccountNumber: %s]",
									RelatedAccounts.class.getSimpleName(), ""),
					e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(
					String
							.format(
									"Exception when read %s object [relatedAccountNumber: %s]",
									RelatedAccounts.class.getSimpleName(), ""),
					e);
		}

	}

	/**
	 * Opens the same name that writeObject builds for this class and account; a missing file
	 * counts as an IOException, which also resets the last-modify entry before rethrowing.
	 */
	private <T> T readObject(String login, Class<T> clazz,
			String relatedAccountNumber) throws CacheException {
		try {
			FileInputStream fis;
			String filename;

			filename = String.format("%s_%s_%s", login.hashCode(),
					Utils.isNullOrEmpty(relatedAccountNumber) ? ""
							: relatedAccountNumber.hashCode(), fileSuffixMap
							.get(clazz.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber));

			// openFileInput throws FileNotFoundException, an IOException, when nothing was saved
			// yet under this name, so a first read on a fresh install follows the reset-and-throw
			// path.
			fis = app.openFileInput(filename);

			ObjectInputStream ois = new ObjectInputStream(fis);
			T object = (T) ois.readObject();
			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s object [relatedAccountNumber: %s]", clazz
							.getSimpleName(), relatedAccountNumber));

			return object;
		} catch (ClassCastException e) {
			throw new CacheException(String.format(
					"Exception when read %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		} catch (IOException e) {
			// On a cache read error the relevant lastModifyDate is reset; for the
			// login's own data it is set to a very old date, which forces a
			// re-download on any subsequent call
			try {
				if ("".equals(relatedAccountNumber)) {
					setLastModify(new Date(0L), clazz);
				} else {
					// For related data the entry gets the current time instead of the epoch; a
					// failed Recommendation read for account "R1" stores the present time under
					// "Recommendation_R1".
					setRelatedLastModify(new Date(), clazz,
							relatedAccountNumber);
				}
			} catch (Exception ex) {
				Log
						.e(
								"GaspolMobile",
								String
										.format(
												"Exception when reset lastModifyDate after error for %s object [relatedAccountNumber: %s]",
												clazz.getSimpleName(),
												relatedAccountNumber), ex);
			}
			throw new CacheException(String.format(
					"Exception when read %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(String.format(
					"Exception when read %s object [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		}

	}

	private <T> List<T> readList(List<T> items, String login, Class<T> clazz)
			throws CacheException {
		return readList(items, login, clazz, "");
	}

	/**
	 * Replaces the contents of items with the list stored in the file and returns items itself, so
	 * callers that pass a cache field keep the same list object.
	 */
	private <T> List<T> readList(List<T> items, String login, Class<T> clazz,
			String relatedAccountNumber) throws CacheException {
		try {
			FileInputStream fis;
			String filename;

			filename = String.format("%s_%s_%s", login.hashCode(),
					Utils.isNullOrEmpty(relatedAccountNumber) ? ""
							: relatedAccountNumber.hashCode(), fileSuffixMap
							.get(clazz.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s list [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber));

			fis = app.openFileInput(filename);

			// In related-account mode the list is emptied as soon as the file opens, so a later
			// failure while deserializing leaves it empty; otherwise such a failure leaves the old
			// contents. A missing file fails before this point and changes nothing.
			if (isReleatedAccountEnabled())
				items.clear();

			ObjectInputStream ois = new ObjectInputStream(fis);
			// The file must hold an ArrayList; any other stored collection type raises
			// ClassCastException, which is reported as CacheException.
			ArrayList<T> itemsRs = (ArrayList<T>) ois.readObject();
			items.clear();
			items.addAll(itemsRs);
			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s list [relatedAccountNumber: %s]", clazz
							.getSimpleName(), relatedAccountNumber));

			return items;
		} catch (ClassCastException e) {
			throw new CacheException(String.format(
					"Exception when read %s list [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		} catch (IOException e) {
			// On a cache read error the relevant lastModifyDate is reset; for the
			// login's own data it is set to a very old date, which forces a
			// re-download on any subsequent call
			try {
				if ("".equals(relatedAccountNumber)) {
					setLastModify(new Date(0L), clazz);
				} else {
					setRelatedLastModify(new Date(), clazz,
							relatedAccountNumber);
				}
			} catch (Exception ex) {
				Log
						.e(
								"GaspolMobile",
								String
										.format(
												"Exception when reset lastModifyDate after error for %s object [relatedAccountNumber: %s]",
												clazz.getSimpleName(),
												relatedAccountNumber), ex);
			}
			throw new CacheException(String.format(
					"Exception when read %s list [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(String.format(
					"Exception when read %s list [relatedAccountNumber: %s]",
					clazz.getSimpleName(), relatedAccountNumber), e);
		}

	}

	/**
	 * Per-type variant; on a read error it resets the login-level entry for the class to the epoch
	 * whatever the type, since no account number is involved.
	 */
	private <T> List<T> readList(List<T> items, String login, Class<T> clazz,
			ProductType type) throws CacheException {
		try {
			FileInputStream fis;
			String filename;

			filename = String.format("%s_%s_%s", login.hashCode(), type
					.getInvoiceString(), fileSuffixMap.get(clazz
					.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s list", clazz.getSimpleName()));

			fis = app.openFileInput(filename);

			if (isReleatedAccountEnabled())
				items.clear();

			ObjectInputStream ois = new ObjectInputStream(fis);
			ArrayList<T> itemsRs = (ArrayList<T>) ois.readObject();
			items.clear();
			items.addAll(itemsRs);
			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s list", clazz
							.getSimpleName()));

			return items;
		} catch (ClassCastException e) {
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		} catch (IOException e) {
			try {
				setLastModify(new Date(0L), clazz);
			} catch (Exception ex) {
				Log
						.e(
								"GaspolMobile",
								String
										.format(
												"Exception when reset lastModifyDate after error for %s object",
												clazz.getSimpleName()), ex);
			}
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		}

	}

	/**
	 * Reads "<login hash>_<key>_<suffix>" with the key unhashed, the counterpart of
	 * writeDocumentObject; an IOException resets the class's own entry to the epoch.
	 */
	private <T> List<T> readDocumentList(List<T> items, String login,
			Class<T> clazz, String key) throws CacheException {
		try {
			FileInputStream fis;
			String filename;

			filename = String.format("%s_%s_%s", login.hashCode(), key,
					fileSuffixMap.get(clazz.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s list", clazz.getSimpleName()));

			fis = app.openFileInput(filename);

			if (isReleatedAccountEnabled())
				items.clear();

			ObjectInputStream ois = new ObjectInputStream(fis);
			ArrayList<T> itemsRs = (ArrayList<T>) ois.readObject();
			items.clear();
			items.addAll(itemsRs);
			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s list", clazz
							.getSimpleName()));

			return items;
		} catch (ClassCastException e) {
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		} catch (IOException e) {
			try {
				setLastModify(new Date(0L), clazz);
			} catch (Exception ex) {
				Log
						.e(
								"GaspolMobile",
								String
										.format(
												"Exception when reset lastModifyDate after error for %s object",
												clazz.getSimpleName()), ex);
			}
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(String.format(
					"Exception when read %s list", clazz.getSimpleName()), e);
		}

	}

	/**
	 * Loads "<login hash>__lastModify" and returns the stored map as it is, so a map saved before
	 * a class had an entry lacks that key. Unlike the other readers, its failures never change any
	 * date; the callers choose the fallback.
	 */
	private HashMap<String, Date> readLastModifyMap(String login)
			throws CacheException {
		try {
			FileInputStream fis;
			String filename;

			filename = String.format("%s__%s", login.hashCode(), fileSuffixMap
					.get(Date.class.getSimpleName()));

			Log.i("GaspolMobile", String.format(
					"Attempting to read %s hashMap from file: %s", Date.class
							.getSimpleName(), filename));

			fis = app.openFileInput(filename);

			ObjectInputStream ois = new ObjectInputStream(fis);

			@SuppressWarnings("unchecked")
			HashMap<String, Date> object = (HashMap<String, Date>) ois
					.readObject();

			createLastModifyMap();

			fis.close();

			Log.i("GaspolMobile", String.format(
					"Success read %s hashMap", Date.class.getSimpleName()));

			return object;
		} catch (ClassCastException e) {
			throw new CacheException(String.format(
					"Exception when read %s hashMap", Date.class
							.getSimpleName()), e);
		} catch (IOException e) {
			throw new CacheException(String.format(
					"Exception when read %s hashMap", Date.class
							.getSimpleName()), e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(String.format(
					"Exception when read %s hashMap", Date.class
							.getSimpleName()), e);
		}

	}

	/**
	 * Reads the flag from PrefsAdapter on each call; the list readers also check it to decide when
	 * to clear their target list.
	 */
	public boolean isReleatedAccountEnabled() {
		return prefsAdapter.isRelatedAccountEnabled();
	}

	/**
	 * Clears the selection in PrefsAdapter and the in-memory related data; related files on disk
	 * and their last-modify entries are kept.
	 */
	public void resetRelatedAccount() {
		prefsAdapter.resetRelatedAccount();
		relatedAccountInfo = null;
		relatedDocuments = new ArrayList<Document>();
		relatedDeliveries = new ArrayList<Delivery>();
		relatedRecommendation = null;
		relatedGasLevelInfo = null;
		relatedGasItems = new ArrayList<GasItem>();
	}

	public String getRelatedAccount() {
		return prefsAdapter.getRelatedAccount();
	}

	/**
	 * Drops only in-memory data, so files stay on disk and each getter reloads from the current
	 * login's files. The last-modify map becomes empty rather than filled with epoch defaults, so
	 * getLastModifyDate falls back to the epoch until initLastModify or a setter refills it.
	 */
	public void resetCache() {
		dictionary = null;
		emergency = null;
		accountInfo = null;
		relatedAccounts = null;
		product = null;
		documents = new ArrayList<Document>();
		deliveries = new ArrayList<Delivery>();
		recommendation = null;
		gasLevelInfo = null;
		additionalInfo = null;
		gasItems = new ArrayList<GasItem>();

		lastModifyDateMap = new HashMap<String, Date>();

		relatedAccountInfo = null;
		relatedDocuments = new ArrayList<Document>();
		relatedDeliveries = new ArrayList<Delivery>();
		relatedRecommendation = null;
		relatedGasLevelInfo = null;
		relatedGasItems = new ArrayList<GasItem>();
	}

	/**
	 * Checks only the in-memory deliveries and never reads the file, so it is false until
	 * something has loaded or set them.
	 */
	public boolean isDeliverySet() {
		return (deliveries != null) && (deliveries.size() > 0);
	}

	/**
	 * Any failure, including a missing related-accounts file, is swallowed and reported as false.
	 */
	public boolean hasProduct(ProductType productType) {
		try {
			if (!getRelatedAccounts(productType).isEmpty()) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * True when any GZ related account has one of the two listed subsegment names, compared
	 * ignoring case; a cache failure prints the stack trace and gives false.
	 */
	public boolean hasGasmeterReading() {
		try {
			List<RelatedAccounts> accounts = getRelatedAccounts(ProductType.GZ);

			for (RelatedAccounts acc : accounts) {
				if (acc.getSubsegment().equalsIgnoreCase("GZdo110")
						|| acc.getSubsegment().equalsIgnoreCase("GZpowy\u017cej110"))
					return true;
			}
		} catch (CacheException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Looks at LPG accounts in segment "luz", where custWebType 1 or 2 qualifies, so an account of
	 * type 2 makes both this check and hasGasOrder true.
	 */
	public boolean hasGasLevel() {
		List<RelatedAccounts> accounts = getLpgAccountsWithSegment("luz");
		for (RelatedAccounts account : accounts)
			if (account.getCustWebType() == 1 ||
				account.getCustWebType() == 2)
				return true;
		return false;
	}

	/**
	 * Type 0 or 2 qualifies here; an account of type 1 alone gives false.
	 */
	public boolean hasGasOrder() {
		List<RelatedAccounts> accounts = getLpgAccountsWithSegment("luz");
		for (RelatedAccounts account : accounts)
			if (account.getCustWebType() == 0 ||
				account.getCustWebType() == 2)
				return true;
		return false;
	}

	/**
	 * Matches the segment ignoring case; a CacheException is logged and gives an empty list, so
	 * the checks above return false instead of failing on a cache error.
	 */
	public List<RelatedAccounts> getLpgAccountsWithSegment(String segment) {
		List<RelatedAccounts> relatedAccounts = new ArrayList<RelatedAccounts>();
		try {
			List<RelatedAccounts> lpgRelatedAccounts = getRelatedAccounts(ProductType.LPG);
			for (RelatedAccounts relAcc : lpgRelatedAccounts) {
				if (relAcc.getSegment().equalsIgnoreCase(segment)) {
					relatedAccounts.add(relAcc);
				}
			}
		} catch (CacheException e) {
			Log.e("GaspolMobile", "Exception while reading cache to define view visibility.", e);
			relatedAccounts = new ArrayList<RelatedAccounts>();
		}
		return relatedAccounts;
	}
}
