// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * APART: apartment list/search, detail, new move-ins, theme keywords, real trade prices, shops near a complex,
 * external portal listing. Seed: apart.xml.
 */
final class ApartMethods {
    private ApartMethods() {
    }

    static void register(Map<String, SoapMethod> m) {
        m.put("GetApartList2", ApartMethods::getApartList2);
        m.put("GetApart2", ApartMethods::getApart2);
        m.put("GetApartNewEntranceList", ApartMethods::getApartNewEntranceList);
        m.put("GetApartThemeList", ApartMethods::getApartThemeList);
        m.put("GetApartRealPricePyList", ApartMethods::getApartRealPricePyList);
        m.put("GetAptNearShopList", ApartMethods::getAptNearShopList);
        m.put("GetExtPortalMeamulInfo", ApartMethods::getExtPortalMeamulInfo);
    }

    private static final String[] LIST_FIELDS = {"ApartCode", "ApartName", "Addr", "BizName", "HouseNo", "TotDongCnt",
            "Trade01", "Trade02", "Trade03", "MoveMonthly", "MonopolyMonthly", "ConstructionName", "Photo",
            "OfficeTitle", "OfficeTel"};

    /** Type, name (part of) and theme keyword filters; ordered by name or by move-in month, newest first. */
    private static String getApartList2(Map<String, String> p, Db db) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(db, "Apart", p.get("cClubCode"))) {
            if (!blank(p.get("cApartType")) && !p.get("cApartType").equals(row.get("ApartType"))) {
                continue;
            }
            if (!blank(p.get("vcApartName")) && !row.getOrDefault("ApartName", "").contains(p.get("vcApartName").trim())) {
                continue;
            }
            boolean keywordsMatch = true;
            for (String k : new String[] {"vcKeyword1", "vcKeyword2", "vcKeyword3"}) {
                if (!blank(p.get(k)) && !row.getOrDefault("Keywords", "").contains(p.get(k).trim())) {
                    keywordsMatch = false;
                }
            }
            if (keywordsMatch) {
                found.add(row);
            }
        }
        String order = p.getOrDefault("vcOrderBy", "");
        if (order.equals("cMoveMonthly DESC")) {
            found.sort(Comparator.comparing((Map<String, String> r) -> r.get("MoveMonthly")).reversed());
        } else if (blank(order)) {
            found.sort(Comparator.comparing(r -> r.get("ApartName")));
        } else {
            throw new IllegalArgumentException("unknown vcOrderBy " + order);
        }
        return total(found.size()) + Xml.rows("Apart", cut(Xml.page(found, p.get("iCurrentPage"), p.get("iItemsPerPage")), LIST_FIELDS));
    }

    /** One complex: Summary, Office, Picture, Banner, FloorPlan, Layout and Price rows. */
    private static String getApart2(Map<String, String> p, Db db) {
        Map<String, String> apart = apart(db, p.get("cClubCode"), p.get("cApartCode"));
        String code = apart.get("ApartCode");
        return Xml.row("Summary", cut(List.of(apart), "ApartCode", "ApartName", "ApartTypeNm", "Addr", "AddrDesc",
                        "ConstructionName", "Photo", "TotDongCnt", "HouseNo", "BuildMonthly", "MoveMonthly", "MonopolyMonthly",
                        "HouseParkingNo", "TotalParkingNo", "HeatingTypeNm", "HeatingFuelNm", "FloorAreaRatio", "CoverageRatio",
                        "EducationDesc", "ManageOfficePhone", "X", "Y").get(0))
                + Xml.row("Office", cut(List.of(apart), "OfficeTitle", "OfficeTel").get(0))
                + Xml.rows("Picture", cut(of(db, "ApartPhoto", code), "ApartCode", "PhotoType", "PhotoLFileName", "ImageWidth", "ImageHeight"))
                + Xml.rows("Banner", cut(of(db, "ApartBanner", code), "Title", "ImageDir", "ImageFile", "LinkUrl", "LinkUrlType"))
                + Xml.rows("FloorPlan", cut(of(db, "ApartFloorPlan", code), "ApartPySeq", "PyName", "AreaDesc", "Photo"))
                + Xml.rows("Layout", cut(of(db, "ApartLayout", code), "DongName", "Photo"))
                + Xml.rows("Price", cut(of(db, "ApartPrice", code), "BaseYYMM", "PyName", "TradeAvgAmt", "LeaseAvgAmt", "TradeCnt"));
    }

    /** The club's complexes by move-in month, newest first, paged. */
    private static String getApartNewEntranceList(Map<String, String> p, Db db) {
        List<Map<String, String>> all = rows(db, "Apart", p.get("cClubCode"));
        all.sort(Comparator.comparing((Map<String, String> r) -> r.get("MoveMonthly")).reversed());
        return total(all.size()) + Xml.rows("Apart", cut(Xml.page(all, p.get("iCurrentPage"), p.get("iItemsPerPage")), LIST_FIELDS));
    }

    /** The club's theme keyword buttons by SortOrder. */
    private static String getApartThemeList(Map<String, String> p, Db db) {
        List<Map<String, String>> themes = rows(db, "ApartTheme", p.get("cClubCode"));
        themes.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("SortOrder"))));
        return Xml.rows("Theme", cut(themes, "ThemeName", "Keywords"));
    }

    /** Trades of one complex filtered by floor-plan seq (0 = all), trade type and year ("2023년"), newest first, paged. */
    private static String getApartRealPricePyList(Map<String, String> p, Db db) {
        Map<String, String> apart = apart(db, p.get("cClubCode"), p.get("cApartCode"));
        String year = p.getOrDefault("vcCtDate", "").replace("년", "").trim();
        String pySeq = blank(p.get("iApartPySeq")) ? "0" : p.get("iApartPySeq").trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : of(db, "ApartTrade", apart.get("ApartCode"))) {
            if ((pySeq.equals("0") || pySeq.equals(row.get("ApartPySeq")))
                    && (blank(p.get("vcTradeTpNm")) || p.get("vcTradeTpNm").equals(row.get("TradeTpNm")))
                    && (year.isEmpty() || row.get("CtDate").startsWith(year))) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((Map<String, String> r) -> r.get("ExclusiveAreaMeter"))
                .thenComparing(Comparator.comparing((Map<String, String> r) -> r.get("CtDate") + "." + r.get("CtDay")).reversed()));
        List<Map<String, String>> page = cut(Xml.page(found, p.get("iCurrentPage"), p.get("iItemsPerPage")), "CtDate", "CtDay",
                "ExclusiveAreaMeter", "TradeTpNm", "TradeAmt", "WarmtAmt", "LeaseAmt", "SelFloor", "Py", "PyType", "PyName");
        int first = Math.max(0, number(p.get("iCurrentPage")) - 1) * number(p.get("iItemsPerPage"));
        for (int i = 0; i < page.size(); i++) {
            page.get(i).put("Rownum", String.valueOf(first + i + 1));
        }
        return total(found.size()) + Xml.rows("Trade", page);
    }

    private static final double NEAR_METRES = 2000;

    /** Shops within 2 km of the complex, by dong code and shop type; order "0" nearest first, else newest first. */
    private static String getAptNearShopList(Map<String, String> p, Db db) {
        Map<String, String> apart = apart(db, p.get("cClubCode"), p.get("cApartCode"));
        double ax = Double.parseDouble(apart.get("X"));
        double ay = Double.parseDouble(apart.get("Y"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> shop : rows(db, "Shop", p.get("cClubCode"))) {
            double d = Math.hypot(Double.parseDouble(shop.get("X")) - ax, Double.parseDouble(shop.get("Y")) - ay);
            if (d > NEAR_METRES
                    || (!blank(p.get("cDongCode")) && !p.get("cDongCode").equals(shop.get("DongCode")))
                    || (!blank(p.get("cShopType")) && !p.get("cShopType").equals(shop.get("ShopType")))) {
                continue;
            }
            Map<String, String> r = new LinkedHashMap<>(shop);
            r.put("Distance", String.valueOf(Math.round(d)));
            found.add(r);
        }
        if ("0".equals(p.getOrDefault("cOrderByType", "0"))) {
            found.sort(Comparator.comparingDouble(r -> Double.parseDouble(r.get("Distance"))));
        } else {
            found.sort(Comparator.comparing((Map<String, String> r) -> r.get("RegDate")).reversed());
        }
        return total(found.size()) + Xml.rows("Shop", cut(Xml.page(found, p.get("iCurrentPage"), p.get("iItemsPerPage")),
                "ShopCode", "ShopName", "ShopTypeNm", "Addr", "BunyangType", "BunyangTypeNm", "ConstructionName", "Photo",
                "Distance", "GrossAreaMeter", "BsmtFloor", "GroundFloor", "TotalShopNo"));
    }

    /** One external portal listing by its seq. */
    private static String getExtPortalMeamulInfo(Map<String, String> p, Db db) {
        for (Map<String, String> row : rows(db, "PortalMeamul", p.get("cClubCode"))) {
            if (Objects.equals(row.get("MeamulSeq"), p.get("iMeamulSeq"))) {
                return Xml.row("Meamul", cut(List.of(row), "MeamulTitle", "MeamulGbn", "TradeGbn", "FeatureDesc", "DongName",
                        "Floor", "Location", "AreaSize", "Price", "MeamulRegDate", "Agent", "Phone", "X", "Y").get(0));
            }
        }
        throw new IllegalArgumentException("no listing " + p.get("iMeamulSeq"));
    }

    private static Map<String, String> apart(Db db, String club, String code) {
        for (Map<String, String> row : rows(db, "Apart", club)) {
            if (Objects.equals(row.get("ApartCode"), code)) {
                return row;
            }
        }
        throw new IllegalArgumentException("no apartment " + code);
    }

    private static List<Map<String, String>> rows(Db db, String table, String club) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows(table)) {
            if (Objects.equals(row.get("cClubCode"), club)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The table's rows of one complex, in seed order. */
    private static List<Map<String, String>> of(Db db, String table, String apartCode) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows(table)) {
            if (Objects.equals(row.get("ApartCode"), apartCode)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Copies of the rows cut down to the named fields (missing ones empty). */
    private static List<Map<String, String>> cut(List<Map<String, String>> rows, String... fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> r = new LinkedHashMap<>();
            for (String f : fields) {
                r.put(f, row.getOrDefault(f, ""));
            }
            out.add(r);
        }
        return out;
    }

    private static String total(int count) {
        return Xml.row("Total", Map.of("Count", String.valueOf(count)));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        return blank(s) ? 0 : Integer.parseInt(s.trim());
    }
}
