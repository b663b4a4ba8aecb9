/*
 * Reads and writes one boolean flag in the private preferences file "jbsm_preferences" through the
 * enum singleton. Every call takes a Context, which is used to open that file.
 */
package com.valronor.stmj.jat.newsstand.YMEM.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags kept in its SharedPreferences.
 */
public enum JBSMSharedPreference {
    INSTANCE;

    private static final String PREFERENCES_NAME = "jbsm_preferences";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "required_to_display_network_dialog_on_download";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRequiredToDisplayNetworkDialogOnDownload(Context context) {
        // A flag that was never written reads as false.
        return getPreferences(context).getBoolean(KEY_NETWORK_DIALOG_ON_DOWNLOAD, false);
    }

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        getPreferences(context).edit().putBoolean(KEY_NETWORK_DIALOG_ON_DOWNLOAD, required).apply();
    }
}
