// Stand-in for the hybrid web view library's WebUiUtils (com.tencent.component.webview), which can't be had:
// the interfaces a hosting activity may implement for the UI plugins.
package com.tencent.component.webview.webviewplugin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WebUiUtils {

    public interface WebTitleBarInterface {

        void setWebTitle(String title);

        void resetTitleBarTextColor();

        void setTitleBarTextColor(int textColor);

        void setBackgroundColor(int color);

        void setTitleBgColor(int bgColor);

        void setLeftButton(String leftText, View.OnClickListener clickListener);

        /**
         * UIApiPlugin passes (callback, title, color, hidden, iconID, cornerID, listener).
         */
        void setRightButton(String callback, String title, String color, boolean hidden, int iconId, int cornerId,
                            View.OnClickListener onClickListener);

        TextView getRightText();

        ImageView getRightImage();
    }

    public interface WebUiMethodInterface {

        void setBottomBarVisible(boolean visible);

        boolean isFullScreen();
    }

    public interface WebProgressInterface {

        void showLoading();

        void hideLoading();
    }

    public interface WebSwipeBackInterceptInterface {

        void setNeedIntercept(boolean needIntercept);
    }
}
