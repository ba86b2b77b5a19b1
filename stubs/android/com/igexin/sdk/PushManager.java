// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): no push server here; it keeps the bound alias
// so that a run can read it back. Pushes arrive by starting the app's GTIntentService (see GTIntentService).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private String mAlias;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        // no connection to open: there is no push server
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userServiceClass) {
        // nothing to register with: a push is delivered by starting that service directly
    }

    public void bindAlias(Context context, String alias) {
        mAlias = alias;
    }

    public void unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(mAlias)) {
            mAlias = null;
        }
    }

    public String getAlias() {
        return mAlias;
    }
}
