/*
 * Shows a user's profile details and lets each field be edited through separate screens started
 * for a result. On creation the views are bound, click listeners are attached, and the profile for
 * the intent's userId is fetched on a background AsyncTask. The parsed MineDetailInfo is stored in
 * detailInfo, and a message to the main-thread handler fills the views and copies key fields into
 * the application-wide MineInfo, which is also saved to shared preferences. onActivityResult
 * dispatches on the request code: some edits patch detailInfo and one view in place, some re-fetch
 * the whole profile, and a birth date is sent to the server before its text is shown. Head and
 * figure images share one multi-step flow (source dialog, then camera or photo picker, then an
 * edit screen) steered by the isFigureEdit flag, which must keep its value until that flow's last
 * result arrives.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.MineDetailInfo;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.dialog.DynamicImageDialogActivity;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

public class MineinfoDetailActivity extends Activity {

    private final String TAG                  = "MineinfoDetailActivity";
    /**
     * Request code for the birth-date picker. The other request codes are literals: 1 name, 2
     * image-source dialog, 3 sex, 4 age, 5 mobile binding, 6 sdf, 7 login, 8 head edit, 9 figure
     * edit, 10 camera capture, 11 photo picker and 12 hobbies; onActivityResult must match these
     * same values.
     */
    private final int    PICK_DATA            = 1000;

    private LinearLayout back                 = null;
    private LinearLayout nextStep             = null;
    private TextView     userName             = null;
    private TextView     userId               = null;
    private ImageView    userHead             = null;
    private ImageView    userFigure           = null;
    private TextView     userSex              = null;
    private TextView     userAge              = null;
    private TextView     userBirth            = null;
    private TextView     userMobile           = null;
    private TextView     userInterest         = null;
    private Button       userMobileBind       = null;
    private TextView     userCoin             = null;
    private Button       coinRecharge         = null;
    private TextView     userLevel            = null;
    private TextView     userNextLevel        = null;
    private TextView     userSignin           = null;
    private ProgressBar  userExperinceProgress= null;
    private TextView     userExperinceCurr    = null;
    private TextView     userExperinceMax     = null;
    private TextView     userSdf              = null;

    private RelativeLayout userNameLayout     = null;
    private RelativeLayout userHeadLayout     = null;
    private RelativeLayout userFigureLayout   = null;
    private RelativeLayout userSexLayout      = null;
    private RelativeLayout userAgeLayout      = null;
    private RelativeLayout userBirthLayout    = null;
    private RelativeLayout userBindLayout     = null;
    private RelativeLayout userInterestLayout = null;
    private RelativeLayout userCoinLayout     = null;
    private RelativeLayout userLevelLayout    = null;
    private RelativeLayout userSigninLayout   = null;
    private RelativeLayout userExperLayout    = null;
    private RelativeLayout userSdfLayout      = null;
    
    private LinearLayout   dataPickLayout     = null;

    private ImageLoader imageLoader           = null;
    /**
     * Built once in onCreate before any image is loaded; shared by every displayImage call for the
     * head and figure views.
     */
    private DisplayImageOptions options;
    
    private ImageView nameIcon                = null;
    private ImageView headIcon                = null;
    private ImageView figureIcon              = null;
    private ImageView sexIcon                 = null;
    private ImageView interestIcon            = null;
    private ImageView mobileIcon              = null;

    /**
     * Id of the profile to fetch, read from the "userId" extra in init; it stays -1 when the extra
     * is absent, and that -1 is then sent as the user_id query value.
     */
    private int userIdInt                     = -1;
    /**
     * Server error text for codes 1002, 1008, 1009 and 1010, written on the worker thread before
     * the handler message is sent; only the 1008 toast displays it.
     */
    private String errMsg                     = null;

    /**
     * Parsed profile; null until the first fetch succeeds, which is why the row listeners check it
     * before opening editors. Each reload replaces it with a new object, so values patched locally
     * are overwritten by the server's copy.
     */
    private MineDetailInfo detailInfo         = null;
    /**
     * Read by CustomerDatePickerDialog.onDateChanged to retitle the dialog, so it must refer to
     * the showing dialog before the picker's date changes.
     */
    private CustomerDatePickerDialog dialog   = null;

    /**
     * Camera output file from _capturePicture; kept in a field because the camera's answer
     * (request 10) arrives in a later callback, where _editUserHead reads its path.
     */
    private File file                         = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_detailinfo);

        imageLoader = ImageLoader.getInstance();
        // Shows a white placeholder while loading and friend_default for empty or failed URLs;
        // images are cached in memory and on disc, EXIF orientation is applied, and RGB_565 takes
        // 2 bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_white)
                .showImageForEmptyUri(R.drawable.friend_default)
                .showImageOnFail(R.drawable.friend_default).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Order matters: initViews binds the fields that initEvents and init dereference, so
        // calling either of them first would throw NullPointerException.
        initViews();
        initEvents();
        init();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the StatService analytics SDK can time this page;
        // both calls need to stay.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android RESULT_OK is -1, so a successful result logs resultCode = -1.
        Log.i(TAG,
                "requestCode = " + requestCode + ", resultCode = " + resultCode + "Activity.RESULT_OK:" + Activity.RESULT_OK);

        // Camera results (request 10) continue in _editUserHead; mobile binding (5) and hobbies
        // (12) re-fetch the whole profile instead of patching detailInfo; every other successful
        // request is read from the returned extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                _editUserHead(requestCode, data);
            } else if (requestCode == 5 || requestCode == 12) {
                _loadMineDetailInfoData();
            } else {
                // The remaining branches read extras, so a result without an extras Bundle is
                // ignored.
                if (data != null && data.getExtras() != null) {
                    // For the name edit, the new name is taken from the application-wide
                    // BaseApplication.mineInfo rather than from the returned intent, so that
                    // object must already hold it when this result arrives.
                    if (requestCode == 1) {
                        // EditUserNameActivity回调更新姓名
                        detailInfo.setUserName(BaseApplication.mineInfo.name);
                        userName.setText(detailInfo.getUserName());
                        _showIncompleteInfo();
                    } else if (requestCode == 2) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The image-source dialog answers "camera" or "photo" under
                            // returnType; any other value does nothing.
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                String returnType = bundle.getString("returnType");
                                if ("camera".equals(returnType)) {
                                    _capturePicture();
                                } else if ("photo".equals(returnType)) {
                                    // The photo picker is asked for a single image and told
                                    // whether the figure or the head is being edited; its answer
                                    // is acted on only when it comes back with result code 11.
                                    Intent intent = new Intent();
                                    intent.setClass(this, PickPhotoActivity.class);
                                    intent.putExtra("pickOne", true);
                                    intent.putExtra("isHeadChoose", true);
                                    intent.putExtra("isFigureEdit", isFigureEdit);
                                    startActivityForResult(intent, 11);
                                }
                            }
                        }
                    } else if (requestCode == 3) {
                        // EditUserSexActivity回调更新性别
                        detailInfo.setUserSex(data.getIntExtra("sex", -1));
                        // The returned sex value is used as an index into the user_sex string
                        // array, so it must lie within that array; the missing-extra default of -1
                        // would throw.
                        userSex.setText(getResources().getStringArray(R.array.user_sex)[detailInfo
                                .getUserSex()]);

                        // 重新从服务器加载详细信息
                        _loadMineDetailInfoData();
                    } else if (requestCode == 4) {
                        // EditUserAgeActivity回调更新年龄
                        detailInfo.setUserAge(data.getIntExtra("age", -1));
                        // Age is patched locally only; no reload and no incomplete-icon refresh
                        // follow.
                        userAge.setText("" + detailInfo.getUserAge());
                    } else if (requestCode == 5) {
                        // 绑定手机号返回数据回调更新手机号
                        detailInfo.setUserMobile(data.getStringExtra("mobile"));
                        userMobile.setText(detailInfo.getUserMobile());
                    } else if (requestCode == 6) {
                        // EditUserSdfActivity返回数据回调更新签名档
                        detailInfo.setUserSdf(data.getStringExtra("sdf"));
                        userSdf.setText(detailInfo.getUserSdf());
                    } else if (requestCode == 8) {
                        // Answer from EditUserHeadActivity for the head (request 8): the new URL
                        // comes under "imageUrl", and the marker icons are recomputed because the
                        // head may have just been filled.
                        detailInfo.setUserHead(data.getStringExtra("imageUrl"));
                        imageLoader.displayImage(detailInfo.getUserHead(), userHead, options);
                        _showIncompleteInfo();
                    } else if (requestCode == 9) {
                        // The figure (request 9) follows the same path, with its URL under
                        // "imageFigure".
                        detailInfo.setUserFigure(data.getStringExtra("imageFigure"));
                        imageLoader.displayImage(detailInfo.getUserFigure(), userFigure,
                                options);
                        _showIncompleteInfo();
                    } else if (requestCode == PICK_DATA && data != null){
                        //EditUserBirth
                        int month = data.getExtras().getInt("month");
                        // Birth date from DatePickerActivity; a missing extra reads as 0. Month
                        // and day are stored, the birth text is formatted with the
                        // txt_mineinfo_birth template, month first, and the save request follows;
                        // userBirth itself changes only when the handler gets the success message
                        // 3.
                        int day = data.getExtras().getInt("day");
                        detailInfo.setUserBirthMonth(month);
                        detailInfo.setUserBirthDay(day);
                        
                        String birth = getString(R.string.txt_mineinfo_birth);
                        birth = String.format(birth, detailInfo.getUserBirthMonth(), detailInfo.getUserBirthDay());
                        detailInfo.setUserBirth(birth);
                        
                        _loadEditUserBirthData();
                    }
                }
            }
        } else if (resultCode == 11) {
            // A result code of 11 is how a photo-picker answer is handled; _editUserHead then
            // takes its request-code-11 branch and reads the chosen image URL from data.
            _editUserHead(requestCode, data);
        }
    }

    /**
     * Binds every view field from mine_detailinfo; must run before any other method touches these
     * fields.
     */
    protected void initViews() {
        back = (LinearLayout) findViewById(R.id.minedetailinfo_back_layout);
        nextStep = (LinearLayout) findViewById(R.id.minedetailinfo_next_layout);
        userName = (TextView) findViewById(R.id.minedetailinfo_username);
        userId = (TextView) findViewById(R.id.minedetailinfo_userid);
        userHead = (ImageView) findViewById(R.id.minedetailinfo_userimg);
        userFigure = (ImageView) findViewById(R.id.minedetailinfo_userfigure);
        userSex = (TextView) findViewById(R.id.minedetailinfo_usersex);
        userAge = (TextView) findViewById(R.id.minedetailinfo_userage);
        userBirth = (TextView) findViewById(R.id.minedetailinfo_userbirth);
        userInterest = (TextView) findViewById(R.id.minedetailinfo_userinterest);
        userMobile = (TextView) findViewById(R.id.minedetailinfo_usermobile);
        userMobileBind = (Button) findViewById(R.id.minedetailinfo_mobilebind);
        userCoin = (TextView) findViewById(R.id.minedetailinfo_usercoin);
        coinRecharge = (Button) findViewById(R.id.minedetailinfo_usercoin_recharge);

        userLevel = (TextView) findViewById(R.id.minedetailinfo_userlevel);
        userNextLevel = (TextView) findViewById(R.id.minedetailinfo_usernextlevel);
        userSignin = (TextView) findViewById(R.id.minedetailinfo_usersignin);
        userExperinceProgress = (ProgressBar) findViewById(R.id.minedetailinfo_userexperince_progress);
        userExperinceCurr = (TextView) findViewById(R.id.minedetailinfo_userexperince_curr);
        userExperinceMax = (TextView) findViewById(R.id.minedetailinfo_userexperince_max);
        userSdf = (TextView) findViewById(R.id.minedetailinfo_usersdf);

        userNameLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usernamelayout);
        userHeadLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userheadlayout);
        userFigureLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userfigurelayout);
        userSexLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usersexlayout);
        userAgeLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_useragelayout);
        userBirthLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userbirthlayout);
        userInterestLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userinterestlayout);
        userBindLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usermobilelayout);
        userCoinLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usercoinlayout);
        userLevelLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userlevellayout);
        userSigninLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usersigninlayout);
        userExperLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_userexperlayout);
        userSdfLayout = (RelativeLayout) findViewById(R.id.minedetailinfo_usersdflayout);
        
        nameIcon = (ImageView) findViewById(R.id.minedetailinfo_username_lable);
        headIcon = (ImageView) findViewById(R.id.minedetailinfo_userhead_lable);
        figureIcon = (ImageView) findViewById(R.id.minedetailinfo_userfigure_lable);
        sexIcon = (ImageView) findViewById(R.id.minedetailinfo_usersex_lable);
        interestIcon = (ImageView) findViewById(R.id.minedetailinfo_userinterest_lable);
        mobileIcon = (ImageView) findViewById(R.id.minedetailinfo_usermobile_lable);
    }

    /**
     * Each row and image listener acts only after detailInfo has loaded and starts its screen with
     * the request code onActivityResult expects; the back and next buttons do not check
     * detailInfo.
     */
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineinfoDetailActivity.this.finish();
            }

        });
        
        nextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the hobby screen without waiting for a result, unlike the interest row,
                // which uses request 12 and reloads afterwards.
                startActivity(new Intent(MineinfoDetailActivity.this, HobbyActivity.class));
            }

        });

        userMobileBind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    // Same path as tapping the mobile row.
                    _bindRebindMobile();
                }
            }
        });

        coinRecharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        userNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            EditUserNameActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        userHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    // Head and figure both use request 2 and the same later steps; isFigureEdit,
                    // set here before the dialog starts, is what tells them apart later.
                    isFigureEdit = false;
                    Intent intent = new Intent();
                    intent.setClass(MineinfoDetailActivity.this, DynamicImageDialogActivity.class);
                    startActivityForResult(intent, 2);
                    // Swaps the default enter animation for dialog_enter so the source chooser
                    // slides in like a dialog.
                    overridePendingTransition(R.anim.dialog_enter, 0);
                }
            }
        });
        userFigureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    isFigureEdit = true;
                    Intent intent = new Intent();
                    intent.setClass(MineinfoDetailActivity.this, DynamicImageDialogActivity.class);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.dialog_enter, 0);
                }
            }
        });
        userSexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            EditUserSexActivity.class);
                    intent.putExtra("sex", detailInfo.getUserSex());
                    startActivityForResult(intent, 3);
                }
            }
        });
        userAgeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            EditUserAgeActivity.class);
                    intent.putExtra("age", detailInfo.getUserAge());
                    startActivityForResult(intent, 4);
                }
            }
        });
        userBirthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this, DatePickerActivity.class);
                    // The "mime_info" type string is passed to DatePickerActivity; its month and
                    // day come back under request PICK_DATA.
                    intent.putExtra("type", "mime_info");
                    startActivityForResult(intent, PICK_DATA);
                }
            }
        });
        userInterestLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this, HobbyActivity.class);
                    intent.putExtra("interest", detailInfo.getUserInterest());
                    intent.putExtra("isFromFind", isFromFind);
                    // Request 12 makes onActivityResult re-fetch the whole profile on RESULT_OK,
                    // so the interest text is refreshed from the server.
                    startActivityForResult(intent, 12);
                }
            }
        });
        userBindLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    _bindRebindMobile();
                }
            }
        });
        userSigninLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this, SignInActivity.class);
                    // Started without a result, so the sign-in count shown here changes only on
                    // the next reload.
                    startActivity(intent);
                }
            }
        });
        userSdfLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            EditUserSdfActivity.class);
                    intent.putExtra("sdf", detailInfo.getUserSdf());
                    startActivityForResult(intent, 6);
                }
            }
        });
        userHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            HeadDisplayActivity.class);
                    // Tapping the image itself, rather than its row, only opens
                    // HeadDisplayActivity with the current URL; the row is what starts a change.
                    intent.putExtra("imageUrl", detailInfo.getUserHead());
                    startActivity(intent);
                }
            }
        });
        userFigure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            HeadDisplayActivity.class);
                    intent.putExtra("imageUrl", detailInfo.getUserFigure());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Creates an empty, uniquely named .jpg under PhotoUtils.SDPATH and asks the camera app to
     * write into it through EXTRA_OUTPUT; the camera answers under request 10 and the path is read
     * back from the file field.
     */
    private void _capturePicture() {
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A random UUID name gives each capture its own file; the delete and exists checks
            // then leave a fresh empty file to be created.
            file = new File(PhotoUtils.SDPATH, UUID.randomUUID().toString() + ".jpg");
            file.delete();
            if (!file.exists()) {
                try {
                    PhotoUtils.createSDDir("");
                    // If creating the directory or the file fails, a toast is shown and the camera
                    // is not started.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 讲获取的图片保存到sdcard中
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 10);
        } else {
            Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the head and figure flows across several activity results: true sends the edited
     * image to the figure (request 9, "imageFigure"), false to the head (request 8, "imageUrl").
     * Only the head and figure row listeners set it.
     */
    private boolean isFigureEdit = false;

    /**
     * Continues an image edit when external storage is mounted. For a camera result (10) the
     * captured file's path, or null if the file is gone, goes with the type to
     * EditUserHeadActivity; for a picker result (11) the chosen URL is applied directly.
     */
    private void _editUserHead(int requestCode, Intent data) {
        // Without mounted storage only a ToastDialog with txt_sd_error is shown; nothing else
        // runs.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new ToastDialog(this, this.getString(R.string.txt_sd_error), 1500,
                    this);
        } else {
            String path = null;
            int type = requestCode;
            // Only codes 10 and 11 do work; any other request code skips both branches but still
            // refreshes the marker icons.
            if (requestCode == 10) {
                if (file != null && file.exists()) {
                    path = file.getPath();
                    Log.i(TAG, "path = " + path);
                }
                Intent intent = new Intent();
                intent.setClass(MineinfoDetailActivity.this, EditUserHeadActivity.class);
                intent.putExtra("url", path);
                intent.putExtra("type", type);
                // The editor is started for request 9 or 8, and that code later decides which
                // image onActivityResult updates.
                if (isFigureEdit) {
                    intent.putExtra("isFigureEdit", isFigureEdit);
                    startActivityForResult(intent, 9);
                } else {
                    startActivityForResult(intent, 8);
                }
            } else if (requestCode == 11) {
                // A picker result that arrives before the profile has loaded is dropped; the early
                // return also skips the icon refresh, which dereferences detailInfo.
                if (detailInfo == null) {
                    return;
                }
                if (isFigureEdit) {
                    detailInfo.setUserFigure(data.getStringExtra("imageFigure"));
                    imageLoader.displayImage(detailInfo.getUserFigure(), userFigure, options);
                } else {
                    detailInfo.setUserHead(data.getStringExtra("imageUrl"));
                    imageLoader.displayImage(detailInfo.getUserHead(), userHead, options);
                }
            }
            _showIncompleteInfo();
        }
    }

    /**
     * Date picker dialog that shows the chosen birth month and day in its title while the user
     * scrolls, and on the positive button saves the birth date held in detailInfo.
     */
    class CustomerDatePickerDialog extends DatePickerDialog {

        public CustomerDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year,
                int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // DatePicker months are 0-based, hence month + 1: month index 2 with day 14 shows
            // month 3, day 14 in the title.
            MineinfoDetailActivity.this.dialog.setTitle("生日：" + (month + 1) + "月" + day + "日");
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // super.onClick runs first so that, for the positive button, the platform dialog hands
            // the picked date to its OnDateSetListener (dateListener when that is the callback)
            // before the birth text is built from detailInfo.
            super.onClick(dialog, which);
            Log.i(TAG, "which" + which);
            // Only the positive button formats and saves; any other button leaves detailInfo's
            // birth text and the server as they were.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String birth = MineinfoDetailActivity.this.getString(R.string.txt_mineinfo_birth);
                birth = String.format(birth, detailInfo.getUserBirthMonth(), detailInfo.getUserBirthDay());
                detailInfo.setUserBirth(birth);
                _loadEditUserBirthData();
            }
        }
    }

    /**
     * Stores the picked month, converted from 0-based to 1-based, and the day into detailInfo; the
     * year is ignored. detailInfo must be non-null when it fires.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Log.i(TAG, "child:" + datePicker.getChildCount());
            detailInfo.setUserBirthMonth(month + 1);
            detailInfo.setUserBirthDay(dayOfMonth);
        }
    };

    /**
     * Depth-first search of a view tree for the first DatePicker, testing each child before
     * descending into it; returns null for a null group or when no DatePicker is found.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                }
                if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Reads the launch extras, adjusts the layout for isFromFind, and starts the first profile
     * fetch; called once from onCreate after views and listeners are ready.
     */
    protected void init() {
        userIdInt = getIntent().getIntExtra("userId", -1);
        isFromFind = getIntent().getBooleanExtra("isFromFind", false);
        // In isFromFind mode the bind button and the coin, level, sign-in and experience rows are
        // hidden, and a toast with txt_mineinfo_baseinfo_incomplete appears at once, before the
        // profile has loaded.
        if (isFromFind()) {
            userMobileBind.setVisibility(View.GONE);

            userCoinLayout.setVisibility(View.GONE);
            userLevelLayout.setVisibility(View.GONE);
            userSigninLayout.setVisibility(View.GONE);
            userExperLayout.setVisibility(View.GONE);
            ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                    MineinfoDetailActivity.this.getString(R.string.txt_mineinfo_baseinfo_incomplete),
                    1500);
        }
        _loadMineDetailInfoData();
    }

    private boolean isFromFind() {
        return isFromFind;
    }

    /**
     * Set only in init from the launch intent; it also gates the marker icons and is forwarded to
     * HobbyActivity.
     */
    private boolean isFromFind = false;

    /**
     * Opens the rebind screen with the current number when a mobile is bound, otherwise the bind
     * screen; both answer under request 5, which re-fetches the profile. With no profile loaded it
     * posts message 1, which shows the txt_errCode_1002 toast.
     */
    private void _bindRebindMobile() {
        if (detailInfo == null) {
            handler.sendEmptyMessage(1);
        } else {
            Intent intent = new Intent();
            if (detailInfo.isMobileBind()) {
                intent.setClass(this, RebindMobileActivity.class);
                intent.putExtra("mobile", detailInfo.getUserMobile());
            } else {
                intent.setClass(this, BindMobileActivity.class);
            }
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Copies every detailInfo field into the views; runs on the main thread from handler message 0
     * after a successful fetch, so detailInfo is set here.
     */
    private void _updateUI() {
        userName.setText(detailInfo.getUserName());
        userId.setText("" + detailInfo.getUserId());

        imageLoader.displayImage(detailInfo.getUserHead(), userHead, options);
        imageLoader.displayImage(detailInfo.getUserFigure(), userFigure, options);

        // The server's sex value is used as an index into user_sex, so it must be within that
        // array's bounds.
        userSex.setText(getResources().getStringArray(R.array.user_sex)[detailInfo.getUserSex()]);
        userAge.setText("" + detailInfo.getUserAge());
        userBirth.setText(detailInfo.getUserBirth());
        userInterest.setText(detailInfo.getUserInterest());

        userMobile.setText(detailInfo.getUserMobile());
        // The button text switches between rebind and bind to match the screen _bindRebindMobile
        // will open.
        if (detailInfo.isMobileBind()) {
            userMobileBind.setText(R.string.txt_mineinfo_mobilerebind);
        } else {
            userMobileBind.setText(R.string.txt_mobilebind_commit);
        }
        userCoin.setText(detailInfo.getUserCoin() + "");
        userLevel.setVisibility(View.VISIBLE);
        userLevel.setText(detailInfo.getUserLevel());
        userNextLevel.setText(detailInfo.getUserLevelNext());
        userSignin.setText(detailInfo.getUserSignin() + "");
        // Experience bar: for example 45 of 120 gives _getProgress 4500 / 120 = 37, with 45 shown
        // as the current value and 120 formatted into txt_signin_experience_max.
        int curr = detailInfo.getUserExperCurr();
        int max = detailInfo.getUserExperEnd();
        int progress = _getProgress(curr, max);

        userExperinceProgress.setProgress(progress);
        userExperinceCurr.setText(curr + "");
        String levelNext = this.getString(R.string.txt_signin_experience_max);
        levelNext = String.format(levelNext, max);
        userExperinceMax.setText(levelNext);
        userSdf.setText(detailInfo.getUserSdf());

        _showIncompleteInfo();
    }

    /**
     * Acts only in isFromFind mode: every marker icon is first made visible and then hidden for
     * each field that has a value, so a call after any edit recomputes the whole set. The sex icon
     * is always hidden and the mobile icon hides once a number is bound. detailInfo must be
     * non-null.
     */
    private void _showIncompleteInfo() {
        if (isFromFind) {
            nameIcon.setVisibility(View.VISIBLE);
            headIcon.setVisibility(View.VISIBLE);
            figureIcon.setVisibility(View.VISIBLE);
            sexIcon.setVisibility(View.GONE);
            interestIcon.setVisibility(View.VISIBLE);
            mobileIcon.setVisibility(View.VISIBLE);

            // A field counts as filled when it is non-null and not the empty string; whitespace
            // alone counts as filled.
            String temp = detailInfo.getUserName();
            if (temp != null && !temp.equals("")) {
                nameIcon.setVisibility(View.GONE);
            }

            temp = detailInfo.getUserHead();
            if (temp != null && !temp.equals("")) {
                headIcon.setVisibility(View.GONE);
            }

            temp = detailInfo.getUserFigure();
            if (temp != null && !temp.equals("")) {
                figureIcon.setVisibility(View.GONE);
            }

            temp = detailInfo.getUserInterest();
            if (temp != null && !temp.equals("")) {
                interestIcon.setVisibility(View.GONE);
            }

            if (detailInfo.isMobileBind()) {
                mobileIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies name, head, level, coin and sex from the loaded detailInfo into the application-wide
     * BaseApplication.mineInfo and saves it through SharePreferenceUtil; this runs after every
     * successful fetch, whatever userId was requested.
     */
    private void _updateMineInfo() {
        // The existing object is changed in place, so it must already be non-null; the later
        // assignment puts back the same reference.
        MineInfo info = BaseApplication.mineInfo;
        info.setName(detailInfo.getUserName());
        info.setHead(detailInfo.getUserHead());
        info.setLevel(detailInfo.getUserLevel());
        info.setCoin(detailInfo.getUserCoin());
        info.setSex(detailInfo.getUserSex());

        BaseApplication.mineInfo = info;

        // save sp
        SharePreferenceUtil util = new SharePreferenceUtil(this);
        util.setMineInfo(BaseApplication.mineInfo);
        // Reading the info back only drives the success log; nothing depends on it.
        if (util.getMineInfo() != null) {
            Log.i(TAG, "save info success");
        }
    }

    /**
     * Percentage of curr within 0..max, rounded down by integer division: curr 45 with max 120
     * gives 4500 / 120 = 37. A max of 0 or less gives 0 instead of dividing by zero; curr above
     * max gives more than 100 and a negative curr a negative value, both clamped by
     * ProgressBar.setProgress to its range.
     */
    private int _getProgress(int curr, int max) {
        int start = 0;
        int end = max;
        int length = 0;
        int progress = 0;
        if (end > start) {
            length = end - start;
        }
        if (length > 0) {
            // The product is int arithmetic, so a curr above Integer.MAX_VALUE / 100 wraps around.
            int step = (curr - start) * 100;
            progress = step / length;
        }
        Log.i(TAG, "progress=" + progress);
        return progress;
    }

    private void _loadMineDetailInfoData() {
    	// The id is appended as a query string, for example userIdInt 42 gives "?user_id=42"; each
    	// call starts a new task, and its outcome reaches the UI only through handler messages.
    	String params = "?user_id=" + userIdInt;
        String url = "https://api.demo.example/v1.0.5/pao/getuserinfo";
        new LoadMineDetailTask().execute(url + params);
    }

    /**
     * Runs _loadJsonMineDetailInfoData off the main thread; the returned string is unused because
     * every outcome goes through handler messages, which also keeps view access on the main
     * thread.
     */
    private class LoadMineDetailTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            _loadJsonMineDetailInfoData(strUrl);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String str) {

        }

    }

    /**
     * Parse and network exceptions are printed and send message 1, which shows the generic error
     * toast.
     */
    private void _loadJsonMineDetailInfoData(String url) {

        // Runs on the AsyncTask worker thread and touches no views; each outcome is reported by
        // one handler message: 0 on success, -1 for an empty response, or the server's errNo.
        try {
            String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
                    3000, this);

            Log.i(TAG, "jsonResult = " + jsonResult);
            // Null or empty response text sends -1, which shows the txt_errCode_jsonnull toast.
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Status lives in the "result" object; if the helper returns its null default because
            // that object is missing, getInt throws and the catch handles it.
            JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);

            int errNo = errObject.getInt("errNo");
            // Codes other than the listed ones send no message, so the screen gives no feedback
            // for them.
            switch (errNo) {
                case 0:
                    JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);

                    Log.i(TAG, "dataJson = " + dataJson.toString());

                    int id = dataJson.getInt("users_id");
                    String name = dataJson.getString("paopao_name");
                    String alias = "";
                    String pwd = "";

                    // mobile_is_valid equal to 1 marks a bound mobile; only then is "mobile" read,
                    // otherwise it stays empty.
                    boolean isMobileBind = false;
                    int status = dataJson.getInt("mobile_is_valid");
                    if (status == 1) {
                        isMobileBind = true;
                    }
                    String mobile = "";
                    if (isMobileBind) {
                        mobile = dataJson.getString("mobile");
                    }
                    int age = dataJson.getInt("age");
                    int birthMonth = dataJson.getInt("birthday_month");
                    int birthDay = dataJson.getInt("birthday_day");
                    
                    // The birth text is built from txt_mineinfo_birth with month then day, the
                    // same way onActivityResult and the date dialog build it, so all three stay
                    // consistent.
                    String birth = this.getString(R.string.txt_mineinfo_birth);
                    birth = String.format(birth, birthMonth, birthDay);
                    
                    int sex = dataJson.getInt("sex");
                    String levelCurr = dataJson.getString("currlevel");
                    String levelNext = dataJson.getString("nextlevel");
                    String userHead = dataJson.getString("avatar_large");
                    String userFigure = dataJson.getString("personal_url");
                    String sdf = dataJson.getString("description");
                    String interest = dataJson.getString("lables");
                    int experCurr = dataJson.getInt("exper_sum");
                    int experMax = dataJson.getInt("end_exper");
                    int coin = dataJson.getInt("paomoney");
                    int singin = dataJson.getInt("signcount");

                    // The whole object is replaced, so values patched locally by earlier results
                    // give way to the server's values.
                    detailInfo = new MineDetailInfo(id, name, alias, pwd, isMobileBind, mobile, age,
                            birthDay,birthMonth,birth, sex, levelCurr, levelNext, userHead, userFigure, sdf,
                            interest, experCurr, experMax, coin, singin);
                    Log.i(TAG, "detailInfo = " + detailInfo.toString());
                    // Message 0 makes the main thread run _updateUI and then _updateMineInfo.
                    handler.sendEmptyMessage(0);
                    break;
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    // These four codes save the server's errMessage and then fall through to share
                    // 1007's send; 1007 itself sends without reading errMessage. If errMessage is
                    // missing, getString throws and the catch sends 1 instead.
                    errMsg = errObject.getString("errMessage");
                case 1007:
                    handler.sendEmptyMessage(errNo);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Sends the month and day stored in detailInfo as a form-style body, e.g. month 3 and day 14
     * give "birthday_month=3&birthday_day=14". detailInfo's birth text is already updated before
     * this, so only the userBirth view waits for the server's answer.
     */
    private void _loadEditUserBirthData() {
        String params = "birthday_month" + "=" + detailInfo.getUserBirthMonth()+ "&" +
                "birthday_day" + "=" + detailInfo.getUserBirthDay() ;
        String url = "https://api.demo.example/v1.0.5/pao/edituserinfo";
        new LoadEditUserBirthTask().execute(url, params);
    }
    
    /**
     * Same pattern as LoadMineDetailTask, with the URL and the body passed as the first and second
     * execute arguments.
     */
    private class LoadEditUserBirthTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            String params = url[1];
            _loadJsonEditUserBirthData(strUrl, params);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String str) {

        }

    }

    private void _loadJsonEditUserBirthData(String url, String params) {
        try {
            String jsonResult = NetTool.sendTxtWithSessionId(url, params);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);
                return;
            }
            if (jsonResult != null) {
                // Status is parsed like the load's, but success sends message 3, which shows the
                // edit-success toast and writes the stored birth text into userBirth.
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);

                int errNo = errObject.getInt("errNo");
                switch (errNo) {
                    case 0:
                        handler.sendEmptyMessage(3);
                        break;
                    case 1002:
                    case 1008:
                    case 1009:
                    case 1010:
                        errMsg = errObject.getString("errMessage");
                        handler.sendEmptyMessage(errNo);
                        break;
                    // Here 1007 has its own case instead of a fall-through; the effect matches the
                    // load since it reads no errMessage.
                    case 1007:
                        handler.sendEmptyMessage(errNo);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Like the load, a failed save shows the generic error toast.
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Maps a status to a toast: 0 is success, 1 and 1002 share the 1002 text, 1008 shows the
     * server's errMsg, and 1007 also opens LoginRegisterActivity. Any other index, such as 2,
     * shows nothing.
     */
    private void _showDialog(int index) {
        switch (index) {
            case 0:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.getString(R.string.txt_mineinfo_edit_success),
                        1500);
                break;
            case 1:
            case 1002:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.getString(R.string.txt_errCode_1002), 1500);
                break;
            case 1007:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.getString(R.string.txt_errCode_1007), 1500);
                // This path starts the login screen without a result, while handler case 1007 uses
                // request 7 and shows no toast.
                Intent intent = new Intent(MineinfoDetailActivity.this, LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case 1008:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.errMsg, 1500);
                break;
            case 1009:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.getString(R.string.txt_errCode_1009), 1500);
                break;
            case 1010:
                ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                        MineinfoDetailActivity.this.getString(R.string.txt_errCode_1010), 1500);
                break;
        }

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper; worker threads send status codes here, and all view updates
     * happen in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 3: the birth save succeeded; the text shown is the one stored in detailInfo
                // before the request was sent.
                case 3:
                    _showDialog(0);
                    userBirth.setText(detailInfo.getUserBirth());
                    break;
                // 0: the profile loaded; the views are filled first, then the application-wide
                // copy and its saved preferences.
                case 0:
                    _updateUI();
                    _updateMineInfo();
                    break;
                case -1:
                    ToastHelper.showInfoToast(MineinfoDetailActivity.this,
                            MineinfoDetailActivity.this.getString(R.string.txt_errCode_jsonnull),
                            1000);
                    break;
                // The generic failure 1 and the server error codes go to _showDialog; 2 has no
                // case there, so it shows nothing.
                case 1:
                case 2:
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                    _showDialog(msg.what);
                    break;
                // 1007 from either request goes straight to the login screen for request 7, with
                // no toast.
                case 1007:
                    // 跳转到登录页面
                    Intent intent = new Intent(MineinfoDetailActivity.this,
                            LoginRegisterActivity.class);
                    startActivityForResult(intent, 7);
                    break;
            }

        }

    };

}
