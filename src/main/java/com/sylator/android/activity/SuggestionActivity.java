/*
 * Collects feedback text and at most one image, then posts them as a multipart request from a
 * background task. The image path comes from a chain of results: the picker dialog (request 1)
 * returns "camera" or "photo", which opens the camera (request 10) or PickPhotoActivity (request
 * 11). Either of these stores a path in imageUrl and shows a thumbnail. Submit first checks that
 * the trimmed text is not empty. SubmitDataTask then uploads the text with imageUrl, and on errNo
 * 0 it sets RESULT_OK and finishes after a delay; a text watcher keeps a character counter up to
 * date.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.dialog.DynamicImageDialogActivity;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 反馈页面
 */

public class SuggestionActivity extends Activity{
	private LinearLayout backLayout;//返回按钮
	private ImageView choicPic;//选择图片
	private EditText suggestContent;//反馈内容
	private TextView contentTotalCountText;//输入框已输入的字的个数
	private Button submitBtn;//提交按钮
	/**
	 * Empty means no image was chosen; it is set in onActivityResult for requests 10 and 11, and
	 * SubmitDataTask attaches a file only when it is not empty.
	 */
	private String imageUrl = "";//图片的地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_older);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The StatService calls here and in onResume tie page statistics to this screen's
		// visibility, and the keyboard is hidden each time the screen is paused.
		StatService.onPause(this);
		_hideKeybroad();	
	}

	
	/**
	 * Fetched on first use by _hideKeybroad and reused on later pauses.
	 */
	private InputMethodManager inputMethodManager = null;
	private void _hideKeybroad() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); // 输入法管理类
		}		
		inputMethodManager.hideSoftInputFromWindow(suggestContent.getWindowToken(),0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	private void initView(){
		backLayout = (LinearLayout) findViewById(R.id.suggestion_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//选择图片
		choicPic = (ImageView) findViewById(R.id.choice_pic);
		choicPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SuggestionActivity.this, DynamicImageDialogActivity.class);
				// Request code 1; the dialog's returnType extra is read in onActivityResult, which
				// then starts request 10 or 11.
				startActivityForResult(intent, 1);
			}
			
		});
		
		//反馈类容
		suggestContent = (EditText) findViewById(R.id.suggest_content);
		suggestContent.addTextChangedListener(watcher);
		//输入框已输入字数
		contentTotalCountText = (TextView) findViewById(R.id.total_count_text);
		
		//提交按钮
		submitBtn = (Button) findViewById(R.id.suggest_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String etStr = suggestContent.getText().toString().trim();
				// The text is trimmed first, so input of only spaces or newlines counts as empty
				// and shows a toast instead of submitting.
				if (TextUtils.isEmpty(etStr.trim())) {
					ToastHelper.showInfoToast(SuggestionActivity.this, "请输入反馈内容", 1000);
					return ;
				}
				submitData();
			}
		});
	}
	
	private TextWatcher watcher = new TextWatcher() {  
        public void afterTextChanged(Editable s) {   
        }  
          
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
          
        public void onTextChanged(CharSequence s, int start, int before, int count) { 
        	// 输入的文本
        	String etStr = suggestContent.getText().toString().trim();
        	// 输入的字符个数
        	int etCount = etStr.length();
        	// The label is updated only up to 200 trimmed characters, and past that it keeps its
        	// last value, e.g. typing a 201st character leaves it at 200/200; leading and trailing
        	// spaces are not counted.
        	if(etCount <= 200) //最多输入200字
        		contentTotalCountText.setText(etCount + "/200");
        } 
    };  
	
	/**
	 * 提交反馈
	 */
	private void submitData() {
		String url = "https://api.example/v1.0.5/setting/feedback";
		Log.i("SuggestionActivity", url);
		// The URL is the task's only parameter and is read back as params[0].
		new SubmitDataTask().execute(url);
	}

	private class SubmitDataTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Read in onPreExecute, which runs on the UI thread before doInBackground, so the
		 * background step works on a plain string rather than the view.
		 */
		private String content;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			content = suggestContent.getText().toString().trim();
		}

		@Override
		protected Integer doInBackground(String... params) {
			//-1：失败  0：成功
			int result = -1;
			// Any exception from the upload or from JSON parsing is caught below and leaves result
			// at -1, so onPostExecute reports failure.
			try {
				// 封装参数
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				
				paramsMap.put("platform", 2);
				paramsMap.put("feedback_content", content);
				
				paramsMap.put("mobile", "0");
				
				// 图片
				Map<String, File> files = new HashMap<String, File>();
				// With no image chosen the file map stays empty; otherwise the chosen file is sent
				// under the key url.
				if(!TextUtils.isEmpty(imageUrl)) {
					files.put("url", new File(imageUrl));
				}

				// 上传
				String jsonResult = NetTool.postFileWithSessionId(params[0], paramsMap, files, "feedback_image");
				
				// An empty or null response skips parsing and keeps -1. The result field is read
				// with getString and parsed again, so it may arrive as a nested object or as a
				// JSON string, and its errNo becomes the task result.
				if(!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					
					JSONObject resultObj = new JSONObject(jsonObj.getString("result"));// 解析出result
					// 错误码
					result = resultObj.getInt("errNo");
					
					Log.i("SuggestionActivity", "反馈结果 " + result);
				} 
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only errNo 0 counts as success; the -1 from failures and any other server code fall
			// to default.
			switch (result) {
			case 0:// 成功
				ToastHelper.showInfoToast(SuggestionActivity.this, "发送成功\n 正在跳转...", 1500);
				// The Handler is created here on the UI thread, so the runnable runs there after
				// 1500*2 = 3000 ms, returning RESULT_OK to the caller and closing the screen.
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	setResult(Activity.RESULT_OK);
	    				finish();
	                }
	            }, 1500*2);
				break;
			default:
				ToastHelper.showInfoToast(SuggestionActivity.this, "发送失败,请稍后再试", 1500);
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//照片
		case 1:
			// This step only decides which source to open next; no image is stored yet.
			if(resultCode == Activity.RESULT_OK) {
				// 封装成的intent，取出所有参数
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String returnType = bundle.getString("returnType");
					if ("camera".equals(returnType)) {
						capturePicture();
					} else if ("photo".equals(returnType)) {
						Intent intent = new Intent();
						// pickOne asks PickPhotoActivity for a single image, and its answer comes
						// back as request 11.
						intent.putExtra("pickOne", true);
						intent.setClass(this, PickPhotoActivity.class);
						startActivityForResult(intent, 11);
					}
				}
			}
			break;
		//拍摄照片
		case 10:
			if(resultCode == Activity.RESULT_OK) {
				String status = Environment.getExternalStorageState(); 
				// Without mounted external storage a toast is shown and the result is dropped,
				// leaving imageUrl unchanged.
				if (!status.equals(Environment.MEDIA_MOUNTED)) { 
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				if (data != null) {
					// 封装成的intent，取出所有参数
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The camera is started with no output file, so its result carries a
						// bitmap in the data extra; it is saved under a random UUID name to get a
						// file path for the upload.
						Bitmap bitmap = (Bitmap) bundle.get("data");
						String path = PhotoUtils.savePhotoToSDCard(bitmap, UUID.randomUUID().toString() + ".jpg");
						Log.i("ReleaseDynamicActivity", "拍照存的路径 " + path);
						imageUrl = path;
						Bitmap b = PhotoUtils.getImageThumbnail(path, 72, 72);
						choicPic.setImageBitmap(b);
					}
				}
			}
			break;
		//选择照片
		case 11:
			String state = Environment.getExternalStorageState(); 
			if (!state.equals(Environment.MEDIA_MOUNTED)) { 
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				break;
			}
			if (data != null) {
				// 封装成的intent，取出所有参数
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<ImageData> selectedList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
					// Only the first selected entry is used; its path becomes imageUrl and a 70x70
					// thumbnail replaces the picker icon.
					ImageData imageData = selectedList.get(0);
					Log.i("ReleaseDynamicActivity", "相册选择的 " + imageData.getUrl());
					
					imageUrl = imageData.getUrl();
			    	Bitmap bitmap = PhotoUtils.getImageThumbnail(imageData.getUrl(), 70, 70);
					choicPic.setImageBitmap(bitmap);
				}
			}
			break;
		}
	}
	
	private void capturePicture() {
		// Answered under request code 10 in onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 10);
	}
}
