/*
 * Shows a list of airlines fetched from the server and returns the one the user taps to the
 * calling screen. onCreate sets up the adapter and the item listener, then getairl loads the data.
 * The request callbacks switch the loading and error layouts and fill listdata, which Myadapter
 * reads for every row. An optional "airsel" extra holds an airline code, and each row whose
 * airlinesCode matches it is flagged so its check image shows. Tapping a row puts that AirLineBean
 * into the result intent as "airlinebean" with RESULT_OK and finishes, while the error layout's
 * button reloads through resh.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.zalnelix.phone.shouhang.user.bean.AirLineBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;

import java.util.ArrayList;

/**
 * 航空公司列表
 */
public class AirLineListActivity extends BaseActivity {
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.listview)
    ListView listview;
    Myadapter adapter;
    BitmapUtils bitmapUtils;
    /**
     * Single backing list shared by the adapter and the request callback; it is cleared before
     * each load and appended to once on success, so it holds one response at a time.
     */
    ArrayList<AirLineBean> listdata = new ArrayList<AirLineBean>();

    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    @ViewInject(R.id.net_error_button)
    LinearLayout net_error_button;
    String airsel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airline_list);
        ViewUtils.inject(this);
        // Created before any row is drawn so getView can load each row's icon from bean.imageUrl;
        // RGB_565 decodes at 2 bytes per pixel rather than the 4 of ARGB_8888.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.fly_icon); // 默认背景图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.fly_icon); // 加载失败图片
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); // 设置全局默认配置
        // Null when the caller passes no current airline; onSuccess then marks no row.
        airsel = getIntent().getStringExtra("airsel");
        adapter = new Myadapter();
        listview.setAdapter(adapter);
        setTitle("选择航空公司");
        initTitleBackView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through Myadapter.getItem, so this is the listdata
                // element for the tapped row.
                AirLineBean bean = (AirLineBean) parent.getItemAtPosition(position);

                Intent intent = new Intent();
                intent.putExtra("airlinebean", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // getairl calls adapter.notifyDataSetChanged, so it has to run after the adapter is
        // created above.
        getairl();
    }

    @OnClick(R.id.net_error_button)
    public void resh(View view){
        listdata.clear();
        getairl();
    }

    public void getairl() {
        // Clearing and notifying before sending removes the rows of an earlier load at once, so a
        // retry never shows old and new entries together.
        listdata.clear();
        adapter.notifyDataSetChanged();
        String url = UrlString.AIRLINE_URL;
        // 20000 is the request timeout in milliseconds handed to xUtils.
        HttpUtils http = new HttpUtils(20000);
        Log.e("url", url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loading_layout.setVisibility(View.VISIBLE);
                // Hides an earlier error so a retry looks like a fresh load.
                net_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loading_layout.setVisibility(View.GONE);
                // Shows the error layout whose button calls resh to try again.
                net_error_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading_layout.setVisibility(View.GONE);
                net_error_layout.setVisibility(View.GONE);
                // A null or empty body hides both layouts and leaves a blank list with no retry
                // button.
                if (responseInfo.result == null || responseInfo.result.equals("")) {
                    return;
                }
                ArrayList<AirLineBean> datatemp = UserCenterJSONRequest.getAirLinelistFromJSON(responseInfo.result);
                // Example: airsel "CA" sets issel to "true" on each bean whose airlinesCode is
                // "CA"; without the extra, every bean keeps the issel the parser gave it.
                if (airsel != null && !airsel.equals("")) {
                    for (int i = 0; i < datatemp.size(); i++) {
                        if (datatemp.get(i).airlinesCode.equals(airsel)) {
                            datatemp.get(i).issel = "true";
                        }
                    }
                }
                listdata.addAll(datatemp);
                adapter.notifyDataSetChanged();
            }

        });
    }

    class Myadapter extends BaseAdapter {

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
            // Returns the position itself; the click listener reads the bean through
            // getItemAtPosition and does not use this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a fresh row is inflated and has its child views looked up; a recycled
            // convertView reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(AirLineListActivity.this).inflate(R.layout.airline_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AirLineBean bean = listdata.get(position);
            holder.name.setText(bean.arilinesName);
            bitmapUtils.display(holder.icon, bean.imageUrl);
            // Any issel other than null, empty or "false" counts as selected, so "true" shows the
            // check image; the else branch matters because a recycled row may still show it from
            // an earlier bean.
            if (bean.issel != null && !bean.issel.equals("") && !bean.issel.equals("false")) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView icon, img;
        TextView name;
    }
}
