package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.c.a.e_2;
import com.dradato.polydata.polyinsights.InsightResponse;
import com.dradato.polydata.polyinsights.TimeInterval;

/**
 * Loads the average of an insight's values per key for a period, highest first
 */
public class InsightAverageTask extends InsightSumTask {

    public InsightAverageTask(Context context, TimeInterval timeInterval, String insight) {
        super(context, timeInterval, insight);
    }

    @Override
    public Object a() {
        return InsightPolyTask.required(PolyDataManager.getInstance().getInsightsClient()
                .fetchInsightAverage(context, insight, null, timeInterval));
    }

    @Override
    public Class<? extends e_2<InsightResponse>> b() {
        return InsightAverageLoader.class;
    }

    public static final class InsightAverageLoader extends e_2<InsightResponse> {

    }
}
