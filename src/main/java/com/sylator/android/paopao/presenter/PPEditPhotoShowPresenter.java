/*
 * Shows a flat list of device images in a view and uploads a chosen image as the user's avatar.
 * The constructor sets up the album helper and an HTTP client bound to the given tag. createView
 * must run before getPhotoData or setPhotoData, which feed the view only when it exists and the
 * list is non-empty. The upload result comes back through an asynchronous callback and is parsed
 * as a status message.
 */
package com.sylator.android.paopao.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.paopao.view.PPEditPhotoShowView;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.AlbumHelper;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class PPEditPhotoShowPresenter implements IPPEditPhotoPresenter {
    protected EGActivity mActivity;
    private PPEditPhotoShowView mLoadDataView;
    private AlbumHelper helper;
    private List<ImageItem> photoList;
    private EGHttp mEGHttp;

    public PPEditPhotoShowPresenter(EGActivity mContext, String tag) {
        mActivity = mContext;
        helper = AlbumHelper.getHelper();
        helper.init(mActivity);
        mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        mLoadDataView = new PPEditPhotoShowView(mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getPhotoData() {
        photoList = helper.getImagesList(mActivity);
        int count = photoList.size();
        if (mLoadDataView != null && count > 0) {
            mLoadDataView.addItemList(photoList);
        }
    }

    /**
     * Lets a caller push an image list it already holds, such as a new selection, into the view
     * under the same non-empty rule.
     */
    public void setPhotoData(List<ImageItem> list) {
        int count = list.size();
        if (mLoadDataView != null && count > 0) {
            mLoadDataView.addItemList(list);
        }
    }

    @Override
    public void postUserHeadData(final String url, String imgPath, String fileField,
                                 Map<String, String> params) {
        // The outcome arrives through the callback: a null success body is ignored, cancellation
        // does nothing, and an error shows its text in the view.
        mEGHttp.post(url, imgPath, fileField, params, new AsyncPresenter() {

            @Override
            public void onSuccess(String dataResult) {
                if (dataResult != null) {
                    EGLoger.i("aaa", url);
                    EGLoger.i("aaa", dataResult);
                    _resultDataParse(dataResult);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(String dataResult) {
                mLoadDataView.showMessage(dataResult);
            }
        });
    }

    private void _resultDataParse(String dataResult) {
        ResultMessage rm = new Gson().fromJson(new String(dataResult),
                ResultMessage.class);
        if (rm != null) {
            String str = rm.getM();// 消息体
            int errno = rm.getS();// 返回状态状态码
            // Status 0 means the avatar was accepted; any other status shows the server's message
            // text.
            switch (errno) {
                case 0:
                    mLoadDataView.loadAvatarSuccess();
                    break;

                default:
                    mLoadDataView.showMessage(str);
                    break;
            }
        }
    }
}
