/*
 * Wraps whatever content an activity sets in a TitleBar and installs the TitleBar's root as the
 * real content view. The TitleBar settings come from intent extras read in getTitleBarParams.
 * Every setContentView overload rebuilds mTitleBar, then calls initSystemBarComp after the root is
 * attached. The setters and getters below delegate to the TitleBar only while mIsInitTitleBar is
 * true. Until a titled content view is set, they do nothing or return null, so they must be called
 * after setContentView.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.utils.Preconditions;
import com.tencent.qgame.livesdk.webview.TitleBar;

/**
 * ios风格
 */
public class IphoneTitleBarActivity extends BaseActivity {

    /**
     * Rebuilt on every setContentView call; it stays null until the first one.
     */
    protected TitleBar mTitleBar;
    /**
     * Gates every delegating method below. Each setContentView overload sets it true, including
     * setContentView(View, false); the setContentViewNoTitle variants set it false.
     */
    private boolean mIsInitTitleBar;
    /**
     * Defaults used when the intent lacks the matching extras. getTitleBarParams overwrites them
     * with what it reads and reuses them as fallbacks on later calls.
     */
    protected boolean mStatusTrans = false, mTitleTrans = false;
    protected int mStatusColor = 0xFFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared at creation so delegating calls are ignored until a content view is installed.
        mIsInitTitleBar = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // to it.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        // The TitleBar is built around the content view, and its root goes to super so these
        // overrides do not wrap it a second time. initSystemBarComp runs only once the root is
        // attached.
        mTitleBar = new TitleBar(this, contentView, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());

