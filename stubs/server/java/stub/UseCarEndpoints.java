// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// Use-car area: changing an order's return station, rating a finished order (tags, text, photos),
// the WeChat pay parameters and result checks, the Bluetooth key of an order's car (after the user
// scanned or typed the car's code), and reserving a car type at a store.
//
// Tables read (owners in brackets) and the fields relied on:
//   users [login]: id.
//   orders [rent creates, order reads]: orderId, userId, carId, orderNumber; this file writes
//     returnStationId, returnCarAddress (station name), returnCarStationAddress (station address) and
//     evaluated ("1"), and appends reservation orders (fields of OrderDetailBean, see reserveOrder,
//     with priceItems [{itemId, itemName, price}] that the order area prices them by).
//   stations [rent]: stationId, stationName, stationAddress, latitude, longitude, companyName,
//     storeContact (a station that has cars of a type is a store renting that type out).
//   cars [rent]: carId, carTypeId, stationId, license, status ("0" free).
//   carTypes [rent]: carTypeId, carTypeName, carTypePic, transmission, power, capacity, typePrices
//     (rent type "2".."6" -> price of one day / month / quarter / half year / year).
// Own tables (data/usecar.json):
//   evaluateTags: level (0 good, 1 bad), content — the tags offered when rating an order.
//   carKeys: carId, lockMac, pin, deviceId — the Bluetooth lock built into each car.
//   evaluations (written): orderId, userId, level, content, photos.
//   payments: orderId, consumType, paid — a WeChat payment the user finished. Nothing here marks
//     one paid (WeChat answers unpaid); only a test's own row does.
package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class UseCarEndpoints {

    /** The app id the WeChat pay parameters name (the app registers it with WeChat). */
    static final String WECHAT_APP_ID = "wx0000000000000000";
    private static final String TIME = "yyyy-MM-dd HH:mm";
    /** Months per rent period of types 3..6 (month, quarter, half year, year); 2 is one day. */
    private static final int[] PERIOD_MONTHS = {0, 0, 0, 1, 3, 6, 12};
    /** How many days of day prices the reservation calendar shows. */
    private static final int CALENDAR_DAYS = 14;

    private UseCarEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/updateReturnStation", UseCarEndpoints::updateReturnStation);
        s.post("/evaluateList", UseCarEndpoints::evaluateList);
        s.post("/submitEvaluate", UseCarEndpoints::submitEvaluate);
        s.post("/paymentQuery", UseCarEndpoints::paymentQuery);
        s.post("/paymentSubmit", UseCarEndpoints::paymentCheck);
        s.post("/orderPayment", UseCarEndpoints::paymentCheck);
        s.post("/carKey", UseCarEndpoints::carKey);
        s.post("/reserveCarDetail", UseCarEndpoints::reserveCarDetail);
        s.post("/reserveOrder", UseCarEndpoints::reserveOrder);
    }

    /** CarOrStationLocActivity2 (type 3): params stationId, orderId. */
    private static Object updateReturnStation(Req r) throws StubServer.Fail {
        Map<String, Object> order = OrderEndpoints.ownOrder(r);
        Map<String, Object> station = r.store().find("stations", "stationId", r.need("stationId"));
        if (station == null) {
            throw new StubServer.Fail("ec00050", "还车网点不存在");
        }
        order.put("returnStationId", station.get("stationId"));
        order.put("returnCarAddress", station.get("stationName"));
        order.put("returnCarStationAddress", station.get("stationAddress"));
        return "";
    }

    /** EvaluatePage: params type "0", orderId -> [{level, content}]. */
    private static Object evaluateList(Req r) throws StubServer.Fail {
        OrderEndpoints.ownOrder(r);
        return r.store().table("evaluateTags");
    }

    /**
     * EvaluatePage: query type, orderId, orderNumber, content (tags and text), level (1..5); multipart
     * "carPics" (the photos, possibly none).
     */
    private static Object submitEvaluate(Req r) throws StubServer.Fail {
        Map<String, Object> order = OrderEndpoints.ownOrder(r);
        int level;
        try {
            level = Integer.parseInt(r.need("level"));
        } catch (NumberFormatException e) {
            level = 0;
        }
        if (level < 1 || level > 5) {
            throw new StubServer.Fail("ec00121", "请为本次用车评分");
        }
        if ("1".equals(order.get("evaluated"))) {
            throw new StubServer.Fail("ec00122", "该订单已评价");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orderId", order.get("orderId"));
        row.put("userId", order.get("userId"));
        row.put("level", level);
        row.put("content", r.param("content") == null ? "" : r.param("content"));
        row.put("photos", r.fileCount);
        r.store().table("evaluations").add(row);
        order.put("evaluated", "1");
        return "";
    }

    /** WxPayPresenter.pay: params accountType, consumType, orderId[, sorId] -> WeChat PayReq fields. */
    private static Object paymentQuery(Req r) throws StubServer.Fail {
        OrderEndpoints.ownOrder(r);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("appId", WECHAT_APP_ID);
        req.put("partnerId", "1900000109");
        req.put("prepayId", "wx" + r.store().nextId() + r.need("orderId"));
        req.put("nonceStr", nonce);
        req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("packageValue", "Sign=WXPay");
        req.put("sign", Integer.toHexString((nonce + r.need("orderId")).hashCode()));
        return req;
    }

    /**
     * WxPayPresenter.queryPayResult / queryPayResultRetry: params accountType, consumType, orderId[,
     * sorId]. Paid only when a payments row says so.
     */
    private static Object paymentCheck(Req r) throws StubServer.Fail {
        Map<String, Object> order = OrderEndpoints.ownOrder(r);
        for (Map<String, Object> p : r.store().where("payments", "orderId", order.get("orderId"))) {
            if (Boolean.TRUE.equals(p.get("paid")) || "true".equals(p.get("paid"))) {
                return "";
            }
        }
        throw new StubServer.Fail("ec00070", "未查询到支付结果，请稍后再试");
    }

    /** Letters and digits of a car code or licence plate, upper case ("苏A·12345" -> "苏A12345"). */
    static String plain(Object code) {
        return code == null ? "" : String.valueOf(code).replaceAll("[\\s·\\-]", "").toUpperCase(Locale.ROOT);
    }

    /**
     * VehicleControlActivity2: params orderId, carCode (scanned or typed from the car: its licence
     * plate or car id). Answers the Bluetooth key of the order's car when the code is that car's.
     */
    private static Object carKey(Req r) throws StubServer.Fail {
        Map<String, Object> order = OrderEndpoints.ownOrder(r);
        Map<String, Object> car = r.store().find("cars", "carId", order.get("carId"));
        String code = plain(r.need("carCode"));
        Map<String, Object> type = car == null ? null : r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
        if (car == null || !(code.equals(plain(car.get("license"))) || code.equals(plain(car.get("carId"))))) {
            throw new StubServer.Fail("ec00123", "车辆编号与订单车辆不符，请核对后重试");
        }
        Map<String, Object> lock = r.store().find("carKeys", "carId", car.get("carId"));
        if (lock == null) {
            throw new StubServer.Fail("ec00124", "该车辆暂不支持蓝牙钥匙");
        }
        Map<String, Object> key = new LinkedHashMap<>();
        key.put("orderId", order.get("orderId"));
        key.put("carId", car.get("carId"));
        key.put("carName", type == null ? null : type.get("carTypeName"));
        key.put("license", car.get("license"));
        key.put("lockMac", lock.get("lockMac"));
        key.put("pin", lock.get("pin"));
        key.put("deviceId", lock.get("deviceId"));
        return key;
    }

    private static Map<String, Object> carType(Req r, String id) throws StubServer.Fail {
        Map<String, Object> type = r.store().find("carTypes", "carTypeId", id);
        if (type == null) {
            throw new StubServer.Fail("ec00043", "该车型暂无可预订车辆");
        }
        return type;
    }

    private static int rentType(Req r) throws StubServer.Fail {
        try {
            int t = Integer.parseInt(r.need("type"));
            if (t >= 2 && t <= 6) {
                return t;
            }
        } catch (NumberFormatException e) {
            // below
        }
        throw new StubServer.Fail("ec00125", "租期类型错误");
    }

    /** The price of one period of the rent type (one day for type 2). */
    private static double periodPrice(Map<String, Object> type, int rentType) throws StubServer.Fail {
        Object prices = type.get("typePrices");
        Object price = prices instanceof Map ? ((Map<?, ?>) prices).get(String.valueOf(rentType)) : null;
        if (price == null) {
            throw new StubServer.Fail("ec00043", "该车型暂不提供此租期");
        }
        return Double.parseDouble(Store.text(price));
    }

    /** The first store (station) with a free car of the type, or null. */
    private static Map<String, Object> storeOf(Req r, Map<String, Object> type) {
        for (Map<String, Object> car : r.store().where("cars", "carTypeId", type.get("carTypeId"))) {
            if ("0".equals(Store.text(car.get("status")))) {
                Map<String, Object> st = r.store().find("stations", "stationId", car.get("stationId"));
                if (st != null) {
                    return st;
                }
            }
        }
        return null;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** ReserveCarDetailActivity: params carId (a car type id), type (2..6). */
    private static Object reserveCarDetail(Req r) throws StubServer.Fail {
        Map<String, Object> type = carType(r, r.need("carId"));
        int rentType = rentType(r);
        Map<String, Object> store = storeOf(r, type);
        if (store == null) {
            throw new StubServer.Fail("ec00043", "该车型暂无可预订车辆");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : new String[]{"carTypeId", "carTypeName", "carTypePic", "transmission", "power"}) {
            d.put(f, type.get(f));
        }
        d.put("companyName", store.get("companyName"));
        d.put("storeId", store.get("stationId"));
        d.put("storeName", store.get("stationName"));
        d.put("storeAddress", store.get("stationAddress"));
        d.put("storeContract", store.get("storeContact"));
        d.put("storeLatitude", Store.text(store.get("latitude")));
        d.put("storeLongitude", Store.text(store.get("longitude")));
        d.put("price", money(periodPrice(type, rentType)));
        d.put("priceType", String.valueOf(rentType));
        List<Map<String, Object>> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        String dayPrice = money(periodPrice(type, 2));
        for (int i = 0; i < CALENDAR_DAYS; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", f.format(c.getTime()));
            day.put("price", dayPrice);
            days.add(day);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        d.put("days", days);
        return d;
    }

    private static Date time(Req r, String key) throws StubServer.Fail {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.ROOT);
            f.setLenient(false);
            return f.parse(r.need(key));
        } catch (ParseException e) {
            throw new StubServer.Fail("ec00126", "时间格式错误");
        }
    }

    /**
     * ReserveCarDetailActivity: params carTypeId, storeId, type, pickCarDate, returnCarDate. Creates
     * a reservation order and answers it as an OrderDetailBean.
     */
    private static Object reserveOrder(Req r) throws StubServer.Fail {
        Map<String, Object> user = r.user();
        Map<String, Object> type = carType(r, r.need("carTypeId"));
        int rentType = rentType(r);
        Date pick = time(r, "pickCarDate");
        Date ret = time(r, "returnCarDate");
        if (pick.getTime() < System.currentTimeMillis()) {
            throw new StubServer.Fail("ec00065", "取车时间已过，请重新选择");
        }
        if (!ret.after(pick)) {
            throw new StubServer.Fail("ec00065", "还车时间必须晚于取车时间");
        }
        // the number of whole periods between the two times
        Calendar c = Calendar.getInstance();
        c.setTime(pick);
        int periods = 0;
        while (c.getTime().before(ret)) {
            if (rentType == 2) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                c.add(Calendar.MONTH, PERIOD_MONTHS[rentType]);
            }
            periods++;
        }
        if (!c.getTime().equals(ret)) {
            throw new StubServer.Fail("ec00065", "还车时间须为整租期");
        }
        double amount = periodPrice(type, rentType) * periods;
        Map<String, Object> store = storeOf(r, type);
        if (store == null || !Store.same(store.get("stationId"), r.need("storeId"))) {
            throw new StubServer.Fail("ec00043", "该门店暂无此车型");
        }
        String id = r.store().nextId();
        SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.ROOT);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", id);
        order.put("orderNumber", "R" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + id);
        order.put("userId", user.get("id"));
        order.put("status", "0");
        order.put("rentType", "2");
        order.put("businessType", String.valueOf(rentType));
        order.put("carTypeId", type.get("carTypeId"));
        order.put("carTypeName", type.get("carTypeName"));
        order.put("carName", type.get("carTypeName"));
        order.put("companyName", store.get("companyName"));
        order.put("storeName", store.get("stationName"));
        order.put("storeContract", store.get("storeContact"));
        order.put("pickCarStoreName", store.get("stationName"));
        order.put("pickCarStoreAddress", store.get("stationAddress"));
        order.put("pickCarStoreLatitude", Store.text(store.get("latitude")));
        order.put("pickCarStoreLongitude", Store.text(store.get("longitude")));
        order.put("returnCarStoreName", store.get("stationName"));
        order.put("returnCarStoreAddress", store.get("stationAddress"));
        order.put("returnCarStoreLatitude", Store.text(store.get("latitude")));
        order.put("returnCarStoreLongitude", Store.text(store.get("longitude")));
        order.put("pickCarDate", f.format(pick));
        order.put("returnCarDate", f.format(ret));
        order.put("orderAmount", money(amount));
        // the order area prices an order without an hourPrice by these items
        Map<String, Object> rent = new LinkedHashMap<>();
        rent.put("itemId", "ORDERRENT");
        rent.put("itemName", "租金");
        rent.put("price", money(amount));
        List<Object> items = new ArrayList<>();
        items.add(rent);
        order.put("priceItems", items);
        Map<String, Object> son = new LinkedHashMap<>();
        son.put("startTime", f.format(pick));
        son.put("endTime", f.format(ret));
        son.put("actuallyAmount", money(amount));
        List<Object> sons = new ArrayList<>();
        sons.add(son);
        Map<String, Object> detailPrice = new LinkedHashMap<>();
        detailPrice.put("orderSonPrice", sons);
        order.put("detailPrice", detailPrice);
        r.store().table("orders").add(order);
        return order;
    }
}
