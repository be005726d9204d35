// Stand-in for Google Play services Tasks: com.google.android.gms.tasks.Task (a completed or pending result).
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            // A completed task calls the listener at once on the calling thread; Play services
            // runs such listeners on the main thread.
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    void finish(TResult result, Exception exception) {
        this.exception = exception;
        this.complete = true;
        for (OnCompleteListener<TResult> l : new ArrayList<>(listeners)) {
            l.onComplete(this);
        }
        listeners.clear();
    }
}
