/*
 * Turns Parse errors into side effects: each one is recorded in Crashlytics and logged, and an
 * invalid session token also shows an error alert. A small value holder keeps a message and code
 * copied from a ParseException and is created only through getInstance.
 */
package com.welnetra.sudaapp.db;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.welnetra.sudaapp.ui.component.Alerts;

public class ParseErrorHandler {
    private String errorMessage = "";
    private int errorCode;

    /**
     * Copies the localized message and numeric code at construction. Later changes come only
     * through the setters.
     */
    private ParseErrorHandler(ParseException pe) {
        errorMessage = pe.getLocalizedMessage();
        errorCode = pe.getCode();
    }

    public void setErrorMessage(String message) { errorMessage = message; }
    public String getErrorMessage() { return errorMessage; }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int code) { errorCode = code; }

    /**
     * Returns a new holder on every call. No instance is shared.
     */
    public static ParseErrorHandler getInstance(ParseException pe) {
        return new ParseErrorHandler(pe);
    }

    /**
     * Every error is reported and logged before the code is checked. Only INVALID_SESSION_TOKEN
     * leads to further action, and all other codes stop after logging.
     */
    public static void handleParseError(ParseException exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
        Log.e("ParseErrorHandler", "Handling error", exception);
        switch (exception.getCode()) {
            case ParseException.INVALID_SESSION_TOKEN:
                handleInvalidSessionToken();
                break;
        }
    }

    private static void handleInvalidSessionToken() {
        // Display an error message to the user.
        Alerts.displayError();
    }
}
