package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.c.a.e_2;

public class InsightLogTask extends com.c.a.d_2 {

    private Context context;

    private String period;

    private String insight;

    private String key;

    public InsightLogTask(Context context, String period, String insight, String key) {
        this.context = context;
        this.period = period;
        this.insight = insight;
        this.key = key;
    }

    @Override
    public Object a() {
        return logInsight2();
    }

    @Override
    public Class<? extends e_2<Void>> b() {
        return InsightLogResult.class;
    }

    /**
     * Sends the insight through the shared insights client. The Void result is always null.
     */
    public Void logInsight2() {

        PolyDataManager.getInstance().getInsightsClient().logInsight(
                context, period, insight, key);

        return null;
    }


    public static final class InsightLogResult extends e_2<Void> {

    }

}
