/*
 * Addresses of the special-fare activity (share and shake) on the airline service. All but
 * SHARE_HTML_HEAD and SHARE_CONTENT are java.text.MessageFormat patterns; the comment on each
 * names its placeholders in the order the callers pass them.
 */
package com.zalnelix.phone.shouhang.util;

public class URLConfig {

	private static final String ROOT = ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL;

	/** Base of the activity's result pages (/jdactivity/pages/tejia/...). */
	public static final String SHARE_HTML_HEAD = ROOT;

	/** Text and link to share. */
	public static final String SHARE_CONTENT = ROOT + "/cai/rest/activity/shareContent";

	/** {0} memberId, {1} shareType, {2} activityId. */
	public static final String SHARE_COMPLETE = ROOT + "/cai/rest/activity/shareComplete?memberId={0}&shareType={1}&activityId={2}";

	/** {0} memberId, {1} activityId. */
	public static final String SHAKE_IS_SHARE = ROOT + "/cai/rest/activity/isShare?memberId={0}&activityId={1}";

	/** {0} activityId, {1} flightNo, {2} date, {3} dpt, {4} arr, {5} memberId. */
	public static final String SHAKE_ACTIVITY = ROOT + "/cai/rest/activity/shake?activityId={0}&flightNo={1}&date={2}&dpt={3}&arr={4}&memberId={5}";

	/** {0} orderNum. */
	public static final String SHAKE_CHECKTIME = ROOT + "/cai/rest/activity/checkTime?orderNum={0}";
}
