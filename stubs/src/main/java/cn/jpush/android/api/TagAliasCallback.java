/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.TagAliasCallback): the answer to an
 * alias/tag binding request.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/**
	 * @param responseCode 0 when the binding was accepted
	 * @param alias the alias that was asked for
	 * @param tags the tags that were asked for
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
