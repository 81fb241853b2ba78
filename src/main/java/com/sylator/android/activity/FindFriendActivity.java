/*
 * Hosts three fragment tabs above a bottom bar and shows one of them at a time in the
 * find_friend_content container. A tab tap, the intent's "index" extra and the saved
 * selected_index all go through selectedByIndex, which creates a tab's fragment the first time it
 * is needed and passes it to changeContent. That method resets all three tab icons and labels,
 * highlights the chosen tab, records mSelectedIndex, and replaces the container's fragment only
 * when a different one is shown. mSelectedIndex is written to the saved state, so a recreated
 * activity reopens the same tab.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.fragment.FindLikeFragment;
import com.sylator.android.fragment.FindLikeMeFragment;
import com.sylator.android.fragment.FindPairFragment;

/**
 * 找朋友页面，我配或我赞
 * 
 * @ClassName FindFriendActivity.
 */
public class FindFriendActivity extends FragmentActivity {

    /**
     * 返回按钮
     */
    private LinearLayout back_btn;

    /**
     * Support fragment manager; every tab switch and the restore lookup go through it.
     */
    private FragmentManager fm;
    /**
     * These count buttons are public, so code outside the activity can reach them; the activity
     * itself only looks them up.
     */
    public Button likeme_btn;
    public Button pair_countBtn;

    /**
     * Fragment 对象
     */
    private FindPairFragment mFindPairFragment;
    /**
     * Each fragment is created on first use by selectedByIndex and then reused, so switching back
     * to a tab shows the same instance.
     */
    private FindLikeFragment mFindLikeFragment;
    private FindLikeMeFragment mFindLikeMeFragment;
    /**
     * 最底部导航按钮的布局方式，依次表示：我配、我赞、看到我
     */
    private View pair_layout, like_layout, likeme_layout;

    /**
     * 最底部导航按钮的三个ImageView
     */
    private ImageView pair_image, like_image, likeme_image;

    /**
     * 最底部导航按钮的三个TextView
     */
    private TextView pair_text, like_text, likeme_text;

