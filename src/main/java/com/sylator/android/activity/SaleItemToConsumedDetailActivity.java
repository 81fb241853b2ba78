/*
 * Shows an order awaiting consumption and lets the user verify a consumption code for it. init
 * reads the order fields from Intent string extras, and setData copies them into views. Unless
 * oderSource is "1", the order code is also drawn as a QR bitmap with a logo in its centre. Two
 * buttons flip between the QR panel and a code-entry panel with a short rotation. A typed code of
 * at least ten characters is sent with the client id and order code in a background request, and
 * the JSON reply is reduced to one number that handler turns into a toast or a return to login.
 */
package com.sylator.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.loopj.android.image.SmartImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(12)
public class SaleItemToConsumedDetailActivity extends Activity {
	private LinearLayout back;
	private TextView shopName;
	private TextView status;
	private TextView userName;
	private SmartImageView userView;
	private TextView seats;
	private TextView bookTime;
	private TextView price;
	private TextView salemanageItemOrderId;
	private TextView clientName;
	private TextView scheduledPer;
	private ImageView qrCodeImg;

	private RelativeLayout trunImgBtn;
	private RelativeLayout trunCodeBtn;
	private LinearLayout pop_rel;
	private RelativeLayout img_rel;
	private RelativeLayout clientNameLinear;
	private RelativeLayout peopleLinear;

	private ViewGroup parent;
	private View codeView;
	private Button sureBtn;

	private String shopNameStr;
	private String orderStatusStr;
	private String userViewStr;
	private String userNameStr;
	private String seatsStr;
	private String bookTimeStr;
	private String priceStr;
	private String phoneNumStr;
	/**
	 * Order code from the Intent. It is used as the QR content, shown in the header and sent in
	 * the verification request.
	 */
	private String orderCode;
	private String scheduledPerStr;
	private String clientNameStr;
	private String verifyCodeStr;
	/**
	 * Sent as clientId in the verification request.
	 */
	private String userId;
	/**
	 * When this equals "1", the client, people and QR rows are hidden and no QR bitmap is built.
	 */
	private String oderSource;

	private static final String TAG = "SaleItemToConsumedDetailActivity";

	/**
	 * Total flip time in milliseconds. flip spends half rotating the front out and half rotating
	 * the back in, so each half takes 50 ms.
	 */
	private static final int DURATION = 100;

