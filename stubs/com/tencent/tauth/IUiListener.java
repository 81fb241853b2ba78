/* Stand-in for the QQ Connect SDK, which no registry serves as a jar: only the members this app calls. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
