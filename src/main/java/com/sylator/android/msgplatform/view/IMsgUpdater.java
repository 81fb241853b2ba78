/*
 * Contract for chat row views: setChatData binds a message, drawView renders it.
 */
package com.sylator.android.msgplatform.view;

import com.sylator.android.msgplatform.mode.chat.ChatMessage;

public interface IMsgUpdater {
	void setChatData(ChatMessage message);
	void drawView();
}
