/*
 * Shows a web page inside an activity with a toolbar holding back, title and refresh controls.
 * onCreate reads the "webViewUrl" extra, then initViews finds the views and configures the
 * WebView, and then bindListeners attaches the toolbar clicks. bindListeners must run after
 * initViews, because it uses the buttons that initViews looks up. For file uploads,
 * onShowFileChooser stores the page's callback, openFileChooser starts request 100, and
 * onActivityResult answers that callback with a file URI or null and then clears it. Links that
 * are not http(s), and downloads, are handed to other apps through ACTION_VIEW intents.
 */
package com.lorrevio.reunion.view.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.hx.ui.TouchHideKeyboardActivity;
import com.lorrevio.reunion.utils.ButtonUtils;
import com.lorrevio.reunion.utils.CommonUtil;
import com.lorrevio.reunion.utils.FileUtils;

import java.io.File;

/**
 * 活动
 * 说明: 内置浏览器
 */
public class BaseWebView extends TouchHideKeyboardActivity {


    /**
     * Fallback capture path that onActivityResult checks only when the picker returns no URI.
     */
    private String filePath;
    private Button backButton;
    private TextView titleView;
    private Button refreshButton;
    private WebView webView;
    private String url;

    /**
     * Callback handed over by onShowFileChooser; the WebView waits until it is answered once, so
     * every path through onActivityResult answers it and sets it to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback uploadMessage;

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that openFileChooser passes to startActivityForResult.
        if (requestCode == 100) {
            // A cancelled pick, or a result with no data, leaves pickUri null.
            Uri pickUri = data != null && resultCode == RESULT_OK ? data.getData() : null;
            // With no picked URI, an existing file at filePath is used instead, and the media
            // scanner is told about it.
            if (pickUri == null && !TextUtils.isEmpty(filePath)) {
                File cache = new File(filePath);
                // 检查是否有文件
                if (cache.exists()) {
                    pickUri = Uri.fromFile(cache);
                    // 更新相册
                    sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pickUri));
                }
            }
            if (pickUri != null) {
                // 拿对应的文件路径
                String imagePath = FileUtils.getPathFromUri(this, pickUri);
                if (!TextUtils.isEmpty(imagePath)) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists() && imageFile.isFile()) {
                        Uri resultUri = Uri.fromFile(imageFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (filePathCallback != null && resultUri != null) {
                                filePathCallback.onReceiveValue(new Uri[]{resultUri});
                                filePathCallback = null;
                                // Returning here skips the null answers below, so the callback is
                                // answered only once.
                                return;
                            }
                        } else {
                            if (uploadMessage != null && resultUri != null) {
                                uploadMessage.onReceiveValue(resultUri);
                                uploadMessage = null;
                                return;
                            }
                        }
                    }
                }
            }

            // Reached when the pick was cancelled, the path could not be resolved, the file is
            // missing, or the matching callback was unset.
            if (filePathCallback != null) {
                // 因为不处理，所以需要空指针避免等待
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The hardware back key steps back through page history first and closes the activity only
        // when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by its resource name through RViewHelper instead of a generated
        // constant.
        setContentView(RViewHelper.getLayoutIdByName("rn_custom_activity"));
        // If the extra is missing or blank, nothing is loaded, because of the isBlank check in
        // initViews.
        url = getIntent().getStringExtra("webViewUrl");
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化按钮点击事件
     */
    private void bindListeners() {
        // 按钮点击事件
        ToolbarClickListener tcListener = new ToolbarClickListener();
        // One listener serves both buttons, and onClick tells them apart by view id.
        backButton.setOnClickListener(tcListener);
        refreshButton.setOnClickListener(tcListener);

    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // All four lookups are dereferenced later without null checks, so the layout must contain
        // these ids.
        backButton = findViewByName("rn_custom_btn_back");
        titleView = findViewByName("rn_custom_title");
        refreshButton = findViewByName("rn_custom_btn_refresh");
        webView = findViewByName("rn_custom_wView");
        // WebViewClient主要帮助WebView处理各种通知、请求事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A blank URL returns false, so the WebView handles it itself.
                if (CommonUtil.isBlank(url)) return false;
                // http and https links are loaded again in this same WebView, and returning true
                // stops any default handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // Other schemes go to an external app; if starting the activity throws, the
                    // error is logged and false lets the WebView try the URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogHelper.printStackTrace(e);
                        return false;
                    }
                    return true;
                }
            }
        });


        // WebChromeClient主要辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to answering this callback later, in onActivityResult.
                BaseWebView.this.filePathCallback = filePathCallback;
                BaseWebView.this.openFileChooser();
                return true;
            }
        });

        // 设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载需要显示的网页
        if (!CommonUtil.isBlank(url)) webView.loadUrl(url);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new ExternalDownloadListener(BaseWebView.this));
    }

    private void openFileChooser() {
        // Any openable content type may be chosen, shown through a system chooser with a fixed
        // title.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent c = new Intent(Intent.ACTION_CHOOSER);
        c.putExtra(Intent.EXTRA_TITLE, "上传图片");
        c.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(c, 100);
    }

    /**
     * 控件点击的事件
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();

            // Repeated fast taps on the same id are dropped.
            if (ButtonUtils.isFastDoubleClick(vId))
                return;
            // Unlike the hardware back key, this button closes the activity at once, without
            // walking page history, and then passes the stored JSON to the listener if one is set.
            if (backButton.getId() == vId) {// 回退
                finish();
                if (WebViewStore.getListener() != null)
                    WebViewStore.getListener().onBack(WebViewStore.getJson());
            } else if (refreshButton.getId() == vId) {// 刷新
                webView.reload();
            }
        }
    }


    /**
     * 用户点击下载时调用外部应用下载
     */
    private class ExternalDownloadListener implements DownloadListener {
        private Context context;

        public ExternalDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            LogHelper.debug(String.format(""));

            // The download is handed to an external app by its URL alone; the user agent,
            // disposition, MIME type and length are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        }
    }

}
