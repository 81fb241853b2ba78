/*
 * Inflates the phone layout, creates a PhonePresenter with this activity and its tag, and calls
 * createView after the layout is set.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.PhonePresenter;

public class PhoneActivity extends EGActivity 
{
	private PhonePresenter mPhonePresenter;
	private static String TAG = "PhoneActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_phone);
		
		mPhonePresenter = new PhonePresenter(this , TAG );
		
		mPhonePresenter.createView();
		
	}

}
