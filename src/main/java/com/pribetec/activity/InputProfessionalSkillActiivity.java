/*
 * Edits one professional skill entry (name, proficiency level and description) and posts it to
 * "saveProfessionSkill". The caller must pass a SkillModel as the "skill" extra; a nonzero psid
 * causes the entry to be fetched with "getProfessionSkill" and shown, and 0 means a new entry.
 * Proficiency is chosen from AppConfig.USER_LEVEL and stored one-based. Saving requires a
 * non-empty skill name and closes the screen on success.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.SkillModel;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

/**
 * 录入专业技能
 * 
 * @ClassName InputProfessionalSkillActiivity
 * 
 */
public class InputProfessionalSkillActiivity extends BaseActivity {

	private TextView mSkillUseLevel;

	private EditText mSkillName;
	private EditText mDesEt;

	/**
	 * The record being edited. It comes from the intent and is replaced by the fetched copy, so
	 * that copy's fields become the base for saving.
	 */
	private SkillModel mSkillModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_professional_skill_info);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("添加专业技能");
		setRightTvValue("保存");

		// The extra must be present, because initEvents reads psid from this object straight away.
		mSkillModel = (SkillModel) getIntent().getSerializableExtra("skill");

		mSkillName = (EditText) findViewById(R.id.skill_select_type_name_et);
		mSkillUseLevel = (TextView) findViewById(R.id.skill_select_use_level);
		mDesEt = (EditText) findViewById(R.id.skill_position_info);
	}

	@Override
	protected void initEvents() {
		mSkillUseLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择掌握程度
				selectUserLevel();
			}
		});

		// A psid of 0 marks a new skill, so nothing is fetched.
		if (mSkillModel.psid != 0) {
			initData();
		}
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("psid", mSkillModel.psid);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				mSkillModel = JSON.parseObject(result, SkillModel.class);
				mSkillName.setText(mSkillModel.skillname);
				// level is one-based: level 2 shows USER_LEVEL[1].
				mSkillUseLevel.setText(AppConfig.USER_LEVEL[mSkillModel.level - 1]);
				mDesEt.setText(mSkillModel.introduce);
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getProfessionSkill", objParam.toJSONString());
	}

	protected void selectUserLevel() {

		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择掌握程度");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mSkillUseLevel.setText(value);
				// Position 0 is stored as level 1, matching the minus one used when the entry is
				// loaded.
				mSkillModel.level = position + 1;
			}
		});

		dialog.setData(AppConfig.USER_LEVEL);
		dialog.show();
	}

	@Override
	public void onRightLoginListener() {
		// 保存专业技能
		saveSkillInfo();

	}

	private void saveSkillInfo() {
		// Only an exactly empty name is rejected; a name made only of spaces passes.
		if (mSkillName.getText().toString().equals("")) {
			ToastUtils.showMessage(mContext, "专业技能不能为空");
		} else {
			mSkillModel.introduce = mDesEt.getText().toString();
			mSkillModel.uid = ConfigUserUtils.getUserId(mContext);
			mSkillModel.skillname = mSkillName.getText().toString();
			// The description may be empty. The whole model, including psid (if it was set), is
			// serialized as the request body.
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					ToastUtils.showMessage(mContext, "保存成功");
					finish();
				}

				@Override
				public void onFail(NetError err) {
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "saveProfessionSkill", JSON.toJSONString(mSkillModel));
		}
	}
}
