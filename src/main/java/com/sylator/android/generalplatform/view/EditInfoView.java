/*
 * Backs a profile-editing screen: it fills the views from a MineDetailInfo passed in the launching
 * intent, then turns each row tap into a child-screen launch, a camera or album choice, or an
 * inline dialog. Nickname, age and signature open separate screens; sex and area are picked in
 * dialogs here and posted through EditInfoPresenterImpl to the modify-info endpoint. Avatar and
 * background share one image flow, and the isClickBackImg flag, set by whichever row was tapped,
 * steers every later step toward its own request codes. The public setters let the owning code
 * push results back into the views after those screens or requests finish.
 */
package com.sylator.android.generalplatform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.generalplatform.activity.AgeActivity;
import com.sylator.android.generalplatform.activity.EditPhotoActivity;
import com.sylator.android.generalplatform.activity.EditUserHeadActivity;
import com.sylator.android.generalplatform.activity.NickActivity;
import com.sylator.android.generalplatform.activity.SignUpActivity;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.EditInfoPresenterImpl;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.brivarex.download.util.FilePathUtils;
import com.wv.mywheel.adapter.AbstractWheelTextAdapter;
import com.wv.mywheel.adapter.ArrayWheelAdapter;
import com.wv.mywheel.listener.OnWheelChangedListener;
import com.wv.mywheel.mode.AddressData;
import com.wv.mywheel.view.MyAlertDialog;
import com.wv.mywheel.view.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements LoadDataView so the presenter can report back; apart from showMessage, the loading
 * callbacks do nothing here.
 */
public class EditInfoView implements LoadDataView
{
    private RoundImageView avatarImg ;
    private ImageView backImg ;

    private RelativeLayout backImgLayout ;
    private RelativeLayout headerLayout ;
    private RelativeLayout nickLayout ;

    private RelativeLayout ageLayout ;
    private RelativeLayout areaLayout ;
    private RelativeLayout sexLayout ;

    private RelativeLayout signupLayout ;
    private LinearLayout backLayout ;

    private TextView ageTxt ;
    private TextView nickTxt ;
    private TextView ppTxt ;
    private TextView sexTxt ;
    private TextView signupTxt ;
    private TextView areaTxt ;
    private Context context;

    private EGActivity mActivity ;
    private EditInfoPresenterImpl editInfoPresenter ;

    /**
     * Camera output target created in capturePicture and read back in editUserHead, so the two
     * calls must happen in that order on the same instance.
     */
    private File file = null ;

    private ImageLoader mImageLoader ;
    /**
     * False after an avatar tap, true after a background tap; every later image step reads it, so
     * it must be set before showDialog runs.
     */
    private boolean isClickBackImg = false ;

    private MineDetailInfo mineDetailData = null ;

    /**
     * Picked area as "Province | City" text plus its numeric id; dialogm gives both a starting
     * value and the wheel listeners keep them current.
     */
    private String cityTxt ;
    private int cityCode ;

    /**
     * Chosen sex label and its numeric form (1 for 男, 0 for 女), written by the sex dialog buttons
     * and read later by setSexTxt.
     */
    private String sex = null ;
    private int sexNum = 0 ;

    /**
     * The context is cast to EGActivity, so this view only works when built with that activity
     * type; the image loader comes from the shared Volley singleton.
     */
    public EditInfoView(Context mContext, EditInfoPresenterImpl editInfoPresenter)
    {
        context = mContext ;

        mActivity = (EGActivity)context ;
        this.editInfoPresenter = editInfoPresenter ;

        mImageLoader = VolleySingleton.getInstance(context).getImageLoader() ;
    }

    /**
     * The order matters: the data must be read before setViews uses it, and the views must be
     * looked up before setViews or initEvents touch them.
     */
    @Override
    public void onCreate()
    {
       init();
       initViews();
       setViews();
       initEvents();
    }

    /**
     * Precondition: the launching intent must carry an extras bundle, otherwise getExtras()
     * returns null and this throws; a missing key just leaves the data null.
     */
    private void init()
    {
        mineDetailData = (MineDetailInfo)mActivity.getIntent().getExtras().getSerializable("mine_detail_info") ;
    }

