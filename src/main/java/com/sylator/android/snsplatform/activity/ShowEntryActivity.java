/*
 * Builds the entry view through ShowEntryPresenter and immediately opens PickOrTakeImageActivity
 * with request code 1. Every activity result, including the picker's, goes straight to the
 * presenter.
 */
package com.sylator.android.snsplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.ShowEntryPresenter;
import com.zhao.album.PickOrTakeImageActivity;

public class ShowEntryActivity extends EGActivity {

    private static String TAG = "ShowEntryActivity";

    private ShowEntryPresenter entryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_entry);
        entryPresenter = new ShowEntryPresenter(this, TAG);
        entryPresenter.createView();
        Intent intent = new Intent(this, PickOrTakeImageActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code and result reaches the presenter, which decides what each one means.
        entryPresenter.OnActivityResult(requestCode, resultCode, data);
    }

}
