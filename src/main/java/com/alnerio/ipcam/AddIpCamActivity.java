package com.alnerio.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds a camera, or edits the one whose id comes as "_id". The four octet fields build the host of
 * the URL; the URL field keeps scheme, credentials, port and path.
 */
public class AddIpCamActivity extends Activity {

	// scheme, user info, host and the rest (port, path, query) of a camera URL
	static final Pattern URL_PARTS = Pattern.compile("^([A-Za-z][A-Za-z0-9+.-]*://)?([^/@]*@)?([^:/?#]*)(.*)$", Pattern.DOTALL);
	static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

	/**
	 * Set by any edit; back with changes asks whether to save them.
	 */
	boolean changed = false;

	CamDatabase dbHelper;
	CamRecord cam;

	EditText name;
	EditText url;
	EditText[] ips;

	final TextWatcher changeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// do nothing
		}

		@Override
		public void afterTextChanged(Editable s) {
			changed = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ip_cam);

		name = (EditText) findViewById(R.id.name);
		url = (EditText) findViewById(R.id.url);
		ips = new EditText[] {(EditText) findViewById(R.id.ip1), (EditText) findViewById(R.id.ip2),
				(EditText) findViewById(R.id.ip3), (EditText) findViewById(R.id.ip4)};

		dbHelper = new CamDatabase(this);
		cam = dbHelper.loadCam(getIntent().getLongExtra("_id", 0));
		if (cam == null) {
			// A new camera: nothing to delete yet
			cam = new CamRecord();
			findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			Log.d("IPCAM", "Editing cam: " + cam.id);
			name.setText(cam.name);
			url.setText(cam.url);
			Matcher parts = URL_PARTS.matcher(cam.url == null ? "" : cam.url);
			parts.matches();
			Matcher octets = IPV4.matcher(parts.group(3));
			if (octets.matches()) {
				for (int i = 0; i < ips.length; i++) {
					ips[i].setText(octets.group(i + 1));
				}
			}
		}

		// The watchers come after the fields are filled, so loading counts as no change.
		FieldTextWatcher fieldTextWatcher = new FieldTextWatcher(this);
		for (EditText ip : ips) {
			ip.addTextChangedListener(fieldTextWatcher);
		}
		name.addTextChangedListener(changeWatcher);
		url.addTextChangedListener(changeWatcher);
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Puts ip1.ip2.ip3.ip4 as the host of the URL, keeping its scheme, user info, port and path.
	 * An empty URL, or one without a scheme, gets "http://".
	 */
	void updateUrl() {
		String host = ips[0].getText() + "." + ips[1].getText() + "." + ips[2].getText() + "." + ips[3].getText();
		Matcher parts = URL_PARTS.matcher(url.getText().toString());
		// Every text matches, as each part may be empty.
		parts.matches();
		url.setText((parts.group(1) == null ? "http://" : parts.group(1))
				+ (parts.group(2) == null ? "" : parts.group(2)) + host + parts.group(4));
	}

	/**
	 * Drops the last characters until the octet is a number of at most 255.
	 */
	void enforceOctetLimit(Editable s) {
		while (s.length() > 0 && !(s.toString().matches("\\d{1,3}") && Integer.parseInt(s.toString()) <= 255)) {
			s.delete(s.length() - 1, s.length());
		}
	}

	/**
	 * Save button, and the Save answer of the back dialog (with a null view).
	 */
	public void onSaveClick(View view) {
		cam.name = name.getText().toString();
		cam.url = url.getText().toString();
		if (dbHelper.saveCam(cam)) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "Failed to save camera", Toast.LENGTH_LONG).show();
		}
	}

	public void onTestClick(View view) {
		Intent intent = new Intent(this, MjpegActivity.class);
		intent.putExtra("URL", url.getText().toString());
		startActivity(intent);
	}

	public void onDeleteClick(View view) {
		dbHelper.deleteCam(cam);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (changed) {
			new AlertDialog.Builder(this)
					.setMessage("Save changes?")
					.setPositiveButton("Save", new SaveClickListener(this))
					.setNeutralButton("Cancel", new CancelClickListener(this))
					.setNegativeButton("Discard", new FinishClickListener(this))
					.show();
		} else {
			finish();
		}
	}
}