	/**
	 * Runs on the main thread and turns the number posted by VerifyQrCodeAsyn into feedback. -1
	 * means the reply could not be parsed. Other values are either the reply's errNo or its data
	 * status, and values with no case are ignored without feedback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:// 服务器连接失败
				ToastHelper.showInfoToast(SaleItemToConsumedDetailActivity.this,
						"服务器连接失败", 1000);
				break;

			case 1035:// 消费码错误
				ToastHelper.showInfoToast(SaleItemToConsumedDetailActivity.this,
						"消费码验证错误，请重新输入", 1000);
				break;

			case 1:// 验证成功
				ToastHelper.showInfoToast(SaleItemToConsumedDetailActivity.this,
						"验证成功", 1000);
				break;
			case 1007:
				// The stored session id is cleared before the login screen opens. This activity is
				// not finished, so it stays beneath the login screen.
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(SaleItemToConsumedDetailActivity.this,LoginRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salemanage_item_toconsume_detail);
		init();
		initViews();
		initEvents();
		setData();
		// This check relies on init having read oderSource and on initViews having looked up the
		// rows it hides.
		if ("1".equals(oderSource)) {
			clientNameLinear.setVisibility(View.GONE);
			peopleLinear.setVisibility(View.GONE);
			img_rel.setVisibility(View.GONE);
		} else {
			try {
				// The QR content is t, 4 and d joined by File.separator and followed by the order
				// code; on Android, code 123 gives t/4/d/123. The trunCodeBtn handler builds the
				// same string, so both places must change together.
				String qrCode = "t" + File.separator
						+ "4" + File.separator
						+ "d" + File.separator + orderCode;
				creatPrc(qrCode);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	protected void initViews() {
		parent = (ViewGroup) findViewById(R.id.qr_code_layout);
		shopName = (TextView) findViewById(R.id.salemanage_item_orderid_head_club);
		status = (TextView) findViewById(R.id.billtopay_item_orderid);
		userView = (SmartImageView) findViewById(R.id.salemanage_item_account_image);
		userName = (TextView) findViewById(R.id.salemanage_item_account_name);
		seats = (TextView) findViewById(R.id.salemanage_item_seat);
		bookTime = (TextView) findViewById(R.id.salemanage_item_booktime);
		price = (TextView) findViewById(R.id.salemanage_item_price);
		back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
		salemanageItemOrderId = (TextView) findViewById(R.id.salemanage_item_orderid_head_id);
		clientName = (TextView) findViewById(R.id.salemanage_item_client_name);
		scheduledPer = (TextView) findViewById(R.id.salemanage_item_people);
		qrCodeImg = (ImageView) findViewById(R.id.qr_code_img);
		trunImgBtn = (RelativeLayout) findViewById(R.id.turn_round_img);
		trunCodeBtn = (RelativeLayout) findViewById(R.id.turn_round_code);
		pop_rel = (LinearLayout) findViewById(R.id.zxing_code_layout_code);
		img_rel = (RelativeLayout) findViewById(R.id.qr_img_layout);
		clientNameLinear = (RelativeLayout) findViewById(R.id.salemanage_item_client_name_layout);
		peopleLinear = (RelativeLayout) findViewById(R.id.salemanage_item_people_layout);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Switches to the code-entry side by hiding the QR panel and showing parent, the entry
		// container. The entry buttons get new listeners each time this runs.
		trunImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				img_rel.setVisibility(View.GONE);
				flip(img_rel, parent, DURATION);
				parent.setVisibility(View.VISIBLE);
				showInputLayout(pop_rel, verifyCodeStr);
			}
		});
		// Switches back to the QR side and regenerates the bitmap from the order code on every
		// click instead of reusing the one built in onCreate.
		trunCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img_rel.setVisibility(View.VISIBLE);
				parent.setVisibility(View.GONE);
				flip(parent, img_rel, DURATION);
				try {
					String qrCode = "t" + File.separator
							+ "4" + File.separator
							+ "d" + File.separator + orderCode;
					creatPrc(qrCode);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Encodes qrCode, shrinks the pr_logo drawable to 100 by 100 pixels, draws it over the centre
	 * of the code and shows the result in qrCodeImg. An encoding WriterException propagates to the
	 * caller.
	 */
	private void creatPrc(String qrCode) throws WriterException {

		Log.v("生成二维码",qrCode);
		Bitmap mBitmap = Create2DCode(qrCode);
		Log.v("生成bitmap",""+mBitmap);
		qrCodeImg.setImageBitmap(createBitmap(
		// 扫描出的图片
				mBitmap, zoomBitmap(BitmapFactory.decodeResource(getResources(),
						// drawable内的图片
						R.drawable.pr_logo), 100, 100)));
	}

	protected void init() {
		shopNameStr = getIntent().getStringExtra("shopName");
		orderStatusStr = statusTurn(getIntent().getStringExtra("orderStatus"));
		userViewStr = getIntent().getStringExtra("userAvatarUrl");
		userNameStr = getIntent().getStringExtra("userName");
		seatsStr = getIntent().getStringExtra("seats");
		bookTimeStr = getIntent().getStringExtra("scheduledTime");

		priceStr = getApplicationContext().getString(
				R.string.txt_billtopay_header_money);
		// The price format string from resources is filled with the converted price extra.
		priceStr = String.format(priceStr, NumFormatConvert
				.StrToFloat2Decimal(getIntent().getStringExtra("price")));
		phoneNumStr = getIntent().getStringExtra("mobile");
		orderCode = getIntent().getStringExtra("orderCode");
		scheduledPerStr = getIntent().getStringExtra("scheduledPer");
		clientNameStr = getIntent().getStringExtra("clientName");
		verifyCodeStr = getIntent().getStringExtra("verifyCode");
		userId = getIntent().getStringExtra("userId");
		// The extra key is spelled oderSource, so a sender must use exactly that key.
		oderSource = getIntent().getStringExtra("oderSource");
	}

	private void setData() {
		shopName.setText(shopNameStr);
		status.setText(orderStatusStr);
		userView.setImageUrl(userViewStr);
		userName.setText(userNameStr);
		seats.setText(seatsStr);
		bookTime.setText(bookTimeStr);
		price.setText(priceStr);
		salemanageItemOrderId.setText("订单号：" + orderCode);

		scheduledPer.setText(scheduledPerStr);
		clientName.setText(clientNameStr);

	}