    private void initViews()
    {
        backLayout = (LinearLayout)mActivity.findViewById(R.id.eidt_info_back_layout) ;
        this.headerLayout = (RelativeLayout)mActivity.findViewById(R.id.header_img_layout) ;
        this.nickLayout = (RelativeLayout)mActivity.findViewById(R.id.nick_layout) ;
        this.ageLayout = (RelativeLayout)mActivity.findViewById(R.id.edit_age_layout) ;
        this.areaLayout = (RelativeLayout)mActivity.findViewById(R.id.edit_area_layout) ;
        areaTxt = (TextView)mActivity.findViewById(R.id.edit_area_txt) ;
        ageTxt = (TextView)mActivity.findViewById(R.id.edit_age_txt) ;
        nickTxt = (TextView)mActivity.findViewById(R.id.nick_txt) ;
        ppTxt = (TextView)mActivity.findViewById(R.id.paopao_txt) ;
        sexLayout = (RelativeLayout)mActivity.findViewById(R.id.sex_layout) ;
        sexTxt = (TextView)mActivity.findViewById(R.id.sex_txt) ;
        signupLayout = (RelativeLayout)mActivity.findViewById(R.id.signup_layout) ;
        signupTxt = (TextView)mActivity.findViewById(R.id.signup_txt) ;

        this.avatarImg = (RoundImageView)mActivity.findViewById(R.id.avatar_img) ;
        this.backImgLayout = (RelativeLayout)mActivity.findViewById(R.id.back_img_layout) ;
        this.backImg = (ImageView)mActivity.findViewById(R.id.back_img) ;
    }

