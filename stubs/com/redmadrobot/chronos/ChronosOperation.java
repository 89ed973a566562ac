package com.redmadrobot.chronos;

/**
 * Stand-in for the operation type of the Chronos library (com.redmadrobot:chronos), which the
 * registry here doesn't serve: run() does the work off the main thread, getResultClass() names
 * the result class the output is handed back in.
 */
public abstract class ChronosOperation<T> {

    public abstract T run();

    public abstract Class<? extends ChronosOperationResult<T>> getResultClass();
}
