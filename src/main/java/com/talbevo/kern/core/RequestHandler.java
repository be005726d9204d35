package com.talbevo.kern.core;

import android.os.Handler;
import android.os.Looper;

import com.talbevo.kern.enums.MsgEnum;

/** Delivers a request's messages on the main thread, at once or after a delay. */
public abstract class RequestHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract void onMessage(MsgEnum msg, Object obj);

    public void sendMessage(MsgEnum msg) {
        handler.post(() -> onMessage(msg, null));
    }

    public void sendMessage(MsgEnum msg, Object obj) {
        handler.post(() -> onMessage(msg, obj));
    }

    public void sendMessage(MsgEnum msg, long delayMs) {
        handler.postDelayed(() -> onMessage(msg, null), delayMs);
    }
}
