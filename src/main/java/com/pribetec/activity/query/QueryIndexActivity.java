/*
 * Shows a grid of four query categories and routes a tap by whether an ID card is stored. The grid
 * position plus one becomes the "type" extra, 1 to 4, which the input and result screens map to
 * salary, social security, housing fund and insurance. If ConfigUtils holds no ID card, the input
 * screen is opened; otherwise the results screen opens with the stored ID card.
 */
package com.pribetec.activity.query;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.QueryModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.config.ConfigUtils;

import java.util.ArrayList;

public class QueryIndexActivity extends BaseActivity {
    private GridView mGridView;

    private BaseListAdapter<QueryModel> mAdapter;
    private ArrayList<QueryModel> mQueryLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_index);

        setTitleValue("查询");

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) findViewById(R.id.query_index_grid_view);
        mQueryLists = new ArrayList<>();
        // The adapter wraps mQueryLists while it is still empty; initEvents fills the list
        // afterwards and notifies the adapter.
        mAdapter = new BaseListAdapter<QueryModel>(mContext, mQueryLists, R.layout.item_query_index_grid) {
            @Override
            public void getView(BaseViewHolder holder, QueryModel t) {
                holder.setImageView(R.id.item_query_index_img, t.ResId);
                holder.setText(R.id.item_query_index_tv, t.TextValue);
            }
        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position 0 gives type 1, so the order of items added in initEvents must match
                // the type switches on the other screens.
                bundle.putInt("type", position + 1);
                // An empty string counts as "no ID card stored"; that path then collects the
                // details and the SMS code.
                if ("".equals(ConfigUtils.getIdCard(mContext))) {
                    IntentUtil.redirect(mContext, InputQueryInfoActivity.class, bundle);
                } else {
                    // Only the ID card is added here, so the results screen gets no mobile or
                    // smscode extras on this path.
                    bundle.putString("idCard", ConfigUtils.getIdCard(mContext));
                    IntentUtil.redirect(mContext, QueryResultListActivity.class, bundle);
                }
            }
        });

    }

    @Override
    protected void initEvents() {
        // Items are added in type order: salary, social security, housing fund, insurance.
        QueryModel model = new QueryModel();
        model.ResId = R.drawable.query_salary_img;
        model.TextValue = "工资";
        mQueryLists.add(model);
        model = new QueryModel();
        model.ResId = R.drawable.query_social_img;
        model.TextValue = "社保";
        mQueryLists.add(model);
        model = new QueryModel();
        model.ResId = R.drawable.query_fund_img;
        model.TextValue = "公积金";
        mQueryLists.add(model);
        model = new QueryModel();
        model.ResId = R.drawable.query_insurance_img;
        model.TextValue = "保险";
        mQueryLists.add(model);

        // Needed because the list was changed after it was attached to the grid.
        mAdapter.notifyDataSetChanged();
    }
}
