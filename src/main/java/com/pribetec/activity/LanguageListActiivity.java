/*
 * Lists the language abilities of one resume, identified by the resumecode extra, opens an editor
 * to add or change an entry, and deletes checked entries in edit mode. The title bar's right
 * action toggles mIsEdit, which the adapter reads to show checkboxes. Each checkbox flips its
 * item's isEdit flag and keeps mSelectedLists in step with those flags. onResume clears both lists
 * and refetches from getLanguageAbilityList, so changes made in InputLanguageActiivity show on
 * return, and deleteItem removes the selected objects locally once the server accepts the delete.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.LanguageModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.ArrayList;

public class LanguageListActiivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private ArrayList<LanguageModel> mLanguageLists;
	private View mHeadView;
	private Button mCreateLanuageInfoBtn;
	private TextView mDeleteTv;
	private BaseListAdapter<LanguageModel> mAdapter;
	/**
	 * Holds only the resumecode, and is passed as the "language" extra when creating a new entry.
	 */
	private LanguageModel mLanguageModel;
	private boolean mIsEdit = false;
	/**
	 * Holds the same instances as mLanguageLists, which lets removeAll in deleteItem drop them
	 * after a delete succeeds.
	 */
	private ArrayList<LanguageModel> mSelectedLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("语言能力");
		mLanguageModel = new LanguageModel();
		setRightTvValue("编辑");
		mSelectedLists = new ArrayList<LanguageModel>();
		mLanguageModel.resumecode = getIntent().getStringExtra("resumecode");
		mLanguageLists = new ArrayList<LanguageModel>();
		mListView = (ListView) findViewById(R.id.language_list);
		mHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.header_create, null);
		mCreateLanuageInfoBtn = (Button) mHeadView
				.findViewById(R.id.head_create_btn);
		mDeleteTv = (TextView) findViewById(R.id.language_delete_tv);
		mListView.addHeaderView(mHeadView);
		mAdapter = new BaseListAdapter<LanguageModel>(mContext,
				mLanguageLists, R.layout.item_language_list) {

			@Override
			public void getView(final BaseViewHolder hoder, LanguageModel t) {
				hoder.setText(R.id.item_language_value, t.languagename);
				// level is expected to start at 1, since it indexes USER_LEVEL at level - 1.
				hoder.setText(R.id.item_language_ablity_tv,
						AppConfig.USER_LEVEL[t.level - 1]);
				CheckBox checkBox = (CheckBox) hoder
						.getView(R.id.language_select_box);
				// Cleared before setChecked so that a recycled row's earlier listener does not
				// fire and toggle another item's selection while the row is rebound.
				checkBox.setOnCheckedChangeListener(null);
				if (mIsEdit) {
					checkBox.setVisibility(View.VISIBLE);
					if (t.isEdit) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else {
					checkBox.setVisibility(View.GONE);
				}

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggles from the model flag rather than from isChecked, and adds or
						// removes the item in mSelectedLists so the two stay in step.
						if (mLanguageLists.get(hoder.getPosition()).isEdit) {
							mSelectedLists.remove(mLanguageLists.get(hoder
									.getPosition()));
							mLanguageLists.get(hoder.getPosition()).isEdit = false;
						} else {
							mSelectedLists.add(mLanguageLists.get(hoder
									.getPosition()));
							mLanguageLists.get(hoder.getPosition()).isEdit = true;
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onRightLoginListener() {
		// Leaving edit mode hides the delete control but keeps the selection; entering it clears
		// mSelectedLists and every isEdit flag, so each edit session starts with nothing checked.
		if (mIsEdit) {
			mDeleteTv.setVisibility(View.GONE);
			setRightTvValue("编辑");
			mIsEdit = false;
		} else {
			mDeleteTv.setVisibility(View.VISIBLE);
			setRightTvValue("完成");
			mIsEdit = true;
			mSelectedLists.clear();
			for (int i = 0; i < mLanguageLists.size(); i++) {
				mLanguageLists.get(i).isEdit = false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvents() {
		mCreateLanuageInfoBtn.setText("+ 添加语言能力");
		mCreateLanuageInfoBtn.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Goes through the list's own adapter, which wraps mAdapter together with the
				// header view, so position counts the header row and getItem returns the tapped
				// entry.
				bundle.putSerializable("language", (LanguageModel) mListView
						.getAdapter().getItem(position));
				IntentUtil.redirect(mContext, InputLanguageActiivity.class,
						bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before initData keeps the refetched rows from being appended to the old ones.
		mLanguageLists.clear();
		mSelectedLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();

	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", mLanguageModel.resumecode);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				// The body is parsed as a JSON array, and each element is appended to the list as
				// a LanguageModel in order.
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for (int i = 0; i < size; i++) {
					mLanguageLists.add(JSON.parseObject(arrays.getString(i),
							LanguageModel.class));
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {

			}
		}, "getLanguageAbilityList", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_create_btn:
			Bundle bundle = new Bundle();
			bundle.putSerializable("language", mLanguageModel);
			IntentUtil.redirect(mContext, InputLanguageActiivity.class, bundle);
			break;
		case R.id.language_delete_tv:
			if (mSelectedLists.size() > 0) {
				deleteItem();
			} else {
				ToastUtils.showMessage(mContext, "至少选中一项");
			}
			break;
		default:
			break;
		}

	}

	private void deleteItem() {

		JSONObject objParam = new JSONObject();
		int size = mSelectedLists.size();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			// Joins the ids with commas and no trailing comma, e.g. ids 3 and 7 give "3,7".
			if (i == size - 1)
				buffer.append(mSelectedLists.get(i).languagelevelid);
			else
				buffer.append(mSelectedLists.get(i).languagelevelid + ",");
		}
		objParam.put("languagelevelid", buffer.toString());
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "删除成功");
				// Local removal happens only after the server confirms; on failure the list and
				// the selection stay as they were.
				mLanguageLists.removeAll(mSelectedLists);
				mSelectedLists.clear();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "deleteLanguageAbility", objParam.toJSONString());
	}

}
