/*
 * A LinearLayoutManager built with only a context, so it keeps the parent's defaults of a vertical
 * list laid out top to bottom, not reversed.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the widget's danmaku list (LiveWidget). DanmakuListAdapter casts the list's
 * layout manager to LinearLayoutManager.
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {

    public LinearLayoutManagerEx(Context context) {
        super(context);
    }
}
