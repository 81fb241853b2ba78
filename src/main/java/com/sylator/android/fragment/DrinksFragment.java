/*
 * Shows a shop's drinks as an expandable list, with categories as groups and their goods as
 * children. When the view is created, load starts a task that fetches the categories. That task
 * then queues one goods request per category, in group order, and each request fills a list that
 * mChildList already holds. mGroupsList and mChildList are shared by the fragment, the adapter and
 * the tasks, and are read by position, so child list i is shown under group i. Choosing a sort in
 * the bottom dialog refetches every group's goods with the chosen mark, and tapping a good opens
 * its detail screen.
 */
package com.sylator.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.activity.GoodsDetailActivity;
import com.sylator.android.activity.NightClubInfoActivity;
import com.sylator.android.bean.Goods;
import com.sylator.android.bean.GoodsCategory;
import com.sylator.android.common.ExpandableTreeListView;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.DrinkBottomDialogActivity;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrinksFragment extends Fragment {
	private final static String TAG = DrinksFragment.class.getSimpleName();
	private NightClubInfoActivity nightClubInfoActivity;
	/**
	 * A value of -1 means the intent carried no id; load requests nothing while it holds.
	 */
	private int shopId = -1;
	private String shopName = "";
	private Intent gIntent;
	
	private TextView drinkTitle;
	private LinearLayout backBtn;
	
	/**
	 * Both lists stay null until the category task finishes, and the adapter built in onCreateView
	 * receives those nulls, so its count methods must treat null as empty.
	 */
	private List<GoodsCategory> mGroupsList;
	private List<List<Goods>> mChildList;

	private LayoutInflater mInflater;
	
	private Button sortBtn;
	private ExpandableTreeListView expandListView;
	private View emptyPage;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The category task creates this dialog just before its request, and the field lets onDestroy
	 * close it if the fragment dies mid-request.
	 */
	private LoadingDialog dialog;

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	@Override
	public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a NightClubInfoActivity or this cast throws; its intent supplies the
		// shop id and name, and its authen value is read later when a good is tapped.
		nightClubInfoActivity = (NightClubInfoActivity) getActivity();
		gIntent = nightClubInfoActivity.getIntent();
		shopId = gIntent.getIntExtra("id", -1);
		shopName = gIntent.getStringExtra("shopName");
		mInflater = LayoutInflater.from(nightClubInfoActivity);
		
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding_area) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loding_area)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loding_area) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// //设置图片的解码类型
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_drinks, container, false);
		drinkTitle = (TextView)v.findViewById(R.id.drink_title);
		backBtn = (LinearLayout)v.findViewById(R.id.back_btn);
		sortBtn = (Button) v.findViewById(R.id.sort_btn);
		sortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nightClubInfoActivity, DrinkBottomDialogActivity.class);
				// Request code 1 is the value onActivityResult checks, so the two must change
				// together.
				startActivityForResult(intent, 1);
				nightClubInfoActivity.overridePendingTransition(R.anim.dialog_enter, 0);
			}
		});
		
		emptyPage = v.findViewById(R.id.drink_emptyPage) ;
		expandListView = (ExpandableTreeListView) v.findViewById(R.id.drink_displayListView);
		// configureTreeHeader later writes the current group name into the group_name view of this
		// header.
		expandListView.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.expandable_list_head_view, expandListView, false));
		// Null removes the default arrow, because getGroupView draws its own expanded and
		// collapsed icon.
		expandListView.setGroupIndicator(null);
		
		// Both lists are still null here, so the list starts with no groups until the category
		// task sets a new adapter.
		expandListView.setAdapter(new ExpandableTreeViewAdapter(mGroupsList, mChildList));
		//为列表绑定点击事件
		expandListView.setOnChildClickListener(listener);
		
		// initEvents must run after the views above are found, since it attaches listeners to
		// backBtn and expandListView.
		initEvents();
		load();
		return v;
	}
	
	/**** 接受子Activity传回的值 ****/
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  //判断结果码是否添加成功 
		  super.onActivityResult(requestCode, resultCode, data);
		  // Only a result from the sort dialog with RESULT_OK is handled, so a cancelled dialog
		  // leaves the list unchanged.
		  if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) { 
			  Bundle bundle = data.getExtras(); 
			  if (bundle != null) {
				  // A bundle without returnType reads as 0, and that value is then sent as the
				  // mark for every group.
				  int returnType = bundle.getInt("returnType");
				  // mChildList is null until the categories have loaded, so a sort chosen before
				  // that does nothing.
				  if(mChildList != null) {
					  // The same outer list is cleared and refilled in group order with new empty
					  // child lists, which fill as each request returns.
					  mChildList.clear();
					  for (GoodsCategory o : mGroupsList) {
							try {
								int id = o.getId();
								List<Goods> children = getChildByGroup(id, returnType);
								mChildList.add(children);

								expandListView.setAdapter(new ExpandableTreeViewAdapter(mGroupsList, mChildList));
							} catch (Exception e) {
								e.printStackTrace();
							}
					  }
				  }
			    
			  }
		  } 
	  }
	  
	// 为列表内嵌子列表项设置监听器
	private ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView ep, View v, int mg, int cp, long id) {
			// mg and cp are the group and child positions, and they index the shared lists
			// directly.
			List<Goods> childList = mChildList.get(mg);
			Goods goods = childList.get(cp);
			
			String goodsName = goods.getName();
			int goodsId = goods.getId();
			
			Intent intent = new Intent(nightClubInfoActivity, GoodsDetailActivity.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("goodsName", goodsName);
			
			intent.putExtra("shopName", shopName);
			intent.putExtra("authen", nightClubInfoActivity.authen);
			// The detail screen receives the shop and good ids, both names and the host's authen
			// value as extras.
			startActivity(intent);
			
			// Returning false leaves the click unconsumed, so the list view's own click handling
			// still runs.
			return false;
		}
	};
	
	/**
	 * The back button finishes the whole host activity, and the group listener keeps the list to
	 * one open group.
	 */
	private void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nightClubInfoActivity.finish();
			}
		});
		// 为列表绑定展开事件(手风琴效果)
		expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				int groupCount = expandListView.getExpandableListAdapter().getGroupCount();
				// Every other group is collapsed; for example, opening group 2 of 4 collapses
				// groups 0, 1 and 3.
				for (int i = 0; i < groupCount; i++) {
					if (groupPosition != i) {
						expandListView.collapseGroup(i);
					}
				}
				// Because every earlier group is now collapsed, the opened group's flat row equals
				// its group position, so group 3 sits at row 3; the call is posted so it runs
				// after this callback returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						expandListView.setSelection(groupPosition);
					}
				});
			}
		});
	}

	public void load() {
		// Without a shop id, no title is set and no request is made, so the list stays empty.
		if (shopId != -1) {
			drinkTitle.setText(shopName);
			try {
				String url = "https://api.app.example/v1.0.5/shop/drinkscategorylist?shopId=" + shopId;
				new LoadCategoryTask().execute(url);
			} catch (Exception e) {
			}
		}
	}

	private List<Goods> getChildByGroup(int groupId, int mark) throws Exception {
		// mark is 1 on the first load and the sort dialog's returnType after a sort.
		String url = "https://api.app.example/v1.0.5/shop/goodslist?shopId=" + shopId + "&goodtypeId=" + groupId +"&mark=" + mark;
		// The list comes back empty at once, in the order the groups are requested; the download
		// fills it in onPostExecute. A failed request or parse leaves it empty or partly filled.
		List<Goods> children = new ArrayList<Goods>();
		new loadChildTask(children).execute(url);
		return children;
	}
	
	/**
	 * Caches a group row's two views in the row's tag, so getGroupView calls findViewById only
	 * when it inflates a new row.
	 */
	class GroupHolder {
		android.widget.ImageView imageView;
		android.widget.TextView textView;
	}
	
	@SuppressLint("UseSparseArrays")
	public class ExpandableTreeViewAdapter extends BaseExpandableListAdapter implements ExpandableTreeListView.ExpandableTreeHeaderAdapter{
		/**
		 * Stores the last status passed to onHeadViewClick for each group position; a group never
		 * clicked reads as 0.
		 */
		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
		private List<GoodsCategory> groupsList;
		private List<List<Goods>> childList;
		
		public ExpandableTreeViewAdapter(List<GoodsCategory> groupsList, List<List<Goods>> childList) {
			this.groupsList = groupsList;
			this.childList = childList;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions while hasStableIds returns true, so after a re-sort the list
			// matches rows by position, not by good.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Only the outer list is checked for null; each inner list starts empty from
			// getChildByGroup, so a group reports 0 children until its request returns.
			return childList == null ? 0 : childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupsList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupsList == null ? 0 : groupsList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// 如果convertView的视图缓存为空
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = mInflater.inflate(R.layout.expandable_list_group_view, null);
				groupHolder.textView = (TextView) convertView.findViewById(R.id.group_name);
				groupHolder.imageView = (ImageView) convertView.findViewById(R.id.recommend_item_icon);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			if (groupsList != null) {
				String curGoups = groupsList.get(groupPosition).getName();
				groupHolder.textView.setText(curGoups);
			}

			// Both branches set both the icon and the text colour, so a reused row never keeps the
			// other group's state.
			if (isExpanded) {
				groupHolder.imageView.setImageResource(R.drawable.category_pressed);
				groupHolder.textView.setTextColor(getResources().getColor(R.color.txt_rose));
			} else {
				groupHolder.imageView.setImageResource(R.drawable.category_normal);
				groupHolder.textView.setTextColor(getResources().getColor(R.color.black));
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Child rows have no holder, so each bind calls findViewById for all five views.
				view = mInflater.inflate(R.layout.expandable_list_item_view, null);
			}
			Goods goods = (Goods) this.getChild(groupPosition, childPosition);
			String name = goods.getName();
			String description = goods.getDescription();
			float price = goods.getPrice();
			String imageUrl = goods.getImageUrl();
			String recommentCount  = goods.getRecommentCount();
			
			TextView tv = (TextView) view.findViewById(R.id.list_item_name);
			tv.setText(name);
			
			TextView content = (TextView) view.findViewById(R.id.list_item_text);
			content.setText(description);
			
			TextView priceText = (TextView) view.findViewById(R.id.price);
			// The float is concatenated directly, so a price of 12 prints as 12.0.
			priceText.setText("价格 : " + price);
			
			TextView recommentCountText = (TextView) view.findViewById(R.id.recommentCount);
			// Concatenating with an empty string shows a null count as the text null instead of
			// throwing.
			recommentCountText.setText("" + recommentCount);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);
			
			// The image loader fills the view asynchronously and shows the placeholder from
			// options until the image is ready.
			imageLoader.displayImage(imageUrl, imageView, options);
			return view;
		}

		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// Traced for a group with 3 children: child 2 gives 2, children 0 and 1 give 1, and -1
			// on a collapsed group gives 0. For a group with 0 children, -1 equals childCount - 1,
			// so it returns 2 before the collapse test runs.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !expandListView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
			// Only the group name is shown; childPosition and alpha do not change the header here.
			if (groupsList != null) {
				((TextView) header.findViewById(R.id.group_name)).setText(groupsList.get(groupPosition).getName());
			}
		}

		public void onHeadViewClick(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}
	}
	
	private class LoadCategoryTask extends AsyncTask<String, Void, List<GoodsCategory>> {
		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground, so the dialog appears before the
			// request starts.
			dialog = new LoadingDialog(nightClubInfoActivity);
			dialog.show();
		}
		
		@Override
		protected List<GoodsCategory> doInBackground(String... params) {
			List<GoodsCategory> list = new ArrayList<GoodsCategory>();
			// A failure partway through the array returns the categories parsed before it; for
			// example, a bad third entry leaves two. A failure before the array returns an empty
			// list.
			try {
				String jsonResult = NetTool.readTxtFile(params[0], "UTF-8", 3000);
				if (jsonResult != null) {
					JSONObject jObject = new JSONObject(jsonResult);
					JSONArray data = JSONUtils.getJSONArray(jObject, "data", null);
					if (data != null) {
						for(int i = 0; i < data.length();i++){
							JSONObject o = data.getJSONObject(i);
							int id = NumFormatConvert.StrToInt((o.getString("id")));
							int sId = NumFormatConvert.StrToInt((o.getString("shopId")));
							String name = o.getString("name");
							
							GoodsCategory vo = new GoodsCategory();
							vo.setId(id);
							vo.setShopId(sId);
							vo.setName(name);
						
							list.add(vo);
						}
						return list;
					}
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<GoodsCategory> result) {
			// The dialog is dismissed before the size check, so it closes for empty results too.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			int size = result.size();
			// An empty result covers both a failed request and a shop with no categories, and
			// shows the empty page instead of the list.
			if(size > 0) {
				if (nightClubInfoActivity != null) {
					emptyPage.setVisibility(View.GONE);
				}
				
				mGroupsList = result;
				mChildList = new ArrayList<List<Goods>>();
				// One goods request is queued per category, in group order, and each fills its own
				// list.
				for(GoodsCategory o : mGroupsList) {
					try {
						int id = o.getId();
						List<Goods> children = getChildByGroup(id, 1);
						mChildList.add(children);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The adapter is replaced once every group has its list; the children fill those
				// lists as they arrive. The adapter holds these list references rather than copies.
				expandListView.setAdapter(new ExpandableTreeViewAdapter(mGroupsList, mChildList));
			} else {
				emptyPage.setVisibility(View.VISIBLE);
				((TextView)emptyPage.findViewById(R.id.message)).setText("暂无酒水信息");
			}
			super.onPostExecute(result);
		}
	}

	private class loadChildTask extends AsyncTask<String, Void, List<Goods>> {
		/**
		 * This is the list handed out by getChildByGroup, and in this code only this task adds to
		 * it.
		 */
		private final List<Goods> children;

		loadChildTask(List<Goods> children) {
			this.children = children;
		}

		@Override
		protected List<Goods> doInBackground(String... params) {
			// Goods are collected in a separate list, so the shared children list is only touched
			// in onPostExecute on the UI thread.
			List<Goods> goodsList = new ArrayList<Goods>();
			try {
				String jsonResult = NetTool.readTxtFile(params[0], "UTF-8", 3000);
				if (jsonResult != null) {
					JSONObject jObject = new JSONObject(jsonResult);
					JSONArray data = JSONUtils.getJSONArray(jObject, "data", null);
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject o = data.getJSONObject(i);
							int id = NumFormatConvert.StrToInt((o.getString("id")));
							String name = o.getString("name");
							String price = o.getString("price");
							String description = o.getString("description");
							String imageUrl = o.getString("imageUrl");
							String recommentCount = o.getString("recommentCount");
							
							Goods g = new Goods();
							g.setId(id);
							g.setName(name);
							// A price that is not a number throws here and ends the loop, so the
							// goods built before it are returned.
							g.setPrice(Float.parseFloat(price));
							g.setDescription(description);
							g.setImageUrl(imageUrl);
							g.setRecommentCount(recommentCount);
							
							goodsList.add(g);
						}
						return goodsList;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return goodsList;
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			// Results are appended, not swapped, so the adapter keeps the same list reference, and
			// notifyDataSetChanged on the adapter now set redraws the new rows.
			children.addAll(result);
			((BaseExpandableListAdapter) expandListView.getExpandableListAdapter()).notifyDataSetChanged();
		}
	}
}
