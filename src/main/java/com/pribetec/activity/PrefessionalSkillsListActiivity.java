/*
 * Shows the professional skills of one resume, whose code arrives in the launching intent, lets
 * the user pick several of them and delete them together, and opens the input screen to add or
 * edit a skill. Each onResume clears the list and reloads it with the "getProfessionSkillList"
 * request. The title bar's right-hand text toggles edit mode, which shows a checkbox on each row.
 * Checking a box moves that SkillModel into mSelectedLists. The delete text sends the chosen psids
 * in one "deleteProfessionSkill" request and removes them locally only after it succeeds.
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
import com.pribetec.model.NetError;
import com.pribetec.model.SkillModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.ArrayList;

public class PrefessionalSkillsListActiivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Backs the adapter; it is emptied and refilled from the server on every onResume.
	 */
	private ArrayList<SkillModel> mSkillLists;
	private ListView mListView;
	private BaseListAdapter<SkillModel> mAdapter;
	private View    mHeadView;
	private Button  mCreateProfessionalSkillBtn;
	/**
	 * Carries only the resumecode from the intent; it is the query parameter for loading and is
	 * passed to the input screen when a new skill is created.
	 */
	private SkillModel  mSkillModel;
	private TextView    mDeleteTv;
	/**
	 * Switches rows between plain display and checkbox selection; onRightLoginListener flips it.
	 */
	private boolean mIsEdit=false;
	/**
	 * Holds the same SkillModel objects taken from mSkillLists whose isEdit flag is true, so
	 * removeAll after a delete drops exactly those entries.
	 */
	private ArrayList<SkillModel>  mSelectedLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_skill_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("专业技能");
		mSkillModel=new SkillModel();
		setRightTvValue("编辑");
		mSelectedLists=new ArrayList<SkillModel>();
		mSkillModel.resumecode=getIntent().getStringExtra("resumecode");
		mSkillLists=new ArrayList<SkillModel>();
		mListView=(ListView)findViewById(R.id.professional_skill_list);
		mHeadView=LayoutInflater.from(mContext).inflate(R.layout.header_create, null);
		mCreateProfessionalSkillBtn=(Button)mHeadView.findViewById(R.id.head_create_btn);
		mDeleteTv=(TextView)findViewById(R.id.skill_delete_tv);
		mListView.addHeaderView(mHeadView);
		
		mAdapter=new BaseListAdapter<SkillModel>(mContext, mSkillLists, R.layout.item_skill_list) {

			@Override
			public void getView(final BaseViewHolder holder, SkillModel t) {
				holder.setText(R.id.item_skill_value, t.skillname);
				
				// level is 1-based: a level of 1 reads USER_LEVEL[0].
				holder.setText(R.id.item_skill_ablity_tv, AppConfig.USER_LEVEL[t.level-1]);
				CheckBox checkBox=(CheckBox)holder.getView(R.id.skill_select_box);
				// The listener is detached first so the setChecked calls below cannot fire a
				// listener left on a recycled row, which would flip isEdit and the selection.
				checkBox.setOnCheckedChangeListener(null);
				if(mIsEdit)
				{
					checkBox.setVisibility(View.VISIBLE);
					if(t.isEdit)
					{
						checkBox.setChecked(true);
					}
					else{
						checkBox.setChecked(false);
					}
				}
				else{
					checkBox.setVisibility(View.GONE);
				}
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Toggle the selection state of the item at this row
						if(mSkillLists.get(holder.getPosition()).isEdit)
						{
							mSelectedLists.remove(mSkillLists.get(holder.getPosition()));
							mSkillLists.get(holder.getPosition()).isEdit=false;
						}
						else{
							mSelectedLists.add(mSkillLists.get(holder.getPosition()));
							mSkillLists.get(holder.getPosition()).isEdit=true;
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
		// Leaving edit mode hides the delete text and the checkboxes. Entering it resets every
		// flag and empties the selection, so all boxes start unchecked.
		if(mIsEdit)
		{
			mDeleteTv.setVisibility(View.GONE);
			setRightTvValue("编辑");
			mIsEdit=false;
		}
		else{
			mDeleteTv.setVisibility(View.VISIBLE);
			setRightTvValue("完成");
			mIsEdit=true;
			mSelectedLists.clear();
			for(int i=0;i<mSkillLists.size();i++)
			{
				mSkillLists.get(i).isEdit=false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initEvents() {
		mCreateProfessionalSkillBtn.setText("+ 添加专业技能");
		mCreateProfessionalSkillBtn.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				// getAdapter() is used instead of mAdapter because the header makes the list wrap
				// the adapter, so positions count the header and position 1 is the first skill.
				bundle.putSerializable("skill", (SkillModel)mListView.getAdapter().getItem(position));
				IntentUtil.redirect(mContext, InputProfessionalSkillActiivity.class, bundle);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are cleared before reloading so items do not double when the user returns
		// from the input screen; onResume also runs after onCreate, so this is the first load too.
		mSkillLists.clear();
		mSelectedLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}
	
	private void initData()
	{
		JSONObject objParam=new JSONObject();
		objParam.put("resumecode", mSkillModel.resumecode);
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// The response is a JSON array, and each element is parsed into a SkillModel and
				// appended. onFail does nothing, so the list stays empty.
				JSONArray arrays=JSON.parseArray(result);
				int size=arrays.size();
				for(int i=0;i<size;i++)
				{
					mSkillLists.add(JSON.parseObject(arrays.getString(i), SkillModel.class));
				}
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError err) {
			}
		}, "getProfessionSkillList", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_create_btn:
			Bundle bundle=new Bundle();
			bundle.putSerializable("skill", mSkillModel);
			IntentUtil.redirect(mContext, InputProfessionalSkillActiivity.class, bundle);
			break;
		case R.id.skill_delete_tv:
			// Deleting needs at least one checked row; otherwise a toast asks for a selection.
			if(mSelectedLists.size()>0)
			{
				deleteItem();
			}
			else{
				ToastUtils.showMessage(mContext, "至少选中一项");
			}
			break;
		default:
			break;
		}
	}
	
	private void deleteItem()
	{
		JSONObject objParam=new JSONObject();
		int size=mSelectedLists.size();
		StringBuffer buffer=new StringBuffer();
		// Joins the psids with commas and no trailing comma; selected psids 3, 7 and 9 give
		// "3,7,9".
		for(int i=0;i<size;i++)
		{
			if(i==size-1)
			{
				buffer.append(mSelectedLists.get(i).psid);
			}
			else{
				buffer.append(mSelectedLists.get(i).psid+",");
			}
		}
		objParam.put("psid", buffer.toString());
		
		showProgressDialog();
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "删除成功");
				// The list changes only after the server reports success; on failure both lists
				// stay as they were and the error message is shown.
				mSkillLists.removeAll(mSelectedLists);
				mSelectedLists.clear();
				mAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "deleteProfessionSkill", objParam.toJSONString());
	}
}
