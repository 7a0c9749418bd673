/*
 * On every draw, one reusable Path is rebuilt into the circle for the view's current size. The
 * canvas is clipped to that circle around ImageView's normal drawing and then restored.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：内容裁成以视图中心为圆心、短边为直径的圆
 */
public class CircularImage extends ImageView {
	private final Path clipPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// reset clears the previous frame's circle; without it circles would pile up in the path.
		clipPath.reset();
		// Example: a 200×100 view gets a circle centred at (100, 50) with radius 50.
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring removes the clip so drawing after this view on the same canvas is not cut.
		canvas.restoreToCount(save);
	}
}
