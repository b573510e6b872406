/*
 * Notified after the feedback-result dialog closes through back or OK.
 */
package com.jallalin.legocn.inf;

public interface DialogDismissListener {
    void onDialogDismiss();
}
