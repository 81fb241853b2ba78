/*
 * Shows which third-party accounts (opentype 1, 2 and 3) are bound to the signed-in user, and
 * sends a bind request when a row is tapped. onCreate binds the views and then starts
 * LoadDataTask, which fetches the account-state list through NetTool with the session id. Its
 * onPostExecute switches the icon and label of each row whose is_bind is "1". Tapping a row runs
 * BindTask with that row's opentype as a query parameter and turns the returned errNo into a toast
 * or, for 1007, the login screen. Nonzero codes found while loading reach the UI through mHandler.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.bean.AccountState;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户的账户绑定
 */
public class AccountBoundActivity extends Activity implements View.OnClickListener
{
	private LinearLayout backLayout;
	private RelativeLayout sina_layout;
	private RelativeLayout tenxun_layout;
	private RelativeLayout qq_layout;
	private ImageView sina_bound_ico;
	private ImageView tenxun_bound_ico;
	private ImageView qq_bound_ico;

	private TextView sina_is_bounded;
	private TextView tenxun_is_bounded;
	private TextView qq_is_bounded;

	// 处理接口返回的错误码,1007时跳转到登录注册页
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs on the main thread. Codes come only from LoadDataTask: a nonzero errNo from the
			// server, or -1 after an exception. Every code except 1007 gets the same fixed toast.
			switch (msg.what)
			{
			case 1007:
				Intent intent = new Intent(
						AccountBoundActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				ToastHelper.showInfoToast(AccountBoundActivity.this,
						"\u5931\u8d25", 1000);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bound);
		initView();
		loadData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// StatService.onPause here and StatService.onResume below are called as a pair, so each
		// visible period of the screen is reported.
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	private void initView()
	{
		backLayout = (LinearLayout) this
				.findViewById(R.id.bound_back_layout);
		backLayout.setOnClickListener(this);
		sina_layout = (RelativeLayout) this.findViewById(R.id.sina_layout);
		tenxun_layout = (RelativeLayout) this
				.findViewById(R.id.tenxun_layout);
		qq_layout = (RelativeLayout) this.findViewById(R.id.qq_layout);
		sina_layout.setOnClickListener(this);
		tenxun_layout.setOnClickListener(this);
		qq_layout.setOnClickListener(this);

		sina_bound_ico = (ImageView) this
				.findViewById(R.id.sina_bound_ico);
		tenxun_bound_ico = (ImageView) this
				.findViewById(R.id.tenxun_bound_ico);
		qq_bound_ico = (ImageView) this.findViewById(R.id.qq_bound_ico);

		sina_is_bounded = (TextView) this
				.findViewById(R.id.sina_is_bounded);
		tenxun_is_bounded = (TextView) this
				.findViewById(R.id.tenxun_is_bounded);
		qq_is_bounded = (TextView) this.findViewById(R.id.qq_is_bounded);
	}

	@Override
	public void onClick(View v)
	{
		String url = "https://m.api.app.example/v1.0.5/account/accountbind";
		String params = "";
		// Each row maps to the opentype that LoadDataTask checks: the qq row is 1, the sina row is
		// 2 and the tenxun row is 3. For example, tapping qq_layout requests
		// accountbind?opentype=1.
		switch (v.getId())
		{
		case R.id.bound_back_layout:
			finishActivity();
			break;
		case R.id.sina_layout:
			params = "?opentype=2";
			url = "https://m.api.app.example/v1.0.5/account/accountbind";
			Log.i("AccountBoundActivity", url + params);
			new BindTask()
					.execute(new String[] { url + params });
			break;
		case R.id.tenxun_layout:
			params = "?opentype=3";
			Log.i("AccountBoundActivity", url + params);
			new BindTask()
					.execute(new String[] { url + params });
			break;
		case R.id.qq_layout:
			params = "?opentype=1";
			Log.i("AccountBoundActivity", url + params);
			new BindTask()
					.execute(new String[] { url + params });
			break;
		default:
			break;

		}
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		String url = "https://m.api.app.example/v1.0.5/account/accountstate";
		// Runs only from onCreate, so the rows show the state as fetched at creation; BindTask
		// does not call it again.
		new LoadDataTask().execute(new String[] { url });
	}

	private void thirdLogin(int index)
	{
		switch (index)
		{
		case 1:
			Intent qqIntent = new Intent(this, QQLoginActivity.class);
			startActivity(qqIntent);
			finish();
			break;
		default:
			Intent intent = new Intent(this, ThirdLoginActivity.class);
			intent.putExtra("index", index - 1);
			startActivity(intent);
			break;
		}
	}

	private void finishActivity()
	{
		finish();
		// Called after finish so that the out_to_right exit animation replaces the default one.
		overridePendingTransition(R.anim.out_to_right, 0);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The default back handling runs first; finishActivity then adds the slide-out transition.
		finishActivity();
	}

	/**
	 * 开启一个异步任务调用绑定接口
	 * 
	 */
	private class BindTask extends AsyncTask<String, Void, Integer>
	{

		@Override
		protected Integer doInBackground(String... params)
		{
			// Stays -1 when the body is empty or any step below throws, so those cases fall to the
			// default failure toast.
			int result = -1;
			try
			{
				String jsonResult = NetTool
						.readTxtFileWithSessionid(params[0],
								"UTF-8", 3000, AccountBoundActivity.this);
				Log.i("AccountBoundActivity", "\u7ed1\u5b9a\u7ed3\u679c= " + jsonResult);
				if (!TextUtils.isEmpty(jsonResult))
				{
					JSONObject jsonObj = new JSONObject(jsonResult);
					// The "result" member is read as text and parsed again as an object. For
					// example, {"result":{"errNo":1007}} yields 1007.
					JSONObject errObj = new JSONObject(jsonObj.getString("result"));
					result = errObj.getInt("errNo");
				}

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
			// 0 shows the success toast, 1007 opens the login screen, and any other value,
			// including -1, shows the failure toast. The rows are not reloaded here.
			switch (result)
			{
			case 0:
				ToastHelper.showInfoToast(AccountBoundActivity.this,
						"\u6210\u529f", 1000);
				break;
			case 1007:
				Intent intent = new Intent(
						AccountBoundActivity.this,
						LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				ToastHelper.showInfoToast(AccountBoundActivity.this,
						"\u5931\u8d25", 1000);
				break;
			}
		}
	}

	/**
	 * 开启一个异步任务加载数据
	 * 
	 */
	private class LoadDataTask extends
			AsyncTask<String, Void, List<AccountState>>
	{

		@Override
		protected List<AccountState> doInBackground(String... params)
		{
			// This list is returned even when the request fails, so onPostExecute gets an empty
			// list and never null.
			List<AccountState> mAccountStateList = new ArrayList<AccountState>();
			try
			{
				String jsonResult = NetTool
						.readTxtFileWithSessionid(params[0],
								"UTF-8", 3000, AccountBoundActivity.this);
				Log.i("AccountBoundActivity", jsonResult);
				if (!TextUtils.isEmpty(jsonResult))
				{
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj
							.getString("result"));
					int errNo = errObj.getInt("errNo");
					// For a nonzero errNo the code is handed to mHandler and the empty list is
					// returned, so no row changes.
					if (errNo != 0)
					{
						mHandler.sendEmptyMessage(errNo);

					} else
					{
						JSONArray dataArray = jsonObj.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++)
						{
							JSONObject item = dataArray.getJSONObject(i);

							// Each key is read with getString, so a missing key throws. The catch
							// then drops every item parsed so far and posts -1.
							String authId = item.getString("auth_id");
							String usersId = item.getString("users_id");
							String tokenId = item.getString("tokenid");
							String openId = item.getString("openid");
							String isBind = item.getString("is_bind");
							String sort = item.getString("sort");
							String openType = item.getString("opentype");
							String typeName = item.getString("type_name");

							AccountState as = new AccountState();
							as.setAuthId(authId);
							as.setUsersId(usersId);
							as.setTokenid(tokenId);
							as.setOpenId(openId);
							as.setIsBind(isBind);
							as.setSort(sort);
							as.setOpenType(openType);
							as.setTypeName(typeName);
							mAccountStateList.add(as);
						}

					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				mAccountStateList.clear();
				mHandler.sendEmptyMessage(-1);
			}
			return mAccountStateList;
		}

		@Override
		protected void onPostExecute(List<AccountState> result)
		{
			super.onPostExecute(result);

			// Rows only ever switch to the bound state. An is_bind other than "1", or an opentype
			// outside 1 to 3, leaves the layout's default look.
			for (AccountState as : result)
			{

				String openType = as.getOpenType();
				if ("1".equals(openType))
				{
					// 1:QQ
					String isBind = as.getIsBind();
					Log.i("AccountBoundActivity", "QQ\u7ed1\u5b9a\u72b6\u6001="
							+ isBind);
					if ("1".equals(isBind))
					{
						qq_bound_ico
								.setImageBitmap(null);
						qq_bound_ico.setImageResource(R.drawable.logo_qq);
						qq_is_bounded.setText("\u5df2\u7ed1\u5b9a");
					}
				} else if ("2".equals(openType))
				{
					// 2:新浪
					String isBind = as.getIsBind();
					Log.i("AccountBoundActivity", "\u65b0\u6d6a\u5fae\u535a\u7ed1\u5b9a\u72b6\u6001="
							+ isBind);
					if ("1".equals(isBind))
					{
						sina_bound_ico
								.setImageBitmap(null);
						sina_bound_ico.setImageResource(R.drawable.logo_sinaweibo);
						sina_is_bounded.setText("\u5df2\u7ed1\u5b9a");
					}
				} else if ("3".equals(openType))
				{
					// 3:腾讯
					String isBind = as.getIsBind();
					Log.i("AccountBoundActivity", "\u817e\u8baf\u5fae\u535a\u7ed1\u5b9a\u72b6\u6001="
							+ isBind);
					if ("1".equals(isBind))
					{
						tenxun_bound_ico
								.setImageBitmap(null);
						tenxun_bound_ico.setImageResource(R.drawable.logo_tencentweibo);
						tenxun_is_bounded.setText("\u5df2\u7ed1\u5b9a");
					}
				}
			}
		}
	}
}
