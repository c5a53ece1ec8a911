// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// Home area: start (version, company phone), home screen (carousel, charge type, gifts, notice,
// ongoing order), cities, campaigns and their detail page, sharing, packages, the charging page and
// the withdrawal bill detail.
// Tables (data/home.json unless noted):
//   appVersions {systemType, versionCode, minVersionCode}: the newest build and the oldest one still allowed
//   companies {comCode, companyName, companyContact, orderChargeType, zmScoreLine (read by person's CREDIT_PHONE)}
//   carouselPics {comCode, sequence, valid, carouselPic (path under the service address), urlType, appInnerUrlFlag, outSideUrl}
//   notices {id, comCode, content, startDate, endDate}
//   campaigns {campaignId, comCode, campaignType, campaignName, startDate, endDate, pop, content,
//              your/hisCouponType, your/hisFaceAmount, your/hisCouponName}; status is computed from the dates
//   combos {comboId, comCode, campaginName, startTime, endTime, price, startDate, endDate}
//   bills (person's; rows appended here) {tradeId, userId, amount, tradeName, accountType, account, status,
//          tradeDate, operationDate, realOperationDate, tradeNumber, remark}
//   users (login's) {id, status: "3" = verified}
//   orders (rent's, order's) {orderId, userId, status}: status "0" booked, "1" paid, "2" in use count as ongoing
//   cities (rent's) {cityId, cityName, initial, latitude, longitude, hot}
//   stations (rent's) {stationName, stationAddress, chargingPileNum}: those with charging piles are listed on the charging page
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HomeEndpoints {

    /** Order statuses that still need the car key on the home screen. */
    static final List<String> ONGOING_STATUSES = Arrays.asList("0", "1", "2");

    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/version", r -> {
            int current = Integer.parseInt(r.need("currentVersion"));
            Map<String, Object> v = r.store().find("appVersions", "systemType", r.need("systemType"));
            Map<String, Object> out = new LinkedHashMap<>();
            if (v == null || current >= num(v.get("versionCode"))) {
                out.put("forceUpdate", "");
            } else {
                out.put("forceUpdate", current < num(v.get("minVersionCode")) ? "true" : "false");
            }
            return out;
        });
        s.post("/companyContact", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("companyContact", company(r).get("companyContact"));
            return out;
        });
        s.post("/companyInfo", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("companyContact", company(r).get("companyContact"));
            out.put("couponSwitch", company(r).get("couponSwitch"));
            return out;
        });
        s.post("/chargeType", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderChargeType", company(r).get("orderChargeType"));
            return out;
        });
        s.post("/swapShowPics", r -> {
            List<Map<String, Object>> rows = r.store().where("carouselPics", "comCode", company(r).get("comCode"));
            rows.sort(Comparator.comparingDouble(p -> num(p.get("sequence"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : rows) {
                Map<String, Object> pic = new LinkedHashMap<>(p);
                pic.put("carouselPic", s.baseUrl() + "/" + p.get("carouselPic"));
                out.add(pic);
            }
            return out;
        });
        s.post("/pic", r -> new StubServer.Raw("image/png", png(r.need("id"))));
        s.post("/notification", r -> {
            String today = today();
            for (Map<String, Object> n : r.store().where("notices", "comCode", company(r).get("comCode"))) {
                if (today.compareTo(String.valueOf(n.get("startDate"))) >= 0
                        && today.compareTo(String.valueOf(n.get("endDate"))) <= 0) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("id", n.get("id"));
                    out.put("content", n.get("content"));
                    return out;
                }
            }
            return new LinkedHashMap<>();
        });
        s.post("/gifts", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : campaigns(s, r)) {
                if (Boolean.TRUE.equals(c.get("pop")) && Integer.valueOf(1).equals(c.get("status"))) {
                    out.add(c);
                }
            }
            return out;
        });
        s.post("/queryActivities", r -> {
            int page = Integer.parseInt(r.need("pageNum"));
            int rows = Integer.parseInt(r.need("rows"));
            List<Map<String, Object>> all = campaigns(s, r);
            // running campaigns first, newest start first
            all.sort(Comparator.comparing((Map<String, Object> c) -> (Integer) c.get("status"))
                    .thenComparing(c -> String.valueOf(c.get("startDate")), Comparator.reverseOrder()));
            int from = Math.min(page * rows, all.size());
            return new ArrayList<>(all.subList(from, Math.min(from + rows, all.size())));
        });
        s.post("/campaignDetail", r -> {
            Map<String, Object> c = campaign(s, r, r.need("id"));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(c.get("campaignName")) + "</title></head><body>"
                    + "<h2>" + esc(c.get("campaignName")) + "</h2>"
                    + "<p>活动时间：" + esc(c.get("startDate")) + " 至 " + esc(c.get("endDate"))
                    + (Integer.valueOf(2).equals(c.get("status")) ? "（已结束）" : "") + "</p>"
                    + "<p>" + esc(c.get("content")) + "</p></body></html>";
            return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.post("/rechargeCampaignInfo", r -> rechargeInfo(r));
        s.post("/shareCampaign", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> c = campaign(s, r, r.need("campaignId"));
            if (!"3".equals(c.get("campaignType"))) {
                throw new StubServer.Fail("ec0000", "该活动不是分享活动");
            }
            if (!Integer.valueOf(1).equals(c.get("status"))) {
                throw new StubServer.Fail("ec0110", "活动已结束");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"yourCouponType", "yourFaceAmount", "yourCouponName",
                    "hisCouponType", "hisFaceAmount", "hisCouponName", "campaignId"}) {
                out.put(k, c.get(k));
            }
            out.put("companyId", c.get("comCode"));
            // one code per user and campaign
            out.put("sharedCode", ("" + c.get("campaignId") + user.get("id")).toUpperCase() + user.get("phone").toString().substring(7));
            return out;
        });
        s.post("/mealList", r -> {
            String today = today();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : r.store().where("combos", "comCode", company(r).get("comCode"))) {
                if (today.compareTo(String.valueOf(m.get("startDate"))) >= 0
                        && today.compareTo(String.valueOf(m.get("endDate"))) <= 0) {
                    Map<String, Object> meal = new LinkedHashMap<>();
                    meal.put("comboId", m.get("comboId"));
                    meal.put("campaginName", m.get("campaginName") + " ¥" + m.get("price"));
                    meal.put("timeLimit", "每日" + m.get("startTime") + "-" + m.get("endTime"));
                    out.add(meal);
                }
            }
            return out;
        });
        s.post("/vehicleCharge", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>车辆充电</title></head><body><h2>")
                    .append(esc(company(r).get("companyName"))).append(" 充电网点</h2><ul>");
            for (Map<String, Object> st : r.store().table("stations")) {
                if (st.get("chargingPileNum") != null) {
                    html.append("<li>").append(esc(st.get("stationName"))).append(" 充电桩").append(esc(st.get("chargingPileNum")))
                            .append("个 - ").append(esc(st.get("stationAddress"))).append("</li>");
                }
            }
            html.append("</ul></body></html>");
            return new StubServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.post("/ongoingOrder", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderId", "");
            // the car in use first, then a paid one, then a booked one
            int best = -1;
            for (Map<String, Object> o : r.store().where("orders", "userId", user.get("id"))) {
                int rank = ONGOING_STATUSES.indexOf(Store.text(o.get("status")));
                if (rank > best) {
                    best = rank;
                    out.put("orderId", Store.text(o.get("orderId")));
                }
            }
            return out;
        });
        s.post("/cities", r -> cities(r, false));
        s.post("/hotCities", r -> cities(r, true));
        s.post("/billDetail", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> bill = r.store().find("bills", "tradeId", r.need("tradeId"));
            if (bill == null || !Store.same(bill.get("userId"), user.get("id"))) {
                throw new StubServer.Fail("ec0000", "账单不存在");
            }
            return bill;
        });
    }

    /** The company of the request's comCode (the app always sends one). */
    static Map<String, Object> company(Req r) throws StubServer.Fail {
        Map<String, Object> c = r.store().find("companies", "comCode", r.need("comCode"));
        if (c == null) {
            throw new StubServer.Fail("ec0000", "公司编码不存在");
        }
        return c;
    }

    /** Recharge may be offered to a verified user only. */
    static Map<String, Object> rechargeInfo(Req r) throws StubServer.Fail {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("recharge", "3".equals(Store.text(r.user().get("status"))));
        return out;
    }

    /** The company's campaigns with their computed status (1 running, 2 ended) and pictures. */
    private static List<Map<String, Object>> campaigns(StubServer s, Req r) throws StubServer.Fail {
        String today = today();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : r.store().where("campaigns", "comCode", company(r).get("comCode"))) {
            Map<String, Object> bean = new LinkedHashMap<>(c);
            boolean ended = today.compareTo(String.valueOf(c.get("endDate"))) > 0;
            bean.put("status", ended ? 2 : 1);
            bean.put("inListPic", s.baseUrl() + "/pic?id=list-" + c.get("campaignId"));
            bean.put("popPic", s.baseUrl() + "/pic?id=pop-" + c.get("campaignId"));
            out.add(bean);
        }
        return out;
    }

    private static Map<String, Object> campaign(StubServer s, Req r, String id) throws StubServer.Fail {
        for (Map<String, Object> c : campaigns(s, r)) {
            if (Store.same(c.get("campaignId"), id)) {
                return c;
            }
        }
        throw new StubServer.Fail("ec0000", "活动不存在");
    }

    private static List<Map<String, Object>> cities(Req r, boolean hotOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : r.store().table("cities")) {
            if (!hotOnly || Boolean.TRUE.equals(c.get("hot"))) {
                out.add(c);
            }
        }
        if (!hotOnly) {
            out.sort(Comparator.comparing(c -> String.valueOf(c.get("initial"))));
        }
        return out;
    }

    /** A small PNG picture of one colour, the colour taken from the id. */
    private static byte[] png(String id) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(id.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
