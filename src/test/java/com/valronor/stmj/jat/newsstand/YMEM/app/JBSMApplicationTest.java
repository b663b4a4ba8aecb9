/*
 * Starts the app under Robolectric and checks the wiring done at launch. The provider must answer
 * a journal query, the foreground flag must follow one activity's start and stop, and the network
 * flag must ignore the first connectivity broadcast but take the second.
 */
package com.valronor.stmj.jat.newsstand.YMEM.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JBSMApplicationTest {

    @Test
    public void appStartsWithProviderLifecycleHandlerAndNetworkReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JBSMApplication);
        assertEquals("com.valronor.stmj.jat.newsstand.YMEM", app.getPackageName());
        Cursor journals = app.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                null, null, null, null);
        assertNotNull(journals);
        journals.close();

        // setup() runs create, start and resume, so the count becomes 1.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ApplicationLifecycleHandler.INSTANCE.isAppInForeground());

        JBSMApplication jbsmApplication = (JBSMApplication) app;
        // The flag is set to true first, so a later change to false shows that a broadcast was
        // acted on.
        jbsmApplication.setNetworkAvailable(true);
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        // From here on the shadow reports no active network.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        Intent offline = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        // The first broadcast after the start stands for the sticky one that registration brings.
        app.sendBroadcast(offline);
        // Idling the main looper delivers the queued broadcast before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(jbsmApplication.isNetworkAvailable());
        app.sendBroadcast(offline);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(jbsmApplication.isNetworkAvailable());

        activity.pause().stop().destroy();
        // Stopping the only activity takes the count back to 0.
        assertFalse(ApplicationLifecycleHandler.INSTANCE.isAppInForeground());
    }
}
