/*
 * Lets the user crop an image passed in through the launching intent and upload it as either the
 * avatar or the back-wall image. onCreate binds the views first. Then init reads the "url" and
 * "isFromBackUrl" extras and shows the image, and only after that are the buttons wired. The
 * finish button clips the visible area, saves it as a JPEG under PhotoUtils.SDPATH, points currUrl
 * at that file and posts it through the presenter. editAvatarSuccess and editWallSuccess then
 * return that local path to the caller and close the screen.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClipImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.presenter.EditUserHeadPresenterImpl;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.StringUtils;

import java.io.File;
import java.util.List;

public class EditUserHeadView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private EditUserHeadPresenterImpl editUserHeadPresenter;
    //需截取的图
    private ClipImageView image;
    private RelativeLayout backBtn;
    private RelativeLayout nextBtn;

    private EGHttpImpl mEGHttp;

    private Bitmap bmp=null;
    /**
     * Path of the image being edited. It starts as the intent's "url" extra and is replaced by the
     * saved JPEG path each time a bitmap is saved, so results report the local file rather than
     * the starting location.
     */
    private String currUrl=null;

    private File file=null;//是否从拍照或从相册 拍摄的的头像

    /**
     * Chooses the upload: false posts the user_avatar_img field and true posts back_wall_img. It
     * is read from the intent and defaults to false.
     */
    private boolean isFromBackUrl=false;

    public EditUserHeadView(Context mContext,EGHttpImpl mEGHttp,EditUserHeadPresenterImpl editUserHeadPresenter){
        this.context=mContext;
        this.mActivity=(EGActivity)context;
        this.editUserHeadPresenter=editUserHeadPresenter;
        this.mEGHttp=mEGHttp;
    }

    public void onCreate() {
        initViews();
        // init must follow initViews, because imageShow draws into the ClipImageView that
        // initViews binds.
        init();
        initEvents();
    }

    private void initViews() {

        image=(ClipImageView)mActivity.findViewById(R.id.eidt_userhead__show);
        backBtn=(RelativeLayout)mActivity.findViewById(R.id.eidt_userhead_back);
        nextBtn=(RelativeLayout)mActivity.findViewById(R.id.eidt_userhead_finish);
        bmp = ImageUtil.urlToBitmap(currUrl);
    }

    private void initEvents() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No image was loaded, so there is nothing to clip or upload.
                if(currUrl==null){
                    return;
                }
                // Clipping runs before the post so that the request carries the cropped file's
                // path, not the uncropped image's path.
                saveClipImage();

                if(!isFromBackUrl){
                    if(currUrl!=null){
                        mEGHttp.startProgressDialog();
                        editUserHeadPresenter.postUserHeadData("https://m.api.example:17178/v2.4.0/my/user/user/modifyinfo", currUrl, "user_avatar_img", null);
                    }
                }else{

                    if(currUrl!=null){
                        mEGHttp.startProgressDialog();
                        editUserHeadPresenter.postBackWallData("https://m.api.example:17178/v2.4.0/my/user/user/modifyinfo", currUrl, "back_wall_img", null);
                    }

                }

            }
        });
    }

    private void init(){
            Intent intent=mActivity.getIntent();
            currUrl=intent.getStringExtra("url");
            isFromBackUrl=intent.getBooleanExtra("isFromBackUrl",false);
            imageShow(currUrl);
    }

    private void saveClipImage(){
        bmp=image.clip();
        // A name without a "." after the last "/" in currUrl is used whole. For example, "/x/photo_01.png" gives
        // "photo_01", which is saved and read back as SDPATH + "photo_01.JPEG".
        String newStr=StringUtils.baseName(currUrl);
        PhotoUtils.saveBitmap(bmp, newStr+"");
        currUrl=PhotoUtils.SDPATH+newStr+".JPEG";
    }

    public void editAvatarSuccess(){
        Intent mintent=new Intent();
        mintent.setAction("load_mine_info");
        // The load_mine_info broadcast is sent before the result is set and the activity finishes.
        // The result carries the clipped file's path under head_img_url.
        mActivity.sendBroadcast(mintent);
        Intent intent = new Intent();
        intent.setClass(mActivity, EditInfoActivity.class);
        intent.putExtra("head_img_url", currUrl);
        mActivity.setResult(Activity.RESULT_OK, intent);

        mActivity.finish();
    }
    public void editWallSuccess(){
        Intent mintent=new Intent();
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);
        Intent intent = new Intent();
        intent.setClass(mActivity, EditInfoActivity.class);
        // Same sequence as editAvatarSuccess, but the path goes under wall_url.
        intent.putExtra("wall_url", currUrl);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void setImage(){
        // Acts only when the file field points at an existing file. That file becomes currUrl and
        // is shown and copied the same way as the intent image.
        if(file!=null&&file.exists()){
            currUrl=file.getPath();
            imageShow(currUrl);
        }
    }

    private void imageShow(String url){
        bmp=ImageUtil.urlToBitmap(url);
        if(bmp!=null){
            // A decoded image is written to local storage at once, so later steps work on a local
            // JPEG copy. If decoding fails, the view still receives the null bitmap and currUrl
            // keeps its old value.
            if(currUrl!=null){
                String newStr=StringUtils.baseName(currUrl);
                PhotoUtils.saveBitmap(bmp, newStr+"");
                currUrl=PhotoUtils.SDPATH+newStr+".JPEG";
            }
        }
        image.setImageBitmap(bmp);
    }

    public void showMsg(){
        ToastUtil.showToast(context, "您的网络好像不太给力，请稍后再试", Toast.LENGTH_SHORT);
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
    public void showMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    @Override
    public void reset() {

    }
}
