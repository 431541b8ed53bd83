/*
 * Backs a list of airport map packages with two row kinds, chosen by each item's getType():
 * expandable rows for packages that can be downloaded or updated, and plain rows that show only
 * the name. For an expandable row, getView binds the name, the size and a status label. It also
 * wires an action button whose current text decides whether a tap starts, pauses or updates a
 * download, or opens that airport's map. startDownloadTask runs a DownLoadTask whose callbacks
 * rebroadcast each event as an Intent whose action is the item's three code, and registerReceivers
 * turns those broadcasts into label, button and item-state changes for one bound row. The
 * receivers list is shared state: each bind adds to it, and the title and delete taps empty it
 * through unRegisterReceivers before the rows are bound again.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.util.ShowInfoUtils;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.activity.LocalMapDownLoadListActivity;
import com.valdato.android.mapsdk.map.localMap.DownLoadTask;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownLoadItem;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownloadItemState;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;
import com.valdato.android.mapsdk.map.view.AirportView;
import com.valdato.android.mapsdk.util.MathUtils;

import java.util.ArrayList;

/**
 * Keeps at most one row expanded: selectedPosition names that row, and isDoubleClick collapses it
 * when its own title is tapped again.
 */
public class DownloadManagerListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve resources and register receivers. The map button casts it to
     * Activity, so it must be an Activity for that button to work.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after construction. The caller's list is held directly, not copied, so a delete
     * here also removes the item from the caller's list.
     */
    private ArrayList<LocalMapDownLoadItem> downLoadItems;
    /**
     * -1 means no row is expanded. Otherwise it is the index of the row whose button bar is shown,
     * unless isDoubleClick is set.
     */
    private int selectedPosition = -1;

    /**
     * registerReceivers appends, so the last entry is always the newest receiver. A receiver
     * missing from this list has already been unregistered.
     */
    private ArrayList<BroadcastReceiver> receivers;//存放广播接收者

    private ArrayList<LocalMapDownLoadItem> registeredAirports;//存放注册广播的机场列表

    //state常量
    public static final String DOWNLOAD_STATE_DOWNLOADING = "正在下载";
    public static final String DOWNLOAD_STATE_UPDATING = "正在更新";
    /**
     * The DOWNLOAD_STATE_* strings are both visible labels and dispatch keys. The action button's
     * click handler compares its current text to them, so changing a label changes which branch a
     * tap takes.
     */
    public static final String DOWNLOAD_STATE_DOWNLOAD_START = "开始下载";
    public static final String DOWNLOAD_STATE_UPDATE_START = "开始更新";
    public static final String DOWNLOAD_STATE_DOWNLOAD_PAUSE = "暂停下载";
    public static final String DOWNLOAD_STATE_UPDATE_PAUSE = "暂停更新";
    public static final String DOWNLOAD_STATE_DOWNLOAD_WAITING = "等待下载";
    public static final String DOWNLOAD_STATE_DOWNLOAD_FINISH = "已下载";
    public static final String DOWNLOAD_STATE_TO_MAP = "查看地图";
    private MapVersionDao dao;

    /**
     * These must match the values that the items' getType() returns, because getView switches on
     * them. Any other value leaves the new view uninflated and unbound.
     */
    private static final int TYPE_DOWNLOADING = 0;
    private static final int TYPE_FINISH = 1;
    /**
     * Set when the already selected row is tapped while its bar is visible. getView then collapses
     * that row even though it is still selectedPosition.
     */
    private boolean isDoubleClick;

    public DownloadManagerListAdapter(Context context, ArrayList<LocalMapDownLoadItem> downLoadItems, MapVersionDao dao) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dao = dao;

        receivers = new ArrayList<BroadcastReceiver>();
        registeredAirports = new ArrayList<LocalMapDownLoadItem>();
        setDownLoadItems(downLoadItems);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * A null list becomes an empty one, so getCount, getItem and getView never dereference null.
     * This only swaps the data and does not redraw the list.
     */
    public void setDownLoadItems(ArrayList<LocalMapDownLoadItem> downLoadItems) {
        if (downLoadItems != null) {
            this.downLoadItems = downLoadItems;
        } else {
            this.downLoadItems = new ArrayList<LocalMapDownLoadItem>();
        }
    }

    public ArrayList<LocalMapDownLoadItem> getDownLoadItems() {
        return downLoadItems;
    }

    /**
     * Replaces the data and redraws the visible rows. Each download row registers a new receiver
     * as it is bound.
     */
    public void notifyDataSetChange(ArrayList<LocalMapDownLoadItem> downLoadItems) {
        setDownLoadItems(downLoadItems);
        long l1 = System.currentTimeMillis();

        notifyDataSetChanged();

        long l2 = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return downLoadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return downLoadItems.get(position);
    }

    /**
     * The position serves as the id, so ids shift when an item is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    long sum = 0;

    /**
     * For download rows, both click listeners and the receiver are rewired on every call, because
     * a recycled view now belongs to a different position and item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        long l1 = System.currentTimeMillis();

        ViewHolder viewHolder = null;
        ViewHolderText viewHolderText = null;
        final LocalMapDownLoadItem downLoadItem = downLoadItems.get(position);
        final int type = getItemViewType(position);
        // A recycled view is offered only for the same view type, so its tag holds the matching
        // holder kind.
        if (convertView == null) {
            switch (type) {
                case TYPE_DOWNLOADING:

                    // Inflated with a null parent, so the layout parameters of the row's root
                    // element are not applied.
                    convertView = inflater
                            .inflate(ResourceUtil.getLayoutId(context, "palm360_download_manager_item"), null);


                    viewHolder = new ViewHolder();

                    viewHolder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_download_manager_group_name"));
                    viewHolder.stateTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_download_state"));
                    viewHolder.sizeTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_size_tv"));
                    viewHolder.toMapBtn = (Button) convertView.findViewById(ResourceUtil.getId(context, "palm360_download_manager_btn1"));
                    viewHolder.delButton = (Button) convertView.findViewById(ResourceUtil.getId(context, "palm360_download_manager_btn3"));
                    viewHolder.titleLayout = convertView.findViewById(ResourceUtil.getId(context, "palm360_title_layout"));
                    viewHolder.btnsLayout = convertView.findViewById(ResourceUtil.getId(context, "palm360_btns_layout"));
                    viewHolder.groupIndicator = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_group_indicator"));
                    convertView.setTag(viewHolder);
                    break;


                case TYPE_FINISH:
                    convertView = inflater
                            .inflate(ResourceUtil.getLayoutId(context, "palm360_download_manager_down"), null);
                    viewHolderText = new ViewHolderText();
                    viewHolderText.textView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_name"));
                    convertView.setTag(viewHolderText);
                    break;


            }
        } else {
            switch (type) {
                case TYPE_DOWNLOADING:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_FINISH:
                    viewHolderText = (ViewHolderText) convertView.getTag();
                    break;
            }
        }

        long l2 = System.currentTimeMillis();

        switch (type) {
            case TYPE_DOWNLOADING:

                // Example: with selectedPosition 2, rows 0, 1 and 3 take this branch and show
                // collapsed. Row 2 opens unless isDoubleClick is set.
                if (position != selectedPosition) {
                    viewHolder.btnsLayout.setVisibility(View.GONE);
                    viewHolder.groupIndicator.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_btn_up"));
                } else {
                    if (isDoubleClick) {
                        viewHolder.btnsLayout.setVisibility(View.GONE);
                        viewHolder.groupIndicator.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_btn_up"));
                    } else {
                        viewHolder.btnsLayout.setVisibility(View.VISIBLE);
                        viewHolder.groupIndicator.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_btn_down"));
                    }

                }


                // Captured for the title listener, which reads this bar's visibility at tap time.
                final View titleView = viewHolder.btnsLayout;

                viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on row 2, starting from -1: the test fails and row 2 opens. A
                        // second tap finds it selected and visible, sets the flag, and the row
                        // closes. A third tap finds the bar GONE, clears the flag, and the row
                        // opens again.
                        if (selectedPosition == position && titleView.getVisibility() == View.VISIBLE) {
                            isDoubleClick = true;
                        } else {
                            isDoubleClick = false;
                        }
                        selectedPosition = position;
                        // All receivers are dropped before the refresh. In getView,
                        // receivers.remove then returns false for the stale holder receivers, and
                        // a fresh receiver is registered for each download row.
                        unRegisterReceivers();
                        notifyDataSetChanged();
                    }
                });

                viewHolder.nameTv.setText(downLoadItem.getName());
                // The tag ties the label to this item's three code. Every receiver branch compares
                // it before writing, so a receiver ignores a label whose view now shows another
                // airport.
                viewHolder.stateTv.setTag(downLoadItem.getThreeCode() + "stateTv");
                viewHolder.toMapBtn.setTag(downLoadItem.getThreeCode() + "toMapBtn");
                //设置下载状态显示
                switch (downLoadItem.getState()) {
                    // The button text set in each case is what the click handler matches on later,
                    // so state and label must stay paired.
                    case IS_DOWNLOADING:
                        viewHolder.stateTv.setText("(" + DOWNLOAD_STATE_DOWNLOADING + downLoadItem.getPercent() + "%)");
                        viewHolder.stateTv.setTextColor(Color.parseColor("#4986CE"));
                        viewHolder.toMapBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        viewHolder.toMapBtn.setText(DOWNLOAD_STATE_DOWNLOAD_PAUSE);
                        break;
                    case STOPED:
                        viewHolder.stateTv.setText("(已暂停" + downLoadItem.getPercent() + "%)");
                        viewHolder.stateTv.setTextColor(Color.parseColor("#CB3A3A"));
                        viewHolder.toMapBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_green_whith_border_selector"));
                        viewHolder.toMapBtn.setText(DOWNLOAD_STATE_DOWNLOAD_START);
                        break;
                    case HAS_UPDATE_PKG:
                        viewHolder.stateTv.setText("(有更新包)");
                        viewHolder.stateTv.setTextColor(Color.parseColor("#4986CE"));
                        viewHolder.toMapBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        viewHolder.toMapBtn.setText(DOWNLOAD_STATE_UPDATE_START);
                        break;
                    // In NONE the button is set to start a download, so a reused view does not
                    // keep the button text and colour of another airport.
                    case NONE:
                        viewHolder.stateTv.setText("");
                        viewHolder.toMapBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_green_whith_border_selector"));
                        viewHolder.toMapBtn.setText(DOWNLOAD_STATE_DOWNLOAD_START);
                        break;
                    case FINISHED:
                        viewHolder.stateTv.setText("(已下载)");
                        viewHolder.stateTv.setTextColor(Color.parseColor("#4986CE"));
                        viewHolder.toMapBtn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_green_whith_border_selector"));
                        viewHolder.toMapBtn.setText(DOWNLOAD_STATE_TO_MAP);
                        break;
                }

                // getSize() is a byte count in a string and is parsed by Integer.valueOf, which
                // throws on non-numeric text. For example, "3145728" / 1024 / 1024 gives 3.0
                // before MathUtils.doubleFormate2 and the M suffix are applied.
                double sizek = Integer.valueOf(downLoadItem.getSize()) * 1.0 / 1024 / 1024;

                double sizem = MathUtils.doubleFormate2(sizek);

                viewHolder.sizeTv.setText(sizem + "M");

                long l3 = System.currentTimeMillis();

                // Unregistering a receiver that is not registered makes Context throw
                // IllegalArgumentException. The remove check skips receivers that
                // unRegisterReceivers has already dropped.
                if (viewHolder.receiver != null && receivers.remove(viewHolder.receiver)) {
                    context.unregisterReceiver(viewHolder.receiver);
                }
                registerReceivers(downLoadItem, viewHolder.stateTv, viewHolder.toMapBtn);
                // Holds the receiver just registered for this row, so the next bind of this view
                // can unregister it.
                viewHolder.receiver = receivers.get(receivers.size() - 1);

                long l4 = System.currentTimeMillis();

                final Button button = viewHolder.toMapBtn;
                //设置下载按钮点击事件
                viewHolder.toMapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is decided by the label at tap time, not by the item state,
                        // so a receiver's update to the label since binding wins.
                        String btnText = button.getText().toString();
                        //开始下载
                        if (btnText.equals(DOWNLOAD_STATE_DOWNLOAD_START)) {
                            startDownloadTask(downLoadItem);
                        } else if (btnText.equals(DOWNLOAD_STATE_DOWNLOAD_PAUSE)) {
                            //暂停下载
                            MapPackageService.abortTaskByThreeCode(downLoadItem.getThreeCode());//停止下载
                            // Marked STOPED before the redraw, so the row shows the start label.
                            // The task's abort broadcast then supplies the actual percent.
                            downLoadItem.setState(LocalMapDownloadItemState.STOPED);
                            notifyDataSetChanged();
                        } else if (btnText.equals(DOWNLOAD_STATE_UPDATE_START)) {
                            //开始更新
                            startDownloadTask(downLoadItem);
                        } else if (btnText.equals(DOWNLOAD_STATE_TO_MAP)) {
                            //查看地图
                            Intent intent = new Intent("changeAirport");
                            // The changeAirport broadcast carries the chosen three code. The
                            // screen closes afterwards.
                            intent.putExtra("threeCode", downLoadItem.getThreeCode());
                            context.sendBroadcast(intent);
                            ((Activity) context).finish();
                        }
                    }
                });


                //删除下载
                viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The airport currently on screen is never deleted; the user is only shown
                        // a message.
                        if (downLoadItem.getThreeCode().equals(AirportView.currentAirport)) {
                            //删除的是当前正在浏览的机场
                            ShowInfoUtils.showInfo(context, "不能删除正在浏览的机场");
                        } else {
                            // The task is aborted and the percent zeroed before this code's
                            // download list, state and task rows are deleted from the DAO.
                            MapPackageService.abortTaskByThreeCode(downLoadItem.getThreeCode());//停止下载
                            downLoadItem.setPercent(0);

                            String mCode = downLoadItem.getThreeCode();
                            dao.deleteAllDownloadList(mCode);
                            dao.deleteDownloadState(mCode);
                            dao.deleteDownloadTasks(mCode);
                            // Receivers are unregistered before the refresh, so each rebound row
                            // gets exactly one new receiver.
                            downLoadItems.remove(downLoadItem);
                            unRegisterReceivers();
                            notifyDataSetChanged();
                            // After the row is gone, MapPackageService resets this code to NONE
                            // and the activity's handler is told to update its airport list.
                            MapPackageService.setDownloadItemStateNone(mCode);
                            LocalMapDownLoadListActivity.handler.sendEmptyMessage(LocalMapDownLoadListActivity.NOTIFY_AIRPORT_LIST_DEL);
                            registeredAirports.remove(downLoadItem);
                        }
                    }
                });


                break;


            case TYPE_FINISH:

                // Finished rows have no buttons and register no receiver.
                viewHolderText.textView.setText(downLoadItem.getName());

                break;

        }

        return convertView;
    }

    /**
     * 开始下载地图下载任务
     **/
    private void startDownloadTask(final LocalMapDownLoadItem downLoadItem) {
        // Every callback sends a broadcast whose action is the item's three code and whose state
        // extra is start, progress, abort, finish or fail. Progress and abort also carry a
        // progress value.
        DownLoadTask downLoadTask = new DownLoadTask(context, downLoadItem.getThreeCode(), downLoadItem.getRequireDownloadItems(context), downLoadItem.getAllCount(), downLoadItem.getAlreadyDownloadCount(), new DownLoadTask.TaskCallBack() {
            @Override
            public void onStart() {
                Intent intent = new Intent(downLoadItem.getThreeCode());
                intent.putExtra("state", "start");
                context.sendBroadcast(intent);
            }

            @Override
            public void onProgress(String downloadAddress, int progress) {
                Intent intent = new Intent(downLoadItem.getThreeCode());
                intent.putExtra("state", "progress");
                intent.putExtra("progress", progress);
                context.sendBroadcast(intent);

                // On each progress callback, the entry with the matching address is removed. The
                // loop breaks right after the removal, so the for-each iterator never advances
                // past the change and no ConcurrentModificationException is thrown.
                ArrayList<MapDownloadItem> mapDownloadItems = downLoadItem.getRequireDownloadItems();
                for (MapDownloadItem item : mapDownloadItems) {
                    if (downloadAddress.equals(item.getDownloadAdress())) {
                        mapDownloadItems.remove(item);
                        break;
                    }
                }
            }

            @Override
            public void onAbort(int percent) {
                Intent intent = new Intent(downLoadItem.getThreeCode());
                intent.putExtra("state", "abort");
                intent.putExtra("progress", percent);
                context.sendBroadcast(intent);
            }

            @Override
            public void onTaskFinished() {

                // The finished package version is stored with sdkVersion 1.0 before the code is
                // set to FINISHED at 100 and the finish broadcast is sent.
                MapVersion mapVersion = new MapVersion();
                mapVersion.setMapVersion(downLoadItem.getMapVersion());
                mapVersion.setThreeCode(downLoadItem.getThreeCode());
                mapVersion.setSdkVersion("1.0");
                mapVersion.setTemporary(downLoadItem.getDownloadMap());

                dao.insert(mapVersion);

                MapPackageService.setDownloadState(downLoadItem.getThreeCode(), LocalMapDownloadItemState.FINISHED, 100);
                Intent intent = new Intent(downLoadItem.getThreeCode());
                intent.putExtra("state", "finish");
                context.sendBroadcast(intent);
            }

            @Override
            public void onTaskFailed() {
                Intent intent = new Intent(downLoadItem.getThreeCode());
                intent.putExtra("state", "fail");
                context.sendBroadcast(intent);
            }
        });
        // The task is listed in MapPackageService before start() runs.
        MapPackageService.addToTasks(downLoadTask);
        downLoadTask.start();
    }

    /**
     * The label, button and item are captured at registration. Because the view may be reused for
     * another airport, each branch checks the label's tag before writing.
     */
    public void registerReceivers(final LocalMapDownLoadItem downLoadItem, final TextView stateTv, final Button toMapTbn) {
        IntentFilter filter = new IntentFilter(downLoadItem.getThreeCode());
        // Each call registers a new receiver whose action is the item's three-letter code, so
        // every task broadcast sent by startDownloadTask reaches it. getView drops the receiver
        // bound earlier to the same view, and unRegisterReceivers drops them all.
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            // A receiver registered without a Handler gets onReceive on the main thread, so these
            // view updates run there whatever thread sent the broadcast.
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or unknown state extra matches no branch and changes nothing.
                String state = intent.getStringExtra("state");

                // On start, the label shows DOWNLOAD_STATE_DOWNLOAD_WAITING and the button offers
                // pause, with the item already set to IS_DOWNLOADING.
                if ("start".equals(state)) {
                    String tag = stateTv.getTag().toString();
                    if ((downLoadItem.getThreeCode() + "stateTv").equals(tag)) {
                        stateTv.setText("(" + DownloadManagerListAdapter.DOWNLOAD_STATE_DOWNLOAD_WAITING + ")");
                        stateTv.setTextColor(Color.parseColor("#4986CE"));
                        downLoadItem.setState(LocalMapDownloadItemState.IS_DOWNLOADING);
                        toMapTbn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        toMapTbn.setText(DOWNLOAD_STATE_DOWNLOAD_PAUSE);
                    }
                } else if ("finish".equals(state)) {
                    String tag = stateTv.getTag().toString();
                    if ((downLoadItem.getThreeCode() + "stateTv").equals(tag)) {
                        stateTv.setText("(" + DownloadManagerListAdapter.DOWNLOAD_STATE_DOWNLOAD_FINISH + ")");
                        stateTv.setTextColor(Color.parseColor("#4986CE"));
                        downLoadItem.setState(LocalMapDownloadItemState.FINISHED);
                        toMapTbn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_green_whith_border_selector"));
                        toMapTbn.setText(DOWNLOAD_STATE_TO_MAP);
                        // The activity's handler is told with NOTIFY_REFRESH_MANAGER_LIST that a
                        // download has finished. Delete sends NOTIFY_AIRPORT_LIST_DEL.
                        LocalMapDownLoadListActivity.handler.sendEmptyMessage(LocalMapDownLoadListActivity.NOTIFY_REFRESH_MANAGER_LIST);
                    }
                } else if ("abort".equals(state)) {
                    String tag = stateTv.getTag().toString();
                    if ((downLoadItem.getThreeCode() + "stateTv").equals(tag)) {
                        // The percent defaults to 0 when missing. It is stored on the item so that
                        // a later rebind shows the same paused value.
                        int progress = intent.getIntExtra("progress", 0);
                        downLoadItem.setPercent(progress);
                        stateTv.setText("(已暂停" + progress + "%)");
                        stateTv.setTextColor(Color.parseColor("#CB3A3A"));
                        downLoadItem.setState(LocalMapDownloadItemState.STOPED);
                        toMapTbn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        toMapTbn.setText(DOWNLOAD_STATE_DOWNLOAD_START);
                    }
                } else if ("fail".equals(state)) {
                    String tag = stateTv.getTag().toString();
                    if ((downLoadItem.getThreeCode() + "stateTv").equals(tag)) {
                        stateTv.setText("(下载失败)");
                        // A failure keeps the item's previous percent, so a rebind shows it as
                        // paused at that value, and the button offers start again.
                        downLoadItem.setState(LocalMapDownloadItemState.STOPED);
                        stateTv.setTextColor(Color.parseColor("#CB3A3A"));
                        toMapTbn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        toMapTbn.setText(DOWNLOAD_STATE_DOWNLOAD_START);
                    }
                } else if ("progress".equals(state)) {
                    String tag = stateTv.getTag().toString();
                    if ((downLoadItem.getThreeCode() + "stateTv").equals(tag)) {
                        // Example: progress 42 stores 42 on the item and shows
                        // DOWNLOAD_STATE_DOWNLOADING with 42%. This is the same text getView
                        // rebuilds from getPercent().
                        int progress = intent.getIntExtra("progress", 0);
                        downLoadItem.setPercent(progress);
                        stateTv.setText("(正在下载" + progress + "%)");
                        stateTv.setTextColor(Color.parseColor("#4986CE"));
                        downLoadItem.setState(LocalMapDownloadItemState.IS_DOWNLOADING);
                        toMapTbn.setBackgroundResource(ResourceUtil.getDrawableId(context, "palm360_shape_blue_whith_border_selector"));
                        toMapTbn.setText(DOWNLOAD_STATE_DOWNLOAD_PAUSE);
                    }
                }

            }
        };
        context.registerReceiver(mBroadcastReceiver, filter);

        receivers.add(mBroadcastReceiver);//存入以在需要的时候取消注册
    }

    //取消注册所有已注册的广播接收者
    public void unRegisterReceivers() {
        // Empties receivers and registeredAirports once every tracked receiver has been
        // unregistered.
        try {
            for (BroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
            receivers.clear();
            registeredAirports.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for a download row. receiver is the receiver last registered for this view.
     */
    private class ViewHolder {
        TextView groupIndicator;
        TextView nameTv;
        TextView sizeTv;
        TextView stateTv;
        Button toMapBtn;
        Button delButton;
        View titleLayout;
        View btnsLayout;
        BroadcastReceiver receiver;
    }

    private class ViewHolderText {
        TextView textView;
    }

    /**
     * Must equal the number of distinct values getType() returns, here 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout comes from the item itself, so a row changes kind only after the item's
        // getType() changes and the list is refreshed.
        return downLoadItems.get(position).getType();
    }

}
