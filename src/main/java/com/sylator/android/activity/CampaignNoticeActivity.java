/*
 * Two switches control campaign notices and campaign notices from strangers. Each change is saved
 * under "campaign" or "stranger" in the Constants.SYSTEM_SETTING preferences and also sent to its
 * own endpoint through the CommitStatus singleton. setValue runs after initView, so the switches
 * exist when their stored states are applied.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.setting.asyncTask.CommitStatus;
import com.sylator.android.util.Constants;
import com.sylator.android.view.SwitchButton;

public class CampaignNoticeActivity extends Activity {

	private LinearLayout backLayout;

	private SwitchButton msg_campaign;
	private SwitchButton msg_campaign_stranger;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign_setting);

		sp = getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		initView();
		setValue();
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.campaign_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CampaignNoticeActivity.this.finish();
			}
		});

		// 主题活动提醒
		msg_campaign = (SwitchButton) findViewById(R.id.msg_campaign);
		msg_campaign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("CampaignNoticeActivity", "accept_notice checked = "+isChecked);
				// commit() writes the preference at once, before the server update starts.
				sp.edit().putBoolean("campaign", isChecked).commit();
				String url = "https://m.api.service.example/v1.0.5/setting/activitySet";
				// Passes the new state and the endpoint for this switch; the second switch does
				// the same with its own URL.
				CommitStatus.getInstance().setStatues(isChecked, url);
			}
		});

		// 主题活动陌生人提醒
		msg_campaign_stranger = (SwitchButton) findViewById(R.id.msg_campaign_stranger);
		msg_campaign_stranger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("CampaignNoticeActivity", "sound checked = "+isChecked);
				sp.edit().putBoolean("stranger", isChecked).commit();
				String url = "https://m.api.service.example/v1.0.5/setting/actStrangerSet";
				CommitStatus.getInstance().setStatues(isChecked, url);
			}
		});
	}

	/**
	 * 通知设置
	 */
	private void setValue() {
		// Both switches default to on when nothing has been stored yet.
		msg_campaign.setChecked(sp.getBoolean("campaign", true));
		msg_campaign_stranger.setChecked(sp.getBoolean("stranger", true));
	}

}
