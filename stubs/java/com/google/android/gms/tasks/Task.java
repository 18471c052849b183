// Stand-in for Play Services tasks: a result that arrives later; success listeners run on the main
// thread once TaskCompletionSource sets it.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;

    /**
     * Before setResult runs, this stub returns null, unlike Play services, whose getResult throws
     * IllegalStateException on a task that is not yet complete.
     */
    public synchronized TResult getResult() {
        return result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    void setResult(TResult value) {
        List<OnSuccessListener<? super TResult>> waiting;
        synchronized (this) {
            result = value;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnSuccessListener<? super TResult> listener : waiting)
            post(listener);
    }

    private void post(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(getResult());
            }
        });
    }
}
