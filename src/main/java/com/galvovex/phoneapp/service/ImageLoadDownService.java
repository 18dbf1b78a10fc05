/*
 * Pre-downloads block images for each exam id stored in Settings and caches them as compressed
 * files under savePath. onStartCommand starts a MessageThread that runs task off the main thread.
 * task pages through a REST listing with httpGet for each id, downloads every listed image not yet
 * cached, and calls stopSelf when all ids are done or none are stored. httpGet returns "" for any
 * failure, so task treats it as no data and stops paging that id.
 */
package com.galvovex.phoneapp.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.BitmapUtil;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.volley.model.BlockImg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

// 默认图片组件图片下载服务
public class ImageLoadDownService extends Service {

	private MessageThread messageThread = null;
	private String host = "http://www.school-api.example/cjn-rest/api/rest";
	int quality = 70;
	/**
	 * Built once when the service is created, from the SD card path and the loacl_path resource;
	 * file names are appended directly after it.
	 */
	String savePath = Common.getSDCardPath()
			+ CApp.getIns().getResources()
					.getString(R.string.loacl_path);

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command creates and starts a new thread, so two starts close together run
		// task twice over the same id list.
		messageThread = new MessageThread();
		messageThread.start();
		// After the system kills the process the service is not restarted, so an unfinished
		// download pass waits for the next explicit start.
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		System.out.println("onDestroy  Thread id =====>"
				+ Thread.currentThread().getId());
	}

	private String httpGet(String examId, int pagerIndex) {
		String result = "";
		

		// A new client serves each page request, and its connection manager is shut down in the
		// finally block on every return path.
		HttpClient httpclient = new DefaultHttpClient();
		// 请求超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		// 读取超时
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		
		String url = host + "/blockImgUrlInfo/getBlockImgUrlInfo?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tngCaseUUID", examId);
		params.put("teacherId", CApp
				.getIns().getLoginUserInfo().getTeacherid());
		params.put("schYear", CApp.getIns().getLoginUserInfo()
				.getSchoolyear()
				+ "");
		params.put("pageIndex", pagerIndex + "");
		
		// The access mode is sent only when set, and is URL-encoded as UTF-8 before it is added to
		// the map.
		if(!TextUtils.isEmpty(CApp.getIns().imgAccessMode)){
			try {
				params.put("imgAccessMode", URLEncoder.encode(CApp.getIns().imgAccessMode,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		url += Common.buildRequestParams(params);
		System.out.println("ImageLoadDownService url  =====>"+url);
		final HttpGet httpRequest = new HttpGet(url);
		try {

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			int resultStatus = httpResponse.getStatusLine().getStatusCode();
			// A status other than 200, a body containing "</html>" and any exception all end in
			// the same "" result.
			if (resultStatus != 200) {
				return "";
			}
			// 返回的是HTML页面时视为无效数据
			if (resultStatus == 200 && -1 != strResult.indexOf("</html>")) {
				return "";
			} else {
				result = strResult;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	public void task() {
		String examIds = Settings.getIns()
				.getExamSubjectIdList();

		// The stored value is a comma-separated id list; for example "A,B" is split into two ids
		// handled in order, each from page 1.
		if (examIds.equals("")) {
			System.out.println("ImageLoadDownService  request data is null ==> "
					+ Thread.currentThread().getId());
			stopSelf();
		} else {
			boolean hasNextPage;
			List<String> examIdList = Arrays.asList(examIds
					.split(","));
			for (int i = 0; i < examIdList.size(); i++) {
				int pagerIndex = 1;
				do {
					hasNextPage = false;
					String jsonData = httpGet(
							examIdList.get(i), pagerIndex);
					System.out
							.println("ImageLoadDownService  =====> examid:"
									+ examIdList.get(i)
									+ " pagerIndex :"
									+ pagerIndex);
					System.out
							.println("ImageLoadDownService  =====> jsonData:"
									+ jsonData);
					if (!jsonData.equals("")) {
						JSONObject jsonObject = JSON.parseObject(jsonData);
						if (jsonObject.getInteger("status") == 1) {
							String data = jsonObject.getString("data");
							List<BlockImg> imageUrlList = JSON
									.parseArray(data, BlockImg.class);
							if (imageUrlList != null && imageUrlList.size() > 0) {
								// Counts the distinct students on this page that have a non-empty
								// image URL; that count alone decides whether another page is
								// requested.
								List<String> stuUuidList = new ArrayList<String>();
								for (BlockImg item:imageUrlList) {
									if (!item.getImgUrl().equals("")) {
										if (!stuUuidList.contains(item.getStuUuid())) {
											stuUuidList.add(item.getStuUuid());
										}
										// Example: exam id "E1", block "B2" and student "S3" give
										// "E1_B2S3"; the block and student UUIDs are joined with
										// no separator.
										String fileName =examIdList.get(i)+"_"+item.getBlockCfgUuid()+item.getStuUuid();
										// A name containing a slash, a backslash, the platform
										// separator or a NUL character is skipped, so every cached
										// file sits directly under savePath.
										if (!isPlainFileName(fileName)) {
											System.out
													.println("ImageLoadDownService  =====> invalid file name: "
															+ fileName);
											continue;
										}
										String filePath = savePath+fileName;

										File file = new File(filePath);
										boolean imgCacheExist = file.exists();
										// An existing file counts as already cached and is never
										// downloaded again, so a repeated pass over stored pages
										// costs only the listing requests.
										if (!imgCacheExist) {
											try {
												InputStream in = (InputStream) new URL(
														item.getImgUrl()).getContent();
												Bitmap bm = BitmapFactory.decodeStream(in);
												in.close();

												// A null bitmap means the stream could not be
												// decoded; it is logged and no file is written.
												if (bm != null) {
													BitmapUtil.compressBitmap(bm,filePath);
													Thread.sleep(200);
													System.out
															.println("ImageLoadDownService  =====> "
																	+ (file.exists() ? "save succeed: " : "save fail   ")
																	+ fileName);
												} else {
													System.out
															.println("ImageLoadDownService  =====> bitmap is null "+item.getImgUrl());
												}

											} catch (IOException e) {
												e.printStackTrace();
												System.out
														.println("ImageLoadDownService  =====> save fail   "
																+ e.getMessage());
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
								// 本页不少于10个学生时继续请求下一页
								if (stuUuidList.size() >= 10) {
									// Example: 10 distinct students on page 1 request page 2,
									// while 9 or fewer end the loop for this exam id.
									pagerIndex++;
									hasNextPage = true;
								}

							}

						}
					}
				} while (hasNextPage);

			}
			System.out.println("ImageLoadDownService   finish ==>" + examIds);
			// Runs on the worker thread after every id is done, and the thread ends when task
			// returns.
			stopSelf();
		}

	}

	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0;
	}

	class MessageThread extends Thread {
		/**
		 * Any exception thrown by task is caught here and only printed, so it never reaches the
		 * thread's default handler.
		 */
		@Override
		public void run() {
			try {
				task();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
