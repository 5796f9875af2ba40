// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** SYSTEM: version check with device record, banners/popups/screen switches, main tab list. Seed: system.xml. */
final class SystemMethods {
    private SystemMethods() {
    }

    static void register(Map<String, SoapMethod> m) {
        m.put("GetVersion2", SystemMethods::getVersion2);
        m.put("GetListBannerList2", SystemMethods::getListBannerList2);
        m.put("GetMenuCategoryList", SystemMethods::getMenuCategoryList);
    }

    /** Records the device (Device row keyed by vcMobileNo) and returns the club's Version row. */
    private static String getVersion2(Map<String, String> p, Db db) {
        String club = p.get("cClubCode");
        Map<String, String> device = null;
        for (Map<String, String> row : db.rows("Device")) {
            if (Objects.equals(row.get("vcMobileNo"), p.get("vcMobileNo"))) {
                device = row;
            }
        }
        if (device == null) {
            device = db.insert("Device", new LinkedHashMap<>());
        }
        for (String f : new String[] {"cClubCode", "vcMobileNo", "vcMobileIMEI", "vcMobileGCMID", "vcIP", "iVersion", "vcDesc"}) {
            if (p.containsKey(f)) {
                device.put(f, p.get(f));
            }
        }
        List<Map<String, String>> versions = ofClub(db, "Version", club, "VersionNumber", "UpdateRequired", "VersionString");
        if (versions.isEmpty()) {
            throw new IllegalArgumentException("no version for club " + club);
        }
        return Xml.row("Version", versions.get(0));
    }

    /** The club's Banner, Popup and Service rows. */
    private static String getListBannerList2(Map<String, String> p, Db db) {
        String club = p.get("cClubCode");
        return Xml.rows("Banner", ofClub(db, "Banner", club,
                        "Level", "MenuSeq", "ListType", "ImageDir", "ImageFile", "LinkUrl", "LinkUrlType"))
                + Xml.rows("Popup", ofClub(db, "Popup", club, "PopupKey", "PopupType", "PopupSeq", "Title",
                        "LinkUrlType", "LinkUrl", "ImageDir", "ImageFile", "ImageWidth", "ImageHeight"))
                + Xml.rows("Service", ofClub(db, "Service", club, "ScreenKey", "LoginYN", "ChargeYN"));
    }

    /** The club's Menu rows (main screen tabs) sorted by SortOrder. */
    private static String getMenuCategoryList(Map<String, String> p, Db db) {
        List<Map<String, String>> menus = ofClub(db, "Menu", p.get("cClubCode"), "Type", "CategoryName", "SortOrder");
        menus.sort((a, b) -> Integer.compare(Integer.parseInt(a.get("SortOrder")), Integer.parseInt(b.get("SortOrder"))));
        return Xml.rows("Menu", menus);
    }

    /** The table's rows of the club, each cut down to the named fields (missing ones empty). */
    private static List<Map<String, String>> ofClub(Db db, String table, String club, String... fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows(table)) {
            if (Objects.equals(row.get("cClubCode"), club)) {
                Map<String, String> r = new LinkedHashMap<>();
                for (String f : fields) {
                    r.put(f, row.getOrDefault(f, ""));
                }
                out.add(r);
            }
        }
        return out;
    }
}
