/*
 * Shows a pull-to-refresh grid of night-life venues that are fetched page by page from an HTTP
 * JSON endpoint and filtered by venue type, district and sort order. The area and type buttons
 * open ClubDialogActivity and the sort button opens BottomDialogActivity, all with request code 1.
 * onActivityResult reads the chosen filter, clears the list and calls loadClubData, which builds
 * the query and starts LoadClubTask. That task parses the response in loadHttpJsonData off the UI
 * thread, then appends the rows to clubList and refreshes the adapter. Paging state lives in
 * pageRowCount and isAddAll, which the filter and refresh handlers reset before each new query.
 */
package com.sylator.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activity.NightClubInfoActivity;
import com.sylator.android.adapter.NightClubAdapter;
import com.sylator.android.bean.Club;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.BottomDialogActivity;
import com.sylator.android.dialog.ClubDialogActivity;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NightClubFragment extends BaseFragment {

    private static final String TAG = NightClubFragment.class.getSimpleName();
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private FragmentActivity activity;
    private LinearLayout buttonLayout;
    private LoadingDialog dialog;
    private LayoutInflater inflater = null;
    private RelativeLayout clubArea = null, clubType = null;
    private TextView areaText, typeText;
    private List<Club> clubList = new ArrayList<Club>();
    private NightClubAdapter clubGridAdapter;
    /**
     * Type sent as the query's type parameter; 100 is the value onActivityResult labels as all,
     * and loadClubData overwrites it on every request through setType.
     */
    private int type = 100;
    /**
     * Rows already received in full pages, sent as the once parameter; it only grows when a
     * response holds at least Constants.pageNumber rows.
     */
    private int pageRowCount = 0;
    /**
     * Set once a response comes back shorter than a full page, after which loadClubData sends
     * nothing and only ends the refresh animation until a filter change or pull-down clears it.
     */
    public boolean isAddAll = false;
    private int selectedTypeId = 0;
    private int selectedAreaId = 0;
    /**
     * Sort code sent as mark; 3 is also the value updateClubData restores.
     */
    private int mark = 3;
    /**
     * Read in LoadClubTask.onPreExecute to decide whether to show a LoadingDialog; the refresh
     * handlers turn it off so the pull animation is the only progress shown.
     */
    private boolean showDialog = true;
    private View sortBtn;
    private View view;
    View errorView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_club,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached before initViews because every view lookup below goes through it
        // rather than through the inflated fragment view.
        activity = getActivity();
        initViews();
        initEvents();
    }

    /**
     * Views come from the activity's hierarchy, so this only works once the fragment's layout is
     * attached, which is why it runs from onActivityCreated.
     */
    protected void initViews(){
        inflater = LayoutInflater.from(getActivity());
        buttonLayout = (LinearLayout)activity.findViewById(R.id.club_button_layout);
        clubArea = (RelativeLayout)activity.findViewById(R.id.nightClub_area);
        clubType = (RelativeLayout)activity.findViewById(R.id.nightClub_type);
        errorView = inflater.inflate(R.layout.default_error,null);
        sortBtn = activity.findViewById(R.id.sortBtn);
        areaText = (TextView)activity.findViewById(R.id.areaText);
        typeText = (TextView)activity.findViewById(R.id.typeText);
        initGrid();
    }

    protected void initEvents(){
        clubArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View areaView) {
                openDialog(4);
            }
        });

        clubType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View typeView) {
                openDialog(5);
            }
        });
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BottomDialogActivity.class);
                // Request code 1 is shared with openDialog, so onActivityResult tells the dialogs
                // apart by the returnType extra rather than by request code.
                startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.dialog_enter, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int type = bundle.getInt("returnType");
                isAddAll = false;
                // returnType -2 carries a new sort, 4 a new district, and anything else a new
                // venue type; the sort and district branches reuse the current type via getType.
                switch (type) {
                    case -2:
                        int sort = bundle.getInt("sort");
                        resetClubList();
                        mark = sort;
                        loadClubData(getType(), 0, selectedAreaId, mark);
                        break;
                    case 4:
                        int selectCode = bundle.getInt("selectCode");
                        String districts = bundle.getString("districts");
                        if (selectCode == 0) {
                            areaText.setText(R.string.all);
                        } else {
                            areaText.setText(districts);
                        }
                        selectedAreaId = selectCode;
                        resetClubList();
                        loadClubData(getType(), 0, selectedAreaId, mark);
                        break;

                    default:// 其他（类型）
                        int dataType = bundle.getInt("type");
                        selectedTypeId = dataType;
                        // Only the four known type codes relabel the button; any other code leaves
                        // the previous label but is still used for the query.
                        switch (selectedTypeId) {
                            case 100:
                                typeText.setText(R.string.all);
                                break;
                            case 1:
                                typeText.setText(R.string.ktv_text);
                                break;
                            case 2:
                                typeText.setText(R.string.bar_text);
                                break;
                            case 3:
                                typeText.setText(R.string.nightclub_text);
                                break;
                        }
                        resetClubList();
                        loadClubData(selectedTypeId, 0, selectedAreaId, mark);
                        break;

                }
            }
        }
    }


    private void openDialog(int type) {
        // location[1] is the bar's top y on screen, so layoutH is its bottom edge; a bar at y 300
        // with height 120 gives 420, which the dialog receives to place itself below the bar.
        int location[] = new int[2];
        buttonLayout.getLocationOnScreen(location);
        int layoutH = location[1] + buttonLayout.getHeight();
        /** 获取按钮栏在屏幕上的y坐标和高度，传给弹窗定位 */
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("layoutHeight", layoutH);
        intent.setClass(getActivity(), ClubDialogActivity.class);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.in_uptodown, 0);
    }

    private void initGrid() {
        mPullRefreshGridView = (PullToRefreshGridView) activity
                .findViewById(R.id.find_listClub);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> daapter, View view, int position,
                                    long arg3) {
                // The row comes from the adapter view itself, so the position already accounts for
                // how the pull-to-refresh wrapper maps taps to items.
                Club club = (Club) daapter.getItemAtPosition(position);
                int id = club.getId();
                String shopName = club.getName();
                Intent intent = new Intent(getActivity(), NightClubInfoActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("shopName", shopName);
                intent.putExtra("lat", club.getLat());
                intent.putExtra("lng", club.getLng());
                startActivity(intent);
            }
        });
        mPullRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Clearing isAddAll first is required, otherwise a list that had reached
                        // its end would make loadClubData skip the request.
                        isAddAll = false;
                        resetClubList();
                        showDialog = false;
                        // Pull-down passes the selected area and restarts from offset 0.
                        loadClubData(getType(), 0, selectedAreaId, mark);
                        // Restoring the flag right away works because AsyncTask.execute runs
                        // onPreExecute on the calling thread before returning, so the task has
                        // already read false.
                        showDialog = true;
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Pull-up keeps the current list and pageRowCount, so the request asks for
                        // the rows after those already shown; when isAddAll is set it just stops
                        // the animation.
                        showDialog = false;
                        loadClubData(getType(), 0, selectedAreaId, mark);
                        showDialog = true;
                    }
                });
        clubGridAdapter = new NightClubAdapter(getActivity(), clubList);
        mGridView.setAdapter(clubGridAdapter);
    }


    /**
     * 執行加載夜店數據
     *
     * @param type
     * @param cityId     在地圖頁面上按照GPS定位到了具體找到的縣市，這個id需要傳過去。
     * @param distinctId 属于哪个三级地区的id
     */
    public void loadClubData(int type, int cityId, int distinctId, int mark) {
        setType(type);
        // Constants.loadAll forces the type label back to all even when the request came from a
        // path that did not touch the label.
        if (type == Constants.loadAll) {
            typeText.setText(R.string.all);
        }
        String parasMap = "?type=" + type + "&distinctId=" + distinctId + "&mark=" + mark;

        // With GPS location on, the cityId argument is sent as given, which every caller here
        // passes as 0; otherwise the id of Constants.currentCityInfo is used.
        if (Constants.isGPSLocation) {
            parasMap += "&cityId=" + cityId;
        } else {
            parasMap += "&cityId=" + Constants.currentCityInfo.getId();
        }
        parasMap += "&lat=" + Constants.currentCityInfo.getLat()
                + "&lng="
                + Constants.currentCityInfo.getLng();
        // If Constants.pageNumber were 10, after two full pages once would be 20, asking for the
        // third page.
        parasMap += "&pageNum=" + Constants.pageNumber + "&once="
                + pageRowCount + "";
        String url = "https://m.api.nightlife.example/v1.0.5/shop/category";
        if (!isAddAll) {
            new LoadClubTask()
                    .execute(url + parasMap);
        } else {
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    private class LoadClubTask extends AsyncTask<String, String, List<Club>> {

        /**
         * Runs on the UI thread before the background work, so it hides any previous empty-page
         * notice and reads showDialog at the moment execute is called.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            activity.findViewById(R.id.emptyPage).setVisibility(View.GONE);
            if (showDialog) {
                dialog = new LoadingDialog(activity);
                dialog.show();
            }
        }

        @Override
        protected List<Club> doInBackground(String... url) {
            return loadHttpJsonData(url[0]);
        }

        @Override
        protected void onPostExecute(List<Club> clubLists) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            mPullRefreshGridView.onRefreshComplete();
            // A short page marks the end via isAddAll without adding to pageRowCount; with pages
            // of 10, receiving 10, 10 and then 4 rows leaves pageRowCount at 20 and shows all 24
            // rows.
            if (clubLists.size() > 0) {
                if (clubLists.size() >= Constants.pageNumber) {
                    pageRowCount += clubLists.size();
                } else {
                    isAddAll = true;
                }
                activity.findViewById(R.id.emptyPage).setVisibility(View.GONE);
                ((TextView)activity.findViewById(R.id.message)).setText("");
                mPullRefreshGridView.setVisibility(View.VISIBLE);
                clubList.addAll(clubLists);
                clubGridAdapter.notifyDataSetChanged();
            } else {
                // The empty notice only replaces the grid when nothing has been loaded in full
                // pages yet, so an empty pull-up after real data leaves the grid showing.
                if (pageRowCount == 0) {
                    activity.findViewById(R.id.emptyPage).setVisibility(View.VISIBLE);
                    ((TextView)activity.findViewById(R.id.message)).setText(R.string.txt_noticeempty_nightclub);
                    mPullRefreshGridView.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(clubLists);
        }
    }

    private List<Club> loadHttpJsonData(String url) {
        List<Club> list = new ArrayList<Club>();
        try {
            // A null response skips parsing and yields an empty list, which onPostExecute treats
            // the same as a result with no rows.
            String jsonResult = NetTool.readTxtFile(url, "UTF-8", 3000);
            if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject,
                        "data", null);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_activity = jsonArray.getJSONObject(i);
                        Club club = new Club();
                        // A missing or non-numeric id or star throws, and the outer catch then
                        // returns only the entries parsed before that one.
                        club.setId(Integer.parseInt(json_activity
                                .optString("id")));
                        club.setStar(Float.valueOf((json_activity.get("star")
                                .toString())));
                        club.setLogo(json_activity.optString("logo"));
                        club.setName(json_activity.optString("shopName"));
                        club.setAddr(json_activity.optString("address"));
                        club.setDistance(json_activity.optString("distance"));
                        list.add(club);
                    }
                    return list;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 按指定类型重新加载夜店数据，区域与排序使用默认值
     *
     * @param type
     */
    public void updateClubData(int type) {
        // This request uses area 0 and sort 3, and later loads keep those values.
        selectedAreaId = 0;
        mark = 3;
        setType(type);
        resetClubList();
        areaText.setText("区域");
        loadClubData(type, 0, 0, 3);
    }

    /**
     * Clears the same clubList that initGrid handed to the adapter and notifies it, and zeroes
     * pageRowCount so the next request starts from the first page; isAddAll is left for callers to
     * reset.
     */
    public void resetClubList() {
        pageRowCount = 0;
        if (clubList != null) {
            clubList.clear();
            clubGridAdapter.notifyDataSetChanged();
        }
    }

}
