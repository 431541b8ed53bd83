/*
 * Fetches the member's mileage account and fills the screen's text fields with its balances, point
 * counts, expiry data, card number and grade. The request URL is built from uid, the current
 * password from UserService and a fixed "0"; the response is parsed by UserCenterJSONRequest into
 * a MIleagerBean. The loading and error overlays are toggled from the request callbacks, and the
 * retry control runs the same request again.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.MIleagerBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.util.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class MileageActivity extends BaseActivity {
    @ViewInject(R.id.tx1)
    TextView tx1;
    @ViewInject(R.id.tx2)
    TextView tx2;
    @ViewInject(R.id.tx3)
    TextView tx3;
    @ViewInject(R.id.tx4)
    TextView tx4;
    @ViewInject(R.id.tx5)
    TextView tx5;
    @ViewInject(R.id.tx6)
    TextView tx6;
    @ViewInject(R.id.tx7)
    TextView tx7;
    @ViewInject(R.id.tx8)
    TextView tx8;
    @ViewInject(R.id.card_num)
    TextView card_num;
    @ViewInject(R.id.card_type)
    TextView card_type;
    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    /**
     * Declared as a LinearLayout even though the other screens use a Button for the same id.
     */
    @ViewInject(R.id.net_error_button)
    LinearLayout net_error_button;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.mileage_layout);
        ViewUtils.inject(this);
        initTitleBackView();
        initHomeBackView();
        initTelView();
        setTitle("里程查询");
        getMileagerInfo();
    }

    @OnClick(R.id.net_error_button)
    public void resh(View v) {
        // Nothing is cleared before the retry, since a successful response overwrites every field.
        getMileagerInfo();
    }

    public void getMileagerInfo() {
        String url = UrlString.MEMBERMILEAGE_URL;
        try {
            // The three values fill placeholders 0 to 2 of MEMBERMILEAGE_URL in order: the encoded
            // uid (or "" when null), the encoded password and the literal "0".
            url = MessageFormat.format(url, uid == null ? "" : URLEncoder.encode(uid, "UTF-8"), URLEncoder.encode(UserService
                    .getService().getCurrentPassword(this), "UTF-8"), "0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(20 * 1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loading_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.GONE);
                // Empty bodies and failed parses leave the fields as they were, with both overlays
                // hidden.
                if (null == arg0.result || "".equals(arg0.result)) {
                } else {
                    MIleagerBean bean = new MIleagerBean();
                    bean = UserCenterJSONRequest.getMileagerFromJson(arg0.result);
                    if (null != bean) {
                        tx1.setText(bean.balance);
                        tx2.setText(bean.airlinePoints);
                        tx3.setText(bean.notAirlinePoints);
                        tx4.setText(bean.upgradePoints);
                        tx5.setText(bean.upgradeSegments);
                        tx6.setText(bean.expireDate);
                        tx7.setText(bean.expirePoints);
                        tx8.setText(bean.otherPoints);
                        card_num.setText(bean.cardNo);
                        card_type.setText(bean.grade);
                    }
                }
            }
        });
    }
}
