/*
 * Shows one document, whose path comes in the "filePath" intent extra, inside a TbsReaderView that
 * is added at runtime to the layout's FrameLayout. onCreate builds the reader once. onStart
 * reopens the file each time the screen becomes visible, and onDestroy stops and releases the
 * reader. openFile asks the reader whether it supports the file's extension before passing it the
 * path.
 */
package com.garvevel.activity.home;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;

import java.io.File;

public class BrowserFileActivity extends BaseActivity {

    FrameLayout rootView;
    TbsReaderView tbsReaderView;

    LoadingDialog dialogHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_show_file);

        rootView = (FrameLayout) findViewById(R.id.rootView);
        dialogHelper = new LoadingDialog(this);

        // The callback ignores every reader action, so the reader gives the screen no events back.
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o2) {

            }
        });
        rootView.addView(tbsReaderView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String filePath = getIntent().getStringExtra("filePath");
        // onStart runs again on each return to the screen; the reader is stopped before it opens
        // the file again.
        tbsReaderView.onStop();
        openFile(filePath);
    }

    private void openFile(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The reader receives the file path plus a "temp" folder under the external storage root,
        // both packed in one bundle.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + File.separator + "temp");

        // The extension alone decides support: for "sales.final.xlsx" preOpen gets "xlsx". If it
        // returns false, openFile is skipped and the view stays empty.
        boolean result = tbsReaderView.preOpen(getFileExtension(filePath),false);
        if (result){
            tbsReaderView.openFile(bundle);
        }
        tbsReaderView.refreshDrawableState();
    }

    /**
     * Returns the text after the last dot, or "" for a null or empty path or a path with no dot.
     */
    private String getFileExtension(String filePath){
        String extension = "";
        if (!TextUtils.isEmpty(filePath)){
            int index = filePath.lastIndexOf('.');
            if (index > -1){
                extension = filePath.substring(index + 1);
            }
        }
        return extension;
    }
    @Override
    protected void onDestroy() {
        // The null check and reset let a second stop call happen only once, after which the field
        // no longer holds the view.
        if (tbsReaderView != null){
            tbsReaderView.onStop();
            tbsReaderView = null;
        }
        super.onDestroy();
    }
}
