/*
 * Shows a full-screen, swipeable guide built from three drawable images, and on leaving either
 * just closes or first opens HomeActivity. onCreate must call init before initLists, because
 * initLists reads the imageId array that init fills. initLists must run before initViewPager,
 * because the adapter is built from bmpLists. The page listener reads the shared size field to
 * swap the skip view for the enter button on the last page. The fromSetting flag is read before
 * init, and the handlers set up there check it to decide whether leaving opens HomeActivity.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.adapter.ViewPagerAdapter;
import com.sylator.android.utils.GetBitMap;
import com.sylator.android.utils.ScreenHelper;

import java.util.ArrayList;

/**
 * @ClassName: UserGuiDeActivity
 * @Description: 用户引导界面
 */

public class UserGuiDeActivity extends EGActivity {

    private ViewPager vp;

    private ArrayList<Bitmap> bmpLists;

    private int size;

    private int width;

    private Button btn_enter;

    private int imageId[];

    private View skip_img;

    private boolean fromSetting;

    private ViewPagerAdapter vpAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Title栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.activity_userguide);
        // A launch without this extra gets false, so leaving the guide goes on to HomeActivity.
        fromSetting = getIntent().getBooleanExtra("fromSetting", false);//true:从设置页进来，false:非设置页进来
        init();
        initLists();
        initViewPager();
    }


    /**
     * @Title: init
     * @Description: 初始化
     * @return: void
     */
    private void init() {
        vp = (ViewPager) findViewById(R.id.viewpager);
        imageId = new int[]{R.drawable.guide1, R.drawable.guide2,
                R.drawable.guide3};
        skip_img = findViewById(R.id.skip_img);
        // The skip view and the enter button run identical logic, so either one leaves the guide
        // the same way.
        skip_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fromSetting) {
                    finish();
                } else {
                    // HomeActivity is started before finish, so the guide is removed and does not
                    // stay on the back stack behind the home screen.
                    Intent intent = new Intent(UserGuiDeActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (fromSetting) {
                    finish();
                } else {
                    Intent intent = new Intent(UserGuiDeActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    /**
     * @Title: initLists
     * @Description: 初始化图片
     * @return: void
     */
    private void initLists() {
        if (bmpLists == null) {
            bmpLists = new ArrayList<Bitmap>();
        } else {
            bmpLists.clear();
        }
        // The screen width is handed to GetBitMap with the three ids, and the returned list
        // replaces whatever bmpLists held.
        width = ScreenHelper.getScreenWidth(mActivity);
        bmpLists = GetBitMap.id2Bitmap(UserGuiDeActivity.this, width, imageId);
        // size holds the page count that the listener compares against, so with three bitmaps the
        // last index is 2.
        size = bmpLists.size();
    }


    /**
     * @Title: initViewPager
     * @Description: 初始化ViewPager
     * @return: void
     */
    private void initViewPager() {
        vpAdapter = new ViewPagerAdapter(UserGuiDeActivity.this, bmpLists);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(new GuidePageChangeListener());
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With size 3, position 2 hides the skip view and shows the enter button, while
            // positions 0 and 1 do the reverse. If no bitmaps came back, size is 0 and no position
            // matches.
            if (position == size - 1) {
                skip_img.setVisibility(View.GONE);
                btn_enter.setVisibility(View.VISIBLE);
            } else {
                skip_img.setVisibility(View.VISIBLE);
                btn_enter.setVisibility(View.GONE);
            }
        }
    }
}
