/*
 * A background operation that reuses InsightSumTask's context, period and insight fields but asks
 * the insights client for averages instead of sums. It passes null where InsightPolyTask passes a
 * poly id. A null answer becomes an IllegalStateException through InsightPolyTask.required.
 */
package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.redmadrobot.chronos.ChronosOperationResult;

/**
 * Loads the average of an insight's values per key for a period, highest first
 */
public class InsightAverageTask extends InsightSumTask {

    public InsightAverageTask(Context context, TimeInterval timeInterval, String insight) {
        super(context, timeInterval, insight);
    }

    @Override
    public InsightResponse run() {
        return InsightPolyTask.required(PolyDataManager.getInstance().getInsightsClient()
                .fetchInsightAverage(context, insight, null, timeInterval));
    }

    @Override
    public Class<? extends ChronosOperationResult<InsightResponse>> getResultClass() {
        // This has its own result class so that results for averages are delivered apart from
        // InsightSumTask's results for sums.
        return InsightAverageLoader.class;
    }

    public static final class InsightAverageLoader extends ChronosOperationResult<InsightResponse> {

    }
}
