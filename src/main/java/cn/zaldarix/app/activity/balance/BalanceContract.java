/*
 * Keeps the balance screen passive. The presenter loads the recharge options and the balance,
 * handles the chosen amount and the payment, and drives the screen only through View calls. The
 * view is given its presenter through setPresenter. getMoney and getExtraDesc let the presenter
 * read back values it set earlier.
 */
package cn.zaldarix.app.activity.balance;

import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * 余额充值的 MVP 约定: BalanceFragment is the View, BalancePresenter the Presenter.
 */
public interface BalanceContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        /** 充值金额和可用的支付方式 */
        void showRechargeInfo(CouponBean rechargeInfo);

        void showToast(String hint);

        /** 选中的充值金额, e.g. "100元" */
        void setMoney(String money);

        String getMoney();

        /** 充值赠送的说明 */
        void setChargeDesc(String desc);

        /** 充值前的账户余额 */
        void setExtraDesc(String desc);

        String getExtraDesc();

        void showPaySuccess();

        void showPayFailed();

        /** SN支付: 打开 SN 支付页 */
        void goToPay();

        IWXAPI registerWechat(String appId);
    }

    interface Presenter {
        void loadRechargeInfo();

        void selectRechargeType(List<RechargeTypeBean> types, int index);

        /**
         * payType is an int code whose meaning is set by the implementing classes; money is the
         * chosen amount as text.
         */
        void submitRecharge(int payType, String money);

        /** 查询账户余额 */
        void loadBalance();
    }
}
