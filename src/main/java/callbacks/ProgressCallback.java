/*
 * Loads inviters for the given page number, one page per call.
 */
package callbacks;

public interface ProgressCallback {
    void loadInviters(final int page);
}
