package com.tencent.qgame.livesdk.data;

/**
 * 所有全选中标记清空事件处理
 */
public class ClearFlagEvent {
}
