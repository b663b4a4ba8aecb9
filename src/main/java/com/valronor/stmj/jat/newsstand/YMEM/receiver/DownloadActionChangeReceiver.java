/*
 * Sends download broadcasts to one of four listener callbacks, chosen by the intent's action. A
 * details broadcast reports updated info. A finished-download broadcast is split by status into
 * cancel or completed. A third broadcast carries a pending-download count for a badge. Each intent
 * must carry a serialized DownloadInfo extra, which is tagged with the action before dispatch.
 * With no listener set, or an unmatched action, nothing happens.
 */
package com.valronor.stmj.jat.newsstand.YMEM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.YMEM.download.manager.bean.DownloadInfo;

public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        DownloadInfo downloadInfo = (DownloadInfo) intent
                .getSerializableExtra("extra_download_info");

        // A broadcast without the DownloadInfo extra is dropped before the action is checked, even
        // the badge broadcast that only needs the count.
        if (downloadInfo == null) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase(
                "com.valronor.stmj.jat.newsstand.YMEM.ACTION_DOWNLOAD_DETAILS")) {

            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }

        } else if (intent.getAction().equalsIgnoreCase(
                "com.valronor.stmj.jat.newsstand.YMEM.ACTION_DOWNLOADINGRECEIVER")) {

            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // Status 45 goes to onDownloadCancel, and every other status value is reported as
                // completed.
                if (downloadInfo.getDownloadStatus() == 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    listener.onDownloadCompleted(downloadInfo);
                }

            }
        } else if (intent.getAction().equalsIgnoreCase(
                "com.valronor.stmj.jat.newsstand.YMEM.downloadingbroadcast")) {

            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // The count comes from its own int extra and defaults to 0 when absent. The
                // stamped DownloadInfo is not passed to this callback.
                listener.onDownloadingUpdateBadge(intent.getIntExtra(
                        "extra_total_pending_download_count", 0));
            }
        }

    }


    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        // Replaces any earlier listener. Until one is set, matching broadcasts are ignored.
        this.listener = listener;
    }

    public interface OnDownloadActionListener {
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);

        void onDownloadingUpdateBadge(int count);

        void onDownloadCompleted(DownloadInfo downloadInfo);

        void onDownloadCancel(DownloadInfo downloadInfo);
    }
}
