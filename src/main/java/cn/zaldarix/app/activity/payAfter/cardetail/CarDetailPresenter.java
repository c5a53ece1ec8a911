/*
 * Presenter for the car detail screen, sitting between a CarDetailContract.View and a
 * CarServiceImpl model. Each public action shows a loading indicator and calls the model with an
 * EmptyResponseCallback. That callback hides the indicator and turns the JSON reply into view
 * calls. loadCarDetail parses the car detail and picks one of three price displays;
 * selectReturnStation fetches nearby stations and hands the raw JSON to the station map.
 * submitOrder checks for a stored login before posting the order the view builds, and
 * handleOrderError maps order error codes to dialogs that open other screens or close the page.
 * The presenter keeps no request state, so overlapping calls all drive the same view.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.util.JsonUtils;
import app.util.Prefs;
import app.util.StringUtils;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.service.CarDetailModel;
import cn.zaldarix.app.service.impl.CarServiceImpl;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class CarDetailPresenter implements CarDetailContract.Presenter {
    /**
     * Created in the constructor as a CarServiceImpl; every network call in this class goes
     * through it.
     */
    private CarDetailModel model;
    /**
     * Used here only to read and write Prefs; the hosting activity passes its application context.
     */
    private Context context;
    private CarDetailContract.View view;

    public CarDetailPresenter(Context context, CarDetailContract.View view) {
        this.context = context;
        this.view = view;
        // Hands this presenter to the view during construction, so creating the object is enough
        // to wire it up and callers need not keep the reference.
        this.view.setPresenter(this);
        this.model = new CarServiceImpl();
    }


    /**
     * Leaves every field in place; nothing is released or cancelled here.
     */
    @Override
    public void detach() {

    }

    /**
     * Only a non-empty reply that parses to a DividCarDetailBean2 updates prices and car info. An
     * empty reply shows a toast. A reply that fails to parse leaves the screen with both the
     * loading and error views hidden and nothing else shown.
     */
    @Override
    public void loadCarDetail(String carId, String startTime, String endTime) {
        view.showLoading("详情加载中...");
        model.getCarDetail(carId, startTime, endTime, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // Clears any error view left by an earlier failed load before the new data is
                // drawn.
                view.showErrorView(false);
                if (!StringUtils.isEmpty(response)) {
                    DividCarDetailBean2 carDetailBean = JsonUtils.fromJson(response, DividCarDetailBean2.class);
                    if (carDetailBean == null) {
                        return;
                    }
                    // Exactly one price display is chosen: a combo package wins, otherwise the
                    // view's isRegionalCar flag picks area pricing, otherwise normal pricing. For
                    // example, a regional car whose reply has a comboInfo still gets
                    // showComboPrices.
                    DividCarDetailBean2.ComboInfo comboInfo = carDetailBean.comboInfo;
                    if (null != comboInfo) {
                        view.showComboPrices(comboInfo);//显示套餐状态信息
                    } else if (view.isRegionalCar()) {
                        view.showAreaPrices(carDetailBean);//显示区域计费信息
                    } else {
                        view.showNormalPrices(carDetailBean);//显示计费信息
                    }
                    view.showCarDetail(carDetailBean);//显示车辆信息

                } else {
                    view.showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onPairResponse(String code, String message) {
                view.hideLoading();
                // Only these five codes switch on the error view; any other code just hides the
                // loading indicator, and the message is ignored.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    view.showErrorView(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("网络连接不可用，请稍后重试！");
                // A transport failure also replaces the toolbar title, since no car data arrived
                // to fill it.
                view.setToolbarTitle("未知");
            }
        });
    }

    @Override
    public void selectReturnStation(String carId) {
        view.showLoading("获取还车网点信息...");
        // The station list is parsed only to check that it has at least one entry; the view
        // receives the original JSON string and must read that format itself.
        model.getNearbyStations(carId, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    List<StationListBean> arrayList = JsonUtils.fromJsonToList(response, StationListBean[].class);
                    if (arrayList != null && arrayList.size() > 0) {
                        view.openStationMap(response);
                    }
                }
                // Runs after openStationMap on every reply path, so an empty or unparseable list
                // closes the indicator without any message.
                view.hideLoading();
            }

            @Override
            public void onPairResponse(String code, String message) {
                // Error codes are not inspected here; only a non-empty message reaches the user.
                view.hideLoading();
                if (!StringUtils.isEmpty(message)) {
                    view.showToast(message);
                }
            }
        });
    }

    @Override
    public void submitOrder() {
        // A non-empty login_user preference counts as logged in. With none stored, the user is
        // sent to login, and no request or loading indicator is started.
        String loginUser = Prefs.getString(context, "login_user", "");
        if (StringUtils.isEmpty(loginUser)) {
            view.jumpToLogin();
        } else {
            // The view builds the request parameters, so this presenter holds no order fields
            // itself.
            submitOrder(view.buildOrderParams());
        }
    }


    /**
     * 提交订单
     */
    private void submitOrder(Map<String, String> params) {
        view.showLoading("订单提交中...");
        model.submitOrder(params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // These cleanup steps run before the reply is checked, so they happen even when
                // the reply is empty or fails to parse.
                PhotoHelper.deleteDamagedPhotos();
                Prefs.put(context, "false", "false");
                Prefs.put(context, "", "");

                if (!StringUtils.isEmpty(response)) {
                    DividOrderBean orderBean = JsonUtils.fromJson(response, DividOrderBean.class);
                    if (orderBean == null) {
                        return;
                    }
                    // The order id from the reply goes with the toOrderList flag to the vehicle
                    // control screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putBoolean("toOrderList", true);
                    view.navigateTo(1, VehicleControlActivity2.class, bundle);
                } else {
                    view.showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onPairResponse(String code, String message) {
                view.hideLoading();
                handleOrderError(code, message);
            }

            @Override
            public void onError(VolleyError error) {
                // A transport failure only hides the indicator; no message is shown.
                view.hideLoading();
            }
        });
    }

    /**
     * 统一处理订单提交的错误响应
     */
    private void handleOrderError(String code, String message) {
        // Codes are matched ignoring case, and a null code matches none of them, so it falls
        // through to the message-only branch. An unknown code with an empty message shows nothing
        // at all.
        if ("ec00040".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", "您有尚未完结的订单,是否立即查看", "确认", "取消", new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    Bundle b = new Bundle();
                    b.putBoolean("isClear", true);
                    view.navigateTo(1, OrdersManageActivity.class, b);
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                }
            });
            dialog.showTipsDialog();
        } else if ("ec00081".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            // The server's message is the body, and null is passed for the right button text and
            // listener, so the dialog has a single confirm action.
            dialog.setTextsWithListeners("温馨提示", message, "确认", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    Bundle b = new Bundle();
                    b.putBoolean("isClear", true);
                    view.navigateTo(1, OrdersManageActivity.class, b);
                }
            }, null);
            dialog.showTipsDialog();

        } else if ("ec00104".equalsIgnoreCase(code)) {
            // 需要充值保证金
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", "您的账户尚未充值保证金，请先充值保证金。", "充值", "取消", new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.navigateTo(0, BailActivity.class, null);
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                }
            });
            dialog.showTipsDialog();

        } else if ("ec00026".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", "您的租客信息尚未审核，请先通过资质审核。", "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.navigateTo(0, MimeActivity.class, null);
                }
            }, null);
            dialog.showTipsDialog();
        } else if ("ec00028".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", "您的账户已被限制使用，请联系客服人员。", "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    // Confirming this dialog closes the detail page instead of opening another
                    // screen, as the fallback branch below also does.
                    view.finishPage();
                }
            }, null);
            dialog.showTipsDialog();
        } else if ("ec00118".equalsIgnoreCase(code)) {
            // 需要充值保证金或认证资质
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            // Offers two onward routes from one dialog, with the server text as the body: the left
            // button opens BailActivity and the right button opens MimeActivity.
            dialog.setTextsWithListeners("温馨提示", message, "充值", "认证", new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.navigateTo(0, BailActivity.class, null);
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.navigateTo(1, MimeActivity.class, null);
                }
            });
            dialog.showTipsDialog();
        } else if ("ec00119".equalsIgnoreCase(code)) {
            // 需要认证资质
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", message, "认证", "取消", new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.navigateTo(1, MimeActivity.class, null);
                }
            }, new CommonDialog.RightButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                }
            });
            dialog.showTipsDialog();
        } else if (!StringUtils.isEmpty(message)) {
            // Any other code that comes with a message gets a single-button dialog that closes the
            // page when confirmed.
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setTextsWithListeners("温馨提示", message, "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    dialog.dismissDialog();
                    view.finishPage();
                }
            }, null);
            dialog.showTipsDialog();
        }
    }
}
