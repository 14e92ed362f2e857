/*
 * Builds a page title bar. It inflates the titlebar layout and fills its left, center and right
 * containers with built-in or caller-supplied layouts. It places the page content either below the
 * title or under it, and drives a tinted or translucent status bar. Constructors read optional
 * Bundle flags first; init then inflates the root, attaches content through adjustLayout (or later
 * through setContentView) and fills the three containers. The mIs*Changed flags mark a region as
 * custom, and the setters for that region then do nothing. Status bar state lives in
 * mSystemBarComp, created by setImmersive or setStatusColor, and the host is expected to call
 * onResume and onStop so the tint is reapplied and cleared.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.component.utils.Preconditions;
import com.tencent.component.webview.ui.SystemBarCompact;
import com.tencent.component.webview.utils.DisplayUtil;
import com.tencent.component.webview.utils.ImmersiveUtils;
import com.tencent.component.webview.utils.SystemUtil;
import com.tencent.qgame.livesdk.R;

/**
 * One instance serves one page and keeps the host Activity for inflation, resources, window flags
 * and finishing the page from the default back button.
 */
public class TitleBar {

    // titlebar本身容器的layout文件
    public static final int TITLE_BAR_CONTAINER_LAYOUT_DEFAULT = -1;

    // titlebar本身容器的layout文件
    public static final int TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE = -2;

    /**
     * Zero alpha, so a title given this background lets whatever lies under it show through.
     */
    private static final int COLOR_TRANSLATE = 0x00000000;

    // bundle key
    public static final String NEED_STATUS_TRANS = "status_trans";
    /**
     * When the key is absent the title keeps its background; with the status flag also set, the
     * title is stretched under the status bar.
     */
    public static final String NEED_TITLE_TRANS = "title_trans";
    /**
     * An absent key keeps the title bar shown; the two transparency flags default to false.
     */
    public static final String NEED_TITLE_BAR = "title_bar";
    /**
     * When absent, the tint falls back to the field default 0xFFFFFF in the two-argument and
     * three-argument Bundle constructors and to 0xFFFFFFFF in the other two; only 0xFFFFFF
     * suppresses tinting.
     */
    public static final String STATUS_BAR_TINT_VIEW_COLOR = "tint_view_color";

    /**** UI相关 ****/
    protected RelativeLayout mCustomTitle;
    private TextView mLeftTV;
    private TextView mRightTV;
    private ImageView mRightImg;

    /**
     * Holds what inflate returns with attachToRoot true, which is the center container itself, so
     * a click listener set on it covers both the title text and the title image.
     */
    private View mTitleCenterView;

    private ImageView mRightCornerIcon;
    private TextView mTitleTV;
    private ImageView mTitleImg;

    /**
     * Filled from inflate with attachToRoot true, which returns the right container, so this ends
     * up referring to that container rather than the inflated child.
     */
    private RelativeLayout mRightView;
    /**
     * While true, the left-region setters skip their work because mLeftTV may not belong to the
     * shown layout.
     */
    private boolean mIsLeftChanged = false; // 对左区域的自定义过
    private boolean mIsCenterChanged = false; // 对中间区域的自定义过
    private boolean mIsRightChanged = false; // 是否替换过右边的布局

    /**
     * Outermost inflated view, returned by getTitleBar so the host can attach it as the page view.
     */
    private View mViewRoot = null;
    /**
     * RelativeLayout holding the title and, at child index 0, the page content; setImmersive pads
     * it or the title.
     */
    private RelativeLayout mTitleRoot = null;
    private Activity mOutActivity;
    private boolean mNeedStatusTrans = false/* 是否需要抬头透明 */, mNeedTitleTrans = false;
    private boolean mNeedTitleBar = true;
    /**
     * 0xFFFFFF is white with zero alpha and acts as the "no tint" value; any other value, opaque
     * white 0xFFFFFFFF included, makes the layout code create a SystemBarCompact.
     */
    private int mStateBarTintViewColor = 0xFFFFFF;
    /**
     * Set once the title itself has been padded by the status bar height, so the four-argument
     * setImmersive does not pad the root a second time.
     */
    private boolean mHasPadding = false;
    /**
     * Set by setStatusColor so onStop still clears the tint, because setStatusColor also sets
     * mNeedStatusTrans, which alone would skip the clear.
     */
    private boolean mSetStatusColor = false;//自定义状态栏颜色

