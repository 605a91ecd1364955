/*
 * Dialog that lists an array of strings. Tapping a row reports its text and index to the
 * ISelectItemListener and closes the dialog. setData stores the array and attaches a new
 * ItemAdapter, which reads mDatas for the row count and the row text.
 */
package com.pribetec.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribetec.BaseDialog;
import com.pribetec.R;
import com.pribetec.view.bridge.ISelectItemListener;

/**
 * 数组数据选择列表
 */
public class ListArrayDialog extends BaseDialog {

	private ListView mListView;
	private String[] mDatas;
	private ItemAdapter mAdapter;
	private ISelectItemListener mSelectItemListener;

	public void setmSelectItemListener(ISelectItemListener mSelectItemListener) {
		this.mSelectItemListener = mSelectItemListener;
	}

	/**
	 * The list has no adapter until this runs, and datas must be non-null because getCount reads
	 * its length.
	 */
	public void setData(String[] datas) {
		this.mDatas = datas;
		this.mAdapter = new ItemAdapter();
		this.mListView.setAdapter(mAdapter);
	}

	public ListArrayDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_list_view);
		mListView = (ListView) findViewById(R.id.dialog_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener, a tap neither reports the row nor dismisses the dialog.
				if (mSelectItemListener != null) {
					mSelectItemListener.onSelectData(mDatas[position], position);
					dismiss();
				}
			}
		});
	}

	class ItemAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mDatas.length;
		}

		@Override
		public Object getItem(int position) {
			return mDatas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled; the ViewHolder tag keeps the TextView
			// lookup off the recycled path.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_list_item, null);
				viewHolder.mValueTv = (TextView) convertView
						.findViewById(R.id.dialog_list_value_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mValueTv.setText(mDatas[position]);
			return convertView;
		}
		class ViewHolder {
			TextView mValueTv;
		}
	}
}
