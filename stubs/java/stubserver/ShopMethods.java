// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * SHOP: commercial buildings (상가), their list and detail. Seed: shop.xml.
 * Tables: Shop (cClubCode, ShopCode, DongCode, ShopName, ConstructionName, ShopType 101..106/901, ShopTypeNm, BunyangType,
 * BunyangTypeNm, Addr, AddrDesc, ZoneName, BuildMonthly, GroundFloor, BsmtFloor, TotalShopNo, TotalParkingNo, GrossAreaMeter,
 * LotAreaMeter, BldgAreaMeter, CoverageRatio, Photo, X, Y in the map's TM metres, RegDate); ShopPhoto (ShopCode,
 * PhotoType 101 main, 103/104/901 gallery, 105 price table, Photo); ShopBanner (cClubCode, FixedYN, ImageDir,
 * ImageFile, LinkUrlType, Title, LinkUrl); ShopFloor (ShopCode, ShopFloorSeq, SelFloor, GroundYN, FloorAreaMeter,
 * Photo); ShopHo (ShopCode, ShopHoSeq, ShopFloorSeq, ShopNumber, BusinessCode, BusinessName, BusinessClassNm,
 * BusinessTypeNm, ExclusiveAreaMeter, BunyangAreaMeter, EmptyYN, BunyangYN, GPhone, Photo); ShopBiz (ShopCode, Name,
 * Tel, Addr, RoadAddr, CategoryA, CategoryB, HomePage, Menuinfo, Bizhourinfo, ThumUrl, X, Y).
 */
final class ShopMethods {
    private ShopMethods() {
    }

    private static final String[] LIST_FIELDS = {"ShopCode", "ShopName", "ConstructionName", "ShopTypeNm", "BunyangType",
            "BunyangTypeNm", "Addr", "GroundFloor", "BsmtFloor", "TotalShopNo", "GrossAreaMeter", "Photo"};
    private static final String[] INFO_FIELDS = {"ShopCode", "ShopName", "ConstructionName", "ShopTypeNm", "Addr",
            "AddrDesc", "ZoneName", "BuildMonthly", "GroundFloor", "BsmtFloor", "TotalShopNo", "TotalParkingNo", "GrossAreaMeter",
            "LotAreaMeter", "BldgAreaMeter", "CoverageRatio", "Photo", "X", "Y"};
    private static final String[] HO_FIELDS = {"ShopHoSeq", "ShopFloorSeq", "ShopNumber", "BusinessCode", "BusinessName",
            "BusinessClassNm", "BusinessTypeNm", "ExclusiveAreaMeter", "BunyangAreaMeter", "EmptyYN", "BunyangYN",
            "GPhone", "Photo"};
    private static final String[] BIZ_FIELDS = {"Name", "Tel", "Addr", "RoadAddr", "CategoryA", "CategoryB", "HomePage",
            "Menuinfo", "Bizhourinfo", "ThumUrl", "X", "Y"};

    static void register(Map<String, SoapMethod> m) {
        m.put("GetShopList", ShopMethods::getShopList);
        m.put("GetShop2", (p, db) -> getShop(p, db, false));
        m.put("GetShopExtBiz", (p, db) -> getShop(p, db, true));
    }

