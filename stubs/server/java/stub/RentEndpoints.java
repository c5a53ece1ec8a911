// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// Rent area: finding cars (map, list, stores), car detail and price, order submit and the payment page,
// the pay-after station map. Seeded from data/rent.json.
//
// Tables owned here (fields as the app's beans read them):
//   cities    {cityId, cityName, initial, hot, latitude, longitude}         (home serves CITIES from it)
//   districts {cityId, districtName, latitude, longitude}
//   stations  {stationId, cityId, stationName, stationAddress, stationType, latitude, longitude, parkingNum,
//              avaliableParkingNum, chargingPileNum, companyName, storeContact, appEnclosureVoList}
//   carTypes  {carTypeId, carTypeName, brandName, seriesName, comCartypeStyle, carTypePic, category (1 经济 2 商务
//              3 舒适 4 豪华 5 SUV 6 MPV), transmission ("0" 手动 "1" 自动), power ("0" 燃油 "1" 电动), capacity,
//              typePrices {rent type "2".."6" -> price}}
//   cars      {carId, carTypeId, stationId, license, orderChargeType ("0" 分时 "1" 先用后付), status ("0" free,
//              "1" booked), hourPrice, dayPrice, mileagePrice, oneInsurance, dayInsurance, deposit, sdewPrice,
//              rentTime (min hours), rentDay (max days), advTimeMax (minutes), convertTime (hours), fuel,
//              sweptVolume, fuelPercentage, mileLeft, electricVolume, electricPercent, age, regionalId,
//              regionalPrice, regionalRemark}
//   regionals {regionalId, cityId, type, radius, coordVOs}
//   orders    (created by SUBMIT_ORDER, read and changed by the order area): {orderId, orderNumber, userId, status
//              ("0" booked and unpaid, "1" booked and paid, "7" cancelled), orderPayStatus ("0"/"1"), orderType
//              (1; 9 for a pay-after car, taken now with no return time, no price items and its hourPrice,
//              mileagePrice, regionalId, priced by the order area when returned), orderChargeType, carId,
//              carName, carTypeName, license, power, electricVolume, mileLeft,
//              fuelPercentage, pickCarDate, returnCarDate, orderTime, pickStationId, returnStationId,
//              pickCarAddress, returnCarAddress, pickCarStoreName, returnCarStoreName, pickCarLatitude,
//              pickCarLongitude, companyName, companyContact, businessType, comboId, isComboOrder, useBond,
//              itemIds, priceItems [{itemId, itemName, price}], orderAmount, needPay, paidFare, payWay,
//              allowCancle}
// Tables read:
//   users     (login): id, status ("3" = 认证通过), idStatus / driverStatus when present
//   balances  (person): {userId, availableFunds, paied (保证金), bailStatus ("2" = 退款中)}; balance pay takes
//             the amount from availableFunds
//   combos    (home): {comboId, startTime "HH:mm", endTime "HH:mm" (next day when earlier), price} — a 套餐
//             rents a car between today's start and end time for the combo's price
// Third-party payments (Alipay, UnionPay, WeChat, SN) never mark an order paid: their result queries answer
// from the order's state, which only balance pay (or a test's own call) changes. Served elsewhere for the
// car detail and payment pages: SYSTEM_TIME (OrderEndpoints), the WeChat calls PAYMENT_QUERY / PAYMENT_SUBMIT /
// ORDER_PAYMENT (UseCarEndpoints).
package stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RentEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm";

    private RentEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/divideCarList", r -> carList(r));
        // carListUrl: the pay-after map asks for the cars of one station, the time-share map for the cars around
        // a point (same params as the car list)
        s.post("/carList", r -> r.param("stationId") != null ? stationCars(r) : carList(r));
        s.post("/reserveCarList", RentEndpoints::reserveCarList);
        s.post("/storeList", RentEndpoints::storeList);
        s.post("/districts", RentEndpoints::districts);
        s.post("/cityInfo", r -> {
            Map<String, Object> city = city(r, null);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cityId", str(city, "cityId"));
            out.put("cityName", str(city, "cityName"));
            return out;
        });
        s.post("/stationList", RentEndpoints::stationList);
        s.post("/regionalList", r -> r.store().where("regionals", "cityId", r.need("cityId")));
        s.post("/carDetail", RentEndpoints::carDetail);
        s.post("/priceDetail", RentEndpoints::priceDetail);
        s.post("/returnStations", RentEndpoints::returnStations);
        s.post("/userDetail", RentEndpoints::userDetail);
        s.post("/submitOrder", RentEndpoints::submitOrder);
        s.post("/payCheck", RentEndpoints::payCheck);
        s.post("/payQuery", r -> {
            unpaidOrder(r, r.need("orderId"), r.param("consumType"));
            return "";
        });
        s.post("/alipayOrder", r -> {
            Map<String, Object> order = unpaidOrder(r, r.need("orderId"), r.param("consumType"));
            // The order string holds only the trade number, amount and subject, with no partner,
            // seller or signature fields. A real Alipay order string is signed, and the Alipay SDK
            // will not start a payment with an unsigned one.
            return "out_trade_no=" + str(order, "orderNumber") + "&total_fee=" + str(order, "needPay")
                    + "&subject=" + str(order, "carName");
        });
        s.post("/unionPay", r -> {
            unpaidOrder(r, r.need("orderId"), r.param("consumType"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tn", UUID.randomUUID().toString().replace("-", "").substring(0, 21));
            return out;
        });
        s.post("/payResult", RentEndpoints::payResult);
        s.post("/balancePay", RentEndpoints::balancePay);
    }

    // ---------------------------------------------------------------- finding cars

    /** The time-share cars around a point: DivideCarBean rows (with the CarListsBean fields too). */
    private static Object carList(Req r) throws StubServer.Fail {
        Map<String, Object> city = city(r, r.param("cityId"));
        double[] at = point(r, city);
        String type = r.param("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> combo = combo(r);
        for (Map<String, Object> car : freeCars(r, str(city, "cityId"))) {
            Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
            String price = combo != null ? str(combo, "price")
                    : "2".equals(type) ? str(car, "dayPrice") : str(car, "hourPrice");
            if (!matches(r, carType, price)) {
                continue;
            }
            rows.add(carRow(r, car, carType, price, "2".equals(type) ? "1" : "0", at));
        }
        sort(rows, r.param("orderBy"));
        return page(r, rows, "亲，对不起，未能找到可租车辆");
    }

    /** The free pay-after cars of one station: CarListsBean rows. */
    private static Object stationCars(Req r) throws StubServer.Fail {
        Map<String, Object> station = r.store().find("stations", "stationId", r.need("stationId"));
        if (station == null) {
            throw new StubServer.Fail("ec00043", "网点不存在");
        }
        double[] at = point(r, null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> car : r.store().where("cars", "stationId", station.get("stationId"))) {
            if ("0".equals(str(car, "status")) && "1".equals(str(car, "orderChargeType"))) {
                Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
                rows.add(carRow(r, car, carType, str(car, "hourPrice"), "0", at));
            }
        }
        return rows;
    }

    private static Map<String, Object> carRow(Req r, Map<String, Object> car, Map<String, Object> carType,
                                              String price, String priceType, double[] at) {
        Map<String, Object> station = r.store().find("stations", "stationId", car.get("stationId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("carId", str(car, "carId"));
        row.put("carName", str(carType, "carTypeName"));
        row.put("carPic", str(carType, "carTypePic"));
        row.put("carBigPic", str(carType, "carTypePic"));
        row.put("brandName", str(carType, "brandName"));
        row.put("seriesName", str(carType, "seriesName"));
        row.put("comCartypeStyle", str(carType, "comCartypeStyle"));
        row.put("companyName", str(station, "companyName"));
        row.put("stationName", str(station, "stationName"));
        row.put("price", price);
        row.put("priceType", priceType);
        row.put("hourPrice", str(car, "hourPrice"));
        row.put("lcf", str(car, "mileagePrice"));
        row.put("distance", distanceText(at, station));
        row.put("license", str(car, "license"));
        row.put("power", str(carType, "power"));
        row.put("electrombile", str(carType, "power"));
        row.put("transmission", str(carType, "transmission"));
        row.put("electricVolume", str(car, "electricVolume"));
        row.put("electricPercent", str(car, "electricPercent"));
        row.put("mileLeft", str(car, "mileLeft"));
        row.put("fuelPercentage", str(car, "fuelPercentage"));
        row.put("latitude", str(station, "latitude"));
        row.put("longitude", str(station, "longitude"));
        row.put("orderChargeType", str(car, "orderChargeType"));
        row.put("regionalId", str(car, "regionalId"));
        row.put("meters", meters(at, station));
        return row;
    }

    /** Car types that can be booked for a rent period (2 日租 .. 6 年租), each at its nearest store. */
    private static Object reserveCarList(Req r) throws StubServer.Fail {
        Map<String, Object> city = city(r, r.param("cityId"));
        double[] at = point(r, city);
        String type = rentType(r);
        Map<String, Map<String, Object>> byType = new LinkedHashMap<>();
        for (Map<String, Object> car : freeCars(r, str(city, "cityId"))) {
            Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
            String price = typePrice(carType, type);
            if (price.isEmpty() || !matches(r, carType, price)) {
                continue;
            }
            Map<String, Object> station = r.store().find("stations", "stationId", car.get("stationId"));
            Map<String, Object> old = byType.get(str(carType, "carTypeId"));
            if (old != null && (Double) old.get("meters") <= meters(at, station)) {
                continue;
            }
            byType.put(str(carType, "carTypeId"), typeRow(carType, station, type, price, at));
        }
        List<Map<String, Object>> rows = new ArrayList<>(byType.values());
        sort(rows, r.param("orderBy"));
        return page(r, rows, "亲，对不起，未能找到可租车型");
    }

    /** The stores (stations) with bookable car types: StoreInMapBean rows. */
    private static Object storeList(Req r) throws StubServer.Fail {
        Map<String, Object> city = city(r, r.param("cityId"));
        double[] at = point(r, city);
        String type = rentType(r);
        List<Map<String, Object>> stores = new ArrayList<>();
        for (Map<String, Object> station : r.store().where("stations", "cityId", city.get("cityId"))) {
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> car : r.store().where("cars", "stationId", station.get("stationId"))) {
                if (!"0".equals(str(car, "status"))) {
                    continue;
                }
                Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
                String price = typePrice(carType, type);
                if (!price.isEmpty() && matches(r, carType, price)) {
                    types.put(str(carType, "carTypeId"), typeRow(carType, station, type, price, at));
                }
            }
            if (types.isEmpty()) {
                continue;
            }
            Map<String, Object> store = new LinkedHashMap<>();
            store.put("latitude", str(station, "latitude"));
            store.put("longitude", str(station, "longitude"));
            store.put("carTypeCount", String.valueOf(types.size()));
            store.put("carTypes", new ArrayList<>(types.values()));
            store.put("meters", meters(at, station));
            stores.add(store);
        }
        sort(stores, "1");
        if (stores.isEmpty()) {
            throw new StubServer.Fail("ec00043", "亲，对不起，未能找到可租车型");
        }
        return stores;
    }

    private static Map<String, Object> typeRow(Map<String, Object> carType, Map<String, Object> station, String type,
                                               String price, double[] at) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("carTypeId", str(carType, "carTypeId"));
        row.put("carTypeName", str(carType, "carTypeName"));
        row.put("carTypePic", str(carType, "carTypePic"));
        row.put("companyName", str(station, "companyName"));
        row.put("price", price);
        row.put("priceType", type);
        row.put("transmission", str(carType, "transmission"));
        row.put("power", str(carType, "power"));
        row.put("distance", distanceText(at, station));
        row.put("meters", meters(at, station));
        row.put("storeName", str(station, "stationName"));
        return row;
    }

    private static String rentType(Req r) {
        String type = r.param("type");
        return type == null || type.isEmpty() ? "2" : type;
    }

    private static String typePrice(Map<String, Object> carType, String type) {
        Object prices = carType.get("typePrices");
        return prices instanceof Map ? str((Map<?, ?>) prices, type) : "";
    }

    private static List<Map<String, Object>> freeCars(Req r, String cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> car : r.store().table("cars")) {
            Map<String, Object> station = r.store().find("stations", "stationId", car.get("stationId"));
            if ("0".equals(str(car, "status")) && station != null && Store.same(station.get("cityId"), cityId)) {
                out.add(car);
            }
        }
        return out;
    }

    /** The list filters: car type categories, gearbox ("01" 自动, "02" 电动, "00" 手动) and price range. */
    private static boolean matches(Req r, Map<String, Object> carType, String price) {
        String categories = r.param("carType");
        if (categories != null && !categories.isEmpty()
                && !Arrays.asList(categories.split(",")).contains(str(carType, "category"))) {
            return false;
        }
        String gearbox = r.param("transmission");
        if ("01".equals(gearbox) && !("1".equals(str(carType, "transmission")) && "0".equals(str(carType, "power")))) {
            return false;
        }
        if ("02".equals(gearbox) && !"1".equals(str(carType, "power"))) {
            return false;
        }
        if ("00".equals(gearbox) && !"0".equals(str(carType, "transmission"))) {
            return false;
        }
        double value = number(price);
        String min = r.param("minPrice");
        String max = r.param("maxPrice");
        if (min != null && !min.isEmpty() && value < number(min)) {
            return false;
        }
        return max == null || max.isEmpty() || value <= number(max);
    }

    /** orderBy: "1" 距离, "2" 价格 (both ascending), "0" 综合 (as stored). */
    private static void sort(List<Map<String, Object>> rows, String orderBy) {
        final String key = "1".equals(orderBy) ? "meters" : "2".equals(orderBy) ? "price" : null;
        if (key != null) {
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(number(a.get(key)), number(b.get(key)));
                }
            });
        }
        for (Map<String, Object> row : rows) {
            row.remove("meters");
        }
    }

    /** A page of rows (pageNum from 0, rows per page; all rows when rows is absent). */
    private static Object page(Req r, List<Map<String, Object>> rows, String emptyMsg) throws StubServer.Fail {
        int pageNum = (int) number(r.param("pageNum"));
        int size = r.param("rows") == null || r.param("rows").isEmpty() ? rows.size() : (int) number(r.param("rows"));
        if (rows.isEmpty() && pageNum == 0) {
            throw new StubServer.Fail("ec00043", emptyMsg);
        }
        int from = Math.min(rows.size(), pageNum * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Object districts(Req r) throws StubServer.Fail {
        Map<String, Object> city = city(r, null);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : r.store().where("districts", "cityId", city.get("cityId"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("districtName", str(d, "districtName"));
            row.put("latitude", str(d, "latitude"));
            row.put("longitude", str(d, "longitude"));
            list.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cityName", str(city, "cityName"));
        out.put("districts", list);
        return out;
    }

    /** The pay-after stations of a city with their free pay-after cars: StationMarksBean rows. */
    private static Object stationList(Req r) throws StubServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> station : r.store().where("stations", "cityId", r.need("cityId"))) {
            int free = 0;
            for (Map<String, Object> car : r.store().where("cars", "stationId", station.get("stationId"))) {
                if ("0".equals(str(car, "status")) && "1".equals(str(car, "orderChargeType"))) {
                    free++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("stationId", str(station, "stationId"));
            row.put("stationName", str(station, "stationName"));
            row.put("stationAddress", str(station, "stationAddress"));
            row.put("stationType", str(station, "stationType"));
            row.put("baiduLatitude", str(station, "latitude"));
            row.put("baiduLongitude", str(station, "longitude"));
            row.put("avaliableCarNum", String.valueOf(free));
            row.put("parkingNum", station.get("parkingNum"));
            row.put("avaliableParkingNum", station.get("avaliableParkingNum"));
            row.put("chargingPileNum", station.get("chargingPileNum"));
            row.put("appEnclosureVoList", station.get("appEnclosureVoList"));
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- car detail and price

    private static Map<String, Object> car(Req r, String carId) throws StubServer.Fail {
        Map<String, Object> car = r.store().find("cars", "carId", carId);
        if (car == null) {
            throw new StubServer.Fail("ec00043", "车辆不存在");
        }
        return car;
    }

    private static Object carDetail(Req r) throws StubServer.Fail {
        Map<String, Object> car = car(r, r.need("carId"));
        Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
        Map<String, Object> station = r.store().find("stations", "stationId", car.get("stationId"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("carId", str(car, "carId"));
        d.put("carName", str(carType, "carTypeName"));
        d.put("license", str(car, "license"));
        d.put("latitude", str(station, "latitude"));
        d.put("longitude", str(station, "longitude"));
        d.put("pickCarAddress", str(station, "stationAddress"));
        d.put("pickCarStationName", str(station, "stationName"));
        d.put("returnCarStationName", str(station, "stationName"));
        d.put("stationId", str(station, "stationId"));
        d.put("storeContact", str(station, "storeContact"));
        d.put("companyName", str(station, "companyName"));
        d.put("carBigPic", str(carType, "carTypePic"));
        for (String k : new String[]{"hourPrice", "dayPrice", "mileagePrice", "oneInsurance", "dayInsurance",
                "sdewPrice", "convertTime", "advTimeMax", "rentTime", "rentDay", "regionalPrice", "regionalRemark"}) {
            d.put(k, str(car, k));
        }
        d.put("dayMileagePrice", str(car, "mileagePrice"));
        d.put("fullCut", "");
        d.put("wzcToken", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("license", str(car, "license"));
        info.put("power", str(carType, "power"));
        info.put("capacity", str(carType, "capacity"));
        for (String k : new String[]{"fuel", "sweptVolume", "mileLeft", "fuelPercentage", "electricVolume",
                "electricPercent", "age"}) {
            info.put(k, str(car, k));
        }
        d.put("carInfo", info);
        Map<String, Object> combo = combo(r);
        if (combo != null) {
            Map<String, Object> ci = new LinkedHashMap<>();
            ci.put("limitTime", str(combo, "startTime") + "-" + str(combo, "endTime"));
            ci.put("rentPrice", str(combo, "price"));
            ci.put("mileagePrice", str(car, "mileagePrice"));
            ci.put("insurancePrice", str(car, "oneInsurance"));
            ci.put("timeOutFee", str(car, "hourPrice"));
            d.put("comboInfo", ci);
            String[] times = comboTimes(combo);
            d.put("pickCarDate", times[0]);
            d.put("returnCarDate", times[1]);
        }
        return d;
    }

    /** The 套餐 named by the comboId parameter, or null. */
    private static Map<String, Object> combo(Req r) {
        String comboId = r.param("comboId");
        return comboId == null || comboId.isEmpty() ? null : r.store().find("combos", "comboId", comboId);
    }

    /** Today's pick-up and return time of a 套餐 (the return is the next day when it is not later). */
    private static String[] comboTimes(Map<String, Object> combo) throws StubServer.Fail {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Date pick = parse(today + " " + str(combo, "startTime"));
        Date ret = parse(today + " " + str(combo, "endTime"));
        if (!ret.after(pick)) {
            ret = new Date(ret.getTime() + 24 * 3600 * 1000L);
        }
        return new String[]{format(pick), format(ret)};
    }

    /** The price of renting a car between two times, item by item (see price). */
    private static Object priceDetail(Req r) throws StubServer.Fail {
        Map<String, Object> car = car(r, r.need("carId"));
        List<Map<String, Object>> items = price(car, r.need("pickCarDate"), r.need("returnCarDate"), r.param("type"),
                combo(r));
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> item : items) {
            if (!"0".equals(item.get("required"))) {
                total = total.add(new BigDecimal((String) item.get("price")));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("allowFreeDeposit", allowFreeDeposit(r));
        out.put("totalPrice", money(total));
        out.put("priceItem", items);
        return out;
    }

    /**
     * Hour rent (type "3"): each started hour at hourPrice; from convertTime hours on, each started day at
     * dayPrice. Day rent (type "2"): each started day at dayPrice. A 套餐: its price. Insurance: oneInsurance once (hour rent only)
     * plus dayInsurance per started day. Mileage is billed on return (0 now). 不计免赔 (optional) sdewPrice per day.
     */
    static List<Map<String, Object>> price(Map<String, Object> car, String pick, String ret, String type,
                                           Map<String, Object> combo) throws StubServer.Fail {
        long minutes = (parse(ret).getTime() - parse(pick).getTime()) / 60000;
        if (minutes <= 0) {
            throw new StubServer.Fail("ec00065", "还车时间必须晚于取车时间，请重新选择");
        }
        long hours = (minutes + 59) / 60;
        long days = (minutes + 1439) / 1440;
        boolean dayRent = "2".equals(type) || hours >= number(car.get("convertTime"));
        BigDecimal rent = combo != null ? new BigDecimal(str(combo, "price"))
                : dayRent ? new BigDecimal(str(car, "dayPrice")).multiply(BigDecimal.valueOf(days))
                : new BigDecimal(str(car, "hourPrice")).multiply(BigDecimal.valueOf(hours));
        BigDecimal insurance = new BigDecimal(str(car, "dayInsurance")).multiply(BigDecimal.valueOf(days));
        if (!"2".equals(type)) {
            insurance = insurance.add(new BigDecimal(str(car, "oneInsurance")));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item("ORDERRENT", "租金", rent, "1"));
        items.add(item("ORDERMILEAGE", "公里费", BigDecimal.ZERO, "1"));
        items.add(item("ORDERINSURANCE", "基本保险费", insurance, "1"));
        items.add(item("ORDERDEPOSIT", "车辆押金", new BigDecimal(str(car, "deposit")), "1"));
        items.add(item("ORDERSOFMP", "不计免赔", new BigDecimal(str(car, "sdewPrice")).multiply(BigDecimal.valueOf(days)), "0"));
        return items;
    }

    private static Map<String, Object> item(String id, String name, BigDecimal price, String required) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", id);
        item.put("itemName", name);
        item.put("price", money(price));
        item.put("required", required);
        return item;
    }

    /** "1" when the logged-in user has paid a bail, "2" while it is being refunded, else "0". */
    private static String allowFreeDeposit(Req r) {
        Object id = r.session().get("userId");
        Map<String, Object> balance = id == null ? null : r.store().find("balances", "userId", id);
        if (balance == null) {
            return "0";
        }
        if ("2".equals(str(balance, "bailStatus"))) {
            return "2";
        }
        return number(balance.get("paied")) > 0 ? "1" : "0";
    }

    private static Object returnStations(Req r) throws StubServer.Fail {
        // the order's return-station change sends the car id under an empty key
        Map<String, Object> car = car(r, r.param("carId") != null ? r.param("carId") : r.param(""));
        Map<String, Object> own = r.store().find("stations", "stationId", car.get("stationId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> station : r.store().where("stations", "cityId", own.get("cityId"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("stationId", str(station, "stationId"));
            row.put("stationName", str(station, "stationName"));
            row.put("address", str(station, "stationAddress"));
            row.put("latitude", str(station, "latitude"));
            row.put("longitude", str(station, "longitude"));
            // read by CarOrStationLocActivity2 (usecar): marker per type, the first station's zone
            row.put("type", str(station, "stationType"));
            Object zones = station.get("appEnclosureVoList");
            if (zones instanceof List && !((List<?>) zones).isEmpty()) {
                Map<?, ?> zone = (Map<?, ?>) ((List<?>) zones).get(0);
                Map<String, Object> enclosure = new LinkedHashMap<>();
                enclosure.put("type", Store.text(zone.get("type")));
                enclosure.put("radius", Store.text(zone.get("radius")));
                enclosure.put("coordVOs", zone.get("coordVOs"));
                row.put("regionalEnclosure", enclosure);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The user's profile and document review states (a user with status "3" has both documents passed). */
    private static Object userDetail(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        String passed = "3".equals(str(u, "status")) ? "1" : "3";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("idStatus", u.containsKey("idStatus") ? str(u, "idStatus") : passed);
        out.put("driverStatus", u.containsKey("driverStatus") ? str(u, "driverStatus") : passed);
        out.put("name", str(u, "name"));
        out.put("gender", str(u, "gender"));
        out.put("phoneNum", str(u, "phone"));
        out.put("userStatus", str(u, "status"));
        for (String k : new String[]{"idPic", "driverCardPic", "otherPicType", "otherPic", "otherPicStatus",
                "othersPicture", "othersPictureStatus", "othersPictureHandsHold", "otherPicDesc", "otherPicFist",
                "otherPicFistContent", "otherPicSecond", "otherPicSecondContent"}) {
            out.put(k, str(u, k));
        }
        return out;
    }

    // ---------------------------------------------------------------- order

    private static Object submitOrder(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        for (Map<String, Object> o : r.store().where("orders", "userId", u.get("id"))) {
            String status = str(o, "status");
            if ("0".equals(status) || "1".equals(status) || "2".equals(status)) {
                throw new StubServer.Fail("ec00040", "您有尚未完结的订单");
            }
        }
        Map<String, Object> car = car(r, r.need("carId"));
        if (!"0".equals(str(car, "status"))) {
            throw new StubServer.Fail("ec00043", "该车辆已被预订，请重新选择");
        }
        // a pay-after car (orderChargeType "1") is taken now and priced when it is returned
        boolean payAfter = "1".equals(str(car, "orderChargeType")) && str(r.params, "pickCarDate").isEmpty();
        String pick = payAfter ? format(new Date()) : r.need("pickCarDate");
        String ret = payAfter ? "" : r.need("returnCarDate");
        if (!payAfter && combo(r) == null && parse(pick).getTime() < System.currentTimeMillis() - 60000) {
            throw new StubServer.Fail("ec00065", "已超过取车时间，请重新选择");
        }
        String type = r.param("businessType");
        List<String> chosen = Arrays.asList(str(r.params, "itemIds").split(","));
        boolean useBond = "true".equals(r.param("useBond"));
        if (useBond && !"1".equals(allowFreeDeposit(r))) {
            throw new StubServer.Fail("ec00103", "您尚未充值保证金，不能免押金");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> item : payAfter ? new ArrayList<Map<String, Object>>() : price(car, pick, ret, type, combo(r))) {
            boolean depositWaived = useBond && "ORDERDEPOSIT".equals(item.get("itemId"));
            if (!depositWaived && ("1".equals(item.get("required")) || chosen.contains((String) item.get("itemId")))) {
                items.add(item);
                total = total.add(new BigDecimal((String) item.get("price")));
            }
        }
        Map<String, Object> carType = r.store().find("carTypes", "carTypeId", car.get("carTypeId"));
        Map<String, Object> pickStation = r.store().find("stations", "stationId", car.get("stationId"));
        String returnStationId = r.param("returnStationId");
        Map<String, Object> returnStation = returnStationId == null ? null
                : r.store().find("stations", "stationId", returnStationId);
        if (returnStation == null) {
            returnStation = pickStation;
        }
        String id = r.store().nextId();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderId", id);
        o.put("orderNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.put("userId", str(u, "id"));
        o.put("status", "0");
        o.put("orderPayStatus", "0");
        o.put("orderType", payAfter ? 9 : 1);
        o.put("orderChargeType", payAfter ? "1" : "0");
        if (payAfter) {
            o.put("hourPrice", str(car, "hourPrice"));
            o.put("mileagePrice", str(car, "mileagePrice"));
            o.put("regionalId", str(car, "regionalId"));
        }
        o.put("carId", str(car, "carId"));
        o.put("carName", str(carType, "carTypeName"));
        o.put("carTypeName", str(carType, "carTypeName"));
        o.put("license", str(car, "license"));
        o.put("power", str(carType, "power"));
        o.put("electricVolume", str(car, "electricVolume"));
        o.put("mileLeft", str(car, "mileLeft"));
        o.put("fuelPercentage", str(car, "fuelPercentage"));
        o.put("pickCarDate", pick);
        o.put("returnCarDate", ret);
        o.put("orderTime", format(new Date()));
        o.put("pickStationId", str(pickStation, "stationId"));
        o.put("returnStationId", str(returnStation, "stationId"));
        o.put("pickCarAddress", str(pickStation, "stationAddress"));
        o.put("returnCarAddress", str(returnStation, "stationAddress"));
        o.put("pickCarStoreName", str(pickStation, "stationName"));
        o.put("returnCarStoreName", str(returnStation, "stationName"));
        o.put("pickCarLatitude", str(pickStation, "latitude"));
        o.put("pickCarLongitude", str(pickStation, "longitude"));
        o.put("companyName", str(pickStation, "companyName"));
        o.put("companyContact", str(pickStation, "storeContact"));
        o.put("businessType", type == null ? "3" : type);
        o.put("comboId", str(r.params, "comboId"));
        o.put("isComboOrder", str(r.params, "comboId").isEmpty() ? "0" : "1");
        o.put("useBond", String.valueOf(useBond));
        o.put("itemIds", str(r.params, "itemIds"));
        o.put("priceItems", items);
        o.put("orderAmount", money(total));
        o.put("needPay", money(total));
        o.put("paidFare", "0.00");
        o.put("payWay", str(r.params, "payWay"));
        o.put("allowCancle", "1");
        r.store().table("orders").add(o);
        car.put("status", "1");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderId", id);
        out.put("orderNumber", o.get("orderNumber"));
        out.put("orderAmount", o.get("orderAmount"));
        out.put("needPay", o.get("needPay"));
        return out;
    }

    // ---------------------------------------------------------------- payment

    /** The pay methods this order can use: 1 Alipay, 2 UnionPay, 5 balance, 10 SN, 12 WeChat (no balance for bails). */
    private static Object payCheck(Req r) throws StubServer.Fail {
        r.need("orderId");
        if ("16".equals(r.param("consumType"))) {
            return Arrays.asList("1", "2", "12");
        }
        unpaidOrder(r, r.param("orderId"), r.param("consumType"));
        return Arrays.asList("1", "2", "5", "10", "12");
    }

    /**
     * The order to pay (its id with or without the A/C/D/E type letter), which must be the user's, not
     * cancelled (ec00030) and not paid yet (ec00031).
     */
    private static Map<String, Object> unpaidOrder(Req r, String orderId, String consumType) throws StubServer.Fail {
        Map<String, Object> u = r.user();
        if ("16".equals(consumType)) {
            // a bail (保证金) top-up: the "order" is the user
            Map<String, Object> balance = r.store().find("balances", "userId", u.get("id"));
            Map<String, Object> bail = new LinkedHashMap<>();
            bail.put("orderNumber", "BAIL" + str(u, "id"));
            bail.put("needPay", str(balance, "needPay"));
            bail.put("carName", "保证金");
            return bail;
        }
        Map<String, Object> o = userOrder(r, u, orderId.matches("[A-G].*") ? orderId.substring(1) : orderId);
        if ("7".equals(str(o, "status"))) {
            throw new StubServer.Fail("ec00030", "您的订单已经取消");
        }
        if ("1".equals(str(o, "orderPayStatus"))) {
            throw new StubServer.Fail("ec00031", "该订单已支付");
        }
        return o;
    }

    /** The order of that id if it is the user's (ec00032 when not). */
    private static Map<String, Object> userOrder(Req r, Map<String, Object> u, String id) throws StubServer.Fail {
        Map<String, Object> o = r.store().find("orders", "orderId", id);
        if (o == null || !Store.same(o.get("userId"), u.get("id"))) {
            throw new StubServer.Fail("ec00032", "订单不存在");
        }
        return o;
    }

    /** UnionPay's result check: answers from the order's state (paid or not). */
    private static Object payResult(Req r) throws StubServer.Fail {
        Map<String, Object> o = userOrder(r, r.user(), r.need("orderId"));
        if (!"1".equals(str(o, "orderPayStatus"))) {
            throw new StubServer.Fail("ec00033", "订单尚未支付");
        }
        return "";
    }

    /** Pays the order from the user's account balance (balances.availableFunds). */
    private static Object balancePay(Req r) throws StubServer.Fail {
        Map<String, Object> o = unpaidOrder(r, r.need("orderId"), r.param("consumType"));
        Map<String, Object> balance = r.store().find("balances", "userId", o.get("userId"));
        BigDecimal funds = balance == null ? BigDecimal.ZERO : new BigDecimal(money(number(balance.get("availableFunds"))));
        BigDecimal need = new BigDecimal(str(o, "needPay"));
        if (funds.compareTo(need) < 0) {
            throw new StubServer.Fail("ec00034", "账户余额不足，请选择其他支付方式");
        }
        balance.put("availableFunds", money(funds.subtract(need)));
        o.put("paidFare", money(new BigDecimal(str(o, "paidFare").isEmpty() ? "0" : str(o, "paidFare")).add(need)));
        o.put("needPay", "0.00");
        o.put("orderPayStatus", "1");
        if ("0".equals(str(o, "status"))) {
            o.put("status", "1");
        }
        o.put("payWay", "5");
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /** The city by id, else the city nearest the request's point (within 100 km), else ec00042. */
    private static Map<String, Object> city(Req r, String cityId) throws StubServer.Fail {
        if (cityId != null && !cityId.isEmpty()) {
            Map<String, Object> city = r.store().find("cities", "cityId", cityId);
            if (city != null) {
                return city;
            }
        }
        String lat = r.param("latitude");
        String lng = r.param("longitude");
        if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
            throw new StubServer.Fail("ec00012", "未能获取您的位置");
        }
        double[] at = {number(lat), number(lng)};
        Map<String, Object> best = null;
        double bestMeters = 100000;
        for (Map<String, Object> city : r.store().table("cities")) {
            double m = meters(at, city);
            if (m < bestMeters) {
                bestMeters = m;
                best = city;
            }
        }
        if (best == null) {
            throw new StubServer.Fail("ec00042", "您所在的城市尚不支持此业务");
        }
        return best;
    }

    /** The request's point, else the city's centre. */
    private static double[] point(Req r, Map<String, Object> city) {
        String lat = r.param("latitude");
        String lng = r.param("longitude");
        if (lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty()) {
            return new double[]{number(lat), number(lng)};
        }
        return city == null ? null : new double[]{number(city.get("latitude")), number(city.get("longitude"))};
    }

    static double meters(double[] at, Map<String, Object> place) {
        if (at == null || place == null) {
            return 0;
        }
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(number(place.get("latitude")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(number(place.get("longitude")) - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distanceText(double[] at, Map<String, Object> place) {
        double m = meters(at, place);
        return m < 1000 ? Math.round(m) + "m" : new BigDecimal(m / 1000).setScale(1, RoundingMode.HALF_UP) + "km";
    }

    static String str(Map<?, ?> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : Store.text(v);
    }

    static double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null ? 0 : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(double value) {
        return money(BigDecimal.valueOf(value));
    }

    static Date parse(String time) throws StubServer.Fail {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            throw new StubServer.Fail("ec0000", "时间格式错误");
        }
    }

    static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }
}
