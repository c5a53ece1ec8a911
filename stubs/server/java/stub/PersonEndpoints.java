// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// Person area: the personal centre (user info, logout, head picture, Zhima credit), the account
// (balance, recharge, deposit and its refund), refund records, coupons (list, redeem a code),
// feedback, the help centre page, invoices (invoiceable orders, submit, history), the subsidiary
// account, the enterprise car-use application (status, limits, pick-up stations, cards, history,
// detail) and the history-orders list.
//
// Own tables (data/person.json), fields the app reads plus server-only ones:
//   balances: userId, availableFunds, freezingFunds, subsidiaryFunds, instructions (HTML), paied (保证金
//     已付; spelt so by the app), needPay (保证金应付), bondPaymentType ("1" online, "0" at the store),
//     bailStatus ("2" refunding), bailPayType (pay type the deposit was paid with). Rent reads
//     availableFunds/paied/bailStatus and takes balance payments from availableFunds.
//   rechargeTypes: money ("100元"), description, msg, amount; rechargePayTypes: payType.
//   recharges (written): rechargeId, userId, payType, money, status ("0" unpaid).
//   refunds: refundId, userId, orderId, orderNumber, consumerType, title, refundDate, refundPrice, carName,
//     details [{accountType, refundPrice, createTime, refundStatus, successTime}].
//   coupons (shared with order): userCouponId, userId, status ("0" usable, "1" used, "2" expired, "3" void),
//     type, faceAmount, maxDeduction, restrictionOrderMoney, endDate (yyyy-MM-dd), appName.
//   couponCodes: sharedCode, type, faceAmount, maxDeduction, restrictionOrderMoney, days (valid days
//     after redeeming), endDate (last day the code can be redeemed), appName, redeemedBy (written).
//   feedbacks (written by the order area too): userId, content, contact, time.
//   invoices: invoiceId, userId, createTime, status ("0" submitted, "1" handled), amount, invoiceTitle,
//     invoiceTaxpayerNo, mailAddress, logisticsCompany, logisticsNo, orderIds, taxpayerType, invoiceType,
//     linkUser, linkPhone, addressPhone, bankNameNumber.
//   subsidiaryDeals: userId, dealTime, dealFee (signed), dealType ("1".."5").
//   credits: userId, zmScore (a user with a score is already authorised).
//   companies [home]: comCode, zmScoreLine (the Zhima score that frees from the deposit).
//   helpTopics: question, answer.
//   cards: userId, cardNum. enterpriseConfigs: userId, limitTime (minutes).
//   applications: applyId, userId, applyDate, status ("0" pending, "1" rejected, "2" passed, "3" cancelled),
//     cardNum, carName, license, pickCarDate, returnCarDate, pickCarStationName, approver, approverPhone,
//     approverNote.
//   headPics (written): userId, bytes.
// Tables read: users [login] (id, phone, status, headPic, zmCreditView...; headPic written here),
//   orders [rent/order] (userId, status "6" finished / "7" cancelled, orderId, orderNumber, orderAmount or
//   paidFare, pickCarDate, returnCarDate, license, pickCarAddress, returnCarAddress; "invoiced" written
//   here; unfinished statuses 0..3 block a deposit refund), stations and cars [rent] (stationName,
//   latitude, longitude; cars per stationId with status "0" free).
// Alipay, UnionPay and WeChat recharges stay unpaid.
package stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backs the personal-centre, account, coupon, invoice and enterprise-application calls with rows
 * kept in the shared Store; register binds each path to a handler, and most handlers begin with
 * r.user() and report refusals as StubServer.Fail with a code and message. Rows are changed in
 * place, so later calls see earlier changes: a refund zeroes the deposit and marks it refunding,
 * an invoice flags its orders, a redeemed code remembers the user, and a past-dated usable coupon
 * is saved as expired. Lists are sorted newest first by plain string comparison, then cut to one
 * page of "rows" entries (20 by default, from pageNum 0). A user's balance row is created with
 * zero amounts on first use, and money is given with two decimals, rounded half up.
 */
public final class PersonEndpoints {

    static final String TIME = "yyyy-MM-dd HH:mm";

    private PersonEndpoints() {
    }

