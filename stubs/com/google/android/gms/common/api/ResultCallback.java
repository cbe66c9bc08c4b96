// Play services stand-in: a result's receiver.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
