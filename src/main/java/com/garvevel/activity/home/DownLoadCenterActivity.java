/*
 * Lists the files in a per-brand export folder and lets the user open, share or delete each one.
 * It also starts the X5 core behind a loading dialog. loadFileList fills two parallel structures:
 * the files array and fileList, whose maps carry "name" and "size" for the adapter. Adapter
 * callbacks pass one position that indexes both, so they must keep the same order and length. The
 * loading dialog closes on whichever comes first: a 3-second timer, a core-init callback, or a TBS
 * download or install event.
 */
package com.garvevel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.garvevel.AppConfig;
import com.garvevel.adapter.DownloadAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.FileSizeUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DownLoadCenterActivity extends BaseActivity implements DownloadAdapter.OnItemActionListener {

    TitleBarView titleBarView;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DownloadAdapter fileAdapter;

    /**
     * Same order and length as fileList. It stays null if the folder could not be listed.
     */
    File[] files;

    /**
     * Each map holds "name" and, unless size formatting failed, "size".
     */
    List<HashMap<String, Object>> fileList = new ArrayList<>();
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloadview);

        titleBarView = findViewById(R.id.titleBar);
        titleBarView.setCenterText(getResources().getString(R.string.xiazaizhongxin));
        titleBarView.setRightText("");

        refreshView = findViewById(R.id.xRefreshView);

        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        fileAdapter = new DownloadAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL,20,getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setIonItemTakeListener(this);

        loadFileList();

        // The dialog is shown before initialization starts. The timer then caps its time on screen
        // even if no callback ever arrives.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setContent("正在加载文件查看器插件，请稍后...");
        loadingDialog.show();
        dismissDialogDelayed();
        // Both init callbacks dismiss the dialog. The isShowing check turns a second dismissal
        // into a no-op.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                //x5内核初始化成功后回调此接口
                LogUtils.e("内核初始化： onCoreInitFinished()");
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onViewInitFinished(boolean b) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.e("内核初始化： onViewInitFinished():  " +b);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });

        // Any listener event, including the first download progress tick, closes the dialog. After
        // that, the events are only logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                LogUtils.e("内核下载完成： "+ i);
            }

            @Override
            public void onInstallFinish(int i) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                LogUtils.e("内核安装完成： "+ i);
            }

            @Override
            public void onDownloadProgress(int i) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                LogUtils.e("内核下载进度： "+ i);
            }
        });
    }

    /**
     * 停留3秒关闭弹窗
     */
    private void dismissDialogDelayed() {
        // A background thread sleeps 3000 ms, then dismisses the dialog if it is still showing. An
        // interrupt skips the dismissal.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    sleep(3000);
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void loadFileList(){
        // The folder is excelExportDir, then the brand id, then "/". mkdirs creates it on the
        // first visit, so an empty folder yields an empty array. Null comes back only if listing
        // fails.
        String path = AppConfig.excelExportDir + PreferenceStore.getInstance().getBrandId() + "/";
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
        files = file.listFiles();

        // For a null or empty listing the adapter never receives a list, so nothing is shown.
        if (files != null && files.length > 0){
            for (File f : files){
                HashMap<String, Object> map = new HashMap<>();
                // If formatting throws, the map is still added without "size". This keeps fileList
                // aligned with files.
                try {
                    map.put("size", FileSizeUtils.getFormatSize(f.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("name", f.getName());
                fileList.add(map);
            }

            fileAdapter.setFileList(fileList);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toShare(int pos) {
        // The same position indexes files, so the shared file matches the tapped row.
        shareFile(this,files[pos]);
    }

    @Override
    public void toDelete(int pos) {
        // The row and array entry are removed whether or not delete succeeds.
        if (files[pos].exists()){
            files[pos].delete();
        }
        fileList.remove(pos);
        // keep the file array aligned with the list positions
        List<File> remaining = new ArrayList<>(Arrays.asList(files));
        remaining.remove(pos);
        files = remaining.toArray(new File[0]);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(this, BrowserFileActivity.class);
        intent.putExtra("filePath", files[pos].getPath());
        startActivity(intent);
    }

    /**
     * Shares a file through a chooser, using a content Uri from FileProvider. Its authority is the
     * package name plus ".fileprovider", which must match a provider declared for the app. The
     * MIME type is always "text/plain", whatever the file type. A null or missing file only shows
     * a toast.
     */
    public static void shareFile(Context context, final File file) {
        if(file != null && file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));

            shareIntent.setType("text/plain");

            // FLAG_ACTIVITY_NEW_TASK lets this static helper start the chooser from a context that
            // is not an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent,"分享文件"));
        }else{
            ToastUtils.showToast("分享文件不存在");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is set on QbSdk statically and refers to this screen's dialog, so it is
        // cleared when the screen is destroyed.
        QbSdk.setTbsListener(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (fileList != null){
            fileList.clear();
            fileList = null;
        }
    }
}
