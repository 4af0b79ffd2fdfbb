/*
 * One no-argument callback fired when an action happens.
 */
package callbacks;

public interface ActionCallback {
    void onAction();
}
