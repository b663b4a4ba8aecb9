/*
 * Turns two article-download broadcasts into a single listener callback. Each intent's serialized
 * DownloadInfo extra is taken out and tagged with the intent's action, so the listener can tell
 * the two broadcasts apart. A broadcast with any other action, no info, or no listener registered
 * is dropped.
 */
package com.valronor.stmj.jat.newsstand.YMEM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.YMEM.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {

    private OnDownloadStatusChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        DownloadInfo downloadInfo;
        // Both accepted actions take the same path, and the comparison ignores case, so they
        // differ only in the action string later stamped on the info.
        if (intent.getAction().equalsIgnoreCase(
                "com.valronor.stmj.jat.newsstand.YMEM.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener == null || downloadInfo == null) {
                return;
            }

        } else if (intent.getAction().equalsIgnoreCase(
                "com.valronor.stmj.jat.newsstand.YMEM.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {

            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener == null || downloadInfo == null) {
                return;
            }
        } else {
            return;
        }
        // Stamping the action lets the single callback tell which broadcast produced this info.
        downloadInfo.setDownloadIntentFilterAction(intent.getAction());
        listener.onArticleDownload(downloadInfo);
    }

    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        // Only one listener is held, and a later call replaces the earlier one. Broadcasts that
        // arrive before any listener is set are lost.
        this.listener = listener;
    }

    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo info);
    }


}
