/*
 * Hosts a web page inside an activity. It lays out a full-screen root with a centred loading
 * animation and adds the web view beneath it. The animation is hidden when a page finishes, and
 * pages can pick files. createBuilder configures the WebViewManager singleton before building a
 * builder wired to the live plugin factory. buildLayout must run before composeView, because
 * composeView inserts the web view into mContentLayout, which only buildLayout creates. File picks
 * go out through openFileChooser or onShowFileChooser, each under its own request code. They come
 * back through onActivityResult, which answers and clears the stored callback.
 */
package com.tencent.qgame.livesdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.component.utils.DensityUtil;
import com.tencent.component.utils.GLog;
import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.build.WebViewBaseBuilder;
import com.tencent.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.component.webview.parser.JsApiParserFactory;
import com.tencent.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class LiveWebViewBuilder extends WebViewBaseBuilder implements WebUiUtils.WebProgressInterface,LoginListener{

    public RelativeLayout mContentLayout; //整个activity的布局
    protected RelativeLayout mLoadingView;
    protected AnimatedPathView mAnimatedPathView;
    /**
     * Reset on every page start and set after the first finish, so only that first finish hides
     * the loading view.
     */
    private boolean mLoadPageSuccess = false;//加载页面成功标志
    private long mRulesFromUrl = 0; //从URL上获取到的特殊规则
    private boolean mNeedShowErrorContent; //是否需要展示错误页
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * The two request codes tell onActivityResult which of the two stored callbacks a returned
     * pick belongs to.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private static final int ON_SHOW_FILE_CHOOSER_RESULTCODE = 2;

    public static LiveWebViewBuilder createBuilder(Activity activity, Intent intent) {
        // The manager is initialised with the application and given its settings, author, logger
        // and download handlers before the builder is created.
        WebViewManager.getInstance().init(activity.getApplication());
        WebViewManager.getInstance().setAppSetting(new WebviewAppSetting())
                .setAuthor(new WebViewAuthor())
                .setLog(new WebViewLogger())
                .setDownloadListener(new WebViewDownloader());
        return new LiveWebViewBuilder(activity, intent, new DefaultJsApiParserFactory(),
                new LiveJsPluginFactory());
    }

    public LiveWebViewBuilder(Activity inActivity, Intent intent, JsApiParserFactory inJsParserFactory, WebAccelerateHelper.CommonJsPluginFactory inCommonPluginFactory) {
        super(inActivity, intent, inJsParserFactory, inCommonPluginFactory);
    }


    /**
     * Builds the root layout and a full-screen loading overlay with a 46 dp animated path centred
     * in it, and starts the animation at once. With no activity nothing is built, and
     * mContentLayout stays null.
     */
    public void buildLayout() {
        if (mInActivity == null) {
            return;
        }
        mContentLayout = new RelativeLayout(mInActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.setLayoutParams(layoutParams);

        mLoadingView = new RelativeLayout(mInActivity);
        ViewGroup.LayoutParams loadingLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAnimatedPathView = new AnimatedPathView(mInActivity, AnimatedPathView.LOADING_DATA);
        RelativeLayout.LayoutParams pathViewLp = new RelativeLayout.LayoutParams((int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46f), (int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46f));
        pathViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAnimatedPathView.animatePath();
        mLoadingView.addView(mAnimatedPathView, pathViewLp);
        mContentLayout.addView(mLoadingView, loadingLayoutParams);

        // The intent extra "webview_show_loading" defaults to true; passing false hides the
        // overlay straight away.
        boolean showLoading = mInActivity.getIntent().getBooleanExtra("webview_show_loading", true);
        //设置是否显示默认的loading
        if (!showLoading) {
            hideLoading();
        }
    }

    @Override
    public void initWebView() {
        super.initWebView();
    }

    @Override
    public void composeView() {
        super.composeView();
        if (webView == null) {
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the web view beneath the loading overlay added earlier, so the overlay
        // draws on top until hidden. The transparent background lets whatever lies behind the page
        // show through.
        mContentLayout.addView(webView, 0, params);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Clearing the flag makes the next onPageFinished hide the loading overlay again.
        mLoadPageSuccess = false;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // Only the first finish after a start hides the overlay and resets the animation; further
        // finishes before another start skip this.
        if (!mLoadPageSuccess) {
            if (mLoadingView != null) {
                mAnimatedPathView.resetPath();
                mLoadingView.setVisibility(View.GONE);
            }
        }
        // A page-finish event is reported on every finish, with extra0 "1" in landscape and "0"
        // otherwise.
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.PAGE_FINISH).setExtra0(LiveBroadcastManager.instance().isLandscape() ? "1" : "0"));
        mLoadPageSuccess = true;
        super.onPageFinished(webView, s);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // Clears the title when the activity shows one, before the base class handles the error.
        if (mInActivity instanceof WebUiUtils.WebTitleBarInterface) {
            ((WebUiUtils.WebTitleBarInterface) mInActivity).setWebTitle("");
        }
        super.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void showLoading() {
        // Does nothing until buildLayout has created the overlay.
        if (mLoadingView != null) {
            mAnimatedPathView.animatePath();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mAnimatedPathView.resetPath();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void setFinishTips(boolean success, String title) {
        // do nothing;
    }

    /**
     * Reads the "_pggwv" query parameter of the intent's "url" extra as a base-10 long, stores it
     * in mRulesFromUrl and applies its flags. With no activity it returns 0. A missing or
     * unparsable value leaves the previous rules in place, which are 0 at first.
     */
    public long getRuleFormUrl() {
        if (mInActivity == null) {
            return 0;
        }


        String url = mInActivity.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on opaque URIs such as "mailto:x", so only hierarchical
            // URIs are searched.
            if (uri.isHierarchical()) {
                String ruleStr = uri.getQueryParameter("_pggwv");
                if (ruleStr != null) {
                    try {
                        mRulesFromUrl = Long.parseLong(ruleStr, 10);
                    } catch (NumberFormatException e) {
                        GLog.i("WebViewBaseBuilder", "get ruleStr is exception:" + e.getMessage());
                    }
                }
            }
        }
        parseWVParam();
        return mRulesFromUrl;
    }

    /**
     * 解析URL上的特殊规则参数。
     */
    private void parseWVParam() {
        long rule = mRulesFromUrl;
        // Bit 0x100 turns on the error-content flag: "_pggwv=256" sets it and "_pggwv=255" does
        // not. Once set, nothing in this class clears it.
        if ((rule & 0x100L) != 0) {
            //need show error content
            setNeedShowErrorContent(true);
        }
    }

    private void setNeedShowErrorContent(boolean show) {
        mNeedShowErrorContent = show;
    }

    //登录和退出回调
    @Override
    public void onLoginFinished() {
        // Forwards the login to the base class with this builder's web view and 0 as the second
        // argument.
        super.onLoginFinished(webView, 0);
    }


    @Override
    public void onLogout() {
    }

    public boolean isReduceToLowerVersion() {
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        super.openFileChooser(uploadMsg, acceptType, capture);
        // The callback is kept until onActivityResult answers it under FILECHOOSER_RESULTCODE; the
        // chooser offers only images.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mInActivity.startActivityForResult(
                Intent.createChooser(i, "Image Browser"),
                FILECHOOSER_RESULTCODE);
    }

    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A request still waiting is first answered with null, so it is released before the new
        // callback replaces it.
        if (mUploadMessageArray != null) {
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }
        mUploadMessageArray = valueCallback;
        // createIntent builds the picker intent from the page's own file chooser parameters.
        Intent intent = fileChooserParams.createIntent();
        try {
            mInActivity.startActivityForResult(intent, ON_SHOW_FILE_CHOOSER_RESULTCODE);
        } catch (Exception e) {
            // If starting the picker throws, the callback is dropped and false is returned.
            mUploadMessageArray = null;
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or missing data gives null, and a non-image pick also becomes null,
            // with a toast. The page therefore receives either an image URI or null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result != null && !isImageFile(result)) {
                result = null;
                Toast.makeText(mInActivity, mInActivity.getResources().getString(R.string.image_type_error), Toast.LENGTH_LONG).show();
            }
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback ensures it is answered only once; a later result with this
            // code returns early.
            mUploadMessage = null;
        } else if (requestCode == ON_SHOW_FILE_CHOOSER_RESULTCODE) {
            // parseResult exists only from API 21; on older versions this result is ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                if (mUploadMessageArray == null) {
                    return;
                }
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                mUploadMessageArray.onReceiveValue(results);
                mUploadMessageArray = null;
            }
        }
    }

    private boolean isImageFile(Uri uri) {
        if (uri.getScheme().equals("content")) {
            ContentResolver cR = mInActivity.getContentResolver();
            String mime = cR.getType(uri);
            return mime != null && mime.toLowerCase().contains("image");
        } else {
            String mime = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            return mime != null && (mime.toLowerCase().equals("png") || mime.toLowerCase().equals("jpeg") || mime.toLowerCase().equals("jpg"));
        }
    }
}
