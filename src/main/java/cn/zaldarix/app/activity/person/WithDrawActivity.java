/*
 * Shows the refund breakdown for one order. It reads orderId and refundId from the intent extras
 * and posts them to the refund-detail endpoint. On success it adds a list header holding the total
 * and the order block, then fills a two-layout ListView with the refund entries. The loading
 * dialog shown in initViews is dismissed by each of the three request callbacks. Tapping the
 * header's order block opens the order detail screen, passing a rent type derived from the
 * response's consumerType.
 */
package cn.zaldarix.app.activity.person;

import app.util.LoadingDialog;
import app.util.StringUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.UserRefundDetail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.PayTypeNames;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawActivity extends BaseActivity {
    private LinearLayout layoutHeader;
    private RelativeLayout orderLayout;
    private TextView totalAmountView;
    private TextView accountTypeView;
    private TextView orderNumberView;

    private String orderId;
    private String refundId;

    /**
     * Backing list for the adapter; it is cleared and refilled in place on each successful
     * response, so the adapter keeps the same reference.
     */
    private List<UserRefundDetail.Detail> refundDetails = new ArrayList<>();
    /**
     * Stays 0 until a response arrives; the header click handler reads it when it opens order
     * details.
     */
    private int rentType = 0;
    private ListView listView;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    /**
     * The dialog is shown before any view work and stays up until the request callback dismisses
     * it.
     */
    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Extras must be read before loadRefundDetail, because the request sends orderId and
        // refundId.
        readIntentArgs();
        findViews();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.withdraw);

        // 请求订单退款详情
        loadRefundDetail();
    }

    private void loadRefundDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("refundId", refundId);

        // The header views and adapter are only attached inside onResponse, so the list stays
        // empty and without an adapter until this request succeeds.
        NetHelper.sendRequest(this, ApiUrls.USER_REFUND_DETAIL, map, new EmptyResponseCallback() {
            @Override
            public void onResponse(String jsonResponse) {
                // Must run first: totalAmountView, layoutHeader and the other header fields are
                // only assigned inside addHeader, and the lines below dereference them.
                addHeader();
                UserRefundDetail detail = new Gson().fromJson(jsonResponse, UserRefundDetail.class);
                // An empty consumerType becomes 0; any other value must be numeric text, or
                // parseInt throws.
                rentType = Integer.parseInt(StringUtils.isEmpty(detail.consumerType) ? "0" : detail.consumerType);

                totalAmountView.setText("￥" + detail.totalRefund);
                // Without an order number the whole order block is hidden, so the car name and
                // order number are left unset.
                if (StringUtils.isEmpty(detail.orderNumber)) {
                    layoutHeader.setVisibility(View.GONE);
                } else {
                    accountTypeView.setText(detail.carName);
                    orderNumberView.setText(detail.orderNumber);
                }
                // 处理退款明细
                List<UserRefundDetail.Detail> details = detail.details;
                // Clearing before addAll replaces the old entries instead of appending duplicates.
                refundDetails.clear();
                refundDetails.addAll(details);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onPairResponse(String jsonHeader, String jsonResponse) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });


    }

    /**
     * Missing keys fall back to empty strings, but getExtras itself must return a bundle, so the
     * activity has to be started with extras.
     */
    private void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId", "");
        refundId = bundle.getString("refundId", "");
    }

    /**
     * Holds the views of the balance row layout, which is used for view type 0.
     */
    class BalanceViewHolder {
        public TextView payTypeView;
        public TextView priceView;
        public TextView stateView;
        public TextView timeView;
    }

    /**
     * Holds the views of the detail row layout with its timeline line and check icon, which is
     * used for view type 1.
     */
    private static class DetailViewHolder {
        public TextView payTypeView;
        public TextView priceView;
        public TextView stateView;
        public TextView startTimeView;
        public TextView successTimeView;
        public View lineView;
        public ImageView checkView;
    }

    private void addHeader() {
        View head_view = View.inflate(WithDrawActivity.this, R.layout.header_withdraw, null);
        layoutHeader = (LinearLayout) head_view.findViewById(R.id.layout);
        orderLayout = (RelativeLayout) head_view.findViewById(R.id.dingdan);
        totalAmountView = (TextView) head_view.findViewById(R.id.tv_amount);
        accountTypeView = (TextView) head_view.findViewById(R.id.tv_accountType);
        orderNumberView = (TextView) head_view.findViewById(R.id.ddbh);
        // addHeaderView is called before setAdapter; the list puts the header above the refund
        // rows.
        listView.addHeaderView(head_view);

        listView.setAdapter(adapter);

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                // The order screen gets the rent type shifted by one, e.g. consumerType "2" gives
                // rentType 2 and sends 3, while an empty consumerType sends 1.
                bundle.putInt("rentType", rentType + 1);
                openActivityNewTask(WithDrawActivity.this, OrderDetailActivity.class, bundle);
            }
        });
    }

    BaseAdapter adapter = new BaseAdapter() {

        // Entries whose accountType is "5" use the balance layout (type 0), and every other entry
        // uses the detail layout (type 1).
        public int getItemViewType(int position) {
            return "5".equals(getDetail(position).accountType)
                    ? 0
                    : 1;
        }

        // Declaring two types makes the list recycle a convertView only into a row of the same
        // type, which keeps the getTag casts below valid.
        public int getViewTypeCount() {
            return 2;
        }

        public int getCount() {
            return refundDetails.size();
        }

        public UserRefundDetail.Detail getDetail(int position) {
            return refundDetails.get(position);
        }

        public Object getItem(int position) {
            return getDetail(position);
        }

        // The row id is simply the position.
        public long getItemId(int id) {
            return id;
        }

        public View getView(final int position, View view, ViewGroup arg2) {

            BalanceViewHolder holdera = null;
            DetailViewHolder holder = null;
            int viewType = getItemViewType(position);
            // A recycled view already carries the holder that matches its type, so the layout is
            // inflated only when there is no view to reuse.
            if (view != null) {
                switch (viewType) {
                    case 0:
                        holdera = (BalanceViewHolder) view.getTag();
                        break;
                    case 1:
                        holder = (DetailViewHolder) view.getTag();
                        break;
                }
            } else {
                switch (viewType) {
                    case 0:
                        view = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info_yue, null);
                        holdera = new BalanceViewHolder();
                        holdera.payTypeView = (TextView) view.findViewById(R.id.yinhang);
                        holdera.priceView = (TextView) view.findViewById(R.id.price);
                        holdera.stateView = (TextView) view.findViewById(R.id.state);
                        holdera.timeView = (TextView) view.findViewById(R.id.time);
                        view.setTag(holdera);
                        break;
                    case 1:
                        view = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info, null);
                        holder = new DetailViewHolder();
                        holder.payTypeView = (TextView) view.findViewById(R.id.yinhang);
                        holder.priceView = (TextView) view.findViewById(R.id.price);
                        holder.stateView = (TextView) view.findViewById(R.id.state);
                        holder.startTimeView = (TextView) view.findViewById(R.id.tv_start_time);
                        holder.successTimeView = (TextView) view.findViewById(R.id.suctime);
                        holder.lineView = view.findViewById(R.id.line);
                        holder.checkView = (ImageView) view.findViewById(R.id.right);
                        view.setTag(holder);
                        break;
                }
            }

            UserRefundDetail.Detail detail = getDetail(position);
            // Both branches first fill the pay-type name, the amount prefixed with "￥" and the
            // creation time, then map refundStatus to the row's state display.
            switch (viewType) {
                case 0:
                    setTextOrEmpty(holdera.payTypeView, detail.accountType);
                    holdera.priceView.setText("￥" + detail.refundPrice);
                    holdera.timeView.setText(detail.createTime);
                    // Statuses 1 and 2 both read as applied, 3 reads as failed and 4 as success;
                    // any other value leaves the state text as it was.
                    if (!StringUtils.isEmpty(detail.refundStatus)) {
                        if ("1".equals(detail.refundStatus) || "2".equals(detail.refundStatus)) {
                            holdera.stateView.setText(getString(R.string.already_apply));
                        } else if ("3".equals(detail.refundStatus)) {
                            holdera.stateView.setText(getString(R.string.refund_failed));
                        } else if ("4".equals(detail.refundStatus)) {
                            holdera.stateView.setText(getString(R.string.refund_success));
                        }
                    }
                    break;
                case 1:
                    setTextOrEmpty(holder.payTypeView, detail.accountType);
                    holder.priceView.setText("￥" + detail.refundPrice);
                    holder.startTimeView.setText(detail.createTime);
                    // Statuses 1 and 2 show the fifteen_need text with a grey line and grey check,
                    // and status 4 shows successTime with a green line and checked icon.
                    if (!StringUtils.isEmpty(detail.refundStatus)&&(detail.refundStatus.equals("1")||detail.refundStatus.equals("2"))) {
                        holder.stateView.setText(getString(R.string.already_apply));
                        holder.successTimeView.setText(getString(R.string.fifteen_need));
                        holder.lineView.setBackgroundColor(getResources().getColor(R.color.color_grays));
                        holder.checkView.setBackgroundResource(R.drawable.greygou);
                    }else if (!StringUtils.isEmpty(detail.refundStatus)&&detail.refundStatus.equals("4")) {
                        holder.stateView.setText(getString(R.string.refund_success));
                        holder.successTimeView.setText(detail.successTime);
                        holder.lineView.setBackgroundColor(getResources().getColor(R.color.green));
                        holder.checkView.setBackgroundResource(R.drawable.checked);}
                    else if (!StringUtils.isEmpty(detail.refundStatus)&&detail.refundStatus.equals("3")) {
                            holder.stateView.setText(getString(R.string.refund_failed));
                        holder.successTimeView.setText("");
                        holder.lineView.setBackgroundColor(getResources().getColor(R.color.color_grays));
                        holder.checkView.setBackgroundResource(R.drawable.greygou);
                        }else {
                        holder.stateView.setText(getString(R.string.refund_success));
                            holder.successTimeView.setText(getString(R.string.fifteen_need));
                    }
                    break;
            }
            return view;
        }

        // Looks up the pay-type display name for the code in the shared PayTypeNames map. If the
        // code is empty or has no entry, it shows the name stored under key "0" instead.
        private void setTextOrEmpty(TextView tv, String value) {
            String payName = null;
            if (!StringUtils.isEmpty(value)) {
                payName = PayTypeNames.getInstance().getPayNames().get(value);
            }
            tv.setText(StringUtils.isEmpty(payName)
                    ? PayTypeNames.getInstance().getPayNames().get("0")
                    : payName);
        }
    };

    /**
     * toolbar and listView must be found before setupBackToolbar and addHeader use them.
     */
    private void findViews() {
        toolbar = findView(R.id.toolbar);
        listView = findView(R.id.listview);
    }

    @Override
    public void widgetClick(View v) {

    }
}
