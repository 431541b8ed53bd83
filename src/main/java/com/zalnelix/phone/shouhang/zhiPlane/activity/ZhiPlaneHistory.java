/*
 * Shows a logged-in member's check-in history as a list and lets them cancel an entry. onCreate
 * binds views and builds an adapter over the shared listdata, then initHistoryList fetches the
 * history with a GET and appends the parsed rows to listdata. Each row's cancel button asks for
 * confirmation, then cancelZhiPlane sends a cancel request; on success it clears listdata and
 * reloads the history. initAdapter must run before initHistoryList, because the request callback
 * calls adapter.notifyDataSetChanged.
 */
package com.zalnelix.phone.shouhang.zhiPlane.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.zalnelix.phone.shouhang.user.activity.UserLogin;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.zhiPlane.util.ZhiPlaneRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 值机界面
 *
 */
public class ZhiPlaneHistory extends BaseActivity {
    /**
     * Both request callbacks toggle the loading and network-error panels, and the error panel's
     * button retries the history request.
     */
    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    @ViewInject(R.id.net_error_imageView)
    ImageView net_error_imageView;
    @ViewInject(R.id.net_error_text)
    TextView net_error_text;
    @ViewInject(R.id.net_error_button)
    Button net_error_button;

    /**
     * The list and the nohistory text are alternatives: a successful response shows the list
     * first, and the text replaces it when no rows are parsed.
     */
    @ViewInject(R.id.history_listView)
    ListView history_listView;
    @ViewInject(R.id.nohistory)
    TextView nohistory;

