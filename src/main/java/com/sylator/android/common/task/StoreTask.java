/*
 * Updates the history the same way as the external variant, but through FileUtils.readObject and
 * saveObject, and it does not catch errors from the read, so an exception there escapes
 * doInBackground.
 */
package com.sylator.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.FileUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class StoreTask<T> extends AsyncTask<T, String, Void> {

	private int maxSize = -1;
	private Context context;
	private String fileName;
	private AsyncPresenter asyncPresenter;

	public StoreTask(Context context, String fileName, int maxSize, AsyncPresenter asyncPresenter) {
		this.context = context;
		this.fileName = fileName;
		this.maxSize = maxSize;
		this.asyncPresenter = asyncPresenter;
	}
	
	public StoreTask(Context context, String fileName, AsyncPresenter asyncPresenter) {
		this.context = context;
		this.fileName = fileName;
		this.asyncPresenter = asyncPresenter;
	}

	@Override
	protected Void doInBackground(T... object) {
		LinkedHashSet<T> mHistory = (LinkedHashSet<T>) FileUtils.readObject(context, fileName);
		if (mHistory == null) {
            mHistory = new LinkedHashSet<T>();
        }

		if (maxSize != -1) {
			int size = mHistory.size();
			Iterator<T> iterator = mHistory.iterator();
			while (iterator.hasNext()) {
				T item = iterator.next();
				// Entries are matched by toString, so items that print the same count as
				// duplicates; only object[0] is stored and any further arguments are ignored.
				if (item.toString().equals(object[0].toString())) {
					iterator.remove();
					mHistory.remove(item);
					size--;
				}
			}

			// size counts the entries left after the duplicate is removed, so with maxSize 3 and
			// history [a, b, c], adding d removes a to give [b, c, d], while adding b only moves
			// it to give [a, c, b].
			if (size >= maxSize) {
				iterator = mHistory.iterator();
				if (iterator.hasNext()) {
					T item = iterator.next();
					iterator.remove();
					mHistory.remove(item);
					EGLoger.i("StoreTask", "remove org item: " + item);
				}
			}
		}
		mHistory.add(object[0]);
		boolean saveFlag = FileUtils.saveObject(context, mHistory, fileName);
		EGLoger.i("StoreTask", "保存记录状态 : " + saveFlag);
		return null;
	}

	@Override
	protected void onCancelled() {
		if ( asyncPresenter != null ){
			asyncPresenter.onCancelled();
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if ( asyncPresenter != null ){
			asyncPresenter.onSuccess("");
		}
	}
}
