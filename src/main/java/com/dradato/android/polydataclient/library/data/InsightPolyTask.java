package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;
import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

/**
 * Loads the count of each value of an insight for one poly in a period
 */
public class InsightPolyTask extends ChronosOperation<InsightResponse> {

    private final Context context;

    private final String polyId;

    private final TimeInterval timeInterval;

    private final String insight;

    public InsightPolyTask(Context context, String polyId, TimeInterval timeInterval, String insight) {
        this.context = context;
        this.polyId = polyId;
        this.timeInterval = timeInterval;
        this.insight = insight;
    }

    @Override
    public InsightResponse run() {
        return required(PolyDataManager.getInstance().getInsightsClient()
                .fetchPolyInsights(context, insight, polyId, timeInterval));
    }

    @Override
    public Class<? extends ChronosOperationResult<InsightResponse>> getResultClass() {
        return InsightPolyLoader.class;
    }

    /**
     * The insights client answers null when the server could not be read: the task fails then
     */
    static InsightResponse required(InsightResponse response) {
        if (response == null) {
            throw new IllegalStateException("Insights could not be fetched");
        }
        return response;
    }

    public static final class InsightPolyLoader extends ChronosOperationResult<InsightResponse> {

    }
}
