/*
 * Holds one cached thread pool for the whole app; it is made when the class loads and never shut
 * down here.
 */
package com.torsalix.intelligentpatrol.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool for background work (requests, gallery scan, marker icons).
 */
public class AsyncExecut {
    private static final AsyncExecut sInstance = new AsyncExecut();
    /**
     * A cached pool starts threads on demand with no upper bound and reuses threads idle for under
     * a minute. Shutting it down would stop every caller's later work.
     */
    private ExecutorService mExeCutorService = Executors.newCachedThreadPool();

    private AsyncExecut() {
    }

    public static AsyncExecut getAsyncExecut() {
        return sInstance;
    }

    public ExecutorService getmExeCutorService() {
        return mExeCutorService;
    }
}
