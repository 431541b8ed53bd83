package testing;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

/** Test helpers: calls to the replacement servers through the app's HTTP client (xUtils), as its screens make them. */
public final class Http {
    private Http() {
    }

    /** A GET; the reply body. */
    public static String fetch(String url) {
        return send(HttpRequest.HttpMethod.GET, url, null);
    }

    /** One call (params null: none); the reply body, or "failed: " and the message. The reply comes on the main looper. */
    public static String send(HttpRequest.HttpMethod method, String url, RequestParams params) {
        final String[] body = new String[1];
        new HttpUtils(20000).send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                body[0] = info.result;
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                body[0] = "failed: " + msg;
            }
        });
        Screens.until(url, () -> body[0] != null, 10000);
        return body[0];
    }
}
