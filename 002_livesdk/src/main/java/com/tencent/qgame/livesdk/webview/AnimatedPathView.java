/*
 * Custom view that strokes two rounded hexagons: an outer one, and a copy scaled to 60% and
 * centered inside it. In progress mode (isMove true), movePath sets a fraction from 0 to 1 and
 * each hexagon shows that fraction of its outline. animatePath switches to loop mode, where a
 * main-thread handler ticks every duration/steps ms and advances an index into precomputed dash
 * effects that slide a gap around each path. movePath or resetPath ends the loop. Colour and sizes
 * come from one of three presets, chosen by the type argument or the XML type attribute.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class AnimatedPathView extends View {
	Paint mPaint;
	Paint mPaint2;
	Path mPath;
	Path mPath2;
	float mProgress;
	float mStrokeWidth;
	int mStrokeColor;
	float cornerRadius;
	float outerWidth;
	float distance = 0f;
	float distance2 = 0f;
	float mPathLength;
    float mPathLength2;
	Boolean isMove;
	Timer timer;
	float duration;//动画播放时间
	int steps = (int) (duration / 15);//帧数
	long t;
	/**
	 * Index into pathEffect and pathEffect2 used in loop mode; refreshTimePaint wraps it back to 0
	 * after steps - 1.
	 */
	int pathEffectStep = 0;
	ArrayList<DashPathEffect> pathEffect = new ArrayList<DashPathEffect>();
	ArrayList<DashPathEffect> pathEffect2 = new ArrayList<DashPathEffect>();
	public final static int PULL_TO_REFRESH = 1;
	public final static int BANNER_TO_REFRESH = 2;
	public final static int LOADING_DATA = 3;

	private MyHandler mMainHandler = new MyHandler(this);
	private static final int MESSAGE_ANIMATE_PATH = 1;

	public AnimatedPathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AnimatedPathView(Context context, int type) {
		this(context, null, type);
	}
	public AnimatedPathView(Context context, AttributeSet attrs, int type) {
		this(context, attrs, 0, type);
	}

	/**
	 * Holds the view through a weak reference, so a queued tick does not keep the view reachable.
	 * Once the view is collected, a tick does nothing and posts no further tick.
	 */
	static class MyHandler extends Handler {

		WeakReference<AnimatedPathView> mViewReference;

		MyHandler(AnimatedPathView view) {
			mViewReference = new WeakReference<AnimatedPathView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_ANIMATE_PATH:
					AnimatedPathView view = mViewReference.get();
					if (view != null) {
						view.refreshTimePaint();
					}
					break;
			}
		}
	}

	public float dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest whole pixel: 4.5 dp at density 3 gives 13.5 + 0.5, which becomes
		// 14.
		return (int) (dipValue * scale + 0.5f);
	}

	public AnimatedPathView(Context context, AttributeSet attrs, int defStyle, int type) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedPathView);
		int findType = a.getInt(R.styleable.AnimatedPathView_type, 0);
		// A positive XML type attribute overrides the constructor argument. With neither set, type
		// 0 matches no preset, and colour and sizes stay 0.
		if (findType>0) {
			type = findType;
		}
		a.recycle();

		init(type);
	}

	private void init(int type) {
		mProgress = 0f;
		mPathLength = 0f;
        mPathLength2 = 0f;
		isMove = true;
		duration = 1500;

		switch (type) {
			case PULL_TO_REFRESH:
				mStrokeColor = 0xffb2b2bc;
				cornerRadius = dip2px(getContext(), 4.5f);
				outerWidth = dip2px(getContext(), 36);
				mStrokeWidth = dip2px(getContext(),1);
				break;
			case BANNER_TO_REFRESH:
				mStrokeColor = Color.WHITE;
				cornerRadius = dip2px(getContext(), 5.5f);
				outerWidth = dip2px(getContext(), 36);
				mStrokeWidth = dip2px(getContext(),1);
				break;
			case LOADING_DATA:
				mStrokeColor = 0xffb2b2bc;
				cornerRadius = dip2px(getContext(), 7);
				outerWidth = dip2px(getContext(), 50);
				mStrokeWidth = dip2px(getContext(),1);
				break;
		}
		// Allows 25 ms per frame: 1500 ms gives 60 steps, so 61 dash effects are built below.
		steps = (int) (this.duration / 25);
		mPaint = new Paint();
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setAntiAlias(true);

		mPaint2 = new Paint();
		mPaint2.setColor(mStrokeColor);
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeWidth(mStrokeWidth);
		mPaint2.setAntiAlias(true);

		// setPath must run after the preset sizes are set, because the path lengths it measures
		// are used to size the dash arrays built next.
		setPath();
		setWillNotDraw(false);
		// Each dash is 92% of the path on and 8% off, so a single gap travels round the outline.
		float[] dashArray = new float[] {
				mPathLength - mPathLength * distance, mPathLength * distance
		};
        float[] dashArray2 = new float[] {
                mPathLength2 - mPathLength2 * distance, mPathLength2 * distance
        };
		for (int i = 0; i <= steps; i++) {
			// The phase grows by one step's share of the length per frame. The outer path's phase
			// is positive and the inner path's is negative, so their gaps move in opposite
			// directions.
			pathEffect.add(i, new DashPathEffect(dashArray, mPathLength / steps * i));
			pathEffect2.add(i, new DashPathEffect(dashArray2, - (mPathLength2 / steps) * i));
		}
	}

	public void setStrokeColor(int strokeColor) {
		this.mStrokeColor = strokeColor;
		this.mPaint.setColor(mStrokeColor);
		this.mPaint2.setColor(mStrokeColor);
	}

	public void setCornerRadius(float cornerRadiusDp) {
		cornerRadius = dip2px(getContext(), cornerRadiusDp);
	}

	public void setOuterWidth(float width) {
		this.outerWidth = dip2px(getContext(), width);
	}

	/**
	 * 创建动画路径，采用圆角六边形，内层路径按比例缩小并居中
	 */
	public void setPath() {
		float innerScale = 0.6f;
		distance = 0.08f;
		distance2 = 0.08f * innerScale;

		mPath = roundedPolygonPath(outerWidth, mStrokeWidth, 6, cornerRadius);
		mPath2 = roundedPolygonPath(outerWidth * innerScale, mStrokeWidth, 6, cornerRadius * innerScale);

		PathMeasure measure = new PathMeasure(mPath, false);
		mPathLength = measure.getLength();

		Matrix m = new Matrix();
		// Shifts the inner path by outerWidth * 0.2 on both axes, which centers a figure 0.6 as
		// wide inside the outer box; for 36 px the offset is 7.2 px.
		m.postTranslate(outerWidth * (0.5f - innerScale / 2), outerWidth * (0.5f - innerScale / 2));
		mPath2.transform(m);

        PathMeasure measure2 = new PathMeasure(mPath2, false);
        mPathLength2 = measure2.getLength();
	}

	/**
	 * Builds the outline as nSides straight segments joined by arcs of radius cornerRadius. It
	 * walks leftward from a start point on the bottom edge and turns by 2π/nSides after each arc.
	 */
	public Path roundedPolygonPath(float outerWidth,float strokeWidth,int nSides,float cornerRadius) {
		Path p = new Path();
		float polygonInteriorAngle = (float) (Math.PI * 2 / nSides);
		// Each straight side is shortened by this amount at both ends to leave room for the arcs;
		// for 60° steps it is cornerRadius * tan 30°, about 0.577 times the radius.
		float controlPointOffset = (float) (cornerRadius * Math.tan(polygonInteriorAngle / 2.0));
		float side = outerWidth - strokeWidth;//控制边长
		if (nSides % 4 != 0) {
			side = (float) (side * Math.tan(polygonInteriorAngle / 2.0) + controlPointOffset / 2.0);
		}

		float sideLength = (float) (side * Math.tan(polygonInteriorAngle / 2.0));

		float[] point = {
				(float) (outerWidth / 2.0 + sideLength / 2.0 - controlPointOffset),
				(float) (outerWidth - (outerWidth - side) / 2.0)
		};
		float lineAngle = (float) Math.PI;
		p.moveTo(point[0],point[1]);

		for(int side1 = 0; side1 < nSides; ++side1) {

			point[0] += ( (sideLength - controlPointOffset * 2.0 ) ) * Math.cos(lineAngle);
			point[1] += ( (sideLength - controlPointOffset * 2.0 ) ) * Math.sin(lineAngle);

			p.lineTo(point[0],point[1]);

			float[] arcCenter = {
					(float) (point[0] + cornerRadius * Math.cos(lineAngle + Math.PI / 2)),
					(float) (point[1] + cornerRadius * Math.sin(lineAngle + Math.PI / 2))
			};

			RectF arcRect = new RectF((arcCenter[0]- cornerRadius),
					(arcCenter[1] - cornerRadius),
					(arcCenter[0] + cornerRadius),
					(arcCenter[1] + cornerRadius));

			float startAngle = (float) ((lineAngle - Math.PI / 2) * 180 / Math.PI );
			float endAngle = (float) ((lineAngle + polygonInteriorAngle - Math.PI / 2) * 180 / Math.PI);

			p.arcTo(arcRect, startAngle, endAngle - startAngle);

			point[0] = (float) (arcCenter[0] + cornerRadius * Math.cos(endAngle * Math.PI / 180));
			point[1] = (float) (arcCenter[1] + cornerRadius * Math.sin(endAngle * Math.PI / 180));

			lineAngle += polygonInteriorAngle;
		}

		p.moveTo(point[0], point[1]);
		p.close();

		return p;
	}

	public void resetPath() {
		movePath(0f);
	}

	/**
	 * 移动路径
	 *
	 * @param rate 进度，限制在0到1之间
	 */
	public void movePath(float rate) {
		// Returns to progress mode, where onDraw uses mProgress instead of the precomputed
		// effects.
		isMove = true;

		// Removing pending ticks ends the loop, because each tick is only reposted from
		// refreshTimePaint.
		mMainHandler.removeMessages(MESSAGE_ANIMATE_PATH);

		if (rate < 0) {
			rate = 0;
		}
		if (rate > 1) {
			rate = 1;
		}
		mProgress = rate;
		pathEffectStep = (int) (mProgress * steps);
		postInvalidate();
	}

	@SuppressWarnings("deprecation")
	public void refreshTimePaint() {
		mProgress += 1f / steps;
		pathEffectStep++;
		if (mProgress > 1) {
			mProgress = 0;
		}
		// Wraps after steps - 1, so with 60 steps the loop cycles through indices 0 to 59.
		if (pathEffectStep > steps - 1) {
			pathEffectStep = 0;
		}
		mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
		postInvalidate();
	}

	
	public void animatePath() {
		// A loop starts only from progress mode, so repeated calls do not queue extra ticks.
		if(isMove){
			mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
			isMove = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Loop mode draws the precomputed sliding-gap effects; progress mode builds a fresh pair
		// of effects on each draw.
		if(!isMove) {
			mPaint.setPathEffect(pathEffect.get(pathEffectStep));
			mPaint2.setPathEffect(pathEffect2.get(pathEffectStep));
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.drawPath(mPath, mPaint);
			canvas.drawPath(mPath2, mPaint2);
			canvas.restore();
		}else{
			// With dash [L, L] and phase -(L - L*p), the outer path shows only the last fraction p
			// of its length, while the inner path's positive phase shows its first fraction p. At
			// p = 0.25 each shows a quarter of its outline.
			PathEffect pathEffect = new DashPathEffect(
					new float[] {
							mPathLength, mPathLength
					},
					-(mPathLength - mPathLength * mProgress));
			mPaint.setPathEffect(pathEffect);
            PathEffect pathEffect2 = new DashPathEffect(
                    new float[] {
                            mPathLength2, mPathLength2
                    },
                    mPathLength2 - mPathLength2 * mProgress);
            mPaint2.setPathEffect(pathEffect2);
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			canvas.drawPath(mPath, mPaint);
			canvas.drawPath(mPath2, mPaint2);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int wMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMeasureMode = MeasureSpec.getMode(widthMeasureSpec);

		// The path size comes from outerWidth, not from the measure spec, so a wrap_content width
		// (AT_MOST) is refused with an exception.
		if (wMeasureMode == MeasureSpec.AT_MOST) {
			throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
		}

		if (hMeasureMode == MeasureSpec.AT_MOST) {
			throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
		}

		setMeasuredDimension(width, height);
	}

}
