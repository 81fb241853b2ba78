/*
 * Binds campaign invitations into list rows and lets the user respond to each one. A row shows the
 * sender's avatar and name, an invitation text picked by type, a time, and a button whose style
 * follows the response flag. Clicking the button sends a response request on a new thread; the
 * result goes back through the Handler to the main thread. On success the Handler marks the item
 * responded, restyles the button and hides its number view; otherwise it shows a failure toast.
 * Type "4" rows first look for one of four installed packages, offer a download dialog when none
 * is found, and launch an activity in the found package after a successful response.
 */
package com.sylator.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.BubbleFriendInfoActivity;
import com.sylator.android.bean.InvitionCampaignData;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.view.CountdownTextView;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CampaignInvitionListAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, reading resources, showing toasts and starting activities; it stays
	 * null when the no-argument constructor is used.
	 */
	private Activity context;
	/**
	 * Held by reference and swapped by setList without a refresh, so callers must call
	 * notifyDataSetChanged after replacing it. getCount tolerates null, but getItem and getView do
	 * not.
	 */
	private ArrayList<InvitionCampaignData> invitionCampaignDataList;
	private String packName = null;
	/**
	 * A field rather than a local, so each getView overwrites it and it only refers to the row
	 * bound last.
	 */
	private ViewHolder holder = null;
	private Button btn = null;
	private TextView tv = null;
	private String TAG = "LauchCampaignActivity";
	/**
	 * Records whether the latest game-row click found an installed package; it is reset at the
	 * start of every click.
	 */
	private boolean flag = false;

	public CampaignInvitionListAdapter() {
	}

	public CampaignInvitionListAdapter(Activity context,
			ArrayList<InvitionCampaignData> invitionCampaignDataList) {
		super();
		this.context = context;
		this.invitionCampaignDataList = invitionCampaignDataList;
	}

	@Override
	public int getCount() {
		return invitionCampaignDataList == null ? 0
				: invitionCampaignDataList.size();
	}

	@Override
	public InvitionCampaignData getItem(int position) {
		return invitionCampaignDataList.get(position);
	}

	public List<InvitionCampaignData> getList() {
		return invitionCampaignDataList;
	}

	public void setList(
			ArrayList<InvitionCampaignData> invitionCampaignDataList) {
		this.invitionCampaignDataList = invitionCampaignDataList;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycling pattern: views are looked up once, stored in a ViewHolder tag, and reused for
		// later positions.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_campaign_response_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView
					.findViewById(R.id.list_campaign_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_campaign_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.list_campaign_message);
			holder.time = (TextView) convertView
					.findViewById(R.id.list_campaign_time);
			holder.countdown = (CountdownTextView) convertView
					.findViewById(R.id.game_countdown);
			holder.countdownNotice = (TextView) convertView
					.findViewById(R.id.game_countdown_notice);
			holder.number = (TextView) convertView
					.findViewById(R.id.list_campaign_number);
			holder.button = (Button) convertView
					.findViewById(R.id.list_campaign_receive);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the previous item's text and visibility, so each branch below
			// must set every view it relies on.
			holder = (ViewHolder) convertView.getTag();
			holder.time.setText("");
		}
		final InvitionCampaignData data = invitionCampaignDataList.get(position);
		holder.logo.setImageUrl(data.getHeadImageUrl(),
				R.drawable.friend_default);
		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sender id is parsed on the UI thread; a non-numeric value throws
				// NumberFormatException.
				_turnInfo(Integer.parseInt(data.getFromUsersId()));
			}
		});

		holder.name.setText(data.getPpName() + "发起了活动");
		holder.content.setText(turnByType(data.getType(), data.getGameName()));
		holder.time.setText(data.getCreateTime());
		// Only "1" and "0" restyle the button; any other value leaves the button as the recycled
		// row left it, and a null flag throws.
		if (data.getIsResponse().equals("1")) {
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setBackgroundDrawable(null);
			holder.button.setEnabled(false);
			holder.button.setText("已响应");
			holder.button.setTextColor(context.getResources().getColor(
					R.color.gray));
		} else if (data.getIsResponse().equals("0")) {
			holder.button.setVisibility(View.VISIBLE);
			holder.button.setText("响应");
			holder.button.setTextColor(context.getResources().getColor(
					R.color.blue_turquoise));
			holder.button.setBackgroundResource(R.drawable.bg_receive);
			holder.button.setEnabled(true);
			// The number view is shown for unanswered rows; the game branch below or a successful
			// response hides it again.
			holder.number.setVisibility(View.VISIBLE);
		}

		if (data.getType().equals("4")) {// 游戏
			if (data.getIsResponse().equals("1")) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(data.getCreateTime());
				holder.number.setVisibility(View.GONE);
				holder.countdown.setVisibility(View.GONE);
				holder.countdownNotice.setVisibility(View.GONE);
			} else {
				// With a null remaining time, the visibility of these views is left as the
				// recycled row had it. A value such as "120" starts the countdown, while "0" or
				// less marks the activity as ended.
				if (data.getRemainTime() != null) {
					if (Integer.valueOf(data.getRemainTime()) > 0) {
						holder.time.setVisibility(View.GONE);
						holder.number.setVisibility(View.VISIBLE);
						holder.countdown.setVisibility(View.VISIBLE);
						holder.countdownNotice.setVisibility(View.VISIBLE);
						holder.button.setVisibility(View.VISIBLE);
						// The recycled view may still be counting for another item, so its
						// countdown is cancelled before a new one is started for this item.
						holder.countdown.countCancel();
						if (!holder.countdown.isRun()) {
							holder.countdown.setCountdownGame2(data,
									holder.time, holder.countdownNotice,
									holder.button, holder.number);
						}
					} else {
						holder.time.setVisibility(View.VISIBLE);
						holder.time.setText("活动已结束");
						holder.countdown.setVisibility(View.GONE);
						holder.countdownNotice.setVisibility(View.GONE);
						holder.button.setVisibility(View.GONE);
						holder.number.setVisibility(View.GONE);
					}
				}
			}
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.countdown.setVisibility(View.GONE);
			holder.countdownNotice.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
		}

		if (data.getType().equals("4")) {// 游戏
			// The button's tag carries the row's number view, which the Handler reads back to hide
			// it after a successful response.
			holder.button.setTag(holder.number);
			holder.button.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Candidates are checked in a fixed order and the first installed one wins; if
					// none is found, the download dialog is shown instead.
					flag = false;
					if (checkAPP(context, data.getTencent())) {
						packName = data.getTencent();
						flag = true;
					} else if (checkAPP(context, data.getMi())) {
						packName = data.getMi();
						flag = true;
					} else if (checkAPP(context, data.getMumayi())) {
						packName = data.getMumayi();
						flag = true;
					} else if (checkAPP(context, data.getSylator())) {
						packName = data.getSylator();
						flag = true;
					}
					if (flag == false) {
						showDialog(data.getDownloadUrl());
					} else {
						btn = (Button) v;
						tv = (TextView) v.getTag();
						// The clicked view and the chosen package are copied into finals because
						// the shared fields can be overwritten by another click before the thread
						// finishes.
						final View clicked = v;
						final String launchPack = packName;
						new Thread() {

							@Override
							public void run() {
								// The item is read from the list by position when the thread runs,
								// not from the captured data. If the list was replaced in the
								// meantime, the request may use another item's resource id.
								String params = "?" + "res_id" + "="
										+ invitionCampaignDataList.get(position)
												.getResId();
								String urlStr = "https://m.api.partyapp.example/v1.0.5/find/ResponseActivity";
								String url = urlStr + params;
								String jsonResult;
								try {
									// 网络请求
									jsonResult = NetTool
											.readTxtFileWithSessionid(url,
													"UTF-8", 3000, context);
									Log.i("TAG", "响应的返回值" + jsonResult);
									JSONObject json = new JSONObject(jsonResult);
									JSONObject result = JSONUtils
											.getJSONObject(json, "result", null);

									// An errNo of 0 means success. Any other code, and any
									// exception, posts message 2; a missing "result" object ends
									// up there too through the catch.
									int errNo = result.getInt("errNo");
									switch (errNo) {
									case 0:
										// Message 0 carries the position in arg1 and the clicked
										// button in obj, both of which the Handler needs.
										handler.obtainMessage(0, position, 0, clicked)
												.sendToTarget();
										InvitionCampaignData data = invitionCampaignDataList
												.get(position);
										if (data.getType().equals("4")) {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("paopao", String
													.valueOf(BaseApplication.mineInfo
															.getId()));
											bundle.putString("id",
													data.getPromoId());
											Log.i(TAG,
													"游戏活动paopao"
															+ String.valueOf(BaseApplication.mineInfo
																	.getId()));
											Log.i(TAG,
													"游戏活动id"
															+ data.getPromoId());
											intent.putExtras(bundle);
											
											// The target class is the package name plus "." plus
											// the item's class name; for example, package "a.b"
											// with class "Main" gives "a.b.Main".
											intent.setComponent(new ComponentName(launchPack, launchPack+"."+data.getClassName()));
											context.startActivity(intent);
										}
										break;
									default:
										handler.sendEmptyMessage(2);
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
						}.start();
					}
				}
			});
		} else {
			// Non-game rows send the same request, but without the package check and without
			// launching anything afterwards.
			holder.button.setTag(holder.number);
			holder.button.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					btn = (Button) v;
					final View clicked = v;
					tv = (TextView) v.getTag();
					new Thread() {

						@Override
						public void run() {
							String params = "?" + "res_id" + "="
									+ invitionCampaignDataList.get(position)
											.getResId();
							String urlStr = "https://m.api.partyapp.example/v1.0.5/find/ResponseActivity";
							String url = urlStr + params;
							String jsonResult;
							try {
								// 网络请求
								jsonResult = NetTool.readTxtFileWithSessionid(
										url, "UTF-8", 3000, context);
								Log.i("TAG", "响应的返回值" + jsonResult);
								JSONObject json = new JSONObject(jsonResult);
								JSONObject result = JSONUtils.getJSONObject(
										json, "result", null);

								int errNo = result.getInt("errNo");
								switch (errNo) {
								case 0:
									handler.obtainMessage(0, position, 0, clicked)
											.sendToTarget();
									break;
								default:
									handler.sendEmptyMessage(2);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}
					}.start();
				}
			});
		}

		return convertView;
	}

	private void _turnInfo(int id) {
		Intent intent = new Intent(context, BubbleFriendInfoActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);

	}

	public final class ViewHolder {
		SmartImageView logo;
		TextView name;
		TextView content;
		CountdownTextView countdown;
		TextView countdownNotice;
		TextView time;
		TextView number;
		Button button;
	}

	/**
	 * Maps types "1" to "4" to an invitation text, with type "4" embedding the game name. Any
	 * other type returns null, and a null type throws.
	 */
	public String turnByType(String type, String gameName) {

		String campaignName = null;
		if (type.equals("1")) {
			campaignName = "邀请你吃饭";
		} else if (type.equals("2")) {
			campaignName = "邀请你约会";
		} else if (type.equals("3")) {
			campaignName = "邀请泡夜店";
		} else if (type.equals("4")) {
			campaignName = "邀你玩" + gameName + "游戏";
		}
		return campaignName;
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the adapter;
	 * worker threads post results here so that views are touched on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// The flag is set before notifyDataSetChanged so that rebinding shows the
				// responded state. The clicked button is then restyled directly and its tagged
				// number view is hidden.
				invitionCampaignDataList.get(msg.arg1).setIsResponse("1");
				notifyDataSetChanged();
				Button btn = (Button) msg.obj;
				TextView tv = (TextView) btn.getTag();
				btn.setBackgroundDrawable(null);
				btn.setEnabled(false);
				btn.setText("已响应");
				btn.setTextColor(context.getResources().getColor(R.color.gray));
				tv.setVisibility(View.GONE);
				ToastHelper.showInfoToast(context, "响应活动成功", 3000);
				break;
			case 1:
				notifyDataSetChanged();
				break;
			case 2:
				ToastHelper.showInfoToast(context, "响应活动失败", 3000);
				break;

			}
		}
	};

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private void showDialog(final String loadUrl) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		// The dialog takes three quarters of the screen width and a quarter of its height; for
		// example, 1080x1920 gives 810x480. The content view is set after show() so that it
		// replaces the dialog's default content.
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_game_notice);
		window.setLayout(w, h);

		TextView sureText = (TextView) window
				.findViewById(R.id.deleteensure_sure);

		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				// Opens the download URL with an ACTION_VIEW intent, leaving the choice of handler
				// to the system.
				Uri uri = Uri.parse(loadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Fetches the full installed-package list on every call and checks membership by exact name. A
	 * click may call this up to four times.
	 */
	private boolean checkAPP(Context context, String packageName) {
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> pNames = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pNames.add(pn);
			}
		}
		return pNames.contains(packageName);
	}

}
