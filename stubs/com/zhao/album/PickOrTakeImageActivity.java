/* Stand-in for the zhao album picker, which no registry serves as a jar: only the members this app calls. */
package com.zhao.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The camera and gallery picker. There is no camera or gallery: it finishes at once. The picked
 * image paths are the system property album.pick.path (paths separated by ','), returned as
 * RESULT_OK with the extra "data" (an ArrayList of paths); without the property it returns
 * RESULT_CANCELED.
 */
public class PickOrTakeImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String paths = System.getProperty("album.pick.path");
		if (paths != null && paths.length() > 0) {
			ArrayList<String> picked = new ArrayList<String>(Arrays.asList(paths.split(",")));
			setResult(RESULT_OK, new Intent().putExtra("data", picked));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
