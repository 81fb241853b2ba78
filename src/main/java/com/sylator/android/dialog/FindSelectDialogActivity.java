/*
 * Shows the venue-category pop-up just below a height the caller supplies. Instead of returning a
 * result, it opens the club map screen directly. The layoutHeight, distinctId, mark and loadType
 * extras are read once in init. Each of the four category buttons forwards the last three
 * unchanged, together with its own type code, then closes this window.
 */
package com.sylator.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sylator.android.R;
import com.sylator.android.activity.FindClubMapActivity;

import java.lang.reflect.Field;

public class FindSelectDialogActivity extends Activity implements OnClickListener {

	/**
	 * Stays -1 only when the intent has no extras; with extras but no layoutHeight key, getInt
	 * yields 0.
	 */
	private int layoutHeight = -1;
	private int distinctId;
	private int mark;
	private int loadType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.club_type_pop);
		// init stores the extras that the click handlers set up in initEvents later read.
		init();
		initEvents();

	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			layoutHeight = bundle.getInt("layoutHeight");
			distinctId = bundle.getInt("distinctId");
			mark = bundle.getInt("mark");
			loadType = bundle.getInt("loadType");
		}
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.x = 0;
		// Places the window top at the caller's height less the status bar. For example, 300 with
		// a 60 px bar gives y = 240, and a failed lookup leaves the full 300.
		lp.y = layoutHeight - getStatusHeight();
		lp.gravity = Gravity.TOP;
		this.getWindow().setAttributes(lp);
	}

	private void initEvents() {
		// Same category codes as the type 5 buttons in ClubDialogActivity: all 100, nightclub 3,
		// bar 2, ktv 1.
		final int cFindClubAll = 100;
		final int cFindClubNightclub = 3;
		final int cFindClubBar = 2;
		final int cFindClubKtv = 1;

		Button findclub_all = (Button) findViewById(R.id.findclub_all);
		findclub_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindSelectDialogActivity.this,
						FindClubMapActivity.class);
				intent.putExtra("type", cFindClubAll);
				// The handlers read these fields at click time, so they forward whatever init
				// stored, including the 0 defaults when extras are absent.
				intent.putExtra("distinctId", distinctId);
				intent.putExtra("mark", mark);
				intent.putExtra("loadType", loadType);

				startActivity(intent);
				// Enter animation for the map screen, with out_downtoup as the exit animation.
				// Set after finish(), whose own overridePendingTransition call would replace it.
				finish();
				overridePendingTransition(R.anim.in_uptodown, R.anim.out_downtoup);
			}
		});

		Button findclub_nightclub = (Button) findViewById(R.id.findclub_nightclub);
		findclub_nightclub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindSelectDialogActivity.this,
						FindClubMapActivity.class);
				intent.putExtra("type", cFindClubNightclub);
				intent.putExtra("distinctId", distinctId);
				intent.putExtra("mark", mark);
				intent.putExtra("loadType", loadType);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_uptodown, R.anim.out_downtoup);
			}
		});

		Button findclub_bar = (Button) findViewById(R.id.findclub_bar);
		findclub_bar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindSelectDialogActivity.this,
						FindClubMapActivity.class);
				intent.putExtra("type", cFindClubBar);
				intent.putExtra("distinctId", distinctId);
				intent.putExtra("mark", mark);
				intent.putExtra("loadType", loadType);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_uptodown, R.anim.out_downtoup);
			}
		});

		Button findclub_ktv = (Button) findViewById(R.id.findclub_ktv);
		findclub_ktv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindSelectDialogActivity.this,
						FindClubMapActivity.class);
				intent.putExtra("type", cFindClubKtv);
				intent.putExtra("distinctId", distinctId);
				intent.putExtra("mark", mark);
				intent.putExtra("loadType", loadType);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_uptodown, R.anim.out_downtoup);
			}
		});
	}

	private int getStatusHeight() {
		// Resolves the internal status_bar_height resource by reflection and returns its pixel
		// size. If any step fails it prints the error and returns 0.
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	public void finish() {
		// Plain closes slide out with out_downtoup. The button handlers replace this with their
		// own animation pair right after calling finish.
		super.finish();
		overridePendingTransition(0, R.anim.out_downtoup);
	}

	@Override
	public void onClick(View v) {

	}

}
