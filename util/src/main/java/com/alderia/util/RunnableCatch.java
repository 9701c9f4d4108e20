package com.alderia.util;

/**
 * Runs a Runnable and keeps the exception it threw, so the thread that started it can look at
 * the failure after joining.
 */
public class RunnableCatch implements Runnable {
    private final Runnable runnable;
    private volatile Exception exception;

    /**
     * @param runnable what run calls
     * @param owner not used; callers pass null
     */
    public RunnableCatch(Runnable runnable, Object owner) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            exception = e;
        }
    }

    /**
     * Returns the exception that run caught, or null when the runnable finished normally.
     */
    public Exception getException() {
        return exception;
    }
}
