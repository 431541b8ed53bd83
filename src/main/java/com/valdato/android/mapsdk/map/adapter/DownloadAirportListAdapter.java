/*
 * Lists downloadable airport map packages, mixing header rows (type 1) with package rows (type 0)
 * that show a name, state, size and download button. Starting a package runs a DownLoadTask whose
 * callbacks send broadcasts whose action is the airport's three-letter code. A receiver registered
 * for each bound row listens on that action, updates the item and MapPackageService, and redraws
 * the row if it still shows that airport. The receivers and registeredAirports lists run in
 * parallel, and notifyDataSetChange drops every receiver before the list redraws so that getView
 * can register fresh ones.
 */
package com.valdato.android.mapsdk.map.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.activity.LocalMapDownLoadListActivity;
import com.valdato.android.mapsdk.map.localMap.DownLoadTask;
import com.valdato.android.mapsdk.map.localMap.MapPackageService;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownLoadItem;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownloadItemState;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;
import com.valdato.android.mapsdk.util.MathUtils;

import java.util.ArrayList;

public class DownloadAirportListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null, because setDownLoadItems swaps a null list for an empty one. On an empty list
	 * getCount returns 0 instead of throwing.
	 */
	private ArrayList<LocalMapDownLoadItem> downLoadItems;
	private LayoutInflater inflater;
	private MapVersionDao mapVersionDao;
	/**
	 * receivers.get(i) listens for registeredAirports.get(i). Both lists grow together in
	 * registerReceivers and are cleared together in unRegisterReceivers.
	 */
	private ArrayList<BroadcastReceiver> receivers;
	private ArrayList<LocalMapDownLoadItem> registeredAirports;

	public DownloadAirportListAdapter(Context context, ArrayList<LocalMapDownLoadItem> downLoadItems,
			MapVersionDao mapVersionDao) {
		this.context = context;
		this.mapVersionDao = mapVersionDao;
		this.inflater = LayoutInflater.from(this.context);
		setDownLoadItems(downLoadItems);

		receivers = new ArrayList<BroadcastReceiver>();
		registeredAirports = new ArrayList<LocalMapDownLoadItem>();
	}

	public void setDownLoadItems(ArrayList<LocalMapDownLoadItem> downLoadItems) {
		if (downLoadItems != null) {
			this.downLoadItems = downLoadItems;
		} else {
			this.downLoadItems = new ArrayList<LocalMapDownLoadItem>();
		}
	}

	public void notifyDataSetChange(ArrayList<LocalMapDownLoadItem> downLoadItems) {
		setDownLoadItems(downLoadItems);
		// Receivers are dropped before notifyDataSetChanged so that the redraw registers one per
		// row again, and no old receiver keeps views from the previous data.
		unRegisterReceivers();
		this.notifyDataSetChanged();
	}

	public void notifyDataSetChange() {
		unRegisterReceivers();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return downLoadItems.size();
	}

	@Override
	public Object getItem(int position) {
		return downLoadItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LocalMapDownLoadItem downLoadItem = downLoadItems.get(position);
		ViewHolder holder = null;
		ViewHolderText holderText = null;
		// The type comes from the item and must be 0 or 1 to match getViewTypeCount. A recycled
		// convertView then has the same type, so its tag casts to the matching holder.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
						"palm360_download_list_airport_item"), null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_item_name"));
				holder.stateTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_item_info"));
				holder.sizeTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_item_size"));
				holder.downloadBtn = (Button) convertView.findViewById(ResourceUtil.getId(context,
						"palm360_item_download"));
				convertView.setTag(holder);
				break;
			case 1:
				convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_download_manager_down"), null);
				holderText = new ViewHolderText();
				holderText.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(context, "palm360_name"));
				convertView.setTag(holderText);
				break;
			}

		} else {
			switch (type) {
			case 0:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holderText = (ViewHolderText) convertView.getTag();
				break;
			}

		}
		switch (type) {
		case 0:

			holder.nameTv.setText(downLoadItem.getName());
			// The row is drawn from the item's stored state and percent. The button is enabled
			// only for HAS_UPDATE_PKG and NONE.
			switch (downLoadItem.getState()) {
			case IS_DOWNLOADING:
				holder.stateTv.setText("(已下载" + String.valueOf(downLoadItem.getPercent()) + "%)");
				holder.stateTv.setTextColor(Color.parseColor("#4986CE"));
				holder.downloadBtn.setEnabled(false);
				break;
			case STOPED:
				holder.stateTv.setText("(已暂停" + String.valueOf(downLoadItem.getPercent()) + "%)");
				holder.stateTv.setTextColor(Color.parseColor("#CB3A3A"));
				holder.downloadBtn.setEnabled(false);
				break;
			case HAS_UPDATE_PKG:
				holder.stateTv.setText("(有更新包)");
				holder.stateTv.setTextColor(Color.parseColor("#4986CE"));
				holder.downloadBtn.setEnabled(true);
				break;
			case NONE:
				holder.stateTv.setText("");
				holder.downloadBtn.setEnabled(true);
				break;
			case FINISHED:
				holder.stateTv.setText("(已下载)");
				holder.stateTv.setTextColor(Color.parseColor("#4986CE"));
				holder.downloadBtn.setEnabled(false);
				break;
			}

			// getSize is divided twice by 1024 and shown with an "M" suffix. For example, 3145728
			// gives 3145728 / 1024 / 1024 = 3.0, which then passes through
			// MathUtils.doubleFormate2.
			double size = Integer.valueOf(downLoadItem.getSize()) * 1.0 / 1024 / 1024;
			double df = MathUtils.doubleFormate2(size);
			holder.sizeTv.setText(df + "M");

			// These tags record which airport a recycled row now shows. A receiver compares them
			// before it touches the views it captured, so if the row has been rebound to another
			// airport, the receiver updates only the item and MapPackageService.
			holder.stateTv.setTag(downLoadItem.getThreeCode() + "stateTv");
			holder.downloadBtn.setTag(downLoadItem.getThreeCode() + "downloadBtn");
			registerReceivers(downLoadItem, holder.stateTv, holder.downloadBtn);
			holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload(downLoadItem);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// NONE, HAS_UPDATE_PKG and STOPED rows start or resume a download when tapped.
					// Any other state sends NOTIFY_TO_MANAGER_LIST with the three-letter code to
					// the list activity's handler.
					if (downLoadItem.getState() == LocalMapDownloadItemState.NONE
							|| downLoadItem.getState() == LocalMapDownloadItemState.HAS_UPDATE_PKG
							|| downLoadItem.getState() == LocalMapDownloadItemState.STOPED) {
						startDownload(downLoadItem);
					} else if (downLoadItem.getState() != LocalMapDownloadItemState.NONE) {
						Message msg = Message.obtain();
						msg.obj = downLoadItem.getThreeCode();
						msg.what = LocalMapDownLoadListActivity.NOTIFY_TO_MANAGER_LIST;
						LocalMapDownLoadListActivity.handler.sendMessage(msg);
					}

				}

			});
			break;
		case 1:
			// Header rows show only a name, and isEnabled makes them non-clickable.
			holderText.nameTv.setText(downLoadItem.getName());
			break;
		}

		return convertView;
	}

	private void startDownload(final LocalMapDownLoadItem downLoadItem) {

		// The task receives the item's required download items along with its total and
		// already-downloaded counts.
		DownLoadTask downLoadTask = new DownLoadTask(context, downLoadItem.getThreeCode(),
				downLoadItem.getRequireDownloadItems(context), downLoadItem.getAllCount(),
				downLoadItem.getAlreadyDownloadCount(), new DownLoadTask.TaskCallBack() {

					@Override
					public void onStart() {
						// Each callback broadcasts an Intent whose action is the three-letter
						// code, with a "state" extra. This matches the IntentFilter that
						// registerReceivers builds from the same code.
						Intent intent = new Intent(downLoadItem.getThreeCode());
						intent.putExtra("state", "start");
						Log.i("msg", "发送广播Start:" + downLoadItem.getThreeCode());
						context.sendBroadcast(intent);
					}

					@Override
					public void onProgress(String downloadAddress, int progress) {
						Intent intent = new Intent(downLoadItem.getThreeCode());
						intent.putExtra("state", "progress");
						intent.putExtra("progress", progress);
						context.sendBroadcast(intent);
						// The file just reported is removed from the item's required list by
						// matching its download address. Breaking right after the removal avoids
						// the ConcurrentModificationException that the for-each loop would throw
						// if it kept going over the modified ArrayList. If no entry matches, the
						// list stays unchanged.
						ArrayList<MapDownloadItem> mapDownloadItems = downLoadItem.getRequireDownloadItems();
						for (MapDownloadItem item : mapDownloadItems) {
							if (downloadAddress.equals(item.getDownloadAdress())) {
								mapDownloadItems.remove(item);
								break;
							}
						}
					}

					@Override
					public void onAbort(int progress) {
						Intent intent = new Intent(downLoadItem.getThreeCode());
						intent.putExtra("state", "abort");
						intent.putExtra("progress", progress);
						context.sendBroadcast(intent);
					}

					@Override
					public void onTaskFinished() {
						// The version record is written before the "finish" broadcast, so the
						// list's refresh on NOTIFY_REFRESH_MANAGER_LIST sees the package as installed.
						MapVersion mapVersion = new MapVersion();
						mapVersion.setMapVersion(downLoadItem.getMapVersion());
						mapVersion.setThreeCode(downLoadItem.getThreeCode());
						mapVersion.setSdkVersion("1.0");
						mapVersion.setTemporary(downLoadItem.getDownloadMap());
						mapVersionDao.insert(mapVersion);
						MapPackageService.setDownloadState(downLoadItem.getThreeCode(),
								LocalMapDownloadItemState.FINISHED, 100);
						Intent intent = new Intent(downLoadItem.getThreeCode());
						intent.putExtra("state", "finish");
						context.sendBroadcast(intent);
					}

					@Override
					public void onTaskFailed() {
						Intent intent = new Intent(downLoadItem.getThreeCode());
						intent.putExtra("state", "fail");
						// The failure callback carries no progress, so the item's last recorded
						// percent is sent instead.
						intent.putExtra("progress", downLoadItem.getPercent());
						context.sendBroadcast(intent);
					}
				});
		// The task is added to MapPackageService's task list before it starts.
		MapPackageService.addToTasks(downLoadTask);
		downLoadTask.start();
	}

	private void registerReceivers(final LocalMapDownLoadItem downLoadItem, final TextView infoTv,
			final Button downloadBtn) {
		Log.i("msg", "注册广播接收器x：" + downLoadItem.getThreeCode() + " " + infoTv);
		// Each airport keeps one receiver; binding it again replaces the earlier receiver, which
		// holds the views of the earlier bind.
		int index = registeredAirports.indexOf(downLoadItem);
		// receivers.remove(index) finds the right receiver because both lists keep the same order.
		// indexOf matches items by their equals method.
		if (index >= 0) {
			context.unregisterReceiver(receivers.remove(index));
			registeredAirports.remove(index);
		}
		registeredAirports.add(downLoadItem);
		IntentFilter filter = new IntentFilter(downLoadItem.getThreeCode());
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each state updates the item and MapPackageService whatever the views show now;
				// only the view update is guarded by the tag check. "start" stores 0 percent,
				// "abort" and "progress" store the broadcast percent (0 if the extra is missing),
				// and "fail" stores the item's current percent.
				String state = intent.getStringExtra("state");
				if ("start".equals(state)) {
					downLoadItem.setState(LocalMapDownloadItemState.IS_DOWNLOADING);
					MapPackageService.setDownloadState(downLoadItem.getThreeCode(),
							LocalMapDownloadItemState.IS_DOWNLOADING, 0);
					String tag = infoTv.getTag().toString();
					if (tag.equals(downLoadItem.getThreeCode() + "stateTv")) {
						infoTv.setText("(等待下载)");
						infoTv.setTextColor(Color.parseColor("#4986CE"));
						downloadBtn.setEnabled(false);
					}

				} else if ("finish".equals(state)) {
					// "finish" skips MapPackageService here because onTaskFinished has already set
					// FINISHED with 100 percent.
					downLoadItem.setState(LocalMapDownloadItemState.FINISHED);
					// NOTIFY_REFRESH_MANAGER_LIST tells the list activity that a package has finished.
					LocalMapDownLoadListActivity.handler.sendEmptyMessage(LocalMapDownLoadListActivity.NOTIFY_REFRESH_MANAGER_LIST);
					String tag = infoTv.getTag().toString();
					if (tag.equals(downLoadItem.getThreeCode() + "stateTv")) {
						infoTv.setText("(已下载)");
						infoTv.setTextColor(Color.parseColor("#4986CE"));
						downloadBtn.setEnabled(false);
					}

				} else if ("abort".equals(state)) {
					int progress = intent.getIntExtra("progress", 0);
					downLoadItem.setPercent(progress);
					downLoadItem.setState(LocalMapDownloadItemState.STOPED);
					MapPackageService.setDownloadState(downLoadItem.getThreeCode(),
							LocalMapDownloadItemState.STOPED, progress);
					String tag = infoTv.getTag().toString();
					if (tag.equals(downLoadItem.getThreeCode() + "stateTv")) {
						infoTv.setText("(已暂停" + progress + "%)");
						infoTv.setTextColor(Color.parseColor("#CB3A3A"));
						// After an abort the button stays disabled. Tapping the row, which treats
						// STOPED as resumable, starts the download again.
						downloadBtn.setEnabled(false);
					}
				} else if ("fail".equals(state)) {
					downLoadItem.setState(LocalMapDownloadItemState.STOPED);
					MapPackageService.setDownloadState(downLoadItem.getThreeCode(),
							LocalMapDownloadItemState.STOPED, downLoadItem.getPercent());
					String tag = infoTv.getTag().toString();
					if (tag.equals(downLoadItem.getThreeCode() + "stateTv")) {
						infoTv.setText("(下载失败)");
						infoTv.setTextColor(Color.parseColor("#CB3A3A"));
						// Among these states, only a failure enables the button again.
						downloadBtn.setEnabled(true);
					}
				} else if ("progress".equals(state)) {
					int progress = intent.getIntExtra("progress", 0);
					downLoadItem.setPercent(progress);
					downLoadItem.setState(LocalMapDownloadItemState.IS_DOWNLOADING);
					MapPackageService.setDownloadState(downLoadItem.getThreeCode(),
							LocalMapDownloadItemState.IS_DOWNLOADING, progress);
					String tag = infoTv.getTag().toString();
					if (tag.equals(downLoadItem.getThreeCode() + "stateTv")) {
						infoTv.setText("(正在下载" + progress + "%)");
						infoTv.setTextColor(Color.parseColor("#4986CE"));
						downloadBtn.setEnabled(false);
					}
				}
			}

		};
		context.registerReceiver(receiver, filter);
		receivers.add(receiver);
	}

	public void unRegisterReceivers() {
		try {
			// Unregisters each receiver and then empties both parallel lists. Any exception is
			// caught and printed.
			if (receivers != null && receivers.size() > 0) {
				for (BroadcastReceiver receiver : receivers) {
					context.unregisterReceiver(receiver);
				}
				receivers.clear();
				registeredAirports.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ViewHolder {
		TextView nameTv;
		TextView stateTv;
		TextView sizeTv;
		Button downloadBtn;
	}

	private class ViewHolderText {
		TextView nameTv;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must return 0 (package row) or 1 (header row), because getViewTypeCount returns 2 and
		// getView handles only those two values.
		return downLoadItems.get(position).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 1) cannot be selected. Other rows fall back to BaseAdapter, which
		// enables them.
		if (downLoadItems.get(position).getType() == 1) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

}
