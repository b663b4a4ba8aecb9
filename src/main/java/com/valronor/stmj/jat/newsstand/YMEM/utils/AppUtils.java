/*
 * Static helpers that check connectivity and the storage permission, and that move rows from the
 * two download tables into the system DownloadManager.
 */
package com.valronor.stmj.jat.newsstand.YMEM.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.YMEM.database.JBSMContract;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return true when the active network is connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which reads as not
        // connected.
        return null != networkInfo && networkInfo.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the downloads queued while offline to the system DownloadManager, the sequential
     * queue first, and removes each from its queue.
     */
    public static void handleNetworkOperations(Context context) {
        enqueueQueuedDownloads(context, "sequential_download");
        enqueueQueuedDownloads(context, "parallel_download");
    }

    /**
     * Rows are read in download_id order, so within one table downloads are enqueued in ascending
     * id order. Each row must supply download_url at index 1 and file_name at index 2 of the
     * projection.
     */
    private static void enqueueQueuedDownloads(Context context, String table) {
        Uri uri = Uri.parse("content://" + JBSMContract.AUTHORITY + "/" + table);
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"download_id", "download_url", "file_name"}, null, null, "download_id");
        if (null == cursor) {
            return;
        }
        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            while (cursor.moveToNext()) {
                DownloadManager.Request request =
                        new DownloadManager.Request(Uri.parse(cursor.getString(1)));
                // A null type places the file at the top of the app's external files directory,
                // under the name file_name.
                request.setDestinationInExternalFilesDir(context, null, cursor.getString(2));
                downloadManager.enqueue(request);
                // The row is deleted only after enqueue returns, so a row whose request throws
                // stays queued for the next call.
                context.getContentResolver().delete(uri, "download_id = ?",
                        new String[]{cursor.getString(0)});
            }
        } finally {
            // The cursor is closed even when a request throws part-way through the table.
            cursor.close();
        }
    }
}
