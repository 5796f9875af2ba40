// Part of the stand-in for the app's SOAP server (portal.example), which cannot be had: see PortalServer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * MEMBER: SNS sign-in accounts (User), manager-only temporary members (ImsiMember), broker offices (User rows with
 * BrokerYN 1) and broker assistants / membership applications (BrokerSupportApp: State 0 = applied, waiting for the
 * administrator; 1 = assistant of the broker ShareMstSeq; 2 = removed). Seed: member.xml.
 */
final class MemberMethods {
    private MemberMethods() {
    }

    static void register(Map<String, SoapMethod> m) {
        m.put("GetUserExistSNSID", MemberMethods::getUserExistSnsId);
        m.put("AddUserInfo", MemberMethods::addUserInfo);
        m.put("GetUserLogIn2", MemberMethods::getUserLogIn2);
        m.put("GetImsiMemberList", MemberMethods::getImsiMemberList);
        m.put("GetUserBrokerList", MemberMethods::getUserBrokerList);
        m.put("GetUserBrokerSupportList", MemberMethods::getUserBrokerSupportList);
        m.put("InsertUserBrokerSupportApp", MemberMethods::insertUserBrokerSupportApp);
    }

    /** "1" when the club has an account of this SNS id, else "0". */
    private static String getUserExistSnsId(Map<String, String> p, Db db) {
        return Xml.text(user(db, p) != null ? "1" : "0");
    }

