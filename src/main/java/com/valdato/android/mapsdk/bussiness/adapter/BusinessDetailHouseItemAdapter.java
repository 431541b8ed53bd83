/*
 * Binds a list of Product entries to rows showing a thumbnail, name, optional price, a bathroom
 * label and a book button, recycling row views through a cached holder. Pressing the book button
 * only posts an empty message 0 to the static handler on BusinessListDetailActivity. Clicking a
 * row whose room type is not 1 calls getData, which shows the shared progress dialog, fetches the
 * item's details with a GET request and Base64-decodes the response. It then parses the JSON into
 * a HouseDetail and starts one of two detail activities, chosen by the first price-list entry. The
 * dialog is dismissed in both the success and the failure callback.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivity;
import com.valdato.android.mapsdk.bussiness.activity.BusinessHouseDetailActivityTwo;
import com.valdato.android.mapsdk.bussiness.activity.BusinessListDetailActivity;
import com.valdato.android.mapsdk.bussiness.model.HouseDetail;
import com.valdato.android.mapsdk.bussiness.model.PriceListItem;
import com.valdato.android.mapsdk.bussiness.model.Product;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.encode.Encryption;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailHouseItemAdapter extends BaseAdapter {

    private ArrayList<Product> products;
    private Context context;
    private LayoutInflater inflater;
    private AsyncImageLoader asyncImageLoader;
    /**
     * Created once in the constructor and reused by every getData call, so a new request shows the
     * same dialog instance again.
     */
    private ProgressDialog progressDialog;

    public BusinessDetailHouseItemAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        asyncImageLoader = new AsyncImageLoader(context, ResourceUtil.getDrawableId(context, "palm360_pic_default_170_120"));
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在努力加载...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        setProducts(products);
    }

    /**
     * A null argument becomes an empty list so that getCount and getView never see null; a
     * non-null list is stored by reference, so later changes the caller makes to it show up here.
     */
    public void setProducts(ArrayList<Product> products) {
        if (products != null) {
            this.products = products;
        } else {
            this.products = new ArrayList<Product>();
        }
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up the child views only for a fresh row; a recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_house_list_item"), null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "palm360_house_list_item_iv"));
            holder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_house_list_item_name"));
            holder.newPriceTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_low_price"));
            holder.lowerLimitTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_tv_qi"));
            // Starts hidden; the price branch below shows it only when a price is present.
            holder.lowerLimitTv.setVisibility(View.GONE);
            holder.hasBathRoomTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_house_list_item_desc"));
            holder.bookBtn = (Button) convertView.findViewById(ResourceUtil.getId(context, "palm360_book_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Product product = products.get(position);

        // 拼接图片完整地址并加载
        String url = "http://api.lounge-maps.example/"
                + product.getThumb();
        asyncImageLoader.loadDrawable(url, holder.iv);

        holder.nameTv.setText(product.getName());
        Log.i("info", "休息室名称：" + position + "  " + product.getName() + "  " + product);

        // Both an empty string and the literal text "null" count as no price; with a price such as
        // "88" the text becomes "￥88" and the lower-limit label is shown.
        if (!"".equals(product.getPrice()) && !"null".equals(product.getPrice())) {
            holder.newPriceTv.setText("￥" + product.getPrice());
            holder.lowerLimitTv.setVisibility(View.VISIBLE);
        } else {
            holder.newPriceTv.setText("");
            holder.lowerLimitTv.setVisibility(View.GONE);
        }
        if (!"".equals(product.getBathRoom()) && !"null".equals(product.getBathRoom())) {
            // A bathroom value that fails to parse leaves 0, the same as "0": for example "2"
            // gives the with-bathroom label, while "0" or "x" fall through to the room-type check,
            // where type 0 shows the without-bathroom label and any other type shows nothing.
            int bathRoom = 0;
            try {
                bathRoom = Integer.parseInt(product.getBathRoom());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bathRoom > 0) {
                holder.hasBathRoomTv.setText("含卫浴");
            } else {
                if (product.getRoomType() == 0) {
                    holder.hasBathRoomTv.setText("不含卫浴");
                } else {
                    holder.hasBathRoomTv.setText("");
                }
            }
        } else {
            holder.hasBathRoomTv.setText("");
        }
        // The message carries no row data, so the handler cannot tell from it which product's
        // button was pressed.
        holder.bookBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessListDetailActivity.adapterHandler.sendEmptyMessage(0);
            }
        });
        // Both text and enabled state are set in each branch, so a recycled row never keeps the
        // disabled state of an earlier full product; only the exact string "0" disables the
        // button.
        if ("0".equals(product.getRoom())) {
            holder.bookBtn.setText("已满");
            holder.bookBtn.setEnabled(false);
        } else {
            holder.bookBtn.setText("预定");
            holder.bookBtn.setEnabled(true);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows with room type 1 ignore clicks; every other type starts the detail request.
                if (product.getRoomType() != 1) {
                    getData(product.getId(), product.getTels(), product.getBathRoom());
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView iv;
        TextView nameTv;
        TextView newPriceTv;
        TextView lowerLimitTv;
        TextView hasBathRoomTv;
        Button bookBtn;
    }

    //获取计时休息室详情
    private void getData(final String id, final String tels, final String bathRoom) {
        // The dialog is shown before the request starts, and only the two callbacks below dismiss
        // it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commodityId", id);
        NetworkRequestAPI.getDataFromURLWithQueryData("http://api.lounge-maps.example//commodity/queryCommodityInfo.html", params, NetworkRequestAPI.METHOD_GET,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        progressDialog.dismiss();
                        // The body is Base64-decoded before parsing, and the JSON must hold
                        // result.rsObject; if either key is missing, a JSONException skips the
                        // activity launch.
                        String json = Encryption.getStringFormBase64(content);
                        Log.i("info", "计时休息室详情：" + json);
                        try {
                            JSONObject rsObject = new JSONObject(json).getJSONObject("result").getJSONObject("rsObject");

                            HouseDetail detail = new HouseDetail(rsObject);

                            ArrayList<PriceListItem> priceListItems = detail.getPriceList();
                            int price = 0;
                            // The price is truncated at the first dot before parsing, for example
                            // "128.50" becomes "128" and then 128. A leading dot such as ".5"
                            // gives index 0 and is not cut, so parsing fails and price stays 0.
                            String priceStr = detail.getNewPrice();
                            int idx = priceStr.indexOf(".");
                            if (idx > 0) {
                                priceStr = priceStr.substring(0, idx);
                            }
                            try {
                                price = Integer.parseInt(priceStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.putExtra("detail", detail);
                            intent.putExtra("tels", tels);
                            intent.putExtra("price", price);
                            intent.putExtra("priceListItems", priceListItems);
                            intent.putExtra("bathRoom", bathRoom);
                            // Only the first price entry decides the screen: if its time text
                            // contains "每位", BusinessHouseDetailActivityTwo opens. An empty list
                            // or any other text opens BusinessHouseDetailActivity.
                            PriceListItem priceListItem = priceListItems.isEmpty() ? null : priceListItems.get(0);
                            if (priceListItem != null && priceListItem.getTime().contains("每位")) {
                                intent.setClass(context, BusinessHouseDetailActivityTwo.class);
                            } else {
                                intent.setClass(context, BusinessHouseDetailActivity.class);
                            }
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Failure dismisses the dialog before showing the load-failed message.
                        progressDialog.dismiss();
                        ShowInfoUtils.showInfo(context, "加载失败");
                    }
                });
    }
}
