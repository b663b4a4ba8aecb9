/*
 * Runs IpUtils against a local server and checks that the verdict reaches both the listener and
 * AuthenticationTbl.
 */
package com.valronor.stmj.jat.newsstand.YMEM.ipauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IpUtilsTest {

    @Test
    public void storesTheServersVerdictAndTellsTheListener() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri authentication = Uri.parse("content://" + JBSMContract.AUTHORITY + "/AuthenticationTbl");
        // Emptied first, so the single-row check below counts only the row from this run.
        resolver.delete(authentication, null, null);
        CountDownLatch told = new CountDownLatch(1);
        // Starts as true, so the assertFalse below proves that the listener was called with false.
        AtomicBoolean verdict = new AtomicBoolean(true);
        try (IpAuthServerStub server = new IpAuthServerStub()) {
            ContentValues config = new ContentValues();
            config.put("config_key", "ip_auth_url");
            // The config row points IpUtils at the local server, which the assertions expect to
            // answer with a false verdict and the loopback address.
            config.put("config_value", server.getUrl());
            resolver.insert(Uri.parse("content://" + JBSMContract.AUTHORITY + "/config"), config);

            new IpUtils().performIpAuthInBackground(RuntimeEnvironment.getApplication(), authenticated -> {
                verdict.set(authenticated);
                told.countDown();
            });
            // Authentication runs on its own thread, so the latch waits up to 10 seconds for the
            // listener. await returns false on timeout, which fails the test.
            assertTrue(told.await(10, TimeUnit.SECONDS));
        }
        assertFalse(verdict.get());
        Cursor cursor = resolver.query(authentication, new String[]{"ip_address", "authenticated"},
                null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), cursor.getString(0));
        // A false verdict is read back as the integer 0.
        assertEquals(0, cursor.getInt(1));
        cursor.close();
    }
}
