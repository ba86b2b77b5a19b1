/*
 * Lets a subclass run on a chosen executor, such as AsyncExecut's pool, instead of AsyncTask's
 * default serial one.
 */
package com.torsalix.intelligentpatrol.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * AsyncTask run on a given executor.
 */
public abstract class CompatibleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void executeAsyncTask(Executor executor, Params... params) {
        // As with execute, call this on the main thread and once per instance; a second call
        // throws.
        executeOnExecutor(executor, params);
    }
}
