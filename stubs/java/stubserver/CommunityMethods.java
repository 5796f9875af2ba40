// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * COMMUNITY: board categories ("forewords"), posts, the home screen's blocks. Seed: community.xml.
 * Tables: Foreword (cClubCode, BoardMstSeq, ForewordCode, ForewordDesc, BoardType 0 plain / 1 staff only /
 * 2 anonymous / 3 paid members, CommentYN, MemberSeq, CompanyNm, GPhone, Addr, AddrDesc, Desc);
 * Contents (BoardMstSeq, ContentsSeq, ForewordCode, Subject, ContentHtml, ContentText, WriterSeq, WriterName,
 * SnsProfileUrl, Photo, Notice 1/0, MobileNo, CommentCnt, RegDate "yyyy-MM-dd HH:mm");
 * HomeLayout (cClubCode, SortOrder, LayoutType, BoardMstSeq and the block's texts and links).
 * UploadFile (FileSeq, BoardNo, Path, Size, FileBinary Base64, ThumbPath): files the app uploads.
 */
final class CommunityMethods {
    private CommunityMethods() {
    }

    private static final String[] FOREWORD_FIELDS = {"BoardMstSeq", "ForewordCode", "ForewordDesc", "BoardType",
            "CommentYN", "MemberSeq", "CompanyNm", "GPhone", "Addr", "AddrDesc", "Desc"};
    private static final String[] CONTENTS_FIELDS = {"BoardMstSeq", "ContentsSeq", "ForewordCode", "ForewordDesc",
            "Subject", "ContentHtml", "WriterSeq", "WriterName", "SnsProfileUrl", "Photo", "Notice", "MobileNo",
            "CommentCnt", "RegDate"};
    private static final String[] HOME_LAYOUT_FIELDS = {"LayoutType", "BoardMstSeq", "Title", "Title1", "Title2",
            "Title3", "SubTitle1", "SubTitle2", "SubTitle3", "LinkUrl", "LinkUrl1", "LinkUrl2", "LinkUrl3",
            "LinkUrlType", "LinkUrlType2", "LinkUrlType3", "MoreYN", "Photo2", "Photo3"};

    static void register(Map<String, SoapMethod> m) {
        // reading
        m.put("GetBoardForewordInfo", CommunityMethods::getBoardForewordInfo);
        m.put("GetBoardForeword", CommunityMethods::getBoardForeword);
        m.put("GetBoardContentsList", (p, db) -> getBoardContentsList(p, db, true));
        m.put("GetBoardContentsList2", (p, db) -> getBoardContentsList(p, db, false));
        m.put("GetBoardContents", CommunityMethods::getBoardContents);
        m.put("GetHomeLayoutList", CommunityMethods::getHomeLayoutList);
        // writing
        m.put("InsertBoardContents", CommunityMethods::insertBoardContents);
        m.put("UpdateBoardContents", CommunityMethods::updateBoardContents);
        m.put("UploadFile", CommunityMethods::uploadFile);
    }

    /** The club's categories; iBoardMstSeq 0 = every board, empty cForewordCode = every category. */
    private static String getBoardForewordInfo(Map<String, String> p, Db db) {
        int board = number(p.get("iBoardMstSeq"));
        String code = p.getOrDefault("cForewordCode", "");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows("Foreword")) {
            if (Objects.equals(row.get("cClubCode"), p.get("cClubCode"))
                    && (board == 0 || board == number(row.get("BoardMstSeq")))
                    && (code.isEmpty() || code.equals(row.get("ForewordCode")))) {
                out.add(pick(row, FOREWORD_FIELDS));
            }
        }
        return Xml.rows("Foreword", out);
    }

    /** One board's categories. */
    private static String getBoardForeword(Map<String, String> p, Db db) {
        int board = number(p.get("iBoardMstSeq"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows("Foreword")) {
            if (board == number(row.get("BoardMstSeq"))) {
                out.add(pick(row, FOREWORD_FIELDS));
            }
        }
        return Xml.rows("Foreword", out);
    }

    /**
     * A page of a board's posts (iBoardMstSeq 0 = every board), newest first; the board list (List) puts notices
     * first, the home blocks' list (List2) does not. cForewordCode filters the category. vcSearchType: 001 subject,
     * 002 writer name, 003 subject or text, 004 the writer seq in vcSearchValue (my posts).
     */
    private static String getBoardContentsList(Map<String, String> p, Db db, boolean noticesFirst) {
        int board = number(p.get("iBoardMstSeq"));
        String code = p.getOrDefault("cForewordCode", "");
        String type = p.getOrDefault("vcSearchType", "");
        String value = p.getOrDefault("vcSearchValue", "").trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : db.rows("Contents")) {
            if ((board == 0 || board == number(row.get("BoardMstSeq")))
                    && (code.isEmpty() || code.equals(row.get("ForewordCode")))
                    && matches(row, type, value)) {
                found.add(row);
            }
        }
        Comparator<Map<String, String>> order = Comparator.comparingInt(r -> -number(r.get("ContentsSeq")));
        if (noticesFirst) {
            order = Comparator.<Map<String, String>>comparingInt(r -> "1".equals(r.get("Notice")) ? 0 : 1).thenComparing(order);
        }
        found.sort(order);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : Xml.page(found, p.get("iCurrentPage"), p.get("iItemsPerPage"))) {
            out.add(contentsRow(db, row));
        }
        return Xml.rows("Contents", out) + Xml.row("Total", Map.of("Count", String.valueOf(found.size())));
    }

    /** One post by board and post seq (no row if there is none). */
    private static String getBoardContents(Map<String, String> p, Db db) {
        for (Map<String, String> row : db.rows("Contents")) {
            if (number(row.get("BoardMstSeq")) == number(p.get("iBoardMstSeq"))
                    && number(row.get("ContentsSeq")) == number(p.get("iContentsSeq"))) {
                return Xml.row("Contents", contentsRow(db, row));
            }
        }
        return "";
    }

    /** The club's home screen blocks by SortOrder. */
    private static String getHomeLayoutList(Map<String, String> p, Db db) {
        List<Map<String, String>> blocks = new ArrayList<>();
        for (Map<String, String> row : db.rows("HomeLayout")) {
            if (Objects.equals(row.get("cClubCode"), p.get("cClubCode"))) {
                blocks.add(row);
            }
        }
        blocks.sort(Comparator.comparingInt(r -> number(r.get("SortOrder"))));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : blocks) {
            out.add(pick(row, HOME_LAYOUT_FIELDS));
        }
        return Xml.rows("HomeLayout", out);
    }

    // ---------------------------------------------------------------- writing

    /** Stores a new post in a category of its board; its number, or 0 when the board has no such category. */
    private static String insertBoardContents(Map<String, String> p, Db db) {
        if (!hasCategory(db, p.get("iBoardMstSeq"), p.get("cForewordCode"))) {
            return Xml.text("0");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("BoardMstSeq", String.valueOf(number(p.get("iBoardMstSeq"))));
        row.put("ContentsSeq", String.valueOf(db.nextSeq("Contents", "ContentsSeq")));
        row.put("WriterSeq", String.valueOf(number(p.get("iWriterSeq"))));
        row.put("SnsProfileUrl", "");
        for (Map<String, String> user : db.rows("User")) {
            if (row.get("WriterSeq").equals(user.get("MemberSeq"))) {
                row.put("SnsProfileUrl", user.getOrDefault("ProfileUrl", ""));
            }
        }
        row.put("CommentCnt", "0");
        row.put("RegDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(new Date()));
        putContents(row, p);
        return Xml.text(db.insert("Contents", row).get("ContentsSeq"));
    }

    /** Rewrites a post (board iBoardMstSeq, number iContentsSeq); false when there is no such post or category. */
    private static String updateBoardContents(Map<String, String> p, Db db) {
        if (hasCategory(db, p.get("iBoardMstSeq"), p.get("cForewordCode"))) {
            for (Map<String, String> row : db.rows("Contents")) {
                if (number(row.get("BoardMstSeq")) == number(p.get("iBoardMstSeq"))
                        && number(row.get("ContentsSeq")) == number(p.get("iContentsSeq"))) {
                    putContents(row, p);
                    return Xml.text("true");
                }
            }
        }
        return Xml.text("false");
    }

    /** The fields a post's writer sends on insert and update. */
    private static void putContents(Map<String, String> row, Map<String, String> p) {
        row.put("ForewordCode", p.getOrDefault("cForewordCode", ""));
        row.put("Subject", p.getOrDefault("vcSubject", ""));
        row.put("ContentHtml", p.getOrDefault("txtContentHtml", ""));
        row.put("ContentText", p.getOrDefault("txtContentText", ""));
        row.put("WriterName", p.getOrDefault("vcWriterName", ""));
        row.put("Photo", p.getOrDefault("vcThumbFile", ""));
        row.put("Notice", "1".equals(p.get("bNotice")) ? "1" : "0");
        row.put("MobileNo", p.getOrDefault("vcMoblieNo", ""));
    }

    private static boolean hasCategory(Db db, String board, String code) {
        for (Map<String, String> f : db.rows("Foreword")) {
            if (number(f.get("BoardMstSeq")) == number(board) && Objects.equals(f.get("ForewordCode"), code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a file sent Base64-encoded in FileBinary under the board's upload folder and returns its server path
     * (the image host serves it); an empty file gives no path. With AllowThumnailImage the thumbnail's path is kept
     * too, named as the app asks for thumbnails (_&lt;ThumnailImageSize&gt; before the extension).
     */
    private static String uploadFile(Map<String, String> p, Db db) {
        byte[] data = Base64.getMimeDecoder().decode(p.getOrDefault("FileBinary", ""));
        if (data.length == 0) {
            return Xml.text("");
        }
        String name = p.getOrDefault("FileName", "").replaceAll("[^A-Za-z0-9._-]", "");
        int seq = db.nextSeq("UploadFile", "FileSeq");
        String path = "/upload/bbs/" + number(p.get("BoardNo")) + "/" + seq + "_" + (name.isEmpty() ? "file" : name);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FileSeq", String.valueOf(seq));
        row.put("BoardNo", String.valueOf(number(p.get("BoardNo"))));
        row.put("Path", path);
        row.put("Size", String.valueOf(data.length));
        row.put("FileBinary", Base64.getEncoder().encodeToString(data));
        if ("true".equalsIgnoreCase(p.get("AllowThumnailImage"))) {
            String tag = "_" + number(p.get("ThumnailImageSize"));
            int dot = path.lastIndexOf('.');
            row.put("ThumbPath", dot > path.lastIndexOf('/') ? path.substring(0, dot) + tag + path.substring(dot) : path + tag);
        }
        db.insert("UploadFile", row);
        return Xml.text(path);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean matches(Map<String, String> row, String type, String value) {
        if (value.isEmpty()) {
            return true;
        }
        String subject = row.getOrDefault("Subject", "");
        switch (type) {
            case "001": return subject.contains(value);
            case "002": return row.getOrDefault("WriterName", "").contains(value);
            case "003": return subject.contains(value) || row.getOrDefault("ContentText", "").contains(value);
            case "004": return value.equals(row.get("WriterSeq"));
            default: return true;
        }
    }

    /** The post's output fields, with the category name of its board and code. */
    static Map<String, String> contentsRow(Db db, Map<String, String> row) {
        Map<String, String> out = pick(row, CONTENTS_FIELDS);
        for (Map<String, String> f : db.rows("Foreword")) {
            if (Objects.equals(f.get("BoardMstSeq"), row.get("BoardMstSeq"))
                    && Objects.equals(f.get("ForewordCode"), row.get("ForewordCode"))) {
                out.put("ForewordDesc", f.getOrDefault("ForewordDesc", ""));
            }
        }
        return out;
    }

    private static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String f : fields) {
            out.put(f, row.getOrDefault(f, ""));
        }
        return out;
    }

    static int number(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
    }
}
