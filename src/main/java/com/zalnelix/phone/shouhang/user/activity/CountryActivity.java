/*
 * Shows a country list fetched from the server, lets the user narrow it by typing or jump to it by
 * letter, and returns the chosen country to the calling activity. Two lists share state:
 * listdataTemp keeps the full rebuilt result and listdata holds what the adapter shows, so the
 * text filter refills listdata from listdataTemp. Entries whose countryCode is "+" act as letter
 * headers; they are skipped on click, drawn with their own layout and used as jump targets by the
 * side bar. initView must run before getCountry, since getCountry calls the adapter that initView
 * creates.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalnelix.phone.shouhang.user.bean.CountryBean;
import com.zalnelix.phone.shouhang.user.util.UserCenterJSONRequest;
import com.zalnelix.phone.shouhang.util.UrlString;
import com.zalnelix.phone.shouhang.view.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class CountryActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    ListView listview;
    @ViewInject(R.id.loading_layout)
    LinearLayout loading_layout;
    @ViewInject(R.id.net_error_layout)
    LinearLayout net_error_layout;
    @ViewInject(R.id.net_error_button)
    Button net_error_button;
    @ViewInject(R.id.edit)
    EditText edit;
    @ViewInject(R.id.sideBar)
    SideBar sideBar;
    /**
     * Rows the adapter shows; this changes with each filter pass.
     */
    ArrayList<CountryBean> listdata = new ArrayList<CountryBean>();
    /**
     * Full copy of the last successful load, the source each filter pass reads from.
     */
    ArrayList<CountryBean> listdataTemp = new ArrayList<CountryBean>();
    /**
     * Optional "title" extra; besides naming the screen, it decides whether rows show the phone
     * area code.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans rather than resizes when the soft keyboard opens over the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.country_layout);
        ViewUtils.inject(this);
        title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        } else {
            setTitle("选择国家");
        }
        initTitleBackView();
        initView();
        getCountry("");
    }

    @OnClick(R.id.net_error_button)
    public void refresh(View v) {
        // Both lists are cleared first because onSuccess appends to them with addAll, so a retry
        // would otherwise double every row.
        listdata.clear();
        listdataTemp.clear();
        getCountry("");
    }

    public void initView() {
        adapter = new CountryAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CountryBean object = (CountryBean) arg0.getItemAtPosition(arg2);
                // Header rows carry the "+" code, so tapping one does nothing.
                if (object.countryCode.equals("+")) {
                    return;
                }
                Intent result = new Intent();
                // The caller gets the code as a plain string and also the whole bean.
                result.putExtra("country", object.countryCode);
                result.putExtra("countrybean", object);
                setResult(RESULT_OK, result);
                finish();
            }
            
        });
        // The side bar always offers A to Z; letters with no header row are ignored by the
        // listener below.
        sideBar.setSideList(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = getLetterPosition(s);
                // getLetterPosition returns -1 when no header matches, so the list does not move.
                if (position != -1) {
                    listview.setSelection(position);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Refills listdata from listdataTemp with entries whose Chinese name contains the
            // text, whose English name contains it in any case, or whose code equals it ignoring
            // case. Only the first entry for each countryCode is kept.
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                System.out.println("txt：" + txt);
                listdata.clear();
                for (CountryBean bean : listdataTemp) {
                    String countryName = bean.countryName;
                    String countryEnName = bean.countryEnName;
                    String countryCode = bean.countryCode;
                    if (countryName.indexOf(txt) != -1
                            || (countryEnName != null && countryEnName.toLowerCase().indexOf(txt.toLowerCase()) != -1)
                            || (countryEnName != null && countryEnName.toUpperCase().indexOf(txt) != -1)
                            || countryCode.equalsIgnoreCase(txt)) {
                        boolean isAdd = true;
                        for (CountryBean c : listdata) {
                            if(c.countryCode.equals(bean.countryCode)){
                                isAdd = false;
                            }
                        }
                        if(isAdd){
                            listdata.add(bean);
                        }
                    }
                }
                // An empty query matches every entry, because indexOf("") is 0. The duplicate
                // check would then keep only the first "+" header, so the full list is copied back
                // as is.
                if ("".equals(txt)) {
                    listdata.clear();
                    listdata.addAll(listdataTemp);
                }
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Searches listdata, the filtered list, for the first header row whose first letter equals s.
     * The index is valid only for the list as it is now displayed.
     */
    private int getLetterPosition(String s) {
        int position = -1;
        for (int i = 0; i < listdata.size(); i++) {
            CountryBean object = listdata.get(i);
            if (object.countryCode.equals("+") && object.countryFirstLetter.equals(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Created in initView; getCountry and the text watcher both call it.
     */
    CountryAdapter adapter;

    /**
     * Fills the first placeholder of COUNTRY_URL with the URL-encoded key and loads it with a
     * 20000 ms timeout; null is treated like "".
     */
    public void getCountry(String key) {
        adapter.notifyDataSetChanged();
        String url = UrlString.COUNTRY_URL;
        try {
            url = MessageFormat.format(
                    url,
                    key == null ? "" : URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(20 * 1000);
        Log.e("url", url);
        http.send(HttpRequest.HttpMethod.GET, url,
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
                        Log.e("url", String.valueOf(arg0.result));
                        // An empty body is treated as a network error, the same as a failed parse
                        // below.
                        if (null == arg0.result || "".equals(arg0.result)) {
                            net_error_layout.setVisibility(View.VISIBLE);
                        } else {
                            ArrayList<CountryBean> datatemp = UserCenterJSONRequest.getCountrylistFromJSON(arg0.result);
                            if (datatemp == null) {
                                net_error_layout.setVisibility(View.VISIBLE);
                            } else {
                                // rebuildCountryList is called once for each list, so filtering
                                // can reorder or shrink listdata while listdataTemp still holds
                                // the complete result.
                                listdata.addAll(UserCenterJSONRequest.rebuildCountryList(datatemp));
                                listdataTemp.addAll(UserCenterJSONRequest.rebuildCountryList(datatemp));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int pos) {
            return listdata.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup arg2) {
            // A new row is inflated on every call instead of reusing v, since header rows and
            // country rows use different layouts.
            CountryBean bean = listdata.get(pos);
            // entries with code "+" are letter index headers
            if (bean.countryCode.equals("+")) {
                v = mInflater.inflate(
                        R.layout.schedule_city_selector_item_index_layout, null);
                TextView tvIndex = (TextView) v.findViewById(R.id.tvIndex);
                tvIndex.setText(bean.countryFirstLetter);
            } else {
                v = mInflater.inflate(
                        R.layout.schedule_country_selector_item_layout, null);
                TextView tvCountryName = (TextView) v
                        .findViewById(R.id.tvCountryName);
                TextView tvCountryEnName = (TextView) v
                        .findViewById(R.id.tvCountryEnName);
                tvCountryName.setText(bean.countryName);
                // The area code is appended only when the caller's title is the exact literal
                // compared here.
                if (title != null && title.equals("选择区号")) {
                    tvCountryEnName.setText(bean.countryEnName + "("
                            + bean.phoneAreaCode + ")");
                } else {
                    tvCountryEnName.setText(bean.countryEnName);
                }
            }

            return v;
        }

    }
}