    /** Stores a new plain member (role 100, not broker, not paid); "false" if the SNS id is taken or empty. */
    private static String addUserInfo(Map<String, String> p, Db db) {
        if (p.getOrDefault("vcSnsID", "").isEmpty() || user(db, p) != null) {
            return Xml.text("false");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("cClubCode", p.get("cClubCode"));
        row.put("MemberSeq", String.valueOf(db.nextSeq("User", "MemberSeq")));
        row.put("SnsType", p.get("cSnsType"));
        row.put("SnsID", p.get("vcSnsID"));
        row.put("Name", p.getOrDefault("vcSnsName", ""));
        row.put("NickName", p.getOrDefault("vcSnsNicName", ""));
        row.put("ProfileUrl", p.getOrDefault("vcSnsProfileUrl", ""));
        row.put("Email", p.getOrDefault("vcSnsEmail", ""));
        row.put("Birthday", p.getOrDefault("vcSnsBirthday", ""));
        row.put("Age", p.getOrDefault("vcSnsAge", ""));
        row.put("Gender", p.getOrDefault("vcSnsGender", ""));
        row.put("HPhone", p.getOrDefault("vcMobileNo", ""));
        row.put("MobileIMEI", p.getOrDefault("vcMobileIMEI", ""));
        row.put("MobileGCMID", p.getOrDefault("vcMobileGCMID", ""));
        row.put("RoleID", "100");
        row.put("BrokerYN", "0");
        row.put("PayYN", "0");
        db.insert("User", row);
        return Xml.text("true");
    }

    /**
     * Records the device and position of the login and returns the account. A broker's share master is itself; a
     * member registered as an assistant (State 1) gets the broker flag, share master and company of that broker.
     * An unknown SNS id gives Result 1.
     */
    private static String getUserLogIn2(Map<String, String> p, Db db) {
        Map<String, String> u = user(db, p);
        Map<String, String> out = new LinkedHashMap<>();
        if (u == null) {
            out.put("Result", "1");
            return Xml.row("User", out);
        }
        for (String[] f : new String[][] {{"vcMobileNo", "MobileNo"}, {"vcTerminalcode", "TerminalCode"},
                {"vcMobileGCMID", "MobileGCMID"}, {"fX", "X"}, {"fY", "Y"}}) {
            if (p.containsKey(f[0])) {
                u.put(f[1], p.get(f[0]));
            }
        }
        boolean broker = "1".equals(u.get("BrokerYN"));
        String shareMst = broker ? u.get("MemberSeq") : "0";
        String company = u.getOrDefault("CompanyName", "");
        for (Map<String, String> s : db.rows("BrokerSupportApp")) {
            if (!broker && "1".equals(s.get("State")) && Objects.equals(s.get("MemberSeq"), u.get("MemberSeq"))) {
                broker = true;
                shareMst = s.get("ShareMstSeq");
                company = s.getOrDefault("CompanyNm", "");
            }
        }
        out.put("MemberSeq", u.get("MemberSeq"));
        out.put("RoleID", u.getOrDefault("RoleID", ""));
        out.put("BrokerYN", broker ? "1" : "0");
        out.put("ShareMstSeq", shareMst);
        out.put("CompanyName", company);
        out.put("PrivateTelNo", u.getOrDefault("PrivateTelNo", ""));
        out.put("PayYN", u.getOrDefault("PayYN", "0"));
        out.put("Name", u.getOrDefault("Name", ""));
        out.put("NickName", u.getOrDefault("NickName", ""));
        out.put("Result", "0");
        return Xml.row("User", out);
    }

    /** The club's temporary members (accounts the manager posts with). */
    private static String getImsiMemberList(Map<String, String> p, Db db) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : db.rows("ImsiMember")) {
            if (Objects.equals(row.get("cClubCode"), p.get("cClubCode"))) {
                out.add(pick(row, "MemberSeq", "MemberNick", "SnsProfileUrl", "UsedCount"));
            }
        }
        return Xml.rows("ImsiMember", out);
    }

    /** Broker offices whose company, owner or address holds the keyword, ordered by vcOrderBy (company if blank), one page. */
    private static String getUserBrokerList(Map<String, String> p, Db db) {
        String keyword = p.getOrDefault("vcKeyword", "").trim();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> u : db.rows("User")) {
            if (!Objects.equals(u.get("cClubCode"), p.get("cClubCode")) || !"1".equals(u.get("BrokerYN"))) {
                continue;
            }
            Map<String, String> b = new LinkedHashMap<>();
            b.put("MemberSeq", u.get("MemberSeq"));
            b.put("CompanyNm", u.getOrDefault("CompanyName", ""));
            b.put("MembName", u.getOrDefault("Name", ""));
            b.put("Addr", u.getOrDefault("Addr", ""));
            b.put("HPhone", u.getOrDefault("HPhone", ""));
            b.put("GPhone", u.getOrDefault("GPhone", ""));
            if (keyword.isEmpty() || b.get("CompanyNm").contains(keyword) || b.get("MembName").contains(keyword)
                    || b.get("Addr").contains(keyword)) {
                found.add(b);
            }
        }
        String order = p.getOrDefault("vcOrderBy", "").trim();
        String key = order.equals("MembName") || order.equals("Addr") ? order : "CompanyNm";
        found.sort((a, b) -> a.get(key).compareTo(b.get(key)));
        Map<String, String> total = new LinkedHashMap<>();
        total.put("Count", String.valueOf(found.size()));
        return Xml.rows("Broker", Xml.page(found, p.get("iCurrentPage"), p.get("iItemsPerPage"))) + Xml.row("Total", total);
    }

    /** The assistants (State 1) of the broker iShareMstMember. */
    private static String getUserBrokerSupportList(Map<String, String> p, Db db) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> s : db.rows("BrokerSupportApp")) {
            if (Objects.equals(s.get("cClubCode"), p.get("cClubCode")) && "1".equals(s.get("State"))
                    && Objects.equals(s.get("ShareMstSeq"), p.get("iShareMstMember"))) {
                out.add(pick(s, "MemberSeq", "MembName", "Mail", "HPhone", "GPhone", "CompanyNm"));
            }
        }
        return Xml.rows("BrokerSupport", out);
    }

    /**
     * cBrokerSupportAppState 0: member iMemberSeq applies for broker membership (stored as State 0).
     * 1: broker iMemberSeq registers the member with the e-mail vcMail as assistant. 2: broker iMemberSeq removes
     * assistant iSupportMemberSeq. Answers Result Code "01" on success, else another code and a message.
     */
    private static String insertUserBrokerSupportApp(Map<String, String> p, Db db) {
        String club = p.get("cClubCode");
        String state = p.getOrDefault("cBrokerSupportAppState", "");
        String master = p.getOrDefault("iMemberSeq", "");
        if (memberBySeq(db, club, master) == null) {
            return result("02", "회원 정보가 없습니다. 로그인 후 이용해 주세요.");
        }
        if (state.equals("2")) {
            for (Map<String, String> s : db.rows("BrokerSupportApp")) {
                if (Objects.equals(s.get("cClubCode"), club) && "1".equals(s.get("State"))
                        && master.equals(s.get("ShareMstSeq")) && Objects.equals(s.get("MemberSeq"), p.get("iSupportMemberSeq"))) {
                    s.put("State", "2");
                    return result("01", "삭제되었습니다.");
                }
            }
            return result("03", "삭제할 중개보조원이 없습니다.");
        }
        if (!state.equals("0") && !state.equals("1")) {
            return result("09", "잘못된 요청입니다.");
        }
        String memberSeq = master;
        if (state.equals("1")) {
            memberSeq = null;
            for (Map<String, String> u : db.rows("User")) {
                if (Objects.equals(u.get("cClubCode"), club) && !p.getOrDefault("vcMail", "").isEmpty()
                        && p.get("vcMail").equalsIgnoreCase(u.get("Email"))) {
                    memberSeq = u.get("MemberSeq");
                }
            }
            if (memberSeq == null) {
                return result("04", "입력한 이메일로 가입한 회원이 없습니다.");
            }
        }
        for (Map<String, String> s : db.rows("BrokerSupportApp")) {
            if (Objects.equals(s.get("cClubCode"), club) && state.equals(s.get("State"))
                    && master.equals(s.get("ShareMstSeq")) && memberSeq.equals(s.get("MemberSeq"))) {
                return result("05", state.equals("1") ? "이미 등록된 중개보조원입니다." : "이미 신청하셨습니다.");
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("cClubCode", club);
        row.put("ShareMstSeq", master);
        row.put("MemberSeq", memberSeq);
        row.put("MembName", p.getOrDefault("vcMembName", ""));
        row.put("HPhone", p.getOrDefault("vcHPhone", ""));
        row.put("GPhone", p.getOrDefault("vcGPhone", ""));
        row.put("Mail", p.getOrDefault("vcMail", ""));
        row.put("CompanyNm", p.getOrDefault("vcCompanyNm", ""));
        row.put("State", state);
        db.insert("BrokerSupportApp", row);
        return result("01", state.equals("1") ? "등록되었습니다." : "신청되었습니다.");
    }

    private static Map<String, String> user(Db db, Map<String, String> p) {
        for (Map<String, String> u : db.rows("User")) {
            if (Objects.equals(u.get("cClubCode"), p.get("cClubCode")) && Objects.equals(u.get("SnsType"), p.get("cSnsType"))
                    && Objects.equals(u.get("SnsID"), p.get("vcSnsID"))) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> memberBySeq(Db db, String club, String seq) {
        for (Map<String, String> u : db.rows("User")) {
            if (Objects.equals(u.get("cClubCode"), club) && Objects.equals(u.get("MemberSeq"), seq)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String f : fields) {
            r.put(f, row.getOrDefault(f, ""));
        }
        return r;
    }

    private static String result(String code, String name) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("Code", code);
        r.put("Name", name);
        return Xml.row("Result", r);
    }
}
