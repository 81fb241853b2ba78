/*
 * Runs a small entry screen with two buttons, album and camera, which slide in one after the other
 * when onCreate runs. Tapping the background sets RESULT_OK and closes the activity. The album
 * button calls the presenter's onCancel and the camera button calls its onSure. Both buttons first
 * clear the shared Constants.ORDER_SHOW flag. showAndFinish and finishAnim are the exits the
 * presenter can use to leave the screen.
 */
package com.sylator.android.snsplatform.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvario.BaseViewAnimator;
import com.zenvario.ShowEntryEnterAnimation;
import com.zenvario.ShowEntryExitAnimation;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.activity.AlbumPhotoActivity;
import com.sylator.android.snsplatform.presenter.ShowEntryPresenter;
import com.nineoldandroids.animation.Animator;

import java.util.List;

public class ShowEntryView implements LoadDataView {

    private ShowEntryPresenter entryPresenter;
    private EGActivity mActivity;
    private Button album, camera;

    public ShowEntryView(EGActivity mActivity, ShowEntryPresenter presenter) {
        this.mActivity = mActivity;
        this.entryPresenter = presenter;
    }

    @Override
    public void reset() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onCreate() {
        // The whole-screen layout acts as a tap-outside area that dismisses the screen.
        RelativeLayout showEntry = (RelativeLayout) mActivity
                .findViewById(R.id.showentry_layout);
        showEntry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller sees OK even though neither button was chosen.
                mActivity.setResult(Activity.RESULT_OK);
                finishAnim();
            }
        });

        album = (Button) mActivity.findViewById(R.id.showentry_album);
        camera = (Button) mActivity.findViewById(R.id.showentry_camera);

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global flag is cleared before the presenter is told about the choice, so
                // that code reacting to the choice already sees it false.
                Constants.ORDER_SHOW = false;
                entryPresenter.onCancel();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.ORDER_SHOW = false;
                entryPresenter.onSure();
            }
        });

        // The camera button starts 60 ms after the album button, and each runs for 300 ms, so the
        // album finishes at 300 ms and the camera at 360 ms.
        animateIn(album, 0);
        animateIn(camera, 60);
    }

    /**
     * The second parameter is the start delay in milliseconds, despite its spelling. The run time
     * is fixed at 300 ms.
     */
    private void animateIn(View view, int duartion) {
        BaseViewAnimator anin = new ShowEntryEnterAnimation();
        anin.setTarget(view);
        anin.setDuration(300);
        anin.setStartDelay(duartion);
        anin.start();
    }

    private void animateOut(View view, int duartion) {
        BaseViewAnimator anin = new ShowEntryExitAnimation();
        anin.setTarget(view);
        anin.setDuration(300);
        anin.setStartDelay(duartion);
        anin.start();
        // Only the camera button's exit animation gets a listener, so the activity closes when
        // that animation ends, not when the album's does.
        if (view.getId() == R.id.showentry_camera) {
            anin.addAnimatorListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mActivity.finish();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
        }
    }

    /**
     * Opens AlbumPhotoActivity through the activity's helper, which by its name also finishes this
     * screen.
     */
    public void showAndFinish() {
        mActivity.showAndFinishActivity(mActivity, AlbumPhotoActivity.class);
    }

    public void finishAnim() {
        // Any exception thrown while finishing is caught and ignored here, so callers never see a
        // failure from this method.
        try {
            mActivity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void addItemList(final List list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
