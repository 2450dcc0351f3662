/*
 * Turns app actions into requests to the server and keeps a local cache in step with the answers.
 * Most public methods build query parameters through NetworkBaseUtils from the stored login, and
 * sometimes a related account number or filters. They then run a GET or POST against a named
 * resource and inspect the returned wrapper. When isModify() is true, a null value (and, for most
 * resources, a missing last-modify date) raises MALFORMED_RESPONSE; otherwise the value and its
 * date go into CacheAdapter, while an unmodified answer leaves the cache as it is. The last-modify
 * date sent with each request is either read from the cache or is the epoch, new Date(0). login
 * stores the nonce, token and customer account in PrefsAdapter, and the instance is shared through
 * getInstance.
 */
package com.seltatix.gaspol.network;

import android.text.TextUtils;
import android.util.Log;

import com.seltatix.gaspol.ApkConfig;
import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.AccountInfoPOST;
import com.seltatix.gaspol.JSONEntities.AdditionalInfo;
import com.seltatix.gaspol.JSONEntities.AuthTokenGET;
import com.seltatix.gaspol.JSONEntities.Delivery;
import com.seltatix.gaspol.JSONEntities.DeliveryPOST;
import com.seltatix.gaspol.JSONEntities.Dictionary;
import com.seltatix.gaspol.JSONEntities.Document;
import com.seltatix.gaspol.JSONEntities.Emergency;
import com.seltatix.gaspol.JSONEntities.FillLevels;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.JSONEntities.GasLevelInfo;
import com.seltatix.gaspol.JSONEntities.GasUseHistory;
import com.seltatix.gaspol.JSONEntities.GasmeterReadingPOST;
import com.seltatix.gaspol.JSONEntities.Invoice;
import com.seltatix.gaspol.JSONEntities.InvoicePaymentPOST;
import com.seltatix.gaspol.JSONEntities.MailPOST;
import com.seltatix.gaspol.JSONEntities.MicroData;
import com.seltatix.gaspol.JSONEntities.MonthlySpending;
import com.seltatix.gaspol.JSONEntities.PriceQueryPOST;
import com.seltatix.gaspol.JSONEntities.PriceResponse;
import com.seltatix.gaspol.JSONEntities.Product;
import com.seltatix.gaspol.JSONEntities.Recommendation;
import com.seltatix.gaspol.JSONEntities.RecommendationPOST;
import com.seltatix.gaspol.JSONEntities.ResponseWithList;
import com.seltatix.gaspol.JSONEntities.ResponseWithObject;
import com.seltatix.gaspol.JSONEntities.ResultStrData;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.StringEncrypter;
import com.seltatix.gaspol.Utils;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.view.ProductType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkControl {
	/**
	 * The one shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static NetworkControl mInstance = null;
	private static final Object INSTANCE_LOCK = new Object();
	/**
	 * Helpers fetched once from their own singletons in the constructor: prefsAdapter holds login
	 * state, cacheAdapter holds downloaded data and last-modify dates, and netUtil builds and runs
	 * every request.
	 */
	private PrefsAdapter prefsAdapter;
	private CacheAdapter cacheAdapter;
	private NetworkBaseUtils netUtil;

    /**
     * Encrypts the debug messages that downloadPDF writes to Log.d, so those log lines hold
     * ciphertext rather than plain text.
     */
    final StringEncrypter stringEncrypter = new StringEncrypter("LOG_ENCRYPTION_KEY_PLACEHOLDER");

	/**
	 * Set to true by cancelDownload and reset to false by downloadPDF after each attempt that gets
	 * an answer, whether or not a file is written.
	 */
	boolean cancelDownload = false;

	private NetworkControl() {
		prefsAdapter = PrefsAdapter.getInstance();
		cacheAdapter = CacheAdapter.getInstance();
		netUtil = NetworkBaseUtils.getInstance();
	}

	/**
	 * Fetches the invoicePayment resource as a raw string rather than a parsed entity, then reads
	 * its "value" field; for a body such as {"value":"abc"} the result is "abc". The epoch is
	 * passed as the last-modify date.
	 */
	public String getInvoicePayment(final String invoiceId) throws RequestException, ResponseException, CacheException, IOException {
		
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("login", netUtil.getLogin()));
		params.add(new BasicNameValuePair("invoiceId", invoiceId));
		final ResultStrData resultData = netUtil.executeGETRequest("invoicePayment", params, new Date(0), String.class);
		// Stays empty when the body is not JSON or has no "value" field, because the JSONException
		// is only printed and is not rethrown.
		String ret = "";
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(resultData.getResponse());
			ret = jsonData.getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Posts status, one invoice id and a list of invoice ids as an InvoicePaymentPOST body, using
	 * only the login as query parameter, and returns the integer "status" field from the JSON
	 * answer.
	 */
	public int postInvoicePayment(final String status, final String invoiceId, final List<String> invoicesId) throws RequestException, ResponseException, CacheException, IOException {
		
		final InvoicePaymentPOST data = new InvoicePaymentPOST(status, invoiceId, invoicesId);
		ResultStrData resultData = netUtil.executePOSTRequest("invoicePayment", netUtil.createParams(getLogin()), new Date(0), String.class, data);
		// Returned as is when the answer is not JSON or has no integer "status", because JSON
		// errors are printed and swallowed below.
		int ret = -1;
		
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(resultData.getResponse());
			ret = jsonData.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Sends the login with the SHA-1 hash of the password, never the plain password, to the
	 * AuthToken resource through the request variant without auto-login. All four checks run
	 * before anything is stored, so a partial answer raises UNKNOWN_ERROR and leaves prefs and
	 * cache untouched.
	 */
	public void login(final String login, final String password) throws RequestException,
	ResponseException, CacheException {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("login", login));
		params.add(new BasicNameValuePair("password", Utils.hashSHA1(password)));

        ResponseWithObject<AuthTokenGET> response = netUtil.executeGETRequestAndParseToObjectWithoutAutoLogin("AuthToken", params,
                new Date(0), AuthTokenGET.class);

        final AuthTokenGET authToken = response.getValue();

		if (authToken == null) {
			throw new RequestException(NetworkStatus.UNKNOWN_ERROR);
		}

		if (authToken.getAccountInfo() == null) {
			throw new RequestException(NetworkStatus.UNKNOWN_ERROR);
		}

		if (authToken.getRelatedAccount() == null) {
			throw new RequestException(NetworkStatus.UNKNOWN_ERROR);
		}

		// An empty nonce is rejected as firmly as a missing one, because the token below is
		// derived from it.
		if (authToken.getNONCE() == null || authToken.getNONCE().length() == 0) {
			throw new RequestException(NetworkStatus.UNKNOWN_ERROR);
		}

		prefsAdapter.setNONCE(authToken.getNONCE());
		// The stored token is the SHA-1 hash of the customer account followed directly by the
		// nonce, so account "A1" with nonce "N" hashes the string "A1N".
		prefsAdapter.setToken(Utils.hashSHA1(String.format("%s%s", authToken.getAccountInfo().getCustAccount(), authToken.getNONCE())));
		// The login saved for later requests is the customer account from the answer, which can
		// differ from the text the user typed.
		prefsAdapter.setLogin(authToken.getAccountInfo().getCustAccount());
		// The account info and related accounts from the same answer are cached at once, which
		// saves separate AccountInfo and related-account requests after login.
		cacheAdapter.setAccountInfo(authToken.getAccountInfo());
		cacheAdapter.setRelatedAccounts(authToken.getRelatedAccount());
	}

	/**
	 * Conditional download: the cached AccountInfo date goes with the request, and only a modified
	 * answer with both a value and a date replaces the cached account info and its date.
	 */
	public void downloadAccountInfo() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<AccountInfo> response = netUtil.executeGETRequestAndParseToObject("AccountInfo",
                netUtil.createParams(netUtil.getLogin()), cacheAdapter.getLastModifyDate(AccountInfo.class), AccountInfo.class);

		if (response.isModify()) {
            final AccountInfo accountInfo = response.getValue();

			if (accountInfo == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setAccountInfo(accountInfo);
			cacheAdapter.setLastModify(response.getLastModifyDate(), AccountInfo.class);
		}
	}

	/**
	 * Sends the product type with the login. A modified list replaces the cached spendings for
	 * that type, while an unmodified answer returns the list already cached for that type.
	 */
	public List<MonthlySpending> downloadMonthlySpending(ProductType productType) throws RequestException, ResponseException, CacheException {
        ResponseWithList<MonthlySpending> response = netUtil.executeGETRequestAndParseToList("GetMonthlySpending", netUtil.createParams(netUtil.getLogin(), productType),
                cacheAdapter.getLastModifyDate(MonthlySpending.class), MonthlySpending.class);

        // Starts as an empty list because the cache getter in the else branch takes a list as its
        // first argument.
        List<MonthlySpending> monthlySpendingList = new ArrayList<MonthlySpending>();

		if (response.isModify()) {
            monthlySpendingList = response.getValue();
            if (monthlySpendingList == null || response.getLastModifyDate() == null) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            cacheAdapter.setMonthlySpendings(monthlySpendingList, productType);
            cacheAdapter.setLastModify(response.getLastModifyDate(), MonthlySpending.class);
		} else {
            monthlySpendingList = cacheAdapter.getMonthlySpendings(monthlySpendingList, productType);
		}
		return monthlySpendingList;
	}

	/**
	 * Asks for any account's info without touching the cache; the epoch date is always sent and
	 * the result is returned directly. A null return means the answer was not modified.
	 */
	public AccountInfo downloadRelatedAccountInfo(String accountNo) throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<AccountInfo> response = null;

        // TextUtils.equals accepts a null accountNo. When the number is the logged-in account, ""
        // is sent in its place, which createParams treats as the logged-in customer, as noted in
        // postRecommendation.
        if (!TextUtils.equals(accountNo, netUtil.getLogin()))
            response = netUtil.executeGETRequestAndParseToObject("AccountInfo", netUtil.createParams(netUtil.getLogin(), accountNo), new Date(0), AccountInfo.class);
        else
            response = netUtil.executeGETRequestAndParseToObject("AccountInfo", netUtil.createParams(netUtil.getLogin(), ""), new Date(0), AccountInfo.class);

        if (response.isModify()) {
            final AccountInfo accountInfo = response.getValue();

			if (accountInfo == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			return accountInfo;
		}
		return null;
	}

	/**
	 * Fetches info for the related account currently held by NetworkBaseUtils and stores it in the
	 * related-account slot of the cache; no last-modify date is stored for it.
	 */
	public void downloadRelatedAccountInfo() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<AccountInfo> response = netUtil.executeGETRequestAndParseToObject("AccountInfo",
                netUtil.createParams(netUtil.getLogin(), netUtil.getRelatedAccount()), new Date(0), AccountInfo.class);

		if (response.isModify()) {
			final AccountInfo accountInfo = response.getValue();

			if (accountInfo == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setRelatedAccountInfo(accountInfo);
		}
	}

	public void downloadRelatedAccounts() throws RequestException,
		ResponseException, CacheException {
		// Not implemented yet.
	}

	/**
	 * Returns the dictionary for the given account without caching it, yet still offers the shared
	 * cached Dictionary date, so an unmodified answer yields null. accountNo must not be null
	 * because equals is called on it.
	 */
	public Dictionary downloadDictionary(String accountNo) throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<Dictionary> response;
        if (accountNo.equals(getLogin())) {
            response = netUtil.executeGETRequestAndParseToObject("Dictionary", netUtil.createParams(getLogin()),
                    cacheAdapter.getLastModifyDate(Dictionary.class), Dictionary.class);
        } else {
            response = netUtil.executeGETRequestAndParseToObject("Dictionary", netUtil.createParams(getLogin(), accountNo),
                    cacheAdapter.getLastModifyDate(Dictionary.class), Dictionary.class);
        }

		if (response.isModify()) {
			final Dictionary dictionary = response.getValue();

			if (dictionary == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			return dictionary;
		}
		return null;
	}

	/**
	 * Cached variant: a modified answer replaces the cached dictionary and its date, while an
	 * unmodified one keeps both.
	 */
	public void downloadDictionary() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<Dictionary> response = netUtil.executeGETRequestAndParseToObject("Dictionary",
                netUtil.createParams(getLogin()), cacheAdapter.getLastModifyDate(Dictionary.class), Dictionary.class);

		if (response.isModify()) {
			final Dictionary dictionary = response.getValue();

			if (dictionary == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setDictionary(dictionary);
			cacheAdapter.setLastModify(response.getLastModifyDate(), Dictionary.class);
		}
	}

	/**
	 * Same conditional flow as downloadAccountInfo, applied to the Emergency resource and its own
	 * cache slot and date.
	 */
	public void downloadEmergency() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<Emergency> response = netUtil.executeGETRequestAndParseToObject("Emergency",
                netUtil.createParams(getLogin()), cacheAdapter.getLastModifyDate(Emergency.class), Emergency.class);

		if (response.isModify()) {
			final Emergency emergency = response.getValue();

			if (emergency == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setEmergency(emergency);
			cacheAdapter.setLastModify(response.getLastModifyDate(), Emergency.class);
		}
	}

	/**
	 * Same conditional flow as downloadAccountInfo, applied to the AdditionalInfo resource.
	 */
	public void downloadAdditionalInfo() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<AdditionalInfo> response = netUtil.executeGETRequestAndParseToObject("AdditionalInfo",
                netUtil.createParams(getLogin()), cacheAdapter.getLastModifyDate(AdditionalInfo.class), AdditionalInfo.class);

		if (response.isModify()) {
			final AdditionalInfo additionalInfo = response.getValue();

			if (additionalInfo == null || response.getLastModifyDate() == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setAdditionalInfo(additionalInfo);
			cacheAdapter.setLastModify(response.getLastModifyDate(), AdditionalInfo.class);
		}
	}

	/**
	 * Only a null value is treated as malformed here, and the answer's last-modify date is not
	 * stored, so the next call offers the same cached date again.
	 */
	public void downloadProduct() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<Product> response = netUtil.executeGETRequestAndParseToObject("Product", netUtil.createParams(getLogin()),
                cacheAdapter.getLastModifyDate(Product.class), Product.class);

		if (response.isModify()) {
			final Product product = response.getValue();

			if (product == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setProduct(product);
		}
	}

	/**
	 * For the logged-in account the cached product is returned first, and the server is asked only
	 * when reading the cache throws CacheException. Other accounts are always requested. In both
	 * cases a null return means the answer was unmodified.
	 */
	public Product downloadRelatedProduct(String accountNo) throws RequestException,
	ResponseException, CacheException {
        Product product = null;

		if (TextUtils.equals(accountNo, getLogin())) {
            try {
                // Returning inside the try skips the request entirely whenever a product is
                // cached.
                product = cacheAdapter.getProduct();
                return product;
            } catch (CacheException e)
            {}

            // Reached only after the cache read failed; "" as the related account asks for the
            // logged-in customer.
            ResponseWithObject<Product> response = netUtil.executeGETRequestAndParseToObject("Product",
                    netUtil.createParams(getLogin(), ""), cacheAdapter.getLastModifyDate(Product.class), Product.class);
            if (response.isModify()) {
                product = response.getValue();

                if (product == null) {
                    throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
                }
            }

		} else {
            ResponseWithObject<Product> response = netUtil.executeGETRequestAndParseToObject("Product",
                    netUtil.createParams(getLogin(), accountNo), cacheAdapter.getLastModifyDate(Product.class), Product.class);
            if (response.isModify()) {
                product = response.getValue();

                if (product == null) {
                    throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
                }
            }
        }
		return product;
	}

	/**
	 * Fetches the product of the stored related account and writes it with setProduct, the same
	 * cache slot that downloadProduct fills.
	 */
	public void downloadRelatedProduct() throws RequestException,
	ResponseException, CacheException {
        ResponseWithObject<Product> response = netUtil.executeGETRequestAndParseToObject("Product",
                netUtil.createParams(getLogin(), getRelatedAccount()), cacheAdapter.getLastModifyDate(Product.class), Product.class);

		if (response.isModify()) {
			final Product product = response.getValue();

			if (product == null) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			cacheAdapter.setProduct(product);
		}
	}

	/**
	 * With useCache false the epoch is sent and nothing is written to the cache; with useCache
	 * true the cached MicroData date is sent when present and the result is cached. An
	 * IllegalStateException from the request, or an unmodified answer, yields an empty list rather
	 * than cached data.
	 */
	public List<MicroData> downloadMicroData(boolean useCache) throws RequestException, ResponseException, CacheException {
		Date lastModify = new Date(0);

		// The null check keeps the epoch default when no MicroData date has been cached yet.
		if (useCache && cacheAdapter.getLastModifyDate(MicroData.class) != null) {
			lastModify = cacheAdapter.getLastModifyDate(MicroData.class);
		}

        List<MicroData> microDataList;

        ResponseWithList<MicroData> microDataListWithModify;

        try {
            microDataListWithModify = netUtil.executeGETRequestAndParseToListWithoutArray("MicroData", netUtil.createParams(getLogin()), lastModify, MicroData.class);
        } catch (IllegalStateException e) {
            microDataList = new ArrayList<MicroData>();
            return microDataList;
        }

		if (microDataListWithModify.isModify()) {
			microDataList = microDataListWithModify.getValue();

			// A missing date is accepted only for an empty list: no items and no date pass, while
			// one item with no date is malformed.
			if (microDataList == null || (microDataListWithModify.getLastModifyDate() == null && !microDataList.isEmpty())) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			if (useCache) {
				cacheAdapter.setMicroData(microDataList);
				cacheAdapter.setLastModify(microDataListWithModify.getLastModifyDate(), MicroData.class);
			}
		}
		else
        {
            microDataList = new ArrayList<MicroData>();
            return microDataList;
        }
		return microDataList;
	}

	/**
	 * Queries the Invoice resource with type, month count, filter and the unpaid-only flag. ""
	 * stands in for the logged-in account. Only when fromCache is true is the cached Document date
	 * sent and the result stored under its document type. An IllegalStateException or an
	 * unmodified answer returns an empty list.
	 */
	public List<Document> downloadFilterDocuments(final String login, final String documentType, final int nMonths, final String filter, final boolean onlyUnpaidInvoices, final boolean fromCache) throws RequestException, ResponseException, CacheException {
		Date lastModify = new Date(0);
        ResponseWithList<Document> documentListWithModify;
		if (fromCache) {
			lastModify = cacheAdapter.getLastModifyDate(Document.class);
		}
        try {
            if (getLogin().equals(login))
            {
                documentListWithModify = netUtil.executeGETRequestAndParseToList("Invoice",
                        netUtil.createParams(getLogin(), "", documentType, nMonths, filter, onlyUnpaidInvoices), lastModify, Document.class);
            }
            else
            {
                documentListWithModify = netUtil.executeGETRequestAndParseToList("Invoice",
                        netUtil.createParams(getLogin(), login, documentType, nMonths, filter, onlyUnpaidInvoices), lastModify, Document.class);
            }

        } catch (IllegalStateException e) {
            return new ArrayList<Document>();
        }

		if (documentListWithModify.isModify()) {
			final List<Document> documentList = documentListWithModify.getValue();

			if (documentList == null || (documentListWithModify.getLastModifyDate() == null && !documentList.isEmpty())) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

			if (fromCache) {
				cacheAdapter.setDocuments(documentList, documentType);
				cacheAdapter.setLastModify(documentListWithModify.getLastModifyDate(), Document.class);
			}
            return documentList;
        }
        else
            return new ArrayList<Document>();
    }

	public void downloadDocuments(final String documentType, final int nMonths,
			final String filter, final boolean onlyUnpaidInvoices) throws RequestException,
			ResponseException, CacheException {
		String relatedAccountNo = getRelatedAccount();
        Date lastModify = new Date(0);
        // checkRelatedAccountEnabled decides whether the related account's own document date and
        // slot are used, or those of the logged-in customer; the same check picks where the result
        // is stored below.
        if (checkRelatedAccountEnabled(relatedAccountNo)) {
            lastModify = cacheAdapter.getRelatedLastModifyDate(Document.class, relatedAccountNo);
        }
        else {
            lastModify = cacheAdapter.getLastModifyDate(Document.class);
        }

        ResponseWithList<Document> documentListWithModify = netUtil.executeGETRequestAndParseToList("Invoice",
        netUtil.createParams(getLogin(), getRelatedAccount(), documentType, nMonths, filter, onlyUnpaidInvoices), lastModify, Document.class);

        if (documentListWithModify.isModify()) {
            final List<Document> documentList = documentListWithModify.getValue();

            if (documentList == null || (documentListWithModify.getLastModifyDate() == null && !documentList.isEmpty())) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                cacheAdapter.setRelatedDocuments(documentList, relatedAccountNo);
                // An empty list stores the epoch as its date, so the next call reads the epoch
                // back and asks again without a date, instead of keeping a date for data that
                // holds nothing.
                if (documentList.isEmpty())
                    cacheAdapter.setRelatedLastModify(new Date(0), Document.class, relatedAccountNo);
                else
                    cacheAdapter.setRelatedLastModify(documentListWithModify.getLastModifyDate(), Document.class, relatedAccountNo);
            }
            else {
                cacheAdapter.setDocuments(documentList);
                if (documentList.isEmpty())
                    cacheAdapter.setLastModify(new Date(0), Document.class);
                else
                    cacheAdapter.setLastModify(documentListWithModify.getLastModifyDate(), Document.class);
            }
        }
	}

	/**
	 * Plain refresh that honours the cached date; equivalent to downloadDocuments(false).
	 */
	public void downloadDocuments() throws RequestException,
			ResponseException, CacheException {
        downloadDocuments(false);
	}

    /**
     * forceDownload true keeps the epoch and ignores any cached date. The query always uses type
     * "ALL", 0 months, an empty filter and unpaid-only off, so it is not narrowed the way the
     * filtered overload is.
     */
    public void downloadDocuments(boolean forceDownload) throws RequestException,
            ResponseException, CacheException {
        String relatedAccountNo = getRelatedAccount();
        Date lastModify = new Date(0);

        if (!forceDownload) {
            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                lastModify = cacheAdapter.getRelatedLastModifyDate(Document.class, relatedAccountNo);
            } else {
                lastModify = cacheAdapter.getLastModifyDate(Document.class);
            }
        }

        final ResponseWithList<Document> documentListWithModify = netUtil.executeGETRequestAndParseToList("Invoice",
                netUtil.createParams(getLogin(), getRelatedAccount(), "ALL", 0, "", false), lastModify, Document.class);

        if (documentListWithModify.isModify()) {
            final List<Document> documentList = documentListWithModify.getValue();

            if (documentList == null || (documentListWithModify.getLastModifyDate() == null && !documentList.isEmpty())) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            // Stored in the related slot or the own slot by the same check used to read the date,
            // with the epoch saved for an empty list as in the filtered overload.
            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                cacheAdapter.setRelatedDocuments(documentList, relatedAccountNo);
                if (documentList.isEmpty())
                    cacheAdapter.setRelatedLastModify(new Date(0), Document.class, relatedAccountNo);
                else
                    cacheAdapter.setRelatedLastModify(documentListWithModify.getLastModifyDate(), Document.class, relatedAccountNo);
            } else {
                cacheAdapter.setDocuments(documentList);
                if (documentList.isEmpty())
                    cacheAdapter.setLastModify(new Date(0), Document.class);
                else
                    cacheAdapter.setLastModify(documentListWithModify.getLastModifyDate(), Document.class);
            }
        }
    }
	/**
	 * Product types for a given login, where "" marks the logged-in account. The date comes from
	 * the own cache or from the cache of that login, depending on whether login equals the stored
	 * login. The storage slot is chosen separately by checkRelatedAccountEnabled on
	 * relatedAccountNo.
	 */
	public void downloadProductTypes(String login) throws RequestException,
	ResponseException, CacheException {
		String relatedAccountNo = getLogin().equals(login) ? "" : login;
        ResponseWithList<GasItem> gasItemListWithModify;
		if (getLogin().equals(login)) {
			final Date lastModify = cacheAdapter.getLastModifyDate(GasItem.class);
			gasItemListWithModify =
            netUtil.executeGETRequestAndParseToList("ProductTypes", netUtil.createParams(getLogin(), ""), lastModify, GasItem.class);
        }
		else {
            final Date lastModify = cacheAdapter.getRelatedLastModifyDate(GasItem.class, login);
            gasItemListWithModify =
            netUtil.executeGETRequestAndParseToList("ProductTypes", netUtil.createParams(getLogin(), login), lastModify, GasItem.class);
		}
		if (gasItemListWithModify.isModify()) {
			final List<GasItem> gasItemList = gasItemListWithModify.getValue();

			// An empty list with no date is accepted and, as with documents, stores the epoch as
			// its date.
			if (gasItemList == null || (gasItemListWithModify.getLastModifyDate() == null && !gasItemList.isEmpty())) {
				throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
			}

            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                cacheAdapter.setRelatedGasItems(gasItemList, relatedAccountNo);
                if (gasItemList.isEmpty())
                    cacheAdapter.setRelatedLastModify(new Date(0), GasItem.class, relatedAccountNo);
                else
                    cacheAdapter.setRelatedLastModify(gasItemListWithModify.getLastModifyDate(), GasItem.class, relatedAccountNo);
            }
            else {
                cacheAdapter.setGasItems(gasItemList);
                if (gasItemList.isEmpty())
                    cacheAdapter.setLastModify(new Date(0), GasItem.class);
                else
                    cacheAdapter.setLastModify(gasItemListWithModify.getLastModifyDate(), GasItem.class);
            }
        }
	}

    /**
     * Delivery list for the stored related account, or for the logged-in customer when that
     * account is not enabled. Date handling and the epoch for an empty list follow
     * downloadDocuments.
     */
    public void downloadDeliveries() throws RequestException,
            ResponseException, CacheException {
        String relatedAccountNo = getRelatedAccount();
        Date lastModify;
        if (checkRelatedAccountEnabled(relatedAccountNo)) {
            lastModify = cacheAdapter.getRelatedLastModifyDate(Delivery.class, relatedAccountNo);
        }
        else {
            lastModify = cacheAdapter.getLastModifyDate(Delivery.class);
        }

        ResponseWithList<Delivery> deliveryListWithModify =
                netUtil.executeGETRequestAndParseToList("Delivery", netUtil.createParams(getLogin(), getRelatedAccount()), lastModify, Delivery.class);

        if (deliveryListWithModify.isModify()) {
            final List<Delivery> deliveryList = deliveryListWithModify.getValue();

            if (deliveryList == null || (deliveryListWithModify.getLastModifyDate() == null && !deliveryList.isEmpty())) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                cacheAdapter.setRelatedDeliveries(deliveryList, relatedAccountNo);
                if (deliveryList.isEmpty())
                    cacheAdapter.setRelatedLastModify(new Date(0), Delivery.class, relatedAccountNo);
                else
                    cacheAdapter.setRelatedLastModify(deliveryListWithModify.getLastModifyDate(), Delivery.class, relatedAccountNo);
            }
            else {
                cacheAdapter.setDeliveries(deliveryList);
                if (deliveryList.isEmpty())
                    cacheAdapter.setLastModify(new Date(0), Delivery.class);
                else
                    cacheAdapter.setLastModify(deliveryListWithModify.getLastModifyDate(), Delivery.class);
            }
        }
    }

    /**
     * Like downloadDeliveries but for a single Recommendation object, so there is no empty case: a
     * modified answer must carry both a value and a date.
     */
    public void downloadRecommendation() throws RequestException,
            ResponseException, CacheException {
        String relatedAccountNo = getRelatedAccount();
        Date lastModify;
        if (checkRelatedAccountEnabled(relatedAccountNo)) {
            lastModify = cacheAdapter.getRelatedLastModifyDate(Recommendation.class, relatedAccountNo);
        }
        else {
            lastModify = cacheAdapter.getLastModifyDate(Recommendation.class);
        }

        ResponseWithObject<Recommendation> recommendationWithModify =
                netUtil.executeGETRequestAndParseToObject("Recommendation", netUtil.createParams(getLogin(), getRelatedAccount()), lastModify, Recommendation.class);

        if (recommendationWithModify.isModify()) {
            final Recommendation recommendation = recommendationWithModify.getValue();

            if (recommendation == null || (recommendationWithModify.getLastModifyDate() == null)) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            if (checkRelatedAccountEnabled(relatedAccountNo)) {
                cacheAdapter.setRelatedRecommendation(recommendation, relatedAccountNo);
                cacheAdapter.setRelatedLastModify(recommendationWithModify.getLastModifyDate(), Recommendation.class, relatedAccountNo);
            }
            else {
                cacheAdapter.setRecommendation(recommendation);
                cacheAdapter.setLastModify(recommendationWithModify.getLastModifyDate(), Recommendation.class);
            }
        }
    }

	/**
	 * Asks for fill levels within the given period and returns them uncached. Because the epoch is
	 * sent, an unmodified answer is reported as MALFORMED_RESPONSE, as is a null value.
	 */
	public FillLevels downloadFillLevels(Date from, Date to) throws RequestException, ResponseException,
	CacheException {
        ResponseWithObject<FillLevels> response = netUtil.executeGETRequestAndParseToObject("FillLevels",
                netUtil.createParams(getLogin(), getRelatedAccount(), from, to), new Date(0), FillLevels.class);

		if ( !response.isModify()) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}

		final FillLevels fillLevels = response.getValue();
		if (fillLevels == null) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}
		return fillLevels;
	}

	/**
	 * Returns the current gas level for a login and caches it with its date, in the own slot or
	 * the slot for that login. The cached FillLevels date is sent when present, and null comes
	 * back when the answer is unmodified.
	 */
	public GasLevelInfo downloadFillLevels(String login) throws RequestException,
			ResponseException, CacheException {

        GasLevelInfo level = null;
        getRelatedAccount();
        Date lastModify = new Date(0);
        if (!prefsAdapter.getLogin().equals(login)) {
             if (cacheAdapter.getRelatedLastModifyDate(FillLevels.class, login) != null)
                 lastModify = cacheAdapter.getRelatedLastModifyDate(FillLevels.class, login);
        }
        else {
            if (cacheAdapter.getLastModifyDate(FillLevels.class) != null)
                lastModify = cacheAdapter.getLastModifyDate(FillLevels.class);
        }

        ResponseWithObject<FillLevels> response;

        if (login.equals(getLogin()))
        {
            // Both date arguments are null here, unlike the period query above.
            response = netUtil.executeGETRequestAndParseToObject("FillLevels", netUtil.createParams(getLogin(), "", null, null),
                    lastModify, FillLevels.class);
        }
        else
        {
            response = netUtil.executeGETRequestAndParseToObject("FillLevels", netUtil.createParams(getLogin(), login, null, null),
                    lastModify, FillLevels.class);
        }

        if (response.isModify()) {
            final FillLevels fillLevel = response.getValue();

            if (fillLevel == null) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            // Only the current level is kept and cached; the other data in the FillLevels answer
            // is dropped.
            level = fillLevel.getCurrentLevel();

            if (!prefsAdapter.getLogin().equals(login)) {
                cacheAdapter.setRelatedGasLevelInfo(fillLevel.getCurrentLevel(), login);
                cacheAdapter.setRelatedLastModify(response.getLastModifyDate(), FillLevels.class, login);
            }
            else {
                cacheAdapter.setGasLevelInfo(fillLevel.getCurrentLevel());
                cacheAdapter.setLastModify(response.getLastModifyDate(), FillLevels.class);
            }
        }

        return level;
	}

	/**
	 * Refreshes the cached current gas level for the related or own account, always sending the
	 * epoch. Because no date is stored, every call downloads again.
	 */
	public void downloadFillLevels() throws RequestException,
			ResponseException, CacheException {
		String relatedAccountNo = getRelatedAccount();

        ResponseWithObject<FillLevels> response;
        response = netUtil.executeGETRequestAndParseToObject("FillLevels", netUtil.createParams(getLogin(), getRelatedAccount(), null, null),
                new Date(0), FillLevels.class);

        if ( !response.isModify()) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        }

        final FillLevels fillLevels = response.getValue();

        if (fillLevels == null) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        }

        if (checkRelatedAccountEnabled(relatedAccountNo)) {
            cacheAdapter.setRelatedGasLevelInfo(fillLevels.getCurrentLevel(), relatedAccountNo);
        }
        else {
            cacheAdapter.setGasLevelInfo(fillLevels.getCurrentLevel());
        }
	}

	/**
	 * Gas use for a period and a list of product types, returned uncached. "" stands in for the
	 * logged-in account, and both an unmodified answer and a null list count as malformed.
	 */
	public List<GasUseHistory> downloadGasUseHistory(Date from, Date to, String login, List<String> productType) throws RequestException, ResponseException,
	CacheException {
        ResponseWithList<GasUseHistory> response;
        if (TextUtils.equals(login, getLogin()))
            response = netUtil.executeGETRequestAndParseToList("GasUse", netUtil.createParams(getLogin(), "", from, to, productType), new Date(0), GasUseHistory.class);
        else
            response = netUtil.executeGETRequestAndParseToList("GasUse", netUtil.createParams(getLogin(), login, from, to, productType), new Date(0), GasUseHistory.class);

        if ( !response.isModify() ) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}

		List<GasUseHistory> gasUseHistories = response.getValue();

		if (gasUseHistories == null) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}

		return gasUseHistories;
	}

	/**
	 * Same flow as the period history, but the GasUseComparePeriod resource receives a list of
	 * years, with the from and to dates passed as null.
	 */
	public List<GasUseHistory> downloadGasUseCompare(String login, List<String> years) throws RequestException, ResponseException,
            CacheException {
        ResponseWithList<GasUseHistory> response;
        if (TextUtils.equals(login, getLogin()))
            response = netUtil.executeGETRequestAndParseToList("GasUseComparePeriod", netUtil.createParams(getLogin(), "", null, null, years),
                    new Date(0), GasUseHistory.class);
        else
            response = netUtil.executeGETRequestAndParseToList("GasUseComparePeriod", netUtil.createParams(getLogin(), login, null, null, years),
                    new Date(0), GasUseHistory.class);

        if ( !response.isModify() ) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        }

        List<GasUseHistory> gasUseHistories = response.getValue();

        if (gasUseHistories == null) {
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        }

        return gasUseHistories;
    }

	/**
	 * Gas use for the stored related account over a period, with no product-type filter.
	 */
	public List<GasUseHistory> downloadGasUseHistory(Date from, Date to) throws RequestException, ResponseException,
	CacheException {
        ResponseWithList<GasUseHistory> response = netUtil.executeGETRequestAndParseToList("GasUse",
                netUtil.createParams(getLogin(), getRelatedAccount(), from, to), new Date(0), GasUseHistory.class);

        if ( !response.isModify() ) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}

		List<GasUseHistory> gasUseHistories = response.getValue();

		if (gasUseHistories == null) {
			throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
		}

		return gasUseHistories;
	}

	/**
	 * Posts the new name as the raw string body; the answer is not inspected, so only exceptions
	 * from the request report failure.
	 */
	public void postAccountFriendlyName(String friendlyName, String accountNo) throws RequestException, ResponseException, CacheException {
		if (getLogin().equals(accountNo)) {
            netUtil.executePOSTRequestAndParseToObject("AccountFriendlyName", netUtil.createParams(getLogin()), new Date(0), String.class, friendlyName);
        }
		else {
            netUtil.executePOSTRequestAndParseToObject("AccountFriendlyName", netUtil.createParams(getLogin(), accountNo), new Date(0), String.class, friendlyName);
        }
	}

	/**
	 * Posts the reading object as the body under the login alone; the answer is not inspected.
	 */
	public void postGasmeterReading(GasmeterReadingPOST gasmeterReading) throws RequestException,
	ResponseException, CacheException {
        netUtil.executePOSTRequestAndParseToObject("GasmeterReading", netUtil.createParams(getLogin()), new Date(0), GasmeterReadingPOST.class, gasmeterReading);
	}

    /**
     * Returns the integer from the GasmeterReading resource for accountNo, or null when the answer
     * is unmodified; a modified answer without value or date is malformed.
     */
    public Integer getGasmeterReading(String accountNo) throws RequestException,
    ResponseException, CacheException {
        final ResponseWithObject<Integer> response = netUtil.executeGETRequestAndParseToObject("GasmeterReading",
                netUtil.createParams(getLogin(), accountNo), new Date(0), Integer.class);

        if (response.isModify()) {
            final Integer postReadingEnable = response.getValue();

            if (postReadingEnable == null || response.getLastModifyDate() == null) {
                throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
            }

            return postReadingEnable;
        }
        return null;
    }

    /**
     * Unlike the other posts, this one passes the current time as the date.
     */
    public void postMailData(final MailPOST mailData) throws RequestException, ResponseException, CacheException {
        netUtil.executePOSTRequestAndParseToObject("MailInfo", netUtil.createParams(getLogin()), new Date(), MailPOST.class, mailData);
    }

    /**
     * Posts a delivery for the given login, where the own account is sent with the login alone;
     * the answer is discarded.
     */
    public void postDelivery(final DeliveryPOST deliveryData, final String login) throws RequestException, ResponseException, CacheException {
        if (login.equals(getLogin()))
            netUtil.executePOSTRequestAndParseToObject("Delivery", netUtil.createParams(getLogin()), new Date(0), Delivery.class, deliveryData);
        else
            netUtil.executePOSTRequestAndParseToObject("Delivery", netUtil.createParams(getLogin(), login), new Date(0), Delivery.class, deliveryData);
    }

    /**
     * Only the posts for the logged-in customer update the cached recommendation; for other
     * accounts the answer is dropped.
     */
    public void postRecommendation(final RecommendationPOST recommendationData, final String login) throws RequestException, ResponseException, CacheException {
        ResponseWithObject<Recommendation> response;
        if (login.equals(getLogin()))
            response = netUtil.executePOSTRequestAndParseToObject("Recommendation", netUtil.createParams(getLogin()), new Date(0), Recommendation.class, recommendationData);
        else
            response = netUtil.executePOSTRequestAndParseToObject("Recommendation", netUtil.createParams(getLogin(), login), new Date(0), Recommendation.class, recommendationData);
        // The answer is the updated list of the account posted for; an empty login, as createParams
        // leaves it out, posts for the logged-in customer.
        if (login.length() == 0 || login.equals(getLogin()))
            cacheAdapter.setRecommendation(response.getValue());
    }

    /**
     * Posts account changes for the given login, choosing parameters in the same way as
     * postDelivery; the answer is discarded.
     */
    public void postAccountInfo(final AccountInfoPOST accountInfoData,final String login) throws RequestException, ResponseException, CacheException {
        if (login.equals(getLogin()))
        	netUtil.executePOSTRequestAndParseToObject("AccountInfo", netUtil.createParams(getLogin()), new Date(0), AccountInfo.class, accountInfoData);
        else
            netUtil.executePOSTRequestAndParseToObject("AccountInfo", netUtil.createParams(getLogin(), login), new Date(0), AccountInfo.class, accountInfoData);
    }

	/**
	 * Uses the login passed in, not the stored one, since no session is needed for this request;
	 * only the server's message is returned.
	 */
	public String sendResetPassword(String login) throws RequestException,
	ResponseException, CacheException {

        ResponseWithList<AccountInfo> response = netUtil.executeGETRequestAndParseToList("ResetPassword", netUtil.createParams(login), new Date(0), AccountInfo.class);
		return response.getMessage();
	}

    /**
     * Posts a price query and returns the price answer; an unmodified answer or a null value is
     * reported as MALFORMED_RESPONSE.
     */
    public PriceResponse postPriceQuery(final PriceQueryPOST priceQueryData, final String login) throws RequestException,ResponseException, CacheException
    {
        ResponseWithObject<PriceResponse> priceResponses;
        if (login.equals(getLogin()))
            priceResponses = netUtil.executePOSTRequestAndParseToObject("PriceQuery", netUtil.createParams(getLogin()),
                    new Date(0), PriceResponse.class, priceQueryData);
        else
            priceResponses = netUtil.executePOSTRequestAndParseToObject("PriceQuery", netUtil.createParams(getLogin(), login),
                    new Date(0), PriceResponse.class, priceQueryData);

        if (!priceResponses.isModify())
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        final PriceResponse priceResponse = priceResponses.getValue();
        if (priceResponse == null)
            throw new ResponseException(NetworkStatus.MALFORMED_RESPONSE);
        return priceResponse;
    }

	/**
	 * Sends the token and message with the stored login as query parameters and returns only the
	 * server's message.
	 */
	public String sendPushNotification(String token, String message)
			throws RequestException, ResponseException, CacheException {

		ResponseWithObject<AccountInfo> response = netUtil.executeGETRequestAndParseToObject("PushNotification",
                netUtil.createParams(netUtil.getLogin(), token, message), new Date(0), AccountInfo.class);
		return response.getMessage();
	}
	
	/**
	 * Saves an invoice PDF from the invoice's URL into ApkConfig.PDF_DIRECTORY. The file is named
	 * after the invoice id with each '/' turned into '-', so id "A/12" becomes "A-12.pdf". A zero
	 * content length raises PDF_FILE_NOT_EXIST, and any IOException becomes
	 * RESPONSE_WITH_EXCEPTION.
	 */
	public void downloadPDF(final Invoice invoice) throws ResponseException, RequestException, CacheException {

		final String invoiceCorrectFileName = invoice.getInvoiceId() + ".pdf";
        // The id is used as a file name, so a '/' in it would otherwise be read as a directory
        // separator.
        final String fileName = invoiceCorrectFileName.replace('/', '-');
		final String path = ApkConfig.PDF_DIRECTORY;

		File pdfDirectory = new File(path);
		// Creates the directory and any missing parents; the boolean result is not checked, so a
		// failure surfaces later as an IOException when the file is opened.
		pdfDirectory.mkdirs();

		final InputStream is;
		final FileOutputStream fos;
		HttpResponse httpAnswer = null;

		final HttpClient httpclient = netUtil.getNewHttpClient();
		final HttpGet pdfGet =
            netUtil.createGETRequestWithUrlForPDF(invoice.getUrl(), netUtil.createParams(netUtil.getLogin()));

		try {
            Log.d("GaspolMobile", stringEncrypter.encrypt("downloadPDF send to server"));

			httpAnswer = httpclient.execute(pdfGet);
            // retryWithLogin gets the client, the request and the first answer, and the answer it
            // returns replaces the first one for the rest of the method.
            httpAnswer = netUtil.retryWithLogin(httpclient, pdfGet, httpAnswer);

            Log.d("GaspolMobile", stringEncrypter.encrypt("downloadPDF server answer: " + httpAnswer));

			// Apache HttpEntity reports a negative length when the length is unknown, so only an
			// explicit zero is treated as a missing file.
			if (httpAnswer.getEntity().getContentLength() != 0)
			{
				is = httpAnswer.getEntity().getContent();

				fos = new FileOutputStream(new File(ApkConfig.PDF_DIRECTORY, fileName));

				int current = 0;
				// Copies one byte per read call until read returns -1 at end of stream.
				while ((current = is.read()) != -1) {
					fos.write(current);
				}

				is.close();
				fos.close();
				setCancelDownload(false);
			}
			else
			{
				setCancelDownload(false);
				throw new ResponseException(NetworkStatus.PDF_FILE_NOT_EXIST);
			}

		} catch (IOException e) {
            Log.e("GaspolMobile", "pdf download ioerror");
			throw new ResponseException(NetworkStatus.RESPONSE_WITH_EXCEPTION, e);
		}
	}
	private synchronized boolean isDownloadCancel()
	{
		return cancelDownload;
	}
	/**
	 * Raises the flag under the instance lock; downloadPDF clears it again after its next attempt.
	 */
	public synchronized void cancelDownload()
	{
		setCancelDownload(true);
	}
	private synchronized void setCancelDownload(boolean value)
	{
		cancelDownload = value;
	}

	private List<Document> addDocumentListSeparators(final List<Document> documentList) {

		if (documentList.isEmpty()) {
			return documentList;
		}

		for (int i = 0; i < documentList.size() - 1; i++) {
			if (documentList.get(i).getSeparatorYear() != documentList.get(i + 1).getSeparatorYear()) {
				documentList.add(i + 1, Document.createDocumentSeparator(documentList.get(i + 1).getSeparatorYear()));
				++i;
			}
		}

		// Add useless entry before first document to show a separator in viewList
		documentList.add(0, Document.createDocumentSeparator(documentList.get(0).getSeparatorYear()));

		return documentList;
	}

    /**
     * Both this method and getRelatedAccount pass straight through to NetworkBaseUtils, which owns
     * the login and related account that every request uses.
     */
    public String getLogin() {
        return netUtil.getLogin();
    }

    public String getRelatedAccount() {
        return netUtil.getRelatedAccount();
    }

    /**
     * Also delegated to NetworkBaseUtils. The download methods call it both to read the cached
     * date and to write the result, which keeps the own and related cache slots apart.
     */
    public boolean checkRelatedAccountEnabled(final String relatedAccountNo) {
        return netUtil.checkRelatedAccountEnabled(relatedAccountNo);
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static NetworkControl getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkControl();
        }
        return mInstance;
    }
}
