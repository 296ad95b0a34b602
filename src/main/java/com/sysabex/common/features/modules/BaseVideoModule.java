package com.sysabex.common.features.modules;

import android.content.Context;

/**
 * Base of the video modules; the context stays null until it is set.
 */
public abstract class BaseVideoModule<T, P> implements IVideoModule<T, P> {

    /**
     * Stays null until setContext is called; getContext returns whatever was last set, null
     * included.
     */
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
