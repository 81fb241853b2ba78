/*
 * Backs the edit-profile screen. createView builds the EditInfoView and immediately requests the
 * region dictionary. _getInfoResult turns that dictionary into province and city tables in
 * AddressData's static fields for the city dialog opened through createCityDialog. postSexData and
 * postAreaData post one field change and, on status 0, have the view refresh the matching label.
 * OnActivityResult dispatches results from child screens to the view by request code.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.EditInfoView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.wv.mywheel.mode.AddressData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoPresenterImpl implements IEditInfoPresenter {

    private EditInfoView editView;
    private Context mContext;
    private EGHttp mEGHttp;
    private EGActivity editActivity;

    public EditInfoPresenterImpl(Context mContext, String tag) {
        this.mContext = mContext;
        // The context must be an EGActivity or this cast throws; the cast reference is used for
        // the storage toasts in OnActivityResult.
        this.editActivity = (EGActivity) mContext;
        this.mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        editView = new EditInfoView(mContext, this);
        editView.onCreate();
        // AddressData is filled only after this asynchronous reply has been parsed, so it is not
        // ready the moment createView returns.
        getCity();

    }

    @Override
    public void postSexData(final String url, Map<String, String> params) {
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm == null) {
                    return;
                }
                String message = rm.getM();
                switch (rm.getS()) {
                    case 0:
                        EGLoger.i("aaa", url);
                        EGLoger.i("aaa", result);
                        editView.setSexTxt();
                        break;
                    default:
                        editView.showMessage(message);
                        break;
                }

            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                editView.showMessage(msg);
            }
        });
    }

    @Override
    public void postAreaData(String url, Map<String, String> params) {
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm == null) {
                    return;
                }
                String message = rm.getM();
                switch (rm.getS()) {
                    case 0:
                        editView.setAreaTxt();
                        break;
                    default:
                        editView.showMessage(message);
                        break;
                }

            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                // Unlike postSexData, a transport error here shows a fixed check-network string
                // instead of the error text.
                ToastUtil.showToast(mContext, mContext.getString(R.string.txt_toast_checknet), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. Codes 0 and 3 both forward the raw intent to
     * editUserHead. Codes 2 and 5 both pass the first album pick to editUserHeadAlbum. Codes 6 to
     * 8 read the "nick", "age" and "signup" extras into the matching labels. Any other code is
     * ignored.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    editView.editUserHead(requestCode, data);
                    break;
                case 1:
                    if (data != null) {
                        String imgUrl = data.getStringExtra("head_img_url");
                        editView.setAvatarImg(imgUrl);
                    }
                    break;
                case 2:
                    // External storage must be mounted before an album pick is used; otherwise
                    // only a short toast is shown.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(editActivity, "SD不可用", Toast.LENGTH_SHORT).show();
                    } else if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<ImageData> selectedList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
                            // Only the first selected image is used; with three picks, only index
                            // 0 reaches the view.
                            ImageData imageData = selectedList.get(0);
                            String imageUrl = imageData.getUrl();
                            editView.editUserHeadAlbum(imageUrl);
                        }
                    }
                    break;
                case 3:
                    editView.editUserHead(requestCode, data);
                    break;
                case 4:
                    if (data != null) {
                        // The background picker returns its image under the "wall_url" extra.
                        String backUrl = data.getStringExtra("wall_url");
                        editView.setBackImg(backUrl);
                    }
                    break;
                case 5:
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(editActivity, "SD不可用", Toast.LENGTH_SHORT).show();
                    } else if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<ImageData> selectedList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
                            ImageData imageData = selectedList.get(0);
                            String backImgUrl = imageData.getUrl();
                            editView.editUserHeadAlbum(backImgUrl);
                        }
                    }
                    break;
                // Each editor screen returns its value as a string extra in the result bundle,
                // under the key named below.
                case 6:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String nick = bundle.getString("nick");
                            editView.setNickTxt(nick);
                        }
                    }
                    break;
                case 7:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String age = bundle.getString("age");
                            editView.setAgeTxt(age);
                        }
                    }
                    break;
                case 8:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String signup = bundle.getString("signup");
                            editView.setSignUpTxt(signup);
                        }
                    }
                    break;
            }
        }
    }

    public void createCityDialog() {
        editView.showCityDialog();
    }

    private void getCity() {// 获取城市字典
        String url = URLs.REGION;
        // onError is empty, so after a failed fetch AddressData keeps whatever tables it held
        // before.
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                for (int i = 0; i < 5; i++) {
                    result.length();
                }
                _getInfoResult(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {


            }
        });
    }

    /**
     * Builds parallel province and city tables whose index 0 is a "not set" placeholder, so JSON
     * province k lands at index k+1. For example, a reply with two provinces, the first with three
     * cities, gives province arrays of length 3 and city_name[1] of length 4, with city_name[1][0]
     * as the placeholder.
     */
    protected void _getInfoResult(String json) {
        try {
            String notset = "未设置";

            JSONObject jo = new JSONObject(json);
            // If "d" is missing, getJSONArray throws, the catch below runs and AddressData is left
            // unchanged.
            JSONArray dataProvinceList = jo.getJSONArray("d");
            String[] province_name = new String[dataProvinceList.length() + 1];
            int[] province_id = new int[dataProvinceList.length() + 1];
            String[][] city_name = new String[dataProvinceList.length() + 1][];
            int[][] city_id = new int[dataProvinceList.length() + 1][];

            // Entry 0 is a placeholder province with id 0 and a single placeholder city with id 0.
            province_name[0] = notset;
            province_id[0] = 0;
            city_id[0] = new int[1];
            city_id[0][0] = 0;
            city_name[0] = new String[1];
            city_name[0][0] = notset;

            for (int i = 1; i < dataProvinceList.length() + 1; i++) {
                JSONObject dataProvince = (JSONObject) dataProvinceList.get(i - 1);
                province_name[i] = dataProvince.optString("province_name");

                // optInt gives 0 when "province_id" is absent, the same id the placeholder uses.
                province_id[i] = dataProvince.optInt("province_id");
                JSONArray cityList = dataProvince.optJSONArray("city_list");

                // A province without "city_list" gets only the placeholder city slot.
                if (cityList != null) {
                    city_id[i] = new int[cityList.length() + 1];
                    city_name[i] = new String[cityList.length() + 1];

                    for (int j = 1; j < cityList.length() + 1; j++) {
                        JSONObject citydata = (JSONObject) cityList.get(j - 1);
                        // getString and getInt throw when a city lacks its name or id, which
                        // abandons the whole parse before any AddressData field is assigned.
                        city_name[i][j] = citydata.getString("city_name");
                        city_id[i][j] = citydata.getInt("city_id");
                    }
                } else {
                    city_id[i] = new int[1];
                    city_name[i] = new String[1];
                }

                // Slot 0 is filled after the branch, so every province gets the placeholder city
                // whether or not it had a city list.
                city_id[i][0] = 0;
                city_name[i][0] = notset;
            }

            // All four tables are assigned together only after a full parse, and readers index
            // cities as CITIES[provinceIndex][cityIndex], matching PROVINCES.
            AddressData.C_ID = city_id;
            AddressData.CITIES = city_name;
            AddressData.P_ID = province_id;
            AddressData.PROVINCES = province_name;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
