/*
 * Takes one gesture password string, passed as final, for saving.
 */
package callbacks;

public interface KeyCallback {
    void saveGesturePsd(final String psd);
}
