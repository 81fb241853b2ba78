/*
 * Lets the user flip three privacy switches, each persisted to the SYSTEM_SETTING shared
 * preferences and sent to its own server endpoint through the CommitStatus singleton. onCreate
 * wires the listeners in initView before setValue loads the stored states into the switches.
 * StatService is notified on pause and resume for usage statistics.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.setting.asyncTask.CommitStatus;
import com.sylator.android.util.Constants;
import com.sylator.android.view.SwitchButton;

/** 隐私设置 */
public class PrivacySettingActivity extends Activity {
	private LinearLayout backLayout;
	private SwitchButton hiding, friend_only, chat_withfriend;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_setting);
		// One preferences file holds all three flags, and a missing key reads as false in
		// setValue.
		sp = getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		initView();
		setValue();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.privacy_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hiding = (SwitchButton) findViewById(R.id.hiding);
		hiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// commit() writes the flag synchronously on the UI thread before the new state is
				// sent to the hiding endpoint.
				sp.edit().putBoolean("hiding", isChecked).commit();
				String url = "https://m.api.photoapp.example/v1.0.5/setting/hidingset";
				CommitStatus.getInstance().setStatues(isChecked, url);
			}
		});

		friend_only = (SwitchButton) findViewById(R.id.friend_only);
		friend_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The friend_only key pairs with the dynamicset endpoint.
				sp.edit().putBoolean("friend_only", isChecked).commit();
				String url = "https://m.api.photoapp.example/v1.0.5/setting/dynamicset";
				CommitStatus.getInstance().setStatues(isChecked, url);
			}
		});

		chat_withfriend = (SwitchButton) findViewById(R.id.chat_withfriend);
		chat_withfriend
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The stored key is chat_friend_only, not the view's id name, and setValue
						// reads the same key.
						sp.edit().putBoolean("chat_friend_only", isChecked)
								.commit();
						String url = "https://m.api.photoapp.example/v1.0.5/setting/chatset";
						CommitStatus.getInstance().setStatues(isChecked, url);
					}
				});
	}
	/**
	 * Restores each switch from the stored preferences, off by default.
	 */
	private void setValue(){
		hiding.setChecked(sp.getBoolean("hiding", false));
		friend_only.setChecked(sp.getBoolean("friend_only", false));
		chat_withfriend.setChecked(sp.getBoolean("chat_friend_only", false));
	}
}
