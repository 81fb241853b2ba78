/*
 * Opens the share screen with a title bar that carries one release action, then hands the view
 * setup to ShowReleasePresenter, which gets the activity and its log tag. finish still closes the
 * activity and logs afterwards.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;
import android.util.Log;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.ShowReleasePresenter;
import com.sylator.android.utils.TitlebarHelper;

public class ShowReleaseActivity
    extends EGActivity
{

    private static String TAG = "ShowReleaseActivity";

    private ShowReleasePresenter releasePresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_release);

        TitlebarHelper.TitleBarInit(this,
                                    getString(R.string.txt_share),
                                    1,
                                    new int[] {R.string.txt_release});

        releasePresenter = new ShowReleasePresenter(this,TAG);
        releasePresenter.createView();
    }
    
    /**
     * super.finish() runs first, so the activity closes normally before the log line is written.
     */
    @Override
    public void finish()
    {
        super.finish();
        Log.i("egame", "no able finish");
    }

}
