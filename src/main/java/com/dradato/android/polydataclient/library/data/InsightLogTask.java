/*
 * Wraps one insight log call as a Chronos background operation: run() hands the stored context,
 * insight, key and value to the insights client held by PolyDataManager, and getResultClass()
 * names the empty InsightLogResult type under which completion is reported.
 */
package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

public class InsightLogTask extends ChronosOperation<Void> {

    private Context context;

    private String insight;

    private String key;

    private String value;

    public InsightLogTask(Context context, String insight, String key, String value) {
        this.context = context;
        this.insight = insight;
        this.key = key;
        this.value = value;
    }

    @Override
    public Void run() {
        return logInsight();
    }

    @Override
    public Class<? extends ChronosOperationResult<Void>> getResultClass() {
        return InsightLogResult.class;
    }

    public Void logInsight() {

        PolyDataManager.getInstance().getInsightsClient().logInsight(
                context, insight, key, value);

        // Void allows only null, so the result tells a caller only whether the call finished or
        // threw.
        return null;
    }


    public static final class InsightLogResult extends ChronosOperationResult<Void> {

    }

}
