/*
 * Runs the user tab: a header with the logged-in user's picture, name, level, id and coin count, a
 * settings row, and a grid of account entries that each open another screen. All user data comes
 * from the shared BaseApplication.mineInfo, and a null value counts as logged out. Each onResume
 * looks the views up again, rebuilds the grid for the current staff status, rewires the listeners
 * and refreshes the header. A grid tap is kept in currIndex; while logged out it opens login
 * instead, and the kept tap is carried out on the next resume once user info exists.
 */
package com.sylator.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.CounselorApplyActivity;
import com.sylator.android.activity.DrinksBillActivity;
import com.sylator.android.activity.FavoritesActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.activity.MineinfoDetailActivity;
import com.sylator.android.activity.SaleManageActivity;
import com.sylator.android.activity.SettingActivity;
import com.sylator.android.activity.SignInActivity;
import com.sylator.android.activity.StoragewineActivity;
import com.sylator.android.activity.SuggestionActivity;
import com.sylator.android.adapter.AccountGridAdapter;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.bean.UserAccount;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment {

    private static final String TAG = "ChatFragment";

    /**
     * Root inflated in onCreateView; initViews looks up every child from it, so it must be set
     * before onResume runs.
     */
    private View view;

    private SmartImageView mineHead;
    private TextView mineName;
    private TextView mineLevel;
    private TextView mineId;
    private TextView mineCoin;

    private LinearLayout settingLayout;

    private GridView userAccountGrid;
    private AccountGridAdapter userAccountAdapter;

    /**
     * Index of the grid entry last tapped and not yet carried out; -1 means none is pending.
     */
    private int currIndex = -1;


    public ChatFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_chat, container, false);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Views, adapter and listeners are rebuilt on every resume so the grid matches the staff
        // status of a user who has just logged in.
        initViews();
        initEvents();
        init();

        _updateMineInfo();
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == 1 || resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "onActivityResult() ok");
        }
    }


    protected void initViews() {
        mineHead = (SmartImageView)view.findViewById(R.id.chat_mineinfo_head);
        mineName = (TextView)view.findViewById(R.id.chat_mineinfo_name);
        mineLevel = (TextView)view.findViewById(R.id.chat_mineinfo_level);
        mineId = (TextView)view.findViewById(R.id.chat_mineinfo_id);
        mineCoin = (TextView)view.findViewById(R.id.chat_mineinfo_coin);

        settingLayout = (LinearLayout)view.findViewById(R.id.chat_settings);

        userAccountGrid = (GridView)view.findViewById(R.id.chat_useraccount);
        // The adapter gets a fresh list each time, built from the staff status at this moment.
        userAccountAdapter = new AccountGridAdapter(getActivity(), _getAccountList());
        userAccountGrid.setAdapter(userAccountAdapter);
    }


    protected void initEvents() {

        mineHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the picture while logged out does nothing.
                if (BaseApplication.mineInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MineinfoDetailActivity.class);
                intent.putExtra("userId", BaseApplication.mineInfo.id);
                startActivity(intent);
            }
        });

        userAccountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                // Stored before dispatch so that a tap made while logged out survives the trip
                // through the login screen.
                currIndex = index;
                _displayUserAccountInfo();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);

            }
        });

    }


    protected void init() {

    }


    // Builds the account grid entries, depending on whether the user is staff
    private List<UserAccount> _getAccountList() {

        List<UserAccount> accountList = new ArrayList<UserAccount>();
        Resources res = getActivity().getResources();
        UserAccount userAccount;
        String[] strs;
        int[] ids;

        // A missing user gets the staff list, so taps made while logged out are indexed against
        // it.
        if (BaseApplication.mineInfo == null || BaseApplication.mineInfo.isStaff) {

            strs = res.getStringArray(R.array.user_account_is_staff);
            // Icons pair with strings by position; both loops read ids[i] for each string, so each
            // string array must have no more than six entries.
            ids = new int[] { R.drawable.icon_salemanage, R.drawable.icon_drinks, R.drawable.icon_favor, R.drawable.icon_check, R.drawable.icon_store,
                    R.drawable.icon_feedback };
            int len = strs.length;
            for (int i = 0; i < len; i++) {
                userAccount = new UserAccount(strs[i], ids[i]);
                accountList.add(userAccount);
            }
        } else {

            strs = res.getStringArray(R.array.user_account_no_staff);
            // Compared with the staff list, sale management is dropped from the front and
            // counselor application is added at the end, which moves every shared entry down one
            // place.
            ids = new int[] { R.drawable.icon_drinks, R.drawable.icon_favor, R.drawable.icon_check, R.drawable.icon_store, R.drawable.icon_feedback, R.drawable.apply_nomal };
            int len = strs.length;
            for (int i = 0; i < len; i++) {
                userAccount = new UserAccount(strs[i], ids[i]);
                accountList.add(userAccount);
            }
        }

        return accountList;
    }


    private void _updateMineInfo() {

        if(BaseApplication.mineInfo != null) {

            MineInfo info = BaseApplication.mineInfo;

            // The default picture is set first so it shows in place of any earlier image before
            // setImageUrl supplies the user's own.
            mineHead.setImageResource(R.drawable.friend_default);
            mineHead.setImageUrl(info.getHead());
            mineName.setText(info.getName());
            mineLevel.setText(info.getLevel());
            // The id and coin values are shown after prefix strings taken from resources.
            mineId.setText(getActivity().getString(R.string.txt_paopao_id_head) + info.getId());
            mineCoin.setText(getActivity().getString(R.string.txt_paopao_coin_head) + info.getCoin());

            // A tap made while logged out is carried out now that user info exists. It was made on
            // the staff list, so for a non-staff user it moves to the matching non-staff entry.
            if (currIndex != -1 && !info.isStaff) {
                // Example: a tap on index 2, favorites in the staff list, becomes index 1,
                // favorites in the non-staff list; a tap on index 0, sale management, becomes -1
                // and nothing opens.
                currIndex--;
            }
            if (currIndex != -1) {
                Log.i(TAG, "currIndex = " + currIndex);
                _displayUserAccountInfo();
            }
        }
    }


    private void _displayUserAccountInfo() {

        if(BaseApplication.mineInfo == null) {
            // Opens login with request code 1 and leaves currIndex set, so the next resume that
            // finds user info replays this tap.
            Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
            startActivityForResult(intent, 1);
        } else {

            // no staff
            if(!BaseApplication.mineInfo.isStaff) {
                // Cases follow the order of the non-staff icon list built in _getAccountList.
                switch(currIndex) {
                    // drinks bill
                    case 0:
                        Intent intent0 = new Intent(getActivity(), DrinksBillActivity.class);
                        intent0.putExtra("showData", 1);
                        intent0.putExtra("isFromBill", true);
                        // Uses request code 1, the same code as login; onActivityResult only logs
                        // the codes it receives.
                        startActivityForResult(intent0, 1);
                        break;
                    // bar collect
                    case 1:
                        Intent intent1 = new Intent(getActivity(), FavoritesActivity.class);
                        startActivity(intent1);
                        break;
                    // sign in
                    case 2:
                        Intent intent2 = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent2);
                        break;
                    // Storage wine
                    case 3:
                        Intent intent3 = new Intent(getActivity(), StoragewineActivity.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), SuggestionActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), CounselorApplyActivity.class);
                        startActivity(intent5);
                        break;
                    default: break;
                }
            } else {
                // Cases follow the staff icon order, starting with sale management at index 0.
                switch(currIndex) {
                    // Sale Manager
                    case 0:
                        Intent intent0 = new Intent(getActivity(), SaleManageActivity.class);
                        startActivity(intent0);
                        break;
                    // drinks bill
                    case 1:
                        Intent intent1 = new Intent(getActivity(), DrinksBillActivity.class);
                        intent1.putExtra("showData", 1);
                        intent1.putExtra("isFromBill", true);
                        startActivityForResult(intent1, 1);
                        break;
                    // favor
                    case 2:
                        Intent intent2 = new Intent(getActivity(), FavoritesActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), SignInActivity.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), StoragewineActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), SuggestionActivity.class);
                        startActivity(intent5);
                        break;
                    default: break;
                }
            }

            // Cleared only after a logged-in dispatch, so the same tap is not repeated on the next
            // resume.
            currIndex = -1;

        }
    }

}
