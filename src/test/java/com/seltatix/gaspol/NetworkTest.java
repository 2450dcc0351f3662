/*
 * Feeds literal status/value/message bodies straight to the JSON decoder, then checks how the
 * network layer recovers from a lost session. The session tests log in through the UI and reset
 * the server's sessions. They then call downloadAccountInfo directly and look at the token and the
 * account cache to see whether a new login was made with the stored password and the call
 * repeated.
 */
package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.seltatix.gaspol.JSONEntities.AccountInfo;
import com.seltatix.gaspol.JSONEntities.GasItem;
import com.seltatix.gaspol.JSONEntities.MicroData;
import com.seltatix.gaspol.JSONEntities.Response;
import com.seltatix.gaspol.JSONEntities.ResponseWithList;
import com.seltatix.gaspol.JSONEntities.ResponseWithObject;
import com.seltatix.gaspol.exception.ResponseException;
import com.seltatix.gaspol.network.CacheAdapter;
import com.seltatix.gaspol.network.JSONDecoder;
import com.seltatix.gaspol.network.NetworkControl;
import com.seltatix.gaspol.network.NetworkStatus;

import org.junit.Test;

/** The envelope rules and the re-login rule that every job's network call rests on. */
public class NetworkTest extends AppTestBase {

    @Test
    public void decoderReadsTheEnvelopeItsListsAndItsErrorStatus() throws Exception {
        JSONDecoder decoder = JSONDecoder.getInstance();
        ResponseWithObject<AccountInfo> one = decoder.parseJSONString(
                "{\"status\":0,\"value\":{\"custAccount\":\"K1\"}}", AccountInfo.class);
        assertEquals(Response.ResponseStatus.OK, one.getStatus());
        assertEquals("K1", one.getValue().getCustAccount());

        // A list answer takes a JSON array as its value; each element becomes one item.
        ResponseWithList<GasItem> list = decoder.parseJSONStringToList(
                "{\"status\":0,\"value\":[{\"id\":\"A\"},{\"id\":\"B\"}]}", GasItem.class);
        assertEquals(2, list.getValue().size());

        // Here the value is a single object, and the decoder wraps it in a one-element list, hence
        // get(0).
        ResponseWithList<MicroData> micro = decoder.parseJSONStringToListWithoutArray(
                "{\"status\":0,\"value\":{\"unpayedInvoices\":[\"FV/1\"]}}", MicroData.class);
        assertEquals("FV/1", micro.getValue().get(0).getUnpayedInvoices().get(0));

        // Status 2 maps to AUTH_ERROR; the message is kept and the value stays null.
        ResponseWithObject<AccountInfo> error = decoder.parseJSONString(
                "{\"status\":2,\"message\":\"Zły token\"}", AccountInfo.class);
        assertEquals(Response.ResponseStatus.AUTH_ERROR, error.getStatus());
        assertEquals("Zły token", error.getMessage());
        assertNull(error.getValue());

        // A body that is not JSON is reported as a ResponseException with MALFORMED_RESPONSE.
        try {
            decoder.parseJSONString("<html>", AccountInfo.class);
            fail("a body that is not the envelope is malformed");
        } catch (ResponseException e) {
            assertEquals(NetworkStatus.MALFORMED_RESPONSE, e.getStatus());
        }
        try {
            // An object where a list is expected ends in IllegalStateException, not in a
            // ResponseException.
            decoder.parseJSONStringToList("{\"status\":0,\"value\":{}}", GasItem.class);
            fail("a list answer must be an array");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void anExpiredTokenLogsInAgainAndRepeatsTheCall() throws Exception {
        loginToDashboard();
        awaitBackgroundTasks();
        // The token is saved to prove later that a new login replaced it.
        String token = PrefsAdapter.getInstance().getToken();
        server.reset(); // the server forgets every session, as when a token expires

        NetworkControl.getInstance().downloadAccountInfo();

        // A new token and an account cached for LOGIN show that the failed call logged in again
        // and was repeated.
        assertNotEquals(token, PrefsAdapter.getInstance().getToken());
        assertEquals(LOGIN, CacheAdapter.getInstance().getAccountInfo().getCustAccount());
    }

    @Test
    public void aWrongStoredPasswordEndsTheRepeatWithTheAuthError() throws Exception {
        loginToDashboard();
        awaitBackgroundTasks();
        // With a stored password that no longer matches, the re-login fails, and its AUTH_ERROR
        // response travels out in the exception.
        PrefsAdapter.getInstance().setPassword("stare-haslo");
        server.reset();
        try {
            NetworkControl.getInstance().downloadAccountInfo();
            fail("the re-login must fail");
        } catch (ResponseException e) {
            assertEquals(Response.ResponseStatus.AUTH_ERROR, e.getResponse().getStatus());
        }
    }
}
