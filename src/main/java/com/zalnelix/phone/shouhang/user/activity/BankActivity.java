/*
 * Loads the bank list from the server and hands the bank the user taps back to the caller.
 * onCreate sets up the adapter and click listener and starts getBank. The getBank callbacks switch
 * the loading and error layouts and fill listdata, which BankAdapter shows by bank name. A tap
 * puts that BankBean into the result intent as "bankbean" with RESULT_OK and finishes; the error
 * layout's button runs resh to fetch again.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalnelix.phone.shouhang.user.bean.BankBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.util.ArrayList;

/**
 * 
 * 银行列表
 * 
 */

public class BankActivity extends BaseActivity {
    @ViewInject(R.id.list)
    ListView list;
    BankAdapter adapter;
    /**
     * Shared by BankAdapter and the request callback; cleared before each fetch and appended to
     * once on success.
     */
    ArrayList<BankBean> listdata = new ArrayList<BankBean>();

    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    @ViewInject(R.id.net_error_button)
    LinearLayout net_error_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_layout);
        ViewUtils.inject(this);
        initHomeBackView();
        initTitleBackView();
        setTitle("选择银行");
        adapter = new BankAdapter();
        list.setAdapter(adapter);
        // Runs before the click listener is set, which works because rows only appear after the
        // asynchronous response adds them.
        getBank();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Through BankAdapter.getItem this is the listdata element for the tapped row.
                BankBean bean = (BankBean) arg0.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("bankbean", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.net_error_button)
    public void resh(View view){
        listdata.clear();
        getBank();
    }

    public void getBank() {
        // Emptying and notifying first drops the old rows at once, so a retry never mixes two
        // responses.
        listdata.clear();
        adapter.notifyDataSetChanged();
        String url = UrlString.BANK_URL;
        // 20000 is the request timeout in milliseconds handed to xUtils.
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading layout and hides an earlier error before the request goes out.
                loading_layout.setVisibility(View.VISIBLE);
                net_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loading_layout.setVisibility(View.GONE);
                // Shows the error layout whose button calls resh.
                net_error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.GONE);
                // A null or empty body returns with the list still empty and both layouts hidden.
                if (responseInfo.result == null || responseInfo.result.equals("")) {
                    return;
                }
                ArrayList<BankBean> datatemp = UserCenterJSONRequest
                        .getBanklistFromJSON(responseInfo.result);
                listdata.addAll(datatemp);
                adapter.notifyDataSetChanged();
            }

        });
    }

    class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; clicks read the bean through getItemAtPosition
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a new row is inflated from country_item and gets a holder; recycled views reuse
            // the holder from their tag, and just chinesetx is looked up and filled with the bank
            // name.
            if (convertView == null) {
                convertView = LayoutInflater.from(BankActivity.this).inflate(
                        R.layout.country_item, null);
                holder = new ViewHolder();
                holder.chinesetx = (TextView) convertView.findViewById(R.id.chinesetx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BankBean bean = listdata.get(position);
            holder.chinesetx.setText(bean.name);
            return convertView;
        }
    }

    /**
     * Cached row views; getView assigns and reads chinesetx only.
     */
    class ViewHolder {
        TextView engtx, chinesetx;
    }

}
