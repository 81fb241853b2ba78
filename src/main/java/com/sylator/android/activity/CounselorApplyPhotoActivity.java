/*
 * Collects an ID card number and a photo of the card for a counselor application, then hands both
 * to CounselorApplyActivity through EventBus and closes. Tapping the image area opens
 * DynamicImageDialogActivity (request 1). Its answer either starts the camera (request 10) or
 * PickPhotoActivity (request 11). Either way the chosen photo becomes a local file path in
 * img_url, is appended to the shared PhotoResult.drr list, and is shown in place of the
 * placeholder. The submit button checks the number first and the photo second, and posts the event
 * only when both pass.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylator.android.BaseActivity;
import com.sylator.android.R;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.dialog.DynamicImageDialogActivity;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.IdcardUtils;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 顾问申请信息填入
 */
public class CounselorApplyPhotoActivity extends BaseActivity {

    private LinearLayout backLayout;
    private LinearLayout imgLayout;
    private LinearLayout cardImgText;
    private ImageView cardImage;
    private EditText cardIdEdit;
    private Button applyPhotoBtn;
    /**
     * Built fresh on each successful submit and used only as the event payload.
     */
    private HashMap<String, String> message_map = null;

    private static final String TAG = "CounselorApplyPhotoActivity";
    /**
     * Extra key sent as true to PickPhotoActivity, together with pickOne.
     */
    private static final String APPLY_CARD_IMG = "apply_card_img";

