/*
 * Read-only tally of games: total, active, succeeded and failed counts, plus success and failure
 * points. The class does not check that the counts add up to the total.
 */
package com.seltemex.android.kfit.bean;

public class GameScoreCard {

    private int totalCount;
    private int activeCount;
    private int successCount;
    private int failedCount;
    private int successPoints;
    private int failurePoints;

    public int getTotalCount() {
        return totalCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getSuccessPoints() {
        return successPoints;
    }

    public int getFailurePoints() {
        return failurePoints;
    }
}
