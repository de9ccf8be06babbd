/*
 * Dialog button handler that runs the edit activity's save action, passing null as its argument.
 */
package com.alnerio.ipcam;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener {
    final AddIpCamActivity activity;

    SaveClickListener(AddIpCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSaveClick(null);
    }
}
