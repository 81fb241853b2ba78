/*
 * Drives the home screen: it builds a HomeFragmentView, sends GET requests through one shared
 * EGHttpImpl, parses the JSON replies and pushes the results into the view. Each reply is first
 * read as a ResultMessage; status 0 means the "d" payload is parsed, and other statuses usually
 * show the server message. getCityData fills the city lists and the global location fields, then
 * checkCityInfoAccrod either loads icons and recommendations at once or asks the user in a dialog
 * whether to switch city. createView must run before any reply arrives, because every callback
 * calls homeLoadDataView.
 */
package com.sylator.android.activityplatform.presenter;

import android.view.View;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.AdvertData;
import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.activityplatform.mode.ChoicenesData;
import com.sylator.android.activityplatform.mode.CityData;
import com.sylator.android.activityplatform.mode.IconData;
import com.sylator.android.activityplatform.mode.RecommendData;
import com.sylator.android.activityplatform.mode.ShopChoicenesData;
import com.sylator.android.activityplatform.mode.TagData;
import com.sylator.android.activityplatform.view.HomeFragmentView;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.CityInfoHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the IHomeFragmentPresenter methods, getCity, getAdvertData, getChoicenessData,
 * getShopChoicenessData, getData and updateMsgNum are public entry points called on this class
 * directly.
 */
public class HomeFragmentPresenterImpl implements IHomeFragmentPresenter {
    protected HomeActivity mHomeActivity;
    /**
     * Root view kept only so createView can hand it to HomeFragmentView.
     */
    private final View view;
    private HomeFragmentView homeLoadDataView;
    /**
     * One request helper is shared by every request here, so progress-dialog settings made for one
     * call stay on it for later calls.
     */
    private final EGHttpImpl mEGHttp;
    /**
     * Rebuilt by each parseIconJson call; the view receives the icon, which holds the same advert
     * list.
     */
    private IconData icon;
    private List<AdvertData> advertList;
    /**
     * Always sent as ad_version=0 in every icon URL built here.
     */
    private final int adVersion = 0;
    /**
     * Filled from "province_id" and "current_city" by parseCityJson; they stay 0 and null until a
     * city reply is parsed, so getData called earlier sends city_id=0.
     */
    private int currentCityId = 0;
    private String currentCityName = null;
    /**
     * Both lists are replaced, not cleared, on each city parse, and the new lists are passed to
     * the view.
     */
    private ArrayList<CityData> allCityList;
    private ArrayList<CityData> hotCityList;
    /**
     * With offset 0 and limit 20, every recommend URL built here asks for the first page, e.g.
     * "&offset=0&limit=20".
     */
    private final int offset = 0;
    private final int limit = 20;
    public HomeFragmentPresenterImpl(HomeActivity mHomeActivity, String httpTag,
                                     View view) {
        this.mHomeActivity = mHomeActivity;
        this.view = view;

        // The activity and httpTag go only to the request helper; this class does not use the tag
        // itself.
        this.mEGHttp = new EGHttpImpl(mHomeActivity, httpTag);
    }

    @Override
    public void createView() {
        // Assigned here and nowhere else; a reply that arrives before createView would hit a null
        // view.
        homeLoadDataView = new HomeFragmentView(mHomeActivity, this, view);
        homeLoadDataView.onCreate();
    }

