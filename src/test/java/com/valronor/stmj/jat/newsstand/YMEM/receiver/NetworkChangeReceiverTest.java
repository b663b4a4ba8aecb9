/*
 * Tests a connectivity receiver under Robolectric by setting the shadow ConnectivityManager's
 * active network, broadcasting CONNECTIVITY_ACTION and draining the main looper, so the receiver
 * has already run when the assertions follow. Before each test, one row sits in the
 * sequential_download queue, AuthenticationTbl is empty and a foreground Activity is running.
 * After each broadcast, the tests read four results: the network-dialog preference, the app's
 * network flag, the queue's row count and the number of DownloadManager requests. The queued work
 * only runs on a connected broadcast with extras, with storage permission granted and the Activity
 * in the foreground.
 */
package com.valronor.stmj.jat.newsstand.YMEM.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.YMEM.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.YMEM.ipauth.IpAuthServerStub;
import com.valronor.stmj.jat.newsstand.YMEM.providers.JBSMSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    /**
     * One connected Wi-Fi NetworkInfo, shared by every broadcast that reports the device as
     * online.
     */
    private static final NetworkInfo CONNECTED = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

    private final JBSMApplication app = (JBSMApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri queue = uri("sequential_download");
    private ActivityController<Activity> activity;

    private static Uri uri(String table) {
        return Uri.parse("content://" + JBSMContract.AUTHORITY + "/" + table);
    }

    /**
     * Sets the active network before broadcasting, so a receiver that asks ConnectivityManager
     * sees the same state as the extras. EXTRA_NO_CONNECTIVITY is true exactly when activeNetwork
     * is null. With withExtras false, the intent carries no extras at all.
     */
    private void sendConnectivityChange(NetworkInfo activeNetwork, boolean withExtras) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(activeNetwork);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (withExtras) {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, activeNetwork == null);
        }
        app.sendBroadcast(intent);
        // Runs the pending main-looper work, which delivers the broadcast before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every row of the table. This relies on the provider returning a non-null cursor.
     */
    private int rows(Uri table) {
        Cursor cursor = resolver.query(table, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The shadow's count grows with each enqueue and is never reset within a test, so it is the
     * total for the whole test so far.
     */
    private int downloadRequests() {
        return shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount();
    }

    @Before
    public void queueADownloadInTheForeground() {
        // Clearing both tables means the queue holds exactly the row inserted below, and the
        // verdict count starts at zero.
        resolver.delete(queue, null, null);
        resolver.delete(uri("AuthenticationTbl"), null, null);
        ContentValues download = new ContentValues();
        download.put("download_url", "https://example.org/article.pdf");
        download.put("file_name", "article.pdf");
        resolver.insert(queue, download);
        // setup() takes the Activity through create, start and resume, so the app counts as being
        // in the foreground.
        activity = Robolectric.buildActivity(Activity.class).setup();
        // The sticky broadcast that registration brings, which the receiver skips.
        sendConnectivityChange(CONNECTED, true);
    }

    @After
    public void stopTheActivity() {
        activity.pause().stop().destroy();
    }

    @Test
    public void offlineFlagsTheDialogAndOnlineRunsTheNetworkWorkWithStoragePermission() throws Exception {
        // Offline: the dialog flag is set and the network flag cleared, but the queued row stays.
        sendConnectivityChange(null, true);
        assertTrue(JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(app));
        assertFalse(app.isNetworkAvailable());
        assertEquals(1, rows(queue));

        // Online without storage permission: both flags flip back, yet the queue keeps its row and
        // no download is requested.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sendConnectivityChange(CONNECTED, true);
        assertFalse(JBSMSharedPreference.INSTANCE.isRequiredToDisplayNetworkDialogOnDownload(app));
        assertTrue(app.isNetworkAvailable());
        assertEquals(1, rows(queue));
        assertEquals(0, downloadRequests());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (IpAuthServerStub server = new IpAuthServerStub()) {
            ContentValues config = new ContentValues();
            config.put("config_key", "ip_auth_url");
            config.put("config_value", server.getUrl());
            // Points the ip_auth_url config row at the local server, which always answers
            // authenticated false.
            resolver.insert(uri("config"), config);
            // Now with permission granted, the same broadcast moves the queued row into one
            // DownloadManager request.
            sendConnectivityChange(CONNECTED, true);
            assertEquals(0, rows(queue));
            assertEquals(1, downloadRequests());
            // IP authentication stores its verdict from a background thread.
            int verdicts = 0;
            // Polls for at most 200 × 50 ms = 10 s, and stops as soon as a row appears.
            for (int tries = 0; verdicts == 0 && tries < 200; tries++) {
                Thread.sleep(50);
                verdicts = rows(uri("AuthenticationTbl"));
            }
            assertEquals(1, verdicts);
        }
    }

    @Test
    public void nothingRunsWithoutExtrasOrInTheBackground() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the flag first means that a broadcast the receiver wrongly handled would set it
        // back to true and fail the assertion below.
        app.setNetworkAvailable(false);
        // Without extras, the receiver ignores this broadcast.
        sendConnectivityChange(CONNECTED, false);
        // Once the Activity is stopped, the app is in the background, so this broadcast with
        // extras is ignored too.
        activity.pause().stop();
        sendConnectivityChange(CONNECTED, true);
        // Resuming alone sends no broadcast, so none of the three steps may run the queued work.
        activity.start().resume();
        assertFalse(app.isNetworkAvailable());
        assertEquals(1, rows(queue));
        assertEquals(0, downloadRequests());
    }
}