    private String img_url = null;
    /**
     * Starts from the "cardId" extra for prefilling. On submit it is overwritten with whatever is
     * in the edit box.
     */
    private String cardId = null;

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counselor_apply_photo);
        cardId = getIntent().getStringExtra("cardId");
        img_url = getIntent().getStringExtra("url");

        initViews();
        initEvents();
        initImageLoader();
        initData();

    }

    @Override
    protected void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.my_back_layout);
        imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
        cardImgText = (LinearLayout) findViewById(R.id.card_img);
        cardImage = (ImageView) findViewById(R.id.card_id_photo);
        cardIdEdit = (EditText) findViewById(R.id.apply_card_id_edit);
        applyPhotoBtn = (Button) findViewById(R.id.apply_entry_photo);
    }

    @Override
    protected void initEvents() {
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Request code 1 marks the camera-or-gallery choice dialog in onActivityResult.
        imgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(CounselorApplyPhotoActivity.this, DynamicImageDialogActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.dialog_enter, 0);
            }
        });

        applyPhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The edit box wins over the value passed in the intent, so a number the user
                // changed is the one checked and sent.
                cardId = cardIdEdit.getText().toString();
                // Checks run in a fixed order: empty number, then invalid number, then missing
                // photo. Each failure only shows a toast and leaves the screen open.
                if (!"".equals(cardId) && cardId != null) {
                    new IdcardUtils();
                    if (!IdcardUtils.validateCard(cardId)) {
                        ToastHelper.showInfoToast(CounselorApplyPhotoActivity.this, "请填写正确的身份证号码 ",1000);
                    } else {
                        if (!"".equals(img_url) && img_url != null) {

                            // The payload carries the number under "card_id" and the photo path
                            // under "url".
                            message_map = new HashMap<String, String>();
                            message_map.put("card_id", cardId);
                            message_map.put("url", img_url);

                            // The event is tagged with CounselorApplyActivity as its filter
                            // receiver class and posted on the default bus. The screen finishes
                            // straight after, so the data travels only through the event and never
                            // through setResult.
                            EventBusFlag mEventBusFlag = new EventBusFlag("");
                            mEventBusFlag.setFilterReceiverClass(CounselorApplyActivity.class);
                            mEventBusFlag.addContent(message_map);
                            EventBus.getDefault().post(mEventBusFlag);

                            finish();
                        } else {
                            ToastHelper.showInfoToast(CounselorApplyPhotoActivity.this, "请上传您的身份证照片 ",1000);
                        }
                    }
                } else {
                    ToastHelper.showInfoToast(CounselorApplyPhotoActivity.this, "请填写您的身份证号码 ",1000);

                }

            }

        });
    }

    /**
     * Prefills the screen when it is reopened with earlier values. A non-empty path swaps the
     * placeholder layout for the image view.
     */
    private void initData() {
        if (img_url != null && !"".equals(img_url)) {
            cardImage.setVisibility(View.VISIBLE);
            cardImgText.setVisibility(View.GONE);
            imageLoader.displayImage("file://" + img_url, cardImage, options);
        }
        if (cardId != null && !"".equals(cardId)) {
            cardIdEdit.setText(cardId);
        }
    }

    /**
     * Request codes: 1 is the choice dialog, 10 is the system camera, and 11 is the gallery
     * picker. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent_data) {
        super.onActivityResult(requestCode, resultCode, intent_data);
        // 根据requestCode来判断我们是否得到了我们需要的返回结果
        switch (requestCode) {
            // ACTION_IMAGE_CAPTURE started without an output URI returns a small Bitmap under the
            // "data" extra. That Bitmap is saved to a new file named with a random UUID plus
            // ".jpg", so each capture gets its own file.
            case 10:
                if (resultCode == RESULT_OK && null != intent_data) {
                    Bundle bundle = intent_data.getExtras();
                    if (null != bundle) {

                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        Log.v(TAG, bitmap + "");

                        img_url = PhotoUtils.savePhotoToSDCard(bitmap,
                                UUID.randomUUID().toString() + ".jpg");
                        Log.v(TAG, img_url + "");
                        PhotoResult.drr.add(img_url);
                        cardImage.setVisibility(View.VISIBLE);
                        cardImgText.setVisibility(View.GONE);
                        imageLoader.displayImage("file://" + img_url, cardImage, options);
                    }
                }
                break;
            // The result code isn't checked here. A cancel that returns null data does nothing
            // inside showCardImg.
            case 11:
                try {
                    showCardImg(requestCode, intent_data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent_data.getExtras();
                    if (null != bundle) {
                        String returnType = bundle.getString("returnType");
                        // "camera" starts a capture and "photo" opens the picker. Any other
                        // returnType is ignored.
                        if ("camera".equals(returnType)) {

                            capturePicture();

                        } else if ("photo".equals(returnType)) {

                            Intent intent = new Intent();
                            intent.setClass(CounselorApplyPhotoActivity.this, PickPhotoActivity.class);
                            // The picker is asked for a single image. Its answer comes back under
                            // request code 11.
                            intent.putExtra(APPLY_CARD_IMG, true);
                            intent.putExtra("pickOne", true);
                            startActivityForResult(intent, 11);

                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /** 调用相机拍摄新照片 */
    private void capturePicture() {

        // The captured image comes back through onActivityResult under request code 10.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 10);


    }

    /**
     * 显示从相册选择的身份证照片
     */
    private void showCardImg(int requestCode, Intent data) throws IOException {
        // Without mounted external storage, only an error dialog is shown and img_url stays
        // unchanged.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            new ToastDialog(this, getString(R.string.txt_sd_error), 1500, CounselorApplyPhotoActivity.this);

        } else {

            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> imageDataList = (ArrayList<String>) bundle
                            .getSerializable("urlList");


                    // Every returned path goes into PhotoResult.drr, but only the first one
                    // becomes img_url and is displayed.
                    for (int i = 0; i < imageDataList.size(); i++) {
                        PhotoResult.drr.add(imageDataList.get(i));
                    }

                    cardImage.setVisibility(View.VISIBLE);
                    cardImgText.setVisibility(View.GONE);

                    img_url = imageDataList.get(0);
                    imageLoader.displayImage("file://" + img_url, cardImage, options);
                }

            }

        }

    }
}