    /**
     * Does nothing when no profile data arrived, so the views keep their layout defaults.
     */
    private void setViews()
    {
        if(mineDetailData != null)
        {
            if(mineDetailData.getUser_avatar() != null)
            {
                // Volley's ImageLoader usually calls onResponse first with a null bitmap when the
                // image is not cached, so the default head is shown until the real bitmap arrives;
                // errors are ignored and leave whatever is showing.
                mImageLoader.get(mineDetailData.getUser_avatar(),new ImageLoader.ImageListener(){
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer,boolean isImmediate)
                    {
                        Bitmap bitmap = imageContainer.getBitmap() ;

                        if(bitmap != null)
                        {
                            avatarImg.setImageBitmap(bitmap);
                        }
                        else
                        {
                            avatarImg.setImageResource(R.drawable.default_head);
                        }
                    }
                });
            }

            nickTxt.setText(mineDetailData.getUser_nick());
            ppTxt.setText(String.valueOf(mineDetailData.getUser_id()));
            areaTxt.setText(mineDetailData.getAddress());
            ageTxt.setText(String.valueOf(mineDetailData.getAge()));
            // Only 0 maps to 女; any other value, including unexpected ones, is shown as 男.
            if(mineDetailData.getSex()==0){
            	sexTxt.setText("女");
            }
            else{
            	sexTxt.setText("男");
            }
            signupTxt.setText(mineDetailData.getDescription());

            if(mineDetailData.getBackground_url() != null)
            {
                // Same placeholder-then-bitmap handling as the avatar, with the background default
                // image.
                mImageLoader.get(mineDetailData.getBackground_url(),new ImageLoader.ImageListener(){
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer,boolean isImmediate)
                    {
                        Bitmap bitmap = imageContainer.getBitmap() ;

                        if(bitmap != null)
                        {
                            backImg.setImageBitmap(bitmap);
                        }
                        else
                        {
                            backImg.setImageResource(R.drawable.person_background_default);
                        }
                    }
                });
            }
        }


    }

    private void initEvents()
    {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Clears the background flag so the picker, camera and cropping steps that follow are
        // treated as an avatar edit.
        headerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(EGApplication.getInstance().userClick != null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_HeadImage_Modify);
                }

                isClickBackImg = false ;

                showDialog();
            }
        });

        nickLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity,NickActivity.class);
                intent.putExtra("nick",nickTxt.getText().toString());
                // Each child screen gets the current text to prefill and its own request number: 6
                // for nickname, 7 for age, 8 for signature.
                mActivity.showActivity(mActivity,intent,6);
            }
        });

        ageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity,AgeActivity.class);
                intent.putExtra("age",ageTxt.getText().toString());
                mActivity.showActivity(mActivity, intent, 7);
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The area row does not build the wheel dialog here; it hands off to the
                // presenter.
                editInfoPresenter.createCityDialog() ;
            }
        });

        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,SignUpActivity.class);
                intent.putExtra("signup",signupTxt.getText().toString());
                mActivity.showActivity(mActivity, intent, 8);
            }
        });

        backImgLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(EGApplication.getInstance().userClick != null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_BackGround_Modify);
                }

                // Set before showDialog so the picker callbacks and later cropping route to the
                // background codes (3, 4, 5).
                isClickBackImg = true ;
                showDialog() ;
            }
        });
        
        sexLayout.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View arg0) 
			{
				showSexDialog();				
			}
		});

    }

    /**
     * Builds the area wheels first, so cityTxt and cityCode already hold the preselected area even
     * if the user saves without scrolling.
     */
    public void showCityDialog()
    {
        View view = dialogm() ;
        final MyAlertDialog dialog = new MyAlertDialog(mActivity).builder()
                .setTitle("地区")
                .setView(view)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Saving posts only city_id, then updates the row text and the cached profile at once,
        // without waiting for the request to finish.
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.example:17178/v2.4.0/my/user/user/modifyinfo";

                Map<String,String> params = new HashMap<String,String>() ;
                params.put("city_id",""+cityCode);

                EGLoger.d("---","--cityCode--"+cityCode);

                editInfoPresenter.postAreaData(url,params) ;

                areaTxt.setText(cityTxt);

                if(mineDetailData != null)
                {
                    mineDetailData.setAddress(cityTxt);
                }
            }
        });

        dialog.show() ;
    }

    public void setAgeTxt(String age)
    {
        ageTxt.setText(age);
    }

    public void setNickTxt(String nick)
    {
        nickTxt.setText(nick);
    }

    public void setPPTxt(String pp)
    {
        ppTxt.setText(pp);
    }
    
    /**
     * Must be called after a sex button has set sex and sexNum; before that the label would be
     * null and the stored value 0.
     */
    public void setSexTxt()
    {
    	sexTxt.setText(sex);
    	
    	// Writes the new sex into the locally stored login info; all three save callbacks are
    	// empty, so the outcome is not acted on here.
    	MineInfo mineinfo = LoginStatus.getLoginInfo(mActivity) ;
    	mineinfo.setUserSex(sexNum);
    	LoginStatus.saveMineInfo(mActivity,mineinfo,new AsyncPresenter()
		{
			
			@Override
			public void onSuccess(String result) 
			{
				
			}
			
			@Override
			public void onError(String error) 
			{
				
				
			}
			
			@Override
			public void onCancelled() 
			{
				
				
			}
		});
    	
    	Intent mintent = new Intent();       
    	// Broadcasts load_mine_info so other screens listening for that action can reload the
    	// profile.
    	mintent.setAction("load_mine_info");
    	mActivity.sendBroadcast(mintent); 
    }
    
    /**
     * Reuses cityTxt from the last wheel selection rather than taking a parameter.
     */
    public void setAreaTxt()
    {
    	areaTxt.setText(cityTxt) ;

    	Intent mintent = new Intent();       
    	mintent.setAction("load_mine_info");
    	mActivity.sendBroadcast(mintent); 
    }

    public void setSignUpTxt(String signup)
    {
        signupTxt.setText(signup);
    }

    /**
     * A null URL is ignored and the current image stays; otherwise the string is turned into a
     * bitmap by ImageUtil.urlToBitmap.
     */
    public void setAvatarImg(String imgUrl)
    {
        if(imgUrl != null)
        {
            Bitmap bmp = ImageUtil.urlToBitmap(imgUrl);
            avatarImg.setImageBitmap(bmp);

        }
    }

    public void setBackImg(String imgUrl)
    {
        if(imgUrl != null)
        {
            Bitmap bmp = ImageUtil.urlToBitmap(imgUrl);
            backImg.setImageBitmap(bmp);
        }
    }

    /**
     * The dialog is shown before its window content is replaced, so the custom dialog_sex layout
     * takes the place of the AlertDialog's own layout.
     */
    private void showSexDialog()
    {
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
		 dialog.show();		 
		 dialog.setCanceledOnTouchOutside(true);
		 
		 DisplayMetrics metric = new DisplayMetrics();
         mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
         
		 // Three quarters of the screen width, integer math: a 1080 px wide screen gives 1080 * 3
		 // / 4 = 810 px.
		 int width = metric.widthPixels * 3 / 4;  //宽度
		 int height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度
         		
         Window window = dialog.getWindow();
         window.setContentView(R.layout.dialog_sex);
         window.setLayout(width,height);
         
         //男 
         Button man_btn = (Button)window.findViewById(R.id.man);
         man_btn.setOnClickListener(new View.OnClickListener() 
         {			
			@Override
			public void onClick(View arg0) 
			{
				// Only records the choice and posts sex=1; the row label itself is updated later
				// through setSexTxt.
				sex = "男" ;
				sexNum = 1;
				
				String url = "https://api.example:17178/v2.4.0/my/user/user/modifyinfo";
				
				Map<String,String> params = new HashMap<String,String>() ;
                params.put("sex","1");	
                
                editInfoPresenter.postSexData(url, params);
                
				dialog.dismiss();
			}
		});
         
         //女
         Button women_btn = (Button)window.findViewById(R.id.women);
         women_btn.setOnClickListener(new View.OnClickListener() 
         {			
			@Override
			public void onClick(View arg0) 
			{				
				// Mirror of the male button: records 女 with sexNum 0 and posts sex=0.
				sex = "女" ;
				sexNum = 0;
				
				String url = "https://api.example:17178/v2.4.0/my/user/user/modifyinfo";
				
				Map<String,String> params = new HashMap<String,String>() ;
                params.put("sex","0");	
                
                editInfoPresenter.postSexData(url, params);
                
				dialog.dismiss();
			}
		} );    	
    }

    /**
     * onSure means take a new photo; onCancel opens EditPhotoActivity to pick an existing one,
     * with code 5 for the background (and the flag as an extra) or 2 for the avatar.
     */
    private void showDialog()
    {

        DialogHelper.createEditImage(mActivity, new DialogHelper.OnResponseListener()
        {
            @Override
            public void onSure()
            {
                capturePicture() ;
            }

            @Override
            public void onCancel()
            {
                Intent intent = null ;

                intent = new Intent(mActivity, EditPhotoActivity.class);

                if(isClickBackImg)
                {
                    intent.putExtra("isClickBackImg",isClickBackImg);
                    mActivity.showActivity(mActivity, intent, 5);
                }
                else
                {
                    mActivity.showActivity(mActivity, intent, 2); ;
                }
            }
        })  ;
    }

    /**
     * Stops with a toast when no usable storage path is found or the output file cannot be opened,
     * so the camera is never started without a target file.
     */
    private void capturePicture()
    {

        String path = FilePathUtils.getInstance(context).getVaildStoragePath();
        if(path == null)
        {
            ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
            return;
        }

        try
        {
            // Photos go to a formats folder under the storage path, each with a random UUID name
            // such as <path>/formats/<uuid>.jpg, so earlier captures are not overwritten.
            String saveToFileName = path+"/formats/";
            File uploadFileDir = new File(saveToFileName);
            uploadFileDir.mkdirs();

            file = FilePathUtils.openDownLoadFile(saveToFileName+ UUID.randomUUID().toString()+".jpg", true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
            return;
        }


        // EXTRA_OUTPUT tells the camera app to write the full image into the file instead of
        // returning a thumbnail; code 3 marks a background capture, 0 an avatar capture.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));

        if(isClickBackImg)
        {
            mActivity.showActivity(mActivity, intent, 3);
        }
        else
        {
            mActivity.showActivity(mActivity, intent, 0) ;
        }

    }

    /**
     * Handles the return from the camera: the captured file is passed on to EditUserHeadActivity
     * for editing.
     */
    public void editUserHead(int requestCode, Intent data)
    {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            ToastUtil.showToast(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
        }
        else
        {
            String path = null ;

            // If the camera wrote nothing, path stays null and the editor is started with a null
            // url extra.
            if(file != null && file.exists())
            {
                path = file.getPath() ;
            }

            Intent intent = new Intent();
            intent.setClass(mActivity, EditUserHeadActivity.class);
            intent.putExtra("url", path);

            // Background edits add isFromBackUrl and use code 4; avatar edits use code 1.
            if(isClickBackImg)
            {
                intent.putExtra("isFromBackUrl",true);
                mActivity.showActivity(mActivity,intent,4);
            }
            else
            {
                mActivity.showActivity(mActivity, intent,1);
            }
        }
    }

    /**
     * Album counterpart of editUserHead: the picked image URL goes to the same editor with the
     * same 4/1 code split.
     */
    public void editUserHeadAlbum(String url)
    {
        Intent intent = new Intent();
        intent.setClass(mActivity, EditUserHeadActivity.class);
        intent.putExtra("url", url);

        if(isClickBackImg)
        {
            intent.putExtra("isFromBackUrl",true);
            mActivity.showActivity(mActivity,intent,4);
        }
        else
        {
            mActivity.showActivity(mActivity, intent,1);
        }
    }

    /**
     * Builds the province and city wheels from AddressData, dropping the first entry of every
     * table so that index i here matches index i+1 there, and preselects the area found in the
     * profile address.
     */
    private View dialogm()
    {
        EGLoger.d("---","--四季豆");
        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.wheelcity_cities_layout,null);
        final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(mActivity));

        int pCurrent = 0;
        int cCurrent = 0;
        // Fallback text used for matching when the profile has no address; if nothing matches, the
        // wheels start at province 0, city 0.
        String cityName = "广东 深圳" ;

        // 把AddressData中的数组的第一个元素截掉
        int[] l_pid = Arrays.copyOfRange(AddressData.P_ID, 1, AddressData.P_ID.length);
        final String[] l_provinces = Arrays.copyOfRange(AddressData.PROVINCES, 1, AddressData.PROVINCES.length);
        int[][] t_cid = new int[AddressData.C_ID.length - 1][];
        String[][] t_cities = new String[AddressData.CITIES.length - 1][];
        if (mineDetailData != null)
        {
            if(mineDetailData.getAddress()!= null && mineDetailData.getAddress().length() != 0)
            {
                cityName = mineDetailData.getAddress() ;
            }
        }

        // A province with a single city entry gets its own id and name as its only city; otherwise
        // the first city entry is dropped. For example, if C_ID[i+1] holds 4 ids, t_cid[i] gets
        // ids 1 to 3.
        for (int i = 0; i < AddressData.C_ID.length - 1; i++){
            if (AddressData.C_ID[i + 1].length == 1){
                t_cid[i] = new int[AddressData.C_ID[i + 1].length];
                t_cid[i][0] = l_pid[i];

                t_cities[i] = new String[AddressData.CITIES[i + 1].length];
                t_cities[i][0] = l_provinces[i];

                // Matching is a substring test against the address and the last match wins, so
                // later provinces or cities override earlier ones.
                if(cityName.contains(t_cities[i][0])){
                    pCurrent = i;
                    cCurrent = 0;
                }
            }else{
                t_cid[i] = new int[AddressData.C_ID[i + 1].length - 1];
                t_cities[i] = new String[AddressData.CITIES[i + 1].length - 1];
                for(int j = 0; j < AddressData.C_ID[i + 1].length - 1 ; j++){
                    t_cid[i][j] = AddressData.C_ID[i + 1][j+1];
                    t_cities[i][j] = AddressData.CITIES[i + 1][j+1];

                    if(cityName.contains(t_cities[i][j])){
                        pCurrent = i;
                        cCurrent = j;
                    }
                }
            }
        }
        // Final copies are needed so the anonymous listeners below can capture the finished
        // arrays.
        final int[][] l_cid = t_cid;
        final String[][] l_cities = t_cities;

        final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(3);
        // 在改变国家的监听器中添加当改变国家的时候城市的滑动控件的改变
        country.addChangingListener(new OnWheelChangedListener()
        {
            // Refills the city wheel for the new province (which puts it back at index 0) before
            // reading both indices, so the stored text and id name that province's first city.
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                updateCities(city, l_cities, newValue);

                cityTxt = l_provinces[country.getCurrentItem()] + " | " + l_cities[country.getCurrentItem()][city.getCurrentItem()] ;
                cityCode = l_cid[country.getCurrentItem()][city.getCurrentItem()];
            }
        });

        city.addChangingListener(new OnWheelChangedListener()
        {
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                cityTxt = l_provinces[country.getCurrentItem()] + " | " + l_cities[country.getCurrentItem()][city.getCurrentItem()] ;
                cityCode = l_cid[country.getCurrentItem()][city.getCurrentItem()];
            }
        });

        // The province is set first and the city wheel is refilled for it before choosing the
        // city, because updateCities moves the city wheel back to 0.
        country.setCurrentItem(pCurrent);
        updateCities(city, l_cities, pCurrent);
        city.setCurrentItem(cCurrent);

        // 未滑动时也保存当前选中的地区
        cityTxt = l_provinces[pCurrent] + " | " + l_cities[pCurrent][cCurrent] ;
        cityCode = l_cid[pCurrent][cCurrent];
        return contentView ;
    }

    /**
     * 根据当前的国家的位置更新城市滚动控件的内容
     *
     * @param city
     * @param index
     */
    private void updateCities(WheelView city, String cities[][], int index)
    {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mActivity, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * 国家滚动控件的适配器
     */
    private class CountryAdapter extends AbstractWheelTextAdapter
    {
        // 移除全部的国家
        private String countries[] = Arrays.copyOfRange(AddressData.PROVINCES, 1, AddressData.PROVINCES.length);

        protected CountryAdapter(Context context) 
        {
            super(context, R.layout.wheelcity_country_layout, 0);
            this.setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount()
        {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            return countries[index];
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

    /**
     * The only LoadDataView callback with behaviour here: presenter messages appear as a short
     * toast.
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity,message,Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }
}
