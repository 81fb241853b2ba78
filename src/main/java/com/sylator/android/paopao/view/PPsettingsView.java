/*
 * Drives the settings screen. It shows the message-receipt switch and the avatar from a PPData,
 * sends switch changes to the presenter and starts the avatar flow. Tapping the avatar row opens a
 * dialog whose sure button starts the camera and whose cancel button opens the album picker. The
 * capture target is kept in file, so editUserHead can pass its path to PPEditUserHeadActivity once
 * the camera returns; editUserHeadAlbum does the same for a path picked from an album. Each screen
 * starts through showActivity with its own request code: 0 camera, 1 crop after camera, 2 album, 3
 * crop after album.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.paopao.activity.PPEditPhotoActivity;
import com.sylator.android.paopao.activity.PPEditUserHeadActivity;
import com.sylator.android.paopao.bean.PPData;
import com.sylator.android.paopao.presenter.PPsettingsPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.brivarex.download.util.FilePathUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PPsettingsView implements LoadDataView {

    private final EGActivity mActivity;
    private final Context context;
    private final PPsettingsPresenter settingsPresenter;
    private ToggleButton msgNewSwitch;
    private RelativeLayout headLayout;
    private CircleImageView headView;
    /**
     * Holds the server's is_recv value, which runs opposite to the switch: 0 when the switch is
     * on, 1 when it is off.
     */
    private int flag = 0;
    /**
     * Capture target set by capturePicture. editUserHead reads it later, so it must keep its value
     * until the camera returns.
     */
    private File file = null;
    private final ImageLoader mImageLoader;

    public PPsettingsView(EGActivity mActivity, PPsettingsPresenter settingsPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.settingsPresenter = settingsPresenter;
        this.mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public void onCreate() {

        initViews();
        initEvents();
    }

    private void initViews() {

        headLayout = (RelativeLayout) mActivity.findViewById(R.id.pp_head_layout);

        msgNewSwitch = (ToggleButton) mActivity.findViewById(R.id.pp_message_switch);

        headView = (CircleImageView) mActivity.findViewById(R.id.pp_setting_head);

    }

    private void initEvents() {

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialog();
            }
        });

        msgNewSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning the switch on sends is_recv "0"; turning it off sends "1".
                if (on) {
                    msgNewSwitch.setToggleOn();
                    flag = 0;
                    String url = "https://app-server.example:17178/v2.4.0/paopao/set/set_recv_msg";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("is_recv", String.valueOf(flag));
                    settingsPresenter.setRecvMsg(url, params);
                } else {
                    msgNewSwitch.setToggleOff();
                    flag = 1;
                    String url = "https://app-server.example:17178/v2.4.0/paopao/set/set_recv_msg";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("is_recv", String.valueOf(flag));
                    settingsPresenter.setRecvMsg(url, params);
                }
            }
        });

    }

    public void showViews(PPData ppInfo) {
        // Example: is_recv 0 turns the switch on, and 1 or any other value turns it off.
        flag = ppInfo.getIs_recv();

        if (flag == 0) {
            msgNewSwitch.setToggleOn();
        } else {
            msgNewSwitch.setToggleOff();
        }

        String headUrl = ppInfo.getAvatar_url();
        // Without a URL the current head image is kept.
        if (headUrl != null) {
            // Volley can call onResponse at once with a null bitmap before the network load ends.
            // That case shows default_head until the real bitmap arrives.
            mImageLoader.get(headUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                    try {
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (bitmap != null) {
                            headView.setImageBitmap(bitmap);
                        } else {
                            headView.setImageResource(R.drawable.default_head);
                        }
                    } catch (NullPointerException e) {
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void showDialog() {
        DialogHelper.createEditImage(mActivity, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                capturePicture();
            }

            @Override
            public void onCancel() {
                // Cancel opens the album list rather than just closing the dialog, using request
                // code 2.
                Intent intent = new Intent(mActivity, PPEditPhotoActivity.class);
                mActivity.showActivity(mActivity, intent, 2);
            }
        });
    }

    private void capturePicture() {
        String path = FilePathUtils.getInstance(context).getVaildStoragePath();
        // No usable storage path means there is nowhere to put the photo, so the camera is not
        // started.
        if (path == null) {
            ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
            return;
        } else {
            try {
                path = path + "/formats/";
                File dirfile = new File(path);
                dirfile.mkdirs();

                // A random UUID name keeps each capture from overwriting an earlier one, for
                // example path + "/formats/" + uuid + ".jpg".
                file = FilePathUtils.openDownLoadFile((path + UUID.randomUUID().toString() + ".jpg"), true);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to file rather than return a
        // thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mActivity.showActivity(mActivity, intent, 0);
    }

    /**
     * requestCode and data are not read; the image comes from file. If the capture file is
     * missing, "url" is null and the crop screen gets no path.
     */
    public void editUserHead(int requestCode, Intent data) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
        } else {
            String path = null;
            if (file != null && file.exists()) {
                path = file.getPath();
            }

            Intent intent = new Intent();
            intent.setClass(mActivity, PPEditUserHeadActivity.class);
            intent.putExtra("url", path);

            mActivity.showActivity(mActivity, intent, 1);
        }

    }

    /**
     * Starts cropping for a path chosen in the album flow, using request code 3.
     */
    public void editUserHeadAlbum(String url) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PPEditUserHeadActivity.class);
        intent.putExtra("url", url);

        mActivity.showActivity(mActivity, intent, 3);
    }

    /**
     * Shows the bitmap decoded from imgUrl. A null imgUrl leaves the view as it was.
     */
    public void setAvatarImg(String imgUrl) {
        if (imgUrl != null) {
            Bitmap bmp = ImageUtil.urlToBitmap(imgUrl);
            headView.setImageBitmap(bmp);
        }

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
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Overload that shows the message with a code in a DialogHelper dialog instead of a toast.
     */
    public void showMessage(int msgCode, String message) {
        DialogHelper.show(context, msgCode, message);
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
