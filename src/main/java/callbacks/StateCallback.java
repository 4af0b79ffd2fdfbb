/*
 * Paired start and stop notifications with no arguments.
 */
package callbacks;

public interface StateCallback {
    void onStart();
    void onStop();
}
