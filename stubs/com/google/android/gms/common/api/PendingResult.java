// Play services stand-in: a result already there.
package com.google.android.gms.common.api;

/**
 * The result is ready at construction, so await never blocks.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
