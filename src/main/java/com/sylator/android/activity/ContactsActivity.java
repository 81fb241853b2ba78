/*
 * Shows the user's friends and blacklist as two pages of a ViewPager, with a sliding cursor under
 * two tab buttons, plus a grid of followed users. Each list is filled by an AsyncTask that fetches
 * JSON with the session id and then sets a new adapter on the main thread. Friends reload on every
 * onResume, on pull-down and whenever page 0 is selected; the blacklist reloads whenever page 1 is
 * selected. Long presses open confirmation dialogs whose choice is sent through ActionTask, and
 * its returned error code decides the toast and which list to reload. The search box filters the
 * cached friendList without a new request.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.DrinkbillPagerAdapter;
import com.sylator.android.bean.AttentionData;
import com.sylator.android.bean.FriendList;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsActivity extends Activity
{
	private final String TAG = "ContactsActivity";

	private LinearLayout back = null;
	private LinearLayout addFriend;

	private Button contactsFriend = null;
	private Button contactsBlack = null;
	private ImageView contactsPagerCursor = null;
	/**
	 * Tab chosen by the buttons: 0 is the friends page and 1 the blacklist page, matching the
	 * order pages are added to contactsPagerViews.
	 */
	private int contactsType = 0;
	private TextView emptyNoticeFriend = null;
	private TextView emptyNoticeBlack = null;

	private ViewPager contactsPager = null;
	private View pagerFriend = null;
	private View pagerBlack = null;
	private List<View> contactsPagerViews = null;

	private PullToRefreshGridView friendListView;
	private FriendAdapter friendsAdapter = null;
	private EditText friendSearch = null;
	private List<FriendList> friendList = new ArrayList<FriendList>();

	private CommonListView blackListView;
	private BlackAdapter blackAdapter;
	private List<FriendList> blackList = new ArrayList<FriendList>();
	
	/**
	 * Left margin of the cursor inside its half of the screen, set in init; with a 1080 px screen
	 * and a 200 px cursor image it is (540 - 200) / 2 = 170.
	 */
	private int offset = 0;
	/**
	 * Distance the cursor slides per page, offset * 2 + cursor width; with the numbers above that
	 * is 170 * 2 + 200 = 540, exactly half the screen.
	 */
	private int oneStep;
	/**
	 * Index of the page the cursor sits under; onPageSelected reads it as the animation start, and
	 * _showContactsHighLight uses it to pick the button colours.
	 */
	private int prevIndex = 0;

	private TextView emptyNoticeAttention = null;
	private EditText attentionSearch = null;
	private PullToRefreshGridView attentionListView;
	private AttentionAdapter attentionAdapter;
	private List<AttentionData> attentionList = new ArrayList<AttentionData>();
	
	/**
	 * Screen size copied from BaseApplication in init; only _showDeleteDialog sizes its window
	 * from these two fields.
	 */
	private int width = 0;
	private int height = 0;


	/**
	 * Shared with BaseApplication.db and filled lazily by _dbOpen, so every screen using that
	 * field works on one open database.
	 */
	private EGDatabase db = null;
	/**
	 * Friend user id from the last confirmed delete; -1 means none and makes _dbUpdate skip all
	 * local cleanup. It is not reset after a cleanup.
	 */
	private int deleteUserId = -1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_main);
		imageLoader = ImageLoader.getInstance();
		// Options reused by FriendAdapter and BlackAdapter for every avatar: placeholders while
		// loading or on failure, memory and disk caching, EXIF rotation, and RGB_565, which stores
		// 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_white)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Views must be found before initEvents attaches listeners to them and before init
		// positions the cursor image.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onPause()
	{
		// Paired with StatService.onResume in onResume so the statistics service sees when this
		// screen leaves the foreground.
		StatService.onPause(this);
		// Hides the keyboard for both search fields, each through its own window token, so it does
		// not stay open over the next screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(attentionSearch.getWindowToken(), 0);
		super.onPause();
	}

	protected void initViews()
	{
		back = (LinearLayout) findViewById(R.id.contactsmain_back_layout);
		addFriend = (LinearLayout) findViewById(R.id.contactsmain_add);
		contactsFriend = (Button) findViewById(R.id.contactsmain_friend);
		contactsBlack = (Button) findViewById(R.id.contactsmain_black);
		contactsPagerCursor = (ImageView) findViewById(R.id.contactsmain_cursor);

		contactsPager = (ViewPager) findViewById(R.id.contactsmain_pager);
		contactsPagerViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated with a null parent, and their search, grid and empty-notice
		// views are found through pagerFriend and pagerBlack rather than through the activity.
		pagerFriend = inflater.inflate(R.layout.contacts_friend, null);
		pagerBlack = inflater.inflate(R.layout.contacts_black, null);
		contactsPagerViews.add(pagerFriend);
		contactsPagerViews.add(pagerBlack);
		// Page order here is the index used everywhere else: 0 friends, 1 blacklist.
		contactsPager.setAdapter(new DrinkbillPagerAdapter(contactsPagerViews));
		contactsPager.setCurrentItem(0);
		contactsPager.setOnPageChangeListener(new MyOnPageChangeListener());

		friendListView = (PullToRefreshGridView) pagerFriend
				.findViewById(R.id.friendListView);

		friendSearch = (EditText) pagerFriend.findViewById(R.id.friend_search);

		blackListView = (CommonListView) pagerBlack
				.findViewById(R.id.blackListView);

		// The follow grid, its search field and empty notice are looked up in the activity layout
		// itself, not in either pager page.
		attentionListView = (PullToRefreshGridView) findViewById(R.id.attentionListView);
		attentionSearch = (EditText) findViewById(R.id.attention_search);

		emptyNoticeFriend = (TextView) pagerFriend
				.findViewById(R.id.friend_emptynotice);
		emptyNoticeBlack = (TextView) pagerBlack
				.findViewById(R.id.black_emptynotice);
		emptyNoticeAttention = (TextView) findViewById(R.id.attention_emptynotice);
	}

	protected void initEvents()
	{
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ContactsActivity.this.finish();
			}
		});

		addFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ContactsActivity.this,
						AddFriendActivity.class);
				startActivity(intent);
			}
		});

		contactsFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping a tab records its index and lets _loadContactsPager move the pager and
				// recolour both buttons; the page change then loads that page's list.
				contactsType = 0;
				_loadContactsPager();
			}
		});

		contactsBlack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				contactsType = 1;
				_loadContactsPager();
			}

		});

		// set listview refresh event
		friendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView)
			{
				// Pulling down refetches the whole friend list; LoadFriendsTask.onPostExecute ends
				// the refresh indicator.
				_loadFriendsData();
			}

			// Pull-up does nothing; the friend request carries no page parameter, so there is
			// nothing further to fetch.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
			}
		});

		friendSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable edit)
			{
				// Filtering runs after every edit against the cached friendList, with no network
				// request.
				filterData(edit.toString());

			}
		});

	}

	protected void init()
	{
		// 获取屏幕分辨率
		width = BaseApplication.mScreenWidth;
		height = BaseApplication.mScreenHeight;

		// 计算滑动条偏移位置
		int cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_div).getWidth();
		// Centres the cursor inside the left half of the screen, e.g. (1080 / 2 - 200) / 2 = 170
		// px from the left edge.
		offset = (BaseApplication.mScreenWidth / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		// Shrinks the cursor image to three quarters of its width and then shifts it right by
		// offset; because the shift is post-applied it is not itself scaled.
		matrix.setScale(0.75F, 1.0F);
		matrix.postTranslate(offset, 0);
		contactsPagerCursor.setImageMatrix(matrix);

		// 记录滑动一步的距离
		oneStep = offset * 2 + cursorWidth;
		// Used only by filterData to compare names and remarks with the typed text.
		characterParser = CharacterParser.getInstance();

	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
		StatService.onResume(this);
		friendListView.requestFocus();
		// Friends are refetched on every resume, so coming back from AddFriendActivity or a
		// friend's profile shows current data.
		_loadFriendsData();

	}

	private void _dbOpen()
	{
		// Reuses the application-wide database when one exists; otherwise opens a new one and
		// stores it back so later callers share it.
		db = BaseApplication.db;
		if (db == null)
		{
			db = new EGDatabase(ContactsActivity.this);
			db.open();
			BaseApplication.db = db;
		}
	}

	/**
	 * 删除已删好友的本地聊天、联系人和消息记录
	 */
	private void _dbUpdate()
	{
		Log.i(TAG, "db update");
		// The database is opened lazily here because only a confirmed friend deletion needs it.
		_dbOpen();
		// Each delete below runs only when its check finds rows for that user, so a friend with no
		// local chat, contact or message data causes no deletes.
		if (deleteUserId != -1)
		{
			if (db.isChatTableExist(deleteUserId))
			{
				db.deleteChat(deleteUserId);
			}

			if (db.isContactExist(deleteUserId))
			{
				db.deleteContact(deleteUserId);
			}

			if (db.isMsgExist(deleteUserId))
			{
				db.deleteMsg(deleteUserId);
			}
		}

	}

	/**
	 * 弹出对话框--删除
	 * 
	 * @param friend
	 */

	private void showSelectDialog(final FriendList friend)
	{
		// 创建AlertDialog对象
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 对话框显示
		dialog.show();
		// The dialog is shown before its content is set because AlertDialog installs its own
		// layout when first shown; setting dialog_friend afterwards replaces it.
		Window window = dialog.getWindow();
		// Width is three fifths of the screen, e.g. 1080 * 3 / 5 = 648 px; the height is left to
		// the layout.
		int w = BaseApplication.mScreenWidth * 3 / 5;
		window.setContentView(R.layout.dialog_friend);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w; // 宽度
		window.setAttributes(lp);
		Button delete = (Button) window.findViewById(R.id.dialog_friend_delete);
		delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Opens the second, confirming dialog with the delete action, then closes this
				// menu.
				showDialog(friend, "delete");
				dialog.dismiss();
			}
		});

		TextView title = (TextView) window
				.findViewById(R.id.dialog_friend_title);
		title.setText(friend.getPaopao_name());
		String remark = friend.getRemark_name();
		// A non-empty remark replaces the name just set; a null or empty remark keeps the name.
		if (remark != null && !"".equals(remark))
		{
			title.setText(remark);
		}
		// Tapping the title only closes the dialog.
		title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

	}

	/**
	 * Confirmation dialog shared by the delete, deleteBlack and addBlack actions; the action picks
	 * the title text and, on confirm, the request and the ActionTask tag.
	 */
	private void showDialog(final FriendList friend, final String action)
	{
		// 创建AlertDialog对象
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 对话框显示
		dialog.show();
		Window window = dialog.getWindow();
		// Three quarters of the width and a quarter of the height, e.g. a 1080 x 1920 screen gives
		// an 810 x 480 px window.
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);

		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		// Any other action string leaves the title text that the layout defines.
		if ("delete".equals(action) || "deleteBlack".equals(action))
		{
			title.setText("确认删除该用户吗？");
		}

		if ("addBlack".equals(action))
		{
			title.setText("确认将该用户加入黑名单吗？");
		}

		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each branch builds a request with the user's id as a query parameter and tags
				// ActionTask with the same action, which its onPostExecute uses to choose the
				// toast and the list to reload.
				if ("addBlack".equals(action))
				{
					String param = ("?blackuser_id=" + friend.getFrienduserId() + "&remark_name=" + friend.getRemark_name());
					String url = ("https://m.api.service.example/v1.0.5/pao/adduserblack" + param);
					Log.i(TAG, url);
					new ActionTask("addBlack").execute(url);

				} else if ("delete".equals(action))
				{
					// Stored before the request so that, if the server answers errNo 0, _dbUpdate
					// can remove this user's local records.
					deleteUserId = NumFormatConvert.StrToInt(friend.getFrienduserId());
					String param = ("?frienduser_id=" + friend.getFrienduserId());
					String url = ("https://m.api.service.example/v1.0.5/pao/delUserfriends" + param);
					Log.i(TAG, url);
					new ActionTask("delete").execute(url);

				} else if ("deleteBlack".equals(action))
				{
					String param = ("?blackuser_id=" + friend.getFrienduserId());
					String url = ("https://m.api.service.example/v1.0.5/pao/delUserblack" + param);
					Log.i(TAG, url);
					new ActionTask("deleteBlack").execute(url);

				}
				// The dialog closes at once; the outcome arrives later as a toast from ActionTask.
				dialog.dismiss();
			}
		});

	}

	/**
	 * 
	 * @param data
	 */
	private void _showDeleteDialog(final AttentionData data)
	{
		// 创建AlertDialog对象
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 对话框显示
		dialog.show();
		Window window = dialog.getWindow();
		// Sized from the width and height fields set in init: a 1080 x 1920 screen gives 648 x 256
		// px.
		int w = width * 3 / 5;
		int h = height * 2 / 15;
		window.setContentView(R.layout.dialog_delete);
		window.setLayout(w, h);

		TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
		title.setText(data.getPaopaoName());

		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = data.getPaopaoId();
				Log.i(TAG, "id = " + id);
				// The followed user's id goes to the cancel request; the list refreshes only after
				// the server reports success.
				_cancelAtttention(id);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @param id
	 */
	private void _cancelAtttention(int id)
	{
		String param = ("?touser_id=" + id);
		String url = "https://m.api.service.example/v1.0.5/pao/CancelAttention" + param;
		// Handled by ActionTask under the attentionCancel tag, which reloads the follow list on
		// errNo 0 and shows no failure toast for other codes.
		new ActionTask("attentionCancel").execute(url);
	}

	private void _loadContactsPager()
	{
		prevIndex = contactsType;
		// Moving the pager fires onPageSelected when the page actually changes, and that callback
		// starts the list load for the page.
		contactsPager.setCurrentItem(prevIndex);
		_showContactsHighLight();
	}

	private void _showContactsHighLight()
	{
		// Chooses the colour scheme by prevIndex; values other than 0 and 1 leave both buttons as
		// they are.
		switch (prevIndex)
		{
		case 0:
			_showContactsFriendHighlight();
			break;
		case 1:
			_showContactsBlackHighlight();
			break;

		}
	}

	/**
	 * The two buttons always get opposite colour lists: here the friends button takes
	 * find_btn_txt_color and the blacklist button takes find_btn_txt_sel_color;
	 * _showContactsBlackHighlight swaps them.
	 */
	private void _showContactsFriendHighlight()
	{
		ColorStateList csl;
		Resources resource = (Resources) getResources();
		csl = (ColorStateList) resource.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null)
		{
			contactsFriend.setTextColor(csl);
		}
		csl = (ColorStateList) resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null)
		{
			contactsBlack.setTextColor(csl);
		}
	}

	private void _showContactsBlackHighlight()
	{
		ColorStateList csl;
		Resources resource = (Resources) getResources();
		csl = (ColorStateList) resource.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null)
		{
			contactsBlack.setTextColor(csl);
		}
		csl = (ColorStateList) resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null)
		{
			contactsFriend.setTextColor(csl);
		}
	}

	/**
	 * 加载好友数据
	 */
	private void _loadFriendsData()
	{
		String url = "https://m.api.service.example/v1.0.5/pao/getuserfriends";
		// Each call starts a new task without cancelling earlier ones, so when several overlap,
		// the last to finish sets the list.
		new LoadFriendsTask().execute(url);
	}

	/**
	 * 加载黑名单数据
	 */
	private void loadBlackFriendsData()
	{
		String url = "https://m.api.service.example/v1.0.5/pao/getuserblack";
		// Triggered by selecting page 1 and after blacklist removals, whether they succeed or
		// fail.
		new LoadBlackFriendsTask().execute(url);
	}

	/**
	 * 加载关注列表的数据
	 */
	private void _loadAttentionData()
	{
		String url = "https://m.api.service.example/v1.0.5/pao/UserAttenList";
		// Called after a successful follow cancellation; the result fills the grid found in the
		// activity layout.
		new LoadAttentionDataTask().execute(url);
	}

	/**
	 * 根据搜索框中输入的字，过滤通讯录列表中的好友
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr)
	{
		List<FriendList> filterDataList = new ArrayList<FriendList>();
		// Empty text restores the full cached friendList; otherwise a friend is kept when any of
		// three prefixes matches.
		if (TextUtils.isEmpty(filterStr))
		{
			// The adapter then holds friendList itself rather than a copy, so a later
			// LoadFriendsTask refill changes the data under it.
			filterDataList = friendList;
		} else
		{
			filterDataList.clear();
			for (FriendList data : friendList)
			{
				String name = data.getPaopao_name().toLowerCase();
				String id = data.getFrienduserId();
				String remarkName = data.getRemark_name().toLowerCase();
				// The typed text is lowercased for the name and remark checks but not for the id
				// check, e.g. typing 12 keeps a friend whose frienduserId is 1203; names and
				// remarks are lowercased and passed through characterParser.getSelling before the
				// prefix test.
				if (characterParser.getSelling(name).startsWith(
						filterStr.toLowerCase().toString())
						|| id.startsWith(filterStr.toString())
						|| characterParser.getSelling(remarkName).startsWith(
								filterStr.toLowerCase().toString()))
				{
					filterDataList.add(data);
				}
			}
		}
		// A new adapter is set instead of notifying the old one, because the adapters ignore
		// data-set observers; an empty match shows an empty grid, since only LoadFriendsTask
		// toggles the empty notice.
		friendsAdapter = new FriendAdapter(this, filterDataList);
		friendListView.setAdapter(friendsAdapter);
	}

	/**
	 * ViewPager 页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageSelected(int index)
		{
			// Slides the cursor from the old page's position to the new one, e.g. from page 0 to 1
			// with oneStep 540 it moves from x 0 to x 540 over 300 ms.
			Animation animation = new TranslateAnimation(oneStep * prevIndex,
					oneStep * index, 0, 0);
			// Updated only after the animation is built, so the start position above still uses
			// the previous index.
			prevIndex = index;
			Log.i(TAG, "prevIndex = " + prevIndex);
			// Needed because a TranslateAnimation does not move the view itself; without it the
			// cursor would jump back when the animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			contactsPagerCursor.startAnimation(animation);

			// Selecting a page refetches that page's list every time, not only on first display.
			switch (index)
			{
			case 0:
				_loadFriendsData();
				break;
			case 1:
				loadBlackFriendsData();
				break;

			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Button colours change only once scrolling settles, using the prevIndex that
			// onPageSelected has already updated.
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				_showContactsHighLight();

			}
		}

	}

	/**
	 * FriendList Adapter(针对泡泡好友适配器)
	 */
	private class FriendAdapter implements ListAdapter
	{
		Context context;
		private List<FriendList> mFriendList;

		public FriendAdapter(Context context, List<FriendList> mFriendList)
		{
			this.context = context;
			this.mFriendList = mFriendList;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty; getItem and getView index the list directly, so
			// positions must stay below this count.
			return mFriendList == null ? 0 : mFriendList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are plain positions and hasStableIds is false, so ids change whenever a new list
			// replaces the old one.
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are inflated once and their child views cached in the tag; recycled rows take
			// the cached ViewHolder and only rebind data.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.contacts_friend_item, null);
				holder = new ViewHolder();
				holder.userLogo = (ImageView) convertView.findViewById(R.id.contactsfriend_logo);
				holder.userName = (TextView) convertView.findViewById(R.id.contactsfriend_name);
				holder.isOnline = (TextView) convertView.findViewById(R.id.contactsfriend_isOnline);
				holder.content = (TextView) convertView.findViewById(R.id.contactsfriend_sdf);
				holder.distance = (TextView) convertView.findViewById(R.id.contactsfriend_distance);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final FriendList friend = mFriendList.get(position);
			// Shares the activity's imageLoader and options, so avatars get the same placeholders
			// and caching in every list using them.
			imageLoader.displayImage(friend.getHeadImageUrl(), holder.userLogo, options);
			holder.userName.setText(friend.getPaopao_name());
			int sex = NumFormatConvert.StrToInt(friend.getSex());
			ImageView userIco = (ImageView) convertView.findViewById(R.id.contactsfriend_sexicon);
			// Only sex values 0 and 1 set an image; any other value leaves whatever icon a
			// recycled row already showed.
			switch (sex)
			{
			case 0:
				userIco.setImageResource(R.drawable.icon_female);
				break;
			case 1:
				userIco.setImageResource(R.drawable.icon_male);
				break;

			}
			String isOnline = "";
			// 1 shows a green online label and 0 a grey offline label; any other value leaves the
			// label empty.
			if ("1".equals(friend.getIsOnline()))
			{
				isOnline = "<font color='#22ac38'>在线</font>";
			}
			if ("0".equals(friend.getIsOnline()))
			{
				isOnline = "<font color='#737373'>离线</font>";
			}

			holder.isOnline.setText(Html.fromHtml(isOnline));
			holder.content.setText(friend.getDescription(false));
			holder.distance.setText(friend.getDistance());
			String remark = friend.getRemark_name();
			// The remark is applied after the name, so a non-empty remark always wins.
			if (remark != null && !"".equals(remark))
			{
				holder.userName.setText(remark);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					// Long press opens the two-step menu whose only action is deleting the friend.
					showSelectDialog(friend);
					return false;
				}

			});

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ContactsActivity.this, BubbleFriendInfoActivity.class);
					// The profile screen receives the user id as an int under the key id.
					int id = NumFormatConvert.StrToInt(friend.getFrienduserId());
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			// A single row layout is used, so every row is type 0 of one.
			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean isEmpty()
		{
			return false;
		}

		/**
		 * Observers are not kept, so the adapter never signals changes; callers set a new adapter
		 * instead.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{

		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return true;
		}

	}

	/**
	 * 黑名单列表适配器
	 */
	private class BlackAdapter implements ListAdapter
	{
		Context context;
		private List<FriendList> mFriendList;

		public BlackAdapter(Context context, List<FriendList> mFriendList)
		{
			this.context = context;
			this.mFriendList = mFriendList;
		}

		@Override
		public int getCount()
		{
			// Same null rule as the friend adapter; positions must stay below this count.
			return mFriendList == null ? 0 : mFriendList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mFriendList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				// Blacklist rows reuse the friend row layout and the same ViewHolder class.
				convertView = LayoutInflater.from(context).inflate(R.layout.contacts_friend_item, null);
				holder = new ViewHolder();
				holder.userLogo = (ImageView) convertView.findViewById(R.id.contactsfriend_logo);
				holder.userName = (TextView) convertView.findViewById(R.id.contactsfriend_name);
				holder.isOnline = (TextView) convertView.findViewById(R.id.contactsfriend_isOnline);
				holder.content = (TextView) convertView.findViewById(R.id.contactsfriend_sdf);
				holder.distance = (TextView) convertView.findViewById(R.id.contactsfriend_distance);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final FriendList friend = mFriendList.get(position);
			imageLoader.displayImage(friend.getHeadImageUrl(), holder.userLogo, options);
			holder.userName.setText(friend.getPaopao_name());
			int sex = NumFormatConvert.StrToInt(friend.getSex());
			ImageView userIco = (ImageView) convertView.findViewById(R.id.contactsfriend_sexicon);
			switch (sex)
			{
			case 0:
				userIco.setImageResource(R.drawable.icon_female);
				break;
			case 1:
				userIco.setImageResource(R.drawable.icon_male);
				break;

			}
			String isOnline = "";
			if ("1".equals(friend.getIsOnline()))
			{
				isOnline = "<font color='#22ac38'>在线</font>";
			}
			if ("0".equals(friend.getIsOnline()))
			{
				isOnline = "<font color='#737373'>离线</font>";
			}

			holder.isOnline.setText(Html.fromHtml(isOnline));

			// Uses the no-argument getDescription, unlike the friend rows.
			holder.content.setText(friend.getDescription());
			holder.distance.setText(friend.getDistance());
			String remark = friend.getRemark_name();
			if (remark != null && !"".equals(remark))
			{
				holder.userName.setText(remark);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// Long press goes straight to the confirmation dialog with deleteBlack,
					// without the menu friend rows show.
					showDialog(friend, "deleteBlack");
					return false;
				}

			});

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ContactsActivity.this, BubbleFriendInfoActivity.class);
					// frienduserId here holds the blacklisted user's id, because
					// LoadBlackFriendsTask stores blackuser_id in that field.
					int id = NumFormatConvert.StrToInt(friend.getFrienduserId());
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{

			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean isEmpty()
		{
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{

		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return true;
		}

	}

	/**
	 * Child views of one contacts_friend_item row, kept in the row's tag; the sex icon is not
	 * cached here and is looked up on every bind.
	 */
	private class ViewHolder
	{
		ImageView userLogo;
		TextView userName;
		TextView isOnline;
		TextView content;
		TextView distance;
	}

	/**
	 * 关注列表适配器
	 */
	private class AttentionAdapter implements ListAdapter
	{
		Context context;
		private List<AttentionData> mAttentionList;

		public AttentionAdapter(Context context,
				List<AttentionData> mFriendList)
		{
			this.context = context;
			this.mAttentionList = mFriendList;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty; getView indexes the list directly.
			return mAttentionList == null ? 0 : mAttentionList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mAttentionList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.contacts_friend_item, null);
				holder = new ViewHolder();
				holder.userLogo = (ImageView) convertView.findViewById(R.id.contactsfriend_logo);
				holder.userName = (TextView) convertView.findViewById(R.id.contactsfriend_name);
				holder.isOnline = (TextView) convertView.findViewById(R.id.contactsfriend_isOnline);
				holder.content = (TextView) convertView.findViewById(R.id.contactsfriend_sdf);
				holder.distance = (TextView) convertView.findViewById(R.id.contactsfriend_distance);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final AttentionData data = mAttentionList.get(position);
			// Follow avatars load through Ion rather than the shared imageLoader; a failed load
			// shows friend_default.
			Ion.with(ContactsActivity.this).load(data.getImageUrl()).withBitmap()
					.error(R.drawable.friend_default)
					.intoImageView(holder.userLogo);
			holder.userName.setText(data.getPaopaoName());
			// Sex arrives as an int already, so no string conversion is needed before the switch.
			int sex = data.getSex();
			ImageView userIco = (ImageView) convertView.findViewById(R.id.contactsfriend_sexicon);
			switch (sex)
			{
			case 0:
				userIco.setImageResource(R.drawable.icon_female);
				break;
			case 1:
				userIco.setImageResource(R.drawable.icon_male);
				break;

			}
			String isOnline = "";
			if ("1".equals(data.isOnline()))
			{
				isOnline = "<font color='#22ac38'>在线</font>";
			}
			if ("0".equals(data.isOnline()))
			{
				isOnline = "<font color='#737373'>离线</font>";
			}

			holder.isOnline.setText(Html.fromHtml(isOnline));

			holder.content.setText(data.getSdf());
			holder.distance.setText(data.getDistance());
			
			convertView.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					// Long press opens the cancel-follow dialog for this entry.
					_showDeleteDialog(data);
					return false;
				}

			});

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ContactsActivity.this, BubbleFriendInfoActivity.class);
					// Opens the same profile screen as the friend rows, using the followed user's
					// id.
					int id = data.getPaopaoId();
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		@Override
		public boolean isEmpty()
		{
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{

			return true;
		}
	}

	/**
	 * 数据请求任务
	 * 
	 * 
	 */
	private class LoadAttentionDataTask extends
			AsyncTask<String, Void, List<AttentionData>>
	{

		@Override
		protected List<AttentionData> doInBackground(String... params)
		{
			// Starts empty so every path returns a list, never null, which onPostExecute relies on
			// for addAll.
			List<AttentionData> list = new ArrayList<AttentionData>();
			try
			{
				Log.i(TAG, "url = " + params[0]);
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, ContactsActivity.this);
				// A null reply skips parsing and yields an empty list, which shows the empty
				// notice.
				if (jsonResult != null)
				{
					Log.i(TAG, "jsonResult = " + jsonResult);
					JSONObject josnObj = new JSONObject(jsonResult);

					JSONArray array = josnObj.getJSONArray("data");
					if (array != null)
					{
						// A missing or wrongly typed field throws JSONException; the catch then
						// returns the items parsed before it, so one bad entry cuts the list
						// short.
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject item = (JSONObject) array.get(i);
							int paopaoId = item.getInt("touser_id");
							String paopaoName = item.getString("paopao_name");
							String imageUrl = item.getString("head_image_url");
							String sdf = item.getString("description");
							int sex = item.getInt("sex");
							String levelName = item.getString("level_name");
							String timeStamp = item.getString("create_date");
							// The follow reply is not read for distance or online state; every
							// entry gets an empty distance and offline.
							String distance = "";
							boolean isOnline = false;
							AttentionData data = new AttentionData(paopaoId,
									paopaoName, imageUrl, sdf, sex,
									levelName, timeStamp, distance, isOnline);
							list.add(data);
						}
						return list;
					}

				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AttentionData> result)
		{
			super.onPostExecute(result);
			// attentionList is cleared and refilled on the main thread, while the adapter below is
			// built on the returned list itself.
			attentionList.clear();
			attentionList.addAll(result);
			// Ends the pull-to-refresh indicator whether or not any data arrived.
			attentionListView.onRefreshComplete();
			if (attentionList.isEmpty())
			{
				emptyNoticeAttention.setVisibility(View.VISIBLE);
				attentionListView.setVisibility(View.GONE);

			} else
			{
				emptyNoticeAttention.setVisibility(View.INVISIBLE);
				attentionListView.setVisibility(View.VISIBLE);
				attentionAdapter = new AttentionAdapter(
						ContactsActivity.this, result);
				attentionListView.setAdapter(attentionAdapter);
			}

		}
	}

	/**
	 * 数据请求任务
	 * 
	 * 
	 */
	private class LoadFriendsTask extends
			AsyncTask<String, Void, List<FriendList>>
	{

		@Override
		protected List<FriendList> doInBackground(String... params)
		{
			// Starts empty so any failure returns an empty list and the empty notice appears.
			List<FriendList> list = new ArrayList<FriendList>();
			try
			{
				Log.i(TAG, "url==" + params[0]);
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, ContactsActivity.this);
				if (jsonResult != null)
				{
					Log.i(TAG, "jsonResult==" + jsonResult);
					JSONObject josnObj = new JSONObject(jsonResult);

					JSONArray array = josnObj.getJSONArray("data");
					if (array != null)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject item = (JSONObject) array.get(i);
							String friendId = item.getString("friend_id");
							String hostusersId = item.getString("hostusers_id");
							String frienduserId = item
									.getString("frienduser_id");
							String createDate = item.getString("create_date");
							String paopaoName = item.getString("paopao_name");
							String remark_name = item.getString("remark_name");
							String sex = item.getString("sex");
							String headImageUrl = item
									.getString("avatar_large");
							String description = item.getString("description");
							String isOnline = item.getString("is_online");
							FriendList f = new FriendList();
							// Distance is read only for online friends, and optString gives an
							// empty string when it is absent; offline friends keep whatever
							// distance FriendList holds by default.
							if ("1".equals(isOnline))
							{
								String distance = item.optString("distance");
								f.setDistance(distance);
							}
							f.setFriendId(friendId);
							f.setHostusersId(hostusersId);
							f.setFrienduserId(frienduserId);
							f.setCreateDate(createDate);
							f.setPaopao_name(paopaoName);
							f.setRemark_name(remark_name);
							f.setSex(sex);
							f.setHeadImageUrl(headImageUrl);
							f.setDescription(description);
							f.setIsOnline(isOnline);
							list.add(f);
						}

						return list;
					}

				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<FriendList> result)
		{
			super.onPostExecute(result);
			// friendList is the list filterData searches, so it is refilled on every load; text in
			// the search box is not reapplied, so the grid shows the full result.
			friendList.clear();
			friendList.addAll(result);
			// Stops the pull-down indicator even when the request failed.
			friendListView.onRefreshComplete();
			if (friendList.isEmpty())
			{
				emptyNoticeFriend.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);

			} else
			{
				emptyNoticeFriend.setVisibility(View.INVISIBLE);
				friendListView.setVisibility(View.VISIBLE);
				friendsAdapter = new FriendAdapter(ContactsActivity.this, result);
				friendListView.setAdapter(friendsAdapter);
			}

		}
	}

	/**
	 * 数据请求任务
	 * 
	 * 
	 */
	private class LoadBlackFriendsTask extends
			AsyncTask<String, Void, List<FriendList>>
	{

		@Override
		protected List<FriendList> doInBackground(String... params)
		{
			List<FriendList> list = new ArrayList<FriendList>();
			try
			{
				Log.i(TAG, "url==" + params[0]);
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, ContactsActivity.this);
				if (jsonResult != null)
				{
					Log.i(TAG, "jsonResult==" + jsonResult);
					JSONObject josnObj = new JSONObject(jsonResult);

					// Unlike the other loaders, this one checks result.errNo first and parses data
					// only when it is 0.
					JSONObject resultObj = josnObj.getJSONObject("result");
					int errNo = resultObj.getInt("errNo");
					if (errNo == 0)
					{
						JSONArray array = josnObj.getJSONArray("data");
						if (array != null)
						{
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject item = (JSONObject) array.get(i);
								String blackId = item.getString("black_id");
								String hostusersId = item
										.getString("hostusers_id");
								String blackuserId = item
										.getString("blackuser_id");
								String createDate = item
										.getString("create_date");
								String paopaoName = item
										.getString("paopao_name");
								String remark_name = item
										.getString("remark_name");
								String sex = item.getString("sex");
								String headImageUrl = item
										.getString("avatar_large");
								String description = item
										.getString("description");
								String isOnline = item.getString("is_online");
								FriendList f = new FriendList();
								if ("1".equals(isOnline))
								{
									String distance = item.optString("distance");
									f.setDistance(distance);
								}
								// black_id and blackuser_id go into the friend fields, so
								// BlackAdapter and showDialog can treat blacklist entries like
								// friends.
								f.setFriendId(blackId);
								f.setHostusersId(hostusersId);
								f.setFrienduserId(blackuserId);
								f.setCreateDate(createDate);
								f.setPaopao_name(paopaoName);
								f.setRemark_name(remark_name);
								f.setSex(sex);
								f.setHeadImageUrl(headImageUrl);
								f.setDescription(description);
								f.setIsOnline(isOnline);
								list.add(f);
							}

							return list;
						}

					} else
					{
						// mHandler was created on the main thread with the activity, so its toast
						// or login redirect runs on the UI thread although this code runs in the
						// background; an empty list is still returned.
						mHandler.sendEmptyMessage(errNo);
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<FriendList> result)
		{
			super.onPostExecute(result);
			// No onRefreshComplete here, since the blacklist view is a CommonListView rather than
			// a pull-to-refresh grid.
			blackList.clear();
			blackList.addAll(result);
			if (blackList.isEmpty())
			{
				emptyNoticeBlack.setVisibility(View.VISIBLE);
				blackListView.setVisibility(View.GONE);

			} else
			{
				emptyNoticeBlack.setVisibility(View.INVISIBLE);
				blackListView.setVisibility(View.VISIBLE);
				blackAdapter = new BlackAdapter(ContactsActivity.this, result);
				blackListView.setAdapter(blackAdapter);
			}

		}
	}

	/**
	 * 数据请求任务
	 * 
	 * 
	 */
	private class ActionTask extends AsyncTask<String, Void, Integer>
	{
		/**
		 * One of delete, deleteBlack, addBlack or attentionCancel; only onPostExecute reads it, to
		 * pick the toast and the list to reload.
		 */
		private String action;

		public ActionTask(String action)
		{
			this.action = action;
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			// Stays -1 when the request or parsing throws, including when the reply is null, so -1
			// means failure to reach or read the server.
			int result = -1;
			try
			{
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, ContactsActivity.this);
				Log.i(TAG, "jsonResult=" + jsonResult);

				JSONObject jsonObj = new JSONObject(jsonResult);
				// result is read as text and parsed again, which works whether the server sends it
				// as a nested object or as a JSON string.
				JSONObject resultObj = new JSONObject(
						jsonObj.getString("result"));
				result = resultObj.getInt("errNo");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			switch (result)
			{
			case -1:
				ToastHelper.showInfoToast(ContactsActivity.this, "操作失败", 1500);
				// A failed blacklist removal still reloads the blacklist so the page matches the
				// server.
				if ("deleteBlack".equals(action))
				{
					loadBlackFriendsData();
				}
				break;
			case 0:
				if ("addBlack".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "加入黑名单成功", 1500);
					_loadFriendsData();
				} else if ("delete".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "删除成功", 1500);
					_loadFriendsData();
					// Local cleanup runs after the reload has started, using deleteUserId set in
					// showDialog.
					_dbUpdate();

				} else if ("deleteBlack".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "删除成功", 1500);
					loadBlackFriendsData();
				} else if ("attentionCancel".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "取消关注成功", 1500);
					_loadAttentionData();
				}
				break;
			// 1001 shows nothing for any action.
			case 1001:// 未找到
				break;
			case 1007:
				// Only a toast here; unlike mHandler, the session id is not cleared and no login
				// screen opens.
				ToastHelper.showInfoToast(ContactsActivity.this, "登陆已失效,请重新登陆", 1500);
				break;
			default:
				// Other error codes toast only for the three friend and blacklist actions;
				// attentionCancel fails silently.
				if ("addBlack".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "加入黑名单失败", 1500);
				} else if ("delete".equals(action)
						|| "deleteBlack".equals(action))
				{
					ToastHelper.showInfoToast(ContactsActivity.this, "删除失败,错误码 " + result, 1500);
				}
				break;
			}
		}

	}

	/**
	 * Receives errNo values from LoadBlackFriendsTask as msg.what and reacts on the main thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Intent intent = new Intent();
			switch (msg.what)
			{
			case 1001:
				// 1001 is logged only; the caller has already returned an empty list, so the empty
				// notice shows.
				Log.i(TAG, "未找到相关数据");

				break;
			case 1007:
				// Clears the session id kept in BaseApplication before opening
				// LoginRegisterActivity.
				BaseApplication.UserPHPSESSID = "";
				intent.setClass(ContactsActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			case 1002:
				// 1002 and every other code end in a toast that includes the numeric code.
				ToastHelper.showInfoToast(ContactsActivity.this, "操作失败,错误码 " + msg.what, 1000);
				break;
			default:
				ToastHelper.showInfoToast(ContactsActivity.this, "获取数据失败,错误码 " + msg.what, 1000);
				break;
			}

		}
	};

}
