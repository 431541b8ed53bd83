/*
 * Downloads and updates offline map packages identified by a threeCode. Each network flow asks the
 * map version endpoint for a package's file list and decodes the Base64 reply into a MapVersion.
 * It compares that list with the one stored through MapVersionDao and builds a DownLoadTask only
 * for the files still needed. Callers learn of progress through a listener and a progress dialog,
 * or through broadcasts whose action is the code (or "update_" plus the code for updates). Static
 * state is shared by all instances: lists of registered tasks and UI items, and unstarted update
 * tasks kept in updateDic until downloadUpdatePackage starts them.
 */
package com.valdato.android.mapsdk.map.localMap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.airport360.http.AsyncHttpResponseHandler;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownLoadItem;
import com.valdato.android.mapsdk.map.localMap.model.LocalMapDownloadItemState;
import com.valdato.android.mapsdk.map.localMap.model.MapPackageData;
import com.valdato.android.mapsdk.map.localMap.model.MapVersion;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPackageService {

	/**
	 * Only the instance methods read this; the static flows take a Context argument instead.
	 */
	private Context context;
	/**
	 * Tasks added through addToTasks, matched by getSZM() in the remove, abort and contains
	 * methods. It is a plain ArrayList with no locking, shared across instances.
	 */
	private static ArrayList<DownLoadTask> downLoadTasks = new ArrayList<DownLoadTask>();
	/**
	 * Never assigned in this class; setDownloadItemStateFinish checks it for null, while
	 * setDownloadItemStateNone iterates it directly.
	 */
	public static ArrayList<LocalMapDownLoadItem> downLoadItems;
	/**
	 * setDownloadState and setDownloadItemStateNone iterate this without a null check, so it must
	 * be assigned before either is called.
	 */
	public static ArrayList<LocalMapDownLoadItem> allDownloadItems;
	/**
	 * Update tasks built by checkLocalMapVersion, keyed by threeCode and left unstarted; created
	 * lazily, so it stays null until the first update is found.
	 */
	static HashMap<String, DownLoadTask> updateDic;

	public MapPackageService(Context context) {
		this.context = context;
	}

	/**
	 * 根据threecode设置下载状态
	 * 
	 * @param threeCode
	 * @param itemState
	 * @param progress
	 */
	public static void setDownloadState(String threeCode,
			LocalMapDownloadItemState itemState, int progress) {
		// Every item with a matching code is changed, not only the first. HAS_UPDATE_PKG keeps the
		// current percent, NONE forces 0, FINISHED forces 100, and the other handled states take
		// the given progress.
		for (LocalMapDownLoadItem downLoadItem : allDownloadItems) {
			if (threeCode.equals(downLoadItem.getThreeCode())) {
				switch (itemState) {
				case IS_DOWNLOADING:
					downLoadItem
							.setState(LocalMapDownloadItemState.IS_DOWNLOADING);
					downLoadItem.setPercent(progress);
					break;
				case IS_UPDATING:
					downLoadItem.setState(LocalMapDownloadItemState.IS_UPDATING);
					downLoadItem.setPercent(progress);
					break;
				case HAS_UPDATE_PKG:
					downLoadItem
							.setState(LocalMapDownloadItemState.HAS_UPDATE_PKG);
					break;
				case STOPED:
					downLoadItem.setState(LocalMapDownloadItemState.STOPED);
					downLoadItem.setPercent(progress);
					break;
				case NONE:
					downLoadItem.setState(LocalMapDownloadItemState.NONE);
					downLoadItem.setPercent(0);
					break;
				case FINISHED:
					downLoadItem.setState(LocalMapDownloadItemState.FINISHED);
					downLoadItem.setPercent(100);
					break;

				default:
					break;
				}
			}
		}
	}

	public static void setDownloadItemStateNone(String threeCode) {
		// Changes the state only: percent keeps its old value, unlike setDownloadState with NONE,
		// which zeroes it.
		for (LocalMapDownLoadItem downLoadItem : downLoadItems) {
			if (threeCode.equals(downLoadItem.getThreeCode())) {
				downLoadItem.setState(LocalMapDownloadItemState.NONE);
			}
		}
		for (LocalMapDownLoadItem downLoadItem : allDownloadItems) {
			if (threeCode.equals(downLoadItem.getThreeCode())) {
				downLoadItem.setState(LocalMapDownloadItemState.NONE);
			}
		}
	}

	public static void setDownloadItemStateFinish(String threeCode) {
		// Only downLoadItems is marked; items in allDownloadItems keep their state.
		if (downLoadItems != null) {
			for (LocalMapDownLoadItem downLoadItem : downLoadItems) {
				if (threeCode.equals(downLoadItem.getThreeCode())) {
					downLoadItem.setState(LocalMapDownloadItemState.FINISHED);
				}
			}
		}
		
	}

	/**
	 * 将任务加入到任务队列
	 * 
	 * @param task
	 */
	public static void addToTasks(DownLoadTask task) {
		// Duplicates are allowed; nothing checks for an existing task with the same code.
		downLoadTasks.add(task);
	}

	/**
	 * 根据三字码移除任务
	 * 
	 * @param szm
	 */
	public void removeTask(String szm) {

		// The break right after remove is required, because advancing the for-each after changing
		// the list would throw ConcurrentModificationException.
		for (DownLoadTask downLoadTask : downLoadTasks) {
			if (szm.equals(downLoadTask.getSZM())) {
				downLoadTasks.remove(downLoadTask);
				break;
			}
		}
	}

	/**
	 * 根据三字码停止下载并移除任务
	 * 
	 * @param szm
	 */
	public static void abortTaskByThreeCode(String szm) {
		// Every matching task is aborted, but removal waits until after the loop so the list is
		// not changed mid-iteration. With no match, target stays null and remove(null) leaves the
		// list unchanged.
		DownLoadTask target = null;
		for (DownLoadTask downLoadTask : downLoadTasks) {
			if (szm.equals(downLoadTask.getSZM())) {
				target = downLoadTask;
				downLoadTask.abort(true);
			}
		}
		downLoadTasks.remove(target);
	}

	public static void removeTaskByThreeCode(String szm) {
		DownLoadTask target = null;
		for (DownLoadTask downLoadTask : downLoadTasks) {
			if (szm.equals(downLoadTask.getSZM())) {
				target = downLoadTask;
			}
		}
		if (target != null) {
			downLoadTasks.remove(target);
		}
		
		// Runs even when no task matched, so the code is marked FINISHED in downLoadItems either
		// way.
		setDownloadItemStateFinish(szm);
	}

	/**
	 * 根据strcode查询是否有下载任务存在
	 * 
	 * @param szm
	 * @return boolean
	 */
	public static boolean containsTask(String szm) {
		boolean result = false;
		for (DownLoadTask downLoadTask : downLoadTasks) {
			if (szm.equals(downLoadTask.getSZM())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 查询地图版本信息，保存下载列表，并下载所需的地图文件
	 * 
	 * @param sdkVersion
	 * @param threeCode
	 * @param mapVersionDao
	 */
	public void mapVersion(String sdkVersion, final String threeCode,
			final ProgressDialog dialog, final MapVersionDao mapVersionDao,
			final MapDownLoadlistener listener) {

		// The dialog is dismissed here only when nothing needs downloading or the request fails.
		// In the download case, it is passed to MapUtils together with the listener.
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sdkVersion", sdkVersion);
		map.put("threeCode", threeCode);
		NetworkRequestAPI.getDataFromURLWithQueryData("http://sdk.mapservice.example//mapPackage/mapVersion.html",
				map, NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {

						super.onSuccess(statusCode, headers, content);
						String base64Data = Encryption.getStringFormBase64(content);
						Log.i("info", "mapVersion返回结果：" + base64Data);
						MapVersion mapVersion = new MapVersion(base64Data);
						// 将mapversion文件中的temporary字段插入到数据库保存,根据threecode将这张地图的集合存起来
						mapVersionDao.insertMapVersionAllDownLoadlist(mapVersion);
						// Files still needed for this code, computed against what mapVersionDao
						// holds; an empty list means the package is already complete.
						ArrayList<MapDownloadItem> tempDownLoadList = MapUtils
								.getRequiredDownLoadList(mapVersion, threeCode,
										mapVersionDao, context);
						if (tempDownLoadList.size() <= 0) {
							dialog.dismiss();
							listener.success();
						} else {
							DownLoadTask downLoadTask = MapUtils
									.downLoadByMapVersionResult(mapVersion,
											tempDownLoadList, threeCode,
											mapVersionDao, context, listener,
											dialog);
							// Registered so containsTask and abortTaskByThreeCode can find it by
							// code.
							addToTasks(downLoadTask);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dialog.dismiss();
						listener.fail();
					}
				});
	}

	/**
	 * 根据threecode去下载地图，下载状态通过以threecode为action的广播通知
	 * 
	 * @param threeCode
	 * @param context
	 */
	public static void downloadByThreeCode(final String threeCode,
			final Context context) {
		Log.i("msg", "地图数据不存在，开始下在" + threeCode);
		final MapVersionDao mapVersionDao = new MapVersionDao(context);
		HashMap<String, String> map = new HashMap<String, String>();
		// Fixed sdkVersion "1.0", the same value stored with the record in onTaskFinished.
		map.put("sdkVersion", "1.0");
		map.put("threeCode", threeCode);
		NetworkRequestAPI.getDataFromURLWithQueryData("http://sdk.mapservice.example//mapPackage/mapVersion.html",
				map, NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						String base64Data = Encryption
								.getStringFormBase64(content);
						Log.i("MapPackageService", "threeCode:" + threeCode
								+ "----MAP_VERSION:" + base64Data);
						JSONObject json;
						// A non-empty errMessage under "result" stops the flow: receivers get
						// state "notExist" and no task is made. A JSONException is only printed,
						// and parsing continues with MapVersion.
						try {
							json = new JSONObject(base64Data);
							String errMessage = json.optJSONObject("result").optString(
									"errMessage");
							if (StringUtils.isNotEmpty(errMessage)) {
								Intent intent = new Intent(threeCode);
								intent.putExtra("state", "notExist");
								context.sendBroadcast(intent);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						final MapVersion mapVersion = new MapVersion(base64Data);
						// downloadItems 需要下载的下载列表
						ArrayList<MapDownloadItem> downloadItems = MapUtils
								.getRequiredDownLoadList(mapVersion, threeCode,
										mapVersionDao, context);
						Log.i("info", "第一次进入需要更新:" + downloadItems.size());
						if (downloadItems.size() != 0) {
							// Progress is seeded with files already present. With 10 entries in
							// temporary and 3 still needed, total is 10 and finished is 7.
							int total = mapVersion.getTemporary().size();
							int finished = total - downloadItems.size();
							DownLoadTask downLoadTask = new DownLoadTask(context,
									threeCode, downloadItems, total, finished,
									new DownLoadTask.TaskCallBack() {

										@Override
										public void onStart() {
											Intent intent = new Intent(
													threeCode);
											intent.putExtra("state", "start");
											context.sendBroadcast(intent);
										}

										@Override
										public void onProgress(
												String downloadAdress,
												int progress) {
											Intent intent = new Intent(
													threeCode);
											intent.putExtra("state",
													"progress");
											intent.putExtra("progress", progress);
											context.sendBroadcast(intent);
										}

										@Override
										public void onAbort(int progress) {
											Intent intent = new Intent(
													threeCode);
											intent.putExtra("state", "abort");
											context.sendBroadcast(intent);
										}

										@Override
										public void onTaskFinished() {
											// The version, code and full file list are stored only
											// after the task reports completion.
											MapVersion map = new MapVersion();
											map.setMapVersion(mapVersion
													.getMapVersion());
											map.setThreeCode(threeCode);
											map.setSdkVersion("1.0");
											map.setTemporary(mapVersion
													.getTemporary());
											mapVersionDao.insert(map);
											Intent intent = new Intent(
													threeCode);
											intent.putExtra("state", "finish");
											context.sendBroadcast(intent);
										}

										@Override
										public void onTaskFailed() {
											// Aborts and unregisters every task for this code
											// before notifying, so containsTask no longer reports
											// it.
											abortTaskByThreeCode(threeCode);
											Intent intent = new Intent(
													threeCode);
											intent.putExtra("state", "fail");
											context.sendBroadcast(intent);
										}
									});
							addToTasks(downLoadTask);
							// Added to downLoadTasks before start, so the task can be found by
							// code while it runs.
							downLoadTask.start();
						} else {
							// Nothing is missing, so receivers get "finish" at once and no task is
							// created.
							Intent intent = new Intent(threeCode);
							intent.putExtra("state", "finish");
							context.sendBroadcast(intent);
						}
					}
				});
	}

	public ArrayList<MapPackageData> getMapPackages() {
		// Returns a new empty list on every call.
		return new ArrayList<MapPackageData>();
	}

	public MapPackageData getPackageWithCode(String szm) {
		MapVersionDao mapVersionDao = new MapVersionDao(context);
		return mapVersionDao.getMapPackageDataBySZM(szm);
	}

	public ArrayList<String> ckeckPackageDateWithCode(String szm) {
		MapVersionDao mapVersionDao = new MapVersionDao(context);
		ArrayList<String> datas = new ArrayList<String>();
		// 从SQLite获取三字码为szm的所有地图项(下载列表)
		ArrayList<String> allDownloadList = mapVersionDao
				.getDownLoadListByThreeCodeOnlyAddress(szm);
		// For example, "X/a.data" is checked as X/map.dat and "X/b.zip" as X/b. String.replace
		// removes every ".zip" in the path, not only the suffix.
		for (String localFileName : allDownloadList) {
			// 本地地图文件不存在时加入列表
			File localMapFile = new File(Dirs.LOCAL_MAP_BASE_DIR + "/"
					+ localFileName);
			// .data and .zip files are unpacked and removed once downloaded: what they became is checked
			if (localFileName.endsWith(".data")) {
				localMapFile = new File(localMapFile.getParentFile(), "map.dat");
			} else if (localFileName.endsWith(".zip")) {
				localMapFile = new File(localMapFile.getPath().replace(".zip", ""));
			}
			// The stored name is returned, not the path that was checked.
			if (!localMapFile.exists()) {
				datas.add(localFileName);
			}
		}
		return datas;
	}

	public void downloadPackage(MapPackageData data, DownLoadTask.TaskCallBack callBack) {
		// This task never enters downLoadTasks, so containsTask and abortTaskByThreeCode cannot
		// see it. The total is the size of getDownLoadMap(), with none counted as finished.
		DownLoadTask downLoadTask = new DownLoadTask(context, data.getThreeCode(),
				data.getDownloadItems(), data.getDownLoadMap().size(), 0,
				callBack);
		downLoadTask.start();
	}

	public void updatePackage(MapPackageData data, DownLoadTask.TaskCallBack callBack) {
		// Differs from downloadPackage only in the total, which is the number of download items,
		// so progress covers just the files fetched.
		DownLoadTask downLoadTask = new DownLoadTask(context, data.getThreeCode(),
				data.getDownloadItems(), data.getDownloadItems().size(), 0,
				callBack);
		downLoadTask.start();
	}

	/**
	 * 对线上的地图数据版本进行检测，通过广播通知是否有更新（has_update为"true"或"false"），
	 * 有更新时将更新任务存入updateDic，由downloadUpdatePackage启动
	 * 
	 * @param threeCode
	 */
	public static void checkLocalMapVersion(final String threeCode,
			final Context context, final MapVersionDao mapVersionDao) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sdkVersion", "1.0");
		map.put("threeCode", threeCode);
		NetworkRequestAPI.getDataFromURLWithQueryData("http://sdk.mapservice.example//mapPackage/mapVersion.html",
				map, NetworkRequestAPI.METHOD_GET, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						String base64Data = Encryption
								.getStringFormBase64(content);
						// Unlike downloadByThreeCode, the reply is not checked for an errMessage
						// before parsing.
						final MapVersion mapVersion = new MapVersion(base64Data);
						HashMap<String, String> downLoadMap = mapVersion
								.getTemporary();
						// 从SQLite获取三字码为threeCode的所有地图项(下载列表)
						HashMap<String, String> localMap = mapVersionDao
								.getDownLoadListByThreeCode(threeCode);
						// 通过比较两个地图，拿到需要更新地图项的文件名数组
						ArrayList<String> localMapList = MapUtils
								.getRequiredUpdateList(downLoadMap, localMap);
						// Sent once at the end, carrying has_update. The callbacks below build
						// their own intents on "update_" plus the code.
						Intent intent = new Intent(
								"auto_check_mapversion");
						if (localMapList.size() < 1) {
							// 通过广播通知，没有可以地图更新包
							intent.putExtra("has_update", "false");
						} else {
							// 通过比较两个地图，拿到需要更新地图项集合
							ArrayList<MapDownloadItem> downloadItems = MapUtils
									.getDownLoadItemList(localMapList,
											mapVersion);
							// If update files were found but no items were built, has_update is
							// still "true" yet no task is stored, so downloadUpdatePackage returns
							// false.
							if (downloadItems.size() > 0) {
								// 通过CallBack来设置进度
								int total = downLoadMap.size();
								int finished = total - downloadItems.size();
								DownLoadTask downLoadTask = new DownLoadTask(
										context, threeCode, downloadItems,
										total, finished, new DownLoadTask.TaskCallBack() {

											@Override
											public void onStart() {
												Intent intent = new Intent(
														"update_"
																+ threeCode);
												intent.putExtra("state",
														"start");
												context.sendBroadcast(intent);
											}

											@Override
											public void onProgress(
													String downloadAdress,
													int progress) {
												Intent intent = new Intent(
														"update_"
																+ threeCode);
												intent.putExtra("state",
														"progress");
												intent.putExtra("progress",
														progress);
												context.sendBroadcast(intent);
											}

											@Override
											public void onAbort(int progress) {
												Intent intent = new Intent(
														"update_"
																+ threeCode);
												intent.putExtra("state",
														"abort");
												context.sendBroadcast(intent);
											}

											@Override
											public void onTaskFinished() {
												MapVersion map = new MapVersion();
												map.setMapVersion(mapVersion
														.getMapVersion());
												map.setThreeCode(threeCode);
												map.setSdkVersion("1.0");
												map.setTemporary(mapVersion
														.getTemporary());
												mapVersionDao.insert(map);
												Intent intent = new Intent(
														"update_"
																+ threeCode);
												intent.putExtra("state",
														"finish");
												context.sendBroadcast(intent);
											}

											@Override
											public void onTaskFailed() {
												// Unlike the download flow, failure here does not
												// abort or unregister anything; update tasks never
												// enter downLoadTasks.
												Intent intent = new Intent(
														"update_"
																+ threeCode);
												intent.putExtra("state", "fail");
												context.sendBroadcast(intent);
											}
										});
								if (updateDic == null) {
									updateDic = new HashMap<String, DownLoadTask>();
								}
								// Both branches leave the new task under the code, replacing any
								// earlier unstarted one.
								if (updateDic.containsKey(threeCode)) {

									updateDic.put(threeCode, downLoadTask);
								} else {
									updateDic.remove(threeCode);
									updateDic.put(threeCode, downLoadTask);
								}

							}
							intent.putExtra("has_update", "true");
						}
						context.sendBroadcast(intent);
					}
				});
	}
	public static boolean downloadUpdatePackage(String threeCode) {
		boolean result;
		// Returns false when no check has stored an update for this code. The entry stays in
		// updateDic after it is started.
		if (updateDic != null && updateDic.containsKey(threeCode)) {
			updateDic.get(threeCode).start();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Callbacks for mapVersion: fail() after a failed request, and success() when no files are
	 * needed. In the download case, the listener is passed on to MapUtils.
	 */
	public interface MapDownLoadlistener{
		public void success();
		public void fail();

	}
}
