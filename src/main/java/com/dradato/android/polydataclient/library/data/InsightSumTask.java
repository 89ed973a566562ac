package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.c.a.e_2;
import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;

/**
 * Loads the sum of an insight's values per key for a period, highest first
 */
public class InsightSumTask extends com.c.a.d_2 {

    protected final Context context;

    protected final TimeInterval timeInterval;

    protected final String insight;

    public InsightSumTask(Context context, TimeInterval timeInterval, String insight) {
        this.context = context;
        this.timeInterval = timeInterval;
        this.insight = insight;
    }

    @Override
    public Object a() {
        return InsightPolyTask.required(PolyDataManager.getInstance().getInsightsClient()
                .fetchInsightSum(context, insight, null, timeInterval));
    }

    @Override
    public Class<? extends e_2<InsightResponse>> b() {
        return InsightSumLoader.class;
    }

    public static final class InsightSumLoader extends e_2<InsightResponse> {

    }
}
