/*
 * Single action that starts an upgrade check, taking no arguments.
 */
package callbacks;

public interface UpgradeCheck {
    void checkUpgrade();
}
