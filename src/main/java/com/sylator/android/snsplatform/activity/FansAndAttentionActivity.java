/*
 * Shows one user list, chosen by the "type" extra: fans, attention, praise, recommed, register, or
 * a generic list loaded from a URL. onCreate reads all extras and hands them to
 * FansAndAttentionPresenterImpl. It then builds the view and issues one load for the matching
 * type; an unknown or missing type loads nothing. Bus messages later update one row's follow
 * status.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.FansAndAttentionPresenter;
import com.sylator.android.snsplatform.presenter.FansAndAttentionPresenterImpl;
import com.sylator.android.utils.TitlebarHelper;

import java.util.HashMap;

public class FansAndAttentionActivity extends EGActivity {

    /**
     * URL_COMM_TYPE equals the "url_comm" literal tested in onCreate, and URL_COMM_URL equals the
     * "url" extra key.
     */
    public static final String URL_COMM_TYPE = "url_comm";
    public static final String URL_COMM_URL = "url";

	private FansAndAttentionPresenter fansAndAttentionPresenter;

    private String type ;
    private boolean isFromPerson = false;
    /**
     * onCreate overwrites "default" with the "sex" extra, which is null when the caller leaves it
     * out.
     */
    private String userSex = "default";

    private int paramId;

	private int position;
	private int status;

	private String activityId;

    public String rUrl;    // 通用列表URL
    public String title;    //用户列表标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_attention);
		// type may be null; each check in onCreate puts the literal first, so a null type matches
		// no branch and nothing loads.
		type = getIntent().getStringExtra("type");
		paramId = getIntent().getIntExtra("paramId",0);
		activityId = getIntent().getStringExtra("activityId");
        isFromPerson = getIntent().getBooleanExtra("isFromPerson", false);
        userSex = getIntent().getStringExtra("sex");
        rUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
		// All setters run before createView and before any load, so the presenter has its ids and
		// person details when the first request starts.
		fansAndAttentionPresenter = new FansAndAttentionPresenterImpl(this,type);
		((FansAndAttentionPresenterImpl)fansAndAttentionPresenter).setParamId(paramId);
		((FansAndAttentionPresenterImpl)fansAndAttentionPresenter).setActivityId(activityId);
        ((FansAndAttentionPresenterImpl)fansAndAttentionPresenter).setIsFromPersonAndSex(isFromPerson, userSex);

		fansAndAttentionPresenter.createView();
        if("fans".equals(type)){
            fansAndAttentionPresenter.getFans(paramId, 0, 0);
        }else if("attention".equals(type)){
            fansAndAttentionPresenter.getAttention(paramId, 0, 0);
        }else if("praise".equals(type)){
            fansAndAttentionPresenter.getUp(paramId, 0, 0);
        }else if("recommed".equals(type)){
            fansAndAttentionPresenter.getRecommed(paramId, 0, 0);
        }else if("register".equals(type)) {
            // Only the register list needs the string activityId as well as paramId.
            fansAndAttentionPresenter.getRegistors(activityId,paramId,0, false);
        }else if( "url_comm".equals(type) ) {
            fansAndAttentionPresenter.getUserList(rUrl, 0 , 0);
            // Only the url_comm list sets its title here; a null or empty "title" extra falls back
            // to "用户列表".
            if(!TextUtils.isEmpty(title)){
                TitlebarHelper.TitleBarInit(this,title);
            }else{
                TitlebarHelper.TitleBarInit(this,"用户列表");
            }
        }
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        if(eventBusFlag.getMessage().equals("person_to_fans")){
            HashMap<String, Object> map = (HashMap<String , Object>)eventBusFlag.getContent();
            position = (Integer) map.get("position");
            status = (Integer) map.get("status");
        }
        // Unlike the checks in onCreate, this call needs type to be non-null. Only the attention
        // list marks the update as an attention change.
        boolean isAttenion = false;
        if (type.equals("attention"))
            isAttenion = true;
        ((FansAndAttentionPresenterImpl)fansAndAttentionPresenter).setPositionAndAttenion(position, status, isAttenion);
    }
}
