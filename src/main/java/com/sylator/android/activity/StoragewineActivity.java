/*
 * Shows the user's stored wines in three tabs and loads each tab's rows from the server into a
 * swipe-deletable list. A tab button moves the cursor image, recolours the buttons, sets status
 * and calls loadPager, which starts a LoadDataTask; its result replaces mStorageWineList and the
 * adapter data on the main thread. The popup menu opens a filter screen (request 1) or a sort
 * screen (request 2), and their results come back through onActivityResult as new loadPager calls.
 * Long-press or swipe deletion goes through deleteById and DeleteTask. An errNo of 1007 from
 * either task opens the login screen (request 0).
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.PopupWindowAdapter;
import com.sylator.android.adapter.StorageWineAdapter;
import com.sylator.android.bean.StorageWine;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.StorageWineBottomDialogActivity;
import com.sylator.android.dialog.StorageWineDialogActivity;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.view.MyDeleteListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 储存酒列表页（基本）
 */
public class StoragewineActivity extends Activity {
    private LinearLayout backLayout;// 返回
    /**
     * Tab buttons in cursor order 0, 1, 2, which matches prevIndex and the index passed to
     * changeImageSelected.
     */
    private Button forConsumptionBtn, consumedBtn, expiredBtn;
    /**
     * Cursor tab the image currently sits on. changeImageSelected reads it as the start of the
     * animation, so each tab click updates it only after that call.
     */
    private int prevIndex = 0;
    private ImageView image_cursor;// 动画图片
    /**
     * Horizontal distance in pixels between two neighbouring tab positions of the cursor, computed
     * once in initImage.
     */
    private int oneStep;// 图片滚动时的偏移量
    private MyDeleteListView listView = null;
    /**
     * Replaced wholesale by each finished load. Item positions from clicks and deletes index into
     * it.
     */
    private List<StorageWine> mStorageWineList;// 储存酒列表
    private StorageWineAdapter adapter;// 列表主Adapter
    private View emptyPage;// 当列表为空时显示
    private TextView emptyMessage;// 提示内容

