/*
 * Adds one search keyword to a set saved under the key "shop_search_history", off the main thread.
 * It reads the stored set, or starts an empty one when the read returns null, adds params[0] and
 * writes the whole set back.
 */
package com.sylator.android.businessplatform.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.FileUtils;

import java.util.LinkedHashSet;

/**
 * 存入记录Task
 */
public class StoreHistoryTask extends AsyncTask<String, Void, Void> {

    private Context context;


    public StoreHistoryTask(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Void doInBackground(String... params) {

        LinkedHashSet<String> records = (LinkedHashSet<String>) FileUtils.readObject(context, "shop_search_history");

        if (records == null) {
            records = new LinkedHashSet<String>();
        }

        // A keyword already in the set leaves it unchanged, and the LinkedHashSet keeps
        // first-insertion order. Only params[0] is read, so execute needs at least one string.
        records.add(params[0]);

        boolean result = FileUtils.saveObject(context, records, "shop_search_history");
        EGLoger.e("aaa", "保存记录结果---   " + result);

        return null;
    }
}
