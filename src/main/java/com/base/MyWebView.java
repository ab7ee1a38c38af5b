/*
 * Shows a web page inside a dialog over the Unity activity, under a header bar that holds a title
 * and a close button. One of the static InitInfo overloads must run first: it stores the URL, the
 * title, the orientation flag and an optional window size in static fields, and the constructor
 * passes iWndStyle to the Dialog. onCreate then sizes the header, the button and the web area from
 * those fields, sets up the WebView and loads the URL. The close button, the back key,
 * startFunction and the page's "wst" bridge all end in quitWebView. quitWebView posts messages to
 * AndroidApi.handlerMsg, and in recharge mode it may first show a confirmation dialog. The page's
 * image picker starts an activity for a result, so the host activity must forward onActivityResult
 * here to deliver the chosen URIs.
 */
package com.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;

import com.pelranor.common.AndroidApi;
import com.unity3d.Tools;
import com.unity3d.UnityAndroidActivity;

public class MyWebView extends Dialog {

    /**
     * Set only by the constructor and static, so InitInfo and the static path helpers see the
     * activity from the most recent construction.
     */
    private static UnityAndroidActivity mainActivity = null;
    private WebView webView = null;
    public ProgressBar proBar = null;
    RelativeLayout layout_parent;
    FrameLayout layout_webview;

    /**
     * Static page settings that InitInfo writes and onCreate reads, so they apply to the next
     * dialog created.
     */
    protected static String strUrl = "";
    protected static String strTitle = "";
    protected static String strNeedRotate = "";
    /**
     * Read in the constructor's super call, so InitInfo must run before the dialog is constructed
     * for the style to take effect.
     */
    private static int iWndStyle = android.R.style.Theme_NoTitleBar_Fullscreen;

    /**
     * Set once quit message 162 has been posted; every quit path checks it, and no shown code
     * resets it.
     */
    private boolean bQuitReqIsSend = false;
    /**
     * Cleared when each page starts and set when it finishes; the close button uses it to stop an
     * unfinished load.
     */
    public boolean bPageIsLoaded = false;

    /**
     * Window and header geometry in pixels, computed in onCreate; the button values are applied by
     * the one-shot layout listener.
     */
    private int iDisWidth = 0;
    private int iDisHeight = 0;
    private int iBtnWidth = 0; //图标宽
    private int iBtnHeight = 0; //图标高
    private int iBtnX = 0; //图标与父view左边的距离
    private int iBtnY = 0; //图标与父view顶部的距离

    //下面是初始界面描述
    private int iBtnIniWidth = 101; //图标宽
    /**
     * Design values on a frame 640 wide; onCreate scales them by the real screen size, and the
     * small-window branch replaces them.
     */
    private int iBtnIniHeight = 61; //图标高
    private int iBtnIniGapX = 10; //图标与父view左边的距离
    private int iBtnIniGapY = 10; //图标与父view顶部的距离
    /**
     * Header height on the design frame; the portrait branch divides by 82.0f directly, and the
     * small window overrides this to 55.
     */
    private int iIniTop = 82; //顶栏高
    /**
     * Design frame height; it becomes 1136 for tall screens in the non-portrait branch, and it is
     * the divisor that scales fFontSize.
     */
    private int iFrameHeigth = 960;//界面帧高,宽均是640
    private float fFontSize = 40.0f;//标题字号

    private Button btnForward;

    /**
     * Runs on the main looper: code 1 shows the progress bar, 2 hides it, and 3 shows msg.obj in
     * an alert.
     */
    public Handler handlerMsg = null;
    /**
     * The one popup window opened by window.open; while it exists, back and close remove it
     * instead of quitting.
     */
    private WebView newWebView;


    ///////////////////////////////////////////////////////////////////
    protected static int iRechargeState = 0;//0表示普通窗口，1表示充值窗口,2表示支付成功关闭窗口
    /**
     * True only when the title starts with "Full Screen"; it keeps the header at height 0 in the
     * non-portrait branch and, together with "NoClose", blocks back-key quitting.
     */
    protected static boolean fullScreen = false;
    /**
     * Both values above 0 select the small centred window; either being 0 leaves the layout full
     * screen.
     */
    protected static int needWidth = 0;
    protected static int needHeight = 0;

