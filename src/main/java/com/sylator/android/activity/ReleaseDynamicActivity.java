/*
 * Lets the user write a short text post, attach photos from the camera or a picker, and upload
 * both to a server. Picked image paths collect in the shared static list PhotoResult.drr, while
 * loading() decodes each pending path on a worker thread into PhotoResult.bmp, using
 * PhotoResult.max as a cursor, and signals mHandler to redraw the grid. The grid shows one cell
 * per decoded bitmap plus a trailing add cell that opens a source chooser, whose result leads
 * either to capturePicture() or to the picker. Publishing checks the text length and photo count,
 * then PublishDynamicTask posts the form and files off the main thread. The server's error number
 * goes back through mHandler, which then finishes, asks for a new login or shows the message.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.common.CommonGridView;
import com.sylator.android.dialog.DynamicImageDialogActivity;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ReleaseDynamicActivity extends Activity {

	private CommonGridView photoGridLayout;
	private PhotoListAdapter photoAdapter;
	private EditText contentText;
	private TextView contentCountText;
	private Button publishBtn;
	private LinearLayout cancleBtn;
	private ImageView sinaImage;
	private ImageView tencentImage;
	
	/**
	 * Target file for a camera capture, created in capturePicture() and read back when request
	 * code 10 returns; it is a field because the camera result arrives in a later callback.
	 */
	private File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_dynamic);
		// The photo state is static and outlives the activity, so it is reset here; otherwise
		// photos from an earlier visit would show in the grid and be uploaded again.
		PhotoResult.max = 0;
		PhotoResult.bmp.clear();
		PhotoResult.drr.clear();
		initView();
	}
	
	/**
	 * Request codes: 1 is the source chooser, 10 the camera, 11 the picker and 100 the photo
	 * detail screen; the paths that add photos end in photoAdapter.update(), which decodes only
	 * the newly added entries.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 1:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						// The chooser's "returnType" picks the source: "camera" starts a capture,
						// "photo" opens PickPhotoActivity, which answers under request code 11.
						String returnType = bundle.getString("returnType");
						if("camera".equals(returnType)){
							//拍照
							capturePicture();
						}
						else if("photo".equals(returnType)){
							//进入相册
							Intent intent = new Intent();
							intent.setClass(this, PickPhotoActivity.class);
							startActivityForResult(intent, 11);
						}
					}
				}
				break;
			case 10:
				if (resultCode == RESULT_OK) {
					// The camera writes into file through EXTRA_OUTPUT, so a successful capture is
					// read from that file rather than from data.
					if(file != null && file.exists()){
						String path = file.getPath();
						// Only the path is added here; loading() decodes it and redraws the grid.
						PhotoResult.drr.add(path);
						photoAdapter.update();
					}
				} 
				break;
			case 11:
				// Nothing is added from the picker when external storage is not mounted.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				if(data != null){
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
						for (ImageData imageData : imageDataList) {
							Log.i("ReleaseDynamicActivity", "相册选择的 "+imageData.getUrl());
							PhotoUtils.getImageThumbnail(imageData.getUrl(), 70, 70);
							PhotoResult.drr.add(imageData.getUrl());
						}
						photoAdapter.update();
					}
				}
				break;
			// Coming back from the detail screen only redraws the grid from the current bmp list;
			// no decoding is started.
			case 100:
				photoAdapter.notifyDataSetChanged();
				break;
		}
	}

	private void initView(){
		cancleBtn = (LinearLayout)findViewById(R.id.close_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
				
			}
		});
		sinaImage = (ImageView)findViewById(R.id.sinaImage);
		sinaImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("aa", "新浪微博");
			}
		});
		tencentImage = (ImageView)findViewById(R.id.tencentImage);
		tencentImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("aa", "腾讯微博");
			}
		});
		
		publishBtn = (Button)findViewById(R.id.publish_dynamic);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The button is disabled first so repeated taps cannot start a second upload; each
				// rejected check re-enables it, and after an upload the handler re-enables it on
				// every code except success.
				disablePublishButton();
				String etStr = contentText.getText().toString().trim();
				// The limit applies to the trimmed text, e.g. 125 characters with surrounding
				// spaces removed are rejected with a toast and nothing is sent.
				if(etStr.length() > 120){
					enablePublishButton();
					ToastHelper.showInfoToast(ReleaseDynamicActivity.this, "文本内容已超过120字,请修改", 1000);
				}
				else if (PhotoResult.drr.size() < 1 ) {
					enablePublishButton();
					ToastHelper.showInfoToast(ReleaseDynamicActivity.this, "请添加照片", 1000);
				}
				else{
					publishDynamic();
				}
			}
		});
		
		contentText = (EditText)findViewById(R.id.dynamic_content);
		contentText.addTextChangedListener(watcher);
		contentCountText = (TextView)findViewById(R.id.content_countText);
		
		photoGridLayout = (CommonGridView)findViewById(R.id.photo_grid_list);
		photoGridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The add cell sits at index bmp.size(), one past the last decoded photo; with
				// three photos, position 3 opens the chooser and positions 0 to 2 open
				// PhotoDetailActivity at that index.
				if (position == PhotoResult.bmp.size()) {
					intent.setClass(ReleaseDynamicActivity.this, DynamicImageDialogActivity.class);
					startActivityForResult(intent,1);
					overridePendingTransition(R.anim.dialog_enter, 0);
				} else {
					intent.setClass(ReleaseDynamicActivity.this, PhotoDetailActivity.class);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent,100);
				}
			}
		});
		photoAdapter = new PhotoListAdapter();
		photoGridLayout.setAdapter(photoAdapter);
	}
	
	/**
	 * 拍照
	 */
	private void capturePicture(){
		// 检查sdcard是否可用
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 1.建立关联的文件名
		final String fileName = UUID.randomUUID().toString()+ ".jpg";
		// 2.建立文件
		file = new File(PhotoUtils.SDPATH, fileName);
		//如果文件已经指定,先删除
		file.delete();
		// After the delete the file is normally absent, so the directory and an empty file are
		// created before the camera receives its Uri.
		if(!file.exists()){
			try{
				PhotoUtils.createSDDir("");
				file.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
				Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// 3.打开本地照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// The result comes back in onActivityResult under request code 10, where the file is added
		// to drr.
		startActivityForResult(intent,10);//将拍照照片返回
	}
	
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the trimmed text; past 120 the label is no longer updated and keeps its last
			// value, such as "120/120", while the publish check rejects the text.
			String etStr = contentText.getText().toString().trim();
			int etCount = etStr.length();
			if(etCount <= 120)
				contentCountText.setText(etCount+"/120");
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Reads straight from the static PhotoResult.bmp list, so it must be notified whenever
	 * loading() adds a bitmap.
	 */
	private class PhotoListAdapter extends BaseAdapter {
		
		class ViewHolder {

			ImageView image;
			ImageView pickBtn;
			
		}
		
		public int getCount() {
			// One cell beyond the bitmaps for the add button; with no photos the count is 1 and
			// only the add cell shows.
			return PhotoResult.bmp.size() + 1;
		}

		public Object getItem(int position) {
			return PhotoResult.bmp.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public void update(){
			loading();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ReleaseDynamicActivity.this).inflate(R.layout.release_photo_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.pickBtn = (ImageView) convertView.findViewById(R.id.pick_btn);
				// The remove button in the item layout is hidden for every cell in this screen.
				holder.pickBtn.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == PhotoResult.bmp.size()) {   //最后一张按钮
				// Makes the add cell a square of a quarter of the screen width minus 40dp, e.g. a
				// 1080px screen at density 3 gives padding 120 and (1080 - 120) / 4 = 240px.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.width = (BaseApplication.mScreenWidth - padding) / 4;
				params.height = (BaseApplication.mScreenWidth - padding) / 4;
				holder.image.setLayoutParams(params);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_additem));
				// Position 9 means nine photos are already decoded, so the add cell is hidden and
				// the grid stops at nine.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				// Visibility is set again because a recycled view may come from a hidden add cell.
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(PhotoResult.bmp.get(position));
			}
			return convertView;
		}
	}
	
	/**
	 * Confirmation shared by the close button and Back: the sure button deletes the PhotoUtils
	 * directory and finishes without setting a result, the cancel button only dismisses.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create(); 
		dialog.show();
		Window window = dialog.getWindow();
		// 设置自定义宽高
		int w = BaseApplication.mScreenWidth*3/4;
		int h = BaseApplication.mScreenHeight/4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		
		TextView tv = (TextView)window.findViewById(R.id.deleteensure_title);
		tv.setText("确认取消发布吗？");
		Button cancelBtn = (Button)window.findViewById(R.id.deleteensure_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button sureBtn = (Button)window.findViewById(R.id.deleteensure_sure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				// 删除对应的文件夹
				PhotoUtils.deleteDir();
				finish();
			}
		});
	}
	
	private void publishDynamic(){
		String url = "https://m.api.example/v1.0.5/dynamic/reldynamic";
		new PublishDynamicTask().execute(url);
	}
	//加载所有选中的图片并保存到本地目录
	public void loading(){
		// Runs off the main thread; the lock on PhotoResult.class keeps two overlapping calls,
		// e.g. onRestart and a picker result, from decoding the same index twice. max is the index
		// of the next undecoded path, so with three paths and max 1 the loop decodes indexes 1 and
		// 2 and leaves max at 3.
		new Thread(new Runnable() {
			public void run() {
				synchronized (PhotoResult.class) {
				while (PhotoResult.max != PhotoResult.drr.size()) {
					try {
						String path = PhotoResult.drr.get(PhotoResult.max);
						Bitmap bm = PhotoResult.revitionImageSize(path);
						PhotoResult.bmp.add(bm);
						// Takes the name between the last slash and the last dot, e.g.
						// "/a/b/abc.jpg" gives "abc"; PublishDynamicTask rebuilds the same name to
						// find the file to upload.
						String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
						PhotoUtils.saveBitmap(bm,""+newStr);
						PhotoResult.max++;
						Message message = new Message();
						message.what = 1;
						// A message after each image lets the grid fill in step by step instead of
						// waiting for the whole batch.
						mHandler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
						// A path that cannot be decoded or saved is dropped so the loop moves on.
						if (PhotoResult.bmp.size() > PhotoResult.max) {
							PhotoResult.bmp.remove(PhotoResult.max);
						}
						PhotoResult.drr.remove(PhotoResult.max);
					}
				}
				}
				// Sent after the loop as well, so the grid is redrawn even when nothing was
				// pending or entries were dropped.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	
	
	private class PublishDynamicTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				// Fixed form fields plus the current city's coordinates, latitude sent as "y" and
				// longitude as "x".
				paramsMap.put("platform",2);
				String content = contentText.getText().toString().trim();
				paramsMap.put("content_text",content);
				paramsMap.put("is_show", "0");
				paramsMap.put("y", Constants.currentCityInfo.getLat());
				paramsMap.put("x", Constants.currentCityInfo.getLng());
				String Str;
				int n = 0 ;
				Map<String, File> files = new HashMap<String, File>();
				// Files are keyed "1", "2", and so on in drr order, each pointing at SDPATH plus
				// the base name that loading() passed to PhotoUtils.saveBitmap, with a ".JPEG"
				// extension.
				for (int i = 0; i < PhotoResult.drr.size(); i++) {
					Str = PhotoResult.drr.get(i).substring(PhotoResult.drr.get(i).lastIndexOf("/") + 1, PhotoResult.drr.get(i).lastIndexOf("."));
					n = n + 1;
					files.put(""+n, new File(PhotoUtils.SDPATH+Str+".JPEG"));
				}
				String jsonResult = NetTool.postFileWithSessionId(params[0], paramsMap,files,"dynamic_img_file[]");
				// An empty response is treated as a failure and reported with code -1.
				if(TextUtils.isEmpty(jsonResult)){
					sendPublishFailed();
					return null;
				}
				JSONObject jsonObj = new JSONObject(jsonResult);
				// "result" holds a nested JSON string; its errNo becomes msg.what so the handler
				// picks the branch, with 0 meaning success, and errMessage travels in msg.obj for
				// display.
				JSONObject errObj = new JSONObject(jsonObj.getString("result"));
				int errNo = errObj.getInt("errNo");
				String errMessage = errObj.getString("errMessage");
				Message msg = new Message();
				msg.what = errNo;
				msg.obj = errMessage;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				sendPublishFailed();
			}
			return null;
		}
	}
	
	/**
	 * Created without a looper argument on the main thread, so handleMessage runs on the UI thread
	 * and may touch views; both the decoding thread and the upload task report through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:		//成功
				// Records a stats event, returns RESULT_OK to the caller, deletes the photo
				// directory and closes the screen.
				StatService.onEventDuration(ReleaseDynamicActivity.this, "11", "发布动态", 50);
				setResult(RESULT_OK);
				PhotoUtils.deleteDir();
				finish();
				break;
			case 1:
				photoAdapter.notifyDataSetChanged();
				break;
			case 1007:	//重新登陆
				enablePublishButton();
				// Clears the stored session id before opening login; this screen stays open so the
				// user can publish again afterwards.
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(ReleaseDynamicActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			case 1008:
				enablePublishButton();
				ToastHelper.showInfoToast(ReleaseDynamicActivity.this, msg.obj.toString(), 1000);
				break;
			default: 
				enablePublishButton();
				ToastHelper.showInfoToast(ReleaseDynamicActivity.this, msg.obj.toString(), 1000);
				break;	
			}
		}
	};
	
	private void disablePublishButton(){
		if(publishBtn != null){
			publishBtn.setClickable(false);
			publishBtn.setBackgroundResource(R.color.find_type_pressed);
		}
	}
	
	private void sendPublishFailed(){
		Message msg = new Message();
		// -1 matches no named case, so the default branch re-enables the button and shows this
		// text.
		msg.what = -1;
		msg.obj = "发布失败,请稍后重试";
		mHandler.sendMessage(msg);
	}
	
	private void enablePublishButton(){
		if(publishBtn != null){
			publishBtn.setClickable(true);
			publishBtn.setBackgroundResource(R.drawable.bg_green_btn);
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
	public void onBackPressed() {
		// Back goes through the same confirmation as the close button instead of leaving straight
		// away.
		showDialog();
	}
	
	@Override
	protected void onRestart() {
		// Decodes any paths added while the screen was stopped; since loading() starts at max,
		// photos already decoded are not redone.
		photoAdapter.update();
		super.onRestart();
	}

}