    @Override
    public void getIconData(String url) {
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed once by Gson only to read status s and message m, and is
                // parsed again with org.json afterwards. Gson yields null for an empty body, and
                // then nothing is shown.
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            // parseIconJson runs before initIconData because it replaces the icon
                            // field that the view receives.
                            parseIconJson(result);
                            homeLoadDataView.initIconData(icon);
                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }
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
     * Reads the "d" object. "advert" must be present, since getJSONArray throws when it is
     * missing; the throw is caught and leaves the icon with no flags and no adverts set. The four
     * flags use optInt, so a missing key gives 0, e.g. {"d":{"advert":[],"bar":1}} yields bar 1,
     * the other three 0 and an empty advert list.
     */
    private void parseIconJson(String json) {
        icon = new IconData();
        advertList = new ArrayList<AdvertData>();
        try {
            JSONObject jsonData = new JSONObject(json);
            JSONObject totalData = jsonData.getJSONObject("d");
            JSONArray avertArray = totalData.getJSONArray("advert");
            int isActivity = totalData.optInt("activity");
            int isReserve = totalData.optInt("reserve");
            int isBar = totalData.optInt("bar");
            int isKtv = totalData.optInt("ktv");

            if (avertArray != null) {
                int avertLen = avertArray.length();
                for (int i = 0; i < avertLen; i++) {
                    JSONObject item = avertArray.getJSONObject(i);
                    // optString turns a missing key into an empty string instead of throwing, so
                    // one incomplete advert does not stop the loop.
                    String advertId = item.optString("adver_id");
                    String position = item.optString("position");
                    String imgUrl = item.optString("image_url");
                    String provinceId = item.optString("province_id");
                    String navigateUrl = item.optString("navigate_url");
                    AdvertData data = new AdvertData(advertId, position, imgUrl, navigateUrl, provinceId);
                    advertList.add(data);
                }
            }
            // The flags are set only after the whole advert array parsed; an exception anywhere
            // above skips all of them.
            icon.setIsActivity(isActivity);
            icon.setIsReserve(isReserve);
            icon.setIsBar(isBar);
            icon.setIsKtv(isKtv);
            icon.setAdvertList(advertList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getRecommendData(String url, final boolean isLoadMore) {
        if (isLoadMore == false)
            mEGHttp.setShowProgressDialog(false);
        else
            mEGHttp.setShowProgressDialog(false);
        // The isLoadMore value is captured by the callback and passed on to updateViewUI.
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            updateViewUI(result, isLoadMore);

                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void updateViewUI(String result, boolean isLoadMore) {
        parseRecommendJson(result);
    }

    /**
     * "d" must be an array of shops, and each shop must carry a "tag_list" array. When a shop
     * lacks it, getJSONArray throws, the catch runs and the shops parsed so far are returned. For
     * example, if the second of three shops lacks tags, the list holds only the first.
     */
    private List<RecommendData> parseRecommendJson(String json) {
        List<RecommendData> recommendList = new ArrayList<RecommendData>();
        try {
            JSONObject jsonData = new JSONObject(json);
            JSONArray listArray = jsonData.getJSONArray("d");
            if (listArray != null) {
                int len = listArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = listArray.getJSONObject(i);
                    // Shop fields use optString, so a missing key becomes an empty string.
                    String shopId = item.optString("shop_id");
                    String shopName = item.optString("shop_name");
                    String shopType = item.optString("shop_type");
                    String showNumber = item.optString("show_number");
                    String cityId = item.optString("city_id");
                    String cityName = item.optString("city_name");
                    String logoUrl = item.optString("logo_img_url");


                    JSONArray tagArray = item.getJSONArray("tag_list");
                    List<TagData> tagList = new ArrayList<TagData>();
                    // Tags are gathered per shop into a new list that belongs to that shop's
                    // RecommendData.
                    for (int j = 0; j < tagArray.length(); j++) {
                        JSONObject tagItem = tagArray.getJSONObject(j);
                        String tagId = tagItem.optString("tag_id");
                        String tagName = tagItem.optString("tag_name");
                        TagData tagData = new TagData(tagId, tagName);
                        tagList.add(tagData);
                    }

                    RecommendData data = new RecommendData(shopId, shopName, shopType, showNumber, cityId, cityName, logoUrl, tagList);
                    recommendList.add(data);
                }
                return recommendList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSON error, returning whatever was added before it; the result is never
        // null.
        return recommendList;
    }

    /**
     * Same parse and view update as getCityData, but it passes true as the second request argument
     * and does not run the city check afterwards.
     */
    public void getCity(String url) {
        mEGHttp.get(url, true, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            parseCityJson(result);
                            homeLoadDataView.setCityListData(allCityList, hotCityList,
                                    currentCityId, currentCityName);
                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void getCityData(String url) {
        // Unlike getCity, this passes false to the request and goes on to decide which city's home
        // data to load.
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            // Parsing must come before setCityListData, because it replaces the
                            // lists and the current id and name that are passed to the view.
                            parseCityJson(result);
                            homeLoadDataView.setCityListData(allCityList, hotCityList,
                                    currentCityId, currentCityName);
                            // Runs only on status 0, after the view has the city data it compares
                            // against.
                            checkCityInfoAccrod();
                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 广告相关数据；
     */
    public void getAdvertData() {
        // The query carries a fixed location value and the global coordinates Constants.lat and
        // Constants.lng.
        String url = URLs.ADVERT + "?location=" + 6 + "&lat=" + Constants.lat + "&lng=" + Constants.lng;
        EGLoger.i("666",url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
                // The refresh indicator is stopped on update, on success (before any parsing) and
                // on error, so it ends whatever the reply.
                homeLoadDataView.onPullRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                homeLoadDataView.onPullRefreshComplete();
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            EGLoger.i("666",result);
                            try {
                                // optJSONArray gives null when "d" is missing or not an array.
                                // Null or an empty array hides the pager instead of setting
                                // images.
                                JSONArray dataJson = new JSONObject(result).optJSONArray("d");
                                if (dataJson != null && dataJson.length() > 0) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<AdvertMode> type, so Gson can build typed elements.
                                    Type datalistType = new TypeToken<List<AdvertMode>>(){}.getType();
                                    List<AdvertMode> adverList = gson.fromJson(dataJson.toString(), datalistType);
                                    homeLoadDataView.setAdvImg(adverList);
                                }else{
                                    homeLoadDataView.setViewpagerVisible(false);
                                }
                            }catch (Exception e){
                            }
                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                homeLoadDataView.showMessage(msg);
                homeLoadDataView.onPullRefreshComplete();
            }
        });
    }

    /**
     * App活动精选内容；
     */
    public void getChoicenessData() {
        // Uses the global Constants.CITYID, which saveCityInfo may change, not currentCityId from
        // the last city reply.
        String url = URLs.CHOICENESS + "?city_id=" + Constants.CITYID;
        EGLoger.i("333", url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            EGLoger.i("333", result);
                            try {
                                JSONArray dataJson = new JSONObject(result).optJSONArray("d");
                                // Only null is filtered here; an empty array still reaches
                                // setChoicenesData as an empty list.
                                if (dataJson != null) {
                                    Gson gson = new Gson();
                                    Type datalistType = new TypeToken<List<ChoicenesData>>() {
                                    }.getType();
                                    List<ChoicenesData> choicenesDataList = gson.fromJson(dataJson.toString(), datalistType);
                                    homeLoadDataView.setChoicenesData(choicenesDataList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            homeLoadDataView.showMessage(message);
                            break;
                    }
                }

                // Runs after every successful reply, whatever its status or parse outcome, and
                // also on error.
                homeLoadDataView.showViewMoreButton();
            }

            @Override
            public void onError(String msg) {
                homeLoadDataView.showViewMoreButton();
            }
        });
    }

    /**
     * 精选内容点击“查看更多”获取数据
     */
    public void getShopChoicenessData(final boolean isClick) {
        // The dialog flag is reset to false first, so a true left on the shared helper by an
        // earlier call does not carry over; it is shown only when isClick is true.
        String url = URLs.SHOP_CHOICENESS + "?city_id=" + Constants.CITYID;
        EGLoger.i("777", url);
        mEGHttp.setShowProgressDialog(false);
        if (isClick) {
            mEGHttp.setShowProgressDialog(true);
        }

        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is stopped before the status is checked, so it also closes on
                // non-zero statuses.
                mEGHttp.stopProgressDialog();
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    switch (rm.getS()) {
                        case 0:
                            EGLoger.i("777", result);
                            try {
                                JSONArray dataJson = new JSONObject(result).optJSONArray("d");
                                // Both the raw array and the Gson result must be non-empty before
                                // anything reaches the view.
                                if (dataJson != null && dataJson.length() > 0) {
                                    Gson gson = new Gson();
                                    Type datalistType = new TypeToken<List<ShopChoicenesData>>() {
                                    }.getType();
                                    List<ShopChoicenesData> shopChoicenesDataList = gson.fromJson(dataJson.toString(), datalistType);
                                    if (shopChoicenesDataList != null && shopChoicenesDataList.size() > 0) {
                                        // isClick is forwarded so the view can tell a user tap
                                        // from other loads.
                                        homeLoadDataView.addShopChoicenesData(shopChoicenesDataList, isClick);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // A non-zero status shows nothing here, unlike the other requests in
                            // this class.
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // On error the view's own progress dialog is stopped, and the message appears only
                // for user taps.
                homeLoadDataView.stopBigProgressDialog();
                if (isClick) {
                    homeLoadDataView.showMessage(msg);
                }
            }
        });
    }

    /**
     * When the view reports the city info as matching, icons and the first recommend page load for
     * Constants.CITYID. Otherwise the user chooses in a dialog.
     */
    private void checkCityInfoAccrod() {
        if (homeLoadDataView.isCityInfoAccord()) {
            String iconUrl = URLs.HOME_ICON + "?city_id=" + Constants.CITYID
                    + "&ad_version=" + adVersion;
            getIconData(iconUrl);

            String recommendListUrl = URLs.HOME_RECOMMEND_LIST + "?city_id="
                    + Constants.CITYID + "&offset=" + offset + "&limit=" + limit;
            // false marks a first-page load rather than loading more.
            getRecommendData(recommendListUrl, false);


        } else {
            showDialog();
        }
    }

    /**
     * A standard dialog built from string resources. Confirming switches to the city chosen in the
     * view; cancelling keeps Constants.CITYID and shows Constants.CITYNAME as the location text.
     */
    private void showDialog() {
        DialogHelper.createStandard(mHomeActivity,
                R.string.dialog_citychange, R.string.txt_sure,
                R.string.txt_cancel, new DialogHelper.OnResponseListener() {

                    @Override
                    public void onSure() {
                        // The city id comes from the view, not from Constants, because Constants
                        // is updated only by saveCityInfo further down.
                        int cityId = homeLoadDataView.getCityId();
                        String iconUrl = URLs.HOME_ICON + "?city_id=" + cityId
                                + "&ad_version=" + adVersion;
                        getIconData(iconUrl);
                        String recommendListUrl = URLs.HOME_RECOMMEND_LIST + "?city_id="
                                + cityId + "&offset=" + offset + "&limit=" + limit;
                        getRecommendData(recommendListUrl, false);
                        homeLoadDataView.setLocationTxt(null);

                        // Saved last; the requests above already use the id read from the view, so
                        // the order does not change which city loads.
                        saveCityInfo();

                    }

                    @Override
                    public void onCancel() {
                        int cityId = Constants.CITYID;
                        String iconUrl = URLs.HOME_ICON + "?city_id=" + cityId
                                + "&ad_version=" + adVersion;
                        getIconData(iconUrl);

                        String recommendListUrl = URLs.HOME_RECOMMEND_LIST + "?city_id="
                                + cityId + "&offset=" + offset + "&limit=" + limit;
                        getRecommendData(recommendListUrl, false);
                        homeLoadDataView.setLocationTxt(Constants.CITYNAME);
                    }

                });
    }

    /**
     * Copies the view's city id and name into the global Constants, so later choiceness and shop
     * requests use them, then persists both under the keys city_id and city_name.
     */
    private void saveCityInfo() {
        Constants.CITYID = homeLoadDataView.getCityId();
        Constants.CITYNAME = homeLoadDataView.getCityName();

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("city_id", Constants.CITYID);
        maps.put("city_name", Constants.CITYNAME);
        CityInfoHelper.saveCityInfo(mHomeActivity, maps);
    }

    /**
     * Replaces both lists, then reads the "d" object. province_id must hold an integer string; it
     * becomes both currentCityId and Constants.locationCityId.
     */
    private void parseCityJson(String json) {
        allCityList = new ArrayList<CityData>();
        hotCityList = new ArrayList<CityData>();
        try {
            JSONObject jsonData = new JSONObject(json);
            JSONObject dataJson = jsonData.getJSONObject("d");
            currentCityId = Integer.valueOf(dataJson.optString("province_id"));
            currentCityName = dataJson.optString("current_city");
            // The global location fields are set before the arrays are read, so they keep their
            // new values even when a later array fails to parse.
            Constants.locationCityId = currentCityId;
            Constants.locationCityName = currentCityName;

            // A missing "hot_list" throws here, so "city_list" is never read and allCityList stays
            // empty.
            JSONArray hotArray = dataJson.getJSONArray("hot_list");
            if (hotArray != null) {
                int hotLen = hotArray.length();
                for (int i = 0; i < hotLen; i++) {
                    JSONObject item = hotArray.getJSONObject(i);
                    String id = item.optString("city_id");
                    String cityName = item.optString("city_name");
                    // Hot cities carry no first or full name, so empty strings fill those two
                    // slots.
                    CityData mHotCity = new CityData(id, cityName, "", "");
                    hotCityList.add(mHotCity);
                }
            }

            JSONArray cityArray = dataJson.getJSONArray("city_list");
            if (cityArray != null) {
                int cityLen = cityArray.length();
                for (int i = 0; i < cityLen; i++) {
                    JSONObject item = cityArray.getJSONObject(i);
                    String id = item.optString("city_id");
                    String cityName = item.optString("city_name");
                    // Only full-list entries carry first_name and full_name; missing keys become
                    // empty strings.
                    String firstName = item.optString("first_name");
                    String fullName = item.optString("full_name");
                    CityData mAllCity = new CityData(id, cityName, firstName, fullName);
                    allCityList.add(mAllCity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads icons and the first recommend page for currentCityId from the last parsed city reply,
     * without the city check or dialog.
     */
    public void getData() {
        String iconUrl = URLs.HOME_ICON + "?city_id=" + currentCityId
                + "&ad_version=" + adVersion;
        getIconData(iconUrl);

        String recommendListUrl = URLs.HOME_RECOMMEND_LIST + "?city_id="
                + currentCityId + "&offset=" + offset + "&limit=" + limit;
        getRecommendData(recommendListUrl, false);
    }

    /**
     * Reads the stored list under "msg_new_info". An empty list hides the badge; otherwise the
     * first map's msgTabNum is shown, e.g. a stored count of 3 shows 3.
     */
    public void updateMsgNum() {
        List<HashMap<String, Integer>> list = SaveUtil.readObject(
                mHomeActivity, "msg_new_info");
        if (list.isEmpty()) {// 无为0
            homeLoadDataView.hideMsgNum();
        } else {
            int msgTabNum = list.get(0).get("msgTabNum");
            homeLoadDataView.showMsgNum(msgTabNum);
        }
    }

}
