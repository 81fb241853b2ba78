/*
 * Shows a shop's ratings and a paged list of its comments, and lets a logged-in user post a new
 * comment. loadData builds a request from shopId, the sort mark, the page size and the offset
 * pageRowCount. EvaluationLoadTask fills the shared info and mCommentContents in the background
 * and then draws them. A pull-down, a new sort mark from the dialog and a successful post each
 * reset pageRowCount, isAddAll and the list before reloading, while a pull-up keeps them so the
 * next page is appended. Posting goes through SendGetRequestTask, which reloads on success or
 * opens the login screen when the session has ended.
 */
package com.sylator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.CommentContents;
import com.sylator.android.bean.CommentInfo;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ClubEvaluationDialogActivity;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationActivity extends FragmentActivity {

    private static final String TAG = EvaluationActivity.class.getSimpleName();
    private RelativeLayout topTitleLayout;
    private TextView shopNameText, frientText, frientCount;
    private RatingBar allRatingbar, musicRatingbar, serviceRatingbar, surroundRatingbar;
    private EditText contentText;
    private LinearLayout evaluationSort, closeBtn;
    private CommonListView evaluationListView;
    private Intent gIntent;
    private List<CommentContents> contentsList;
    private ContentsAdapter mContentsAdapter;
    private LoadingDialog dialog;
    private InputMethodManager mInputMethodManager;
    private int shopId;
    private Button evaluationLayout;
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Offset sent as once: the number of comments received in full pages since the last reset. For
     * example, if Constants.pageNumber were 10, two full pages move it from 0 to 10 to 20, and a
     * third page of 4 leaves it at 20.
     */
    public int pageRowCount = 0;
    /**
     * Set when a page shorter than Constants.pageNumber arrives. While it is set, loadData sends
     * no request and only ends the pull-to-refresh.
     */
    private boolean isAddAll = false;
    /**
     * Sort mark of the comments shown: 100 (all) until the sort dialog returns another. Every
     * reload and every next page asks with it, so later pages follow the same order.
     */
    private int sortMark = 100;

    /**
     * One CommentInfo is reused by every load. The task writes into it off the main thread, and
     * onPostExecute reads it.
     */
    private CommentInfo info = new CommentInfo();
    /**
     * Comments from every page since the last reset. Each load appends to it, and each reset
     * clears it before the next load.
     */
    private List<CommentContents> mCommentContents = new ArrayList<CommentContents>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initView();
        gIntent = getIntent();
        shopId = gIntent.getIntExtra("shopId", -1);
        // shopId is -1 when the extra is absent, and in that case nothing is loaded on create. The
        // mark 100 passed here matches the default sortMark.
        if (shopId != -1) {
            loadData(100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Request code 1 is the sort dialog started from evaluationSort.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned mark replaces the default 100 for this reload, which starts over
                // from the first page, and for the loads after it.
                sortMark = bundle.getInt("returnType");
                pageRowCount = 0;
                mCommentContents.clear();
                isAddAll = false;
                loadData(sortMark);
            }
        }
    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        topTitleLayout = (RelativeLayout) findViewById(R.id.topTitle);
        shopNameText = (TextView) findViewById(R.id.shopName);
        frientText = (TextView) findViewById(R.id.frientText);
        frientCount = (TextView) findViewById(R.id.frientCount);

        allRatingbar = (RatingBar) findViewById(R.id.all_rating_bar);
        musicRatingbar = (RatingBar) findViewById(R.id.music_rating_bar);
        serviceRatingbar = (RatingBar) findViewById(R.id.service_rating_bar);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down starts over from the first page with the current sort mark.
                pageRowCount = 0;
                isAddAll = false;
                mCommentContents.clear();
                loadData(sortMark);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads the next page with the current sort mark and offset. After the last page
                // this only finishes the refresh.
                loadData(sortMark);
            }

        });

        evaluationSort = (LinearLayout) findViewById(R.id.evaluation_sort);
        evaluationSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computes the title bar's bottom edge in screen pixels as its top y plus its
                // height, for example 50 + 120 = 170. The sort dialog receives this as
                // layoutHeight.
                int[] locations = new int[2];
                topTitleLayout.getLocationOnScreen(locations);
                int layoutHeight = locations[1] + topTitleLayout.getHeight();

                Intent intent = new Intent();
                intent.putExtra("layoutHeight", layoutHeight);
                intent.setClass(EvaluationActivity.this, ClubEvaluationDialogActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        surroundRatingbar = (RatingBar) findViewById(R.id.surround_rating_bar);
        contentText = (EditText) findViewById(R.id.contentText);

        closeBtn = (LinearLayout) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        evaluationListView = (CommonListView) findViewById(R.id.listView);
        evaluationLayout = (Button) findViewById(R.id.evaluationLayout);
        evaluationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentStr = contentText.getText().toString();
                // Plain spaces are removed for the emptiness check only, so input made only of
                // spaces counts as empty.
                if (TextUtils.isEmpty(contentStr.replaceAll(" ", ""))) {
                    ToastHelper.showInfoToast(EvaluationActivity.this, "请输入评价内容", 1500);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
                    // An empty session id means no login. The login screen opens instead, and the
                    // text stays in the field.
                    if (!TextUtils.isEmpty(BaseApplication.UserPHPSESSID)) {
                        // Uri.encode keeps spaces, & and = in the comment text from breaking the
                        // query string.
                        String url = "https://m.api.appservice.example/v1.0.5/shop/comment?type=1&targetId=" + shopId + "&content=" + Uri.encode(contentStr);
                        new SendGetRequestTask().execute(url);
                    } else {
                        Intent intent = new Intent(EvaluationActivity.this, LoginRegisterActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });

    }

    private void loadData(int mark) {
        // mark selects the sort order, pageNum is the page size from Constants.pageNumber, and
        // once is the offset pageRowCount.
        String url = "https://m.api.appservice.example/v1.0.5/shop/commentpageinfo?shopId=" + shopId + "&mark=" + mark + "&pageNum="
                + Constants.pageNumber + "&once=" + pageRowCount;
        if (!isAddAll) {
            // The page is read off the main thread; onPostExecute shows it.
            new EvaluationLoadTask().execute(url);
        } else {
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    class ContentsAdapter extends BaseAdapter {
        Context context;
        private List<CommentContents> mCommentContentsList;

        public ContentsAdapter(Context context, List<CommentContents> commentContentsList) {
            this.context = context;
            mCommentContentsList = commentContentsList;
        }

        @Override
        public int getCount() {
            // A null list, which onPostExecute passes when info holds none, shows as an empty
            // list.
            return mCommentContentsList == null ? 0 : mCommentContentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommentContentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through ViewHolder. The logo view is not kept in the holder, so it
            // is looked up on every call.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.user_name);
                holder.content = (TextView) convertView.findViewById(R.id.evaluation_content);
                holder.star = (RatingBar) convertView.findViewById(R.id.evaluation_star);
                holder.time = (TextView) convertView.findViewById(R.id.evaluation_time);
                holder.userMark = (TextView) convertView.findViewById(R.id.user_mark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentContents cs = mCommentContentsList.get(position);
            holder.name.setText(cs.getUserName());
            holder.content.setText(cs.getContent());

            int stauts = cs.getStatus();
            // Status 0 hides the star rating and the user mark, and 1 shows both using the
            // comment's star value. Any other status leaves both views as the reused row had them.
            switch (stauts) {
                case 0:// 未评价
                    holder.star.setVisibility(View.GONE);
                    holder.userMark.setVisibility(View.GONE);
                    break;
                case 1:// 已评价
                    holder.star.setVisibility(View.VISIBLE);
                    holder.star.setRating(cs.getStar());
                    holder.userMark.setVisibility(View.VISIBLE);
                    break;
            }

            holder.time.setText(cs.getTime());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.club_logo);
            // Ion loads the photo asynchronously into the view and shows the default friend image
            // if loading fails.
            Ion.with(EvaluationActivity.this).load(cs.getUserPhotoUrl()).withBitmap().error(R.drawable.friend_default).intoImageView(imageView);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView content;
            RatingBar star;
            TextView time;
            TextView userMark;
        }
    }

    private class EvaluationLoadTask extends AsyncTask<String, Void, CommentInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread inside execute(), so the dialog appears
            // while the page loads.
            dialog = new LoadingDialog(EvaluationActivity.this);
            dialog.show();
        }

        /**
         * Runs off the main thread, and updates the paging fields and the shared info in place. A
         * missing field or an unparsable number throws and is caught. In that case info
         * is returned with whatever was set before the failure.
         */
        @Override
        protected CommentInfo doInBackground(String... params) {
            try {
                String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, EvaluationActivity.this);
                if (jsonResult != null) {

                    JSONObject josnObj = JSONUtils.getJSONObject(jsonResult, "data", null);
                    // name and friendComments use optString, so a missing key gives an empty
                    // string instead of an exception. The rating values arrive as strings and are
                    // parsed with Float.valueOf.
                    String name = josnObj.optString("name");
                    String star = josnObj.getString("star");
                    String music = josnObj.getString("music");
                    String service = josnObj.getString("service");
                    String environment = josnObj.getString("environment");
                    String friendComments = josnObj.optString("friendComments");
                    int evalCount = josnObj.getInt("evalCount");

                    info.setName(name);
                    info.setStar(Float.valueOf(star));
                    info.setMusic(Float.valueOf(music));
                    info.setService(Float.valueOf(service));
                    info.setEnvironment(Float.valueOf(environment));
                    info.setEvalCount(evalCount);
                    info.setFriendComments(friendComments);

                    JSONArray commentsArray = josnObj.getJSONArray("comments");

                    if (commentsArray != null) {
                        // A full page advances the offset by its length, so the next request
                        // starts after it. A shorter page, even an empty one, marks the end and
                        // leaves the offset unchanged.
                        if (commentsArray.length() >= Constants.pageNumber) {
                            pageRowCount = pageRowCount + commentsArray.length();
                        } else {
                            isAddAll = true;
                        }
                        for (int i = 0; i < commentsArray.length(); i++) {
                            JSONObject item = commentsArray.getJSONObject(i);
                            CommentContents cts = new CommentContents();
                            String commentId = item.getString("commentId");
                            String content = item.getString("content");
                            String contentStar = item.getString("star");
                            String time = item.getString("time");
                            String userId = item.getString("userId");
                            String userName = item.getString("userName");
                            String userPhotoUrl = item.getString("userPhotoUrl");
                            int status = item.getInt("status");

                            cts.setCommentId(Integer.parseInt(commentId));
                            cts.setContent(content);
                            cts.setStar(Float.parseFloat(contentStar));
                            cts.setTime(time);
                            cts.setUserId(Integer.parseInt(userId));
                            cts.setUserName(userName);
                            cts.setUserPhotoUrl(userPhotoUrl);
                            cts.setStatus(status);

                            // Each comment is appended to the shared list, so right after a reset
                            // the list holds only the new first page.
                            mCommentContents.add(cts);
                        }
                    }

                    info.setCommentContentsList(mCommentContents);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the reply is null, info is returned as the previous load left it.
            return info;
        }

        @Override
        protected void onPostExecute(CommentInfo result) {
            super.onPostExecute(result);

            if (info != null) {
                shopNameText.setText(info.getName());
                if (!TextUtils.isEmpty(info.getFriendComments())) {
                    frientText.setText(info.getFriendComments());
                }

                allRatingbar.setRating(info.getStar());
                musicRatingbar.setRating(info.getMusic());
                serviceRatingbar.setRating(info.getService());
                surroundRatingbar.setRating(info.getEnvironment());

                frientCount.setText("共" + info.getEvalCount() + "人评价");
                contentsList = info.getCommentContentsList();

                // A new adapter is built over a copy of the whole accumulated list on each load, so
                // earlier pages stay visible while the next load adds to or clears the list.
                mContentsAdapter = new ContentsAdapter(EvaluationActivity.this,
                        contentsList == null ? null : new ArrayList<CommentContents>(contentsList));
                evaluationListView.setAdapter(mContentsAdapter);
            }

            // The dialog is dismissed and the refresh is ended whether or not parsing succeeded.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    private class SendGetRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // An exception leaves the empty string, and onPostExecute then handles the parse
            // inside its own try.
            String result = "";
            try {
                result = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, EvaluationActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject resultObj = JSONUtils.getJSONObject(result, "result", null);
                if (resultObj != null) {
                    int errNo = resultObj.getInt("errNo");
                    // Only errNo 0, 1007 and 1008 have handling. Any other value shows nothing.
                    switch (errNo) {
                        case 0:
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject josnObj = JSONUtils.getJSONObject(result, "data", null);
                                if (josnObj == null) {
                                    ToastHelper.showInfoToast(EvaluationActivity.this, "提交失败", 1500);
                                    break;
                                }
                                // optInt gives 0 when status is missing, and that counts as a
                                // failure, since only 1 means success.
                                int status = josnObj.optInt("status");
                                switch (status) {
                                    case 1:
                                        ToastHelper.showInfoToast(EvaluationActivity.this, "评价成功,谢谢您的参与", 1500);
                                        contentText.setText("");
                                        // After a successful post the list restarts from the first
                                        // page with the current sort mark, so the new comment can
                                        // appear.
                                        pageRowCount = 0;
                                        isAddAll = false;
                                        mCommentContents.clear();
                                        loadData(sortMark);
                                        break;
                                    default:
                                        ToastHelper.showInfoToast(EvaluationActivity.this, "提交失败", 1500);
                                        break;
                                }
                            }
                            break;
                        case 1008:
                            String errMessage = resultObj.getString("errMessage");
                            ToastHelper.showInfoToast(EvaluationActivity.this, errMessage,
                                    1000);
                            break;
                        case 1007:
                            // Clearing the session id makes the next post open the login screen
                            // without sending a request.
                            BaseApplication.UserPHPSESSID = "";
                            Intent intent = new Intent(EvaluationActivity.this, LoginRegisterActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
