/*
 * Shows the logged-in teacher's profile: name, subject, the class names joined by commas, the app
 * version and the size of the local cache folder. Tapping the cache row asks for confirmation and
 * deletes the files in that folder. Tapping the update row asks the server for the latest version,
 * compares its number with the installed version code and, when it is newer, offers an
 * UpdateDialog that starts ApkDownLoadService to download the update.
 */
package com.galvovex.phoneapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.service.ApkDownLoadService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.UpdateDialog;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.VersionInfo;

import java.io.File;

/**
 * 个人资料
 */
public class SelfActivity extends BaseFragmentActivity {
    /**
     * Used only by the update check.
     */
    UserApi userApi;
    /**
     * Kept as a field so the clear-cache confirmation can reset its text.
     */
    TextView cacheTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userApi = new UserApi(this);
        TextView name,kemu,classname,versionTxt;
        name = (TextView)findViewById(R.id.name);
        kemu = (TextView)findViewById(R.id.kemu);
        classname = (TextView)findViewById(R.id.class_list);
        versionTxt = (TextView)findViewById(R.id.version);
        cacheTxt = (TextView)findViewById(R.id.cache);
        name.setText(CApp.getIns().getLoginUserInfo().getTeaName());
        kemu.setText(CApp.getIns().getLoginUserInfo().getKemuname());
        String classString = "";
        // Each class name is followed by a comma, so classes A and B give "A,B,"; the trim below
        // turns this into "A,B", and an empty list leaves "".
        for(int i=0;i<CApp.getIns().getLoginUserInfo().getClassList().size();i++){
            classString += CApp.getIns().getLoginUserInfo().getClassList().get(i).getClassname() + ",";
        }
        if(classString.endsWith(",")){
            classString = classString.substring(0,classString.length()-1);
        }
        classname.setText(classString);
        name.setText(CApp.getIns().getLoginUserInfo().getTeaName());
        name.setText(CApp.getIns().getLoginUserInfo().getTeaName());
        versionTxt.setText(CApp.getIns().getVersionName());
        // 显示缓存大小
        String path = Common.getSDCardPath()+getString(R.string.loacl_path);
        File cache = new File(path);
        cacheTxt.setText(Common.getFormatSize(Common.getFolderSize(cache)));

        RelativeLayout clearCache = (RelativeLayout)findViewById(R.id.cache_content);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelfActivity.this);
                builder.setMessage("是否清除缓存?");
                builder.setNegativeButton("否", null);
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cleanBitmap();
                        // The label is set to a fixed text and not measured again after the
                        // deletion.
                        cacheTxt.setText("0Byte");
                    }
                });
                builder.create().show();
            }
        });
        RelativeLayout check_update = (RelativeLayout)findViewById(R.id.check_update);
        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The school code of the logged-in user and a fixed app key are sent; the result
                // arrives in one of the two callbacks below.
                userApi.getVersion(CApp.getIns().getLoginUserInfo().getSchcode(), "HOMEWORK_MARKING_PHONE", new ResponseResult<VersionInfo>() {
                    @Override
                    public void succeedResponse(final VersionInfo obj) {
                        // The update is offered only when the server number is strictly greater
                        // than the installed code. With 12 against 11 the dialog opens; with 11
                        // against 11, or a null result, the "latest version" toast is shown.
                        if(obj!=null && obj.getVersionNum()>CApp.getIns().getVersionCode()){
                            final UpdateDialog dialog = new UpdateDialog(SelfActivity.this);
                            dialog.hideNoTip();
                            dialog.setVersionInfo(obj.getVersionName(),obj.getInformation());
                            dialog.setItemClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()){
                                        // Only the upgrade item starts the download service, with
                                        // the file path and version name as extras. Any other item
                                        // skips to the checkbox handling and closes the dialog.
                                        case R.id.upgrade:
                                                Intent mIntent = new Intent(SelfActivity.this,ApkDownLoadService.class);
                                                mIntent.putExtra("apk_url",obj.getFilePath());
                                                mIntent.putExtra("version_name",obj.getVersionName());
                                                startService(mIntent);
                                                T.showShort(SelfActivity.this,"正在后台进行下载，稍后会自动安装");
                                            break;
                                    }
                                    // If the checkbox is ticked, auto update is saved as "1"
                                    // whichever item was tapped.
                                    if(dialog.isChecked()){
                                        Settings.getIns().setAutoUpdate("1");
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }else{
                            T.showShort(SelfActivity.this,"已是最新版本");
                        }
                    }

                    @Override
                    public void failResponse(String error) {
                        T.showShort(SelfActivity.this,error);
                    }
                });
            }
        });
    }
    /**
     * 清除缓存目录下的文件
     */
    public void cleanBitmap(){
        // Builds the same folder path as onCreate, but reads the string through the CApp
        // resources.
        String path = Common.getSDCardPath()+ CApp.getIns().getResources().getString(R.string.loacl_path);
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only plain files directly in the folder are deleted. Subfolders and their
                // contents stay, and delete failures are not reported.
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
