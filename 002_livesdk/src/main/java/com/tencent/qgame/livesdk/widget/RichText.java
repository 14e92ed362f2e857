/*
 * The constructor scans the text once with a non-greedy bracket pattern and puts each match
 * through three filters in turn: the emoticon string cache, the index search and a non-null
 * drawable. A match that fails any filter is skipped and the scan goes on. Each match that passes
 * gets a CenterImageSpan over its exact characters. That span's getSize and draw both centre the
 * image on the middle of the text's ascent-to-descent band, so line height and image position
 * agree.
 */
package com.tencent.qgame.livesdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A danmaku message as styled text: each emoticon code in it ("[smile]", see EmocationConstants)
 * is shown as the emoticon's image. Other text, unknown codes included, stays as written.
 */
public class RichText extends SpannableString {

    // the same code pattern as EmocationUtils.hasEmocation
    private static final Pattern EMOCATION_PATTERN = Pattern.compile("\\[[^\\[]*?\\]");

    public RichText(String text) {
        // A null text becomes empty, so the matcher finds nothing and no spans are set.
        super(text == null ? "" : text);
        Matcher matcher = EMOCATION_PATTERN.matcher(this);
        while (matcher.find()) {
            String code = matcher.group(0);
            // The code must be stored in the cache under its own hashCode. A code with no entry,
            // or one whose hash leads to a different string, is left as plain text before the
            // slower index search runs.
            if (!code.equals(EmocationConstants.emotionStringCache.get(code.hashCode()))) {
                continue;
            }
            // The index chooses which system emoticon drawable to load; -1 means no system
            // emoticon string is equal to the code.
            int index = getEmocationIndex(code);
            if (index < 0) {
                continue;
            }
            Drawable drawable = EmocationUtils.getSysEmocationDrawable(index, false);
            if (drawable == null) {
                continue;
            }
            // Bounds must be set before the span is made: getSize takes the width from
            // bounds.right and the centring from the bounds' height, and a drawable with no bounds
            // would take up no room.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setSpan(new CenterImageSpan(drawable), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Linear search over the first VALID_SYS_EMOTCATION_COUNT system emoticon strings. It returns
     * the first index whose string equals the code, or -1.
     */
    private static int getEmocationIndex(String code) {
        for (int i = 0; i < EmocationConstants.VALID_SYS_EMOTCATION_COUNT; i++) {
            if (code.equals(EmocationUtils.getSysEmotcationString(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An image span drawn centred on the text line instead of sitting on its bottom. The caller
     * sets the drawable's bounds.
     */
    public static class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                // grow the line only when the image is taller than the text
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                // Example: ascent -20 and descent 6 put the text's middle at -7. A 30 px image
                // then gives ascent min(-20, -22) = -22 and descent max(6, 8) = 8, a band exactly
                // 30 px high around -7.
                int centerY = (textFm.ascent + textFm.descent) / 2;
                fm.ascent = Math.min(textFm.ascent, centerY - rect.height() / 2);
                // Using height minus height/2 instead of height/2 keeps odd heights whole: 31 px
                // gives -22 to 9, which is 31.
                fm.descent = Math.max(textFm.descent, centerY + rect.height() - rect.height() / 2);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // The bounds start at 0, so right is the image width and the span advances the line by
            // exactly that.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // y is the baseline; the text's middle is halfway between ascent and descent
            int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
