/*
 * Sends the app's JSON requests to its backend over HTTPS and turns the replies into parsed
 * response objects. Callers build query parameters with the createParams overloads, then call one
 * of the execute…AndParse methods. Those methods build a GET or POST carrying the stored auth
 * token and run it on a freshly built HttpClient. retryWithLogin maps the HTTP status to a
 * RequestException, createResultData reads the ETag into a last-modify date, and JSONDecoder
 * parses the body. Login retries are layered: an HTTP 401 and, in most parse methods, a JSON
 * AUTH_ERROR status each cause one login and one repeat. initializeNetworkBaseUtils must run
 * before any request, because it fetches the prefs, decoder and login helpers.
 */
package com.seltatix.gaspol.network;

import android.net.Uri;
import android.util.Log;

import com.seltatix.gaspol.ApkConfig;
import com.seltatix.gaspol.JSONAdapter.GsonDateAdapter;
import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.JSONEntities.ResponseWithList;
import com.seltatix.gaspol.JSONEntities.ResponseWithObject;
import com.seltatix.gaspol.JSONEntities.ResultStrData;
import com.seltatix.gaspol.PrefsAdapter;
import com.seltatix.gaspol.StringEncrypter;
import com.seltatix.gaspol.exception.CacheException;
import com.seltatix.gaspol.exception.RequestException;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.view.ProductType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class NetworkBaseUtils {

    /**
     * Created on the first getInstance call and null until then.
     */
    private static NetworkBaseUtils mInstance = null;
    /**
     * Set only by initializeNetworkBaseUtils. The request builders read the login, password and
     * token through it, so a request made before that call ends in a NullPointerException.
     */
    private PrefsAdapter prefsAdapter;
    private JSONDecoder jsonDecoder;
    private NetworkControl networkControl;
    final StringEncrypter se = new StringEncrypter("ENCRYPTION_KEY_PLACEHOLDER");
    /**
     * Looks up HttpsURLConnection's default verifier on every check rather than once, so a later
     * change to that default is followed.
     */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private NetworkBaseUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetworkBaseUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkBaseUtils();
        }
        return mInstance;
    }

    /**
     * Must be called once before any request method, because jsonDecoder, networkControl and
     * prefsAdapter stay null until here.
     */
    public void initializeNetworkBaseUtils() {
        prefsAdapter = PrefsAdapter.getInstance();
        jsonDecoder = JSONDecoder.getInstance();
        networkControl = NetworkControl.getInstance();
    }

    /**
     * Base list holding only the login. The overloads that build on it append after it, so login
     * is always the first query parameter.
     */
    protected List<NameValuePair> createParams(String login) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("login", login));
        return params;
    }

    /**
     * Adds all three pairs as given, without the null-or-empty checks that the other overloads
     * apply.
     */
    protected List<NameValuePair> createParams(String login, String token, String type) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("type", type));
        return params;
    }

    /**
     * The relatedAccount pair is added only for a non-null, non-empty value, e.g. ("a", "") gives
     * just login=a.
     */
    protected List<NameValuePair> createParams(String login, String relatedAccount) {
        final List<NameValuePair> params = createParams(login);

        if (relatedAccount != null && relatedAccount.length() != 0)
            params.add(new BasicNameValuePair("relatedAccount", relatedAccount));

        return params;
    }

    /**
     * type must be non-null, since getInvoiceString is called on it.
     */
    protected List<NameValuePair> createParams(String login, ProductType type) {
        final List<NameValuePair> params = createParams(login);
        params.add(new BasicNameValuePair("product", type.getInvoiceString()));
        return params;
    }

    /**
     * product and sendDashboardInvoices are always sent; the other three are optional. For
     * example, invoiceType -1, invoiceNumber "" and relatedAccount null give only login, product
     * and sendDashboardInvoices=false; invoiceType 0 would already be sent.
     */
    protected List<NameValuePair> createParams(String login, String relatedAccount, String product,
            int invoiceType, String invoiceNumber, boolean sendDashboardInvoices) {
        final List<NameValuePair> params = createParams(login);
        params.add(new BasicNameValuePair("product", product));
        params.add(new BasicNameValuePair("sendDashboardInvoices", Boolean.toString(sendDashboardInvoices)));

        if (relatedAccount != null && relatedAccount.length() != 0)
            params.add(new BasicNameValuePair("relatedAccount", relatedAccount));

        if (invoiceType >= 0)
            params.add(new BasicNameValuePair("invoiceType", Integer.toString(invoiceType)));

        if (invoiceNumber != null && invoiceNumber.length() != 0)
            params.add(new BasicNameValuePair("invoiceNumber", invoiceNumber));

        return params;
    }

    /**
     * Each date is sent only when non-null, formatted by GsonDateAdapter.formatDate, the same
     * adapter the JSON layer uses for dates.
     */
    protected List<NameValuePair> createParams(String login, String relatedAccount, Date startDate, Date endDate) {
        final List<NameValuePair> params = createParams(login, relatedAccount);

        if (startDate != null)
            params.add(new BasicNameValuePair("startDate", GsonDateAdapter.formatDate(startDate)));
        if (endDate != null)
            params.add(new BasicNameValuePair("endDate", GsonDateAdapter.formatDate(endDate)));

        return params;
    }

    protected List<NameValuePair> createParams(String login, String relatedAccount, Date startDate, Date endDate, List<String> products) {
        final List<NameValuePair> params = createParams(login, relatedAccount);

        // Adds one product pair per entry, so ["a","b"] becomes product=a&product=b. An empty list
        // adds none, and a null list throws NullPointerException.
        for(String product : products) {
            params.add(new BasicNameValuePair("product", product));
        }

        if (startDate != null)
            params.add(new BasicNameValuePair("startDate", GsonDateAdapter.formatDate(startDate)));
        if (endDate != null)
            params.add(new BasicNameValuePair("endDate", GsonDateAdapter.formatDate(endDate)));

        return params;
    }

    protected URI buildUrl(String s, List<NameValuePair> params) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").encodedAuthority(ApkConfig.SERVER_ADDRESS).path(ApkConfig.NET_API_ADDRESS + s);
        for (NameValuePair param : params) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }
        try {
            // Converts the Android Uri into the java.net.URI that HttpGet and HttpPost take. A
            // syntax error is rethrown unchecked, so callers need no handler for it.
            return new URI(builder.build().toString());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    protected String appendParametersToUrl(String baseUrl, List<NameValuePair> params) {
        Uri.Builder builder = new Uri.Builder();

        for (NameValuePair param : params) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }

        return String.format("%s%s", baseUrl, builder.build().toString());
    }

    /**
     * Builds the request, runs it on a new client and reads the body as a string. lastModifyDate
     * must be non-null, since it is dereferenced at 205 and in createGETRequest.
     */
    protected <T> ResultStrData executeGETRequest(String baseUrl, List<NameValuePair> params, Date lastModifyDate, Class<T> classType)
            throws ClientProtocolException, IOException, RequestException, ResponseException, CacheException {
        HttpClient httpClient = getNewHttpClient();
        HttpGet request = createGETRequest(baseUrl, params, lastModifyDate);
        Log.d("GaspolMobile", String.format("GET[%s] send to server: %s", classType.getSimpleName(), params.toString()));
        Log.d("GaspolMobile", String.format("GET[%s] last modify date: %s", classType.getSimpleName(), lastModifyDate.toString()));
        // The first execute runs here. retryWithLogin then checks its status and may return the
        // reply to a repeated request instead, so everything below works on that final response.
        HttpResponse response = retryWithLogin(httpClient, request, httpClient.execute(request));
        ResponseTranslator responseTranslator = new ResponseTranslator(response);
        String serverResponse = responseTranslator.getStringResponse();
        // Uses the status and ETag of the final response, not of the first attempt.
        ResultStrData data = createResultData(serverResponse, response);
        Log.d("GaspolMobile", String.format("GET[%s] server answer: %s", classType.getSimpleName(), serverResponse));
        return data;
    }

    /**
     * Same pipeline as executeGETRequest, except that o is serialised into the JSON body. The same
     * non-null rule for lastModifyDate applies through createPOSTRequest.
     */
    protected <T> ResultStrData executePOSTRequest(String baseUrl, List<NameValuePair> params, Date lastModifyDate,
            Class<T> classType, Object o) throws ClientProtocolException, IOException, RequestException, ResponseException, CacheException {
        HttpClient httpClient = getNewHttpClient();
        HttpPost request = createPOSTRequest(baseUrl, params, lastModifyDate, o);
        Log.d("GaspolMobile", String.format("POST[%s] send to server: %s", classType.getSimpleName(), params.toString()));
        HttpResponse response = retryWithLogin(httpClient, request, httpClient.execute(request));
        ResponseTranslator responseTranslator = new ResponseTranslator(response);
        String serverResponse = responseTranslator.getStringResponse();
        ResultStrData data = createResultData(serverResponse, response);
        Log.d("GaspolMobile", String.format("POST[%s] server answer: %s", classType.getSimpleName(), serverResponse));
        return data;
    }

    /**
     * Only AUTH_ERROR triggers the login retry. INVALID_TOKEN and the other failure statuses go
     * straight to checkResponse and throw.
     */
    private boolean isAuthError(Response response) {
        if (response.getStatus() == Response.ResponseStatus.AUTH_ERROR) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the whole response first, then throws for the five failure statuses. Any other status
     * passes and the caller goes on to use the response.
     */
    private void checkResponse(Response response) throws ResponseException {
        Log.d("GaspolMobile", response.toString());
        switch (response.getStatus()) {
            case ERROR:
                throw new ResponseException(response);
            case AUTH_ERROR:
                throw new ResponseException(response);
            case INVALID_TOKEN:
                throw new ResponseException(response);
            case UNAUTHORIZED_OPERATION:
                throw new ResponseException(response);
            case BREAKDOWN_MSG:
                throw new ResponseException(response);
            default:
                break;
        }
    }

    /**
     * Copies the HTTP-level cache data onto the parsed response. After a 304 the date is null and
     * the modify flag false; after a 200 with an ETag the flag is true with that date.
     */
    private void mergeResponseAndResultData(ResultStrData resultData, Response response) {
        response.setLastModifyDate(resultData.getLastModifyDate());
        response.setModify(resultData.isModify());
    }

    /**
     * Skips the JSON AUTH_ERROR retry, so that status throws from checkResponse at once. An HTTP
     * 401 still goes through retryWithLogin and may log in.
     */
    protected <T> ResponseWithObject<T> executeGETRequestAndParseToObjectWithoutAutoLogin(String baseUrl, List<NameValuePair> params, Date lastModifyDate,
            Class<T> classType) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithObject<T> response;
        try {
            resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
            response = jsonDecoder.parseJSONString(resultStrData.getResponse(), classType);
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * Like executeGETRequestAndParseToObjectWithoutAutoLogin, plus one login and repeat when the
     * parsed body reports AUTH_ERROR.
     */
    protected <T> ResponseWithObject<T> executeGETRequestAndParseToObject(String baseUrl, List<NameValuePair> params, Date lastModifyDate,
            Class<T> classType) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithObject<T> response;
        try {
            resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
            response = jsonDecoder.parseJSONString(resultStrData.getResponse(), classType);
            // The repeat rebuilds the whole request, which reads the token from prefs again and so
            // carries the one saved by the login. It happens only once; a second AUTH_ERROR
            // reaches checkResponse and throws ResponseException.
            if (isAuthError(response)) {
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
                response = jsonDecoder.parseJSONString(resultStrData.getResponse(), classType);
            }
            // Runs on the retried response when a retry happened, so only the final attempt's
            // status decides success.
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * Same flow as executeGETRequestAndParseToObject, but the body is parsed with
     * parseJSONStringToList into a ResponseWithList.
     */
    protected <T> ResponseWithList<T> executeGETRequestAndParseToList(String baseUrl,
            List<NameValuePair> params, Date lastModifyDate, Class<T> classType) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithList<T> response;
        try {
            resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
            response = jsonDecoder.parseJSONStringToList(resultStrData.getResponse(), classType);
            if (isAuthError(response)) {
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
                response = jsonDecoder.parseJSONStringToList(resultStrData.getResponse(), classType);
            }
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * Same flow as executeGETRequestAndParseToList; only the JSONDecoder method used to read the
     * body differs.
     */
    protected <T> ResponseWithList<T> executeGETRequestAndParseToListWithoutArray(String baseUrl,
            List<NameValuePair> params, Date lastModifyDate, Class<T> classType) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithList<T> response;
        try {
            resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
            response = jsonDecoder.parseJSONStringToListWithoutArray(resultStrData.getResponse(), classType);
            if (isAuthError(response)) {
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                resultStrData = executeGETRequest(baseUrl, params, lastModifyDate, classType);
                response = jsonDecoder.parseJSONStringToListWithoutArray(resultStrData.getResponse(), classType);
            }
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * POST counterpart of executeGETRequestAndParseToObject. On AUTH_ERROR the repeat builds a new
     * POST, serialising o again and carrying the new token.
     */
    protected <T> ResponseWithObject<T> executePOSTRequestAndParseToObject(String baseUrl,
            List<NameValuePair> params, Date lastModifyDate, Class<T> classType, Object o) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithObject<T> response;
        try {
            resultStrData = executePOSTRequest(baseUrl, params, lastModifyDate, classType, o);
            response = jsonDecoder.parseJSONString(resultStrData.getResponse(), classType);
            if (isAuthError(response)) {
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                resultStrData = executePOSTRequest(baseUrl, params, lastModifyDate, classType, o);
                response = jsonDecoder.parseJSONString(resultStrData.getResponse(), classType);
            }
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * POST counterpart of executeGETRequestAndParseToList, with the same single retry on
     * AUTH_ERROR.
     */
    protected <T> ResponseWithList<T> executePOSTRequestAndParseToList(String baseUrl,
            List<NameValuePair> params, Date lastModifyDate, Class<T> classType, Object o) throws RequestException, ResponseException, CacheException {

        ResultStrData resultStrData;
        ResponseWithList<T> response;
        try {
            resultStrData = executePOSTRequest(baseUrl, params, lastModifyDate, classType, o);
            response = jsonDecoder.parseJSONStringToList(resultStrData.getResponse(), classType);
            if (isAuthError(response)) {
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                resultStrData = executePOSTRequest(baseUrl, params, lastModifyDate, classType, o);
                response = jsonDecoder.parseJSONStringToList(resultStrData.getResponse(), classType);
            }
            checkResponse(response);
            mergeResponseAndResultData(resultStrData, response);
            return response;
        } catch (UnsupportedEncodingException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (SocketTimeoutException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (ClientProtocolException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        } catch (IOException e) {
            Log.e("GaspolMobile", e.toString());
            throw new RequestException(NetworkStatus.CONNECTION_ERROR, e);
        }
    }

    /**
     * Only 200 and 304 pass through unchanged. A 401 triggers one login and one repeat of the same
     * request object, carrying the token of the new login. After that repeat only 200 is accepted:
     * another 401 gives AUTHENTICATION_FAILD, and any other code, 304 included, gives
     * UNKNOWN_RETURN_CODE.
     */
    protected HttpResponse retryWithLogin(HttpClient httpClient, HttpUriRequest request,
                                          HttpResponse response) throws ClientProtocolException, IOException, RequestException, ResponseException,
            CacheException {
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_NOT_MODIFIED) {

            if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // log in again and repeat the request once
                networkControl.login(prefsAdapter.getLogin(), prefsAdapter.getPassword());
                // setHeader replaces the token header on the request that was already sent, so the
                // repeat carries one token header, not two.
                request.setHeader("X-Gaspol-Auth-Token", prefsAdapter.getToken());
                response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                        throw new RequestException(NetworkStatus.AUTHENTICATION_FAILD);
                    } else {
                        throw new RequestException(NetworkStatus.UNKNOWN_RETURN_CODE);
                    }
                }

            } else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                // These codes are mapped without any retry: 500 to UNKNOWN_SERVER_ERROR, 405 to
                // HTTP_METHOD_NOT_ALLOWED, 404 to NOT_FOUND.
                throw new RequestException(NetworkStatus.UNKNOWN_SERVER_ERROR);

            } else if (statusCode == HttpStatus.SC_METHOD_NOT_ALLOWED) {
                throw new RequestException(NetworkStatus.HTTP_METHOD_NOT_ALLOWED);
            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                throw new RequestException(NetworkStatus.NOT_FOUND);

            } else {
                // Any other code, e.g. 403, is logged and then reported as UNKNOWN_RETURN_CODE.
                Log.i("GaspolMobile", String.format("HTML response code: %d", statusCode));
                throw new RequestException(NetworkStatus.UNKNOWN_RETURN_CODE);
            }
        }
        return response;
    }

    /**
     * The ETag is read as a millisecond timestamp. A 200 is always marked modified, with or
     * without a date; a 304 is marked unmodified.
     */
    private ResultStrData createResultData(String serverResponse, HttpResponse response) throws RequestException {
        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode == HttpStatus.SC_OK) {
            Header lastModifyHeader = response.getLastHeader("ETag");
            if (lastModifyHeader != null) {

                String lastChanged = lastModifyHeader.getValue();
                // A present but empty ETag counts as a server error. The quotes around the value
                // are stripped, so "\"1500\"" becomes 1500 and new Date(1500).
                if (lastChanged != null && lastChanged.length() != 0) {
                    lastChanged = lastChanged.replace("\"", "");
                    // A non-numeric ETag makes Long.valueOf throw NumberFormatException. It is
                    // unchecked and not caught by the callers' IOException handlers, so it reaches
                    // their callers as is.
                    Date lastModifyDate = new Date(Long.valueOf(lastChanged));
                    return new ResultStrData(serverResponse, lastModifyDate, true);
                } else throw new RequestException(NetworkStatus.UNKNOWN_SERVER_ERROR);
            } else {
                // Without an ETag the body still counts as modified, but no date is carried.
                return new ResultStrData(serverResponse, null, true);
            }

        } else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
            // A 304 keeps whatever body came back, with a null date and modify false, for
            // mergeResponseAndResultData to copy.
            return new ResultStrData(serverResponse, null, false);

        } else {
            throw new RequestException(NetworkStatus.UNKNOWN_RETURN_CODE);
        }
    }

    /**
     * Builds a new client on every call, so nothing is pooled or reused between separate requests.
     * Both branches install the same gzip interceptor.
     */
    protected HttpClient getNewHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, ApkConfig.BACKEND_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, ApkConfig.BACKEND_SO_TIMEOUT);
        try {
            // Uses the library's default HTTPS socket factory for port 443, while port 80 gets
            // plain sockets.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The pool lives as long as this client. Here that covers one request and its HTTP 401
            // repeat; a JSON-level retry builds a new client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, registry);

            final DefaultHttpClient client = new DefaultHttpClient(ccm, httpParameters);
            // unpack gzip-encoded response bodies
            client.addResponseInterceptor(new HttpResponseInterceptor() {
                public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        Header ceheader = entity.getContentEncoding();
                        if (ceheader != null) {
                            HeaderElement[] codecs = ceheader.getElements();
                            for (int i = 0; i < codecs.length; i++) {
                                // Content-Encoding may list several codings. The first gzip match
                                // wraps the entity once and returns, so it is never wrapped twice,
                                // and other codings are left untouched.
                                if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                    response.setEntity(new GzipDecompressingEntity(entity));
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            return client;

        } catch (Exception e) {
            // The fallback client uses library defaults, so the timeouts, HTTP version and charset
            // set above do not apply to it.
            final DefaultHttpClient client = new DefaultHttpClient();
            client.addResponseInterceptor(new HttpResponseInterceptor() {
                public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
                    HttpEntity entity = response.getEntity();
                    if (entity == null) {
                        return;
                    }
                    Header ceheader = entity.getContentEncoding();
                    if (ceheader != null) {
                        HeaderElement[] codecs = ceheader.getElements();
                        for (int i = 0; i < codecs.length; i++) {
                            if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                response.setEntity(new GzipDecompressingEntity(entity));
                                return;
                            }
                        }
                    }
                }
            });
            return client;
        }
    }

    /**
     * lastModifyDate must be non-null for the log call. The token is read from prefs at build
     * time, which is why a rebuilt request picks up a newly saved token.
     */
    private HttpGet createGETRequest(String baseUrl, List<NameValuePair> params, Date lastModifyDate) {
        Log.d("GaspolMobile", String.format("last modify date for GET request: %s   %d",
                GsonDateAdapter.formatDate(lastModifyDate),
                lastModifyDate.getTime()));

        HttpGet request = new HttpGet(buildUrl(baseUrl, params));
        request.setHeader("Accept", "application/json; charset=utf-8");
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.setHeader("User-Agent", "GaspolMobile Android app");
        // String.valueOf('0') yields "0", so every GET sends If-None-Match: 0 whatever
        // lastModifyDate holds. The POST builder sends the date's millisecond value instead.
        request.setHeader("If-None-Match", String.valueOf('0'));
        request.setHeader("X-Gaspol-Auth-Token", prefsAdapter.getToken());

        return request;
    }

    /**
     * Takes a complete base URL through appendParametersToUrl instead of buildUrl and sends no
     * If-None-Match. The request is returned unexecuted, so the caller runs it and handles its
     * status.
     */
    public HttpGet createGETRequestWithUrlForPDF(String baseUrl, List<NameValuePair> params) {
        HttpGet request = new HttpGet(appendParametersToUrl(baseUrl, params));
        request.setHeader("Accept", "application/pdf; charset=utf-8");
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Content-Type", "application/pdf");
        request.setHeader("User-Agent", "GaspolMobile Android app");
        request.setHeader("X-Gaspol-Auth-Token", prefsAdapter.getToken());

        return request;
    }

    /**
     * JSON variant of the PDF builder, with the same full-URL and no-If-None-Match behaviour.
     */
    public HttpGet createGETRequestWithUrl(String baseUrl, List<NameValuePair> params) {
        HttpGet request = new HttpGet(appendParametersToUrl(baseUrl, params));
        request.setHeader("Accept", "application/json; charset=utf-8");
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.setHeader("User-Agent", "GaspolMobile Android app");
        request.setHeader("X-Gaspol-Auth-Token", prefsAdapter.getToken());

        return request;
    }

    /**
     * If-None-Match carries lastModifyDate in milliseconds, e.g. Date(1500) is sent as "1500", the
     * same form createResultData parses out of the ETag.
     */
    private HttpPost createPOSTRequest(String baseUrl, List<NameValuePair> params, Date lastModifyDate, Object o) throws UnsupportedEncodingException {

        Log.d("GaspolMobile", String.format("last modify date for POST request: %s    %d",
                GsonDateAdapter.formatDate(lastModifyDate),
                lastModifyDate.getTime()));
        HttpPost request = new HttpPost(buildUrl(baseUrl, params));
        request.setHeader("Accept", "application/json; charset=utf-8");
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        request.setHeader("User-Agent", "GaspolMobile Android app");
        request.setHeader("If-None-Match", String.valueOf(lastModifyDate.getTime()));
        request.setHeader("X-Gaspol-Auth-Token", prefsAdapter.getToken());

        String json = jsonDecoder.prepareJSON(o);
        // The UTF-8 StringEntity constructor is what declares UnsupportedEncodingException, which
        // the callers turn into CONNECTION_ERROR.
        request.setEntity(new StringEntity(json, HTTP.UTF_8));

        return request;
    }

    protected String getLogin() {
        return prefsAdapter.getLogin();
    }

    protected String getRelatedAccount() {
        return prefsAdapter.getRelatedAccount();
    }

    /**
     * Only the empty string counts as disabled; null returns true, because "".equals(null) is
     * false.
     */
    protected boolean checkRelatedAccountEnabled(String relatedAccount) {
        return !"".equals(relatedAccount);
    }

    /**
     * HttpEntityWrapper delegates everything else to the wrapped entity, including
     * getContentEncoding, which therefore still reports gzip after unwrapping.
     */
    static class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent()
                throws IOException, IllegalStateException {

            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();

            // Each call opens a new GZIPInputStream over a fresh getContent of the wrapped entity.
            // The constructor reads the gzip header at once, so a body that is not gzip fails here
            // with an IOException.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * Builds a TLS context from the platform's default trust managers and makes it
     * HttpsURLConnection's default. This affects only HttpsURLConnection, not the Apache clients
     * built by getNewHttpClient. A failure is printed and the previous default stays in place.
     */
    private static void installPlatformTrustManagers() {
        // Install the platform trust managers as the default for HttpsURLConnection
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the init(KeyStore) overload over init(ManagerFactoryParameters),
            // and null there means the system's default trust store.
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init( null, tmf.getTrustManagers(), new SecureRandom() );
            HttpsURLConnection.setDefaultSSLSocketFactory( sc.getSocketFactory() );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
