/*
 * Draws a circular countdown: a full background ring, an arc running clockwise from the top in
 * proportion to progress out of 30, and the remaining count MAX - progress as centred text.
 * progress is volatile, and the setters use postInvalidate, so they work off the UI thread while
 * onDraw reads the value once per frame.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形倒计时进度：灰色圆环上按进度画出彩色圆弧，中间显示剩余秒数。
 * 满进度为 30（抢单等待 30 秒），setProgress 可在子线程调用。
 */
public class RoundProgressBar extends View {
	private static final int MAX = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float roundWidth;
	private float textSize;
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = 5 * density;
		textSize = 20 * density;
	}

	/**
	 * @param textSize 中间文字大小，单位像素
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度（0 到 30，超出按边界算），任意线程可调用
	 */
	public void setProgress(int progress) {
		// Example: 45 becomes 30 and -3 becomes 0.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke is subtracted so the ring stays inside the view; a view too small for
		// the stroke gives radius <= 0 and draws nothing.
		float radius = Math.min(centerX, centerY) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		// Reads the volatile field once, so the arc and the text agree even if another thread
		// changes it during the draw.
		int current = progress;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setColor(0xFF1E90FF);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// Sweeps 360 * current / 30 degrees from -90, the top: progress 10 gives 120 degrees.
		canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(0xFF1E90FF);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = String.valueOf(MAX - current);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline by half of ascent plus descent, so the text is centred vertically on
		// centerY.
		canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2, paint);
	}
}
