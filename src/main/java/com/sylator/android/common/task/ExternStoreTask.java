/*
 * Keeps a capped history of items in a file, reading and writing it through the FileUtils Ex
 * methods off the main thread, with the newest item last. doInBackground loads the saved set,
 * drops any entry whose text matches the new item, removes the oldest entry when the cap is
 * reached, appends the new item and saves. The presenter then hears of success or cancellation on
 * the UI thread.
 */
package com.sylator.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.FileUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class ExternStoreTask<T> extends AsyncTask<T, String, Void> {

	/**
	 * -1 means no cap and no text-based removal of duplicates; only the four-argument constructor
	 * sets another value.
	 */
	private int maxSize = -1;
	private Context context;
	private String fileName;
    private AsyncPresenter asyncPresenter;


    public ExternStoreTask(Context context, String fileName, int maxSize, AsyncPresenter asyncPresenter) {
        this.context = context;
        this.fileName = fileName;
        this.maxSize = maxSize;
        this.asyncPresenter = asyncPresenter;
    }

	public ExternStoreTask(Context context, String fileName, AsyncPresenter asyncPresenter) {
		this.context = context;
		this.fileName = fileName;
        this.asyncPresenter = asyncPresenter;
	}

	@Override
	protected Void doInBackground(T... object) {
		LinkedHashSet<T> history = null;
		// A read that throws is logged and treated like a missing file, so the set saved
		// afterwards holds only the new item.
		try {
			history = (LinkedHashSet<T>) FileUtils.readExObject(context, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (history == null) {
            history = new LinkedHashSet<T>();
        }

		if (maxSize != -1) {
			int size = history.size();
			Iterator<T> iterator = history.iterator();
			while (iterator.hasNext()) {
				T item = iterator.next();
				if (item.toString().equals(object[0].toString())) {
					iterator.remove();
					history.remove(item);
					size--;
				}
			}

			if (size >= maxSize) {
				iterator = history.iterator();
				if (iterator.hasNext()) {
					T item = iterator.next();
					iterator.remove();
					history.remove(item);
				}
			}
		}
		history.add(object[0]);
		boolean saveFlag = FileUtils.saveExObject(context, history, fileName);

        EGLoger.i("ExternStoreTask", "保存记录状态 : " + saveFlag);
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
		// Success is reported with an empty string whatever saveObject returned; the save result
		// is only logged.
		if(asyncPresenter!=null)
		{
			asyncPresenter.onSuccess("");
		}
	}
}