        mTitleBar.initSystemBarComp();
    }

    @Override
    public void setContentView(View view) {
        // Fails fast on a null view before any TitleBar is built.
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    /**
     * isNeedTitleBar only affects the NEED_TITLE_BAR param; the gate flag is still set true.
     */
    public void setContentView(View view, boolean isNeedTitleBar) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(isNeedTitleBar));
        mIsInitTitleBar = true;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        Preconditions.checkNotNull(view);
        mTitleBar = new TitleBar(this, view, getTitleBarParams(true));
        mIsInitTitleBar = true;
        // The layout params apply to the TitleBar root, not to the passed view.
        super.setContentView(mTitleBar.getViewRoot(), layoutParams);
        mTitleBar.initSystemBarComp();
    }

    public void setContentViewNoTitle(View contentView) {
        Preconditions.checkNotNull(contentView);
        mTitleBar = new TitleBar(this, contentView, getTitleBarParams(false));
        // Setting false keeps every delegating method a no-op, and getters return null, even
        // though mTitleBar now exists.
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());
        mTitleBar.initSystemBarComp();
    }

    public void setContentViewNoTitle(int layoutResID) {
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);

        mTitleBar = new TitleBar(this, contentView, getTitleBarParams(false));
        mIsInitTitleBar = false;
        super.setContentView(mTitleBar.getViewRoot());

        mTitleBar.initSystemBarComp();
    }

    /**
     * Re-reads extras on every call, using the current fields as defaults. For example, extra
     * "status_trans"=true with no "title_trans" gives NEED_STATUS_TRANS true and NEED_TITLE_TRANS
     * equal to the previous mTitleTrans; NEED_TITLE_BAR carries the argument as given.
     */
    private Bundle getTitleBarParams(boolean titleBar) {
        mStatusTrans = getIntent().getBooleanExtra("status_trans", mStatusTrans);
        mTitleTrans = getIntent().getBooleanExtra("title_trans", mTitleTrans);
        mStatusColor = getIntent().getIntExtra("tint_view_color", mStatusColor);

        Bundle params = new Bundle();

        params.putBoolean(TitleBar.NEED_STATUS_TRANS, mStatusTrans);
        params.putBoolean(TitleBar.NEED_TITLE_TRANS, mTitleTrans);
        params.putInt(TitleBar.STATUS_BAR_TINT_VIEW_COLOR, mStatusColor);

        params.putBoolean(TitleBar.NEED_TITLE_BAR, titleBar);
        return params;
    }


    /**
     * Like the methods below, it is silently ignored when no titled content view has been set.
     */
    public void setTitleBarBackgroundColor(int colorAttr) {
        if (mIsInitTitleBar)
            mTitleBar.setBackgroundColor(colorAttr);
    }

    public void setLeftListener(View.OnClickListener listener) {
        if (mIsInitTitleBar)
            mTitleBar.setLeftListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        if (mIsInitTitleBar)
            mTitleBar.setRightListener(listener);
    }

    public void setRightImgListener(View.OnClickListener listener) {
        if (mIsInitTitleBar)
            mTitleBar.setRightImgListener(listener);
    }

    public void setRightImgRes(int resId){
        if(mIsInitTitleBar)
            mTitleBar.setRightImgRes(resId);
    }

    /**
     * Returns null instead of throwing while the gate flag is false.
     */
    public ImageView getRightImg(){
        if(mIsInitTitleBar)
            return mTitleBar.getRightImg();
        return null;
    }

    public void setRightImgVisible(boolean visible){
        if(mIsInitTitleBar)
            mTitleBar.setRightImgVisible(visible);
    }

    public void setLeftTvVisbility(boolean visible){
        if(mIsInitTitleBar)
        mTitleBar.setLeftTvVisbility(visible);
    }

    public void setRightButton(String text, String colorString){
        if(mIsInitTitleBar)
        mTitleBar.setRightButton(text, colorString);
    }

    public void setRightTvVisbility(boolean visible) {
        if (mIsInitTitleBar)
            mTitleBar.setRightTvVisibility(visible);
    }

    public void setRightTvEnable(boolean enable) {
        if (mIsInitTitleBar)
            mTitleBar.setRightTvEnable(enable);
    }

    public void setLeftText(CharSequence text) {
        if (mIsInitTitleBar)
            mTitleBar.setLeftText(text);
    }

    public void setRightText(CharSequence text) {
        if (mIsInitTitleBar)
            mTitleBar.setRightText(text);
    }

    /**
     * Null means either the title bar is not initialized or the TitleBar returned null.
     */
    public CharSequence getRightTextStr() {
        if (mIsInitTitleBar)
            return mTitleBar.getRightText();

        return null;
    }

    public void setTitle(CharSequence msg) {
        if (mIsInitTitleBar)
            mTitleBar.setTitle(msg);
    }

    public void setTitleBarColor(int color) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleColor(color);
    }

    public void setTitleImg(int resId) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleImg(resId);
    }

    public void setTitleImgVisible(boolean visible) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleImgVisible(visible);
    }

    public void setTitleImageSize(int width, int height) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleImageSize(width, height);
    }

    public CharSequence getTitleText() {
        if (mIsInitTitleBar)
            return mTitleBar.getTitleText();

        return null;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleClickListener(listener);
    }

    public void setTitleImgClickListener(View.OnClickListener listener) {
        if (mIsInitTitleBar)
            mTitleBar.setTitleImgClickListener(listener);
    }

    /**
     * Returns the whole TitleBar root, which wraps the content view as well as the title area.
     */
    public View getCustomTitle() {

        if (mIsInitTitleBar)
            return mTitleBar.getViewRoot();
        return null;
    }


    public TextView getLeftBtn() {
        if (mIsInitTitleBar)
            return mTitleBar.getLeftBtn();

        return null;
    }

    public TextView getTitleView() {
        if (mIsInitTitleBar)
        return mTitleBar.getTitleView();

        return null;
    }

    public TextView getRightBtn() {
        if (mIsInitTitleBar)
            return mTitleBar.getRightBtn();

        return null;
    }

    public ImageView getRightCornerIcon() {
        if (mIsInitTitleBar) {
            return mTitleBar.getRightCornerIcon();
        }
        return null;
    }

}
