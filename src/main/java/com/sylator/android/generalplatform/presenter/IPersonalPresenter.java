/*
 * Contract for a personal-page presenter. It builds the view, loads page data, and sends poke,
 * attend, shield and report requests. It also has three list loads: two take a URL and an isMore
 * flag, and one takes uid, timestamp and offset.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IPersonalPresenter {
	//拉数据
	void getPersonalData(String url);
	
	void createView();
	
	void poke(String url);
	
	void attend(int position,String url,Map<String, String>params);
	
	void shield(String url,Map<String, String>params);
	
	void report(String url,Map<String, String>params);
    

	void getRegisterData(String url,boolean isMore);
    
	void getLauchData(String url,boolean isMore);
	
	void getShowData(int uid,int timestamp, int offset);
}
