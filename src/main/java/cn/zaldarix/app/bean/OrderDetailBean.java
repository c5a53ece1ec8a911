/*
 * Serializable model of one order's detail. Every scalar value is a string, including amounts,
 * coordinates and flags, so any arithmetic on them needs parsing first. The price breakdown nests
 * as DetailPrice, which holds a TotalPrice and a list of sub-order prices. Deductions come as a
 * list of ExtraFees. Two static arrays list violation status texts, and peccancyStatus starts on
 * one of them.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {
    /**
     * Fixing the stream version lets objects serialized earlier still be read back after
     * compatible field changes.
     */
    private static final long serialVersionUID = 8067944322429517191L;
    /**
     * Four violation status texts. The first two also open STATUS_ILLEGAL2, and the second is the
     * same text that peccancyStatus starts with.
     */
    public static final String[] STATUS_ILLEGAL = {"待查违章中",
            "待处理", "违章未处理", "违章待处理"};
    /**
     * Three-entry variant whose last entry is the bare text 违章, where STATUS_ILLEGAL has the two
     * longer 违章 phrases.
     */
    public static final String[] STATUS_ILLEGAL2 = {"待查违章中",
            "待处理", "违章"};

    public String orderNumber;//订单号
    public String pickCarDate;//提车时间
    public String returnCarDate;//还车时间
    public String status;
    public String orderId;
    public String carId;
    public String carTypeName;
    public String carName;
    public String isComboOrder;//套餐订单
    public String comboType;//套餐类型
    public String couponAmount;//优惠券金额
    public String isSecondBalance;//是否二次结算
    public String settlementType;//结算类型
    public String paidFare;//已支付金额
    public String orderPayStatus;//订单支付状态
    public String orderChargeType;//移动充电专用订单类型
    public String returnViolationStatus;//还车违章状态
    public String useBond;//使用债券
    public String couponsNumber;//使用优惠卷数量
    public String mileLeft;//剩余里程
    public String batteryKm;//电池剩余电量对应公里数
    public String electricVolume;//剩余电量
    public String fuelPercentage;//剩余油量
    public String oweFeeMoney;//欠费金额
    public String power;//续航
    public String license;//提车有效时间
    public String orderAmount;//订单金额
    public String businessType;//业务类型
    public String companyContact;//门店或公司联系电话
    public String companyName;//门店或公司名称
    public String allowCancle;//订单是否允许取消
    public String invoice;

    public String storeName;
    public String pickCarAddress;//提车位置
    public String pickCarLatitude;//提车纬度
    public String pickCarLongitude;//提车经度
    public String pickCarStoreAddress;//提车门店地址
    public String pickCarStoreLatitude;//提车门店纬度
    public String pickCarStoreLongitude;//提车门店经度
    public String pickCarStoreName;
    public String pickCarStationAddress;//提车站点

    public String returnCarAddress;
    public String returnCarStoreAddress;//还车门店地址
    public String returnCarStoreLatitude;//还车门店纬度
    public String returnCarStoreLongitude;//还车门店经度
    public String returnCarStoreName;
    public String returnCarStationAddress;//还车站点

    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    public String regionalId = "";

    /**
     * Starts as 待处理, the second entry of both status arrays, until another value is assigned.
     */
    public String peccancyStatus = "待处理";//违章状态
    public List<ExtraFees> extrafees;//扣费详情
    public List<Instalments> instalments;

    public DetailPrice detailPrice;
    public String storeContract;

    public List<ExtraRefundsBean> extraRefunds;

    /**
     * Non-static inner class, so creating one in Java code needs an enclosing OrderDetailBean
     * instance. The same holds for DetailPrice and ExtraFees.
     */
    public class TotalPrice implements Serializable {
        public String totalAmount;//合计金额
        public String totalRent;//总租金
        public String totalDeposit;//总押金
        public String totalPeccancy;//违章金额
        public String totalExtrafee;//扣费
        public String totalToPay;//剩余应付
        public String totalCoupon;//优惠券
        public String totalAdvance;//预付款
        public String totalRest;
    }

    /**
     * Groups the deposit-related amounts with the TotalPrice summary and the per-sub-order price
     * list.
     */
    public class DetailPrice implements Serializable {
        public String deposit;
        public String liquidatedDamages;
        public String sofmp;
        public String wzDeposit;
        public TotalPrice totalPrice;
        public List<OrderSonPrice> orderSonPrice;
    }

    /**
     * One entry of the extrafees list, linked back to its order by orderId and numbered by
     * sequence.
     */
    public class ExtraFees implements Serializable {
        public String orderId;//订单id
        public String status;//状态
        public String sequence;//序号
        public String amount;//金额
        public String remarks;//备注
    }
}