    public View.OnClickListener mRightImgOnClickListener = null;

    /**
     * Stays null unless immersive mode is supported and a tint color or setStatusColor asked for
     * it; onResume and onStop pass it to helpers that return early on null.
     */
    public SystemBarCompact mSystemBarComp;


    /**
     * 透明控制 根据不同的页面修改 0表示全透明 255 全不透明
     */
    private int CurrentBgAlpha = 255;

    public TitleBar(Activity outActivity, View contentView) {
        this.mOutActivity = outActivity;
        init(contentView);

    }

    public TitleBar(Activity outActivity, View contentView, int leftLayout, int centerLayout, int rightLayout) {
        this.mOutActivity = outActivity;
        init(contentView, leftLayout, centerLayout, rightLayout);
    }

    /**
     * 初始化titlebar
     *
     * @param outActivity
     * @param contentView
     * @param params 控制是否透明的标签
     */
    public TitleBar(Activity outActivity, View contentView, Bundle params) {
        // The flags must be read before init, because initViewRoot and adjustLayout consult them
        // while building the layout.
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        this.mOutActivity = outActivity;
        init(contentView);
    }

    public TitleBar(Activity outActivity, Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        this.mOutActivity = outActivity;
        // Builds the title without any content; the page must be added afterwards with
        // setContentView.
        init();
    }

