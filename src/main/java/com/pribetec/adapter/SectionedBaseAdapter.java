/*
 * Maps flat list positions onto (section, position) pairs, giving each section one extra leading
 * row for its header. Subclasses report section sizes and build header and item views.
 * getSectionForPosition and getPositionInSectionForPosition walk the sections to locate a flat
 * position, and getItem, getItemId, getItemViewType and getView all rely on them. Each lookup
 * scans from the first section, so its cost grows with the number of sections.
 */
package com.pribetec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays sections out as one flat list: each section's header row, then its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * View type ids must stay below getViewTypeCount, so headers and items are recycled only into
	 * views of their own kind.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 counts the header row: sections of 2 and 3 items give 3 + 4 = 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			// end is one past the section's last row; with sections of 2 and 3 items, section 0
			// covers rows 0 to 2 and section 1 covers rows 3 to 6.
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position at or beyond getCount falls through to section 0.
		return 0;
	}

	/** Position of the row inside its section, or -1 for the section's header. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// Subtracting the header row gives -1 on the header itself. With sections of 2 and
				// 3 items, position 3 yields 3 - 3 - 1 = -1 and position 5 yields 1.
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		return isSectionHeader(position) ? null
				: getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Headers get id -1 and a null item because they carry no element of their own.
		return isSectionHeader(position) ? -1
				: getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}
}
