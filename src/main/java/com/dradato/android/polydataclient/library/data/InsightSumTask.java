/*
 * Fetches per-key sums of one insight over a period from the insights client, as a Chronos
 * operation. Its fields are protected so InsightAverageTask can reuse them and override only run
 * and getResultClass. A null response is turned into an IllegalStateException by
 * InsightPolyTask.required, so any result that arrives is not null.
 */
package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

/**
 * Loads the sum of an insight's values per key for a period, highest first
 */
public class InsightSumTask extends ChronosOperation<InsightResponse> {

    /**
     * The context is passed straight through to the insights client on every fetch.
     */
    protected final Context context;

    protected final TimeInterval timeInterval;

    protected final String insight;

    public InsightSumTask(Context context, TimeInterval timeInterval, String insight) {
        this.context = context;
        this.timeInterval = timeInterval;
        this.insight = insight;
    }

    @Override
    public InsightResponse run() {
        // The null argument sits where InsightPolyTask passes a poly id. Here the query is for the
        // whole insight rather than for one poly.
        return InsightPolyTask.required(PolyDataManager.getInstance().getInsightsClient()
                .fetchInsightSum(context, insight, null, timeInterval));
    }

    @Override
    public Class<? extends ChronosOperationResult<InsightResponse>> getResultClass() {
        return InsightSumLoader.class;
    }

    public static final class InsightSumLoader extends ChronosOperationResult<InsightResponse> {

    }
}