    /**
     * The context must be a UnityAndroidActivity, or the cast throws ClassCastException.
     */
    public MyWebView(Context context) {
        super(context, iWndStyle);
        mainActivity = (UnityAndroidActivity) context;
    }

    /**
     * A link for another app: a scheme other than http(s), or a phone, mail or sms link.
     */
    private static boolean isAppLink(String url) {
        return url != null && (url.contains("://") || url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) && !url.startsWith("http");
    }

    /**
     * Sets up a full-screen page: it resets the window style and both sizes to 0, so onCreate
     * takes the portrait or full-width layout.
     */
    public static void InitInfo(String strMyUrl, String strMyTitle, String strMyNeedRotate) {
        strUrl = strMyUrl;
        strTitle = strMyTitle;
        strNeedRotate = strMyNeedRotate;
        iWndStyle = android.R.style.Theme_NoTitleBar_Fullscreen;
        needWidth = 0;
        needHeight = 0;
        iRechargeState = 0;
        // A title of "Toko", trimmed and compared ignoring case, turns on recharge mode (state 1).
        // Otherwise a case-sensitive "Full Screen" prefix sets fullScreen.
        if (strTitle != null && strTitle.trim().equalsIgnoreCase("Toko")) {
            iRechargeState = 1;
            fullScreen = false;
        } else if (strTitle != null && strTitle.startsWith("Full Screen")) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        Log.d("MyWebView", "InitInfo:strUrl=" + strUrl + ",strTitle=" + strTitle + ",strNeedRotate=" + strNeedRotate);
    }

    /**
     * Sets up a sized window: Integer.valueOf throws NumberFormatException on text that is not a
     * number. strNeedRotate is forced to "0", so if either size is 0, onCreate falls into the
     * portrait branch.
     */
    public static void InitInfo(String strMyUrl, String strMyTitle, String strWidth, String strHeight) {
        strUrl = strMyUrl;
        strTitle = strMyTitle;
        strNeedRotate = "0";
        needWidth = Integer.valueOf(strWidth);
        needHeight = Integer.valueOf(strHeight);

        iRechargeState = 0;
        if (strTitle != null && strTitle.trim().equalsIgnoreCase("Toko")) {
            iRechargeState = 1;
            fullScreen = false;
        } else if (strTitle != null && strTitle.startsWith("Full Screen")) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }

        // Uses the static mainActivity, so a dialog must already have been constructed once; the
        // style reaches the window only at the next construction.
        iWndStyle = Tools.getStyle(mainActivity, "dialog");

