/*
 * Opens a chooser for sending a plain-text feedback email with a preset recipient and subject when
 * the feedback preference is tapped.
 */
package com.alnerio.ipcam;

import android.content.Intent;
import android.preference.Preference;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {	
	
	final SettingsActivity activity;
	
	FeedbackClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try  {  
		    Intent intent = new Intent(Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});  
		    intent.putExtra(Intent.EXTRA_SUBJECT, "Wear IP Camera Viewer feedback");  
		    activity.startActivity(Intent.createChooser(intent, "Send email in:"));  
		} catch (Exception e) { 
			// failures to start the chooser are ignored
		}
		// Returning true tells the preference framework the click was handled, even when the
		// chooser could not be started.
		return true;
	}
}