    /**
     * Created on the first open of the menu and reused after that. mPopView holds its content.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;// 下拉布局（基本）
    private LinearLayout moreLayout;// 右上方更多
    private ListView mPopDisplay;// 下拉内容
    // 下拉规则
    private String[] mPopupWindowItems = {"筛选", "排序"};

	/**
	 * Server status sent by loadPager: 1 for the first tab, 2 for the second and 3 for the third.
	 * It is also passed to the filter and sort screens.
	 */
	private int status=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_wine);
        // Inflated before initView, because initView looks up the popup's list inside this view.
        mPopView = LayoutInflater.from(this).inflate(R.layout.storage_popupwindow, null);
        initView();
        initImage();
        initListViewAdapter();
        // The first load uses status 1, mark 0 and order 1, the same values as a click on the
        // first tab.
        loadPager(0, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the analytics library can time this page.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 初始化控件，监听
     */
    private void initView() {
        emptyPage = (View) findViewById(R.id.emptyPage);
        emptyMessage = (TextView) emptyPage.findViewById(R.id.message);
        mPopDisplay = (ListView) mPopView.findViewById(R.id.popupwindow_display);
        moreLayout = (LinearLayout) findViewById(R.id.storage_more);
        // Each tap on the more area toggles the popup between shown and dismissed.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });
        // Positions follow mPopupWindowItems: 0 opens the filter screen and 1 opens the sort
        // screen.
        mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mPopupWindow.dismiss();
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        // locations receives the on-screen x and y of moreLayout's top-left
                        // corner.
                        int[] locations = new int[2];
                        moreLayout.getLocationOnScreen(locations);
                        // Bottom edge of the more area on screen. For example, a top at y 60 with
                        // a height of 96 gives 156.
                        int layoutHeight = locations[1] + moreLayout.getHeight();
                        intent.putExtra("status", status);
                        intent.putExtra("layoutHeight", layoutHeight);
                        intent.setClass(StoragewineActivity.this, StorageWineDialogActivity.class);
                        // Request code 1 makes onActivityResult read the returned shopId as the
                        // new mark.
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.in_uptodown, 0);
                        break;
                    case 1:
                        intent.setClass(StoragewineActivity.this, StorageWineBottomDialogActivity.class);
                        // Request code 2 makes onActivityResult read the returned order.
                        intent.putExtra("menuIndex", status);
                        startActivityForResult(intent, 2);
                        overridePendingTransition(R.anim.dialog_enter, 0);
                        break;
                }
            }
        });
        listView = (MyDeleteListView) findViewById(R.id.storage_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表点击
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes the list from the latest finished load, which is the list
                // also given to the adapter.
                StorageWine s = mStorageWineList.get(position);
                Intent intent = new Intent(StoragewineActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsId", s.getGoodsId());
                intent.putExtra("goodsName", s.getGoodsName());
                intent.putExtra("shopName", s.getShopName());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 列表长按
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list is null only if a long press could arrive before initListViewAdapter
                // has run.
                if (mStorageWineList != null) {
                    StorageWine s = mStorageWineList.get(position);
                    int menuIndex = s.getStorageType();
                    // storageType holds the status of the load that produced the row, so only rows
                    // loaded under status 2 or 3 offer deletion.
                    if (menuIndex == 2 || menuIndex == 3) {
                        showDialog(s.getId(), "delete");
                        // Returning true consumes the long press, so no normal click follows.
                        // Returning false lets the event go on.
                        return true;
                    }
                }
                return false;
            }
        });
        image_cursor = (ImageView) findViewById(R.id.image_cursor);
        backLayout = (LinearLayout) findViewById(R.id.storage_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forConsumptionBtn = (Button) findViewById(R.id.storage_for_consumption);
        forConsumptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation runs before prevIndex changes, because it starts from the old
                // tab's offset.
                changeImageSelected(0, v);
                prevIndex = 0;
                status = 1;
                loadPager(0,1);
            }
        });
        consumedBtn = (Button) findViewById(R.id.storage_consumed);
        consumedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImageSelected(1, v);
                prevIndex = 1;
                status = 2;
                // The second argument is passed as order: the first tab sends 1, this tab sends 3
                // and the third tab sends 4.
                loadPager(0,3);
            }
        });
        expiredBtn = (Button) findViewById(R.id.storage_expired);
        expiredBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImageSelected(2, v);
                prevIndex = 2;
                status = 3;
                loadPager(0,4);
            }
        });
    }

    /**
     * 初始化偏移
     */
    private void initImage() {
        // Only the width of the divider bitmap is used. It is decoded in device pixels.
        int bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.bg_div).getWidth();
        // Centres the bitmap within one third of the screen. For example, a width of 1080 and a
        // bitmap of 200 give (360 - 200) / 2 = 80.
        int offset = (BaseApplication.mScreenWidth / 3 - bmpWidth) / 2;
        Matrix matrix = new Matrix();
        // Scales the cursor to two thirds of its width, then moves it right by offset.
        matrix.setScale(2f / 3, 1);
        matrix.postTranslate(offset, 0);
        image_cursor.setImageMatrix(matrix);
        // With the numbers above, 80 * 2 + 200 = 360, so one step is about one third of the
        // screen, less any remainder lost to integer division.
        oneStep = offset * 2 + bmpWidth;
    }

    /**
     * 图片动画以及文字变化
     *
     * @param index 0：待消费，1：已消费，2：已失效
     */
    private void changeImageSelected(int index, View v) {
        // Moves the cursor from the old tab's x to the new one's. For example, with a step of 360,
        // going from tab 0 to tab 2 animates from 0 to 720.
        TranslateAnimation animation = new TranslateAnimation(oneStep * prevIndex, oneStep * index, 0, 0);
        // Keeps the cursor at the end position after the animation, because the view itself is
        // never moved.
        animation.setFillAfter(true);
        animation.setDuration(300);
        image_cursor.startAnimation(animation);
        switch (v.getId()) {
            case R.id.storage_for_consumption:
                forConsumptionBtn.setTextColor(getResources().getColor(R.color.txt_rose));
                consumedBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                expiredBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                break;
            case R.id.storage_consumed:
                forConsumptionBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                consumedBtn.setTextColor(getResources().getColor(R.color.txt_rose));
                expiredBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                break;
            case R.id.storage_expired:
                forConsumptionBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                consumedBtn.setTextColor(getResources().getColor(R.color.txt_brown));
                expiredBtn.setTextColor(getResources().getColor(R.color.txt_rose));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表的Adapter
     */
    private void initListViewAdapter() {
        // Starts empty so clicks before the first load finishes find a list rather than null.
        mStorageWineList = new ArrayList<StorageWine>();
        adapter = new StorageWineAdapter(this);
        listView.setAdapter(adapter);
        //滑动删除回掉接口
        listView.setOnItemDeleteCallback(new MyDeleteListView.OnDeleteCallback() {
            @Override
            public void onDelete(AdapterView<?> adapterView, int deletePosition) {
                // deletePosition indexes mStorageWineList. Only the server request is made here,
                // and the row leaves the list when a later load replaces it.
                adapterView.getChildAt(deletePosition);
                StorageWine s = mStorageWineList.get(deletePosition);
                deleteById(s.getId());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadPager(int mark, int order) {
        // For example, status 2, mark 0 and order 3 give "?status=2&mark=0&order=3".
        String params = "?status=" + status + "&mark=" + mark + "&order=" + order;
        String url = "https://m.api.example/v1.0.5/shop/storagewine";
        Log.i("StoragewineActivity", url + params);
        // Each call starts a separate task and does not cancel earlier ones. The task that
        // finishes last sets the list.
        new LoadDataTask().execute(url + params);
    }

    /**
     * 登录、筛选、排序返回后刷新列表数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 0 is the login screen, opened by DeleteTask or mHandler on errNo 1007. A
            // successful login reloads the first status.
            case 0:
                if (resultCode == RESULT_OK) {
                    status = 1;
                    loadPager(0, 1);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Bundle.getInt gives 0 when shopId is absent, which is the same mark as
                        // no filter. The order goes back to 1.
                        int mark = bundle.getInt("shopId");
                        loadPager(mark, 1);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The sort result reloads with mark 0, so any filter from an earlier
                        // filter result is not kept.
                        int order = bundle.getInt("order");
                        loadPager(0, order);
                    }
                }
                break;
        }
    }


    /**
     * 加载下拉数据
     */
    private void initPopupWindow() {
        // A new adapter is set on every open, so the popup rows are rebuilt from mPopupWindowItems
        // each time.
        PopupWindowAdapter adapter = new PopupWindowAdapter(this, mPopupWindowItems);
        mPopDisplay.setAdapter(adapter);
        if (mPopupWindow == null) {
            // The popup is one third of the screen wide, as tall as its content, and focusable.
            mPopupWindow = new PopupWindow(mPopView, BaseApplication.mScreenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // An empty background drawable lets a PopupWindow close on a touch outside it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The negative y offset pulls the popup 10 pixels up over the bottom of the more area.
            mPopupWindow.showAsDropDown(moreLayout, 0, -10);
        }
    }

    /**
     * 提示删除dialog
     */
    private void showDialog(final int winesId, String action) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, because an AlertDialog sets up its
        // own layout when it is shown and would replace content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog is three fifths of the screen wide and one fifth high. For example, a 1080 x
        // 1920 screen gives 648 x 384.
        int w = BaseApplication.mScreenWidth * 3 / 5;
        int h = BaseApplication.mScreenHeight / 5;
        window.setContentView(R.layout.dialog_deleteensure);
        window.setLayout(w, h);
        TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
        // Only the "delete" action changes the title. Any other action keeps the layout's own
        // text.
        if ("delete".equals(action))
            title.setText("确定要删除该商品吗？");
        Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog closes before the request starts. The outcome is reported later by a
                // toast from DeleteTask.
                deleteById(winesId);
            }
        });
    }

    /**
     * 根据id删除数据
     *
     * @param winesId
     */
    private void deleteById(int winesId) {
        // The server deletes by the row's id from the list, not by goodsId.
        String param = "?winesId=" + winesId;
        String url = "https://m.api.example/v1.0.5/shop/storagedel";
        Log.i("StoragewineActivity", url + param);
        new DeleteTask().execute(url + param);
    }

    /**
     * Loading indicator shared by every LoadDataTask. Each onPreExecute replaces it with a new
     * instance.
     */
    private LoadingDialog dialog;

    /**
     * Fetches one page on a background thread and returns parsed rows. The loading dialog is shown
     * in onPreExecute and dismissed in onPostExecute on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Void, List<StorageWine>> {
        /**
         * Set when loadPager creates the task on the main thread, so later tab clicks do not
         * change what this load records or how it sets up the list.
         */
        private final int loadStatus = status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(StoragewineActivity.this);
            dialog.show();
        }

        @Override
        protected List<StorageWine> doInBackground(String... param) {
            // A new list is built on every load and assigned to the field in onPostExecute on the
            // main thread. Click, long-press and
            // swipe-delete positions index into this field, so they always refer to rows of the
            // latest load. If parsing throws partway, the rows added before the failure are kept
            // and returned. The method never returns null, which onPostExecute relies on.
            List<StorageWine> list = new ArrayList<StorageWine>();
            try {
                // The arguments are the URL, the text encoding and a timeout of 3000.
                String jsonResult = NetTool.readTxtFileWithSessionid(param[0], "UTF-8", 3000, StoragewineActivity.this);
                JSONObject jsonObj = new JSONObject(jsonResult);
                // The "result" field is a JSON string, so it is parsed a second time to read
                // errNo.
                JSONObject errObj = new JSONObject(jsonObj.getString("result"));
                int errNo = errObj.getInt("errNo");
                if (errNo == 0) {
                    // The default value of null means a missing "data" key gives no rows instead
                    // of an exception.
                    JSONArray dataArray = JSONUtils.getJSONArray(jsonObj, "data", null);
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject item = (JSONObject) dataArray.getJSONObject(i);
                            String id = item.getString("id");
                            String verifyCode = item.getString("verifyCode");
                            String shopName = item.getString("shopName");
                            String goodsId = item.getString("goodsId");
                            String goodsName = item.getString("goodsName");
                            String imageUrl = item.getString("imageUrl");
                            String goodsNum = item.getString("goodsNum");
                            String storageTime = item.getString("storageTime");
                            // optString gives an empty string when status is missing, so only this
                            // field can be absent without ending the loop.
                            String wineStatus = item.optString("status");
                            StorageWine s = new StorageWine();
                            s.setId(Integer.parseInt(id));
                            s.setVerifyCode(verifyCode);
                            s.setShopName(shopName);
                            s.setGoodsId(Integer.parseInt(goodsId));
                            s.setGoodsName(goodsName);
                            s.setImageUrl(imageUrl);
                            s.setGoodsNum(Integer.parseInt(goodsNum));
                            s.setStorageTime(storageTime);
                            s.setStatus(wineStatus);
                            // storageType records the status that was current when the load was
                            // started. The long-press delete checks this value, not the tab.
                            s.setStorageType(loadStatus);
                            list.add(s);
                        }
                    }
                } else {
                    // The code is passed to mHandler so the main thread can react. Only 1007 is
                    // acted on, and the returned list stays empty.
                    mHandler.sendEmptyMessage(errNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<StorageWine> result) {
            super.onPostExecute(result);
            // The list field and the adapter receive the same list instance, so positions in both
            // refer to the same rows.
            mStorageWineList = result;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (result.size() > 0) {
                emptyPage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.updateView(result);
                // Rows loaded under status 1 get setSlop(0). Rows loaded under other statuses get
                // init, which is called on every such load.
                if (loadStatus != 1)
                    listView.init(StoragewineActivity.this);
                else
                    listView.setSlop(0);
            } else {
                emptyPage.setVisibility(View.VISIBLE);
                // The empty message is chosen from the status field as it stands when the result
                // arrives.
                switch (status) {
                    case 1:
                        emptyMessage.setText(R.string.txt_noticeempty_winetoconsumed);
                        break;
                    case 2:
                        emptyMessage.setText(R.string.txt_noticeempty_wineconsumed);
                        break;
                    case 3:
                        emptyMessage.setText(R.string.txt_noticeempty_wineinvalid);
                        break;
                }
                listView.setVisibility(View.GONE);
            }
        }
    }

    private class DeleteTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... param) {
            // This value stays -1 when the request, the parsing or the errNo lookup throws.
            // Otherwise it holds the server's errNo.
            int flag = -1;
            // 地址，编码，超时时间
            try {
                String jsonResult = NetTool.readTxtFileWithSessionid(param[0], "UTF-8", 3000, StoragewineActivity.this);
                JSONObject jsonObj = new JSONObject(jsonResult);
                JSONObject errObj = new JSONObject(jsonObj.getString("result"));
                flag = errObj.getInt("errNo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Any code other than -1, 0 or 1007 shows nothing to the user.
            switch (result) {
                case -1:
                    ToastHelper.showInfoToast(StoragewineActivity.this, "删除失败", 1000);
                    break;
                case 0:
                    ToastHelper.showInfoToast(StoragewineActivity.this, "删除成功", 1000);
                    // The reload starts 1200 ms after the success toast is shown. It uses the
                    // current status with mark 0 and order 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPager(0, 1);
                        }
                    }, 1200);
                    break;
                // Request code 0 makes a successful login reload the first status through
                // onActivityResult.
                case 1007:
                    Intent intent = new Intent(StoragewineActivity.this, LoginRegisterActivity.class);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. This lets
     * LoadDataTask open the login screen from its background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // errNo 1007 opens the login screen with request code 0. Every other code is ignored.
            switch (msg.what) {
                case 1007:
                    Intent intent = new Intent(StoragewineActivity.this, LoginRegisterActivity.class);
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };
}