        Log.d("MyWebView", "InitInfo2:strUrl=" + strUrl + ",strTitle=" + strTitle + ",strWidth=" + needWidth + ",StrHeight=" + needHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyWebView", "onCreate,strNeedRotate" + strNeedRotate);

        // Both feature requests come before setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //全屏参数设置


        // The back key cannot dismiss the dialog; onKeyDown handles it and decides whether to
        // quit.
        setCancelable(false);
        setContentView(Tools.getLayout(mainActivity, "webview"));
        proBar = findViewById(Tools.getID(mainActivity, "loadingbar"));
        proBar.setVisibility(View.GONE);

        // Default window size is the whole display in pixels; the small-window branch replaces it.
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        iDisWidth = dm.widthPixels;
        iDisHeight = dm.heightPixels;


        layout_parent = findViewById(Tools.getID(mainActivity, "webViewRelativeLayout"));
        ViewTreeObserver vto = layout_parent.getViewTreeObserver();
        btnForward = findViewById(Tools.getID(mainActivity, "btnForward"));
        btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "ad_btn_other_0"));
        int iIniHeight = 0;
        // Portrait branch: the header takes 1/8 of the screen height and every design value scales
        // by header/82. On a 1920-pixel-high screen the header is 240, the ratio is about 2.93,
        // the button is 295x178 and both gaps are 29.
        if (strNeedRotate.equalsIgnoreCase("0") && !(needWidth > 0 && needHeight > 0)) {//竖屏 (a small window takes its own size below)
            iIniHeight = dm.heightPixels / 8;
            float fRatio = iIniHeight / 82.0f;
            iBtnWidth = (int) (iBtnIniWidth * fRatio);
            iBtnHeight = (int) (iBtnIniHeight * fRatio);
            iBtnX = (int) (iBtnIniGapX * fRatio);
            iBtnY = (int) (iBtnIniGapY * fRatio);
        } else {
            // Small window, worked on a 1080x1920 display with size 600x800: the window is
            // 1012x1600, the header 110, the button 72x84, X 793 and Y 4. The X value places the
            // button near the right edge of a 640-wide design.
            if (needWidth > 0 && needHeight > 0) {
                iIniTop = 55;
                iBtnIniWidth = 43;
                iBtnIniHeight = 42;
                iBtnIniGapX = 470;
                iBtnIniGapY = 2;
                iIniHeight = (int) (iIniTop / 960.0f * dm.heightPixels);

                iDisWidth = (int) (needWidth / 640.0f * dm.widthPixels);
                iDisHeight = (int) (needHeight / 960.0f * dm.heightPixels);

                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.CENTER);

                lp.width = iDisWidth;
                lp.height = iDisHeight;

                window.setAttributes(lp);

                // After scaling at the end, this gives 30*1920/960 = 60 pixels on a 1920-high
                // screen.
                fFontSize = 30;
                iBtnWidth = (int) (iBtnIniWidth / 640.0f * dm.widthPixels);
                iBtnHeight = (int) (iBtnIniHeight / 960.0f * dm.heightPixels);
                iBtnX = iBtnIniGapX * dm.widthPixels / 640;
                iBtnY = iBtnIniGapY * dm.heightPixels / iFrameHeigth;
                layout_parent.setBackgroundResource(Tools.getDrawable(mainActivity, "small_web_top"));

                btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "close_small_web"));
            } else {
                // Screens taller than 1.65 times their width use the 1136 frame. For 1080x1920
                // (ratio 1.78) the header is 82*1920/1136 = 138 through integer division; a
                // landscape screen keeps 960.
                float fTmpScreenRatio = dm.heightPixels * 1.0f / dm.widthPixels;
                if (fTmpScreenRatio > 1.65) {
                    iFrameHeigth = 1136;
                }
                // With fullScreen the header height stays 0, so the web area fills the whole
                // height.
                if (!fullScreen) {
                    iIniHeight = (iIniTop * dm.heightPixels / iFrameHeigth);
                }
                iBtnWidth = iBtnIniWidth * dm.widthPixels / 640;
                iBtnHeight = iBtnIniHeight * dm.heightPixels / iFrameHeigth;
                iBtnX = iBtnIniGapX * dm.widthPixels / 640;
                iBtnY = iBtnIniGapY * dm.heightPixels / iFrameHeigth;
            }
        }
        // Font size in pixels, scaled by the frame height: the default 40 on a 960 frame becomes
        // 80 on a 1920-high screen.
        fFontSize = fFontSize * dm.heightPixels / iFrameHeigth;

        TextView titleView = findViewById(Tools.getID(mainActivity, "title"));
        titleView.setText(strTitle);
        // The header and the web area heights add up to iDisHeight, both at the window width.
        layout_parent.getLayoutParams().height = iIniHeight;
        layout_parent.getLayoutParams().width = iDisWidth;

        layout_webview = findViewById(Tools.getID(mainActivity, "webViewFrameLayout"));
        layout_webview.getLayoutParams().height = iDisHeight - iIniHeight;
        layout_webview.getLayoutParams().width = iDisWidth;

        // Applies the button geometry and font size once, at the first global layout, and removes
        // itself so that later layouts leave them alone.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) btnForward.getLayoutParams();
                btnParam.setMargins(iBtnX, iBtnY, 0, 0);
                btnParam.width = iBtnWidth;
                btnParam.height = iBtnHeight;
                btnForward.setLayoutParams(btnParam);


                TextView titleView = findViewById(Tools.getID(mainActivity, "title"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fFontSize);

            }
        });

        // Bound to the main looper so that WebView callbacks and the JavaScript bridge, which
        // calls in on another thread, can change views through it.
        handlerMsg = new Handler(mainActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    proBar.setVisibility(View.VISIBLE);
                } else if (msg.what == 2) {
                    proBar.setVisibility(View.GONE);
                } else if (msg.what == 3) {
                    new AlertDialog.Builder(mainActivity)
                            .setTitle("Prompt")
                            .setMessage((String) msg.obj)
                            .setPositiveButton("Confirm", null)
                            .create()
                            .show();
                }
            }
        };

        webView = findViewById(Tools.getID(mainActivity, "webView"));
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true); // 启用js
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setDomStorageEnabled(true); // 启用localStorage

        webView.requestFocus();
        webView.clearHistory();
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setSupportZoom(true); // 缩放
        webSetting.setBuiltInZoomControls(true); // 拥有缩放控件
        webSetting.setUseWideViewPort(true); //   让页面初始尺寸消除
        webSetting.setLoadWithOverviewMode(true);
        // Exposes this dialog to page scripts as "wst"; only methods marked @JavascriptInterface,
        // here CallbackByJS, can be called.
        webView.addJavascriptInterface(this, "wst");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        // Lets window.open and target links reach onCreateWindow instead of opening in the same
        // view.
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // With LOAD_NO_CACHE and the clearCache call before loading, each visit fetches the page
        // fresh.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // In recharge mode this scheme goes to the system; if no activity handles it, the
                // exception is swallowed and the navigation is still consumed by the return at the
                // end.
                if (iRechargeState > 0 && url.startsWith("gojek:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (isAppLink(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainActivity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                } else {
                    // All other URLs load in this view; returning true afterwards stops the
                    // WebView from loading them a second time.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Marks the page as loading and shows the progress bar through handler code 1.
                bPageIsLoaded = false;
                handlerMsg.sendEmptyMessage(1);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar; a finished about:blank does not make the view visible.
                bPageIsLoaded = true;
                handlerMsg.sendEmptyMessage(2);
                if (!url.equalsIgnoreCase("about:blank")) {
                    webView.setVisibility(View.VISIBLE);
                }
                // Recharge mode moves to state 2 once a finished URL contains "airtime/complete"
                // or "unibox/result", so quitWebView posts the completion tag instead of asking
                // for confirmation.
                if (iRechargeState > 0) {
                    if (url.indexOf("airtime/complete") != -1 || url.indexOf("unibox/result") != -1) {
                        iRechargeState = 2;
                    }
                }
                super.onPageFinished(view, url);

                Log.d("MyWebView", "MyWebView:height=" + webView.getHeight()
                        + ",con=" + webView.getContentHeight()
                        + ",sclae=" + webView.getScale());
            }
        });

        // 更换webChromeClient,webViewClient无法弹出alert框
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A tapped link or image link opens through AndroidApi.OpenBrowser and returns
                // false, so no window is created. Otherwise the first request builds a child
                // WebView inside the main one. A request made while the popup exists skips
                // creation and returns true without answering resultMsg.
                String url = null;
                if (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        view.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    url = view.getHitTestResult().getExtra();
                }
                if (url != null) {
                    AndroidApi.OpenBrowser(url);
                    return false;
                } else if (newWebView == null) {
                    newWebView = new WebView(view.getContext());
                    view.addView(newWebView);

                    newWebView.getSettings().setSupportZoom(true); // 缩放其实还是允许
                    newWebView.getSettings().setUseWideViewPort(true); //   让页面初始尺寸消除
                    newWebView.getSettings().setLoadWithOverviewMode(true);
                    newWebView.getSettings().setAllowFileAccess(true);
                    newWebView.getSettings().setSupportMultipleWindows(false);
                    newWebView.getSettings().setJavaScriptEnabled(true); //启动js
                    newWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    newWebView.getSettings().setDomStorageEnabled(true); // 启用localStorage
                    // Adds package name and app version to the popup's user agent, closed by
                    // "/my_end", so the page can detect that it is running in this app.
                    String useragent = newWebView.getSettings().getUserAgentString(); // 添加自定义ua
                    newWebView.getSettings().setUserAgentString(useragent
                            + "; myappwebview/" + AndroidApi.GetSelfPackageName() + "/" + AndroidApi.GetSelfAppVersion() + "/my_end");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        newWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }


                    // The popup treats app links like the main view does, and it loads every other
                    // URL itself.
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (isAppLink(url)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mainActivity.startActivity(intent);
                                    return true;
                                } catch (Exception e) {
                                }
                                return true;
                            }
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    // The popup shares this chrome client, so its alerts, file choosers and window
                    // requests take the same paths.
                    newWebView.setWebChromeClient(this); // 重用多窗口下的响应
                    // 新建的窗口作为此次click动作的响应
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Message 3 carries the alert text to the main-thread handler, which shows it in
                // an AlertDialog.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = message;
                handlerMsg.sendMessage(msg);
                // The prompt above is the page's alert; the page goes on at once.
                result.confirm();
                return true;
            }

            /**
             * 网页调用图片选择时打开相册
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback waits until the host activity forwards the result with
                // ON_ACT_WEB_IMG_FROM_ALBUM; onActivityResultAboveL delivers it and then clears
                // it.
                uploadMessageAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), ON_ACT_WEB_IMG_FROM_ALBUM);
                return true;
            }

            // These openFileChooser variants are not WebChromeClient overrides; each one stores a
            // single-Uri callback in uploadMessage and starts the same image chooser.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), ON_ACT_WEB_IMG_FROM_ALBUM);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), ON_ACT_WEB_IMG_FROM_ALBUM);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), ON_ACT_WEB_IMG_FROM_ALBUM);
            }
        });

        // Downloads are handed to the system viewer rather than saved by the WebView.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.clearCache(true);
        webView.clearHistory();
        // The URL load comes after the cache and history are cleared, so the first page has no
        // back entry.
        webView.loadUrl(strUrl);

        // Pressing shows the pressed drawable. Releasing restores it and then either removes the
        // popup or quits. Returning false lets the button's own handling continue.
        btnForward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (needWidth > 0 && needHeight > 0) {
                        btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "close_small_web2"));
                    } else {
                        btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "ad_btn_other_1"));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (needWidth > 0 && needHeight > 0) {
                            btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "close_small_web"));
                        } else {
                            btnForward.setBackgroundResource(Tools.getDrawable(mainActivity, "ad_btn_other_0"));
                        }
                        if (newWebView != null) {
                            webView.removeView(newWebView);
                            newWebView = null;
                        } else {
                            if (!bQuitReqIsSend) {
                                if (!bPageIsLoaded) {
                                    // A page that has not finished loading is stopped before the
                                    // quit message is posted.
                                    webView.stopLoading();
                                }
                                quitWebView();
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    // 处理网页选图后的返回结果，由Activity的onActivityResult转发过来
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The host activity must call this; other request codes are ignored.
        Log.d("MyWebView", "MyWebView onActivityResult requestCode = " + requestCode + "data =" + intent);
        if (requestCode == ON_ACT_WEB_IMG_FROM_ALBUM) {
            Uri uri = null;
            // With no pending callback the result has nowhere to go, so it is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            if (intent != null && resultCode == Activity.RESULT_OK)
                uri = intent.getData();

            // The Uri[] callback takes priority; the single-Uri path runs only when it is absent.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                if (intent == null) {
                    uploadMessage.onReceiveValue(null);
                    return;
                }
                String uriScheme = "file://" + getRealPathFromUri(mainActivity, uri);
                uri = Uri.parse(uriScheme);
                Log.d("MyWebView", "MyWebView onActivityResult uri = " + uri + " sourcePath = " + uriScheme);
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }

        }
    }

    /**
     * With multiple selection, every ClipData item becomes one URI. A non-null data string then
     * replaces those with a single URI. Picking three images that give ClipData and no data string
     * passes three URIs; a cancelled pick passes null. The callback is cleared afterwards so the
     * next chooser can store its own.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != ON_ACT_WEB_IMG_FROM_ALBUM || uploadMessageAboveL == null)
            return;
        if (intent == null) {
            uploadMessageAboveL.onReceiveValue(null);
            return;
        }
        Log.d("MyWebView", "MyWebView onActivityResultAboveL onActivityResultAboveL = " + requestCode);
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;

    }

    /**
     * Request code that onActivityResult checks; it must match the one used when the chooser was
     * started.
     */
    private static final int ON_ACT_WEB_IMG_FROM_ALBUM = 20190718;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    ValueCallback<Uri> mUploadMessage = null;

    /**
     * Picks the lookup by API level: below 11, from 11 up to 19 inclusive (KITKAT), and above 19.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB)
            return getRealPathFromUri_BelowApi11(context, uri);
        if (sdkVersion <= Build.VERSION_CODES.KITKAT)
            return getRealPathFromUri_Api11To18(context, uri);
        else
            return getRealPathFromUri_AboveApi19(context, uri);
    }

    /**
     * A document ID such as "image:42" is split at ':' and the part after it is looked up by _ID
     * in external MediaStore images. The DATA column of the first row is returned, or null when no
     * row matches.
     */
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        Log.d("MyWebView", "getRealPathFromUri_AboveApi19 uri =" + uri);
        String filePath = null;
        String wholeID = DocumentsContract.getDocumentId(uri);
        String id = wholeID.split(":")[1];
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {id};
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /**
     * loadInBackground runs the query on the calling thread and reads the DATA column of the first
     * row; it returns null when the cursor is null.
     */
    private static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        Log.d("MyWebView", "getRealPathFromUri 0");
        String[] projection = {MediaStore.Images.Media.DATA};
        Log.d("MyWebView", "getRealPathFromUri 1");
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        Log.d("MyWebView", "getRealPathFromUri 2");
        Cursor cursor = loader.loadInBackground();
        Log.d("MyWebView", "getRealPathFromUri 3");
        String result = null;
        if (cursor != null) {
            cursor.moveToFirst();
            Log.d("MyWebView", "getRealPathFromUri 4");
            result = cursor.getString(cursor.getColumnIndex(projection[0]));
            Log.d("MyWebView", "getRealPathFromUri 5");
            cursor.close();
            Log.d("MyWebView", "getRealPathFromUri 6");
        }
        return result;
    }

    /**
     * Queries the URI directly for the DATA column and reads the first row.
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String result = null;
        if (cursor != null) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return result;
    }


    /**
     * Back removes the popup first, then steps back through page history, and only then quits.
     * Quitting is blocked only when fullScreen is true and the title contains "NoClose". Back
     * always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (newWebView != null) {
                webView.removeView(newWebView);
                newWebView = null;
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (!fullScreen
                        || strTitle.indexOf("NoClose") == -1) {
                    if (!bQuitReqIsSend) {
                        quitWebView();
                    }
                }
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Outside recharge mode, or at state 2 after posting message 177 with the completion tag, it
     * sets bQuitReqIsSend and posts message 162. At state 1 it asks first: Yes posts 177 with the
     * close tag, resets the title and the state, then calls itself again to take the plain path;
     * No leaves everything as it is.
     */
    private void quitWebView() {
        boolean bCanQuit = false;
        if (iRechargeState > 0) {
            if (iRechargeState != 2) {
                new AlertDialog.Builder(mainActivity)
                        .setTitle("Toko")
                        .setMessage("Apakah kamu ingin membatalkan transaksi?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Message msgNew = new Message();
                                msgNew.what = 177;
                                msgNew.obj = "codapayClose";
                                AndroidApi.handlerMsg.sendMessage(msgNew);
                                strTitle = "";
                                iRechargeState = 0;
                                quitWebView();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            } else {
                Message msgNew = new Message();
                msgNew.what = 177;
                msgNew.obj = "codapayComplete";
                AndroidApi.handlerMsg.sendMessage(msgNew);

                bCanQuit = true;
            }
        } else {
            bCanQuit = true;
        }

        if (bCanQuit) {
            bQuitReqIsSend = true;
            Message msg = new Message();
            msg.what = 162;
            AndroidApi.handlerMsg.sendMessage(msg);
        }
    }

    /**
     * Quits only when the page has no back history and no quit was already posted.
     */
    public void startFunction() {
        Log.d("MyWebView", "startFunction");
        if (!bQuitReqIsSend) {
            if (!webView.canGoBack()) {
                quitWebView();
            }
        }
    }

    // 供网页js通过"wst"调用
    @JavascriptInterface
    public void CallbackByJS(final String strParam, final String strIfQuit) {
        // A non-empty strParam is posted as message 177 with the text as obj. strIfQuit "true",
        // compared ignoring case, quits unless a quit was already posted.
        Log.d("MyWebView", "CallbackByJS,strParam=" + strParam + ",strIfQuit=" + strIfQuit);
        if (strParam.length() > 0) {
            Message msg = new Message();
            msg.what = 177;
            msg.obj = strParam;
            AndroidApi.handlerMsg.sendMessage(msg);
        }
        if (strIfQuit.equalsIgnoreCase("true") && !bQuitReqIsSend) {
            quitWebView();
        }
    }

    /**
     * Hands each download URL to any activity that views it; a failure, including no matching
     * activity, is only logged.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("MyWebView", "MyWebViewDownLoadListener onDownloadStart Exception:" + e.getMessage());
            } catch (Exception e) {
                Log.d("MyWebView", "MyWebViewDownLoadListener onDownloadStart Exception:" + e.getMessage());
            }
        }
    }
}