	/**
	 * Maps five status codes (2, 4, 6, 3, 7) to labels. Any other code, including 9, returns null.
	 * The argument must be non-null because equalsIgnoreCase is called on it.
	 */
	private String statusTurn(String orderStatus) {
		String status = null;
		if (orderStatus.equalsIgnoreCase("2")) {
			status = "待消费";
		}
		if (orderStatus.equalsIgnoreCase("4")) {
			status = "已消费";
		}
		if (orderStatus.equalsIgnoreCase("6")) {
			status = "已退订";
		}
		if (orderStatus.equalsIgnoreCase("3")) {
			status = "退订审核中";
		}
		if (orderStatus.equalsIgnoreCase("7")) {
			status = "退款中";
		}
		return status;
	}

	/**
	 * Returns true only when the telephony service reports SIM_STATE_READY. Any exception is
	 * printed and gives false.
	 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 生成二维码的方法
	 * 
	 * @param str 二维码中包含的文本信息
	 * @return Bitmap 位图
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		// This is the requested size only; the encoder may return another size, so the real
		// dimensions are read back from the matrix. Level H is the highest QR error-correction
		// level, which lets the code still scan once createBitmap covers its centre with the logo.
		int width = 600;
		int height = 600;
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// 容错级别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 设置字符集
		hints.put(EncodeHintType.CHARACTER_SET, "GBK");
		// 生成比特矩阵
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, width, height, hints);
		// 使用比特矩阵画并保存图像
		width = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
		// Pixels are row-major with stride width, so module (x, y) lands at y * width + x. With a
		// width of 600, x = 3 and y = 2 map to index 1203.
		int[] pixels = new int[width * matrixHeight];
		// Every pixel starts opaque white, so the next loop only has to write the set modules as
		// opaque black.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xffffffff;
		}
		for (int y = 0; y < matrixHeight; y++) {
			for (int x = 0; x < width; x++)
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, matrixHeight,
				Bitmap.Config.ARGB_8888);

		// With offset 0 and stride width, the whole array is copied into the bitmap in one call.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, matrixHeight);
		return bitmap;
	}

	// 生成带logo的二维码
	/**
	 * @param src
	 *            扫描出的图片
	 * @param watermark
	 *            drawable内的图片
	 * @return the bitmap
	 */
	public Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		Log.d("createBitmap", "create a new bitmap");
		// A null code bitmap gives null. The watermark must be non-null because its size is read
		// right after this check.
		if (src == null) {
			return null;
		}

