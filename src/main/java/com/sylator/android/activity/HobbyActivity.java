/*
 * Lets the user pick interest labels from a server-provided list and submit them. onCreate wires
 * the views, then starts GetHobbyListTask. That task fetches the default labels for the upper grid
 * and the labels already chosen, and merges the chosen ones into selectedList on the main thread.
 * Tapping a default label appends it to selectedList, shown in the lower grid, where each item's
 * cancel button removes it. The finish button joins the selected ids and sends them with
 * AddlabelTask, which on success returns RESULT_OK and closes after a delay.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ButtonLabel;
import com.sylator.android.common.CommonGridView;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p><b>Description:</b><br>
 * 选择默认兴趣爱好
 * </p>
 */
public class HobbyActivity extends Activity{

	private View hobby_back_layout;
	private View hobby_finish;
	/**
	 * Upper grid of all default labels; mSelectedView below holds the chosen ones.
	 */
	protected CommonGridView mGridView;
	protected CommonGridView mSelectedView;
	private SelectedGridAdapter mSelectedGridAdapter;
	private GridAdapter adapter;
	
	private String interest = null;
	private boolean isFromFind = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby);
		initViews();
		loadData();
	}
	
	private void initViews(){
		
		hobby_back_layout = findViewById(R.id.hobby_back_layout);
		hobby_back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HobbyActivity.this.finish();
			}
		});
		
		hobby_finish = findViewById(R.id.hobby_finish);
		hobby_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Submits only when at least one label is chosen; otherwise an info toast asks the
				// user to pick first.
				if (selectedList.size()>0) addlabel();
				else ToastHelper.showInfoToast(HobbyActivity.this, "您还没有选择您的兴趣爱好哦", 1500);
			}
		});
		
		mGridView = (CommonGridView) findViewById(R.id.hobby_grid);
		mSelectedView = (CommonGridView) findViewById(R.id.hobby_selected);
		mSelectedGridAdapter = new SelectedGridAdapter();
		mSelectedView.setAdapter(mSelectedGridAdapter);
		interest = this.getIntent().getStringExtra("interest");
		isFromFind = this.getIntent().getBooleanExtra("isFromFind", isFromFind);
	}
	
	private void loadData(){
		try {

			String api = "https://m.api.sylator.com/v1.0.5/account/defaultlabels";
			new GetHobbyListTask().execute(api);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the ids with commas and no trailing comma: ids 3, 7 and 12 give labelId=3,7,12 as the
	 * query string of the add-label request.
	 */
	private void addlabel(){
		String labels = "";
		int num = selectedList.size();
		for (int i=0; i<num; i++) {

			if (i<num-1) {
				labels += selectedList.get(i).getId()+",";

			}else {
				labels += selectedList.get(i).getId();
			}
		}
		
		String params = "?labelId="+labels;
		String api = "https://m.api.sylator.com/v1.0.5/account/addlabel";
		new AddlabelTask().execute(api+params);
	}

	private class AddlabelTask extends AsyncTask<String, Void, Integer>{
		
		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 when the response is empty or any step throws, which onPostExecute reports
			// as a network error.
			int resultCode = -1;
			
			try {
				String resultJsonStr = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, HobbyActivity.this);
				
				if(!TextUtils.isEmpty(resultJsonStr)){
					JSONObject jo = new JSONObject(resultJsonStr);
					// getString yields the text of result whether it is a nested object or a
					// string holding JSON, and that text is parsed again to read errNo.
					JSONObject resultObj = new JSONObject(jo.getString("result"));
					resultCode =  resultObj.getInt("errNo");
					 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A server errNo of -1 falls into the same network-error case.
			switch (result) {
			case -1:
				ToastHelper.showInfoToast(HobbyActivity.this, "网络异常,请重新提交", 1500);
				break;
			case 0:
				ToastHelper.showInfoToast(HobbyActivity.this, "提交成功", 1500);
				// Runs on the main thread, so this Handler posts to the main looper; the 2000 ms
				// delay outlasts the 1500 ms toast before the screen closes with RESULT_OK.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						HobbyActivity.this.setResult(RESULT_OK);
						HobbyActivity.this.finish();
					}
				}, 2000);

				break;
			default:
				ToastHelper.showInfoToast(HobbyActivity.this, "提交失败,错误码 " + result, 1500);
				break;
			}
		}
	}

	private class GetHobbyListTask extends AsyncTask<String, Void, List<ButtonLabel>>{

		/**
		 * Filled on the background thread and merged into selectedList only in onPostExecute, so
		 * the list the adapters read changes on the main thread alone.
		 */
		private List<ButtonLabel> loadedSelected = new ArrayList<ButtonLabel>();

		@Override
		protected List<ButtonLabel> doInBackground(String... params) {
			
			List<ButtonLabel> list = new ArrayList<ButtonLabel>();
			
			try {
				String resultJsonStr = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, HobbyActivity.this);
				
				if (!TextUtils.isEmpty(resultJsonStr)) {
					
		            // Both the default and the selected arrays sit under data, and each element
		            // carries label_id and label_name. If a step throws, the catch keeps whatever
		            // was added before it, so the grids can show partial lists.
		            JSONObject data = JSONUtils.getJSONObject(new JSONObject(resultJsonStr), "data", null);
		            
		            JSONArray defaults = new JSONArray(data.getString("default"));
		            
		            if (defaults!=null) {
		            	
			            for (int i=0, l=defaults.length(); i<l; i++) {
			            	JSONObject tmp = defaults.getJSONObject(i);
			            	
			            	String label_id = tmp.getString("label_id");
			            	String label_name = tmp.getString("label_name");
			            	
			            	ButtonLabel buttonLabel = new ButtonLabel();
			            	buttonLabel.setId(label_id);
			            	buttonLabel.setText(label_name);
			            	
			            	list.add(buttonLabel);
						}
					}
		            
		            JSONArray selected = new JSONArray(data.getString("selected"));
                    if (selected!=null) {
		            	
			            for (int i=0, l=selected.length(); i<l; i++) {
			            	JSONObject tmp = selected.getJSONObject(i);
			            	
			            	String label_id = tmp.getString("label_id");
			            	String label_name = tmp.getString("label_name");
			            	
			            	ButtonLabel buttonLabel = new ButtonLabel();
			            	buttonLabel.setId(label_id);
			            	buttonLabel.setText(label_name);
			            	
			            	loadedSelected.add(buttonLabel);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<ButtonLabel> result) {
			super.onPostExecute(result);
			// Appends without checking for duplicates; the server's selections are merged before
			// the upper grid gets its adapter.
			selectedList.addAll(loadedSelected);
			adapter = new GridAdapter(result);
			mGridView.setAdapter(adapter);
			
			if (selectedList.size()>0) {
				mSelectedGridAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Labels the user has chosen, in the order chosen; read by SelectedGridAdapter and addlabel,
	 * and changed by both grids' click handlers and by the load task.
	 */
	private List<ButtonLabel> selectedList = new ArrayList<ButtonLabel>();
	
	private class GridAdapter extends BaseAdapter{
		
		private List<ButtonLabel> list;

		private GridAdapter(List<ButtonLabel> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Builds the item and sizes its button only for a new view; a recycled view keeps its
			// size and gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HobbyActivity.this).inflate(R.layout.hobby_button_item, null);
				holder =  new ViewHolder();
				
				holder.hobbyButton = (Button)convertView.findViewById(R.id.hobby_button);
		              //动态设置属性
                int gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        8, getResources().getDisplayMetrics());  
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Four buttons fit across the screen after an 8 dp gap: on a 1080 px screen at
				// density 3, the gap is 24 px and each button is (1080 - 24) / 4 = 264 px wide.
				// The height of 80 and the padding of 5 are raw pixels, not dp.
				lp.width = (BaseApplication.mScreenWidth - gap) / 4;
				lp.height = 80;
				holder.hobbyButton.setLayoutParams(lp);
		              holder.hobbyButton.setPadding(5, 5, 5, 5);
                
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			final ButtonLabel label = (ButtonLabel) getItem(position);
			holder.hobbyButton.setText(label.getText());
			// Rebound on every call because a recycled view may now show a different label.
			holder.hobbyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// contains compares with ButtonLabel.equals, so a label already chosen is not
					// added again and the lower grid refreshes only on a real change.
					if (!selectedList.contains(label)) {
						selectedList.add(label);
						mSelectedGridAdapter.notifyDataSetChanged();
					}
					
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			
			Button hobbyButton;
		}
	}
	
	/**
	 * Holds no list of its own: it reads selectedList directly, so it shows new contents only
	 * after notifyDataSetChanged.
	 */
	private class SelectedGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return selectedList==null?0:selectedList.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(HobbyActivity.this).inflate(R.layout.hobby_selected_button_item, null);
				holder =  new ViewHolder();
				
				holder.hobbySeletedButton = (Button)convertView.findViewById(R.id.hobby_selected_button);
				holder.cancelSelectedButton = (Button)convertView.findViewById(R.id.cancel_selected_btn);
		              //动态设置属性
                int gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        8, getResources().getDisplayMetrics());  
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Same sizing as the upper grid, so chosen labels line up with the defaults.
				lp.width = (BaseApplication.mScreenWidth - gap) / 4;
				lp.height = 80;
				holder.hobbySeletedButton.setLayoutParams(lp);
		              holder.hobbySeletedButton.setPadding(5, 5, 5, 5);
                
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ButtonLabel label = (ButtonLabel) getItem(position);
			holder.hobbySeletedButton.setText(label.getText());
			holder.cancelSelectedButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removes the first entry equal to this label and refreshes the lower grid;
					// the upper grid is untouched, so the label can be chosen again.
					selectedList.remove(label);
					mSelectedGridAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			
			Button hobbySeletedButton;
			Button cancelSelectedButton;
		}
		
	}
	
}
