// Stand-in for the Play services Task that the FCM client (firebase-messaging) returns, which is not a
// dependency here: always complete and successful, so a completion listener hears it at once.
package com.google.android.gms.tasks;

public class Task<TResult> {

    public boolean isSuccessful() {
        return true;
    }

    /**
     * The listener runs inline on the calling thread; Play services posts it to the main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
