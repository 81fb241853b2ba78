package com.sylator.android.snsplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.presenter.ShowDetailSideslipInterfaceImpl;
import com.sylator.android.snsplatform.view.ShowDetailSideslipAdapterView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Side-swipe detail pages over the LabelGroupMode list passed as "showData", opening at
 * "position". ShowDetailSideslipInterfaceImpl builds the pages and replays login-gated actions by
 * request code, in the same way as ShowDetailActivity. Attention, praise, comment and delete
 * events from the pages are re-posted as a single refresh flag to LabelGroupActivity. finish sends
 * back the current list.
 */
public class ShowDetailSideslipActivity extends EGActivity {

    private ShowDetailSideslipInterfaceImpl showDetailSideslipInterfaceImpl;

    /**
     * This empty list is replaced in onCreate by the deserialized "showData" extra.
     */
    private ArrayList<LabelGroupMode> labelList = new ArrayList<LabelGroupMode>();

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail_sideslip);
        position = getIntent().getIntExtra("position", -1);
        labelList = (ArrayList<LabelGroupMode>) getIntent().getSerializableExtra("showData");
        // The presenter must be created here, because the overridden finish reads its view's list.
        showDetailSideslipInterfaceImpl = new ShowDetailSideslipInterfaceImpl(this, labelList, position);
        showDetailSideslipInterfaceImpl.createView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes identify the action that was waiting for login
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK replays an action; codes not listed are ignored.
            switch (requestCode) {
                case ShowDetailSideslipAdapterView.REQUEST_CODE_COMMENT:
                    showDetailSideslipInterfaceImpl.addCommentAfterLogin();
                    break;
                case ShowDetailSideslipAdapterView.REQUEST_CODE_PRAISE:
                    showDetailSideslipInterfaceImpl.addPraiseAfterLogin();
                    break;
                case ShowDetailSideslipAdapterView.REQUEST_CODE_ATTENTION:
                    showDetailSideslipInterfaceImpl.addAttentionAfterLogin();
                    break;
                case ShowDetailSideslipAdapterView.REQUEST_CODE_SHARE:
                    showDetailSideslipInterfaceImpl.addShareAfterLogin();
                    break;
                case ShowDetailSideslipAdapterView.REQUEST_CODE_CHAT:
                    showDetailSideslipInterfaceImpl.addChatAfterLogin();
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        String msg = eventBusFlag.getMessage();
        if (
                msg.equals("from_Sideslip_attention") ||
                        msg.equals("from_Sideslip_praise") ||
                        msg.equals("from_Sideslip_comment") ||
                        msg.equals("from_Sideslip_del_comment") ||
                        msg.equals("from_Sideslip_del_show")
                ) {

            EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_to_labelgroup");
            // The event is restricted to LabelGroupActivity, so other subscribers ignore it.
            mEventBusFlag.setFilterReceiverClass(LabelGroupActivity.class);
            mEventBusFlag.addContent(true);
            EventBus.getDefault().post(mEventBusFlag);
        }
    }

    @Override
    public void finish() {
        // The list is posted before super.finish, so every way of closing the screen reports the
        // list as the pages left it, and not the list passed in.
        ArrayList<LabelGroupMode> list = showDetailSideslipInterfaceImpl.getShowDetailSideslipView().getList();
        EventBusFlag mEventBusFlag = new EventBusFlag("from_Sideslip_to_labelgroup_finish");
        mEventBusFlag.setFilterReceiverClass(LabelGroupActivity.class);
        mEventBusFlag.addContent(list);
        EventBus.getDefault().post(mEventBusFlag);
        super.finish();
    }
}
