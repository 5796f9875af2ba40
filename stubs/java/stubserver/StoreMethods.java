// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * STORE: businesses of the 생활정보 / 맛집 / 배달 tabs, their lists and details. Seed: store.xml.
 * Tables: Business (cClubCode, BusinessCode, BusinessName, BusinessSummary, BusinessType, BusinessMenuNm, MenuSeq
 * and MenuRecommend = comma lists of category seqs, Keywords = comma list, RecommendYN, DongCode, GPhone, Addr,
 * AddrDesc, X, Y in the map's TM metres, PhotoMFileName, PhotoLFileName, Photo, Homepage, HomepageType, BlogURL,
 * BlogTitle, BlogSearchKeyword); BusinessPhoto (BusinessCode, MainYN, Photo, PhotoType); BlogReview (BusinessCode,
 * Title, Desc, BloggerName, Link). A business's coupons are the Coupon rows (coupon area) with its BusinessCode.
 */
final class StoreMethods {
    private StoreMethods() {
    }

    private static final String[] LIST_FIELDS = {"BusinessCode", "BusinessName", "BusinessSummary", "GPhone", "Addr",
            "AddrDesc", "PhotoMFileName", "PhotoLFileName"};
    private static final String[] INFO_FIELDS = {"BusinessCode", "BusinessName", "BusinessSummary", "BusinessType",
            "BusinessMenuNm", "BlogURL", "BlogTitle", "BlogSearchKeyword", "Homepage", "HomepageType", "Addr", "AddrDesc",
            "GPhone", "Photo", "X", "Y"};

    static void register(Map<String, SoapMethod> m) {
        m.put("GetBusinessNameList", StoreMethods::getBusinessNameList);
        m.put("GetBusinessKeywordList_V02", StoreMethods::getBusinessKeywordList);
        m.put("GetBusiness2", StoreMethods::getBusiness2);
    }

