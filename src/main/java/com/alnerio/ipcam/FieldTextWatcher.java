/*
 * Watches the four IP octet fields of the add-camera screen. A typed dot moves focus to the next
 * octet and is then removed, and other edits go through the activity's octet limit. Every edit
 * rebuilds the URL and marks the form changed.
 */
package com.alnerio.ipcam;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FieldTextWatcher implements TextWatcher {
    final AddIpCamActivity activity;

    FieldTextWatcher(AddIpCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field is found from the current focus rather than from s, so the watcher assumes the
        // focused view is the EditText being edited.
        EditText editText = (EditText) activity.getCurrentFocus();
        if (editText != null) {
            if (s.toString().endsWith(".")) {

                // if user enters . then move to next ip section
                if (editText.getId() == R.id.ip1) {
                    // Focus moves before the dot is deleted. In ip4, the last octet, the dot is
                    // only deleted.
                    activity.findViewById(R.id.ip2).requestFocus();
                    s.delete(s.length() - 1, s.length());
                }

                if (editText.getId() == R.id.ip2) {
                    activity.findViewById(R.id.ip3).requestFocus();
                    s.delete(s.length() - 1, s.length());
                }

                if (editText.getId() == R.id.ip3) {
                    activity.findViewById(R.id.ip4).requestFocus();
                    s.delete(s.length() - 1, s.length());
                }

                if (editText.getId() == R.id.ip4) {
                    s.delete(s.length() - 1, s.length());
                }

            } else {
                if (editText.getId() == R.id.ip1) {
                    activity.enforceOctetLimit(s);
                }

                if (editText.getId() == R.id.ip2) {
                    activity.enforceOctetLimit(s);
                }

                if (editText.getId() == R.id.ip3) {
                    activity.enforceOctetLimit(s);
                }

                if (editText.getId() == R.id.ip4) {
                    activity.enforceOctetLimit(s);
                }
            }
            activity.updateUrl();
            activity.changed = true;
        }
    }
}
