/*
 * Starts the system camera to write a photo into a new file, then turns the camera result into a
 * launch of a follow-up activity carrying the photo path. takePicture and dealPicture share the
 * request code 1 and the file field, so the file fallback only works when dealPicture runs on the
 * same instance that took the picture. After a matching, successful result the current activity is
 * finished in every branch, whether or not a path was found.
 */
package com.sylator.android.snsplatform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.brivarex.download.util.FilePathUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class CameraPresenter implements ICameraPresenter{
	private int requestCode = 1 ;
	private EGActivity mActivity;
	private File file = null;
	public CameraPresenter(EGActivity activity) {
		this.mActivity = activity;
	}
	
	@Override
	public void takePicture() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String CAMERA_SDPATH = FilePathUtils.getInstance(
					EGApplication.getInstance()).getVaildStoragePath();
			// A random UUID name gives each shot its own file; the delete only matters if that
			// name already exists.
			file = new File(CAMERA_SDPATH,UUID.randomUUID().toString()+".jpg");

			if (file.exists()) {
				file.delete();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file URI rather than returning it in the
			// result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			mActivity.startActivityForResult(intent, requestCode);
		}else{
			Toast.makeText(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
		} 
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void dealPicture(int requestCode,int resultCode, Intent dataFrom, Class<?> clsTo) {
		// Any other request code or a cancelled result is ignored and leaves the activity open.
		if (requestCode==this.requestCode && resultCode == Activity.RESULT_OK) {
			String url =null;
			try {
			    // The "data" extra must be a serializable list of strings, and only the first
			    // entry is used. Without it, the file written by the camera is used. The wrong
			    // type lands in the catch and closes the activity.
			    List<String> info=dataFrom==null?null:(List<String>)dataFrom.getSerializableExtra("data");
			    if(info!=null&&!info.isEmpty()){
			    	url = info.get(0);
			    }else if(file!=null&&file.exists()){
			    	url = file.getAbsolutePath();
			    }
			    Log.d("tagurl", "url:"+url);
			    if(TextUtils.isEmpty(url)){
			    	mActivity.finish();
			    }else{
			    	Intent intent = new Intent();
					intent.setClass(mActivity, clsTo);
					intent.putExtra("url", url);
					intent.putExtra("is_send_show", true);
					intent.putExtra("is_camera", false);
					mActivity.startActivity(intent);
					mActivity.finish();
			    }
			} catch (Exception e) {
				mActivity.finish();
			}
			
		}
	}

}
