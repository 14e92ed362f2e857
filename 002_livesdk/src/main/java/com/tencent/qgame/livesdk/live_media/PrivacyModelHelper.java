/*
 * Builds a replacement frame bitmap at the capture size: a background image stretched to fill it,
 * with an optional notice text centered over it. A missing notice falls back to a string resource,
 * and a missing image falls back to a portrait or landscape drawable. Capture dimensions come from
 * the shared LiveManager instance, so they must be set before this is called. Any load failure or
 * out-of-memory error yields null.
 */
package com.tencent.qgame.livesdk.live_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.io.InputStream;

public class PrivacyModelHelper {

	private final static String TAG = PrivacyModelHelper.class.getSimpleName();

	public static Bitmap getPrivacyBitmap(Context mContext, Uri mPrivacyUri, String mPrivacyNotice, boolean isPortrait) {
		if (mPrivacyNotice == null) {
			mPrivacyNotice = mContext.getResources().getString(R.string.default_privacy_notice);
		}
		if (mPrivacyUri == null) {
			mPrivacyUri = getDefaultPrivacyUri(mContext, isPortrait);
		}
		LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
		try {
			InputStream inputStream;
			// A Uri with no scheme is read as an asset path; all others, including the
			// android.resource default, go through the content resolver.
			if (mPrivacyUri.getScheme() == null) {
				inputStream = mContext.getAssets().open(mPrivacyUri.toString());
			} else {
				inputStream = mContext.getContentResolver().openInputStream(mPrivacyUri);
			}

			Bitmap privacyBitmap;
			Bitmap bg;
			try {
				privacyBitmap = Bitmap.createBitmap(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight(), Bitmap.Config.ARGB_8888);
				bg = BitmapFactory.decodeStream(inputStream);
			} catch (OutOfMemoryError e) {
				LiveLog.d(TAG, "init privacy bitmap outOfMemory");
				return null;
			} finally {
				// The stream is closed here whether decoding succeeded or not, so nothing below
				// may read from it.
				inputStream.close();
			}
			Canvas canvas = new Canvas(privacyBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			//将背景图放大到预览尺寸画
			Rect bgSrc = new Rect(0, 0, bg.getWidth(), bg.getHeight());
			Rect bgDst = new Rect(0, 0, liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
			canvas.drawBitmap(bg, bgSrc, bgDst, paint);

			if (!TextUtils.isEmpty(mPrivacyNotice)) {
				float maxSize = 36;
				float minSize = 720;
				// Text size scales with the shorter capture side at 36 per 720 px: for 1920x1080
				// the coefficient is 720/1080, so the size becomes 54.
				float compressCoefficient = minSize / Math.min(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
				maxSize = maxSize / compressCoefficient;
				paint.setTextSize(maxSize);
				float textWidth = paint.measureText(mPrivacyNotice);
				// The x origin centers the measured text; the y value is the text baseline, placed
				// at (height - size) / 2.
				paint.setColor(mContext.getResources().getColor(R.color.btn_caption));
				// do text drawing
				canvas.drawText(mPrivacyNotice, (liveInfo.getCaptureWidth() - textWidth) / 2, (liveInfo.getCaptureHeight() - maxSize) / 2, paint);
			}
			return privacyBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Uri getDefaultPrivacyUri(Context mContext, boolean isPortrait) {
		int resId = isPortrait ? R.drawable.bg_privacy_portriat : R.drawable.bg_privacy_landscape;
		return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + resId);
	}

}
