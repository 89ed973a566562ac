package com.dradato.uiutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen that runs tasks off the main thread. When a tagged task ends, its result (success or
 * failure) goes to the screen's public onOperationFinished(&lt;the task's result class&gt;) on the
 * main thread; the tag counts as running until then.
 */
public abstract class OperationActivity extends ContainerActivity {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One entry a running task, so a tag stays running while any task under it runs
     */
    private final List<String> runningTags = new ArrayList<>();

    public void runTask(final ChronosOperation<?> task, final String tag) {
        if (tag != null) {
            runningTags.add(tag);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ChronosOperationResult result;
                try {
                    result = task.getResultClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No result for " + task, e);
                }
                try {
                    result.set(task, true, task.run());
                } catch (RuntimeException e) {
                    Log.w("task", "Task failed: " + task, e);
                    result.set(task, false, null);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(tag, result);
                    }
                });
            }
        });
    }

    /**
     * Runs a task whose result nobody waits for
     */
    public void runUntaggedTask(ChronosOperation<?> task) {
        runTask(task, null);
    }

    public boolean isTaskRunning(String tag) {
        return runningTags.contains(tag);
    }

    private void finish(String tag, ChronosOperationResult result) {
        if (tag == null) {
            return;
        }
        runningTags.remove(tag);
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        try {
            getClass().getMethod("onOperationFinished", result.getClass()).invoke(this, result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.w("task", "No onOperationFinished for " + result.getClass(), e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
