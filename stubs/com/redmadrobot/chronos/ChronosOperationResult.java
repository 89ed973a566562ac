package com.redmadrobot.chronos;

/**
 * Stand-in for the operation result type of the Chronos library (com.redmadrobot:chronos), which
 * the registry here doesn't serve: whether the operation succeeded, its output, and the operation
 * itself.
 */
public class ChronosOperationResult<T> {

    private ChronosOperation<T> operation;

    private boolean successful;

    private T output;

    /**
     * Fills the result once its operation has ended; a failed operation leaves the output null.
     */
    public void set(ChronosOperation<T> operation, boolean successful, T output) {
        this.operation = operation;
        this.successful = successful;
        this.output = output;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getOutput() {
        return output;
    }

    public ChronosOperation<T> getOperation() {
        return operation;
    }
}
