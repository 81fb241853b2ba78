/*
 * Shows a swipeable carousel of nearby users' photos, fetched page by page from a server. Beside
 * it are the current user's name, distance and time, plus buttons to send that user a friend
 * request, open the campaign screen, or launch a campaign. strs holds image URLs and nearList
 * holds user records at the same indices, and pos indexes both; the pager listener and the arrow
 * buttons keep pos in step with the visible page. Requests and counts arrive on worker threads and
 * are handed to Handlers that update the views on the thread that created them. Friend requests go
 * through EGService, bound in onResume and unbound in onPause, and its replies come back as
 * handler messages.
 */
package com.sylator.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.BubbleFriendInfoActivity;
import com.sylator.android.activity.CampaignActivity;
import com.sylator.android.activity.HomeActivity;
import com.sylator.android.activity.LauchCampaignActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.bean.FriendsNeary;
import com.sylator.android.bean.InvitionCampaignData;
import com.sylator.android.bean.MineCampaignData;
import com.sylator.android.dialog.FindPhotoFilterDialogActivity;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.service.EGService;
import com.sylator.android.slidingcard.SlidingCard;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.msg.MsgEntity;
import com.sylator.android.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {
	static final String TAG = "FindFragment";
	private View view;
	private LinearLayout findSelect = null;
	private ImageView userInfoView; // 点击进入个人详情
	private String editTxt = null;
	/**
	 * Id of the user currently shown at pos, refreshed by mhandler and onPageSelected; it stays -1
	 * until a user has been displayed and is sent as the target of a friend request.
	 */
	private int userId = -1;
	/**
	 * Set from the server reply before the matching error code is posted to handler, which reads
	 * it when showing the ToastDialog.
	 */
	private String errMsg = null;
	private HomeActivity activity;
	/**
	 * Null until onServiceConnected runs after binding, so _loadAddFriend depends on the bind from
	 * onResume having completed.
	 */
	private EGService egService = null;
	private int DEFAULT = 0;
	/**
	 * The server's totalUser count; once strs.size() equals it, the arrows and the page-scroll
	 * listener wrap between the first and last pages instead of stopping.
	 */
	private int total = 0;
	private int selectedIndex = -1;
	/**
	 * Filter value taken from the "action" extra of the filter dialog result and sent as the sex
	 * query parameter.
	 */
	private int sex = 0;
	/**
	 * Number of users received so far, sent as the once parameter; parsesonData adds each page's
	 * length, e.g. two pages of 10 make it 20, and a new filter result resets it to 0.
	 */
	private int once = 0;
	private int pageNum = 10;
	/**
	 * True while a nearby-users request is in flight, so onPageSelected does not start a second
	 * request for the same page.
	 */
	private boolean isLoading = false;
	/**
	 * Shared by reference with MyAdapter, so appending here and calling notifyDataSetChanged adds
	 * pages; it must stay the same length as nearList.
	 */
	private ArrayList<String> strs = new ArrayList<String>();
	private ImageButton friend_left_jump, friend_right_jump;;
	/**
	 * Index of the shown page into both strs and nearList.
	 */
	private int pos = 0;
	private List<FriendsNeary> nearList = new ArrayList<FriendsNeary>();
	private TextView nameTxt, distanceTxt;
	private TextView timeTxt;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LinearLayout back_btn;
	private RelativeLayout friend_add_layout, launch_campaign_layout,
			response_campaign_layout;
	private ImageView add_friend_image, response_campaign_image,
			launch_campaign_image;
	private TextView add_friend_text, launch_campaign_text,
			response_campaign_text;
	private int selectedTextColor, unselectedTextColor;
	private int totalNum = 0;// 活动总数
	private Button totalBtn, pair_countBtn, likeme_btn;

	// 首次进入参加该活动数据
	private int invitionOnce = 0;
	/**
	 * Sent to CampaignActivity together with invitionOnce and restored from its result under
	 * request code 3, so the loaded lists carry over between visits.
	 */
	private ArrayList<InvitionCampaignData> invitionList = new ArrayList<InvitionCampaignData>();
	// 首次进入我发起活动数据
	private int mineOnce = 0;
	private ArrayList<MineCampaignData> mineList = new ArrayList<MineCampaignData>();
	/**
	 * Both totals start as "0" and make the same round trip through CampaignActivity as the lists
	 * above.
	 */
	private String oldInviteTotal = "0";
	private String oldResponseTotal = "0";

	/**
	 * Case 0 is posted by parsesonData after a page is appended; it refreshes the labels for pos
	 * and jumps the pager to page 0 only when pos is 0, so the first load shows the first card and
	 * later pages leave the current position alone.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (nearList.isEmpty()) {
				} else {
					FriendsNeary friend = nearList.get(pos);
					if (friend != null) {
						userId = NumFormatConvert.StrToInt(friend.getId());
						nameTxt.setText(nearList.get(pos).getName());
						distanceTxt.setText(nearList.get(pos).getDistance());
						timeTxt.setText(nearList.get(pos).getTime());
					}
				}
				myAdapter.notifyDataSetChanged();
				if (pos == 0) {
					contentView.setCurrentItem(0);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Posted from the background count task; the badge is shown only when totalNum is positive,
	 * otherwise its visibility is left unchanged.
	 */
	@SuppressLint("HandlerLeak")
	Handler numberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (totalNum > 0) {
					totalBtn.setVisibility(View.VISIBLE);
					totalBtn.setText(String.valueOf(totalNum));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The host is cast to HomeActivity, so this fragment can only be attached to that activity;
	 * the two text colours are read once here for changeContent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HomeActivity) getActivity();
		selectedTextColor = getResources()
				.getColor(R.color.bg_selected_color);
		unselectedTextColor = getResources().getColor(
				R.color.highlight_text_color);
	}

	/**
	 * initViews must run before initEvents because the listeners attach to the views it finds;
	 * init then starts the background count load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_find, container, false);
		initViews();
		initEvents();
		init();
		return view;
	}
	
	/**
	 * Request 1 returns from the filter dialog or from the login screen opened by handler; request
	 * 3 returns campaign state; code 2 and result code -2 only fetch the next page with current
	 * settings.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Paging counters are reset so the next request starts from the first user.
				pos = 0;
				total = 0;
				once = 0;
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					sex = bundle.getInt("action");
					strs.clear();
					nearList.clear();
					// Old page views are removed and the adapter notified before reloading, so the
					// emptied strs is not shown with stale pages.
					contentView.removeAllViews();
					myAdapter.notifyDataSetChanged();
					loadDataByType(DEFAULT);
				}
				break;
			case 2:
				loadDataByType(DEFAULT);
				break;
			case 3:
				invitionOnce = data.getIntExtra("invitionOnce", 0);
				invitionList = (ArrayList<InvitionCampaignData>) data
						.getSerializableExtra("invitionList");
				mineOnce = data.getIntExtra("mineOnce", 0);
				mineList = (ArrayList<MineCampaignData>) data
						.getSerializableExtra("mineList");
				oldInviteTotal = data.getStringExtra("oldInviteTotal");
				oldResponseTotal = data.getStringExtra("oldResponseTotal");
				break;
			default:
				break;
			}
		} else if (resultCode == -2) {
			loadDataByType(DEFAULT);
		}
	}

	/**
	 * setCurrentItem(1) runs while the adapter is still empty; the carousel moves to page 0 later
	 * through mhandler after data arrives.
	 */
	protected void initViews() {
		friend_left_jump = (ImageButton) view
				.findViewById(R.id.friend_left_jump);
		friend_right_jump = (ImageButton) view
				.findViewById(R.id.friend_right_jump);
		launch_campaign_layout = (RelativeLayout) view
				.findViewById(R.id.launch_campaign_layout);
		response_campaign_layout = (RelativeLayout) view
				.findViewById(R.id.response_campaign_layout);
		friend_add_layout = (RelativeLayout) view
				.findViewById(R.id.find_add_layout);
		add_friend_image = (ImageView) view.findViewById(R.id.add_friend_image);
		add_friend_text = (TextView) view.findViewById(R.id.add_friend_text);
		response_campaign_image = (ImageView) view
				.findViewById(R.id.response_campaign_image);
		response_campaign_text = (TextView) view
				.findViewById(R.id.response_campaign_text);
		launch_campaign_image = (ImageView) view
				.findViewById(R.id.launch_campaign_image);
		launch_campaign_text = (TextView) view
				.findViewById(R.id.launch_campaign_text);
		findSelect = (LinearLayout) view.findViewById(R.id.find_select_but);
		back_btn = (LinearLayout) view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toHome();
			}
		});
		nameTxt = (TextView) view.findViewById(R.id.find_name);
		distanceTxt = (TextView) view.findViewById(R.id.find_distance);
		timeTxt = (TextView) view.findViewById(R.id.find_time);
		userInfoView = (ImageView) view.findViewById(R.id.userInfoView);
		options = getSimpleOptions();
		imageLoader = ImageLoader.getInstance();
		contentView = (ViewPager) view.findViewById(R.id.contentview);
		myAdapter = new MyAdapter(strs);
		contentView.setAdapter(myAdapter);
		contentView.setCurrentItem(1);
		contentView.setOnPageChangeListener(new MyPageChangeListener());
		totalBtn = (Button) view.findViewById(R.id.total_number);
	}

	/**
	 * Shows HomeActivity's bottom bar again and selects its first tab.
	 */
	public void toHome() {
		activity.hideBottomBar(false);
		activity.changeTabStatus(0);
	}

    protected void initEvents() {
        findSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                _gotoSelectDialogActivity();
            }
        });

        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This check reads BaseApplication.PHPSESSID, while isLogin reads UserPHPSESSID;
                // without a session the login screen opens instead of the user's details.
                if("".equals(BaseApplication.PHPSESSID)){
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivity(intent);
                }else{
                    if (nearList.isEmpty()) {
                    } else {
                        final FriendsNeary friend = nearList.get(pos);
                        if (friend != null) {
                            Intent intent = new Intent(activity, BubbleFriendInfoActivity.class);
                            // Integer.parseInt is used here, so the id must be numeric text or a
                            // NumberFormatException is thrown.
                            intent.putExtra("id", Integer.parseInt(friend.getId()));
                            startActivity(intent);
                        }
                    }
                }

            }
        });

        friend_left_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While more users remain on the server, left stops at page 0; once all are loaded
                // it wraps, e.g. with total 3 and pos 0 it moves to page 2. If strs ever exceeds
                // total, neither branch runs.
                if (strs.size() < total) {
                    if (pos == 0) {

                    } else {
                        pos--;
                        contentView.setCurrentItem(pos, false);
                    }
                } else if (strs.size() == total) {
                    if (pos == 0) {
                        pos = strs.size() - 1;
                        contentView.setCurrentItem(pos, false);
                    } else {
                        pos--;
                        contentView.setCurrentItem(pos, false);
                    }
                }
            }
        });

        friend_right_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the left arrow; with 10 of 25 loaded and pos 9 nothing happens here,
                // because the next page is fetched by onPageSelected when the pager reaches the
                // last loaded index.
                if (strs.size() < total) {
                    if (pos == strs.size() - 1) {

                    } else {
                        pos++;
                        contentView.setCurrentItem(pos, false);
                    }
                } else if (strs.size() == total) {
                    if (pos == strs.size() - 1) {
                        pos = 0;
                        contentView.setCurrentItem(pos, false);
                    } else {
                        pos++;
                        contentView.setCurrentItem(pos, false);
                    }
                }
            }
        });

        // ACTION_DOWN highlights the button and performs the action, ACTION_UP restores it;
        // returning false leaves the event to the view's own touch handling.
        friend_add_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeContent(0);
                    if (isLogin()) {
                        _addFriend();
                    } else {
                        Intent intent = new Intent(activity,
                                LoginRegisterActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(
                                R.anim.dialog_enter, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    changeContent(1);
                    break;
                }
                return false;
            }
        });

		response_campaign_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching the campaign button hides the count badge set by numberHandler.
					totalBtn.setVisibility(View.GONE);
					changeContent(2);
					if (isLogin()) {
						Intent intent = new Intent(activity,
								CampaignActivity.class);
						intent.putExtra("isFromCampaign", true);
						intent.putExtra("invitionOnce", invitionOnce);
						intent.putExtra("invitionList", invitionList);
						intent.putExtra("mineOnce", mineOnce);
						intent.putExtra("mineList", mineList);
						intent.putExtra("oldInviteTotal", oldInviteTotal);
						intent.putExtra("oldResponseTotal", oldResponseTotal);
						// Request code 3 lets onActivityResult take back the updated lists and
						// totals.
						startActivityForResult(intent, 3);
        			} else {
                        Intent intent = new Intent(activity, LoginRegisterActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.dialog_enter, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    changeContent(3);
                    break;
                }
                return false;
            }
        });

		launch_campaign_layout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                changeContent(4);
                                if (isLogin()) {
                                    Intent intent = new Intent(activity,
                                            LauchCampaignActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity,
                                            LoginRegisterActivity.class);
                                    startActivity(intent);
                                    activity.overridePendingTransition(
                                            R.anim.dialog_enter, 0);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                changeContent(5);
                                break;
                        }
                        return false;
                    }
                }
        );
    }

	/**
	 * Only the campaign counts are fetched on view creation.
	 */
	private void init() {
		_loadNumberData();
	}

	/**
	 * Even codes set the pressed look and the following odd code restores it: 0 and 1 for add
	 * friend, 2 and 3 for responses, 4 and 5 for launch.
	 */
	private void changeContent(int status) {
		switch (status) {
		case 0:
			add_friend_image.setImageResource(R.drawable.icon_friendadd_sel);
			add_friend_text.setTextColor(selectedTextColor);
			break;
		case 1:
			add_friend_image.setImageResource(R.drawable.icon_friendadd);
			add_friend_text.setTextColor(unselectedTextColor);
			break;
		case 2:
			response_campaign_image
					.setImageResource(R.drawable.response_campaign_pressed);
			response_campaign_text.setTextColor(selectedTextColor);
			break;
		case 3:
			response_campaign_image
					.setImageResource(R.drawable.response_campaign_normal);
			response_campaign_text.setTextColor(unselectedTextColor);
			break;
		case 4:
			launch_campaign_image
					.setImageResource(R.drawable.launch_campaign_pressed);
			launch_campaign_text.setTextColor(selectedTextColor);
			break;
		case 5:
			launch_campaign_image
					.setImageResource(R.drawable.launch_campaign_normal);
			launch_campaign_text.setTextColor(unselectedTextColor);
			break;
		default:
			break;
		}
	}

	/**
	 * Logged in means UserPHPSESSID is non-empty; null counts as empty.
	 */
	public boolean isLogin() {
		return (!TextUtils.isEmpty(BaseApplication.UserPHPSESSID));
	}

	/**
	 * -1 reports an empty or failed reply; the listed server codes show errMsg, which the sender
	 * sets before posting; 1007 opens login under request code 1, so an OK result is handled by
	 * that branch of onActivityResult; 3 shows the text from a service reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				ToastHelper.showInfoToast(activity,
						getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 1000:
			case 1010:
			case 1004:
			case 1002:
			case 1009:
			case 1029: {
				new ToastDialog(activity, errMsg, 1500, activity);
				break;
			}
			case 1007:
				Intent intentA = new Intent(activity,
						LoginRegisterActivity.class);
				startActivityForResult(intentA, 1);
				break;
			case 1008:
				new ToastDialog(activity, errMsg, 1500, activity);
				break;
			case 2: {
				new ToastDialog(activity,
						getString(R.string.txt_mineinfo_edit_success), 1500,
						activity);
				break;
			}
			case 3:
				new ToastDialog(getActivity(), msg.obj.toString(), 1500,
						getActivity());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The dialog is sized from the stored screen size, e.g. 1080 by 1920 gives 810 by 640;
	 * requestWindowFeature is called before show, because Android requires it before content is
	 * set.
	 */
	private void _addFriend() {
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 3;
		window.setContentView(R.layout.dialog_friend_add);
		window.setLayout(w, h);
		final EditText editMsg = (EditText) window
				.findViewById(R.id.dialog_friendadd_msg);
		Button cancel = (Button) window
				.findViewById(R.id.dialog_friendadd_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) FindFragment.this.getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMsg.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.dialog_friendadd_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) FindFragment.this.getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMsg.getWindowToken(), 0);
				// The typed text is read before the dialog is dismissed and kept in editTxt for
				// _loadAddFriend.
				editTxt = editMsg.getEditableText().toString();
				_loadAddFriend();
				dialog.dismiss();
			}
		});
	}

	/**
	 * The packed request for userId goes into the shared send queue and the bound service is asked
	 * to send; if it reports failure, the service is started with type 2 and the same data, and
	 * then bound again.
	 */
	private void _loadAddFriend() {
		final String data = MsgEntity.JsonAddFriendRequestPKG(userId,
				BaseApplication.mineInfo.id, editTxt);
		BaseApplication.sendQueue.add(data); // 放入发送队列
		egService.sendMsg(new EGService.OnSendListener() {
			@Override
			public void failed() {
				Intent intent = new Intent(activity, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data); // 数据
				activity.startService(intent);
				_bindEGService();
			}
		});
	}

	/**
	 * On connect the binder yields the service instance and a receive listener is registered;
	 * disconnect does nothing, so egService keeps its last value.
	 */
	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			egService = ((EGService.EGBinder) service).getService();
			egService.setOnReceiveListener(new EGService.OnReceiveListener() {

				// Replies are unpacked to a result code: 101 shows the success string, while 3304
				// and 3109 show MsgEntity's error text and then clear it so a later message does
				// not repeat it. Other codes post nothing.
				@Override
				public void receive(String data) {
					int result = MsgEntity.MsgUnpackage(data);
					Message msg = new Message();
					msg.what = 3;
					switch (result) {
					case 101:
						// 消息发送成功
						msg.obj = getString(R.string.txt_errCode_1000_sendsucess);
						handler.sendMessage(msg);
						break;
					case 3304:
						msg.obj = MsgEntity.getMsgError();
						MsgEntity.setMsgError("");
						handler.sendMessage(msg);
						break;
					case 3109:
						msg.obj = MsgEntity.getMsgError();
						MsgEntity.setMsgError("");
						handler.sendMessage(msg);
						break;
					}
				}
			});
		}
	};

	/**
	 * Query carries location, page size, the sex filter and once, the count already received;
	 * NetTool adds extra parameters computed from that query. The POST has no body and sends the
	 * session as a cookie, and the TAG lets onDestroy cancel it.
	 */
	public void loadDataByType(final int loadType) {
		String parms = "?lat=" + Constants.currentCityInfo.getLat()
				+ "&lng=" + Constants.currentCityInfo.getLng() + "&pageNum="
				+ pageNum + "&sex=" + sex + "&once=" + once;
		parms += NetTool.getEGExtraParams(parms);
		isLoading = true;
		String url = "https://m.api.service.example/v1.0.5/find/friendsneary";
		url += parms;
		VolleySingleton.getInstance(activity).executeRequest(
				new JsonObjectRequest(
						JsonObjectRequest.Method.POST,
						url,
						null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								isLoading = false;
								parsesonData(response, loadType);

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								// isLoading is cleared on failure too, otherwise onPageSelected
								// would never fetch again.
								isLoading = false;
								handler.sendEmptyMessage(-1);
							}
						}) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Content-Type",
								"application/x-www-form-urlencoded");
						params.put("Cookie", "PHPSESSID="
								+ BaseApplication.PHPSESSID);
						return params;
					}
				}, TAG);
	}

	/**
	 * The list field is a string parsed into a JSON array; each entry needs every key read below,
	 * so one missing key throws and the whole page is dropped, since nothing is appended until the
	 * loop ends. An empty list changes nothing, including total.
	 */
	private void parsesonData(JSONObject response, final int loadType) {

		try {
			JSONObject dataObj = response.getJSONObject("data");
			JSONArray dataArray = new JSONArray(dataObj.getString("list"));
			int len = dataArray.length();
			if (len > 0) {
				List<FriendsNeary> dataList = new ArrayList<FriendsNeary>();
				ArrayList<String> imgStrs = new ArrayList<String>();
				for (int i = 0; i < len; i++) {
					JSONObject resultObj = (JSONObject) dataArray
							.getJSONObject(i);
					FriendsNeary f = new FriendsNeary();
					f.setId(resultObj.getString("id"));
					f.setName(resultObj.getString("name"));
					f.setSex(resultObj.getString("sex"));
					f.setAge(resultObj.getString("age"));
					f.setLevel(resultObj.getString("level"));
					f.setLevelName(resultObj.getString("level_name"));
					f.setImageUrl(resultObj.getString("imageUrl"));
					f.setPersonalUrl(resultObj.getString("personal_url"));
					f.setDescription(resultObj.getString("description"));
					f.setTime(resultObj.getString("time"));
					f.setDistance(resultObj.getString("distance"));
					dataList.add(f);
					imgStrs.add(f.getPersonalUrl());
				}
				total = Integer.parseInt(dataObj.getString("totalUser"));
				once += len;
				// URLs and records are appended together so index i in strs and nearList names the
				// same user.
				strs.addAll(imgStrs);
				nearList.addAll(dataList);
				myAdapter.notifyDataSetChanged();
				mhandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The count request runs on an AsyncTask because NetTool's read blocks, with a 3000 timeout
	 * argument.
	 */
	private void _loadNumberData() {
		String url = "https://m.api.service.example/v1.0.5/find/activiyTotal";
		new LoadNumberTask().execute(url);
	}

	/**
	 * Runs on the task's worker thread, so it only sets fields and posts to the handlers.
	 * TextUtils.isEmpty also covers null, so the second branch sees non-empty text. On errNo 0 the
	 * badge shows the sum, e.g. inviteTotal 2 plus responseTotal 3 gives 5; listed errors forward
	 * errMessage; any exception is only printed.
	 */
	private void _loadNumberJsonData(String url) {
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, activity);
			if (TextUtils.isEmpty(jsonResult)) {
				handler.sendEmptyMessage(-1);// json为空
			} else if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject resultJson = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				int errNo = resultJson.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					int inviteTotal = Integer.parseInt(dataJson
							.getString("inviteTotal"));
					int responseTotal = Integer.parseInt(dataJson
							.getString("responseTotal"));
					totalNum = inviteTotal + responseTotal;
					numberHandler.sendEmptyMessage(0);
					break;
				case 1002:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = resultJson.optString("errMessage");
					handler.sendEmptyMessage(errNo);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Results reach the UI through the handlers, so the returned URL and onPostExecute are not
	 * used for display.
	 */
	private class LoadNumberTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			_loadNumberJsonData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}

	/**
	 * Passes the screen y of findSelect's bottom edge, e.g. top at 120 and height 96 give 216, and
	 * opens the filter under request code 1.
	 */
	private void _gotoSelectDialogActivity() {
		int[] locations = new int[2];
		findSelect.getLocationOnScreen(locations);
		int layoutHeight = locations[1] + findSelect.getHeight();

		Intent intent = new Intent(activity, FindPhotoFilterDialogActivity.class);
		intent.putExtra("layoutHeight", layoutHeight);
		startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.in_uptodown, 0);
	}

	/**
	 * Pending nearby requests are cancelled by TAG so responses do not arrive after the fragment
	 * is gone.
	 */
	public void onDestroy() {
		SlidingCard.resetImageLoader();
		VolleySingleton.getInstance(activity).cancelPendingRequests(TAG);
		super.onDestroy();
	}

	// /////////////////////////viewpager
	// //////////////////////////////////////////

	private ViewPager contentView;
	private MyAdapter myAdapter;
	/**
	 * Last scroll state from onPageScrollStateChanged; 1 is ViewPager.SCROLL_STATE_DRAGGING, used
	 * by onPageScrolled to wrap only during a user drag.
	 */
	private int currentPageScrollStatus;

	/**
	 * One ImageView page per URL in the shared list; each page is its own key object, so
	 * isViewFromObject compares by identity and destroyItem removes it.
	 */
	private class MyAdapter extends PagerAdapter {

		private ArrayList<String> strs;
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return strs.size();
		}

		MyAdapter(ArrayList<String> strs) {
			this.strs = strs;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * The image loads asynchronously with the options from getSimpleOptions; a failure shows a
		 * toast naming the FailReason type, while the placeholder from those options is displayed.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ImageView imageView = new ImageView(activity);
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageLoader.displayImage(strs.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(activity, message,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});

			((ViewPager) view).removeView(imageView);
			((ViewPager) view).addView(imageView);
			return imageView;
		}
	}

	/**
	 * Tracks the selected page, triggers the next fetch at the end of the loaded list, and
	 * implements wrap-around once every user is loaded.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * A fetch starts only when not all users are loaded, the last loaded index is selected and
		 * no request is running, e.g. 10 of 25 loaded and page 9 selected. pos is then updated and
		 * the labels refreshed.
		 */
		@Override
		public void onPageSelected(int position) {
			if (strs.size() != total) {
				if (position == strs.size() - 1 && !isLoading) {
					loadDataByType(DEFAULT);
				}
			}
			pos = position;
			if (nearList.isEmpty()) {

			} else {
				FriendsNeary friend = nearList.get(pos);
				if (friend != null) {
					userId = NumFormatConvert.StrToInt(friend.getId());
					nameTxt.setText(friend.getName());
					distanceTxt.setText(friend.getDistance());
					timeTxt.setText(friend.getTime());
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			currentPageScrollStatus = state;
		}

		/**
		 * With everything loaded, a drag that shows no offset at page 0 jumps to the last page,
		 * and one at the last page jumps to page 0, which makes the carousel circular.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			if (strs.size() == total) {
				if (pos == 0) {
					if (0 == positionOffsetPixels
							&& currentPageScrollStatus == 1) {
						pos = strs.size() - 1;
						contentView.setCurrentItem(pos, false);
					}
				} else {
					if (pos == strs.size() - 1 && 0 == positionOffsetPixels
							&& currentPageScrollStatus == 1) {
						pos = 0;
						contentView.setCurrentItem(pos, false);
					}
				}
			}
		}
	}

	/**
	 * Unbinding here pairs with the bind in onResume.
	 */
	@Override
	public void onPause() {
		_unbindEGService();
		super.onPause();
	}

	/**
	 * Binding here lets replies from EGService reach connection's listener while the fragment is
	 * visible.
	 */
	@Override
	public void onResume() {
		_bindEGService();
		if (likeme_btn != null) {
			switch (selectedIndex) {
			case 0:
				pair_countBtn.setText("");
				pair_countBtn.setVisibility(View.GONE);
				break;
			case 2:
				likeme_btn.setText("");
				likeme_btn.setVisibility(View.GONE);
				break;
			}
		}
		super.onResume();
	}

	private void _bindEGService() {
		Intent intent = new Intent(activity, EGService.class);
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void _unbindEGService() {
		activity.unbindService(connection);
	}

	/**
	 * Images get placeholders for loading, empty URI and failure, are cached in memory and on
	 * disk, are downsampled by an integer factor, respect EXIF orientation, and decode as RGB_565,
	 * which uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions getSimpleOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.error).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
}
