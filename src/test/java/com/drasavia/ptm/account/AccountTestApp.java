package com.drasavia.ptm.account;

import android.widget.Toast;

import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.base.api.ApiException2;

import org.dxw.exception.ExceptionHandler;

/**
 * The test application of the settings tests: LittleCarpApp adds its HTTP interceptors anew with
 * each test's application onto the one shared client, and an earlier test's network check then
 * answers the message settings' calls with "no network". Errors show the server's message as a
 * toast, as the app shows them.
 */
public class AccountTestApp extends TestDelegateApp {

    @Override
    public ExceptionHandler getExceptionHandler() {
        return e -> Toast.makeText(this, e instanceof ApiException2 ? ((ApiException2) e).getErrorMessage() : e.getMessage(),
                Toast.LENGTH_SHORT).show();
    }
}
