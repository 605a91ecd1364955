/*
 * Shows a grid of five fixed feature entries, each with an icon and a label, and answers a tap on
 * any entry with the same coming-soon toast.
 */
package com.pribetec.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.MoreModel;
import com.pribetec.util.ToastUtils;

import java.util.ArrayList;

/**
 * Desc : 更多界面
 */
public class MoreIndexActivity extends BaseActivity {

    private GridView mGridView;
    /**
     * Backing list for the adapter: initViews creates it empty and initEvents fills it, so
     * initViews must run first.
     */
    private ArrayList<MoreModel> mQueryLists;
    private BaseListAdapter<MoreModel> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_index);
        setTitleValue("更多");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {

        mGridView = (GridView) findViewById(R.id.more_index_grid_view);
        mQueryLists = new ArrayList<>();
        // Each cell binds the model's drawable id and label into the item_query_index_grid layout.
        mAdapter = new BaseListAdapter<MoreModel>(mContext
                , mQueryLists
                , R.layout.item_query_index_grid) {
            @Override
            public void getView(BaseViewHolder holder, MoreModel t) {
                holder.setImageView(R.id.item_query_index_img, t.ResId);
                holder.setText(R.id.item_query_index_tv, t.TextValue);

            }
        };
        mGridView.setAdapter(mAdapter);
        // Every position gives the same toast; no entry opens another screen.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.showMessage(mContext,"更多功能开发中，敬请期待！");
            }
        });
    }

    @Override
    protected void initEvents() {

        // Entries appear in the grid in the order they are added here.
        MoreModel model = new MoreModel();
        model.ResId = R.drawable.pribetec_li_cai_img;
        model.TextValue = "星帆理财";
        mQueryLists.add(model);

        MoreModel model_b = new MoreModel();
        model_b.ResId = R.drawable.pribetec_jie_dai_img;
        model_b.TextValue = "星帆借贷";
        mQueryLists.add(model_b);

        MoreModel model_c = new MoreModel();
        model_c.ResId = R.drawable.pribetec_gong_yi_img;
        model_c.TextValue = "星帆公益";
        mQueryLists.add(model_c);

        MoreModel model_d = new MoreModel();
        model_d.ResId = R.drawable.pribetec_zhao_sheng_img;
        model_d.TextValue = "招生";
        mQueryLists.add(model_d);

        MoreModel model_e = new MoreModel();
        model_e.ResId = R.drawable.pribetec_pei_xun_img;
        model_e.TextValue = "培训";
        mQueryLists.add(model_e);

        // Needed because the list was filled after the adapter was attached to the grid.
        mAdapter.notifyDataSetChanged();
    }
}
