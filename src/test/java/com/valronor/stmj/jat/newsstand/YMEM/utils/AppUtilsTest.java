/*
 * Checks that AppUtils.handleNetworkOperations enqueues every row of both download tables with the
 * DownloadManager, each saved under the app's external files directory by file name, and then
 * empties both tables. The expected order shows that sequential rows are enqueued, in insertion
 * order, before parallel ones.
 */
package com.valronor.stmj.jat.newsstand.YMEM.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Uri uri(String table) {
        return Uri.parse("content://" + JBSMContract.AUTHORITY + "/" + table);
    }

    /**
     * Inserts a queue row holding only download_url and file_name.
     */
    private void queue(String table, String url, String fileName) {
        ContentValues values = new ContentValues();
        values.put("download_url", url);
        values.put("file_name", fileName);
        resolver.insert(uri(table), values);
    }

    private int count(String table) {
        Cursor cursor = resolver.query(uri(table), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void queuedDownloadsGoToTheDownloadManagerAndLeaveTheirQueues() {
        resolver.delete(uri("sequential_download"), null, null);
        resolver.delete(uri("parallel_download"), null, null);
        // The parallel row goes in first, so the expected order s1, s2, p shows that the
        // sequential queue takes priority over insertion time.
        queue("parallel_download", "https://example.org/p.pdf", "p.pdf");
        queue("sequential_download", "https://example.org/s1.pdf", "s1.pdf");
        queue("sequential_download", "https://example.org/s2.pdf", "s2.pdf");

        AppUtils.handleNetworkOperations(app);

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(3, downloads.getRequestCount());
        String[] names = {"s1.pdf", "s2.pdf", "p.pdf"};
        for (int i = 0; i < names.length; i++) {
            // Requests are indexed in the order they were enqueued.
            DownloadManager.Request request = downloads.getRequest(i);
            assertEquals(Uri.parse("https://example.org/" + names[i]), shadowOf(request).getUri());
            // For example, s1.pdf maps to a file named s1.pdf inside getExternalFilesDir(null).
            assertEquals(Uri.fromFile(new File(app.getExternalFilesDir(null), names[i])),
                    shadowOf(request).getDestination());
        }
        // Each row leaves its table once its download has been enqueued.
        assertEquals(0, count("sequential_download"));
        assertEquals(0, count("parallel_download"));
    }
}
