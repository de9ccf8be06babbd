/*
 * Opens the edit screen for the tapped camera, passing the list row id as the _id extra and
 * expecting a result under request code 101.
 */
package com.alnerio.ipcam;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CamItemClickListener implements AdapterView.OnItemClickListener {

    final IpCamActivity activity;
    
    CamItemClickListener(IpCamActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Log.d("IPCAM", "Item clicked: " + id);
        Intent i = new Intent(activity, AddIpCamActivity.class);
        i.putExtra("_id", id);
        activity.startActivityForResult(i, 101);
    }

}
