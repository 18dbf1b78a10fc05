/*
 * Builds the personal settings screen for the logged-in user and routes every row tap through one
 * click handler. It fills in the teacher's name, class names, cache size and version, and keeps
 * two toggles stored in Settings: auto-clear and Wi-Fi-only download. checkUpdate asks UserApi for
 * the latest version, and if it is newer it shows an UpdateDialog whose upgrade button starts
 * ApkDownLoadService, asking through NetWorkDialog first when off Wi-Fi with Wi-Fi-only set. The
 * head-photo flow chains request codes: gallery (1) or camera (2) leads to a crop (3), and the
 * cropped bitmap is saved as head.jpg under Iconpath.
 */
package com.galvovex.phoneapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.AcManager;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.AboutActivity;
import com.galvovex.phoneapp.activity.ChangePassWordActivity;
import com.galvovex.phoneapp.activity.ChangePhoneActivity;
import com.galvovex.phoneapp.activity.LoginActivity;
import com.galvovex.phoneapp.service.ApkDownLoadService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.NetWorkTools;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.NetWorkDialog;
import com.galvovex.phoneapp.widget.ShowTipDialog;
import com.galvovex.phoneapp.widget.UpdateDialog;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalFragment extends BaseFragment implements OnClickListener{
	TextView text_onlywifi_down;
	TextView autoClearTxt, cacheTxt, versionTxt;
	/**
	 * Bottom sheet built by showDialog; onActivityResult dismisses it for request codes 1 and 2,
	 * so those results rely on showDialog having run in this instance.
	 */
	ShowTipDialog answerView;
	/**
	 * Set only from the crop result's "data" extra and kept after it is saved.
	 */
	private Bitmap head;// 头像Bitmap
	/**
	 * Static, so all instances of this fragment share it; it is set in onViewCreated. "head.jpg"
	 * is appended with no separator, so the path resource must end with one for the file to land
	 * inside the folder.
	 */
	private static String Iconpath;// 图片存放路径
	UserApi userApi;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_personal, container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// checkUpdate calls userApi, so it depends on this view setup having run first.
		userApi = new UserApi(this);
		view.findViewById(R.id.layout_change_password).setOnClickListener(this);
		view.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
		view.findViewById(R.id.layout_check_update).setOnClickListener(this);
		view.findViewById(R.id.layout_about).setOnClickListener(this);
		view.findViewById(R.id.layout_sign_out).setOnClickListener(this);
		view.findViewById(R.id.layout_bind_phone).setOnClickListener(this);
		view.findViewById(R.id.layout_auto_clear_cache).setOnClickListener(this);
		
		text_onlywifi_down = (TextView) view.findViewById(R.id.text_onlywifi_down);
		text_onlywifi_down.setOnClickListener(this);
		
		autoClearTxt = (TextView) view.findViewById(R.id.text_auto_clear_cache);
		TextView nameTxt =(TextView) view.findViewById(R.id.name);
		TextView kemuTxt = (TextView) view.findViewById(R.id.kemu);
		cacheTxt = (TextView) view.findViewById(R.id.text_clear_cache);
		// Fields read by refreshCache are null until assigned; cacheTxt and text_onlywifi_down are
		// found just before, so both are updated here.
		refreshCache();
		versionTxt = (TextView) view.findViewById(R.id.text_check_update);
		versionTxt.setText("当前版本" + CApp.getIns().getVersionName());
		nameTxt.setText(CApp.getIns().getLoginUserInfo().getTeaName());
		String classString = "";
		// Each class name is followed by four spaces, e.g. classes "A" and "B" give "A    B    ".
		for (int i = 0; i < CApp.getIns().getLoginUserInfo().getClassList().size(); i++) {
			classString += CApp.getIns().getLoginUserInfo().getClassList().get(i).getClassname() + "    ";
		}
		
		if (classString.endsWith(",")) {
			classString = classString.substring(0, classString.length()-1);
		}
		kemuTxt.setText(classString);
		
		// The same folder that cleanBitmap empties; its size is formatted for display.
		String path = Common.getSDCardPath() + getString(R.string.loacl_path);
		File root = new File(path);
		cacheTxt.setText(Common.getFormatSize(Common.getFolderSize(root)));
		
		Iconpath = Common.getSDCardPath() + getString(R.string.loacl_icon_head);
		// decodeFile yields null when the file is missing or cannot be decoded, so a first run
		// simply skips the block.
		Bitmap bt = BitmapFactory.decodeFile(Iconpath + "head.jpg");// 从Sd中找头像，转换成Bitmap
		if (bt != null) {
			new BitmapDrawable(bt);// 转换成drawable
		}
		
		// The background shows the stored flag, so the switch matches Settings when the screen
		// opens.
		if (Settings.getIns().getAutoClearFlag()) {
			autoClearTxt.setBackgroundResource(R.drawable.auto_clear_on);
		} else {
			autoClearTxt.setBackgroundResource(R.drawable.auto_clear_off);
		}
	}
	
	/**
	 * Recomputes the cache size and the Wi-Fi-only switch; the null checks let it be called before
	 * onViewCreated without failing.
	 */
	public void refreshCache() {
		String path = Common.getSDCardPath() + CApp.getIns().getString(R.string.loacl_path);
		File root = new File(path);
		if (cacheTxt != null) {
			cacheTxt.setText(Common.getFormatSize(Common.getFolderSize(root)));
		}
		if (text_onlywifi_down != null) {
			// Only the value 1 shows as on; any other value shows as off.
			if (Settings.getIns().getOnlyWifiType() == 1) {
				text_onlywifi_down.setBackgroundResource(R.drawable.auto_clear_on);
			} else {
				text_onlywifi_down.setBackgroundResource(R.drawable.auto_clear_off);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_change_password:
			startActivity(new Intent(getActivity(), ChangePassWordActivity.class));
			break;
		case R.id.layout_bind_phone:
			startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
			break;
		case R.id.layout_clear_cache:
			clearCache();
			break;
		case R.id.layout_auto_clear_cache: // 自动清理
			// The persisted flag and the background are flipped together so the switch always
			// shows the stored value.
			if (Settings.getIns().getAutoClearFlag()) {
				Settings.getIns().setAutoClearFlag(false);
				autoClearTxt.setBackgroundResource(R.drawable.auto_clear_off);
			} else {
				Settings.getIns().setAutoClearFlag(true);
				autoClearTxt.setBackgroundResource(R.drawable.auto_clear_on);
			}
			break;
		case R.id.text_onlywifi_down: {
			// 仅WiFi下载开关
			int downtype = Settings.getIns().getOnlyWifiType();
			// Only 0 turns the option on; any other value, including 1, is reset to 0.
			if (downtype == 0) {
				text_onlywifi_down.setBackgroundResource(R.drawable.auto_clear_on);
				Settings.getIns().setOnlyWifiType(1);
			} else {
				text_onlywifi_down.setBackgroundResource(R.drawable.auto_clear_off);
				Settings.getIns().setOnlyWifiType(0);
			}
		}
			break;
		case R.id.layout_check_update:
			checkUpdate();
			break;
		case R.id.layout_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.layout_sign_out:
			// Finishes the activities tracked by AcManager, then opens the login screen from this
			// fragment's activity.
			AcManager.finishAllActivity();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		}
	}
	
	public void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否清除缓存?");
		// A null listener means "否" just closes the dialog.
		builder.setNegativeButton("否", null);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cleanBitmap();
				// The label is set to zero directly rather than recomputed from the folder.
				cacheTxt.setText("0Byte");
			}
		});
		builder.create().show();
	}
	
	public void checkUpdate() {
		// The request is keyed by the user's school code and a fixed app identifier string.
		userApi.getVersion(CApp.getIns().getLoginUserInfo().getSchcode(), "HOMEWORK_MARKING_ANDROID", new ResponseResult<VersionInfo>() {

			@Override
			public void succeedResponse(final VersionInfo obj) {
				// Compares the server's numeric version with the installed version code, e.g.
				// server 12 against installed 11 opens the dialog, while 11 or a null result shows
				// the "latest version" toast.
				if (obj != null && obj.getVersionNum() > CApp.getIns().getVersionCode()) {
					final UpdateDialog dialog = new UpdateDialog(getActivity());
					dialog.hideNoTip();
					dialog.setVersionInfo(obj.getVersionName(), obj.getInformation());
					dialog.setItemClick(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.upgrade:{
								// Built before the network check so the NetWorkDialog callback can
								// start the same intent later.
								final Intent intent = new Intent(getActivity(), ApkDownLoadService.class);
								intent.putExtra("apk_url", obj.getFilePath());
								intent.putExtra("version_name", obj.getVersionName());
								// With Wi-Fi-only set to 1 and no Wi-Fi, the user is asked first
								// and only callback flag 2 starts the download; the break leaves
								// the switch, so the direct start below is skipped.
								if (Settings.getIns().getOnlyWifiType() == 1 && NetWorkTools.getConnectInfo(getActivity()) != NetWorkTools.STATE_WIFI) {
									new NetWorkDialog(getActivity(), new NetWorkDialog.CallBack() {

										@Override
										public void callBack(int flag) {
											if (flag == 2) {
												getActivity().startService(intent);
												T.showShort(getActivity(), "正在后台进行下载，稍后会自动安装");
											}
										}
									}).ShowDialog();
									break;
								}
								getActivity().startService(intent);
								T.showShort(getActivity(), "正在后台进行下载，稍后会自动安装");
							}
								break;

							default:
								break;
							}
							// Runs after any button, including the default case: a checked box
							// stores "1" as the auto-update setting, and the dialog is always
							// dismissed.
							if (dialog.isChecked()) {
								Settings.getIns().setAutoUpdate("1");
							} 
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					T.showShort(getActivity(), "已是最新版本");
				}
			}

			@Override
			public void failResponse(String error) {
				// The error text from the request is shown as a toast.
				T.showShort(getActivity(), error);
			}
		});
	}

	/**
	 * Deletes only regular files directly inside the cache folder; listFiles returns null when the
	 * folder is missing or unreadable, which the check below covers.
	 */
	public void cleanBitmap() {
		String path = Common.getSDCardPath() + CApp.getIns().getResources().getString(R.string.loacl_path);
		File root = new File(path);
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Camera uses request code 2 and gallery code 1, matching the cases in onActivityResult.
	 */
	private void showDialog() {// 参数分别为上下文、弹窗样式、布局id

		answerView = new ShowTipDialog(getActivity(),
				R.style.BottomViewTheme_Defalut, R.layout.show_photo);

		answerView.setAnimation(R.style.AnimBottom);// 设置显示效果
		answerView.showBottomView(true);
		answerView.show();

		Button btn_takephoto, btn_photos, btn_cancel;// 按钮
		btn_takephoto = (Button) answerView.getView().findViewById(
				R.id.btn_takephoto);
		btn_photos = (Button) answerView.getView().findViewById(R.id.btn_photos);
		btn_cancel = (Button) answerView.getView().findViewById(R.id.btn_cancel);

		btn_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用系统的拍照功能
				
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"head.jpg")));
				startActivityForResult(intent2, 2);// 采用ForResult打开
				
			}
		});

		btn_photos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择图片库中的图片
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				// Picking from the media store returns the chosen image's Uri in the result
				// intent.
				intent1.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent1, 1);
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without starting any request.
				answerView.getBv().dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 1 and 2 both feed cropPhoto, whose result comes back as code 3.
		switch (requestCode) {
		case 1:
			//相册
			if (resultCode == getActivity().RESULT_OK) {
				// The gallery result carries the picked image's Uri in getData.
				cropPhoto(data.getData());// 裁剪图片
			}

			// The sheet is closed whether the pick succeeded or was cancelled.
			answerView.getBv().dismiss();
			break;
		case 2:
			//相机拍照
			if (resultCode == getActivity().RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}
			
			answerView.getBv().dismiss();
			break;
		case 3:
			// With return-data set in cropPhoto, the cropped image arrives as a Bitmap under the
			// "data" extra.
			if (data != null) {
				Bundle extras = data.getExtras();
				head = extras.getParcelable("data");
				if (head != null) {
					setPicToView(head);// 保存在SD卡中
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void cropPhoto(Uri uri) {

		// Requests a square crop scaled to 150 by 150 pixels, returned as a bitmap in the result
		// extras and handled as request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 150);

		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);

	}

	private void setPicToView(Bitmap bitmap) {

		// When external storage is not mounted nothing is written and no error is reported.
		if (Environment.getExternalStorageState().equals(

				Environment.MEDIA_MOUNTED)) {

			FileOutputStream fos = null;

			File file = new File(Iconpath);

			// Creates the Iconpath folder if needed; the result is not checked.
			file.mkdirs();

			String fileName = Iconpath + "head.jpg";

				try {
				fos = new FileOutputStream(fileName);

				// JPEG at quality 100, replacing any earlier head.jpg.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed only if it was opened; a failure to open leaves
				// fos null.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
