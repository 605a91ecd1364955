/*
 * Draws the list, then paints the header of the first visible row's section over its top, reusing
 * one header view across frames. When the next section's header row nears the top, the pinned
 * header is shifted up so the two never overlap. The nested click listener splits raw list
 * positions into a section and a position within it.
 */
package com.pribetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribetec.adapter.SectionedBaseAdapter;

/**
 * ListView for a SectionedBaseAdapter: the header of the topmost section stays drawn at the top
 * (unless setPinHeaders(false)), and clicks are reported by section and position.
 */
public class PinnedHeaderListView extends ListView {

	private boolean mPinHeaders = true;
	private View mHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinHeaders(boolean pinHeaders) {
		mPinHeaders = pinHeaders;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mPinHeaders || !(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		// The previous header is passed as the view to reuse, so the adapter can rebind it rather
		// than inflate a new one on every frame.
		mHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), mHeader, this);
		mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, getWidth(), mHeader.getMeasuredHeight());
		// the next section's header pushes the pinned one up
		int top = 0;
		// The loop starts at 1 because child 0 belongs to the current section; child i shows
		// adapter position first + i.
		for (int i = 1; i < getChildCount(); i++) {
			if (adapter.isSectionHeader(first + i)) {
				// Example: with a header 40 tall and the next header row's top at 25, top becomes
				// -15, so the pinned header's bottom meets that row; once that row is 40 or more
				// below the top, min keeps top at 0.
				top = Math.min(0, getChildAt(i).getTop() - mHeader.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(0, top);
		mHeader.draw(canvas);
		canvas.restore();
	}

	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			// The cast requires the list's adapter to be a SectionedBaseAdapter.
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			// A position of -1 marks the row as the section header itself, and that click goes to
			// onSectionClick.
			if (position == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
