/*
 * Carries four int switches and a list of advert entries, stored and returned unchanged with no
 * logic of its own.
 */
package com.sylator.android.activityplatform.mode;

import java.util.List;

public class IconData {

    private int isActivity;       //是否有正在进行的活动
    private int isReserve;        //是否有正在进行的预定
    private int isBar;            // 酒吧开关
    private int isKtv;                 // ktv开关
    private List<AdvertData> advertList;         // 广告集合

    public IconData() {
    }

    /**
     * Routes every argument through its setter instead of assigning fields directly, so any check
     * later added to a setter also applies on construction; the advert list is kept by reference.
     */
    public IconData(int isActivity, int isReserve,
                    int isBar, int isKtv, List<AdvertData> advertList) {
        super();
        setIsActivity(isActivity);
        setIsReserve(isReserve);
        setIsBar(isBar);
        setIsKtv(isKtv);
        setAdvertList(advertList);
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public int getIsReserve() {
        return isReserve;
    }

    public void setIsReserve(int isReserve) {
        this.isReserve = isReserve;
    }


    public int getIsBar() {
        return isBar;
    }

    public void setIsBar(int isBar) {
        this.isBar = isBar;
    }

    public int getIsKtv() {
        return isKtv;
    }

    public void setIsKtv(int isKtv) {
        this.isKtv = isKtv;
    }

    public List<AdvertData> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(List<AdvertData> advertList) {
        this.advertList = advertList;
    }
}
