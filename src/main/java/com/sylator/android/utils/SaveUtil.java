/*
 * Persists small records to files and reads them back. Writes are handed to StoreTask or
 * ExternStoreTask through execute and report through AsyncPresenter callbacks, while reads and
 * deletes call FileUtils directly and return at once. Files written by StoreTask are paired with
 * FileUtils.readObject and deleteFile; files written by ExternStoreTask are paired with
 * readExObject and deleteExFile. Each file is read back as a LinkedHashSet. The map readers return
 * only its first element, and the list readers return every non-null element in reverse order.
 */
package com.sylator.android.utils;

import android.content.Context;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.task.ExternStoreTask;
import com.sylator.android.common.task.StoreTask;
import com.sylator.android.snsplatform.mode.LableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class SaveUtil {

    /**
     * Once the StoreTask write reports success, calls CityInfoHelper.readCityInfo with the same
     * context, so that call runs only after a successful write; cancellation and errors are
     * ignored.
     */
    public static void saveHashMap(final Context context, HashMap<String, Object> map, String fileName) {
        new StoreTask<HashMap>(context, fileName, 1, new AsyncPresenter() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String msg) {
                CityInfoHelper.readCityInfo(context);
            }

            @Override
            public void onError(String error) {

            }
        }).execute(map);
    }

    /**
     * Same write as above, but success, error and cancel all go to the caller's AsyncPresenter
     * instead of triggering CityInfoHelper.
     */
    public static void saveHashMap(final Context context, HashMap<String, Object> map, String fileName, AsyncPresenter AsyncPresenter) {
        new StoreTask<HashMap>(context, fileName, 1, AsyncPresenter).execute(map);
    }


    /**
     * Fire-and-forget write: all three callbacks are empty, so the caller learns nothing about
     * success or failure.
     */
    public static void saveShowHashMap(final Context context, HashMap<String, Object> map, String fileName) {
        new StoreTask<HashMap>(context, fileName, 1, new AsyncPresenter() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(String error) {

            }
        }).execute(map);
    }

    /**
     * Reads the file as a LinkedHashSet of maps and returns its first element. Returns null when
     * nothing is read, when the set is empty, or when the first element is null; later elements
     * are never examined.
     */
    public static HashMap<String, Object> readHashMap(final Context context, String fileName) {
        LinkedHashSet<HashMap<String, Object>> values = (LinkedHashSet<HashMap<String, Object>>) FileUtils.readObject(context, fileName);
        if (values != null) {
            Iterator<HashMap<String, Object>> iterator = values.iterator();
            if (iterator.hasNext()) {
                HashMap<String, Object> value = iterator.next();
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Deletes the file only when readHashMap yields a map, so a file that reads as null, as an
     * empty set or with a null first element is left in place.
     */
    public static void removeHashMap(final Context context, String fileName) {
        HashMap<String, Object> values = readHashMap(context, fileName);
        if (values != null) {
            FileUtils.deleteFile(context, fileName);
        }
    }

    /**
     * Same check-then-delete as removeHashMap.
     */
    public static void removeShowHashMap(final Context context, String fileName) {
        HashMap<String, Object> values = readHashMap(context, fileName);
        if (values != null) {
            FileUtils.deleteFile(context, fileName);
        }
    }

    /**
     * Stores the three values under the keys shop_name, shop_id and order_id in the fixed file
     * lable_shop_info, which readShopLable and removeShopLable also use; the callbacks are empty.
     */
    public static void saveShopLable(final Context context, String shopName, String shopId, String orderId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("shop_name", shopName);
        values.put("shop_id", shopId);
        values.put("order_id", orderId);
        new StoreTask<HashMap>(context, "lable_shop_info", 1, new AsyncPresenter() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(String error) {

            }
        }).execute(values);
    }

    /**
     * Returns the first map stored in lable_shop_info, or null under the same conditions as
     * readHashMap.
     */
    public static HashMap<String, String> readShopLable(final Context context) {
        LinkedHashSet<HashMap<String, String>> values = (LinkedHashSet<HashMap<String, String>>) FileUtils.readObject(context, "lable_shop_info");
        if (values != null) {
            Iterator<HashMap<String, String>> iterator = values.iterator();
            if (iterator.hasNext()) {
                HashMap<String, String> value = iterator.next();
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    public static void removeShopLable(final Context context) {
        HashMap<String, String> values = readShopLable(context);
        if (values != null) {
            FileUtils.deleteFile(context, "lable_shop_info");
        }
    }

    /**
     * Like saveShopLable with activity_name added, but written to its own file lable_order_info so
     * the two records are kept apart.
     */
    public static void saveOrderLable(final Context context, String activityName, String shopName, String shopId, String orderId) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("shop_name", shopName);
        values.put("shop_id", shopId);
        values.put("order_id", orderId);
        values.put("activity_name", activityName);
        new StoreTask<HashMap>(context, "lable_order_info", 1, new AsyncPresenter() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(String error) {

            }
        }).execute(values);
    }

    public static HashMap<String, String> readOrderLable(final Context context) {
        LinkedHashSet<HashMap<String, String>> values = (LinkedHashSet<HashMap<String, String>>) FileUtils.readObject(context, "lable_order_info");
        if (values != null) {
            Iterator<HashMap<String, String>> iterator = values.iterator();
            if (iterator.hasNext()) {
                HashMap<String, String> value = iterator.next();
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    public static void removeOrderLable(final Context context) {
        HashMap<String, String> values = readOrderLable(context);
        if (values != null) {
            FileUtils.deleteFile(context, "lable_order_info");
        }
    }

    /**
     * Writes through ExternStoreTask, so the entry is read back with readLocalLables rather than
     * the map readers; the callbacks are empty.
     */
    public static void saveLocalLableItem(final EGActivity mActivity, String fileName, LableItem lableItem) {
        new ExternStoreTask<LableItem>(mActivity, fileName, -1, new AsyncPresenter() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(String error) {

            }
        }).execute(lableItem);
    }

    /**
     * Builds the list by inserting each non-null element at index 0, which reverses the set's
     * iteration order: a set iterated as a, b, c returns [c, b, a]. Never returns null; when
     * readExObject returns null the list is empty.
     */
    public static List<LableItem> readLocalLables(final EGActivity mActivity, String fileName) {
        LinkedHashSet<LableItem> values = (LinkedHashSet<LableItem>) FileUtils.readExObject(mActivity, fileName);
        List<LableItem> lables = new ArrayList<LableItem>();
        if (values != null) {
            for (Iterator<LableItem> iterator = values.iterator(); iterator.hasNext(); ) {
                LableItem value = iterator.next();
                if (value != null) {
                    lables.add(0, value);
                }
            }
            return lables;
        } else {
            return lables;
        }
    }

    /**
     * Deletes the external file only when readExObject returns a non-null set; an empty set still
     * counts and is deleted.
     */
    public static void removeLocalLables(final EGActivity mActivity, String fileName) {
        LinkedHashSet<LableItem> lables = (LinkedHashSet<LableItem>) FileUtils.readExObject(mActivity, fileName);
        if (lables != null) {
            FileUtils.deleteExFile(mActivity, fileName);
        }
    }

    /**
     * Clears the two fixed history files lable_club_history and lable_mood_history, each with the
     * same read-then-delete check.
     */
    public static void removeLocalLables(final EGActivity mActivity) {
        LinkedHashSet<LableItem> group_lables = (LinkedHashSet<LableItem>) FileUtils.readExObject(mActivity, "lable_club_history");
        if (group_lables != null) {
            FileUtils.deleteExFile(mActivity, "lable_club_history");
        }
        LinkedHashSet<LableItem> share_lables = (LinkedHashSet<LableItem>) FileUtils.readExObject(mActivity, "lable_mood_history");
        if (share_lables != null) {
            FileUtils.deleteExFile(mActivity, "lable_mood_history");
        }
    }

    /**
     * Passes no count to ExternStoreTask; the overload below forwards an explicit maxCount
     * instead.
     */
    public static <T> void saveObject(Context context, String fileName, T t, AsyncPresenter AsyncPresenter) {
        new ExternStoreTask<T>(context, fileName, AsyncPresenter).execute(t);
    }

    public static <T> void saveObject(Context context, String fileName, int maxCount, T t, AsyncPresenter AsyncPresenter) {
        new ExternStoreTask<T>(context, fileName, maxCount, AsyncPresenter).execute(t);
    }

    /**
     * Generic counterpart of readLocalLables with the same reversal and null skipping, so index 0
     * holds the element iterated last. The cast is unchecked, so T must match what was stored.
     */
    public static <T> List<T> readObject(Context context, String fileName) {
        LinkedHashSet<T> values = (LinkedHashSet<T>) FileUtils.readExObject(context, fileName);
        List<T> datas = new ArrayList<T>();
        if (values != null) {
            for (Iterator<T> iterator = values.iterator(); iterator.hasNext(); ) {
                T value = iterator.next();
                if (value != null) {
                    datas.add(0, value);
                }
            }
            return datas;
        } else {
            return datas;
        }
    }

    /**
     * Unlike the other remove methods, it deletes without reading first and returns
     * FileUtils.deleteExFile's result.
     */
    public static boolean removeObject(Context context,  String fileName){
        return FileUtils.deleteExFile(context, fileName);
    }

}
