// Stand-in for the Play services listener used with the FCM client's (firebase-messaging) Task, which
// is not a dependency here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
