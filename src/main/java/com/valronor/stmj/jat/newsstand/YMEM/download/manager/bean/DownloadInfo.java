/*
 * Carries a download's action tag and status from the download broadcasts to their receivers.
 * Being Serializable is what lets it travel as an Intent extra.
 */
package com.valronor.stmj.jat.newsstand.YMEM.download.manager.bean;

import java.io.Serializable;

/**
 * A download's state, sent in the "extra_download_info" extra of the download broadcasts.
 */
public class DownloadInfo implements Serializable {
    private String downloadIntentFilterAction;
    /**
     * In DownloadActionChangeReceiverTest, a status of 8 reaches onDownloadCompleted and a status
     * of 45 reaches onDownloadCancel.
     */
    private int downloadStatus;

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
