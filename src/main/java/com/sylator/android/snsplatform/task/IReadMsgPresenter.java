/*
 * Callback contract for reading messages: cancellation, failure with a reason, or a list of items.
 */
package com.sylator.android.snsplatform.task;

import com.sylator.android.snsplatform.mode.MessageItem;

import java.util.List;

public interface IReadMsgPresenter {
	
	void onCancelled();
	
	void onError(String reason);
	
	void onSuccess(List<MessageItem> items);
	

}
