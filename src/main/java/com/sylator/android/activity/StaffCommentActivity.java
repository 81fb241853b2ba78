/*
 * Lists every review of one staff member. The list field is shared by reference with the adapter,
 * so LoadTask's onPostExecute refills it in place and notifies the adapter instead of building a
 * new one. LoadTask fetches the reviews for the staffId extra and builds ShopStaffComment objects
 * by hand from the JSON. Each row shows the reviewer's name, star rating and time.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 店员的全部评价：参数staffId
 */
public class StaffCommentActivity extends Activity {

	private List<ShopStaffComment> list = new ArrayList<ShopStaffComment>();
	private CommonAdapter<ShopStaffComment> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_comment);
		ListView listView = (ListView) findViewById(R.id.staffcomment_list);
		adapter = new CommonAdapter<ShopStaffComment>(this, list, R.layout.staff_comment_item) {
			@Override
			public void setViewValue(ViewHolder helper, ShopStaffComment item) {
				helper.setText(R.id.comment_name, item.getUserName());
				helper.setRatingBar(R.id.comment_ratingbar, NumFormatConvert.StrToFloat(item.getLevelStar()));
				helper.setText(R.id.comment_time, item.getTime());
			}
		};
		listView.setAdapter(adapter);
		// A missing staffId extra sends 0.
		new LoadTask().execute(getIntent().getIntExtra("staffId", 0));
	}

	/**
	 * 评价列表：data为评价数组，字段同店员详情的commentList
	 */
	private class LoadTask extends AsyncTask<Integer, Void, List<ShopStaffComment>> {
		@Override
		protected List<ShopStaffComment> doInBackground(Integer... params) {
			// Starts empty and is returned even on failure, so onPostExecute never receives null.
			List<ShopStaffComment> comments = new ArrayList<ShopStaffComment>();
			String url = BaseApplication.HOST + BaseApplication.COMMENTLIST + "?staffId=" + params[0];
			String result = NetTool.readTxtFileWithSessionid(url + NetTool.getEGExtraParams(url), "UTF-8", 3000,
					StaffCommentActivity.this);
			JSONArray data = result == null ? null : JSONUtils.getJSONArray(result, "data", null);
			try {
				// The data != null test in the loop condition makes a missing array give zero
				// iterations.
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					ShopStaffComment comment = new ShopStaffComment();
					comment.setUserId(obj.getString("userId"));
					comment.setUserName(obj.getString("userName"));
					comment.setCommentId(obj.getString("commentId"));
					comment.setContent(obj.getString("content"));
					comment.setLevelStar(obj.getString("levelStar"));
					comment.setTime(obj.getString("time"));
					comments.add(comment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return comments;
		}

		@Override
		protected void onPostExecute(List<ShopStaffComment> result) {
			// Clearing before addAll replaces rather than appends, so a repeated load adds no
			// duplicates.
			list.clear();
			list.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