		// Example: a 600 by 600 code and a 100 by 100 logo put the logo at (250, 250), dead
		// centre. With odd sizes, integer division can shift it by one pixel.
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// draw watermark into
		cv.drawBitmap(watermark, w / 2 - ww / 2, h / 2 - wh / 2, null);// 在src的中央画入水印
		// save all clip
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newb;
	}

	/**
	 * Scales src to exactly destWidth by destHeigth and stretches it if the aspect ratio differs;
	 * a 200 by 150 logo gets factors 0.5 and about 0.667. The final true asks for filtered
	 * scaling. A null source returns null.
	 */
	public Bitmap zoomBitmap(Bitmap src, int destWidth, int destHeigth) {
		String tag = "lessenBitmap";
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		float scaleWidth = ((float) destWidth) / w;
		float scaleHeight = ((float) destHeigth) / h;
		Log.d(tag, "bitmap width is :" + w);
		Log.d(tag, "bitmap height is :" + h);
		Log.d(tag, "new width is :" + destWidth);
		Log.d(tag, "new height is :" + destHeigth);
		Log.d(tag, "scale width is :" + scaleWidth);
		Log.d(tag, "scale height is :" + scaleHeight);

		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(src, 0, 0, w, h, m, true);
	}

	private void showInputLayout(LinearLayout input_rel, String verifyCodeStr) {
		input_rel.setVisibility(View.VISIBLE);
		setOnclick(input_rel, verifyCodeStr);
	}

	/**
	 * The edit text and buttons are looked up by id on the whole activity, not inside input_rel.
	 * setOnClickListener replaces any earlier listener, so repeated flips do not stack handlers.
	 */
	private void setOnclick(final LinearLayout input_rel,
			final String verifyCodeStr) {
		final EditText qrCodeEdit = (EditText) findViewById(R.id.input_pr_edit);
		sureBtn = (Button) findViewById(R.id.entre_btn);
		Button cancleBtn = (Button) findViewById(R.id.cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String qrCode = qrCodeEdit.getText().toString();
					// An empty entry asks for a code, and any entry shorter than ten characters
					// asks for ten. Ten or more characters, longer entries included, go to
					// verifyQrCode.
					if ("".equals(qrCode) || qrCode == null) {
						ToastHelper.showInfoToast(
								SaleItemToConsumedDetailActivity.this,
								"请输入您的验证码", 1000);
					} else {
						if (qrCode.length() < 10) {
							ToastHelper.showInfoToast(
									SaleItemToConsumedDetailActivity.this,
									"请输入十位验证码", 1000);
						} else {
							verifyQrCode(qrCode);
						}
					}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel only clears the field, and the panel stays visible.
				qrCodeEdit.setText("");
			}
		});
	}

	/**
	 * Builds a form-style body with clientId, orderCode and verifyCode. Only the typed code is
	 * URL-encoded in UTF-8, so characters such as & or = cannot split the parameters. If that
	 * encoding throws, the raw text is used. The request runs in VerifyQrCodeAsyn, off the main
	 * thread.
	 */
	private void verifyQrCode(String qrCode) {
		String url = "https://api.shop.example/v1.0.5/account/consumerCode";
		// 用户输入的验证码需编码后再拼入请求参数
		String encodedCode = qrCode;
		try {
			encodedCode = URLEncoder.encode(qrCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = "clientId=" + userId + "&orderCode=" + orderCode
				+ "&verifyCode=" + encodedCode;
		new VerifyQrCodeAsyn().execute(url, params);
	}

	/**
	 * params[0] is the URL and params[1] the body. doInBackground runs off the main thread, and
	 * its raw reply text reaches onPostExecute on the main thread.
	 */
	private class VerifyQrCodeAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String jsonResult = NetTool.sendTxtWithSessionId(params[0], params[1]);
			Log.v(TAG, jsonResult);
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The reply's result and data members are themselves JSON text, so each is parsed
				// a second time. errNo 0 posts the data status, any other errNo is posted as is,
				// and a JSON failure posts -1, which the handler shows as a connection failure.
				JSONObject jsonObj = new JSONObject(result);
				int errNo = new JSONObject(jsonObj.getString("result"))
						.getInt("errNo");

				if (errNo == 0) {
					int statuNo = new JSONObject(jsonObj.getString("data"))
							.getInt("status");
					handler.sendEmptyMessage(statuNo);
				} else{
					handler.sendEmptyMessage(errNo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Rotates front to 40 degrees over half of duration and hides it, then starts back at -40
	 * degrees, shows it and rotates it to 0 over the other half. Below API 12 a nineoldandroids
	 * AnimatorSet runs these steps in sequence, with zero-length steps for the instant changes.
	 * Otherwise ViewPropertyAnimator does it and swaps the views in its end callback.
	 */
	@SuppressLint("NewApi")
	@TargetApi(12)
	public void flip(final View front, final View back, final int duration) {
		if (Build.VERSION.SDK_INT < 12) {
			// Android 3.0 以下動畫處理
			AnimatorSet set = new AnimatorSet();
			set.playSequentially(
					ObjectAnimator.ofFloat(front, "rotationY", 40).setDuration(
							duration / 2),
					ObjectAnimator.ofInt(front, "visibility", View.GONE)
							.setDuration(0),
					ObjectAnimator.ofFloat(back, "rotationY", -40).setDuration(
							0),
					ObjectAnimator.ofInt(back, "visibility", View.VISIBLE)
							.setDuration(0),
					ObjectAnimator.ofFloat(back, "rotationY", 0).setDuration(
							duration / 2));
			set.start();
		} else {
			// Android 3.0 以上動畫處理
			front.animate().rotationY(40).setDuration(duration / 2)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							front.setVisibility(View.GONE);
							back.setRotationY(-40);
							back.setVisibility(View.VISIBLE);
							// Clearing the listener matters because each view keeps one
							// ViewPropertyAnimator. A view that was front in an earlier flip still
							// holds that end listener, which would otherwise run the swap again
							// when this rotation ends.
							back.animate().rotationY(0).setDuration(duration / 2)
									.setListener(null);
						}
					});
		}
	}
}
