/*
 * Shows a web page whose address arrives in the "LoadUrl" intent extra, inside a bridge-enabled
 * WebView with a title bar and a loading dialog. initView wires the title bar and turns on
 * JavaScript, DOM storage, database and file access, with caching disabled for loads. It then
 * installs the progress client and calls loadContent, which sets a fixed title and loads the URL.
 * Back navigation uses the page's own history before closing the screen, and onDestroy tears the
 * WebView down.
 */
package com.garvevel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.webUtils.BridgeWebView;
import com.garvevel.ui.webUtils.DefaultWebHandler;

public class WebDetailsActivity extends BaseActivity {

    TitleBarView titleBar;
    BridgeWebView webView;

    String title;
    LoadingDialog loadingDialog;
    String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_details);
        initView();
    }

    private void initView() {
        loadUrl = getIntent().getStringExtra("LoadUrl");
        titleBar = (TitleBarView) findViewById(R.id.tb_title);
        webView = (BridgeWebView) findViewById(R.id.web_tab_home);
        // The title set here is replaced by the string resource that loadContent applies right
        // after.
        titleBar.setCenterText(title);
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the page has history, the title-bar back button asks the page's $.router
                // to go back through JavaScript rather than calling WebView.goBack as the hardware
                // back key does; with no history, the activity closes.
                if (webView.canGoBack()) {
                    webView.loadUrl("javascript:$.router.back()");
                } else {
                    finish();
                }
            }
        });
        webView.setDefaultHandler(new DefaultWebHandler());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
        // LOAD_NO_CACHE fetches each resource from the network even though the app cache is
        // enabled below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.send("success");
        loadContent();
    }

    /**
     * load url
     */
    private void loadContent() {
        titleBar.setCenterText(getResources().getString(R.string.kaidianshenqing));
        webView.loadUrl(loadUrl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back consumes the key by returning true; with no history, the activity
            // finishes and the event still goes on to super.onKeyDown.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null after destroy, so this block runs at most once.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.onPause(); //只暂停当前 WebView，不影响其他 WebView 的全局计时器。
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Shows a loading dialog while the page is loading.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog is created on the first progress callback and reused for every later page
            // load.
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(WebDetailsActivity.this);
                loadingDialog.setContent("loading...");
            }
            try {
                // Any progress below 100 shows the dialog if it is hidden, and 100 dismisses it;
                // errors from showing or dismissing are logged rather than thrown.
                if (newProgress == 100) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
