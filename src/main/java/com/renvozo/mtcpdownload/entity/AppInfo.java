/*
 * A serializable holder of one download's notification state. url and title are fixed at
 * construction, while progress, status, the size text and the remaining-time text change through
 * setters as the download moves on.
 */
package com.renvozo.mtcpdownload.entity;

import java.io.Serializable;

/**
 * An app being downloaded, as its notification shows it. Status: 0 not downloaded, 1 waiting,
 * 2 stopped, 3 downloading, 4 paused, 5 failed, 6 downloaded, 7 installed.
 */
public class AppInfo implements Serializable {
    private String url;
    private String title;
    private int progress;
    /**
     * Takes the 0 to 7 codes listed above and starts at 0 in a new object;
     * ResourceUtils.getButtonText maps these codes to button labels.
     */
    private int status;
    private String downloadPerSize;
    private String remainingTime;

    public AppInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** e.g. "1.2M/4.0M". */
    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
