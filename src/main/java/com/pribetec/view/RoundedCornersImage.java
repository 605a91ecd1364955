/*
 * Clips the image to a rounded rectangle the size of the view, with the radius read from the
 * cornerRadius attribute; it is 0 when unset, which gives square corners.
 */
package com.pribetec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribetec.R;

/**
 * ImageView drawn with rounded corners of radius cornerRadius.
 */
public class RoundedCornersImage extends ImageView {

	private float mCornerRadius;
	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersImage);
		mCornerRadius = a.getDimension(R.styleable.RoundedCornersImage_cornerRadius, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on each draw so it follows size changes; save and restore keep the
		// clip from affecting later drawing.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
