/* Stand-in for the JPush SDK, which no registry serves as a jar: only the members this app calls. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
