package com.github.javiersantos.piracychecker;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.InstallerID;

/**
 * Stand-in for the PiracyChecker licence library (not served). There is no licence server here,
 * so the check always refuses: start() saves the failed result where the caller asked and shows
 * the refusal as a dialog when the caller asked for one. Members are named as the app calls them.
 */
public class PiracyChecker {
    private final Context context;
    private Display display;
    private String preferencesName;
    private String preferenceKey;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    /** Google Play licensing with the app's public key. */
    public PiracyChecker r(String licenseKey) {
        return this;
    }

    /** Unauthorized-apps check. */
    public PiracyChecker t() {
        return this;
    }

    /** How a refusal is shown. */
    public PiracyChecker p(Display display) {
        this.display = display;
        return this;
    }

    /** Installers that count as valid. */
    public PiracyChecker s(InstallerID... installers) {
        return this;
    }

    /** Where the result is saved: a SharedPreferences file and key. */
    public PiracyChecker w(String preferencesName, String preferenceKey) {
        this.preferencesName = preferencesName;
        this.preferenceKey = preferenceKey;
        return this;
    }

    /** Runs the check: always refused. */
    public void y() {
        if (preferencesName != null) {
            context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                    .putBoolean(preferenceKey, false).apply();
        }
        if (display == Display.DIALOG && context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setTitle("Licence not valid")
                    .setMessage("This copy of the app could not be verified.")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> ((Activity) context).finish())
                    .show();
        }
    }
}
