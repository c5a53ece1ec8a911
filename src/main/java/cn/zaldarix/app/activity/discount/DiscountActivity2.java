/*
 * Meal-plan (combo) list screen. initViews builds the list and starts the request at once.
 * loadMeals fills the adapter's own list from the server reply. A tapped row opens the time-rental
 * car list with that combo's comboId and the stored orderChargeType. An empty-state view appears
 * whenever the loaded list has no rows.
 */
package cn.zaldarix.app.activity.discount;

import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import java.util.List;

/**
 * 套餐列表: 选择一个套餐后按该套餐 (comboId) 进入分时租车的车辆列表
 */
public class DiscountActivity2 extends BaseActivity {
    private MealAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount2;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.meal_title);
        emptyView = findView(R.id.tv_empty);
        RecyclerView recyclerView = findView(R.id.recyclerview_meal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MealAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is looked up in the adapter's list, the same list loadMeals fills, so
                // positions always match what is shown.
                MealBean meal = adapter.getMeals().get(position);
                Bundle bundle = new Bundle();
                // orderChargeType is passed on from preferences, with "0" when nothing is stored.
                bundle.putString("orderChargeType", Prefs.getString(getApplicationContext(), "orderChargeType", "0"));
                bundle.putString("comboId", meal.comboId);
                openActivity(DividTimeRentalActivity2.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        loadMeals();
    }

    private void loadMeals() {
        NetHelper.sendRequest(this, ApiUrls.MEAL_LIST, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                // A null parse result (unparsable or empty reply) leaves the list cleared rather
                // than keeping stale meals.
                List<MealBean> meals = JsonUtils.fromJsonToList(response, MealBean[].class);
                // The list is cleared before adding, so a reload replaces the old rows instead of
                // appending duplicates.
                adapter.getMeals().clear();
                if (meals != null) {
                    adapter.getMeals().addAll(meals);
                }
                adapter.notifyDataSetChanged();
                // The empty view is driven by the adapter count after the refresh. A failed or
                // empty load therefore shows it.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPairResponse(String code, String message) {
                // On a server error code the current list is left untouched. A toast appears only
                // if the server sent a message.
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(getApplicationContext(), message);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}
