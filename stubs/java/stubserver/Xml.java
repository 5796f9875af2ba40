// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Payload builders for SOAP results; all values are XML-escaped. */
public final class Xml {
    private Xml() {
    }

    /** &lt;Tag&gt;&lt;Field&gt;value&lt;/Field&gt;...&lt;/Tag&gt; */
    public static String row(String tag, Map<String, String> fields) {
        StringBuilder b = new StringBuilder().append('<').append(tag).append('>');
        for (Map.Entry<String, String> e : fields.entrySet()) {
            b.append('<').append(e.getKey()).append('>').append(text(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        return b.append("</").append(tag).append('>').toString();
    }

    public static String rows(String tag, List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : rows) {
            b.append(row(tag, r));
        }
        return b.toString();
    }

    /** The escaped scalar payload (null gives an empty one). */
    public static String text(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }

    /** The rows of one 1-based page; a blank or 0 page or page size gives all rows. */
    public static List<Map<String, String>> page(List<Map<String, String>> rows, String iCurrentPage, String iItemsPerPage) {
        int page = number(iCurrentPage);
        int size = number(iItemsPerPage);
        if (page <= 0 || size <= 0) {
            return new ArrayList<>(rows);
        }
        long from = (long) (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    private static int number(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
    }
}
