/*
 * Loads the user's in-progress orders page by page and shows them in a pull-to-refresh recycler
 * list that ends in a loading footer. loadData posts the fixed orderType filter with pageNum and
 * prefetchCount. OrdersManageActivity.orderType picks both the endpoint and how each row is bound.
 * On success the JSON array is merged into the inherited items list, pageNum advances, and a short
 * page turns off hasMore, which the footer row reads when bound. The adapter is built once and
 * shares items, so each load only needs a notify to redraw. Tapping a row opens the post-pay or
 * the standard detail screen, chosen by the order's charge type.
 */
package cn.zaldarix.app.fragment;

import app.util.DateUtils;
import app.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.ItemViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIngFragment extends BaseListFragment<OrderBean> {
	private final int viewTypeLong = 0;
	private final int viewTypeShort = 1;
	/**
	 * Fixed filter value sent as the orderType parameter with every page request.
	 */
	private final String orderType = "5";

	@Override
	public void loadData() {
		// loading is raised before the request and cleared on every outcome (empty result, rows,
		// server error or network error).
		loading = true;
		Map<String, String> reqMap = new HashMap<>();
		reqMap.put("orderType", orderType);
		reqMap.put("pageNum",String.valueOf(pageNum));
		reqMap.put("rows",String.valueOf(prefetchCount));
		// Paired with setManageLoading(true) in each of the three callbacks below.
		setManageLoading(false);

		showLoading();
		// orderType 1 uses ORDER_LIST and any other value uses STORE_ORDER_LIST; the same static
		// value later chooses how rows are bound.
		NetHelper.sendRequest(context,
				OrdersManageActivity.orderType == 1 ? ApiUrls.ORDER_LIST : ApiUrls.STORE_ORDER_LIST, reqMap,
				new EmptyResponseCallback() {
					@Override
					public void onResponse(String data) {
						Gson gson = new Gson();
						// The TypeToken keeps the generic element type, so Gson builds OrderBean
						// objects rather than maps; a JSON null body parses to null and is
						// replaced below.
						List<OrderBean> resList = gson.fromJson(data, new TypeToken<ArrayList<OrderBean>>() {
						}.getType());
						// Page 0 is a fresh load, so old rows are dropped before appending; later
						// pages only append.
						if (pageNum == 0) {
							items.clear();
						}
						if (resList == null) {
							resList = new ArrayList<>();
						}
						items.addAll(resList);
						setManageLoading(true);

						// The spinner stop and the adapter notify run as a posted message after
						// this callback returns rather than inline.
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
								getAdapter().notifyDataSetChanged();
							}
						}, 1);
						// An empty list leaves pageNum unchanged, so the next load asks for page 0
						// again.
						if (items.size() == 0) {

							loading = false;
							retryView.setVisibility(View.GONE);
							tipView.setText("您没有进行中的订单...");
							groundLayout.setVisibility(View.VISIBLE);

						} else {
							groundLayout.setVisibility(View.GONE);

							// Example: with prefetchCount 10, a page of 7 rows sets hasMore false
							// and the footer shows the no-more state; a full page of 10 keeps it
							// true.
							if (resList.size() < prefetchCount) {
								setHasMore(false);
							}
							pageNum++;
							loading = false;
							recyclerView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPairResponse(String statusCode, String resultDesc) {
						// A server-reported failure shows its resultDesc, while a network error
						// shows the default message through a null argument.
						showError(resultDesc);
						loading = false;
						setManageLoading(true);

					}

					@Override
					public void onError(VolleyError volleyError) {
						showError(null);
						loading = false;
						setManageLoading(true);
					}
				});
	}

	@Override
	protected BaseRecyclerAdapter getAdapter() {
		// Built lazily on first call and reused; it wraps the same items list that loadData fills.
		if (adapter == null) {
			adapter = new BaseRecyclerAdapter<OrderBean>(context, items, new OnItemClickListener<OrderBean>() {
				@Override
				public void onItemClick(View view, OrderBean orderBean) {
					Bundle mBundle = new Bundle();
					mBundle.putString("orderId", orderBean.orderId);
					mBundle.putInt("rentType", OrdersManageActivity.orderType);
					// Charge type "1" opens the post-pay detail screen, and any other value opens
					// the standard one; both get orderId and the current rentType.
					if ("1".equals(orderBean.orderChargeType)) {
						startActivityWithExtras(PostPayOrderDetailsActivity.class, mBundle);
					} else {
						startActivityWithExtras(OrderDetailActivity.class, mBundle);
					}
				}
			}) {
				@Override
				public int getLayoutId(int viewType) {
					// View type 3 is the footer that getItemViewType gives the last position.
					if (viewType == 3) {
						return R.layout.item_list_footer;
					} else if (viewType == viewTypeShort) {
						return R.layout.item_ordering_pager_short;
					} else {
						return R.layout.item_ordering_pager_long;
					}
				}

				@Override
				protected ItemViewHolder createItemHolder(View view, int viewType) {
					if (viewType == 3) {
						return new ItemViewHolder(view) {

							@Override
							public void bindData(int position, List items) {
								// The footer views are stored in the base class fields on every
								// bind, and the state passed is 1 while hasMore is true and 0 once
								// it is false.
								loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
								loadingTipView = (TextView) itemView.findViewById(R.id.tv_info);
								loadMoreView = (TextView) itemView.findViewById(R.id.tv_err);
								loadMoreView.setVisibility(View.GONE);
								updateLoadingState(hasMore ? 1 : 0);
							}
						};

					} else {
						return new ItemViewHolder<OrderBean>(view) {
							public RelativeLayout priceLayout = (RelativeLayout) itemView
									.findViewById(R.id.oring_price_relativeLayout);
							// 订单号
							public TextView orderNumberView = (TextView) itemView
									.findViewById(R.id.flag_ddbh);
							// 订单状态
							public TextView statusView = (TextView) itemView
									.findViewById(R.id.tv_status);
							//车型
							public TextView carNameView = (TextView) itemView
									.findViewById(R.id.tv_carname);
							//取车时间
							public TextView pickCarTimeView = (TextView) itemView
									.findViewById(R.id.flag_sj1);
							//还车时间
							public TextView returnCarTimeView = (TextView) itemView
									.findViewById(R.id.flag_time2);
							//取车门店
							public TextView pickCarStoreView = (TextView) itemView
									.findViewById(R.id.tv_qcwd1);
							//还车门店
							public TextView returnCarStoreView = (TextView) itemView
									.findViewById(R.id.tv_qcwd2);
							//订单金额
							public TextView amountView = (TextView) itemView
									.findViewById(R.id.orderAmount);

							//车牌
							public TextView portView = (TextView) itemView
									.findViewById(R.id.tv_port);
							public PercentRelativeLayout portLayout = (PercentRelativeLayout) itemView
									.findViewById(R.id.port);

							//还车门店标签
							public TextView returnStoreLabel = (TextView) itemView
									.findViewById(R.id.flag_qhwd1);
							//违章状态
							public TextView violationView = (TextView) itemView
									.findViewById(R.id.tv_viostatu);

							/**
							 * 后付费相关
							 */
							public TextView paidAmountLabel = (TextView) itemView
									.findViewById(R.id.flag_yfje);
							public TextView payLabel = (TextView) itemView
									.findViewById(R.id.flag_zhi);

							@Override
							public void bindData(int position, List<OrderBean> items) {
								OrderBean item = items.get(position);
								// 数据
								String orderNumber = item.orderNumber;
								String orderId = item.orderId;
								String orderAmount = item.orderAmount;
								String pickCarTime = item.pickCarDate;
								String returnCarTime = item.returnCarDate;
								// Both times are parsed with a four-digit year and shown below
								// with a two-digit year.
								Date date1 = DateUtils.parseDate(pickCarTime,
                                        "yyyy-MM-dd HH:mm");
								Date date2 = DateUtils.parseDate(returnCarTime,
                                        "yyyy-MM-dd HH:mm");

								String status = item.status;
								String backCarAddress = item.returnCarAddress;
								String car_address = item.pickCarAddress;
								String carType = item.carName;
								String carPlate = item.license;
								carPlate = MyApplication.nullToEmpty(carPlate);
								String orderPayStatus = item.orderPayStatus;

								// 绑定数据
								orderNumberView.setText(orderNumber);
								// A post-pay order in status "2" shows a fixed in-progress label;
								// every other combination takes its label from getOrderStatusText.
								if ("1".equals(item.orderChargeType)
										&& "2".equals(status)) {
									statusView.setText("进行中");
								} else {
									String orderStatus = getOrderStatusText(status);
									statusView
											.setText(orderStatus);
								}

								pickCarTimeView.setText(DateUtils.formatDate(
										date1, "yy-MM-dd HH:mm"));
								returnCarTimeView.setText(DateUtils.formatDate(
										date2, "yy-MM-dd HH:mm"));
								// Status "0" shows text instead of a price: "not yet paid" for
								// orderType 1, "pay at store" otherwise. Any other status shows
								// "¥" plus orderAmount.
								String zhifuText = (OrdersManageActivity.orderType == 1) ? "尚未支付" : "到店支付";
								amountView.setText(("0".equals(item.status)) ? zhifuText : "¥" + orderAmount);

								if (OrdersManageActivity.orderType == 1) {
									// For orderType 1, status "0" leaves the label as it already
									// is.
									if (!"0".equals(item.status)) {
										paidAmountLabel.setText("已付金额:");
									}
									// Post-pay rows hide the return time and price block. Other
									// rows set these views back to VISIBLE, because a recycled
									// holder may come from a post-pay row.
									if ("1".equals(item.orderChargeType)) {
										payLabel.setVisibility(View.GONE);
										returnCarTimeView
												.setVisibility(View.GONE);
										priceLayout.setVisibility(View.GONE);
									} else {
										payLabel.setVisibility(View.VISIBLE);
										returnCarTimeView.setVisibility(View.VISIBLE);
										priceLayout.setVisibility(View.VISIBLE);
									}
								} else if (OrdersManageActivity.orderType == 2) {
									// For orderType 2 the label reads prepaid amount at status "0"
									// and paid amount otherwise; other types leave it unchanged.
									if ("0".equals(item.status)) {
										paidAmountLabel.setText("预付金额:");
									} else {
										paidAmountLabel.setText("已付金额:");
									}

								}
								// orderType 1 shows the plate and the pick-up and return
								// addresses. Other types show store names, hide the plate block,
								// and set the three post-pay views back to VISIBLE.
								if (OrdersManageActivity.orderType == 1) {
									portView.setText(carPlate);
									pickCarStoreView.setText(car_address);
									returnCarStoreView.setText(backCarAddress);
									carNameView.setText(carType);
								} else {
									payLabel.setVisibility(View.VISIBLE);
									returnCarTimeView.setVisibility(View.VISIBLE);
									priceLayout.setVisibility(View.VISIBLE);
									String pickCarStoreName = item.pickCarStoreName;
									String returnCarStoreName = item.returnCarStoreName;
									String useCarTime = item.orderTime;

									String carTypeName2 = item.carTypeName;
									String peccancyStatus = item.peccancyStatus;

									carNameView.setText(carTypeName2);// 车型数据
									pickCarStoreView.setText(pickCarStoreName);
									returnCarStoreView
											.setText(returnCarStoreName);
									portLayout.setVisibility(View.GONE);
									returnStoreLabel.setText("取还门店：");

                                    // An empty violation status clears the text, "0" clears it
                                    // too, and any other value shows the pending-violation text.
                                    if (StringUtils.isEmpty(item.peccancyStatus)) {
                                        violationView.setText("");
                                    }else{
                                        String lastText = item.peccancyStatus.equals("0") ? "" : "违章待处理";
                                        violationView.setText(lastText);
                                    }

								}
							}
						};
					}
				}

				@Override
				public int getItemViewType(int position) {
					// The last position is the footer row; every other position returns
					// viewTypeShort, so data rows use the short layout.
					if (position == getItemCount() - 1) {
						return 3;
					} else {
						OrderBean orderBean = items.get(position);
						String back_car_address = orderBean.pickCarAddress;
						String back_car_address2 = orderBean.returnCarAddress;
						String pickCarStoreName = orderBean.pickCarStoreName;
						String returnCarStoreName = orderBean.returnCarStoreName;
						return viewTypeShort;
					}
				}

			};

		}
		return adapter;
	}

}
