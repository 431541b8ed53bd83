/*
 * Shows the activity_mapsdk layout and inflates the mapsdk menu; returning true from
 * onCreateOptionsMenu makes that menu display.
 */
package com.valdato.android.mapsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MapsdkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapsdk);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mapsdk, menu);
		return true;
	}

}