    static void register(StubServer s) {
        // ---- personal centre
        s.post("/creditRecord", r -> LoginEndpoints.userInfo(r.user()));
        s.post("/creditPage", LoginEndpoints::logout);
        s.post("/uploadPic", PersonEndpoints::uploadPic);
        s.post("/headPic", r -> {
            Map<String, Object> pic = r.store().find("headPics", "userId", r.need("userId"));
            if (pic == null) {
                throw new StubServer.Fail("ec0000", "头像不存在");
            }
            return new StubServer.Raw("image/png", (byte[]) pic.get("bytes"));
        });
        s.post("/creditPhone", PersonEndpoints::creditPhone);
        s.post("/creditInfo", r -> {
            r.user();
            // The SDK's answer can't be checked here: an authorisation without its signed result fails.
            if (r.param("params") == null || r.param("sign") == null) {
                throw new StubServer.Fail("ec00117", "芝麻信用授权未通过");
            }
            throw new StubServer.Fail("ec00117", "芝麻信用授权结果无法验证");
        });

        // ---- account, recharge, deposit
        s.post("/accountInfo", r -> {
            Map<String, Object> b = balance(r);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"availableFunds", "freezingFunds", "subsidiaryFunds", "instructions"}) {
                out.put(k, str(b, k));
            }
            return out;
        });
        s.post("/checkRecharge", HomeEndpoints::rechargeInfo);
        s.post("/allOrders", r -> Collections.singletonMap("availableFunds", str(balance(r), "availableFunds")));
        s.post("/orderListFilter", r -> {
            Map<String, Object> u = r.user();
            if (!"3".equals(str(u, "status"))) {
                throw new StubServer.Fail("ec00050", "您的身份尚未认证，暂不能充值");
            }
            return "";
        });
        s.post("/alipayRecharge", r -> {
            Map<String, Object> rc = newRecharge(r, "1");
            return "app_id=stub&biz_content=" + rc.get("rechargeId") + "&total_amount=" + rc.get("money");
        });
        s.post("/unionpayRecharge", r -> Collections.singletonMap("tn", newRecharge(r, "2").get("rechargeId")));
        s.post("/wechatRecharge", r -> {
            Map<String, Object> rc = newRecharge(r, "12");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("appId", "wxstub");
            out.put("partnerId", "stub");
            out.put("prepayId", rc.get("rechargeId"));
            out.put("nonceStr", rc.get("rechargeId"));
            out.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.put("sign", "stub");
            return out;
        });
        s.post("/bailInfo", r -> {
            Map<String, Object> b = balance(r);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("paied", str(b, "paied"));
            // while the deposit is being refunded there is nothing to pay (BailActivity offers no recharge)
            out.put("needPay", "2".equals(str(b, "bailStatus")) ? "0.00" : str(b, "needPay"));
            out.put("bondPaymentType", str(b, "bondPaymentType"));
            return out;
        });
        s.post("/bailRefund", PersonEndpoints::bailRefund);
        s.post("/refundList", r -> page(r, sortedDesc(r.store().where("refunds", "userId", r.user().get("id")), "refundDate"),
                "orderId", "refundId", "title", "refundDate", "refundPrice", "orderNumber"));
        s.post("/userRefundDetail", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> f = r.store().find("refunds", "refundId", r.need("refundId"));
            if (f == null || !Store.same(f.get("userId"), u.get("id"))) {
                throw new StubServer.Fail("ec0000", "退款记录不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("consumerType", str(f, "consumerType"));
            out.put("totalRefund", str(f, "refundPrice"));
            out.put("orderNumber", str(f, "orderNumber"));
            out.put("carName", str(f, "carName"));
            out.put("details", f.get("details"));
            return out;
        });
        s.post("/subsidiaryAccount", r -> sortedDesc(r.store().where("subsidiaryDeals", "userId", r.user().get("id")), "dealTime"));

        // ---- coupons, feedback, help
        s.post("/couponList", r -> {
            Map<String, Object> u = r.user();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : r.store().where("coupons", "userId", u.get("id"))) {
                if ("0".equals(str(c, "status")) && str(c, "endDate").compareTo(today) < 0) {
                    c.put("status", "2");
                }
                out.add(c);
            }
            return out;
        });
        s.post("/exchangeCoupon", PersonEndpoints::exchangeCoupon);
        s.post("/feedback", r -> {
            Map<String, Object> u = r.user();
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.Fail("ec0001", "请输入您的意见");
            }
            if (content.length() > 100) {
                throw new StubServer.Fail("ec0000", "意见不能超过100字");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userId", u.get("id"));
            f.put("content", content);
            f.put("contact", r.param("phone"));
            f.put("time", now());
            r.store().table("feedbacks").add(f);
            return Collections.singletonMap("hint", "感谢您的反馈，我们会尽快处理");
        });
        s.post("/helpCenter", PersonEndpoints::helpCenter);

        // ---- invoices
        s.post("/invoiceList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : invoiceable(r)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", str(o, "orderId"));
                row.put("orderNumber", str(o, "orderNumber"));
                row.put("amount", orderAmount(o));
                row.put("pickTime", str(o, "pickCarDate"));
                row.put("returnTime", str(o, "returnCarDate"));
                out.add(row);
            }
            return page(r, out);
        });
        s.post("/submitInvoice", PersonEndpoints::submitInvoice);
        s.post("/invoiceHistory", r -> page(r, sortedDesc(r.store().where("invoices", "userId", r.user().get("id")), "createTime"),
                "createTime", "status", "amount", "invoiceTitle", "invoiceTaxpayerNo", "mailAddress", "logisticsCompany", "logisticsNo"));

        // ---- enterprise application
        s.post("/enterpriseStatus", r -> {
            for (Map<String, Object> a : r.store().where("applications", "userId", r.user().get("id"))) {
                if ("0".equals(str(a, "status"))) {
                    return "1";
                }
            }
            return "0";
        });
        s.post("/applyInfo", r -> {
            Map<String, Object> c = r.store().find("enterpriseConfigs", "userId", r.user().get("id"));
            if (c == null) {
                throw new StubServer.Fail("ec00080", "您不是企业用户，不能申请用车");
            }
            return Collections.singletonMap("limitTime", (int) RentEndpoints.number(c.get("limitTime")));
        });
        s.post("/carPosition", PersonEndpoints::carPositions);
        s.post("/cardList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : r.store().where("cards", "userId", r.user().get("id"))) {
                out.add(Collections.singletonMap("cardNum", c.get("cardNum")));
            }
            return out;
        });
        s.post("/grcmApplyHistory", PersonEndpoints::applyHistory);
        s.post("/grcmApplyDetail", r -> {
            Map<String, Object> a = r.store().find("applications", "applyId", r.need("applyId"));
            if (a == null || !Store.same(a.get("userId"), r.user().get("id"))) {
                throw new StubServer.Fail("ec0000", "申请不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"applyDate", "status", "cardNum", "pickCarDate", "returnCarDate",
                    "pickCarStationName", "approver", "approverPhone", "approverNote"}) {
                out.put(k, str(a, k));
            }
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("carName", str(a, "carName"));
            car.put("license", str(a, "license"));
            out.put("carInfo", car);
            return out;
        });

        // ---- history orders
        s.post("/historyOrders", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : sortedDesc(r.store().where("orders", "userId", r.user().get("id")), "pickCarDate")) {
                String st = str(o, "status");
                if (!"6".equals(st) && !"7".equals(st)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNumber", str(o, "orderNumber"));
                row.put("status", "6".equals(st) ? "已完成" : "已取消");
                row.put("license", str(o, "license"));
                row.put("pickCarTime", str(o, "pickCarDate"));
                row.put("returnCarTime", str(o, "returnCarDate"));
                row.put("pickCarAddress", first(o, "pickCarAddress", "pickCarStoreName"));
                row.put("returnCarAddress", first(o, "returnCarAddress", "returnCarStoreName"));
                out.add(row);
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ recharge info (ORDER_LIST)

    /** What BalancePresenter.loadRechargeInfo reads: the recharge amounts and the pay types on offer. */
    public static Map<String, Object> rechargeInfo(Req r) throws StubServer.Fail {
        r.user();
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : r.store().table("rechargeTypes")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("money", str(t, "money"));
            row.put("description", str(t, "description"));
            row.put("msg", str(t, "msg"));
            types.add(row);
        }
        List<String> payTypes = new ArrayList<>();
        for (Map<String, Object> p : r.store().table("rechargePayTypes")) {
            payTypes.add(str(p, "payType"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rechargeType", types);
        out.put("payType", payTypes);
        return out;
    }

    private static Map<String, Object> newRecharge(Req r, String payType) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        String money = r.need("money");
        boolean offered = false;
        for (Map<String, Object> t : r.store().table("rechargeTypes")) {
            offered |= str(t, "amount").equals(money);
        }
        if (!offered) {
            throw new StubServer.Fail("ec0000", "充值金额不正确");
        }
        Map<String, Object> rc = new LinkedHashMap<>();
        rc.put("rechargeId", "RC" + r.store().nextId());
        rc.put("userId", u.get("id"));
        rc.put("payType", payType);
        rc.put("money", money);
        rc.put("status", "0");
        rc.put("time", now());
        r.store().table("recharges").add(rc);
        return rc;
    }

    // ------------------------------------------------------------------ deposit

    private static Object bailRefund(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> b = balance(r);
        BigDecimal paid = new BigDecimal(str(b, "paied").isEmpty() ? "0" : str(b, "paied"));
        if (paid.signum() <= 0) {
            throw new StubServer.Fail("ec00062", "您没有可退还的保证金");
        }
        if ("2".equals(str(b, "bailStatus"))) {
            throw new StubServer.Fail("ec00064", "保证金正在退还中，请勿重复申请");
        }
        for (Map<String, Object> o : r.store().where("orders", "userId", u.get("id"))) {
            String st = str(o, "status");
            if ("0".equals(st) || "1".equals(st) || "2".equals(st) || "3".equals(st)) {
                throw new StubServer.Fail("ec00061", "您还有未完结的订单（" + str(o, "orderNumber") + "），完结后才能退还保证金");
            }
        }
        b.put("paied", "0.00");
        b.put("bailStatus", "2");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("accountType", str(b, "bailPayType").isEmpty() ? "1" : str(b, "bailPayType"));
        detail.put("refundPrice", money(paid));
        detail.put("createTime", now());
        detail.put("refundStatus", "1");
        detail.put("successTime", "");
        List<Map<String, Object>> details = new ArrayList<>();
        details.add(detail);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("refundId", "R" + r.store().nextId());
        f.put("userId", u.get("id"));
        f.put("orderId", "");
        f.put("orderNumber", "");
        f.put("consumerType", "");
        f.put("title", "保证金退款");
        f.put("refundDate", now());
        f.put("refundPrice", money(paid));
        f.put("carName", "");
        f.put("details", details);
        r.store().table("refunds").add(f);
        return "";
    }

    // ------------------------------------------------------------------ coupons

    private static Object exchangeCoupon(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        String code = r.param("sharedCode") == null ? "" : r.param("sharedCode").trim();
        if (code.isEmpty()) {
            throw new StubServer.Fail("ec0001", "请输入兑换码");
        }
        Map<String, Object> c = r.store().find("couponCodes", "sharedCode", code);
        if (c == null) {
            throw new StubServer.Fail("ec00070", "兑换码不存在，请核对后重新输入");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (str(c, "endDate").compareTo(today) < 0) {
            throw new StubServer.Fail("ec00071", "兑换码已过期");
        }
        List<Object> redeemed = new ArrayList<>();
        if (c.get("redeemedBy") instanceof List) {
            redeemed.addAll((List<?>) c.get("redeemedBy"));
        }
        if (redeemed.contains(Store.text(u.get("id")))) {
            throw new StubServer.Fail("ec00072", "您已兑换过该优惠券");
        }
        redeemed.add(Store.text(u.get("id")));
        c.put("redeemedBy", redeemed);
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("userCouponId", "PC" + r.store().nextId());
        coupon.put("userId", u.get("id"));
        coupon.put("status", "0");
        for (String k : new String[]{"type", "faceAmount", "maxDeduction", "restrictionOrderMoney", "appName"}) {
            coupon.put(k, str(c, k));
        }
        long days = (long) RentEndpoints.number(c.get("days"));
        coupon.put("endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000L)));
        r.store().table("coupons").add(coupon);
        String what = "1".equals(str(c, "type")) ? str(c, "faceAmount") + "折优惠券" : str(c, "faceAmount") + "元优惠券";
        return Collections.singletonMap("hint", "兑换成功，您获得了一张" + what);
    }

    // ------------------------------------------------------------------ invoices

    private static List<Map<String, Object>> invoiceable(Req r) throws StubServer.Fail {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : sortedDesc(r.store().where("orders", "userId", r.user().get("id")), "returnCarDate")) {
            if ("6".equals(str(o, "status")) && !"1".equals(str(o, "invoiced"))
                    && new BigDecimal(orderAmount(o)).signum() > 0) {
                out.add(o);
            }
        }
        return out;
    }

    private static Object submitInvoice(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        List<Map<String, Object>> open = invoiceable(r);
        List<Map<String, Object>> chosen = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String id : r.need("orderIds").split(",")) {
            Map<String, Object> hit = null;
            for (Map<String, Object> o : open) {
                if (str(o, "orderId").equals(id.trim())) {
                    hit = o;
                }
            }
            if (hit == null || chosen.contains(hit)) {
                throw new StubServer.Fail("ec00090", "订单不能开具发票：" + id);
            }
            chosen.add(hit);
            total = total.add(new BigDecimal(orderAmount(hit)));
        }
        if (chosen.size() > 60) {
            throw new StubServer.Fail("ec00091", "一次最多选择60个订单");
        }
        BigDecimal sent = new BigDecimal(r.need("totalMoney"));
        if (sent.subtract(total).abs().compareTo(new BigDecimal("0.05")) > 0) {
            throw new StubServer.Fail("ec00092", "开票金额与订单金额不符");
        }
        String taxpayerType = r.need("taxpayerType");
        if ("1".equals(taxpayerType)) {
            r.need("invoiceTaxpayerNo");
            if ("2".equals(r.param("invoiceType"))) {
                r.need("addressPhone");
                r.need("bankNameNumber");
            }
        }
        Map<String, Object> inv = new LinkedHashMap<>();
        inv.put("invoiceId", "I" + r.store().nextId());
        inv.put("userId", u.get("id"));
        inv.put("createTime", now());
        inv.put("status", "0");
        inv.put("amount", money(total));
        inv.put("invoiceTitle", r.need("invoiceTitle"));
        inv.put("invoiceTaxpayerNo", "1".equals(taxpayerType) ? r.param("invoiceTaxpayerNo") : "");
        inv.put("mailAddress", r.need("mailAddress"));
        inv.put("logisticsCompany", "");
        inv.put("logisticsNo", "");
        inv.put("orderIds", r.param("orderIds"));
        inv.put("taxpayerType", taxpayerType);
        for (String k : new String[]{"invoiceType", "linkUser", "linkPhone", "addressPhone", "bankNameNumber", "invoiceWay"}) {
            inv.put(k, r.param(k));
        }
        r.store().table("invoices").add(inv);
        for (Map<String, Object> o : chosen) {
            o.put("invoiced", "1");
        }
        return "";
    }

    private static String orderAmount(Map<String, Object> o) {
        String a = str(o, "orderAmount");
        return money(new BigDecimal(String.valueOf(RentEndpoints.number(a.isEmpty() ? o.get("paidFare") : a))));
    }

    // ------------------------------------------------------------------ enterprise

    private static Object carPositions(Req r) throws StubServer.Fail {
        r.user();
        double lat = Double.parseDouble(r.need("latitude"));
        double lng = Double.parseDouble(r.need("longitude"));
        List<Object[]> near = new ArrayList<>();
        for (Map<String, Object> st : r.store().table("stations")) {
            double d = distanceKm(lat, lng, RentEndpoints.number(st.get("latitude")), RentEndpoints.number(st.get("longitude")));
            if (d <= 50) {
                near.add(new Object[]{d, st});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] n : near) {
            @SuppressWarnings("unchecked")
            Map<String, Object> st = (Map<String, Object>) n[1];
            int free = 0;
            for (Map<String, Object> car : r.store().where("cars", "stationId", st.get("stationId"))) {
                if ("0".equals(str(car, "status"))) {
                    free++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("stationName", str(st, "stationName"));
            row.put("availableCarNum", String.valueOf(free));
            out.add(row);
        }
        return out;
    }

    private static Object applyHistory(Req r) throws StubServer.Fail {
        // status "4": the finished applications; the list shows "1" passed, "2" rejected, "3" cancelled
        String filter = r.param("status");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : sortedDesc(r.store().where("applications", "userId", r.user().get("id")), "applyDate")) {
            String st = str(a, "status");
            if ("0".equals(st) && "4".equals(filter)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("applyDate", str(a, "applyDate"));
            row.put("status", "2".equals(st) ? "1" : "1".equals(st) ? "2" : st);
            row.put("carName", str(a, "carName"));
            row.put("license", str(a, "license"));
            row.put("pickCarDate", str(a, "pickCarDate"));
            row.put("returnCarDate", str(a, "returnCarDate"));
            out.add(row);
        }
        return page(r, out);
    }

    // ------------------------------------------------------------------ personal centre

    private static Object uploadPic(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) {
            throw new StubServer.Fail("ec0001", "请选择图片");
        }
        if (!"3".equals(r.param("picType"))) {
            throw new StubServer.Fail("ec0000", "图片类型不正确");
        }
        Map<String, Object> row = r.store().find("headPics", "userId", u.get("id"));
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("userId", Store.text(u.get("id")));
            r.store().table("headPics").add(row);
        }
        row.put("bytes", pic);
        row.put("name", r.param("picName"));
        u.put("headPic", "/headPic?userId=" + Store.text(u.get("id")) + "&v=" + r.store().nextId());
        return "";
    }

    private static Object creditPhone(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        if (!str(u, "phone").equals(r.need("phone"))) {
            throw new StubServer.Fail("ec0000", "手机号与登录账号不符");
        }
        Map<String, Object> c = r.store().find("credits", "userId", u.get("id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("scoreLine", str(HomeEndpoints.company(r), "zmScoreLine"));
        if (c != null && !str(c, "zmScore").isEmpty()) {
            out.put("zmScore", str(c, "zmScore"));
        } else {
            out.put("zmScore", "");
            out.put("params", "phone=" + str(u, "phone") + "&seq=" + r.store().nextId());
            out.put("sign", "stub-sign");
        }
        return out;
    }

    private static Object helpCenter(Req r) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>帮助中心</title></head><body>");
        Map<String, Object> company = r.param("comCode") == null ? null : r.store().find("companies", "comCode", r.param("comCode"));
        if (company != null && company.get("companyName") != null) {
            html.append("<h3>").append(esc(str(company, "companyName"))).append("</h3>");
        }
        for (Map<String, Object> t : r.store().table("helpTopics")) {
            html.append("<h4>").append(esc(str(t, "question"))).append("</h4><p>").append(esc(str(t, "answer"))).append("</p>");
        }
        html.append("</body></html>");
        return new StubServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    /** The user's balance row, made (all zero) on first use. */
    private static Map<String, Object> balance(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        Map<String, Object> b = r.store().find("balances", "userId", u.get("id"));
        if (b == null) {
            b = new LinkedHashMap<>();
            b.put("userId", Store.text(u.get("id")));
            for (String k : new String[]{"availableFunds", "freezingFunds", "subsidiaryFunds", "paied", "needPay"}) {
                b.put(k, "0.00");
            }
            b.put("instructions", "");
            b.put("bondPaymentType", "1");
            b.put("bailStatus", "0");
            r.store().table("balances").add(b);
        }
        return b;
    }

    /** One page (pageNum from 0, rows per page) of the list, each row cut to the given fields (all when none). */
    private static List<Map<String, Object>> page(Req r, List<Map<String, Object>> all, String... fields) {
        int pageNum = r.param("pageNum") == null ? 0 : Integer.parseInt(r.param("pageNum"));
        int rows = r.param("rows") == null ? 20 : Integer.parseInt(r.param("rows"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = pageNum * rows; i < all.size() && i < (pageNum + 1) * rows; i++) {
            Map<String, Object> row = all.get(i);
            if (fields.length > 0) {
                Map<String, Object> cut = new LinkedHashMap<>();
                for (String f : fields) {
                    cut.put(f, str(row, f));
                }
                row = cut;
            }
            out.add(row);
        }
        return out;
    }

    private static List<Map<String, Object>> sortedDesc(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((a, b) -> str(b, field).compareTo(str(a, field)));
        return out;
    }

    private static String first(Map<String, Object> row, String... keys) {
        for (String k : keys) {
            if (!str(row, k).isEmpty()) {
                return str(row, k);
            }
        }
        return "";
    }

    static String str(Map<?, ?> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : Store.text(v);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
