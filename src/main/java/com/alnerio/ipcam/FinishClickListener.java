/*
 * Dialog button handler that ends the edit activity without calling its save action.
 */
package com.alnerio.ipcam;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final AddIpCamActivity activity;

    FinishClickListener(AddIpCamActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
