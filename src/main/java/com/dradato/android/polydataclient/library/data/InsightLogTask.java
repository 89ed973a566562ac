package com.dradato.android.polydataclient.library.data;

import android.content.Context;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

public class InsightLogTask extends ChronosOperation<Void> {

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
    public Void run() {
        return logInsight2();
    }

    @Override
    public Class<? extends ChronosOperationResult<Void>> getResultClass() {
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


    public static final class InsightLogResult extends ChronosOperationResult<Void> {

    }

}
