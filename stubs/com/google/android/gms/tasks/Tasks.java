// Stand-in for Google Play services Tasks: makes finished tasks for the sign-in stand-ins. Not the real library.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Tasks {

    private Tasks() {
    }

    /** A task that has already failed with the given exception; failure listeners are told at once. */
    public static <TResult> Task<TResult> forException(final Exception failure) {
        return new Task<TResult>() {
            @Override
            public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
                return this;
            }

            @Override
            public Task<TResult> addOnFailureListener(OnFailureListener listener) {
                listener.onFailure(failure);
                return this;
            }

            @Override
            public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
                listener.onComplete(this);
                return this;
            }

            @Override
            public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
                if (exceptionType.isInstance(failure)) {
                    throw exceptionType.cast(failure);
                }
                throw new IllegalStateException(failure);
            }
        };
    }
}