    /**
     * adapter stays null until initAdapter runs. listdata is the list the adapter reads, appended
     * to by each successful history load and cleared before a reload after a cancel.
     */
    SimpleAdapter adapter = null;
    ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhi_plane_history);

        // Fills the @ViewInject fields and binds the @OnClick handler, so it must follow
        // setContentView and precede any use of those fields.
        ViewUtils.inject(this);

        // Without a uid the user is sent to login instead and this screen closes, so the history
        // is opened again once a member is logged in.
        if (uid != null && !"".equals(uid)) {
            initTitleBackView();
            initHomeBackView();
            initTelView();
            setTitle("我的值机");

            initAdapter();
            initHistoryList();
        } else {
            Intent intent = new Intent(this, UserLogin.class);
            baseStartActivity(intent);
            finish();
        }
    }

    /**
     * Retry handler for the error panel; it re-issues the same history request.
     */
    @OnClick(R.id.net_error_button)
    public void netErrorButtonClick(View v) {
        initHistoryList();
    }

    /**
     * The first placeholder of the ZHIPLANE_HISTORY pattern gets the URL-encoded uid and the
     * second an empty string. If encoding throws, url keeps the unfilled pattern and the request
     * still goes out.
     */
    public void initHistoryList() {
        String url = UrlString.ZHIPLANE_HISTORY;
        try {
            url = MessageFormat.format(url,
                    uid == null ? "" : URLEncoder.encode(uid, "UTF-8"),
                    "" == null ? "" : URLEncoder.encode("", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        logger.e(url);
        // 20000 ms gives the request a 20-second timeout.
        HttpUtils http = new HttpUtils(20000);
        // 不缓存GET请求结果
        http.configCurrentHttpGetCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            // On network failure the spinner is replaced by the error panel, whose button retries.
            @Override
            public void onFailure(HttpException exception, String msg) {
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // Runs before the request goes out and resets the screen to its loading state,
                // clearing any earlier error panel.
                loading_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> rsp) {
                loading_layout.setVisibility(View.GONE);
                history_listView.setVisibility(View.VISIBLE);
                nohistory.setVisibility(View.GONE);

                // A null or empty body hides the spinner and otherwise leaves the screen as it
                // was.
                if (rsp.result != null && !rsp.result.equals("")) {
                    try {
                        JSONObject jsons = new JSONObject(rsp.result);

                        // Any code other than "1000" counts as failure. For example, code "2001"
                        // toasts the server's message and shows the error panel with the no-data
                        // text.
                        if (!"1000".equals(jsons.getString("code"))) {
                            toastShort(jsons.getString("message"));
                            net_error_layout.setVisibility(View.VISIBLE);
                            net_error_text.setText(R.string.no_data_text);
                        } else {
                            // A null result from getHistoryList means there is nothing to show, so
                            // the list is swapped for the nohistory text.
                            ArrayList<HashMap<String, Object>> list = ZhiPlaneRequest.getAgency(ZhiPlaneHistory.this).getHistoryList(jsons);
                            if (list != null) {
                                listdata.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                history_listView.setVisibility(View.GONE);
                                nohistory.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body, or a missing "code" or "message" key, shows the error
                        // panel with whatever text it already holds.
                        e.printStackTrace();
                        net_error_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The keys and ids are only needed by the SimpleAdapter constructor. The overridden getView
     * fills every row field itself from the row's map.
     */
    private void initAdapter() {
        String[] keys = new String[]{"title"};
        int[] ids = new int[]{R.id.tvTime};
        final LayoutInflater mInflater = LayoutInflater.from(this);
        adapter = new SimpleAdapter(this, listdata, R.layout.zhi_plane_history_list_item, keys, ids) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A fresh row is inflated only when none is recycled. Its views are looked up once
                // and cached in a ViewHolder stored as the row's tag.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.zhi_plane_history_list_item, null);
                    holder = new ViewHolder();
                    holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
                    holder.num_textView = (TextView) convertView.findViewById(R.id.num_textView);
                    holder.seat_num_textView = (TextView) convertView.findViewById(R.id.seat_num_textView);
                    holder.from_textView = (TextView) convertView.findViewById(R.id.from_textView);
                    holder.to_textView = (TextView) convertView.findViewById(R.id.to_textView);
                    holder.time_textView = (TextView) convertView.findViewById(R.id.tvTime);
                    holder.flight_num_textView = (TextView) convertView.findViewById(R.id.flight_num_textView);
                    holder.date_textView = (TextView) convertView.findViewById(R.id.date_textView);
                    holder.cancel_button = (Button) convertView.findViewById(R.id.cancel_button);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // getItem returns the map at this position in listdata. Every key except firstname
                // is read with toString, so each row map must hold non-null values for
                // departAirport, tktNo, seatno, arrivalAirport, departTime, fligthNum and
                // departDate.
                final HashMap<String, Object> data = (HashMap<String, Object>) this.getItem(position);
                holder.from_textView.setText(data.get("departAirport").toString());
                // The name is cleared explicitly when firstname is absent, because a recycled row
                // would otherwise keep the previous passenger's name.
                if (data.get("firstname") == null) {
                    holder.name_textView.setText("");
                }
                if (data.get("firstname") != null) {
                    holder.name_textView.setText(data.get("firstname").toString());
                }
                holder.num_textView.setText(data.get("tktNo").toString());
                // A seatno of "12A" displays as "座位：12A".
                holder.seat_num_textView.setText("座位：" + data.get("seatno").toString());
                holder.to_textView.setText(data.get("arrivalAirport").toString());
                holder.time_textView.setText(data.get("departTime").toString());
                holder.flight_num_textView.setText(data.get("fligthNum").toString());
                holder.date_textView.setText(data.get("departDate").toString());

                // A new listener is set on every bind and captures this row's map, so a recycled
                // button always cancels the record it currently shows.
                holder.cancel_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the confirm button has a callback; passing null for the other just
                        // closes the dialog.
                        dialogShowRemind(R.string.remind, R.string.check_in_cancel_history_warn, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                cancelZhiPlane(data);
                            }
                        }, null);
                    }
                });

                return convertView;
            }
        };
        history_listView.setAdapter(adapter);
    }

    /**
     * The ZHIPLANE_CANCEL placeholders are filled in order with recno, uid, verify, the row's code
     * and an empty string. Each is URL-encoded, and a missing map value becomes an empty string.
     */
    private void cancelZhiPlane(HashMap<String, Object> data) {
        String url = UrlString.ZHIPLANE_CANCEL;
        try {
            url = MessageFormat.format(url,
                    data.get("recno") == null ? "" : URLEncoder.encode(data.get("recno").toString(), "UTF-8"),
                    uid == null ? "" : URLEncoder.encode(uid, "UTF-8"),
                    data.get("verify") == null ? "" : URLEncoder.encode(data.get("verify").toString(), "UTF-8"),
                    data.get("code") == null ? "" : URLEncoder.encode(data.get("code").toString(), "UTF-8"),
                    "" == null ? "" : URLEncoder.encode("", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils http = new HttpUtils(20000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only hides the spinner: no message is shown and the list is
                // unchanged.
                loading_layout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                loading_layout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> rsp) {
                loading_layout.setVisibility(View.GONE);
                if (rsp.result != null && !rsp.result.equals("")) {
                    try {
                        JSONObject jsons = new JSONObject(rsp.result);
                        String message = jsons.getString("message");
                        // Only code "1000" clears the rows and refetches the history. The server's
                        // message is toasted whatever the code.
                        if ("1000".equals(jsons.getString("code"))) {
                            listdata.clear();
                            adapter.notifyDataSetChanged();
                            initHistoryList();
                        }

                        toastShort(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that cannot be parsed also triggers a clear and reload, so the
                        // list is rebuilt from the server's current history.
                        listdata.clear();
                        adapter.notifyDataSetChanged();
                        initHistoryList();
                    }
                }
            }
        });
    }

    /**
     * Caches one row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView name_textView;
        TextView num_textView;
        TextView seat_num_textView; // 座位
        TextView from_textView;
        TextView to_textView;
        TextView time_textView;
        TextView flight_num_textView;
        TextView date_textView;
        Button cancel_button;
    }
}