    /**
     * A page of the club's buildings of type cShopType (empty = all) whose name, construction name or address holds
     * vcKeyword (empty = any), newest first.
     */
    private static String getShopList(Map<String, String> p, Db db) {
        String type = p.get("cShopType");
        String keyword = given(p.get("vcKeyword")) ? p.get("vcKeyword").trim() : "";
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : db.rows("Shop")) {
            String text = s.get("ShopName") + " " + s.get("ConstructionName") + " " + s.get("Addr");
            if (Objects.equals(s.get("cClubCode"), p.get("cClubCode")) && (!given(type) || type.trim().equals(s.get("ShopType")))
                    && text.contains(keyword)) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> b.get("RegDate").compareTo(a.get("RegDate")));
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> s : Xml.page(rows, p.get("iCurrentPage"), p.get("iItemsPerPage"))) {
            page.add(pick(s, LIST_FIELDS));
        }
        return Xml.rows("Shop", page) + Xml.row("Total", Map.of("Count", String.valueOf(rows.size())));
    }

    /**
     * One building cShopCode: Info, Photo, Banner, Floor (with its vacancy count, vacant unit numbers "101,102," and
     * unit count), Ho and ClassType rows. A ClassType row names a business class and the position of one of its
     * members in the Ho rows (GetShop2: occupied units) or in the Biz rows (GetShopExtBiz: businesses by CategoryA).
     */
    private static String getShop(Map<String, String> p, Db db, boolean ext) {
        String code = p.get("cShopCode");
        Map<String, String> shop = null;
        for (Map<String, String> s : db.rows("Shop")) {
            if (Objects.equals(s.get("cClubCode"), p.get("cClubCode")) && Objects.equals(s.get("ShopCode"), code)) {
                shop = s;
            }
        }
        if (shop == null) {
            throw new IllegalArgumentException("no shop " + code);
        }
        List<Map<String, String>> hos = of(db, "ShopHo", code);
        hos.sort((a, b) -> Integer.compare(number(a.get("ShopFloorSeq")) * 10000 + number(a.get("ShopHoSeq")),
                number(b.get("ShopFloorSeq")) * 10000 + number(b.get("ShopHoSeq"))));
        StringBuilder out = new StringBuilder(Xml.row("Info", pick(shop, INFO_FIELDS)));
        for (Map<String, String> r : of(db, "ShopPhoto", code)) {
            out.append(Xml.row("Photo", pick(r, "PhotoType", "Photo")));
        }
        for (Map<String, String> r : db.rows("ShopBanner")) {
            if (Objects.equals(r.get("cClubCode"), p.get("cClubCode"))) {
                out.append(Xml.row("Banner", pick(r, "FixedYN", "ImageDir", "ImageFile", "LinkUrlType", "Title", "LinkUrl")));
            }
        }
        for (Map<String, String> f : of(db, "ShopFloor", code)) {
            Map<String, String> r = pick(f, "ShopFloorSeq", "SelFloor", "GroundYN", "FloorAreaMeter", "Photo");
            int units = 0;
            int empty = 0;
            StringBuilder emptyHo = new StringBuilder();
            for (Map<String, String> h : hos) {
                if (Objects.equals(h.get("ShopFloorSeq"), f.get("ShopFloorSeq"))) {
                    units++;
                    if ("1".equals(h.get("EmptyYN"))) {
                        empty++;
                        emptyHo.append(h.get("ShopNumber")).append(',');
                    }
                }
            }
            r.put("ShopNo", String.valueOf(units));
            r.put("EmptyCnt", String.valueOf(empty));
            r.put("EmptyHo", emptyHo.toString());
            out.append(Xml.row("Floor", r));
        }
        List<Map<String, String>> classes = new ArrayList<>();
        for (int i = 0; i < hos.size(); i++) {
            out.append(Xml.row("Ho", pick(hos.get(i), HO_FIELDS)));
            if (!ext && !"1".equals(hos.get(i).get("EmptyYN"))) {
                classes.add(classType(hos.get(i).get("BusinessClassNm"), i));
            }
        }
        if (ext) {
            List<Map<String, String>> bizs = of(db, "ShopBiz", code);
            for (int i = 0; i < bizs.size(); i++) {
                out.append(Xml.row("Biz", pick(bizs.get(i), BIZ_FIELDS)));
                classes.add(classType(bizs.get(i).get("CategoryA"), i));
            }
        }
        return out.append(Xml.rows("ClassType", classes)).toString();
    }

    private static Map<String, String> classType(String name, int index) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("BusinessClassNm", name);
        r.put("ShopIndexSeq", String.valueOf(index));
        return r;
    }

    /** The table's rows of the building. */
    private static List<Map<String, String>> of(Db db, String table, String shopCode) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : db.rows(table)) {
            if (Objects.equals(r.get("ShopCode"), shopCode)) {
                out.add(r);
            }
        }
        return out;
    }

    private static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String f : fields) {
            r.put(f, row.getOrDefault(f, ""));
        }
        return r;
    }

    /** The app sends a missing string extra as "null". */
    private static boolean given(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s.trim());
    }

    private static int number(String s) {
        return given(s) ? Integer.parseInt(s.trim()) : 0;
    }
}
