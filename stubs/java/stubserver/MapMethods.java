// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * MAP and DRONE: the city map's markers. Apartment and shop markers are the Apart (apart.xml) and Shop (shop.xml)
 * rows that have a map position (X, Y in the map's TM metres, not 0); aerial photos are the Airphoto rows of
 * map.xml (cClubCode, AirphotoSeq, Type, Title, ImageFileURL as a full URL, ImageWidth, ImageHeight, X, Y, RegDate).
 */
final class MapMethods {
    private MapMethods() {
    }

    static void register(Map<String, SoapMethod> m) {
        m.put("GetApartMapViewList", MapMethods::getApartMapViewList);
        m.put("GetShopMapViewList", MapMethods::getShopMapViewList);
        m.put("GetAirphotoMapViewList", MapMethods::getAirphotoMapViewList);
    }

    /**
     * The club's complexes of type cApartType (blank = all) placed on the map, by code: code, name, a two-line
     * description (households and move-in month, address), photo and, when the complex has a broker office phone,
     * the dial link "전화걸기@phone".
     */
    private static String getApartMapViewList(Map<String, String> p, Db db) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : placed(db, "Apart", p.get("cClubCode"), "ApartType", p.get("cApartType"), "ApartCode")) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("ApartCode", a.get("ApartCode"));
            r.put("ApartName", a.get("ApartName"));
            r.put("Desc", a.getOrDefault("HouseNo", "") + "세대 / " + a.getOrDefault("MoveMonthly", "") + " 입주\n"
                    + a.getOrDefault("Addr", ""));
            r.put("Photo", a.getOrDefault("Photo", ""));
            String tel = a.getOrDefault("OfficeTel", "");
            r.put("RealEstateLinkTag", tel.isEmpty() ? "" : "전화걸기@" + tel);
            r.put("X", a.get("X"));
            r.put("Y", a.get("Y"));
            out.add(r);
        }
        return Xml.rows("Apart", out);
    }

    /**
     * The club's buildings of type cShopType (blank = all) placed on the map, by code: code, name, a two-line
     * description (type and sale state, address) and photo. Buildings have no office phone, so no dial link.
     */
    private static String getShopMapViewList(Map<String, String> p, Db db) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : placed(db, "Shop", p.get("cClubCode"), "ShopType", p.get("cShopType"), "ShopCode")) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("ShopCode", s.get("ShopCode"));
            r.put("ShopName", s.get("ShopName"));
            r.put("Desc", s.getOrDefault("ShopTypeNm", "") + " / " + s.getOrDefault("BunyangTypeNm", "") + "\n"
                    + s.getOrDefault("Addr", ""));
            r.put("Photo", s.getOrDefault("Photo", ""));
            r.put("RealEstateLinkTag", "");
            r.put("X", s.get("X"));
            r.put("Y", s.get("Y"));
            out.add(r);
        }
        return Xml.rows("Shop", out);
    }

    /** The club's aerial photos of type cType (blank = all) placed on the map, newest first. */
    private static String getAirphotoMapViewList(Map<String, String> p, Db db) {
        List<Map<String, String>> found = placed(db, "Airphoto", p.get("cClubCode"), "Type", p.get("cType"), "AirphotoSeq");
        found.sort((a, b) -> b.getOrDefault("RegDate", "").compareTo(a.getOrDefault("RegDate", "")));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : found) {
            Map<String, String> r = new LinkedHashMap<>();
            for (String f : new String[] {"Title", "ImageFileURL", "ImageWidth", "ImageHeight", "X", "Y"}) {
                r.put(f, a.getOrDefault(f, ""));
            }
            out.add(r);
        }
        return Xml.rows("Airphoto", out);
    }

    /** The club's rows of the table whose typeField equals type (blank = any) and that have X and Y, ordered by key. */
    private static List<Map<String, String>> placed(Db db, String table, String club, String typeField, String type,
            String key) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : db.rows(table)) {
            if (!Objects.equals(r.get("cClubCode"), club)) {
                continue;
            }
            if (type != null && !type.trim().isEmpty() && !type.trim().equals(r.get(typeField))) {
                continue;
            }
            if (number(r.get("X")) == 0 || number(r.get("Y")) == 0) {
                continue;
            }
            found.add(r);
        }
        found.sort((a, b) -> a.getOrDefault(key, "").compareTo(b.getOrDefault(key, "")));
        return found;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
