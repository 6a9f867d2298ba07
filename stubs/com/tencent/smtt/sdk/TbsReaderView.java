/*
 * Stand-in for Tencent X5's document reader (a document renderer): it opens the kinds of files the app
 * exports and shows the file's name and size instead of rendering its pages.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object a, Object b);
    }

    private static final List<String> TYPES = Arrays.asList("xls", "xlsx", "doc", "docx", "pdf", "txt", "ppt", "pptx");
    private final TextView text;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    public boolean preOpen(String fileExt, boolean download) {
        return TYPES.contains(String.valueOf(fileExt).toLowerCase());
    }

    public void openFile(Bundle bundle) {
        File file = new File(String.valueOf(bundle.getString("filePath")));
        text.setText(file.getName() + "\n" + file.length() + " B");
    }

    public void onStop() {
        text.setText("");
    }
}
