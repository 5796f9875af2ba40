// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * COUPON: coupons and events of the 할인정보 tab, their business types and details. Seed: coupon.xml.
 * Tables: BizType (cBizLType, Code, Name); Coupon (cClubCode, CouponSeq, BusinessCode, BizLType, BizTypeCode, Title,
 * FromDate, ToDate, BusinessHours, Holiday, Desc, RecommendYN, ImageDir, ImageFile); CouponImage (CouponSeq, ImageType,
 * ImageDir, ImageFile). A coupon's business name, phone, dong and position (X, Y in the map's TM metres) come from
 * its Business row (store area).
 */
final class CouponMethods {
    private CouponMethods() {
    }

    static void register(Map<String, SoapMethod> m) {
        m.put("GetCouponDiscountList", CouponMethods::getCouponDiscountList);
        m.put("GetBizTypeList", CouponMethods::getBizTypeList);
        m.put("GetCouponInfo", CouponMethods::getCouponInfo);
    }

    /**
     * A page of the club's coupons whose category (BizLType) or business type is cBizTypeCode (empty = all), whose
     * business is in dong cDongCode (empty = all) and its name holds vcBusinessName. Recommended ones first, then
     * nearest to (fX, fY) when given, else by business name.
     */
    private static String getCouponDiscountList(Map<String, String> p, Db db) {
        String type = p.get("cBizTypeCode");
        String dong = p.get("cDongCode");
        String name = p.get("vcBusinessName");
        double x = decimal(p.get("fX"));
        double y = decimal(p.get("fY"));
        boolean near = x > 0 && y > 0;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : db.rows("Coupon")) {
            Map<String, String> b = business(db, c);
            if (b == null || !Objects.equals(c.get("cClubCode"), p.get("cClubCode"))
                    || given(type) && !type.trim().equals(c.get("BizLType")) && !type.trim().equals(c.get("BizTypeCode"))
                    || given(dong) && !dong.trim().equals(b.get("DongCode"))
                    || given(name) && !b.getOrDefault("BusinessName", "").contains(name.trim())) {
                continue;
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("CouponSeq", c.get("CouponSeq"));
            r.put("BusinessCode", c.get("BusinessCode"));
            r.put("BusinessName", b.getOrDefault("BusinessName", ""));
            r.put("ImageDir", c.getOrDefault("ImageDir", ""));
            r.put("ImageFile", c.getOrDefault("ImageFile", ""));
            double d = near ? Math.hypot(decimal(b.get("X")) - x, decimal(b.get("Y")) - y) : 0;
            r.put("Distance", String.valueOf(Math.round(d)));
            r.put("RecommendYN", "1".equals(c.get("RecommendYN")) ? "1" : "0");
            rows.add(r);
        }
        Comparator<Map<String, String>> order = Comparator.comparing((Map<String, String> r) -> !"1".equals(r.get("RecommendYN")));
        order = near ? order.thenComparingDouble(r -> decimal(r.get("Distance")))
                : order.thenComparing(r -> r.get("BusinessName"));
        rows.sort(order);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("Rownum", String.valueOf(i + 1));
        }
        return Xml.rows("Coupon", Xml.page(rows, p.get("iCurrentPage"), p.get("iItemsPerPage")))
                + Xml.row("Total", Map.of("Count", String.valueOf(rows.size())));
    }

    /** The business types of category cBizLType, as Code and Name. */
    private static String getBizTypeList(Map<String, String> p, Db db) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> t : db.rows("BizType")) {
            if (Objects.equals(t.get("cBizLType"), p.get("cBizLType"))) {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("Code", t.get("Code"));
                r.put("Name", t.get("Name"));
                out.append(Xml.row("BizType", r));
            }
        }
        return out.toString();
    }

    /** One coupon of the club: Info row (with its business's name, summary, address, photo, phone and position) and its Image rows. */
    private static String getCouponInfo(Map<String, String> p, Db db) {
        String seq = p.get("iCouponSeq");
        for (Map<String, String> c : db.rows("Coupon")) {
            Map<String, String> b = business(db, c);
            if (b == null || !Objects.equals(c.get("cClubCode"), p.get("cClubCode")) || !Objects.equals(c.get("CouponSeq"), seq)) {
                continue;
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("BusinessCode", c.get("BusinessCode"));
            for (String f : new String[] {"BusinessName", "BusinessSummary", "AddrDesc", "PhotoMFileName"}) {
                info.put(f, b.getOrDefault(f, ""));
            }
            for (String f : new String[] {"Title", "ToDate", "BusinessHours", "Holiday"}) {
                info.put(f, c.getOrDefault(f, ""));
            }
            info.put("GPhone", b.getOrDefault("GPhone", ""));
            info.put("Desc", c.getOrDefault("Desc", ""));
            info.put("X", b.getOrDefault("X", "0"));
            info.put("Y", b.getOrDefault("Y", "0"));
            StringBuilder out = new StringBuilder(Xml.row("Info", info));
            for (Map<String, String> i : db.rows("CouponImage")) {
                if (Objects.equals(i.get("CouponSeq"), seq)) {
                    Map<String, String> r = new LinkedHashMap<>();
                    for (String f : new String[] {"ImageType", "ImageDir", "ImageFile"}) {
                        r.put(f, i.getOrDefault(f, ""));
                    }
                    out.append(Xml.row("Image", r));
                }
            }
            return out.toString();
        }
        throw new IllegalArgumentException("no coupon " + seq);
    }

    /** The coupon's Business row of the same club, or null. */
    private static Map<String, String> business(Db db, Map<String, String> coupon) {
        for (Map<String, String> b : db.rows("Business")) {
            if (Objects.equals(b.get("BusinessCode"), coupon.get("BusinessCode"))
                    && Objects.equals(b.get("cClubCode"), coupon.get("cClubCode"))) {
                return b;
            }
        }
        return null;
    }

    /** The app sends a missing string as "null". */
    private static boolean given(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s.trim());
    }

    private static double decimal(String s) {
        return given(s) ? Double.parseDouble(s.trim()) : 0;
    }
}
