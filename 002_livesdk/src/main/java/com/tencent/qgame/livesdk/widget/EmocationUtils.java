/*
 * Static helpers for the chat emoticons defined in EmocationConstants. They load a built-in
 * emoticon drawable through the shared LiveApplication image cache, map an emoticon index to its
 * text code, test whether text contains any known code, and delete the character before the cursor
 * of an EditText.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.LiveApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmocationUtils {

    /**
     * 获取系统自带的表情Drawable资源
     *
     * @param index 当前表情的编号
     * @param isDynamic 是否需要加载动态表情
     * @return 返回相应表情的Drawable
     */
    public static final Drawable getSysEmocationDrawable(int index, boolean isDynamic) {
        Context ctx = LiveSdkManager.getInstance().getApplication();
        Drawable resultDrawable = null;

        // Only static emoticons are loaded; a dynamic request always returns null.
        if (isDynamic == false) {
            int resource_id = EmocationConstants.STATIC_SYS_EMOTCATION_RESOURCE[index];
            // The cache key is built from the resource id, so each emoticon index maps to one
            // cache entry.
            String uri_key = "android.resource://" + resource_id;
            if (LiveApplication.sImageCache != null) {

                // On a hit a new drawable is built from the cached ConstantState, so each caller
                // gets its own instance with its own bounds.
                Pair<Drawable.ConstantState, Integer> value = (Pair<Drawable.ConstantState, Integer>) LiveApplication.sImageCache.get(uri_key);
                if (value != null) {
                    resultDrawable = value.first.newDrawable(ctx.getResources());
                }
            }

            if (resultDrawable == null) {
                resultDrawable = ctx.getResources().getDrawable(resource_id);
                // Only bitmap drawables are cached, with their byte size (row bytes times height)
                // stored next to them; for example a 64 by 64 ARGB_8888 bitmap gives 256 times 64,
                // which is 16384. Other drawable types keep size -1 and are loaded afresh on every
                // call.
                int size = -1;
                if (resultDrawable instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) resultDrawable;
                    Bitmap currentFrameBitmap = drawable.getBitmap();
                    size = currentFrameBitmap.getRowBytes() * currentFrameBitmap.getHeight();
                }
                if (size > 0 && LiveApplication.sImageCache != null) {
                    LiveApplication.sImageCache.put(uri_key, new Pair<Drawable.ConstantState, Integer>(resultDrawable.getConstantState(), size));
                }
            }
        } else {
            // 动态表情不处理
            resultDrawable = null;
        }
        return resultDrawable;
    }

    /**
     * 获取系统表情的字符打表文本
     *
     * @param index 当前表情的编号
     * @return 返回当前表情对应的文本
     */
    public static final String getSysEmotcationString(int index) {
        String emotcation = "";

        // An index outside 0 to VALID_SYS_EMOTCATION_COUNT minus 1 yields the empty string.
        if (index >= 0 && index < EmocationConstants.VALID_SYS_EMOTCATION_COUNT) {
            emotcation = EmocationConstants.emotionIndexCache.get(index);
        }
        return emotcation;
    }

    /**
     * 一个文本中是否含有表情
     *
     * @return true:有表情;false:无表情
     */
    public static boolean hasEmocation(String emoText) {

        // Matches each shortest bracketed run with no opening bracket inside it; each match is
        // looked up by its String hashCode in emotionStringCache, and the first known code ends
        // the search with true.
        String regex = "\\[[^\\[]*?\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(emoText);
        while (matcher.find()) {
            String emocationKey = matcher.group(0);
            String emotionString = EmocationConstants.emotionStringCache.get(emocationKey.hashCode());

            if (emotionString != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取文字编辑框的backspace功能
     */
    public static final void backspace(EditText mEditText) {
        try {
            Editable editable = mEditText.getText();
            int position = mEditText.getSelectionStart();
            int end = 0;
            // At cursor positions 0 and 1 end stays 0, so a cursor at 1 deletes the first
            // character and a cursor at 0 deletes nothing; further right, getOffsetBefore steps
            // back one character and keeps a surrogate pair whole.
            if (position > 1) {
                end = TextUtils.getOffsetBefore(mEditText.getText(), position);
            }

            // min and max keep the delete range ordered whichever way the offsets fall.
            if (position != end) {
                editable.delete(Math.min(position, end), Math.max(position, end));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
