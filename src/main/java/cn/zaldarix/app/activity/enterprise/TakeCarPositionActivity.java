/*
 * Lists pickup locations near the current city. After binding the toolbar, loading dialog and
 * RecyclerView with its adapter, it posts the city's latitude and longitude to the car-position
 * endpoint. Gson parses a successful response into CarPositionBean objects, which replace the
 * adapter's items before a full refresh. Every failure callback only hides the loading dialog.
 * Tapping a row shows its index as a toast.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.LogUtil;
import app.util.LoadingDialog;
import app.util.ToastUtils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CarPositionAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.ExtendedResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeCarPositionActivity extends BaseActivity {

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CarPositionAdapter adapter;
    private Gson gson;
    /**
     * Rebuilt on each successful response and copied into the adapter's own item list.
     */
    private List<CarPositionBean> positionList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_position;
    }

    @Override
    public void initViews() {
        bindViews();
        loadCarPositions();
    }

    @Override
    public void widgetClick(View v) {

    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.take_car_title);
        loadingDialog = new LoadingDialog(this, "");
        recyclerView = (RecyclerView) findView(R.id.mrecycler);

        // Created in bindViews, which runs before loadCarPositions, so the response callback
        // always has a parser.
        gson = new Gson();
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Makes the layout manager lay out 400 extra pixels of items beyond the visible
                // area, so rows just off screen are ready before scrolling reaches them.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CarPositionAdapter(this, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                // The clicked index is only shown as a toast; nothing is returned to the calling
                // screen.
                ToastUtils.show(getApplicationContext(), String.valueOf(pos));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadCarPositions() {
        showLoading("请稍后...");
        String url = ApiUrls.carPositionUrl;

        Map<String, String> params = new HashMap<>();
        // Coordinates are sent as strings by concatenating them with an empty string.
        // MyApplication.currentCity must already be set when this runs.
        params.put("latitude", "" + MyApplication.currentCity.latitude);
        params.put("longitude", "" + MyApplication.currentCity.longitude);
        NetHelper.sendRequest(this, url, params, new ExtendedResponseCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                LogUtil.logInfo("TakeCarPositionActivity", response);

                // A null body skips the update and keeps the current rows. Otherwise the JSON
                // array is read through a TypeToken, because a plain class literal cannot carry
                // the list's element type.
                if (response != null) {
                    List<CarPositionBean> beans = gson.fromJson(response, new TypeToken<ArrayList<CarPositionBean>>() {
                    }.getType());

                    positionList = new ArrayList<>();
                    positionList.clear();
                    // The adapter's items are cleared before adding, so a repeated load replaces
                    // the rows instead of appending to them.
                    adapter.getItems().clear();

                    positionList.addAll(beans);
                    adapter.getItems().addAll(positionList);
                    // A full refresh is used because the whole item list was replaced.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPairResponse(final String info, String error) {
                dismissLoading();
            }

            @Override
            public void onMessage(final String message) {
                dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
            }
        });
    }

    private void showLoading(String msg) {
        loadingDialog.setMessage(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