    /**
     * 选中的文字颜色
     */
    private int selectedTextColor;
    /**
     * 默认正常(非选中)的文字颜色
     */
    private int unselectedTextColor;
    /**
     * 当前选中的index
     */
    private int mSelectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);

        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFriendActivity.this.finish();
            }
        });

        /**
         * 设置文字颜色
         */
        selectedTextColor = getResources().getColor(R.color.bg_selected_color);
        // Both colors are read once here and reused by changeContent and clearSelection on every
        // switch.
        unselectedTextColor = getResources().getColor(R.color.highlight_text_color);
        /**
         * 使用Fragment 管理器
         */
        fm = getSupportFragmentManager();

        /**
         * 获取控件,pair: 我配, like: 我赞, likeme: 看到我
         */
        pair_layout = findViewById(R.id.pair_layout);
        like_layout = findViewById(R.id.like_layout);
        likeme_layout = findViewById(R.id.likeme_layout);
        /**
         * 获取底部的按钮
         */
        pair_image = (ImageView) findViewById(R.id.pair_image);
        like_image = (ImageView) findViewById(R.id.like_image);
        likeme_image = (ImageView) findViewById(R.id.likeme_image);
        /**
         * 和底部的按钮
         */
        pair_text = (TextView) findViewById(R.id.pair_text);
        like_text = (TextView) findViewById(R.id.like_text);
        likeme_text = (TextView) findViewById(R.id.likeme_text);
        /**
         * 获取计数按钮
         */
        pair_countBtn = (Button) findViewById(R.id.pair_countBtn);
        likeme_btn = (Button) findViewById(R.id.likeme_btn);

        // selectedByIndex below uses every tab view found above, so it only runs after all of them
        // are looked up.
        initEvents();

        Bundle b = getIntent().getExtras();
        // Saved state takes priority over the intent, so a recreated activity ignores the extras.
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already put back the last fragment.
            // Storing it in its field lets changeContent find it in the container and skip a
            // second replace. Example: with selected_index 1 and a restored FindLikeFragment,
            // selectedByIndex(1) reuses it and commits nothing.
            Fragment restored = fm.findFragmentById(R.id.find_friend_content);
            if (restored instanceof FindPairFragment) {
                mFindPairFragment = (FindPairFragment) restored;
            } else if (restored instanceof FindLikeFragment) {
                mFindLikeFragment = (FindLikeFragment) restored;
            } else if (restored instanceof FindLikeMeFragment) {
                mFindLikeMeFragment = (FindLikeMeFragment) restored;
            }
            selectedByIndex(savedInstanceState.getInt("selected_index"));
        } else if (b != null){
            // getInt returns 0 when the extras have no "index", so the first tab is shown in that
            // case.
            int index = b.getInt("index");
            selectedByIndex(index);
        } else {
            selectedByIndex(0);
        }
    }

    private void initEvents() {
        /**
         * 点击我配按钮
         */
        pair_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedByIndex(0);
            }
        });
        /**
         * 点击我赞
         */
        like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedByIndex(1);
            }
        });
        /**
         * 点击看到我
         */
        likeme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedByIndex(2);
            }
        });
    }


    /**
     * 根据index选择不同的Fragment
     *
     * @param index
     */
    private void selectedByIndex(int index) {
        // An index other than 0, 1 or 2 matches no case and changes nothing.
        switch (index) {
            case 0:
                if (mFindPairFragment == null) {
                    mFindPairFragment = new FindPairFragment();
                }
                changeContent(0, mFindPairFragment);
                break;
            case 1:
                if (mFindLikeFragment == null) {
                    mFindLikeFragment = new FindLikeFragment();
                }
                changeContent(1, mFindLikeFragment);
                break;
            case 2:
                if (mFindLikeMeFragment == null) {
                    mFindLikeMeFragment = new FindLikeMeFragment();
                }
                changeContent(2, mFindLikeMeFragment);
                break;
        }

    }

    /**
     * 替换fragment
     *
     * @param selectIndex fragment 标识，我配、我赞、看到我
     * @param fragment    displayed fragment
     */
    private void changeContent(int selectIndex, Fragment fragment) {
        /**
         * 清除图标和文字选中状态
         */
        clearSelection();
        /**
         * 根据选中的项目修改按钮状态和字体颜色
         */
        switch (selectIndex) {
            case 0:
                pair_image.setImageResource(R.drawable.menu_pair_pressed);
                pair_text.setTextColor(selectedTextColor);
                break;
            case 1:
                like_image.setImageResource(R.drawable.menu_like_pressed);
                like_text.setTextColor(selectedTextColor);
                break;
            case 2:
                likeme_image.setImageResource(R.drawable.menu_likeme_pressed);
                likeme_text.setTextColor(selectedTextColor);
                break;
        }
        // The index is recorded on every switch, so onSaveInstanceState stores the tab chosen
        // last.
        mSelectedIndex = selectIndex;
        // Comparing with the fragment already in the container avoids replacing a fragment with
        // itself, for example on a repeated tap of the current tab or after a restore.
        if (fm.findFragmentById(R.id.find_friend_content) != fragment) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.find_friend_content, fragment);
            transaction.commit();
        }
    }


    /**
     * 切换FragMent过程中，清除所有button的状态
     */
    private void clearSelection() {
        // Resets all three tabs to their normal icons and colors, so changeContent only has to
        // highlight one.
        pair_image.setImageResource(R.drawable.menu_pair_normal);
        like_image.setImageResource(R.drawable.menu_like_normal);
        likeme_image.setImageResource(R.drawable.menu_likeme_normal);

        pair_text.setTextColor(unselectedTextColor);
        like_text.setTextColor(unselectedTextColor);
        likeme_text.setTextColor(unselectedTextColor);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate when the activity is recreated.
        outState.putInt("selected_index", mSelectedIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass, which forwards results of requests started by
        // fragments back to those fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
