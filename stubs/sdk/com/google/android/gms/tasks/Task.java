// Stand-in for Google Play services' Task: no Google/Facebook services here.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that already holds its result; listeners get it on the main thread.
 */
public class Task<TResult> {
    private final TResult result;

    /**
     * Public in this stub, while the library's Task is abstract and is made through
     * Tasks.forResult or a TaskCompletionSource.
     */
    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
