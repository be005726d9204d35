// Stand-in for Google Play services Tasks: com.google.android.gms.tasks.Tasks (completed tasks).
package com.google.android.gms.tasks;

public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.finish(result, null);
        return task;
    }
}
