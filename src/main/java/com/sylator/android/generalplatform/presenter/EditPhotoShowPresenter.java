/*
 * Shows device photos and uploads a chosen one as an avatar. getPhotoData loads images through
 * AlbumHelper, and setPhotoData takes a list from the caller; both hand only non-empty lists to
 * the EditPhotoShowView. postUserHeadData posts the file with the caller's form name and params,
 * and _resultDataParse maps status 0 to loadAvatarSuccess and any other status to the server
 * message. createView must run before an upload replies, since the callbacks use the view.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.view.EditPhotoShowView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class EditPhotoShowPresenter implements IEditPhotoPresenter {

    protected EGActivity mActivity;
    private EGHttp mEGHttp;
    private EditPhotoShowView mLoadDataView;
    private AlbumHelper helper;
    private List<ImageItem> photoList;

    public EditPhotoShowPresenter(EGActivity activity, String tag) {
        this.mActivity = activity;
        helper = AlbumHelper.getHelper();
        // The helper is initialised with the activity before getImagesList is called in
        // getPhotoData.
        helper.init(activity);
        this.mEGHttp = new EGHttpImpl(activity, tag);

    }

    @Override
    public void createView() {
        mLoadDataView = new EditPhotoShowView(mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getPhotoData() {
        // The photoList field is replaced on each call; setPhotoData does not store its list in
        // that field.
        photoList = helper.getImagesList(mActivity);
        int size = photoList.size();
        if (mLoadDataView != null && size > 0) {
            mLoadDataView.addItemList(photoList);
        }
    }

    public void setPhotoData(List<ImageItem> photoList) {
        int size = photoList.size();
        // An empty list is not passed to the view.
        if (mLoadDataView != null && size > 0) {
            mLoadDataView.addItemList(photoList);
        }
    }

    @Override
    public void postUserHeadData(final String url, String filePath, String formName, Map<String, String> params) {
        mEGHttp.post(url, filePath, formName, params, new AsyncPresenter() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String result) {
                // A null body is dropped without showing any message.
                if (result != null) {
                    EGLoger.i("aaa", url);
                    EGLoger.i("aaa", result);
                    _resultDataParse(result);
                }
            }

            @Override
            public void onError(String error) {
                mLoadDataView.showMessage(error);
            }

        });
    }

    /**
     * getS of 0 means success, and any other value shows the getM text; a null parse result is
     * ignored.
     */
    private void _resultDataParse(String json) {

        ResultMessage rm = new Gson().fromJson(new String(json), ResultMessage.class);
        if (rm == null) {
            return;
        }
        String errMsg = rm.getM();
        int errNo = rm.getS();
        switch (errNo) {
            case 0:
                mLoadDataView.loadAvatarSuccess();
                break;
            default:
                mLoadDataView.showMessage(errMsg);
                break;
        }
    }

}
