/*
 * Reason attached to a pending primary-content focus; StateToggleAction sets ENTER when focusing
 * fails.
 */
package app.nav;

public enum FocusReason {
    RESTORE,
    ENTER
}
