package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.snsplatform.view.PhotoAllView;
import com.sylator.android.utils.AlbumHelper;

import java.util.List;

public class PhotoAllPresenter implements ISnsPresenter
{
    private PhotoAllView mLoadDataView;
    protected EGActivity mActivity;
    private AlbumHelper helper;
    private List<ImageItem> photoList;
    private boolean isFromSelectHeadImage;

    public PhotoAllPresenter(EGActivity mActivity, String tag)
    {
        this.mActivity = mActivity;
        helper = AlbumHelper.getHelper();
        helper.init(mActivity);
    }

    @Override
    public void createView()
    {
        mLoadDataView = new PhotoAllView(mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getSnsData(String url)
    {
        photoList = helper.getImagesList(mActivity);
        int size = photoList.size();
        if (mLoadDataView != null && size > 0)
        {
            mLoadDataView.addItemList(photoList);
        }
    }

    public void setSnsData(List<ImageItem> photoList){
        int size = photoList.size();
        if (mLoadDataView != null && size > 0)
        {
            mLoadDataView.addItemList(photoList);
        }
    }

    public boolean isFromSelectHeadImage()
    {
        return isFromSelectHeadImage;
    }

    public void setFromSelectHeadImage(boolean isFromSelectHeadImage)
    {
        this.isFromSelectHeadImage = isFromSelectHeadImage;
    }
}
