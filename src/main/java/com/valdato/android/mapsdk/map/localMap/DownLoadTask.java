/*
 * Downloads a list of map files for one code, processes each file by its type and records the
 * progress through MapVersionDao. start() records the download state, then walks the list and
 * issues a NetworkRequestAPI.download call for each item. Each success callback moves the file
 * from its cache path to its final path and unpacks or decodes it. Under a lock it then counts the
 * item, stores a task row and reports progress; after the last item it marks the state done and
 * removes the task from MapPackageService. The abort and downloadFailed flags are shared by the
 * loop and every callback and stop further work, and abortCount keeps onAbort to a single call.
 */
package com.valdato.android.mapsdk.map.localMap;

import android.content.Context;
import android.util.Log;

import com.valdato.android.mapsdk.bussiness.util.FileSystemAPI;
import com.valdato.android.mapsdk.bussiness.util.NetworkRequestAPI;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.GL2JNILib;
import com.valdato.android.mapsdk.map.localMap.model.POI;
import com.valdato.android.mapsdk.map.model.MapDownloadItem;
import com.valdato.android.mapsdk.map.util.FileUtil;
import com.valdato.android.mapsdk.map.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadTask {

	public interface TaskCallBack {
		public void onStart();

		public void onProgress(String url, int progress);

		public void onTaskFinished();

		public void onTaskFailed();
		
		public void onAbort(int progress);
	}

	private Context context;
	// 三字码
	private String SZM;
	private TaskCallBack taskCallBack;
	/**
	 * The denominator of every percentage: (alreadyDownloadCount + count) * 100 / allSize is the
	 * value passed to onProgress and onAbort.
	 */
	private int allSize;
	/**
	 * Items finished before this task began; they are added to count so the progress continues
	 * from that earlier work.
	 */
	private int alreadyDownloadCount;

	/**
	 * Items this task has finished; it is incremented only inside the synchronized block of
	 * onSuccess.
	 */
	private int count;
	/**
	 * Set once from the list size in the constructor; completion fires when count reaches it, and
	 * a later setDownLoadList call does not change it.
	 */
	private int requiredDownloadSize;

	private ArrayList<MapDownloadItem> downLoadList;
	static final private String DOWN_LOAD_BASEURL = "http://sdk.mapdata.example/";

	/**
	 * Checked before each request, and both at the start of and inside the lock of every success
	 * callback; it is set by abort() or by doFailed.
	 */
	private boolean abort;
	/**
	 * Becomes non-zero once onAbort has been called, so the loop and the callbacks report the
	 * abort only once between them.
	 */
	private int abortCount;
	
	/**
	 * 下载失败标志
	 */
	private boolean downloadFailed;

	public DownLoadTask(Context context, String sZM, ArrayList<MapDownloadItem> downLoadList, 
			int allSize, int alreadyDownloadSize, TaskCallBack taskCallBack) {
		super();
		this.context = context;
		SZM = sZM;
		this.allSize = allSize;
		this.alreadyDownloadCount = alreadyDownloadSize;
		this.taskCallBack = taskCallBack;
		setDownLoadList(downLoadList);
		// With an empty list this is 0, and because the completion check runs only after count is
		// incremented, onTaskFinished is never called.
		requiredDownloadSize = this.downLoadList.size();
	}



	public String getSZM() {
		return SZM;
	}

	public void setSZM(String sZM) {
		SZM = sZM;
	}

	public TaskCallBack getTaskCallBack() {
		return taskCallBack;
	}

	public void setTaskCallBack(TaskCallBack taskCallBack) {
		this.taskCallBack = taskCallBack;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<MapDownloadItem> getDownLoadList() {
		return downLoadList;
	}

	public void setDownLoadList(ArrayList<MapDownloadItem> downLoadList) {
		if (downLoadList != null) {
			this.downLoadList = downLoadList;
		} else {
			this.downLoadList = new ArrayList<MapDownloadItem>();
		}
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	/**
	 * Only logs and sets the flag; requests already issued still call back, and their callbacks
	 * see the flag and stop.
	 */
	public void abort(boolean abort) {
		Log.i("msg", "暂停：" + SZM);
		setAbort(abort);
	}

	/**
	 * Creates the code's package folder and records state 1 with an empty version before any
	 * request is made; state 0 is written only when the last item completes.
	 */
	public void start() {

		String mkDirPath = Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/"
				+ SZM;
		mkDirs(mkDirPath);

		MapVersionDao mapVersionDao = new MapVersionDao(context);
		mapVersionDao.insertDownloadState(SZM, "", "1");
		
		Log.i("msg", "开始下载" + SZM + ":" + System.currentTimeMillis());
		
		taskCallBack.onStart();

		for (final MapDownloadItem downloadItem : downLoadList) {

			// Abort check before each request; the percentage counts the items completed so far,
			// so 3 earlier plus 2 now out of 10 gives 50.
			if (abort) {
				if (abortCount == 0) {
					abortCount++;
					taskCallBack.onAbort((alreadyDownloadCount + count) * 100 / allSize);
				}
				return;
			}
			// 服务器下载地址
			final String downloadAddress = downloadItem.getDownloadAdress();
			String url = DOWN_LOAD_BASEURL + downloadAddress;
			String savePath = Dirs.LOCAL_MAP_BASE_DIR + "/" + downloadAddress;

			// A download address that resolves outside the base directory fails the whole task
			// before its request is made.
			if (!isInsideBaseDir(savePath)) {
				doFailed();
				return;
			}

			NetworkRequestAPI.download(url, savePath,
					new NetworkRequestAPI.NetWorkCallBack() {

						@Override
						public void onSuccess() {
							
							// Callbacks that arrive after an abort or a failure stop here without
							// touching any files.
							if (abort) {
								if (abortCount == 0) {
									abortCount++;
									taskCallBack.onAbort((alreadyDownloadCount + count) * 100 / allSize);
								}
								return;
							}
							
							if (downloadFailed) {
								return;
							}

							// 文件的最终保存路径
							String path = Dirs.LOCAL_MAP_BASE_DIR + "/"
									+ downloadAddress;
							// The downloaded file is looked for at the path with Dirs.AIRPORT
							// replaced by Dirs.CACHE; it is copied to the final path and the cache
							// copy is deleted.
							String srtFilePath = path.replace(Dirs.AIRPORT, Dirs.CACHE);
							
							File srtFile = new File(srtFilePath);
							// If the cache file is missing, the whole task fails.
							if (!srtFile.exists()) {
								doFailed();
								return;
							}
							FileSystemAPI.copy(srtFilePath, path);
							srtFile.delete();

							// 如果是底图需要xdes解码,普通压缩包需要解压
							if (path.endsWith(".data")) {
								// unZip turns a .data package into a map.dat file beside it and
								// deletes the package.
								unZip(path);
							}


							// 如果是GalleryData.json或者SpecialPointData.json需要base64解码并写到文件
							if (path.endsWith("GalleryData.json")
									|| path.endsWith("SpecialPointData.json")) {
								// These two files are overwritten in place with their
								// base64-decoded content.
								decodeAndWrite(path, path);
							}

							// The lock serialises the counter, the database writes and the
							// completion check across callbacks, so only one callback can see
							// count equal to requiredDownloadSize.
							synchronized (DownLoadTask.this) {
								
								if (abort) {
									if (abortCount == 0) {
										abortCount++;
										taskCallBack.onAbort((alreadyDownloadCount + count) * 100 / allSize);
									}
									return;
								}
								
								// count is incremented before the POI and zip steps, so an item
								// whose processing then fails is still counted; the downloadFailed
								// check below stops it from reporting progress or completion.
								count++;

								insertOneTask(SZM, downloadItem.getMapVersion(),
										downloadAddress,
										downloadItem.getHashCode());

								// 如果下载的是poi.json
								if (path.endsWith("poi.json")) {
									insertPois(path);
								}

								// 如果下载的是 zip文件，则直接解压
								if (path.endsWith(".zip")) {
									unZip_zip(path);
								}

								if (downloadFailed) {
									return;
								}
								
								if (!abort) {
									taskCallBack.onProgress(downloadAddress, (alreadyDownloadCount + count) * 100
											/ allSize);
								}

								// 下载完成
								if (count == requiredDownloadSize) {
									
									MapVersionDao mapVersionDao = new MapVersionDao(context);
									mapVersionDao.insertDownloadState(SZM, downloadItem.getMapVersion(), "0");
									
									// 从下载队列中移除
									MapPackageService.removeTaskByThreeCode(SZM);
									
									Log.i("msg", "下载完成" + System.currentTimeMillis());
									taskCallBack.onTaskFinished();
								}
							}
						}

						@Override
						public void onFailed() {
							
							if (abort) {
								if (abortCount == 0) {
									abortCount++;
									taskCallBack.onAbort((alreadyDownloadCount + count) * 100 / allSize);
								}
								return;
							}
							
							if (downloadFailed) {
								return;
							}
							
							doFailed();
						}
					});
		}
	}

	private void insertOneTask(String SZM, String mapVersion,
			String downloadAddress, String hashCode) {
		MapVersionDao mapVersionDao = new MapVersionDao(context);
		mapVersionDao.insertDownloadTask(SZM, mapVersion, downloadAddress,
				hashCode);
	}

	// 通过下载的文件路径查询出三字码、航站楼和楼层
	private static String[] getThreeCodeTerminalFloor(String downLoadPath) {
		Log.i("info", "downLoadPath=" + downLoadPath);

		// Walks back four slashes: index is the slash before the file name and index3 the slash
		// three folders above it, so .../ABC/T1/F1/poi.json yields ABC, T1 and F1; a path with
		// fewer than four slashes throws from substring.
		int index = downLoadPath.lastIndexOf("/");
		System.out.println(index);
		String s = downLoadPath.substring(0, index);

		int index1 = s.lastIndexOf("/");
		System.out.println(index1);
		String s2 = s.substring(0, index1);

		int index2 = s2.lastIndexOf("/");
		System.out.println(index2);
		String s3 = s2.substring(0, index2);

		int index3 = s3.lastIndexOf("/");
		System.out.println(index3);
		String s4 = s3.substring(0, index3);
		int index4 = s4.lastIndexOf("/");
		System.out.println(index4);
		String codeTerminalFloor = downLoadPath.substring(index3 + 1, index);
		System.out.println(codeTerminalFloor);
		codeTerminalFloor = codeTerminalFloor.replace('/', '#');
		System.out.println("s5=" + codeTerminalFloor);

		return codeTerminalFloor.split("#");
	}

	/**
	 * 解析并插入pois
	 * 
	 * @param path
	 */
	private void insertPois(String path) {

		/**
		 * 通过下载的文件路径查询出三字码、航站楼和楼层
		 */
		String[] strs = getThreeCodeTerminalFloor(path);
		try {
			// decodeAndWrite writes a decoded copy to decodePoi.json, which is deleted at the end;
			// the POIs are parsed from the original file after decoding it again in memory.
			String newPath = path.replace("poi.json", "decodePoi.json");

			decodeAndWrite(path, newPath);

			String json = FileSystemAPI.inputStreamToString(
					new FileInputStream(path), "UTF-8");
			json = Encryption.getStringFormBase64(json);
			JSONArray jsonArray = new JSONArray(json);
			ArrayList<POI> pois = new ArrayList<POI>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each JSON entry becomes a POI tagged with the code, terminal and floor taken
				// from the path.
				POI poi = new POI(strs[0], strs[1], strs[2], jsonObject);
				pois.add(poi);
			}
			MapVersionDao dao = new MapVersionDao(context);
			// A false result from the insert fails the whole task, and so does any exception while
			// reading, decoding or parsing.
			if (!dao.insert(pois)) {
				doFailed();
			}
			FileUtil.deleteFile(newPath);

		} catch (Exception e) {
			doFailed();
			e.printStackTrace();
		}
	}

	/**
	 * 解码文件
	 * 
	 * @param path
	 */
	private void decodeAndWrite(String path, String newFilePath) {
		// Decodes the file's base64 content and writes the text as bytes in the platform default
		// charset; path and newFilePath may name the same file.
		String data = Encryption.getFromFileBASE64(new File(path));
		Log.i("msg", "解密后文件内容：" + data);
		InputStream is = FileSystemAPI.byteToInputStream(data.getBytes());
		FileSystemAPI.writeDataToPath(is, newFilePath);
	}

	/**
	 * 解码底图数据包
	 * 
	 * @param path
	 */
	private void unZip(String path) {
		File file = new File(path);
		// For example, .../F1/base.data is extracted to .../F1/base, the decoded files go to
		// .../F1/basetmp, and the serialized result is written to .../F1/map.dat.
		String unZipFolderPath = path.replace(".data", "");

		try {
			// 解压到指定文件夹
			ZipUtils.upZipFile(file, unZipFolderPath);

			File dirFile = new File(unZipFolderPath);

			// If extraction produced no directory, nothing more happens and no failure is
			// reported.
			if (dirFile.isDirectory()) {

				String[] files = dirFile.list();

				// 需要解密的文件的路径
				String[] requiredDecodeFilePaths = new String[files.length];

				for (int i = 0; i < files.length; i++) {
					requiredDecodeFilePaths[i] = unZipFolderPath
							+ File.separator + files[i];
				}

				// 存放解密后文件的路径
				String unZipFolderTmpPath = unZipFolderPath + "tmp";
				File tmp = new File(unZipFolderTmpPath);
				tmp.mkdirs();
				for (int i = 0; i < requiredDecodeFilePaths.length; i++) {
					String filePath = requiredDecodeFilePaths[i];
					// Each file is mirrored into the tmp folder under the same name; the tmp path
					// only swaps the folder for one whose name ends in tmp.
					String tmpFilePath = filePath.substring(0,
							filePath.lastIndexOf(File.separator))
							+ "tmp"
							+ File.separator + files[i];
					GL2JNILib.xdesdecode(filePath, tmpFilePath);
				}

				// GL2JNILib packs the whole decoded folder into one byte array, which is written
				// as map.dat in the package's parent folder.
				byte[] bytes = GL2JNILib
						.serializeMapDataFolder(unZipFolderTmpPath);
				String mapPath = unZipFolderPath.substring(0,
						unZipFolderPath.lastIndexOf(File.separator))
						+ File.separator + "map.dat";
				FileSystemAPI.writeDataToPath(bytes, mapPath);

				// The archive, the extracted folder and the tmp folder are all removed, so only
				// map.dat remains.
				FileUtil.deleteFolder(path);
				FileUtil.deleteFolder(unZipFolderPath);
				FileUtil.deleteFolder(unZipFolderTmpPath);
			}
		} catch (Exception e) {
			doFailed();
			e.printStackTrace();
		}
	}

	/**
	 * 解压到指定目录，并删除.zip包
	 */
	private void unZip_zip(String path) {
		File file = new File(path);
		String unZipFolderPath = path.replace(".zip", "");
		try {
			// 解压到指定文件夹
			ZipUtils.upZipFile(file, unZipFolderPath);
		} catch (Exception e) {
			doFailed();
			e.printStackTrace();
		}
		// The archive is deleted whether or not extraction succeeded.
		FileUtil.deleteFolder(path);
	}

	/**
	 * Compares canonical paths so that .. segments are resolved; the trailing separator stops a
	 * sibling such as base-other from matching base, and an IOException counts as outside.
	 */
	private static boolean isInsideBaseDir(String path) {
		try {
			String base = new File(Dirs.LOCAL_MAP_BASE_DIR + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Setting abort as well stops the loop from issuing more requests and makes later callbacks
	 * return early.
	 */
	private void doFailed() {
		abort = true;
		downloadFailed = true;
		taskCallBack.onTaskFailed();
	}

	/**
	 * 创建指定目录
	 * 
	 * @param mkDirPath
	 */
	private void mkDirs(String mkDirPath) {
		// A missing directory is created, an existing one is left as it is, and the result of
		// mkdirs is not checked.
		File file = new File(mkDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
