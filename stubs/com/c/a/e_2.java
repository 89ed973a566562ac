package com.c.a;

/**
 * Stand-in for the task result type of an outside library that no registry serves: whether the
 * task succeeded, what it returned, and the task itself.
 */
public class e_2<T> {

    private d_2 task;

    private boolean successful;

    private T result;

    /**
     * Fills the result once its task has ended; a failed task leaves the result null.
     */
    public void set(d_2 task, boolean successful, T result) {
        this.task = task;
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public d_2 getTask() {
        return task;
    }
}
