/*
 * Single no-argument hook invoked when a reload is requested.
 */
package callbacks;

public interface ReloadCallback {
    void onReload();
}
