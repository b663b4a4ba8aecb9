/*
 * Sends download broadcasts to an ArticleDownloadReceiver and records the action tag its listener
 * receives, checking which broadcasts are forwarded and which are dropped.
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
public class ArticleDownloadReceiverTest {
    private static final String MEDIA_INFO =
            "com.valronor.stmj.jat.newsstand.YMEM.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String STATUS =
            "com.valronor.stmj.jat.newsstand.YMEM.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String OTHER = "com.valronor.stmj.jat.newsstand.YMEM.intent.action.OTHER";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper delivers the broadcast before send returns, so the calls are recorded
     * in sending order.
     */
    private void send(String action, boolean withDownloadInfo) {
        Intent intent = new Intent(action);
        if (withDownloadInfo) {
            intent.putExtra("extra_download_info", new DownloadInfo());
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardsBothArticleActionsTaggedAndDropsTheRest() {
        List<String> tags = new ArrayList<>();
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        receiver.setDownloadStatusChangeListener(info -> tags.add(info.getDownloadIntentFilterAction()));
        IntentFilter filter = new IntentFilter(MEDIA_INFO);
        // The status action is registered and sent in lower case. The expected tags show it
        // forwarded, with that lower-case action as its tag.
        filter.addAction(STATUS.toLowerCase());
        filter.addAction(OTHER);
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        send(MEDIA_INFO, true);
        send(STATUS.toLowerCase(), true);
        // OTHER passes the filter, yet the expected tags leave it out.
        send(OTHER, true);
        // A known action sent without the "extra_download_info" extra is also expected to be
        // dropped.
        send(MEDIA_INFO, false);
        // With the listener cleared, the next broadcast must be received without a call or an
        // exception.
        receiver.setDownloadStatusChangeListener(null);
        send(MEDIA_INFO, true);

        assertEquals(Arrays.asList(MEDIA_INFO, STATUS.toLowerCase()), tags);
    }
}
