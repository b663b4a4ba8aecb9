/*
 * Sends download broadcasts to a DownloadActionChangeReceiver and records each listener call as
 * text. The final list shows which method each action and status reaches, and in what order.
 */
package com.valronor.stmj.jat.newsstand.YMEM.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.YMEM.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActionChangeReceiverTest {
    private static final String DETAILS = "com.valronor.stmj.jat.newsstand.YMEM.ACTION_DOWNLOAD_DETAILS";
    private static final String DOWNLOADING = "com.valronor.stmj.jat.newsstand.YMEM.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.stmj.jat.newsstand.YMEM.downloadingbroadcast";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null status sends the intent without any "extra_download_info" extra.
     */
    private static Intent intent(String action, Integer status) {
        Intent intent = new Intent(action);
        if (status != null) {
            DownloadInfo info = new DownloadInfo();
            info.setDownloadStatus(status);
            intent.putExtra("extra_download_info", info);
        }
        return intent;
    }

    /**
     * Idling the main looper delivers each broadcast before the next one is sent.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dispatchesDetailsCompletionCancelAndBadge() {
        List<String> calls = new ArrayList<>();
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                calls.add("details " + downloadInfo.getDownloadIntentFilterAction());
            }

            @Override
            public void onDownloadingUpdateBadge(int count) {
                calls.add("badge " + count);
            }

            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                calls.add("completed " + downloadInfo.getDownloadStatus());
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                calls.add("cancel " + downloadInfo.getDownloadStatus());
            }
        });
        IntentFilter filter = new IntentFilter(DETAILS);
        filter.addAction(DOWNLOADING);
        filter.addAction(BADGE);
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // The details action goes to onDownloadInfoUpdated, tagged with the action it arrived on.
        send(intent(DETAILS, 8));
        // The same downloading action is split by status: 45 is expected as a cancel and 8 as a
        // completion.
        send(intent(DOWNLOADING, 45));
        send(intent(DOWNLOADING, 8));
        // The badge count comes from "extra_total_pending_download_count". The next badge
        // broadcast carries no count and is expected to report 0.
        send(intent(BADGE, 0).putExtra("extra_total_pending_download_count", 3));
        send(intent(BADGE, 0));
        // Without the DownloadInfo extra, this badge broadcast is expected to make no call even
        // though it carries a count of 5.
        send(intent(BADGE, null).putExtra("extra_total_pending_download_count", 5));

        // The expected list holds five calls for six broadcasts: one for every broadcast except
        // the last.
        assertEquals(Arrays.asList("details " + DETAILS, "cancel 45", "completed 8", "badge 3", "badge 0"), calls);
    }
}
