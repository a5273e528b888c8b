package com.renvozo.mtcpdownload.statistics;

/** Download statistics flags: pauseFlag is 1 once a download offered a pause. */
public final class StatisticsHelper {
    public static int pauseFlag;

    private StatisticsHelper() {
    }
}
