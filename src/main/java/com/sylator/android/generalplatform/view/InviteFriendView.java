/*
 * Drives the invitation screen. It shows the user's own invitation code with a highlighted reward
 * sentence, lets the user submit someone else's code, and shares the user's code through two app
 * share buttons or SMS. init reads the SIM state before initViews uses it to hide the SMS button.
 * initInvationData stores the data in inData, which the share handlers need before they do
 * anything beyond logging a click. Each app share button sets platform just before calling
 * shareActivtiy. changeSuccess and initInvationData switch between the used-code and unused-code
 * layouts.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.mode.InvitationData;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.generalplatform.presenter.InviteFriendPresenterImpl;
import com.sylator.android.utils.PackageHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;

import java.util.List;

public class InviteFriendView implements LoadDataView {

    private Context inviteContext;
    private EGActivity inviteActivity;
    private InviteFriendPresenterImpl invitePresenter;

    //返回按钮
    private ImageView back;
    //邀请码输入
    private ClearEditText codeET;
    private Button sureBtn;
    private TextView txtCode;
    private TextView txtCard;

    //分享按钮
    private Button qqBtn;
    private Button wxBtn;
    private Button mesBtn;

    private TelephonyManager mTelephonyManager;
    /**
     * SIM state is captured once, in init. Later SIM changes do not update the share buttons.
     */
    private int simState;

    /**
     * Last data passed to initInvationData. Until it is set, the share buttons only record their
     * clicks.
     */
    private InvitationData inData=null;

    /**
     * Platform name passed to ShareHelper. Each app share button overwrites it right before
     * sharing.
     */
    private String platform="";

    //控制界面隐藏和显示
    private LinearLayout useCodeLayout;
    private LinearLayout noUseCodeLayout;
    private TextView lookCard;


    public InviteFriendView(Context context,InviteFriendPresenterImpl invitePresenter){
        this.inviteContext=context;
        this.inviteActivity=(EGActivity)inviteContext;
        this.invitePresenter=invitePresenter;
    }
    @Override
    public void reset() {

    }

    @Override
    public void onCreate() {
        // init runs first because initViews reads simState to decide whether SMS sharing is shown.
        init();
        initViews();
        initEvents();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    private void init(){
        mTelephonyManager= (TelephonyManager)inviteActivity.getSystemService(Context.TELEPHONY_SERVICE);
        simState=mTelephonyManager.getSimState();

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(inviteActivity,message,Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    private void initViews() {

        back = (ImageView) inviteActivity.findViewById(R.id.titlebar_back);
        codeET = (ClearEditText) inviteActivity.findViewById(R.id.card_code);
        sureBtn = (Button) inviteActivity.findViewById(R.id.code_commit);
        txtCode = (TextView) inviteActivity.findViewById(R.id.invation_code_txt);
        txtCard = (TextView) inviteActivity.findViewById(R.id.invitation_card);
        qqBtn = (Button) inviteActivity.findViewById(R.id.login_sns_qq);
        wxBtn = (Button) inviteActivity.findViewById(R.id.login_sns_weixin);
        mesBtn = (Button) inviteActivity.findViewById(R.id.login_sns_sina);
        //有无安装QQ、微信
        if(PackageHelper.isQQInstalled(inviteActivity)==false){
            qqBtn.setVisibility(View.GONE);
        }
        if(PackageHelper.isWeChatInstalled(inviteActivity)==false){
            wxBtn.setVisibility(View.GONE);
        }
        //SIM卡不可用时隐藏短信分享
        if(simState!= TelephonyManager.SIM_STATE_READY){
            mesBtn.setVisibility(View.GONE);
        }

        useCodeLayout=(LinearLayout)inviteActivity.findViewById(R.id.use_code_layout);
        noUseCodeLayout=(LinearLayout)inviteActivity.findViewById(R.id.no_use_code_layout);
        lookCard=(TextView)inviteActivity.findViewById(R.id.look_card);

    }

    private void initEvents() {
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteActivity.finish();
            }
        });
        //确认邀请码
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered code is appended to the query string exactly as typed. The click is
                // counted only after submit is called, and only when a userClick recorder exists.
                if (!TextUtils.isEmpty(codeET.getText().toString())) {
                    String subStr="https://m.api.example:17178/v2.4.0/my/user/user/inputinvitationcode?invitation_code="+codeET.getText().toString();
                    invitePresenter.submit(subStr);
                    if(EGApplication.getInstance().userClick!=null) {
                        EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Verifi_InviCode);
                    }
                } else {
                    ToastUtil.showToast(inviteActivity, "请输入有效的邀请码！", Toast.LENGTH_SHORT);
                }

            }
        });

        lookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteActivity.showActivity(inviteActivity,CardActivity.class);
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // platform must be set before shareActivtiy reads it. The shareType values 0, 1
                // and 2 tell the three share buttons apart in the click log.
                platform="QQ";
                shareActivtiy();

                if(EGApplication.getInstance().userClick!=null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Share_InviCode, "shareType=0");
                }
            }
        });

        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform="Wechat";
                shareActivtiy();
                if(EGApplication.getInstance().userClick!=null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Share_InviCode, "shareType=1");
                }
            }
        });

        mesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without loaded data the SMS screen is not opened, but the click is still
                // recorded.
                if(inData!=null) {
                    shareToShortMessage(inData.getShare_content());
                }
                if(EGApplication.getInstance().userClick!=null){
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Share_InviCode, "shareType=2");
                }
            }
        });
    }


    public void initInvationData(InvitationData data){
        // A null argument is ignored, so the screen keeps whatever it showed before.
        if(data!=null){
            int orange_color= inviteActivity.getResources().getColor(R.color.txt_orange_bg);
            String str ="使用您的邀请码的朋友都将获得￥"+data.getConfig_amount()+" 的优惠，" +
                    "您的朋友首次使用在线支付报名派对成功" +
                    "并确认到场时，" +
                    "您也将获得" +
                    " " +
                    "￥"+data.getConfig_amount()+" " +
                    "的优惠";
            //利用string.indexof("")找索引号然后找区间
            String subStr1 = "￥" +data.getConfig_amount();
            String subStr2 = " ￥"+data.getConfig_amount();
            // The first amount has no space before it and the second one does, so subStr1 matches
            // only the first amount and subStr2 only the second. With an amount of 10, 14
            // characters come before the first ￥, so the first span runs from 14 to 17. The second
            // span also covers its leading space. Both search strings are built from the same
            // amount as str, so neither indexOf returns -1.
            int first_start=str.indexOf(subStr1);
            int first_end=first_start + subStr1.length();
            int last_start=str.indexOf(subStr2);
            int last_end=last_start + subStr2.length();

            SpannableStringBuilder style = new SpannableStringBuilder(str);
            //添加富文本
            style.setSpan(new ForegroundColorSpan(orange_color),first_start,first_end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
            style.setSpan(new ForegroundColorSpan(orange_color),last_start,last_end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

            // inData is assigned only here, after the text is built. From this point the share
            // buttons can actually share.
            inData=data;
            txtCode.setText(data.getInvitation_code());
            txtCard.setText(style);
            //判断是否使用过邀请码
            int isUse=inData.getIs_use_code();
            // A value of 0 shows noUseCodeLayout. Any other value shows useCodeLayout, the same
            // state that changeSuccess sets.
            if(isUse==0){
                noUseCodeLayout.setVisibility(View.VISIBLE);
                useCodeLayout.setVisibility(View.GONE);
            }else{
                noUseCodeLayout.setVisibility(View.GONE);
                useCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void shareActivtiy() {
        if(inData==null){
            return;
        }

        // The share card has empty click and image URLs. Its title is the invitation code after a
        // label, and its body is the share text from the invitation data.
        ShareTempletInfo friendInfo = new ShareTempletInfo();
        friendInfo.setClick_url("");
        friendInfo.setTitle("邀请码："+inData.getInvitation_code());
        friendInfo.setShare_img_url("");
        friendInfo.setShare_content(inData.getShare_content());

        ShareHelper.showShare(inviteActivity, false, platform, friendInfo);


    }

    //短信分享
    private void shareToShortMessage(String msgContent){
        // An smsto: URI with no number opens messaging with no recipient filled in, and the
        // sms_body extra pre-fills the text.
        Uri uri=Uri.parse("smsto:");
        Intent sendIntent=new Intent(Intent.ACTION_VIEW,uri);
        sendIntent.putExtra("sms_body",msgContent);
        inviteActivity.startActivity(sendIntent);
    }

    //使用成功
    public void changeSuccess(){
        // Only toggles the two layouts and leaves inData unchanged, so a later initInvationData
        // call decides the layout again from is_use_code.
        noUseCodeLayout.setVisibility(View.GONE);
        useCodeLayout.setVisibility(View.VISIBLE);
    }

}
