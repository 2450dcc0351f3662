package com.seltatix.gaspol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.seltatix.gaspol.activities.DashboardActivity;
import com.seltatix.gaspol.activities.LoginScreenActivity;
import com.seltatix.gaspol.network.CacheAdapter;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginForm() {
        LoginScreenActivity screen = open(LoginScreenActivity.class, null);
        assertShown(screen.findViewById(R.id.loginEditText));
        assertShown(screen.findViewById(R.id.passwordEditText));
        assertTrue(((CheckBox) screen.findViewById(R.id.rememberLogin)).isChecked());
        assertShown(screen.findViewById(R.id.rememberPassword));
        assertShown(screen.findViewById(R.id.loginButton));
        assertShown(screen.findViewById(R.id.resetPasswordButton));
        assertShown(screen.findViewById(R.id.helpButton));
    }

    @Test
    public void loginDownloadsTheAccountAndOpensTheDashboard() throws Exception {
        DashboardActivity dashboard = loginToDashboard();
        PrefsAdapter prefs = PrefsAdapter.getInstance();
        assertEquals(LOGIN, prefs.getLogin());
        assertTrue(prefs.getToken().length() > 0);
        CacheAdapter cache = CacheAdapter.getInstance();
        assertEquals(LOGIN, cache.getAccountInfo().getCustAccount());
        assertTrue(cache.getDictionary() != null && cache.getProduct() != null);
        assertTrue(dashboard.getWindow().getDecorView().isShown());
    }
}
