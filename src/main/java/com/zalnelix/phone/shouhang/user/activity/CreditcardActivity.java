/*
 * Lists the credit cards saved for the current member and opens an editor screen to add a new card
 * or change an existing one. The list is loaded from the server using uid, appended into listdata
 * and shown through PassengerAdapter. Adding and editing both start AddCreditCardActivity with
 * request code 1; when it returns RESULT_OK, the list is cleared and fetched again.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zalnelix.phone.shouhang.user.bean.CreditCardBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class CreditcardActivity extends BaseActivity {
    @ViewInject(R.id.main_layout)
    ListView listview;
    /**
     * Reads listdata, which getpassengerList appends to.
     */
    PassengerAdapter adapter;
    ArrayList<CreditCardBean> listdata = new ArrayList<CreditCardBean>();
    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    @ViewInject(R.id.net_error_button)
    Button net_error_button;
    @ViewInject(R.id.add)
    RelativeLayout addlayout;
    @ViewInject(R.id.linetitle)
    TextView linetitle;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.passenger_list_layout);
        ViewUtils.inject(this);
        initTitleBackView();
        initHomeBackView();
        initTelView();

        // The shared passenger layout is reused; only these two labels change it into the card
        // screen.
        linetitle.setText("添加新信用卡");
        setTitle("信用卡信息管理");

        initView();
        getpassengerList(uid);
    }

    @OnClick(R.id.net_error_button)
    public void resh(View v) {
        // Clears first so that the refetch, which appends, does not duplicate rows.
        listdata.clear();
        getpassengerList(uid);
    }

    public void initView() {
        adapter = new PassengerAdapter();
        listview.setAdapter(adapter);
    }

    @OnClick(R.id.add)
    public void addpassenger(View v) {
        Intent intent = new Intent(CreditcardActivity.this, AddCreditCardActivity.class);
        // The "flag" extra tells the editor to create a card; the row click handler passes "edit"
        // together with the bean.
        intent.putExtra("flag", "add");
        baseStartActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits leave the list as it is; only a RESULT_OK from request code 1 reloads
        // it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                listdata.clear();
                // The adapter is notified right after clearing, so old rows vanish before the new
                // response arrives.
                adapter.notifyDataSetChanged();
                getpassengerList(uid);
            }
        }
    }

    /**
     * Encodes memberid into the first placeholder of CAREDITCARD_URL (null becomes "") and runs a
     * GET with a 20000 ms timeout.
     */
    public void getpassengerList(String memberid) {
        String url = UrlString.CAREDITCARD_URL;
        try {
            url = MessageFormat.format(
                    url,
                    memberid == null ? "" : URLEncoder.encode(memberid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(20 * 1000);
        // xUtils keeps GET responses in a cache; a 10 ms expiry means an earlier response is
        // reused only for a request inside that window, so a reload after editing reaches the
        // server.
        http.configCurrentHttpGetCacheExpiry(10L);
        Log.e("url", url);
        http.send(
                HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {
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
                        // An empty body hides both the spinner and the error view and leaves the
                        // list unchanged.
                        if (null == arg0.result || "".equals(arg0.result)) {
                        } else {
                            ArrayList<CreditCardBean> datalist = new ArrayList<CreditCardBean>();
                            ArrayList<CreditCardBean> datalisttemp = UserCenterJSONRequest.getCardInfoFromJSON(arg0.result);
                            // A null or empty parse result adds nothing, and the list stays as it
                            // was.
                            if (null != datalisttemp && datalisttemp.size() > 0) {
                                listdata.addAll(datalisttemp);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    class PassengerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listdata.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup arg2) {
            ViewHolder holder;
            // Recycled rows reuse the views found earlier through the tag instead of inflating and
            // looking them up again.
            if (v == null) {
                v = LayoutInflater.from(CreditcardActivity.this).inflate(R.layout.creditcard_item_layout, null);
                holder = new ViewHolder();
                holder.main = (LinearLayout) v.findViewById(R.id.main);
                holder.nametx = (TextView) v.findViewById(R.id.nametx);
                holder.numtx = (TextView) v.findViewById(R.id.numtx);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final CreditCardBean bean = listdata.get(pos);
            // The listener is set again on every bind so that it holds the bean at this position
            // and not the one the recycled row showed before.
            holder.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CreditcardActivity.this, AddCreditCardActivity.class);
                    intent.putExtra("flag", "edit");
                    intent.putExtra("bean", bean);
                    baseStartActivityForResult(intent, 1);
                }
            });
            holder.nametx.setText(bean.bank);
            holder.numtx.setText(bean.cardno);
            return v;
        }
    }

    class ViewHolder {
        LinearLayout main;
        TextView nametx;
        TextView numtx;
    }
}
