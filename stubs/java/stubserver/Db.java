// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * In-memory tables, one copy per server instance. Rows are LinkedHashMaps of string fields.
 * Seed: every *.xml file in a folder; root element &lt;seed&gt;, each child element one row of the table named
 * by its element name, its attributes the fields.
 */
public final class Db {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    static Db load(File dir) throws Exception {
        Db db = new Db();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
        if (files == null) {
            throw new IllegalStateException("no seed folder " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        for (File file : files) {
            factory.newSAXParser().parse(file, new DefaultHandler() {
                private int depth;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) {
                    if (++depth != 2) {
                        return;
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < atts.getLength(); i++) {
                        row.put(atts.getQName(i), atts.getValue(i));
                    }
                    db.rows(qName).add(row);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    depth--;
                }
            });
        }
        return db;
    }

    /** The table's live list of rows; an empty (stored) list if the table has none yet. */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** Adds a copy of the row to the table and returns the stored row. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        Map<String, String> stored = new LinkedHashMap<>(row);
        rows(table).add(stored);
        return stored;
    }

    /** max(field) + 1 over the table's rows (1 when none has a number there). */
    public synchronized int nextSeq(String table, String field) {
        int max = 0;
        for (Map<String, String> row : rows(table)) {
            String v = row.get(field);
            if (v != null && v.trim().matches("-?\\d+")) {
                max = Math.max(max, Integer.parseInt(v.trim()));
            }
        }
        return max + 1;
    }
}
