// Stand-in for Google Play services OnFailureListener. Not the real library.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
