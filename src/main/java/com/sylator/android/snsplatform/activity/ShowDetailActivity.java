/*
 * Reads the show id and reply context from the extras, builds the first-page comments URL, and
 * hands both to ShowDetailPresenterImpl, which loads the data and builds the view. When a login
 * screen returns RESULT_OK, the request code selects which pending action (comment, praise,
 * attention, share or chat) the presenter replays. Without a network connection at start, onCreate
 * shows a toast and returns before creating the presenter.
 */
package com.sylator.android.snsplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.snsplatform.presenter.ShowDetailPresenterImpl;
import com.sylator.android.snsplatform.view.ShowDetailView;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.ToastUtil;

public class ShowDetailActivity extends EGActivity {

    private ShowDetailPresenterImpl showDetailPresenter;

    /**
     * Stays 0 when the "show_id" extra is missing, so the request URL then carries show_id=0.
     */
    private int showId = 0;
    private int replyId = 0;
    private String replyName = null;
    private boolean isComment = false;
    /**
     * -1 is the default when no list position was passed.
     */
    private int position = -1;
    private int sendBoradCastType = 0;
    private boolean isFromMyShow = false;
    private boolean showChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail);
        showId = getIntent().getIntExtra("show_id", 0);
        replyId = getIntent().getIntExtra("reply_id", 0);
        replyName = getIntent().getStringExtra("reply_name");
        isComment = getIntent().getBooleanExtra("is_comment", false);
        position = getIntent().getIntExtra("position", -1);
        sendBoradCastType = getIntent().getIntExtra("sendBoradCastType", 0);
        isFromMyShow = getIntent().getBooleanExtra("isFromMyShow", false);
        showChat = getIntent().getBooleanExtra("show_chat", false);

        // Returning here skips building the URL, creating the presenter and calling createView.
        if (!NetworkHelper.isConnected(mActivity)) {
            ToastUtil.showToast(this, "请检查您的网络", Toast.LENGTH_SHORT);
            return;
        }
        // First page of comments. show_id 57 gives SHOW_DETAIL +
        // "?show_id=57&timestamp=0&offset=0&limit=20".
        String url = URLs.SHOW_DETAIL + "?show_id=" + showId + "&timestamp=0&offset=0&limit=" + 20;
        // The broadcast type and my-show flag are set before the data request and view creation.
        showDetailPresenter = new ShowDetailPresenterImpl(this, replyName, replyId, isComment, position, showChat);
        showDetailPresenter.setSendBoradcastType(sendBoradCastType);
        showDetailPresenter.setIsFromMyShow(isFromMyShow);
        showDetailPresenter.getCommnetData(url, 1, 0, position);
        showDetailPresenter.createView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes identify the action that was waiting for login
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK replays an action. Request code 5 and any unlisted code do
            // nothing.
            switch (requestCode) {
                case ShowDetailView.REQUEST_CODE_COMMENT:
                    showDetailPresenter.addCommentAfterLogin();
                    break;
                case ShowDetailView.REQUEST_CODE_PRAISE:
                    showDetailPresenter.addPraiseAfterLogin();
                    break;
                case ShowDetailView.REQUEST_CODE_ATTENTION:
                    showDetailPresenter.addAttentionAfterLogin();
                    break;
                case ShowDetailView.REQUEST_CODE_SHARE:
                    showDetailPresenter.addShareAfterLogin();
                    break;
                case ShowDetailView.REQUEST_CODE_CHAT:
                    showDetailPresenter.addChatAfterLogin();
                    break;
            }
        }
    }


}
