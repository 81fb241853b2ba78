/*
 * Fills the version screen: the headline and current-version row are set from the version held in
 * EGApplication, and a presenter can later reveal a new-version block and supply the download URL.
 * The update button starts VersionPresenter.downLoadApk with whatever URL was stored when it is
 * tapped. onCreate has to run before setVisible, which uses the button field that onCreate's
 * initEvent assigns.
 */
package com.sylator.android.generalplatform.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.activity.VersionUserActivity;
import com.sylator.android.generalplatform.presenter.VersionPresenter;
import com.sylator.android.generalplatform.presenter.VersionUserPresenter;

public class VersionUserView {
    private EGActivity mActivity;
    private String updateUrl;
    private Button btnUpdate;
    private TextView titleNewVerison;

    public VersionUserView(VersionUserActivity versionUserActivity, VersionUserPresenter versionUserPresenter) {
        mActivity = versionUserActivity;
    }

    public void onCreate(){

        titleNewVerison = (TextView) mActivity.findViewById(R.id.get_newversion);
        // Prefers the fetched versionInfo and falls back to the app's own version name, prefixing
        // V in both cases.
        String version = null;
        if (EGApplication.versionInfo != null) {
            version = "V" + EGApplication.versionInfo.getVersion();
        }else{
            version = "V" + EGApplication.getAppVersionName();
        }
        titleNewVerison.setText(mActivity.getString(R.string.txt_new_version) + version);
        setNowVersion(version, null);
        initEvent();
    }



    /**
     * A null argument leaves that text view unchanged, which is how onCreate sets only the title.
     */
    public void setNowVersion(String text, String description) {
        View vNow = mActivity.findViewById(R.id.now_version);
        TextView title = (TextView) vNow.findViewById(R.id.v_title);
        TextView desc = (TextView) vNow.findViewById(R.id.v_description);

        if (text != null) {
            title.setText(mActivity.getString(R.string.txt_now_version) + text);
        }
        if (description != null) {
            desc.setText(description);
        }
    }

    /**
     * Makes the new-version block visible and also overwrites the headline set in onCreate with
     * the newer number.
     */
    public void setNewVersion(String text, String description){
        View vNew = mActivity.findViewById(R.id.new_version);
        vNew.setVisibility(View.VISIBLE);
        TextView desc = (TextView) vNew.findViewById(R.id.v_description);
        TextView title = (TextView) vNew.findViewById(R.id.v_title);
        title.setText(mActivity.getString(R.string.txt_new_version)+text);
        desc.setText(description);
        titleNewVerison.setText(mActivity.getString(R.string.txt_new_version)+text);
    }

    public void setUpdateUrl(String url){
        updateUrl = url;
    }

    private void initEvent(){
        btnUpdate = (Button) mActivity.findViewById(R.id.update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time, so a later setUpdateUrl call still takes effect.
                VersionPresenter.downLoadApk(updateUrl,mActivity);
            }
        });
    }

    /**
     * Showing turns on both the divider line and the button; hiding affects only the button and
     * leaves the line as it was.
     */
    public void setVisible(boolean flag){
        View line = mActivity.findViewById(R.id.line);
        if (flag) {
            line.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.VISIBLE);
        } else{
            btnUpdate.setVisibility(View.GONE);
        }
    }
}
