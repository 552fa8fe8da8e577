/*
 * Dialog button listener with an empty body, so the click does nothing beyond the dialog's own
 * handling.
 */
package com.obdalix.shutterball.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final PhotoDetailActivity activity;

    DialogDismissListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
