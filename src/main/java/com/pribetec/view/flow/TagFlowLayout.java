/*
 * Builds one TagView wrapper per adapter item and tracks which positions are checked. A click on a
 * wrapper runs onTagClick, which applies the selection rules to the wrapper's checked state and to
 * the position set, then reports a copy of the set. The wrapper puts state_checked into its
 * drawable state, and the tag view inside copies that state.
 */
package com.pribetec.view.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.pribetec.R;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. With auto_select_effect a tap selects or unselects a tag
 * (shown through the tag's state_checked drawables and colours); max_select limits how many are
 * selected at once (-1 no limit; with 1 a tap moves the selection).
 */
public class TagFlowLayout extends FlowLayout {

	private boolean mAutoSelectEffect;
	private int mMaxSelect;
	/**
	 * Positions equal child indices, since setAdapter adds one wrapper per item, in order, after
	 * removing all views.
	 */
	private Set<Integer> mSelectedPositions = new HashSet<Integer>();
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		mAutoSelectEffect = a.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
		mMaxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
		a.recycle();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public <T> void setAdapter(TagAdapter<T> adapter) {
		removeAllViews();
		mSelectedPositions.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tag = adapter.getView(this, i, adapter.getItem(i));
			TagView tagView = new TagView(getContext());
			// The wrapper takes the tag's layout params so that the tag's margins and size apply
			// inside the flow rows.
			tagView.setLayoutParams(tag.getLayoutParams());
			// This lets the tag's own drawables and colours follow the wrapper's checked state.
			tag.setDuplicateParentStateEnabled(true);
			tagView.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick((TagView) v, position);
				}
			});
			addView(tagView);
		}
	}

	private void onTagClick(TagView tag, int position) {
		if (!mAutoSelectEffect) {
			return;
		}
		// Example: with max_select 3 and three tags checked, tapping an unchecked tag changes
		// nothing and reports nothing; a max_select of 0 or -1 sets no limit.
		if (tag.isChecked()) {
			tag.setChecked(false);
			mSelectedPositions.remove(position);
		} else if (mMaxSelect == 1 && mSelectedPositions.size() == 1) {
			((TagView) getChildAt(mSelectedPositions.iterator().next())).setChecked(false);
			mSelectedPositions.clear();
			tag.setChecked(true);
			mSelectedPositions.add(position);
		} else if (mMaxSelect > 0 && mSelectedPositions.size() >= mMaxSelect) {
			return;
		} else {
			tag.setChecked(true);
			mSelectedPositions.add(position);
		}
		if (mOnSelectListener != null) {
			// A copy is passed so the listener cannot alter the internal set.
			mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedPositions));
		}
	}

	/** Holds one tag and passes its checked state on to it. */
	private static class TagView extends FrameLayout implements Checkable {

		private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
		private boolean mChecked;

		TagView(Context context) {
			super(context);
		}

		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void setChecked(boolean checked) {
			mChecked = checked;
			refreshDrawableState();
		}

		@Override
		public void toggle() {
			setChecked(!mChecked);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			// One extra slot is reserved so that mergeDrawableStates has room for state_checked.
			int[] state = super.onCreateDrawableState(extraSpace + 1);
			if (mChecked) {
				mergeDrawableStates(state, CHECKED_STATE);
			}
			return state;
		}
	}
}
