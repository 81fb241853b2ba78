/*
 * Binds three switches to boolean preferences in the Constants.SYSTEM_SETTING file, showing the
 * stored values and saving each change at once.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.sylator.android.R;
import com.sylator.android.util.Constants;
import com.sylator.android.view.SwitchButton;

/**
 * 消息提醒设置：接收通知（accept_notice）、声音（sound）、震动（shake），存在系统设置中，默认都开
 */
public class NoticeSettingActivity extends Activity {

	/**
	 * KEYS and IDS are parallel: the key at index i belongs to the switch with the id at index i,
	 * so both arrays must keep the same length and order.
	 */
	private static final String[] KEYS = { "accept_notice", "sound", "shake" };
	private static final int[] IDS = { R.id.noticesetting_accept, R.id.noticesetting_sound, R.id.noticesetting_shake };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences sp = getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		setContentView(R.layout.activity_notice_setting);
		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			SwitchButton switchButton = (SwitchButton) findViewById(IDS[i]);
			// A missing key reads as true, so a fresh install shows every switch on.
			switchButton.setChecked(sp.getBoolean(key, true));
			// Set after setChecked so that loading the stored value does not write it back.
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// commit writes synchronously on the UI thread.
					sp.edit().putBoolean(key, isChecked).commit();
				}
			});
		}
	}
}
