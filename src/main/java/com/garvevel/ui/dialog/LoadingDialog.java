/*
 * Loading dialog that shows a spinning icon with a line of text. Its layout is set in onCreate,
 * which Dialog runs during the first show, so the views stay null until then. setContent stores
 * the text and applies it only once the view exists. show restarts the animation and rewrites the
 * stored text on every call.
 */
package com.garvevel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.bianligou.R;

/**
 * 全局的页面加载过程中使用的dialog
 */

public class LoadingDialog extends Dialog {


    private ImageView iconView;                 // 图标View
    private TextView contentView;               // 内容View
    /**
     * Default text, shown until setContent replaces it.
     */
    private String content = "加载中...";       // 内容文本
    private Animation animation = null;         // 动画

    private Context context;

    public LoadingDialog(final Context context) {
        // Uses the normal_dialog theme when the caller gives none.
        super(context, R.style.normal_dialog);
        this.context = context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.dialog_wait_icon);
        contentView = (TextView) findViewById(R.id.dialog_wait_content);
    }

    private void initAnimation() {
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    private void startLoadingAnimation() {
        iconView.startAnimation(animation);
    }

    public void setContent(String content) {
        this.content = content;
        // Before the first show the view does not exist yet, so the text is only stored and then
        // applied in show.
        if (contentView != null) {
            contentView.setText(this.content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_wait);
        initViews();
        initAnimation();
    }

    @Override
    public void show() {
        // super.show must come first, because it triggers onCreate, which finds the views;
        // otherwise the first call would meet null views.
        super.show();
        startLoadingAnimation();
        contentView.setText(content);
    }
}