    /**
     * A page of the club's businesses whose name, menus and keywords hold the non-empty vcBusinessName, vcMenuName and
     * vcKeyword, in dong cDongCode (empty = all). Generally recommended ones first, then nearest to (fX, fY) when given,
     * else by name.
     */
    private static String getBusinessNameList(Map<String, String> p, Db db) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> b : db.rows("Business")) {
            if (inClubAndDong(b, p) && has(b, "BusinessName", p.get("vcBusinessName"))
                    && has(b, "BusinessMenuNm", p.get("vcMenuName")) && has(b, "Keywords", p.get("vcKeyword"))) {
                found.add(b);
            }
        }
        return list(found, p, db, null);
    }

    /**
     * A page of the businesses of category iMenuSeq (0 = any) with at least one of the given vcKeyword1..3 (none
     * given = any), filtered like GetBusinessNameList by dong, name and menu. Those recommended in the category
     * first, then nearest or by name.
     */
    private static String getBusinessKeywordList(Map<String, String> p, Db db) {
        String menu = String.valueOf(number(p.get("iMenuSeq")));
        List<String> keywords = new ArrayList<>();
        for (String k : new String[] {p.get("vcKeyword1"), p.get("vcKeyword2"), p.get("vcKeyword3")}) {
            if (given(k)) {
                keywords.add(k.trim());
            }
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> b : db.rows("Business")) {
            boolean keywordMatch = keywords.isEmpty();
            for (String k : keywords) {
                keywordMatch |= has(b, "Keywords", k);
            }
            if (inClubAndDong(b, p) && ("0".equals(menu) || listed(b.get("MenuSeq"), menu)) && keywordMatch
                    && has(b, "BusinessName", p.get("vcBusinessName")) && has(b, "BusinessMenuNm", p.get("vcMenuName"))) {
                found.add(b);
            }
        }
        return list(found, p, db, menu);
    }

    /** One business: Info row, its Photo, Coupon and BlogReview rows. */
    private static String getBusiness2(Map<String, String> p, Db db) {
        String code = p.get("cBusinessCode");
        StringBuilder out = new StringBuilder();
        for (Map<String, String> b : db.rows("Business")) {
            if (Objects.equals(b.get("cClubCode"), p.get("cClubCode")) && Objects.equals(b.get("BusinessCode"), code)) {
                out.append(Xml.row("Info", pick(b, INFO_FIELDS)));
            }
        }
        for (Map<String, String> r : db.rows("BusinessPhoto")) {
            if (Objects.equals(r.get("BusinessCode"), code)) {
                out.append(Xml.row("Photo", pick(r, "MainYN", "Photo", "PhotoType")));
            }
        }
        for (Map<String, String> r : db.rows("Coupon")) {
            if (Objects.equals(r.get("BusinessCode"), code)) {
                out.append(Xml.row("Coupon", pick(r, "CouponSeq", "Title")));
            }
        }
        for (Map<String, String> r : db.rows("BlogReview")) {
            if (Objects.equals(r.get("BusinessCode"), code)) {
                out.append(Xml.row("BlogReview", pick(r, "Title", "Desc", "BloggerName", "Link")));
            }
        }
        return out.toString();
    }

    /** Sorts, pages and writes the rows; menu = the category for MenuRecommendYN (null: name list, none). */
    private static String list(List<Map<String, String>> found, Map<String, String> p, Db db, String menu) {
        double x = decimal(p.get("fX"));
        double y = decimal(p.get("fY"));
        boolean near = x > 0 && y > 0;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : found) {
            Map<String, String> r = pick(b, LIST_FIELDS);
            double d = near ? Math.hypot(decimal(b.get("X")) - x, decimal(b.get("Y")) - y) : 0;
            r.put("Distance", String.valueOf(Math.round(d)));
            r.put("MenuRecommendYN", menu != null && listed(b.get("MenuRecommend"), menu) ? "1" : "0");
            r.put("RecommendYN", "1".equals(b.get("RecommendYN")) ? "1" : "0");
            boolean coupon = false;
            for (Map<String, String> c : db.rows("Coupon")) {
                coupon |= Objects.equals(c.get("BusinessCode"), b.get("BusinessCode"));
            }
            r.put("CouponYN", coupon ? "1" : "0");
            rows.add(r);
        }
        String flag = menu != null ? "MenuRecommendYN" : "RecommendYN";
        Comparator<Map<String, String>> order = Comparator.comparing((Map<String, String> r) -> !"1".equals(r.get(flag)));
        order = near ? order.thenComparingDouble(r -> decimal(r.get("Distance")))
                : order.thenComparing(r -> r.get("BusinessName"));
        rows.sort(order);
        return Xml.rows("Business", Xml.page(rows, p.get("iCurrentPage"), p.get("iItemsPerPage")))
                + Xml.row("Total", Map.of("Count", String.valueOf(rows.size())));
    }

    private static boolean inClubAndDong(Map<String, String> b, Map<String, String> p) {
        String dong = p.get("cDongCode");
        return Objects.equals(b.get("cClubCode"), p.get("cClubCode"))
                && (!given(dong) || dong.trim().equals(b.get("DongCode")));
    }

    /** The field holds the text, or the text is not given. */
    private static boolean has(Map<String, String> b, String field, String text) {
        return !given(text) || b.getOrDefault(field, "").contains(text.trim());
    }

    /** The app sends a missing string extra as "null". */
    private static boolean given(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s.trim());
    }

    private static boolean listed(String commaList, String value) {
        for (String v : (commaList == null ? "" : commaList).split(",")) {
            if (v.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String f : fields) {
            r.put(f, row.getOrDefault(f, ""));
        }
        return r;
    }

    private static int number(String s) {
        return given(s) ? (int) Double.parseDouble(s.trim()) : 0;
    }

    private static double decimal(String s) {
        return given(s) ? Double.parseDouble(s.trim()) : 0;
    }
}
