// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): no push server here; it keeps the registered
// service and the bound alias so that a run can read them back. Pushes arrive by starting that service (see GTIntentService).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private Class<? extends GTIntentService> mIntentService;
    private String mAlias;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        // no connection to open: there is no push server
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userServiceClass) {
        mIntentService = userServiceClass;
    }

    public Class<? extends GTIntentService> getPushIntentService() {
        return mIntentService;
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
