/*
 * Downloads an APK from the URL in the start intent into a local directory, shows progress in a
 * notification and then opens the system installer. onCreate chooses the directory once: external
 * storage when Common.getSDCardPath is non-empty, otherwise the app's files directory, each
 * followed by the loacl_apk string. onStartCommand deletes any earlier file for the same version
 * name and starts the xUtils download. The download callbacks share builder and
 * mNotificationManager, which onStart creates, so onLoading and onSuccess depend on onStart having
 * run first.
 */
package com.galvovex.phoneapp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 后台下载apk
 */
public class ApkDownLoadService extends Service {
	/**
	 * A fixed ID, so every notify replaces the same notification and cancel removes it.
	 */
	private final int NotificationID = 65536;
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder builder;
	private String APK_url = "";
	private String APK_dir = "";
	private String versionName = "";
	private HttpHandler<File> mDownLoadHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initAPKDir();
	}

	// 传递一些参数,如软件下载路径
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		APK_url = intent.getStringExtra("apk_url");
		versionName = intent.getStringExtra("version_name");
		// For example, versionName "2.1" gives APK_dir + "STB_2.1.apk"; the resource string is
		// joined with no separator added, so it must carry its own slashes.
		String filePath = APK_dir + "STB_" + versionName + ".apk";
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}

		// The two true flags are xUtils' resume and rename options; because the target was just
		// deleted, there is no partial file to resume.
		DownFile(APK_url, filePath);
		// 被系统杀掉后重启时重新送回原intent(下载地址), 不会以null intent重启
		return START_REDELIVER_INTENT;
	}

	private void initAPKDir() {
		if (Common.getSDCardPath().equals("")) {
			APK_dir = getApplicationContext().getFilesDir().getAbsolutePath()
					+ getResources().getString(R.string.loacl_apk);
		} else {
			APK_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ getResources().getString(R.string.loacl_apk);
		}
		File destDir = new File(APK_dir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	private void DownFile(String file_url, String target_name) {
		mDownLoadHelper = new HttpUtils().download(file_url, target_name, true,
				true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						System.out.println("开始下载文件");
						mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						builder = new NotificationCompat.Builder(
								getApplicationContext());
						builder.setSmallIcon(R.drawable.ico_logo);
						builder.setTicker("正在下载新版本");
						builder.setContentTitle(getApplicationName());
						builder.setContentText("正在下载,请稍后...");
						builder.setNumber(0);
						builder.setAutoCancel(true);
						mNotificationManager.notify(NotificationID,
								builder.build());
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("文件下载中");
						int x = Long.valueOf(current).intValue();
						int totalS = Long.valueOf(total).intValue();
						// Byte counts drive a determinate progress bar, and getPercent supplies
						// the percentage shown as content info.
						builder.setProgress(totalS, x, false);
						builder.setContentInfo(getPercent(x, totalS));
						mNotificationManager.notify(NotificationID,
								builder.build());
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("文件下载完成");
						Intent installIntent = new Intent(
								Intent.ACTION_VIEW);
						System.out.println(responseInfo.result.getPath());
						Uri uri = Uri.fromFile(new File(
								responseInfo.result.getPath()));
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						// Starting an activity from a Service context needs
						// FLAG_ACTIVITY_NEW_TASK, because the service has no task of its own.
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent mPendingIntent = PendingIntent
								.getActivity(ApkDownLoadService.this, 0,
										installIntent, 0);
						builder.setContentText("下载完成,请点击安装");
						builder.setContentIntent(mPendingIntent);
						mNotificationManager.notify(NotificationID,
								builder.build());
						Vibrator vibrator = (Vibrator) ApkDownLoadService.this
								.getSystemService(Service.VIBRATOR_SERVICE);
						vibrator.vibrate(1000);
						// stopSelf only schedules destruction, so the rest of this callback still
						// runs: the installer opens directly and the notification with its install
						// intent is then removed.
						stopSelf();
						ApkDownLoadService.this.startActivity(installIntent);
						mNotificationManager.cancel(NotificationID);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("文件下载失败");
						mNotificationManager.cancel(NotificationID);
						T.showShort(getApplicationContext(), msg);
					}
					
					@Override
					public void onCancelled() {
						super.onCancelled();
						System.out.println("文件下载结束，停止下载器");
						mDownLoadHelper.cancel();
					}
				});
	}

	/**
	 * Example: x = 512 and total = 2048 give 0.25, which the "0.00%" pattern formats as "25.00%".
	 */
	private String getPercent(int x, int total) {
		String result = "";// 接受百分比的值
		double x_double = x * 1.0;
		double tempresult = x_double / total;
		DecimalFormat df1 = new DecimalFormat("0.00%"); // 百分比格式，后面不足2位的用0补齐
		result = df1.format(tempresult);
		return result;
	}

	/**
	 * Supplies the app's label as the notification title.
	 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

}
