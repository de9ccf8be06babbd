/*
 * Dialog button handler that does nothing, so pressing it only closes the dialog.
 */
package com.alnerio.ipcam;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AddIpCamActivity activity;

    CancelClickListener(AddIpCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NOTE: DO NOTHING
    }
}
