/*
 * Measures and places children in rows, wrapping when the next child's width including margins
 * would pass the width inside the padding. onMeasure adds up the row heights and takes the widest
 * row. onLayout repeats the same wrapping over the laid-out width and hands each finished row to
 * layoutLine, which shifts the row according to gravity. Both passes skip GONE children. The
 * layout-params overrides make every child carry margins, which both passes read.
 */
package com.pribetec.view.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pribetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, starting a new row when one is full; rows are aligned by the
 * gravity attribute (left, center, right).
 */
public class FlowLayout extends ViewGroup {

	/**
	 * These are the values of the gravity attribute; any other value falls through to left
	 * alignment in layoutLine.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	private int mGravity;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		mGravity = a.getInt(R.styleable.TagFlowLayout_gravity, LEFT);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row breaks only if it already holds a child, so a child wider than maxWidth still
			// gets a row of its own. Example: a maxWidth of 300 and three children 120 wide give
			// rows of 240 and 120. When the spec size is 0, every child after the first starts a
			// new row.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		width = Math.max(width, lineWidth);
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This pass must wrap by the same rule as onMeasure, or the rows laid out here would not
		// match the measured height.
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		List<View> line = new ArrayList<View>();
		int top = getPaddingTop(), lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// space is the width the row leaves unused; it goes negative for a single child
				// wider than the row.
				layoutLine(line, maxWidth - lineWidth, top);
				top += lineHeight;
				line.clear();
				lineWidth = 0;
				lineHeight = 0;
			}
			line.add(child);
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		layoutLine(line, maxWidth - lineWidth, top);
	}

	private void layoutLine(List<View> line, int space, int top) {
		// Example: with a maxWidth of 300 and a row of 240, space is 60, so center starts the row
		// at the left padding plus 30 and right starts it at the left padding plus 60.
		int left = getPaddingLeft() + (mGravity == CENTER ? space / 2 : mGravity == RIGHT ? space : 0);
		for (View child : line) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childLeft = left + lp.leftMargin, childTop = top + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes addView convert them through generateLayoutParams(p), which
		// keeps the size but starts with zero margins, so the MarginLayoutParams casts always
		// hold.
		return p instanceof MarginLayoutParams;
	}
}
