/*
 * Single no-argument hook invoked when a retry is requested.
 */
package callbacks;

public interface RetryCallback {
    void onRetry();
}
