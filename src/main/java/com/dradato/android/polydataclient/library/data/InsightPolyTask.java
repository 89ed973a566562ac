package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.c.a.e_2;
import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;

/**
 * Loads the count of each value of an insight for one poly in a period
 */
public class InsightPolyTask extends com.c.a.d_2 {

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
    public Object a() {
        return required(PolyDataManager.getInstance().getInsightsClient()
                .fetchPolyInsights(context, insight, polyId, timeInterval));
    }

    @Override
    public Class<? extends e_2<InsightResponse>> b() {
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

    public static final class InsightPolyLoader extends e_2<InsightResponse> {

    }
}