    public TitleBar(Activity outActivity, View contentView, int leftLayout, int centerLayout, int rightLayout,
                    Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            // Unlike the Bundle constructors above, a missing color here becomes opaque white,
            // which differs from the 0xFFFFFF sentinel and so turns status bar tinting on.
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, 0xFFFFFFFF);
        }
        this.mOutActivity = outActivity;
        init(contentView, leftLayout, centerLayout, rightLayout);
    }

    public TitleBar(Activity outActivity, View contentView, View titleView, Bundle params) {
        if (params != null) {
            mNeedStatusTrans = params.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = params.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = params.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = params.getInt(STATUS_BAR_TINT_VIEW_COLOR, 0xFFFFFFFF);
        }
        this.mOutActivity = outActivity;
        init(contentView, titleView);
    }

    /**
     * Content-less variant used by the (Activity, Bundle) constructor; the three regions get their
     * built-in layouts.
     */
    protected void init() {
        initViewRoot();
        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
    }

    /**
     * Only inflates the layout and applies the title visibility flag; unlike the content variants
     * it adds no view and does no immersive setup.
     */
    protected void initViewRoot() {
        // 初始titlebar
        this.mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
        mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
        this.mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);

        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches content to a title built without it, repeating adjustLayout's placement rules,
     * except that the status bar height is not checked and, without immersive support, the BELOW
     * rule is added even when the title bar is hidden.
     */
    public void setContentView(View contentView) {
        if (contentView == null) {
            return;
        }

        // 初始化布局
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (ImmersiveUtils.isSupporImmersive() == 1) {
            if (mNeedStatusTrans || mNeedTitleTrans) {
                // 0xFFFFFF has zero alpha, so the title background becomes fully transparent here.
                mCustomTitle.setBackgroundColor(0xFFFFFF);
            }

            // With both flags the title is stretched under the status bar and the content, lacking
            // a BELOW rule, fills the root from the top beneath a transparent title.
            if (mNeedTitleTrans && mNeedStatusTrans) { // 透明抬头
                setImmersive(mOutActivity, mTitleRoot);
                mHasPadding = true;

            } else if (!mNeedTitleTrans) {
                // An opaque title pushes the content below it; a transparent title with an opaque
                // status bar lets the content run under the title instead.
                lp.addRule(RelativeLayout.BELOW, R.id.common_title);
            }

            // 设置状态栏颜色板
            if (mStateBarTintViewColor != 0xFFFFFF) {
                mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
            }

        } else {
            if (!mNeedTitleTrans) {
                lp.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
        }
        // Index 0 makes the content the first child, so RelativeLayout draws it before the title
        // and an overlapping title stays on top.
        mTitleRoot.addView(contentView, 0, lp);
    }

    protected void init(View contentView) {

        initViewRoot(contentView);

        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);

    }

    /**
     * Each layout argument accepts -1, -2 or a layout resource id, handled per region by
     * initLeftView, initCenterView and initRightView.
     */
    protected void init(View contentView, int leftLayout, int centerLayout, int rightLayout) {
        initViewRoot(contentView);

        initLeftView(leftLayout);
        initCenterView(centerLayout);
        initRightView(rightLayout);

    }

    /**
     * All three flags are set because the regions are never inflated here; mLeftTV, mTitleTV,
     * mRightTV and mRightImg stay null and the region setters do nothing.
     */
    protected void init(View contentView, View titleView) {
        mIsRightChanged = true;
        mIsCenterChanged = true;
        mIsLeftChanged = true;

        initViewRoot(contentView, titleView);
    }

    /**
     * 初始化这个View
     *
     * @param contentView
     */
    protected void initViewRoot(View contentView) {
        if (contentView == null) {
            return;
        }

        // 初始titlebar
        this.mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
        mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
        this.mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);

        adjustLayout(contentView);
    }

    protected void initViewRoot(View contentView, View titleView) {
        if (contentView == null) {
            return;
        }

        this.mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
        mTitleRoot = (RelativeLayout) mViewRoot.findViewById(R.id.title_bar_root);
        // The inner title container is emptied so the caller's view fully replaces the built-in
        // left, center and right areas.
        RelativeLayout titleInside = (RelativeLayout) mViewRoot.findViewById(R.id.common_title_inside);
        this.mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);

        titleInside.removeAllViews();
        titleInside.addView(titleView);
        adjustLayout(contentView);
    }

    /**
     * Shared by both content variants; it decides the content's layout rule, title transparency
     * and status bar tinting, then inserts the content.
     */
    protected void adjustLayout(View contentView) {

        // A clickable view consumes touch events, so taps on empty areas of the content stop there
        // instead of reaching views behind it.
        contentView.setClickable(true);
        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }

        // 初始化布局
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Unlike setContentView, the title is made transparent whenever either flag is set,
        // whether or not immersive mode is supported.
        if (mNeedStatusTrans || mNeedTitleTrans) {
            mCustomTitle.setBackgroundColor(COLOR_TRANSLATE);
        }

        if (ImmersiveUtils.isSupporImmersive() == 1) {
            if (mNeedTitleTrans && mNeedStatusTrans) { // 透明抬头
                setImmersive(mOutActivity, mTitleRoot);
                mHasPadding = true;

            } else if (!mNeedTitleTrans) {
                lp.addRule(RelativeLayout.BELOW, R.id.common_title);
            }

            // 设置状态栏颜色板
            if (mStateBarTintViewColor != 0xFFFFFF) {
                // A zero status bar height skips tinting, leaving mSystemBarComp null.
                if (getStatusBarHeight() > 0) {
                    mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                }
            }


        } else {
            if (!mNeedTitleTrans) {
                // Without immersive support the BELOW rule is added only when the title bar is
                // shown; a hidden title adds no rule.
                if (mNeedTitleBar) {
                    lp.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
            }
        }
        mTitleRoot.addView(contentView, 0, lp);
    }


    /**
     * 设置title bar是否可见
     *
     * @param visible
     */
    public void setTitleBarVisible(int visible) {
        if (mCustomTitle != null) {
            mCustomTitle.setVisibility(visible);
        }
    }

    /**
     * 设置沉浸式
     *
     * @param activity
     * @param titleRoot
     */
    public static void setImmersive(Activity activity, View titleRoot) {
        // Both arguments must be non-null; Preconditions checks them before the window is touched.
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(titleRoot);

        RelativeLayout mCustomTitle = (RelativeLayout) titleRoot.findViewById(R.id.common_title);

        // 会覆盖传入的主题中的winsows的相关属性
        // 注意windowTranslucentStatus Theme属性，以及background是否一致
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Only a visible title is resized; a GONE title is left alone while the window still
        // becomes translucent.
        if (mCustomTitle.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mCustomTitle.getLayoutParams();
            // The title grows by the status bar height and gets that much top padding, so its
            // background reaches under the status bar while its children stay below it; if dip2px
            // gives 150 and the status bar is 72 px, the height is 222 with 72 px padding.
            layoutParams.height = DisplayUtil.dip2px(activity.getApplicationContext(), 50)
                    + ImmersiveUtils.getStatusBarHeight(activity);
            mCustomTitle.setPadding(0, ImmersiveUtils.getStatusBarHeight(activity), 0, 0);
        }

    }

    /**
     * 设置沉浸式
     *
     * @param activity
     * @param titleRoot
     */
    public static SystemBarCompact setImmersive(Activity activity, View titleRoot, int stateBarTintViewColor,
                                                boolean hasPadding) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(titleRoot);

        // 会覆盖传入的主题中的winsows的相关属性
        // 注意windowTranslucentStatus Theme属性，以及background是否一致
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The SystemBarCompact is created but not initialized; initSystemBarCompact or
        // setStatusColor calls init on it.
        SystemBarCompact systemBarComp = new SystemBarCompact(activity, true, stateBarTintViewColor);

        titleRoot.setFitsSystemWindows(true);
        // When hasPadding is true the title already carries the status bar inset, and padding the
        // root as well would push the content down twice.
        if (!hasPadding) {
            titleRoot.setPadding(0, ImmersiveUtils.getStatusBarHeight(activity), 0, 0);
        }
        return systemBarComp;
    }

    /**
     * 设置系统导航栏
     *
     * @param systemBarCompact
     */
    public static void initSystemBarCompact(SystemBarCompact systemBarCompact) {
        Preconditions.checkNotNull(systemBarCompact);

        systemBarCompact.init();
        // -1 is the int value of opaque white 0xFFFFFFFF; on MIUI or Flyme the status bar switches
        // to dark mode, while elsewhere the color is replaced by gray 0xFFBFBFBF.
        if (systemBarCompact.mStatusBarColor == -1) {
            if (SystemUtil.isMIUI(systemBarCompact.getStatusBarTintView().getContext())
                    || SystemUtil.isFlyme()) { // 小米和魅族设置状态栏深色模式
                systemBarCompact.setStatusBarDarkMode(true);
            } else { // 其他机型设置背景灰色
                systemBarCompact.setStatusBarColor(0xFFBFBFBF);
            }
        }
    }

    /**
     * 初始化导航栏
     */
    public void initSystemBarComp() {
        // Does nothing when no SystemBarCompact was created, for example when immersive mode is
        // unsupported or no tint was requested.
        if (mSystemBarComp != null) {
            initSystemBarCompact(mSystemBarComp);
        }
    }

    /**
     * stop时会清空所有设置
     */
    public void onResume() {
        // Reapplies the tint that onStop cleared; pages that asked for a translucent status bar,
        // including those where setStatusColor set mNeedStatusTrans, are skipped.
        if (!mNeedStatusTrans && ImmersiveUtils.isSupporImmersive() == 1) {
            if (getStatusBarHeight() > 0)
                resetTitleBarImmersive(mSystemBarComp, mStateBarTintViewColor);
        }
    }

    public void onStop() {
        // Clears the tint for pages without a translucent status bar, and also after
        // setStatusColor; both paths need immersive support and a non-zero status bar height.
        if (!mNeedStatusTrans || mSetStatusColor) { // 沉浸式模式下设置了状态栏颜色
            if (ImmersiveUtils.isSupporImmersive() == 1) {
                if (getStatusBarHeight() > 0)
                    clearTitleBarImmersive(mSystemBarComp);
            }
        }
    }

    /**
     * 离开界面清除沉浸式状态
     *
     * @param systemBarCompact
     */
    private static void clearTitleBarImmersive(SystemBarCompact systemBarCompact) {
        try {
            // A missing SystemBarCompact or tint view makes this a no-op, and any exception thrown
            // while changing the bar is printed and swallowed.
            if (systemBarCompact == null || systemBarCompact.getStatusBarTintView() == null) return;

            // The tint view becomes transparent, and dark mode set for white bars on MIUI or Flyme
            // is switched off.
            systemBarCompact.getStatusBarTintView().setBackgroundColor(Color.TRANSPARENT);
            if (SystemUtil.isMIUI(systemBarCompact.getStatusBarTintView().getContext()) || SystemUtil.isFlyme()) {
                systemBarCompact.setStatusBarDarkMode(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回到界面重新设置沉浸式状态
     *
     * @param systemBarCompact
     * @param stateBarTintViewColor
     */
    private static void resetTitleBarImmersive(SystemBarCompact systemBarCompact, int stateBarTintViewColor) {
        try {
            if (systemBarCompact == null || systemBarCompact.getStatusBarTintView() == null) return;

            // The stored color goes back onto the tint view; opaque white then gets the same
            // treatment as in initSystemBarCompact.
            systemBarCompact.getStatusBarTintView().setBackgroundColor(stateBarTintViewColor);

            if (stateBarTintViewColor == 0xFFFFFFFF) {
                if (SystemUtil.isMIUI(systemBarCompact.getStatusBarTintView().getContext()) || SystemUtil.isFlyme()) {
                    systemBarCompact.getStatusBarTintView().setBackgroundColor(stateBarTintViewColor);
                    systemBarCompact.setStatusBarDarkMode(true);
                } else { // 其他机型设置背景灰色
                    systemBarCompact.getStatusBarTintView().setBackgroundColor(0xFFBFBFBF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusColor(int color) {
        // Needs immersive support and a non-zero status bar height; otherwise the call changes
        // nothing.
        if (ImmersiveUtils.isSupporImmersive() == 1 && getStatusBarHeight() > 0) {
            if (mSystemBarComp == null) {
                // Created lazily with the stored tint and padding state, then initialized at once
                // because the tint view is used right away.
                mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                mSystemBarComp.init();
                // Marks the page as having a translucent status bar, which stops onResume from
                // overwriting this color with mStateBarTintViewColor.
                mNeedStatusTrans = true;
            }

            if (mSystemBarComp != null && mSystemBarComp.getStatusBarTintView() != null) {
                mSystemBarComp.getStatusBarTintView().setBackgroundColor(color);
                // Records the custom color so onStop clears it even though mNeedStatusTrans is now
                // true.
                mSetStatusColor = true;
            }

        }
    }

    /**
     * 初始化左边UI
     */
    protected void initLeftView(int layout) {
        // The same three-way choice of -2, -1 or a layout resource id is used by initCenterView
        // and initRightView.
        RelativeLayout leftContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_left);

        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) { // 不显示自带RL

            mIsLeftChanged = true;

        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) { // 用自带的RL进行初始化

            layout = R.layout.title_bar_left_view;

            // With attachToRoot true, inflate returns leftContainer, so the button is looked up
            // inside the container.
            View leftView = LayoutInflater.from(mOutActivity).inflate(layout, leftContainer, true);
            mLeftTV = (TextView) leftView.findViewById(R.id.ivTitleBtnLeft);

            if (mLeftTV != null) {
                // The default left button finishes the Activity until setLeftListener replaces the
                // listener.
                mLeftTV.setOnClickListener(onBackListener);
            }

        } else { // 用自定义的RL

            mIsLeftChanged = true;

            LayoutInflater.from(mOutActivity).inflate(layout, leftContainer, true);
        }

        // The container is made visible in every case, including -2, where it stays empty.
        leftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Default back action: finishing the host Activity closes the page.
     */
    protected View.OnClickListener onBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mOutActivity.finish();
        }
    };

    /**
     * 初始化中间
     */
    protected void initCenterView(int layout) {
        RelativeLayout centerContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_center);

        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) { // 不显示自带RL

            mIsCenterChanged = true;

        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {

            layout = R.layout.title_bar_center_view;

            // With attachToRoot true this returns centerContainer, not the inflated layout's own
            // root.
            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(layout, centerContainer, true);
            mTitleTV = (TextView) mTitleCenterView.findViewById(R.id.ivTitleName);
            // With at most 9 ems, longer titles end in an ellipsis.
            mTitleTV.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTV.setMaxEms(9);

            mTitleImg = (ImageView) mTitleCenterView.findViewById(R.id.ivTitleImg);

        } else {

            mIsCenterChanged = true;

            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(layout, centerContainer, true);
        }

        centerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化右边UI
     */
    protected void initRightView(int layout) {
        RelativeLayout rightContainer = (RelativeLayout) mCustomTitle.findViewById(R.id.container_right);

        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {

            mIsRightChanged = true;

        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {

            layout = R.layout.title_bar_right_view;

            View rightView = LayoutInflater.from(mOutActivity).inflate(layout, rightContainer, true);
            // inflate with attachToRoot returns rightContainer, a RelativeLayout, so this check
            // passes and mRightView refers to the container.
            if (rightView instanceof RelativeLayout) {
                mRightView = (RelativeLayout) rightView;
            }
            mRightTV = (TextView) rightView.findViewById(R.id.ivTitleBtnRightText);
            mRightImg = (ImageView) rightView.findViewById(R.id.ivTitleBtnRightImage);

        } else {

            mIsRightChanged = true;

            View rightView = LayoutInflater.from(mOutActivity).inflate(layout, rightContainer, true);
            if (rightView instanceof RelativeLayout) {
                mRightView = (RelativeLayout) rightView;
            }
        }

        rightContainer.setVisibility(View.VISIBLE);

    }

    /**
     * 设置titlebar的背景颜色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(color);
        }
    }

    /**
     * 设置titlebar的背景资源
     *
     * @param resId
     */
    public void setBackgroundRes(int resId) {
        if (mViewRoot != null) {
            mCustomTitle.setBackgroundResource(resId);
        } else {
            mCustomTitle.setBackgroundResource(resId);
        }

    }

    /**
     * 获取标题栏
     *
     * @return
     */
    public View getTitleBar() {
        // Returns the whole inflated layout whenever it exists; mCustomTitle is only the fallback.
        return mViewRoot == null ? mCustomTitle : mViewRoot;
    }

    /**
     * 设置返回按钮点击监听器
     */
    public void setLeftListener(View.OnClickListener l) {
        // Replaces the default finish-on-click listener; it has no effect when the left region is
        // custom.
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                mLeftTV.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置右边button点击监听器
     */
    public void setRightListener(View.OnClickListener l) {
        if (!mIsRightChanged) {
            if (mRightTV != null) {
                mRightTV.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置右边button资源点击监听器
     */
    public void setRightImgListener(View.OnClickListener l) {
        if (!mIsRightChanged) {
            if (mRightImg != null) {
                mRightImg.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置右边图片按钮资源
     *
     * @param resid
     */
    public void setRightImgRes(int resid) {
        if (!mIsRightChanged) {
            if (mRightImg != null) {
                mRightImg.setImageResource(resid);
                mRightImg.setVisibility(View.VISIBLE);
            }
        }
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    /**
     * 设置右边图片是否可见
     *
     * @param isVisible
     */
    public void setRightImgVisible(boolean isVisible) {
        if (!mIsRightChanged) {
            if (mRightImg != null) {
                mRightImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public RelativeLayout getRightLayout() {
        return mRightView;
    }

    /**
     * 设置左边text是否可见
     *
     * @param isShow
     */
    public void setLeftTvVisbility(boolean isShow) {
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                // INVISIBLE keeps the button's space, so the title does not shift when it is
                // hidden.
                mLeftTV.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * 设置右边text按钮
     *
     * @param text
     */
    public void setRightButton(String text, String color) {
        if (!mIsRightChanged) {
            if (mRightTV != null) {
                // Empty or null text keeps the current text; a non-empty text is shown in place of
                // the right image.
                if (!TextUtils.isEmpty(text)) {
                    mRightTV.setText(text);
                    mRightTV.setVisibility(View.VISIBLE);
                    //设置显示在最上层
                    mRightTV.bringToFront();
                    //隐藏右边图片
                    mRightImg.setImageResource(0);
                    mRightImg.setBackgroundColor(0);
                    mRightImg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(color)) {
                    // Color.parseColor turns "#FF0000" into 0xFFFF0000; an unparsable string lands
                    // in the catch and yields 0, which is fully transparent.
                    int iColor = 0;
                    try {
                        iColor = Color.parseColor(color);
                    } catch (Exception e) {
                        iColor = 0;
                    }
                    mRightTV.setTextColor(iColor);
                }
            }
        }
    }

    /**
     * 设置右边的TextView是否显示
     */
    public void setRightTvVisibility(boolean isShow) {
        if (!mIsRightChanged) {
            if (mRightTV != null) {
                mRightTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 右边TextView设置enable
     */
    public void setRightTvEnable(boolean isEnable) {
        if (!mIsRightChanged) {
            if (mRightTV != null) {
                mRightTV.setEnabled(isEnable);
            }
        }
    }

    public void setLeftText(CharSequence text) {
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                mLeftTV.setText(text);
                mLeftTV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLeftImg(Drawable img) {
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                // The image goes on as the background drawable, which is what setTitleColor tints
                // and resetTitleColor restores.
                mLeftTV.setBackground(img);
                mLeftTV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightText(CharSequence text) {
        if (!mIsRightChanged) {
            if (mRightTV != null) {
                mRightTV.setText(text);
                mRightTV.setVisibility(View.VISIBLE);
            }
        }
    }

    public CharSequence getRightText() {
        if (mRightTV != null) {
            return mRightTV.getText();
        } else {
            return null;
        }
    }

    public TextView getRightTV() {
        return mRightTV;
    }

    /**
     * 设置标题
     *
     * @param msg
     */
    public void setTitle(CharSequence msg) {
        if (!mIsCenterChanged) {
            if (mTitleTV != null) {
                mTitleTV.setText(msg);
            }
        }
    }

    /**
     * 设置标题前图标，全状态，如需特殊的变化，请自行实现
     *
     * @param resId
     */
    public void setTitleImg(int resId) {
        if (!mIsCenterChanged) {
            if (mTitleImg != null) {
                mTitleImg.setImageResource(resId);
            }
        }
    }

    /**
     * 标题前图标是否可见
     *
     * @param isVisible
     */
    public void setTitleImgVisible(boolean isVisible) {
        if (!mIsCenterChanged) {
            if (mTitleImg != null) {
                mTitleImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 设置标题前图标的大小
     *
     * @param width
     * @param height
     */
    public void setTitleImageSize(int width, int height) {
        if (!mIsCenterChanged) {
            if (mTitleImg != null) {
                // Fresh layout params replace those from XML, so the rules are set again here: a
                // left margin from title_bar_image_left, right of the title text and vertically
                // centered.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        width, height);
                Resources resources = mOutActivity.getResources();
                int left = resources.getDimensionPixelSize(R.dimen.title_bar_image_left);
                layoutParams.setMargins(left, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivTitleName);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mTitleImg.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 获取标题栏文本
     *
     * @return
     */
    public CharSequence getTitleText() {
        if (mTitleTV != null) {
            return mTitleTV.getText();
        } else {
            return null;
        }
    }

    /**
     * 标题文本颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        if (!mIsCenterChanged) {
            if (mTitleTV != null) {
                mTitleTV.setTextColor(color);
            }
        }
    }

    /**
     * 设置title栏主题
     */
    public void setTitleColor(int color) {
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                mLeftTV.setTextColor(color);
                if (mLeftTV.getBackground() != null) {
                    // LightingColorFilter multiplies each pixel's RGB by the first value and adds
                    // the second, so multiplying by 0 and adding color paints every pixel with
                    // color's RGB while keeping its alpha; with 0xFF3366CC a pixel becomes RGB
                    // 0x33, 0x66, 0xCC.
                    mLeftTV.getBackground().setColorFilter(new LightingColorFilter(0x00000000, color));
                }
            }
        }

        if (!mIsCenterChanged) {
            if (mTitleTV != null) {
                mTitleTV.setTextColor(color);
            }
        }

        if (!mIsRightChanged) {

            if (mRightImg != null) {
                if (mRightImg.getDrawable() != null) {
                    // Same recoloring for the right image's drawable; a null drawable is skipped,
                    // so images set later are not tinted.
                    mRightImg.getDrawable().setColorFilter(new LightingColorFilter(0x00000000, color));
                }
            }

            if (mRightTV != null) {
                mRightTV.setTextColor(color);
            }
        }
    }

    /**
     * titlebar还原成默认颜色
     */
    public void resetTitleColor() {
        if (!mIsLeftChanged) {
            if (mLeftTV != null) {
                // Restores white text and removes the filters set by setTitleColor.
                mLeftTV.setTextColor(Color.WHITE);
                if (mLeftTV.getBackground() != null) {
                    mLeftTV.getBackground().clearColorFilter();
                }
            }
        }

        if (!mIsCenterChanged) {
            if (mTitleTV != null) {
                mTitleTV.setTextColor(Color.WHITE);
            }
        }

        if (!mIsRightChanged) {
            if (mRightImg != null) {
                if (mRightImg.getDrawable() != null) {
                    mRightImg.getDrawable().clearColorFilter();
                }
            }

            if (mRightTV != null) {
                mRightTV.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 设置标题栏点击事件,如果标题栏前有图片，图片也会触发该点击事件
     *
     * @param listener
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        if (!mIsCenterChanged) {
            if (mTitleCenterView != null) {
                // The listener goes on the whole center container, so taps on the title image
                // trigger it as well.
                mTitleCenterView.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置标题栏前图片点击事件
     *
     * @param listener
     */
    public void setTitleImgClickListener(View.OnClickListener listener) {
        if (!mIsCenterChanged) {
            if (mTitleImg != null) {
                mTitleImg.setOnClickListener(listener);
            }
        }
    }

    /**
     * Returns the TitleBar view.
     *
     * @return page title bar
     */
    public View getViewRoot() {
        // Returns the RelativeLayout holding the title and content, not the outer inflated view
        // from getTitleBar.
        return this.mTitleRoot;
    }

    /**
     * 获取左边那个按钮
     *
     * @return
     */
    public TextView getLeftBtn() {
        return mLeftTV;
    }

    /**
     * title view
     *
     * @return
     */

    public TextView getTitleView() {
        return mTitleTV;
    }

    public TextView getRightBtn() {
        return mRightTV;
    }

    public RelativeLayout getTitleLayout() {
        return mCustomTitle;
    }

    /**
     * 获取右上角小图标
     *
     * @return
     */
    public ImageView getRightCornerIcon() {
        return mRightCornerIcon;
    }

    public int getTitleBarHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) mOutActivity.getApplication().getResources().getDimension(R.dimen.title_bar_height);
    }

    /**
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        return ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication());
    }

    public int getImmersiveStatusBarHeight() {
        int immersiveStatusBarHeight = 0;
        // 0 when immersive mode is unsupported, because the title is then not stretched under the
        // status bar.
        if (ImmersiveUtils.isSupporImmersive() == 1) {
            immersiveStatusBarHeight = ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication());
        }
        return immersiveStatusBarHeight;
    }

}
