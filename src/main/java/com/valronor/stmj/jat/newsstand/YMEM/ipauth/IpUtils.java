/*
 * Runs IP authentication off the main thread. The server address comes from the config row
 * "ip_auth_url", and the JSON answer is fetched over HTTP. Its address and verdict are written to
 * AuthenticationTbl before the listener hears the verdict. Any network or parsing failure is only
 * logged, and the listener is then never called.
 */
package com.valronor.stmj.jat.newsstand.YMEM.ipauth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * IP authentication: asks the IP-authentication server whether this device's address has
 * institutional access and stores its verdict in AuthenticationTbl.
 */
public class IpUtils {
    private static final String TAG = "IpUtils";
    private static final Uri CONFIG_URI =
            Uri.parse("content://" + JBSMContract.AUTHORITY + "/config");
    private static final Uri AUTHENTICATION_URI =
            Uri.parse("content://" + JBSMContract.AUTHORITY + "/AuthenticationTbl");

    /**
     * The listener is called on this new thread, not on the main thread. It is not called at all
     * when the address is missing or the request fails.
     */
    public void performIpAuthInBackground(final Context context, final OnIpAuthListener listener) {
        new Thread(() -> performIpAuth(context, listener)).start();
    }

    private void performIpAuth(Context context, OnIpAuthListener listener) {
        String authUrl = null;
        Cursor cursor = context.getContentResolver().query(CONFIG_URI, new String[]{"config_value"},
                "config_key = ?", new String[]{"ip_auth_url"}, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                authUrl = cursor.getString(0);
            }
            cursor.close();
        }
        // A missing config row, or a null cursor, ends the call silently with nothing stored.
        if (null == authUrl) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(get(authUrl));
            // getBoolean and getString throw JSONException when a key is missing, so a partial
            // answer stores nothing.
            boolean authenticated = answer.getBoolean("authenticated");
            ContentValues values = new ContentValues();
            values.put("ip_address", answer.getString("ip_address"));
            // The boolean reaches SQLite as 1 or 0, which is why IpUtilsTest reads 0 for a false
            // verdict.
            values.put("authenticated", authenticated);
            values.put("auth_time", System.currentTimeMillis());
            context.getContentResolver().insert(AUTHENTICATION_URI, values);
            if (null != listener) {
                listener.onIpAuthResult(authenticated);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "IP authentication failed", e);
        }
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder body = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, which keeps a JSON body valid.
            // getInputStream throws IOException for an HTTP error status, so such an answer ends
            // in the catch above.
            while (null != (line = reader.readLine())) {
                body.append(line);
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    public interface OnIpAuthListener {
        void onIpAuthResult(boolean authenticated);
    }
}
