// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// (The cancel reason the app sends to FEEDBACK after a cancel is stored by PersonEndpoints' /feedback.)
//
// Order area: the order lists and their counts, the order detail (priced from the order), paying
// checks, cancelling (with the fee and the reasons), renewals (price, submit, cancel), coupons for
// an order, violations (lists, confirm), the pay-after settlement and the car damage report.
//
// Tables read (owners in brackets) and the fields relied on:
//   users [login]: id.
//   orders [rent creates with SUBMIT_ORDER, order reads and changes]: the fields of OrderDetailBean
//     (orderId, orderNumber, status, pickCarDate, returnCarDate, carId, carName, carTypeName,
//     license, pick/returnCar(Store)Address..., companyName, companyContact, storeContract,
//     allowCancle, isComboOrder, comboType, orderChargeType, isSecondBalance, useBond,
//     returnViolationStatus, peccancyStatus, oweFeeMoney, extrafees, extraRefunds, instalments)
//     plus:
//       userId; rentType "1" short rent (per hour, the default) / "2" long rent (store, per day);
//       businessType ("2" day rent, "3" hour rent; a store order's rent period); carTypeId;
//       hourPrice (yuan an hour; long rent: a day price), mileagePrice (yuan a km) — without an
//       hourPrice the order is priced by the priceItems [{itemId, itemName, price}] SUBMIT_ORDER wrote;
//       mileage (km driven), sofmp (不计免赔, flat), deposit, wzDeposit;
//       paidFare (yuan paid so far), couponId / couponAmount (the coupon used when paying);
//       renewals (written here): [{orderSonId, startDate, endDate, rent, mileage, insurance,
//       paid "0"/"1"}] — a renewal's price is added to the order once it is paid.
//     Status: 0 booked, unpaid; 1 booked, paid; 2 in use; 3 returned, settling / violations to
//     check; 6 finished; 7 cancelled.
//   coupons [person]: userCouponId, userId, status ("0" usable), type ("0" cash, "1" discount in
//     tenths, e.g. 9 = 10% off), faceAmount, maxDeduction, restrictionOrderMoney, endDate (last day
//     of use, yyyy-MM-dd), appName.
//   cars [rent]: carId, carTypeId, rentDay (the longest rent in days, which bounds a renewal), and the
//     prices RentEndpoints.price books the car by, which price a renewal.
// Own tables (data/order.json):
//   cancelReasons: content — the reasons offered when cancelling.
//   peccancies: peccancyId, orderId, userId, rentType, peccancyCode, peccancyCost, peccancyCore,
//     peccancyDescribe, peccancyTime, peccancyPlace, plates, status ("0"/"2" untreated, "1" in
//     review, "3" treated); the order detail's totalPeccancy sums those not treated.
//   damageReports (written): orderId, carId, userId, description, photos.
//   cancels (written): userId, day — cancelled orders, for the daily limit of 5.
package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm";
    /** Short-rent cancel fee once the pick-up time is this close (or passed), as a share of the rent. */
    private static final long CANCEL_FEE_WINDOW = 30 * 60 * 1000L;
    private static final double CANCEL_FEE_SHARE = 0.2;
    private static final int MAX_CANCELS_A_DAY = 5;
    private static final int MAX_RENEWALS = 2;

    private OrderEndpoints() {
    }

    static void register(StubServer s) {
        resolveTimes(s.store.table("orders"), "pickCarDate", "returnCarDate");
        resolveTimes(s.store.table("peccancies"), "peccancyTime");
        s.post("/orderStatus", OrderEndpoints::orderStatus);
        s.post("/orderCount", OrderEndpoints::orderCount);
        // BalancePresenter's loadRechargeInfo (recharge amounts) shares this path, without orderType
        s.post("/orderList", r -> r.param("orderType") == null ? PersonEndpoints.rechargeInfo(r) : orderPage(r, "1", ONGOING));
        s.post("/storeOrderList", r -> orderPage(r, "2", ONGOING));
        s.post("/orderListTypeOne", r -> orderPage(r, "1", VIOLATION));
        s.post("/orderListTypeTwo", r -> orderPage(r, "2", VIOLATION));
        s.post("/orderListPrimary", r -> orderPage(r, "1", HISTORY));
        s.post("/orderListSecondary", r -> orderPage(r, "2", HISTORY));
        s.post("/orderDetail", OrderEndpoints::orderDetail);
        s.post("/systemTime", r -> now());
        s.post("/buttonStateEvent", r -> now());
        s.post("/cancelReasons", OrderEndpoints::cancelReasons);
        s.post("/cancelFee", OrderEndpoints::cancelFee);
        s.post("/cancelOrder", OrderEndpoints::cancelOrder);
        s.post("/prePayCheck", OrderEndpoints::payCheck);
        s.post("/payOrder", OrderEndpoints::payAfterPay);
        s.post("/orderPayDetail", OrderEndpoints::payAfterDetail);
        s.post("/renewCheck", OrderEndpoints::renewCheck);
        s.post("/calDelay", OrderEndpoints::calDelay);
        s.post("/submitDelay", OrderEndpoints::submitDelay);
        s.post("/cancelRenew", OrderEndpoints::cancelRenewal);
        s.post("/cancelDelayOrder", OrderEndpoints::cancelRenewal);
        s.post("/orderCoupons", OrderEndpoints::orderCoupons);
        s.post("/useCoupon", OrderEndpoints::useCoupon);
        s.post("/peccancyList", r -> peccancyPage(r, "1"));
        s.post("/peccancyHistory", r -> peccancyPage(r, "2"));
        s.post("/rentTypeOnePeccancy", OrderEndpoints::orderPeccancies);
        s.post("/rentTypeTwoPeccancy", OrderEndpoints::orderPeccancies);
        s.post("/confirmPeccancy", OrderEndpoints::confirmPeccancy);
        s.post("/uploadCarDamage", OrderEndpoints::uploadCarDamage);
    }

    // ----- lists -----

    private static final List<String> ONGOING = Arrays.asList("0", "1", "2");
    private static final List<String> VIOLATION = Collections.singletonList("3");
    private static final List<String> HISTORY = Arrays.asList("6", "7");

    /** The user's orders of one rent type whose status is in the group, newest first. */
    private static List<Map<String, Object>> ordersOf(Req r, String rentType, List<String> group) throws StubServer.Fail {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : r.store().where("orders", "userId", user.get("id"))) {
            if (rentType.equals(rentTypeOf(o)) && group.contains(Store.text(o.get("status")))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> String.valueOf(b.get("pickCarDate")).compareTo(String.valueOf(a.get("pickCarDate"))));
        return out;
    }

    private static String rentTypeOf(Map<String, Object> o) {
        return o.get("rentType") == null ? "1" : Store.text(o.get("rentType"));
    }

    /** OrderIngFragment / VioFragment / HistoryOrderFragment: params orderType (5/6/7), pageNum (from 0), rows. */
    private static Object orderPage(Req r, String rentType, List<String> group) throws StubServer.Fail {
        List<Map<String, Object>> all = ordersOf(r, rentType, group);
        int page = intParam(r, "pageNum", 0);
        int rows = Math.max(1, intParam(r, "rows", 10));
        List<Object> out = new ArrayList<>();
        for (int i = page * rows; i < all.size() && i < (page + 1) * rows; i++) {
            out.add(listRow(r, all.get(i)));
        }
        return out;
    }

    private static Map<String, Object> listRow(Req r, Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[]{"orderId", "orderNumber", "pickCarDate", "returnCarDate", "license",
                "orderChargeType", "status", "carName", "carTypeName", "peccancyStatus", "returnViolationStatus",
                "returnCarAddress", "pickCarAddress", "orderPayStatus", "pickCarStoreName", "returnCarStoreName"}) {
            row.put(k, o.get(k));
        }
        Price p = price(r, o, null);
        row.put("orderAmount", money(p.amount));
        row.put("totalRest", money(p.paid - p.amount));
        row.put("orderTime", durationText(o));
        return row;
    }

    /** OrdersManageActivity: no params -> "1" a short-rent order is ongoing, "2" a long-rent one, else "0". */
    private static Object orderStatus(Req r) throws StubServer.Fail {
        if (!ordersOf(r, "1", ONGOING).isEmpty()) {
            return "1";
        }
        return ordersOf(r, "2", ONGOING).isEmpty() ? "0" : "2";
    }

    /** OrdersManageActivity: {"5": short ongoing, "6": short violation, "7": long ongoing, "8": long violation}. */
    private static Object orderCount(Req r) throws StubServer.Fail {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("5", String.valueOf(ordersOf(r, "1", ONGOING).size()));
        out.put("6", String.valueOf(ordersOf(r, "1", VIOLATION).size()));
        out.put("7", String.valueOf(ordersOf(r, "2", ONGOING).size()));
        out.put("8", String.valueOf(ordersOf(r, "2", VIOLATION).size()));
        return out;
    }

    // ----- detail and prices -----

    /** The user's own order named by the orderId parameter. */
    static Map<String, Object> ownOrder(Req r) throws StubServer.Fail {
        Map<String, Object> user = r.user();
        Map<String, Object> order = r.store().find("orders", "orderId", r.need("orderId"));
        if (order == null || !Store.same(order.get("userId"), user.get("id"))) {
            throw new StubServer.Fail("ec00030", "订单不存在");
        }
        return order;
    }

    /** A priced order: rent, mileage and insurance of the booking and its paid renewals. */
    static final class Price {
        double rent;
        double hours;
        double mileageFee;
        double sofmp;
        double renewals;
        double extraFees;
        double coupon;
        double amount;
        double paid;
        double toPay;
    }

    /**
     * Prices the order: short rent = started hours x hourPrice, long rent = started days x
     * hourPrice (a day price); mileage x mileagePrice; sofmp; paid renewals; unpaid extra fees.
     * The coupon (the given one, else the one used) is taken off once the order is priced.
     */
    static Price price(Req r, Map<String, Object> o, String couponId) {
        Price p = new Price();
        long ms = span(o.get("pickCarDate"), o.get("returnCarDate"));
        boolean longRent = "2".equals(rentTypeOf(o));
        long unit = longRent ? 24 * 3600 * 1000L : 3600 * 1000L;
        p.hours = ms <= 0 ? 0 : (ms + unit - 1) / unit;
        p.rent = p.hours * num(o.get("hourPrice"));
        if (o.get("hourPrice") == null) {
            // an order SUBMIT_ORDER made: priced there, item by item
            for (Map<String, Object> item : list(o, "priceItems")) {
                p.rent += num(item.get("price"));
            }
        }
        p.mileageFee = num(o.get("mileage")) * num(o.get("mileagePrice"));
        p.sofmp = num(o.get("sofmp"));
        for (Map<String, Object> rn : list(o, "renewals")) {
            if ("1".equals(Store.text(rn.get("paid")))) {
                p.renewals += num(rn.get("rent")) + num(rn.get("mileage")) + num(rn.get("insurance"));
            }
        }
        for (Map<String, Object> f : list(o, "extrafees")) {
            if ("0".equals(Store.text(f.get("status")))) {
                p.extraFees += num(f.get("amount"));
            }
        }
        double gross = p.rent + p.mileageFee + p.sofmp + p.renewals;
        String cid = couponId == null || couponId.isEmpty() ? Store.text(o.get("couponId")) : couponId;
        Map<String, Object> coupon = cid == null ? null : r.store().find("coupons", "userCouponId", cid);
        if (coupon != null) {
            p.coupon = deduction(coupon, gross);
        }
        p.amount = round(Math.max(0, gross - p.coupon));
        p.paid = num(o.get("paidFare"));
        p.toPay = round(Math.max(0, p.amount + p.extraFees - p.paid));
        return p;
    }

    /** What a coupon takes off an amount: nothing below its threshold, at most maxDeduction. */
    static double deduction(Map<String, Object> coupon, double amount) {
        if (amount < num(coupon.get("restrictionOrderMoney"))) {
            return 0;
        }
        double off = "1".equals(Store.text(coupon.get("type")))
                ? amount * (1 - num(coupon.get("faceAmount")) / 10) : num(coupon.get("faceAmount"));
        double max = num(coupon.get("maxDeduction"));
        if (max > 0) {
            off = Math.min(off, max);
        }
        return round(Math.min(off, amount));
    }

    /** ORDER_DETAIL (+ aliases): params orderId[, couponId] -> OrderDetailBean. */
    private static Object orderDetail(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Price p = price(r, o, r.param("couponId"));
        Map<String, Object> out = new LinkedHashMap<>(o);
        out.remove("renewals");
        out.remove("userId");
        out.put("orderAmount", money(p.amount));
        if (p.coupon > 0) {
            out.put("couponAmount", money(p.coupon));
        }
        out.put("couponsNumber", String.valueOf(usableCoupons(r, p.amount).size()));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("deposit", money(num(o.get("deposit"))));
        detail.put("wzDeposit", money(num(o.get("wzDeposit"))));
        detail.put("sofmp", money(p.sofmp));
        detail.put("liquidatedDamages", money(num(o.get("liquidatedDamages"))));
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("totalAmount", money(p.amount));
        total.put("totalRent", money(p.rent + p.renewals));
        total.put("totalCoupon", money(p.coupon));
        total.put("totalAdvance", money(p.paid));
        total.put("totalExtrafee", money(p.extraFees));
        total.put("totalDeposit", money(num(o.get("deposit"))));
        total.put("totalPeccancy", money(owedPeccancies(r, o)));
        total.put("totalToPay", money(p.toPay));
        total.put("totalRest", money(p.paid - p.amount));
        detail.put("totalPrice", total);
        List<Object> sons = new ArrayList<>();
        Map<String, Object> son = new LinkedHashMap<>();
        son.put("type", "1");
        son.put("actuallyAmount", money(p.rent + p.mileageFee + p.sofmp));
        son.put("startTime", o.get("pickCarDate"));
        son.put("endTime", o.get("returnCarDate"));
        son.put("mileage", Store.text(o.get("mileage")));
        List<Object> items = new ArrayList<>();
        if (o.get("hourPrice") == null) {
            for (Map<String, Object> pi : list(o, "priceItems")) {
                items.add(item(String.valueOf(pi.get("itemName")), num(pi.get("price")), 1, String.valueOf(pi.get("itemId"))));
            }
        } else {
            items.add(item("时长费", p.rent, p.hours, "ORDERRENT"));
            items.add(item("里程费", p.mileageFee, num(o.get("mileage")), "ORDERMILEAGE"));
            items.add(item("不计免赔", p.sofmp, 1, "ORDERINSURANCE"));
        }
        son.put("orderSonPrices", items);
        sons.add(son);
        for (Map<String, Object> rn : list(o, "renewals")) {
            if ("1".equals(Store.text(rn.get("paid")))) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("type", "2");
                s.put("actuallyAmount", money(num(rn.get("rent")) + num(rn.get("mileage")) + num(rn.get("insurance"))));
                s.put("startTime", rn.get("startDate"));
                s.put("endTime", rn.get("endDate"));
                List<Object> ri = new ArrayList<>();
                ri.add(item("时长费", num(rn.get("rent")), 0, "ORDERRENT"));
                s.put("orderSonPrices", ri);
                sons.add(s);
            }
        }
        detail.put("orderSonPrice", sons);
        out.put("detailPrice", detail);
        return out;
    }

    /** What the order's violations not yet treated (status other than "3") cost. */
    private static double owedPeccancies(Req r, Map<String, Object> o) {
        double sum = 0;
        for (Map<String, Object> p : r.store().where("peccancies", "orderId", o.get("orderId"))) {
            if (!"3".equals(Store.text(p.get("status")))) {
                sum += num(p.get("peccancyCost"));
            }
        }
        return sum;
    }

    private static Map<String, Object> item(String name, double amount, double num, String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chargeName", name);
        m.put("amount", money(amount));
        m.put("chargeNum", Store.text(num));
        m.put("itemCode", code);
        return m;
    }

    /** OrderDetailActivity.requestPay: params orderId, couponId -> {totalToPay}. */
    private static Object payCheck(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Price p = price(r, o, r.param("couponId"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("totalToPay", money(p.toPay));
        return out;
    }

    // ----- pay-after settlement -----

    /** Pay-after orders can be settled once the car is back (status 3). */
    private static Map<String, Object> settlingOrder(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        if (!"3".equals(Store.text(o.get("status")))) {
            throw new StubServer.Fail("ec00105", "订单尚未结算");
        }
        return o;
    }

    /** OrderDetailPayAfterActivity: params orderId, couponId -> PayDetailBean. */
    private static Object payAfterDetail(Req r) throws StubServer.Fail {
        Map<String, Object> o = settlingOrder(r);
        Price p = price(r, o, r.param("couponId"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderNumber", o.get("orderNumber"));
        out.put("totalAmount", money(p.amount + p.coupon));
        out.put("discountAmount", money(p.coupon));
        out.put("orderAmount", money(p.toPay));
        out.put("couponsNumber", String.valueOf(usableCoupons(r, p.amount + p.coupon).size()));
        out.put("redPacketAmonut", "0");
        out.put("regionalId", o.get("regionalId") == null ? "" : o.get("regionalId"));
        List<Object> items = new ArrayList<>();
        items.add(infoItem("时长费", p.rent));
        items.add(infoItem("里程费", p.mileageFee));
        items.add(infoItem("不计免赔", p.sofmp));
        out.put("itemInfo", items);
        return out;
    }

    private static Map<String, Object> infoItem(String name, double price) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("itemName", name);
        m.put("price", money(price));
        return m;
    }

    /**
     * OrderDetailPayAfterActivity.payOrder: params orderId, couponId -> {totalToPay}. The coupon is
     * kept on the order; nothing left to pay settles the order.
     */
    private static Object payAfterPay(Req r) throws StubServer.Fail {
        Map<String, Object> o = settlingOrder(r);
        String couponId = r.param("couponId");
        Price p = price(r, o, couponId);
        if (couponId != null && !couponId.isEmpty()) {
            o.put("couponId", couponId);
            o.put("couponAmount", money(p.coupon));
        }
        if (p.toPay <= 0) {
            o.put("status", "6");
            o.put("orderPayStatus", "1");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("totalToPay", money(p.toPay));
        return out;
    }

    // ----- cancelling -----

    /** OrderDetailActivity / PostPayOrderDetailsFragment: params type "1", orderId -> [{content}]. */
    private static Object cancelReasons(Req r) throws StubServer.Fail {
        ownOrder(r);
        return r.store().table("cancelReasons");
    }

    /**
     * OrderDetailActivity.checkCancelFee: params orderId -> {money}. A booked short-rent order costs
     * 20% of its rent to cancel from 30 minutes before pick-up; an order in use can't be cancelled.
     */
    private static Object cancelFee(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        checkCancellable(o);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("money", money(cancelFeeOf(r, o)));
        return out;
    }

    private static double cancelFeeOf(Req r, Map<String, Object> o) {
        if (!"1".equals(Store.text(o.get("status")))) {
            return 0;
        }
        long toPickUp = time(o.get("pickCarDate")) - System.currentTimeMillis();
        return toPickUp <= CANCEL_FEE_WINDOW ? round(price(r, o, null).rent * CANCEL_FEE_SHARE) : 0;
    }

    private static void checkCancellable(Map<String, Object> o) throws StubServer.Fail {
        String status = Store.text(o.get("status"));
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new StubServer.Fail("ec00095", "订单已开始用车或已结束，不能取消");
        }
    }

    /** Cancels the order for real (status 7), keeping the cancel fee; at most 5 a day. */
    private static Object cancelOrder(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        checkCancellable(o);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int today = 0;
        for (Map<String, Object> c : r.store().where("cancels", "userId", o.get("userId"))) {
            if (day.equals(c.get("day"))) {
                today++;
            }
        }
        if (today >= MAX_CANCELS_A_DAY) {
            throw new StubServer.Fail("ec00096", "您今日取消订单已达" + MAX_CANCELS_A_DAY + "次，今日不能再取消订单");
        }
        double fee = cancelFeeOf(r, o);
        o.put("liquidatedDamages", money(fee));
        o.put("status", "7");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userId", o.get("userId"));
        c.put("orderId", o.get("orderId"));
        c.put("day", day);
        r.store().table("cancels").add(c);
        return "";
    }

    // ----- renewals -----

    private static Map<String, Object> unpaidRenewal(Map<String, Object> o) {
        for (Map<String, Object> rn : list(o, "renewals")) {
            if (!"1".equals(Store.text(rn.get("paid")))) {
                return rn;
            }
        }
        return null;
    }

    /**
     * OrderDetailActivity.renewOrder: params orderId -> {renewalExist, rentHour (the most hours a
     * renewal may add), type (DelayOrderActivity: "2" one day more, else a time to choose)}; an unpaid
     * renewal answers code ec00058 with that renewal (DelayOrderUnPaidActivity's data).
     */
    private static Object renewCheck(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        String status = Store.text(o.get("status"));
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new StubServer.Fail("ec00047", "当前订单状态不能续租，详情请联系门店");
        }
        Map<String, Object> unpaid = unpaidRenewal(o);
        if (unpaid != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", o.get("orderId"));
            data.put("startDate", unpaid.get("startDate"));
            data.put("endDate", unpaid.get("endDate"));
            double sum = num(unpaid.get("rent")) + num(unpaid.get("mileage")) + num(unpaid.get("insurance"));
            data.put("priceSum", money(sum));
            Map<String, Object> renewal = new LinkedHashMap<>();
            List<Object> entities = new ArrayList<>();
            for (String k : new String[]{"rent", "insurance", "mileage"}) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("amount", money(num(unpaid.get(k))));
                entities.add(e);
            }
            renewal.put("orderSonPriceEntities", entities);
            renewal.put("expectAmount", money(sum));
            renewal.put("orderSonId", unpaid.get("orderSonId"));
            data.put("renewal", renewal);
            return new StubServer.Coded("ec00058", "您有一笔续租订单尚未支付", data);
        }
        int paid = list(o, "renewals").size();
        if (paid >= MAX_RENEWALS) {
            throw new StubServer.Fail("ec00053", "每个订单仅可续租两次，如需继续用车请联系门店");
        }
        // the hours the car's longest rent (rentDay days) leaves after the booked return
        long hour = 3600 * 1000L;
        long left = (long) num(carOf(r, o).get("rentDay")) * 24 - (span(o.get("pickCarDate"), o.get("returnCarDate")) + hour - 1) / hour;
        if (left <= 0) {
            throw new StubServer.Fail("ec00047", "订单已达该车最长租期，不能续租，详情请联系门店");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("renewalExist", paid > 0 ? "true" : "false");
        out.put("rentHour", String.valueOf(left));
        out.put("type", renewalType(o));
        return out;
    }

    /** "2" a day more (a store order or a day rent), "3" hours to choose (an hour rent). */
    private static String renewalType(Map<String, Object> o) {
        return "2".equals(rentTypeOf(o)) || "2".equals(Store.text(o.get("businessType"))) ? "2" : "3";
    }

    /** The order's car, else (a car-type reservation) a car of its type; an empty row when none. */
    private static Map<String, Object> carOf(Req r, Map<String, Object> o) {
        Map<String, Object> car = r.store().find("cars", "carId", o.get("carId"));
        if (car == null) {
            car = r.store().find("cars", "carTypeId", o.get("carTypeId"));
        }
        return car == null ? Collections.<String, Object>emptyMap() : car;
    }

    /**
     * The renewal asked for: from delayTime (the booked return, or now when later) to newReturnTime, and
     * the overtime from the booked return to delayTime, priced as a booking of the order's car for that span
     * (RentEndpoints.price, in the renewal's rent period): the rent, and for the renewal its basic insurance.
     */
    private static Map<String, Object> renewalPrice(Req r, Map<String, Object> o) throws StubServer.Fail {
        String status = Store.text(o.get("status"));
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new StubServer.Fail("ec00047", "当前订单状态不能续租");
        }
        long from = time(r.need("delayTime"));
        long to = time(r.need("newReturnTime"));
        long booked = time(o.get("returnCarDate"));
        if (from < 0 || to <= from || to <= booked) {
            throw new StubServer.Fail("ec00048", "续租时间不正确，请重新选择还车时间");
        }
        long hour = 3600 * 1000L;
        Map<String, Object> car = carOf(r, o);
        String type = renewalType(o);
        // the booking's items: ORDERRENT, ORDERMILEAGE, ORDERINSURANCE, ...
        List<Map<String, Object>> items = RentEndpoints.price(car, r.need("delayTime"), r.need("newReturnTime"), type,
                null);
        Map<String, Object> out = new LinkedHashMap<>();
        double hours = (to - from + hour - 1) / hour;
        out.put("hours", hours);
        out.put("rent", num(items.get(0).get("price")));
        out.put("insurance", num(items.get(2).get("price")));
        double overHours = from > booked ? (from - booked + hour - 1) / hour : 0;
        out.put("overHours", overHours);
        out.put("overtime", overHours == 0 ? 0.0 : num(RentEndpoints.price(car, Store.text(o.get("returnCarDate")),
                r.need("delayTime"), type, null).get(0).get("price")));
        return out;
    }

    /** DelayOrderActivity: params orderId, newReturnTime, delayTime -> CalDelayInfo. */
    private static Object calDelay(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Map<String, Object> price = renewalPrice(r, o);
        double rent = (Double) price.get("rent");
        double insurance = (Double) price.get("insurance");
        double overtime = (Double) price.get("overtime");
        List<Object> infos = new ArrayList<>();
        Map<String, Object> renew = new LinkedHashMap<>();
        renew.put("type", "2");
        renew.put("totalPrice", money(rent + insurance));
        renew.put("duration", Store.text(price.get("hours")));
        List<Object> items = new ArrayList<>();
        items.add(priceItem("ORDERRENT", rent));
        items.add(priceItem("ORDERMILEAGE", 0));
        items.add(priceItem("ORDERINSURANCE", insurance));
        renew.put("priceItem", items);
        infos.add(renew);
        if (overtime > 0) {
            Map<String, Object> over = new LinkedHashMap<>();
            over.put("type", "3");
            over.put("totalPrice", money(overtime));
            over.put("duration", Store.text(price.get("overHours")));
            List<Object> oi = new ArrayList<>();
            oi.add(priceItem("ORDERRENT", overtime));
            oi.add(priceItem("ORDERMILEAGE", 0));
            over.put("priceItem", oi);
            infos.add(over);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderRentCount", money(rent + insurance + overtime));
        out.put("priceInfo", infos);
        return out;
    }

    private static Map<String, Object> priceItem(String code, double amount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("itemCode", code);
        m.put("amount", money(amount));
        return m;
    }

    /**
     * DelayOrderActivity.submitDelayOrder: params orderId, source, useRemainingPay, newReturnTime,
     * delayTime -> DelayOrderBean. The renewal stays unpaid until the payment screen pays it.
     */
    private static Object submitDelay(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        if (unpaidRenewal(o) != null) {
            throw new StubServer.Fail("ec00058", "您有一笔续租订单尚未支付");
        }
        if (list(o, "renewals").size() >= MAX_RENEWALS) {
            throw new StubServer.Fail("ec00053", "每个订单仅可续租两次");
        }
        Map<String, Object> price = renewalPrice(r, o);
        Map<String, Object> rn = new LinkedHashMap<>();
        rn.put("orderSonId", r.store().nextId());
        rn.put("startDate", r.need("delayTime"));
        rn.put("endDate", r.need("newReturnTime"));
        rn.put("rent", money((Double) price.get("rent") + (Double) price.get("overtime")));
        rn.put("mileage", "0.00");
        rn.put("insurance", money((Double) price.get("insurance")));
        rn.put("paid", "0");
        renewals(o).add(rn);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderId", o.get("orderId"));
        out.put("needPay", money(num(rn.get("rent")) + num(rn.get("insurance"))));
        out.put("sonRenewalId", rn.get("orderSonId"));
        out.put("sonTimeOutId", "");
        return out;
    }

    /** CANCEL_RENEW / CANCEL_DELAY_ORDER: params orderId; drops the unpaid renewal, if any. */
    private static Object cancelRenewal(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Map<String, Object> unpaid = unpaidRenewal(o);
        if (unpaid == null) {
            throw new StubServer.Fail("ec00059", "没有待支付的续租订单");
        }
        renewals(o).remove(unpaid);
        return "";
    }

    // ----- coupons -----

    private static List<Map<String, Object>> usableCoupons(Req r, double amount) throws StubServer.Fail {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : r.store().where("coupons", "userId", r.user().get("id"))) {
            if (usableToday(c) && amount >= num(c.get("restrictionOrderMoney"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A coupon not used (status "0") whose end date (yyyy-MM-dd) is not past. */
    private static boolean usableToday(Map<String, Object> c) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return "0".equals(Store.text(c.get("status"))) && String.valueOf(c.get("endDate")).compareTo(today) >= 0;
    }

    /** ChooseCouponActivity: params orderId -> the user's coupons usable today ([] when none). */
    private static Object orderCoupons(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Price p = price(r, o, "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : usableCoupons(r, p.amount + p.coupon)) {
            out.add(c);
        }
        return out;
    }

    /**
     * ChooseCouponActivity.applyCoupon: params orderId, couponId -> the price with it; ec00120 for a
     * coupon that is not the user's or not usable, ec00121 below its threshold.
     */
    private static Object useCoupon(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        Map<String, Object> c = r.store().find("coupons", "userCouponId", r.need("couponId"));
        if (c == null || !Store.same(c.get("userId"), o.get("userId")) || !usableToday(c)) {
            throw new StubServer.Fail("ec00120", "该优惠券不可用");
        }
        Price p = price(r, o, "");
        if (p.amount + p.coupon < num(c.get("restrictionOrderMoney"))) {
            throw new StubServer.Fail("ec00121", "订单金额未满" + money(num(c.get("restrictionOrderMoney"))) + "元，不能使用该优惠券");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("couponAmount", money(deduction(c, p.amount + p.coupon)));
        return out;
    }

    // ----- violations -----

    /** VioCenterFragment: params pageNum, rows -> the user's violations of one rent type. */
    private static Object peccancyPage(Req r, String rentType) throws StubServer.Fail {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> p : r.store().where("peccancies", "userId", user.get("id"))) {
            if (rentType.equals(Store.text(p.get("rentType")))) {
                all.add(p);
            }
        }
        int page = intParam(r, "pageNum", 0);
        int rows = Math.max(1, intParam(r, "rows", 10));
        return new ArrayList<>(all.subList(Math.min(all.size(), page * rows), Math.min(all.size(), (page + 1) * rows)));
    }

    /** VioListFragment: params orderId -> that order's violations. */
    private static Object orderPeccancies(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        return r.store().where("peccancies", "orderId", o.get("orderId"));
    }

    /**
     * ViolationDetailActivity.submitViolation: params orderId, sorId (the violation) -> the user
     * handles it: status 1 (in review); only an untreated one (0/2) can be confirmed.
     */
    private static Object confirmPeccancy(Req r) throws StubServer.Fail {
        Map<String, Object> user = r.user();
        Map<String, Object> p = r.store().find("peccancies", "peccancyId", r.need("sorId"));
        if (p == null || !Store.same(p.get("userId"), user.get("id"))) {
            throw new StubServer.Fail("ec00110", "违章记录不存在");
        }
        String status = Store.text(p.get("status"));
        if (!"0".equals(status) && !"2".equals(status)) {
            throw new StubServer.Fail("ec00111", "该违章已在处理中");
        }
        p.put("status", "1");
        return "";
    }

    // ----- damage report -----

    /** CarDamageActivity: query orderId, carId, description; multipart carPics (photos). */
    private static Object uploadCarDamage(Req r) throws StubServer.Fail {
        Map<String, Object> o = ownOrder(r);
        if (r.fileCount == 0) {
            throw new StubServer.Fail("ec00130", "请至少上传一张车辆损伤照片");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderId", o.get("orderId"));
        row.put("carId", r.param("carId"));
        row.put("userId", o.get("userId"));
        row.put("description", r.param("description") == null ? "" : r.param("description"));
        row.put("photos", r.fileCount);
        r.store().table("damageReports").add(row);
        return "";
    }

    // ----- helpers -----

    private static final java.util.regex.Pattern RELATIVE =
            java.util.regex.Pattern.compile("now([+-])(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?");

    /**
     * Seed times may be written relative to the server's start, e.g. "now+1d3h" or "now-10m", so the
     * seeded orders stay booked, in use or past whenever the server runs.
     */
    static void resolveTimes(List<Map<String, Object>> rows, String... fields) {
        long start = System.currentTimeMillis() / 60000 * 60000;
        for (Map<String, Object> row : rows) {
            for (String f : fields) {
                java.util.regex.Matcher m = RELATIVE.matcher(String.valueOf(row.get(f)));
                if (m.matches()) {
                    long minutes = part(m.group(2)) * 1440 + part(m.group(3)) * 60 + part(m.group(4));
                    long t = start + ("-".equals(m.group(1)) ? -minutes : minutes) * 60000;
                    row.put(f, new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(t)));
                }
            }
        }
    }

    private static long part(String digits) {
        return digits == null ? 0 : Long.parseLong(digits);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : Collections.<Map<String, Object>>emptyList();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> renewals(Map<String, Object> o) {
        Object v = o.get("renewals");
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            o.put("renewals", v);
        }
        return (List<Map<String, Object>>) v;
    }

    static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    static long time(Object text) {
        if (text == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(String.valueOf(text)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static long span(Object from, Object to) {
        long a = time(from);
        long b = time(to);
        return a < 0 || b < 0 ? 0 : b - a;
    }

    private static String durationText(Map<String, Object> o) {
        long ms = span(o.get("pickCarDate"), o.get("returnCarDate"));
        long days = ms / (24 * 3600 * 1000L);
        return days + "天";
    }

    static double num(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(Req r, String key, int dflt) {
        try {
            return Integer.parseInt(r.param(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", round(v));
    }
}
