package com.talbevo.kern.core;

import android.util.SparseArray;

/** The live request holders, by request id. */
public final class HolderManager {
    private static final SparseArray<RequestHolder> HOLDERS = new SparseArray<>();

    private HolderManager() {
    }

    public static synchronized void register(RequestHolder holder) {
        HOLDERS.put(holder.getRequestId(), holder);
    }
}
