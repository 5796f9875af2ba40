/*
 * Turns a SOAP response string into the app's data objects in two stages. read() walks the whole
 * document with an XmlPullParser, finds the element named methodName plus
 * WebServiceCall.METHOD_RESPONSE_SUFFIX (ignoring any namespace prefix), and collects either its
 * text into text or its child elements into generic Row objects. parse() then dispatches on the
 * domain to one per-domain method, which switches on methodName and copies named Row fields into
 * the data classes. An instance keeps the state of one parse, so each response needs a new
 * XMLParserFactory; unknown domains or methods give null, and a missing result element throws.
 */
package kr.co.belnelin.sejongtong.base;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.data.ApartListData;
import kr.co.belnelin.sejongtong.data.ApartNewEntranceData;
import kr.co.belnelin.sejongtong.data.BBSListData;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataDrone;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;
import kr.co.belnelin.sejongtong.data.CouponData;
import kr.co.belnelin.sejongtong.data.CouponListData;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;
import kr.co.belnelin.sejongtong.data.KeyValueData;
import kr.co.belnelin.sejongtong.data.ListBannerData;
import kr.co.belnelin.sejongtong.data.MenuCategoryData;
import kr.co.belnelin.sejongtong.data.NaverRealEstateDealInfoData;
import kr.co.belnelin.sejongtong.data.RealTradePriceListData;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.data.ShopListData;
import kr.co.belnelin.sejongtong.data.StoreData;
import kr.co.belnelin.sejongtong.data.StoreListData;
import kr.co.belnelin.sejongtong.data.VersionData;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.BrokerData;
import kr.co.belnelin.sejongtong.data.CodeNameData;
import kr.co.belnelin.sejongtong.data.RealtyMemberListData;
import kr.co.belnelin.sejongtong.data.TemporaryMemberListData;

/**
 * SOAP 응답(전체 envelope)에서 "<메소드명>Result" 내용을 읽어 데이터 객체로 변환.
 * Result 내용은 문자열 값 하나이거나, 행(row) 요소의 목록이다: 행 요소 이름이 행의 종류,
 * 그 자식 요소들이 필드 (예: <Version><VersionNumber>306</VersionNumber></Version>).
 */
public class XMLParserFactory {

	private final String xml;
	/**
	 * Set to "" once the result element is found. Text seen before the first row is appended to
	 * it, including whitespace, which is why string results are trimmed before conversion.
	 */
	private String text = null;					// 문자열 결과
	/**
	 * Rows of every kind in document order; rows(kind) filters them for each section.
	 */
	private final ArrayList<Row> rows = new ArrayList<Row>();	// 행 결과

	public XMLParserFactory(String xml) {
		this.xml = xml;
	}

	/**
	 * read() runs first because every domain parser reads rows or text. A missing result element
	 * surfaces as an exception, while an unknown domain or method surfaces as null. The return
	 * type differs per method, so callers cast it.
	 */
	public Object parse(String domain, String methodName) throws Exception {
		read(methodName);
		switch (domain) {
			case "SYSTEM": return parseSystem(methodName);
			case "APART": return parseApart(methodName);
			case "MEMBER": return parseMember(methodName);
			case "STORE": return parseStore(methodName);
			case "COMMUNITY": return parseCommunity(methodName);
			case "SHOP": return parseShop(methodName);
			case "MAP": return parseMap(methodName);
			case "DRONE": return parseDrone(methodName);
			case "COUPON": return parseCoupon(methodName);
			default: return null;
		}
	}

	// 응답 한 행: 종류와 필드
	static class Row {
		final String kind;
		final HashMap<String, String> fields = new HashMap<String, String>();

		Row(String kind) { this.kind = kind; }

		/**
		 * A missing field reads as "", so the parsers below never store null from a row.
		 */
		String str(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}

		int num(String name) {
			String value = str(name);
			// Parsed as a double and truncated toward zero: "306" gives 306, "12.7" gives 12 and
			// "-1.5" gives -1. Missing or empty gives 0, non-numeric text throws
			// NumberFormatException, and values beyond int range are clamped by the cast.
			return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
		}

		double dbl(String name) {
			String value = str(name);
			// Missing or empty gives 0.0, and non-numeric text throws NumberFormatException.
			return value.isEmpty() ? 0 : Double.parseDouble(value);
		}

		boolean bool(String name) {
			String value = str(name);
			// true only for "1", "Y" (exact case) or "true" in any case; "y", "yes", "N" and
			// missing all give false.
			return value.equals("1") || value.equalsIgnoreCase("true") || value.equals("Y");
		}
	}

	private void read(String methodName) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		// Matching compares local names, so a prefixed tag and an unprefixed tag with the same
		// name both match.
		String resultTag = methodName + WebServiceCall.METHOD_RESPONSE_SUFFIX;
		// Stays -1 until the result element is reached and then holds its depth: rows sit at depth
		// + 1 and fields at depth + 2.
		int depth = -1;		// Result 요소의 깊이
		Row row = null;
		String field = null;
		StringBuilder value = new StringBuilder();

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// Before the result is found, each start tag is only compared with resultTag, so
				// everything outside the result element is skipped.
				if (depth < 0) {
					if (localName(parser.getName()).equals(resultTag)) {
						depth = parser.getDepth();
						text = "";
					}
				} else if (parser.getDepth() == depth + 1) {
					// A direct child of the result starts a new row, added at once so rows keep
					// document order.
					row = new Row(localName(parser.getName()));
					rows.add(row);
				} else if (parser.getDepth() == depth + 2) {
					// The buffer is cleared so a field never carries the previous field's text.
					// Elements nested deeper than a field are not tracked, but their text still
					// joins the current field's value.
					field = localName(parser.getName());
					value.setLength(0);
				}
			} else if (event == XmlPullParser.TEXT && depth >= 0) {
				// Text before the first row goes to text. After the first row, text outside a
				// field, such as whitespace between rows, is dropped.
				if (row == null) text += parser.getText();
				else if (field != null) value.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && depth >= 0) {
				// The only end tag at the result's own depth is the result's own, so reading stops
				// there and the rest of the envelope is never scanned.
				if (parser.getDepth() == depth) break;
				// Each field is stored on its end tag; an empty element such as <X/> stores "",
				// and text split over several events is joined.
				if (parser.getDepth() == depth + 2 && field != null) {
					row.fields.put(field, value.toString());
					field = null;
				}
			}
		}
		// Reached when the document ends without the result element; the message names the tag
		// that was looked for.
		if (depth < 0) throw new Exception(resultTag + " not found");
	}

	/**
	 * For example, "soap:Body" gives "Body"; a name with no colon is returned unchanged.
	 */
	private static String localName(String name) {
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	/**
	 * A linear scan on every call that keeps document order; it returns an empty list, never null.
	 */
	private List<Row> rows(String kind) {
		ArrayList<Row> list = new ArrayList<Row>();
		for (Row row : rows) {
			if (row.kind.equals(kind)) list.add(row);
		}
		return list;
	}

	private Row first(String kind) {
		List<Row> list = rows(kind);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Uses the Count of the first "Total" row when there is one, otherwise the number of rows of
	 * the given kind. For example, 10 "Apart" rows with Total Count 57 give 57, and with no Total
	 * row they give 10.
	 */
	private int total(String kind) {
		Row row = first("Total");
		return row != null ? row.num("Count") : rows(kind).size();
	}

	// ---------------------------------------------------------------- SYSTEM
	private Object parseSystem(String methodName) {
		switch (methodName) {
			case "GetVersion2": {
				Row row = first("Version");
				// Without a Version row the result is null rather than a default VersionData.
				if (row == null) return null;
				VersionData data = new VersionData();
				data.setVersionNumber(row.num("VersionNumber"));
				data.setUpdateRequired(row.bool("UpdateRequired"));
				data.setVersionString(row.str("VersionString"));
				return data;
			}
			case "GetListBannerList2": {
				ListBannerData data = new ListBannerData();
				for (Row row : rows("Banner")) {
					// Inner-class items are created through the outer data object. A ListType of
					// "0" sends the item to mapBannerList; any other value, including a missing
					// one, goes to listBannerList.
					ListBannerData.ListBannerDataItem item = data.new ListBannerDataItem();
					item.setLevel(row.num("Level"));
					item.setMenuSeq(row.num("MenuSeq"));
					item.setListType(row.str("ListType"));
					item.setImageDir(row.str("ImageDir"));
					item.setImageFile(row.str("ImageFile"));
					item.setLinkUrl(row.str("LinkUrl"));
					item.setLinkUrlType(row.str("LinkUrlType"));
					// 목록 종류 "0" = 지도 배너
					if (item.getListType().equals("0")) data.mapBannerList.add(item);
					else data.listBannerList.add(item);
				}
				for (Row row : rows("Popup")) {
					ListBannerData.PopupDataItem item = data.new PopupDataItem();
					item.setPopupKey(row.str("PopupKey"));
					item.setPopupType(row.str("PopupType"));
					item.setPopupSeq(row.num("PopupSeq"));
					item.setTitle(row.str("Title"));
					item.setLinkUrlType(row.str("LinkUrlType"));
					item.setLinkUrl(row.str("LinkUrl"));
					item.setImageDir(row.str("ImageDir"));
					item.setImageFile(row.str("ImageFile"));
					item.setImageWidth(row.num("ImageWidth"));
					item.setImageHeight(row.num("ImageHeight"));
					data.popupDataList.add(item);
				}
				for (Row row : rows("Service")) {
					// Each Service row is passed on as three raw strings, and
					// setFragmentMenuService decides how repeated ScreenKeys combine.
					data.setFragmentMenuService(row.str("ScreenKey"), row.str("LoginYN"), row.str("ChargeYN"));
				}
				return data;
			}
			case "GetMenuCategoryList": {
				ArrayList<MenuCategoryData> list = new ArrayList<MenuCategoryData>();
				for (Row row : rows("Menu")) {
					MenuCategoryData data = new MenuCategoryData();
					data.setType(row.str("Type"));
					data.setCategoryName(row.str("CategoryName"));
					list.add(data);
				}
				return list;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- COMMUNITY
	private Object parseCommunity(String methodName) {
		switch (methodName) {
			// 게시판 말머리 (전체 또는 한 게시판)
			case "GetBoardForewordInfo":
			// Both methods share one mapping; ForewordCode and ForewordDesc become the key and
			// value of each entry.
			case "GetBoardForeword": {
				ArrayList<CommunityCategoryData> list = new ArrayList<CommunityCategoryData>();
				for (Row row : rows("Foreword")) {
					CommunityCategoryData data = new CommunityCategoryData();
					data.setBoardNo(row.num("BoardMstSeq"));
					data.setKeyData(row.str("ForewordCode"));
					data.setValueData(row.str("ForewordDesc"));
					data.setBoardType(row.str("BoardType"));
					data.setCommentYN(row.bool("CommentYN"));
					data.setMemberSeq(row.str("MemberSeq"));
					data.setCompanyNm(row.str("CompanyNm"));
					data.setGPhone(row.str("GPhone"));
					data.setAddr(row.str("Addr"));
					data.setAddrDesc(row.str("AddrDesc"));
					data.setDesc(row.str("Desc"));
					list.add(data);
				}
				return list;
			}
			// 게시글 목록, 게시글 하나
			case "GetBoardContentsList":
			case "GetBoardContentsList2":
			// Three methods share the "Contents" mapping, so for a single post the list holds one
			// item.
			case "GetBoardContents": {
				BBSListData data = new BBSListData();
				for (Row row : rows("Contents")) {
					BBSListData.BBSListItem item = data.new BBSListItem();
					item.setBoardMstSeq(row.num("BoardMstSeq"));
					item.setContentsSeq(row.num("ContentsSeq"));
					item.setForewordCode(row.str("ForewordCode"));
					item.setForewordDesc(row.str("ForewordDesc"));
					item.setSubject(row.str("Subject"));
					item.setContentHtml(row.str("ContentHtml"));
					item.setWriterSeq(row.num("WriterSeq"));
					item.setWriterName(row.str("WriterName"));
					item.setSnsProfileUrl(row.str("SnsProfileUrl"));
					item.setPhoto(row.str("Photo"));
					item.setNotice(row.bool("Notice"));
					item.setMobileNo(row.str("MobileNo"));
					item.setCommentCnt(row.num("CommentCnt"));
					item.setRegDate(row.str("RegDate"));
					data.arrayList.add(item);
				}
				// With no Total row, the count equals the number of items read.
				data.setCount(total("Contents"));
				return data;
			}
			// 홈 화면 블록 목록
			case "GetHomeLayoutList": {
				ArrayList<HomeLayoutData> list = new ArrayList<HomeLayoutData>();
				for (Row row : rows("HomeLayout")) {
					HomeLayoutData data = new HomeLayoutData();
					data.setLayoutType(row.str("LayoutType"));
					data.setBoardMstSeq(row.num("BoardMstSeq"));
					data.setTitle(row.str("Title"));
					data.setTitle1(row.str("Title1"));
					data.setTitle2(row.str("Title2"));
					data.setTitle3(row.str("Title3"));
					data.setSubTitle1(row.str("SubTitle1"));
					data.setSubTitle2(row.str("SubTitle2"));
					data.setSubTitle3(row.str("SubTitle3"));
					data.setLinkUrl(row.str("LinkUrl"));
					data.setLinkUrl1(row.str("LinkUrl1"));
					data.setLinkUrl2(row.str("LinkUrl2"));
					data.setLinkUrl3(row.str("LinkUrl3"));
					data.setLinkUrlType(row.str("LinkUrlType"));
					data.setLinkUrlType2(row.str("LinkUrlType2"));
					data.setLinkUrlType3(row.str("LinkUrlType3"));
					data.setMoreYN(row.bool("MoreYN"));
					data.setPhoto2(row.str("Photo2"));
					data.setPhoto3(row.str("Photo3"));
					list.add(data);
				}
				return list;
			}

			// 글쓰기: 새 글 번호 (0 = 실패), 수정 결과, 올린 파일의 서버 경로
			case "InsertBoardContents":
				// Integer.valueOf on the trimmed text throws NumberFormatException out of parse
				// when the text is empty or not a number.
				return Integer.valueOf(text.trim());
			case "UpdateBoardContents":
				// Boolean.valueOf is true only for "true" in any case, so "1" or "Y" give false
				// here, unlike Row.bool.
				return Boolean.valueOf(text.trim());
			case "UploadFile":
				// The trimmed result text is returned as a string.
				return text.trim();
		}
		return null;
	}

	// ---------------------------------------------------------------- STORE
	private Object parseStore(String methodName) {
		switch (methodName) {
			case "GetBusinessNameList":
			case "GetBusinessKeywordList_V02":
			// Three store search methods share the "Business" mapping and take their total from
			// total().
			case "GetBusinessRecommendList": {
				StoreListData data = new StoreListData();
				for (Row row : rows("Business")) {
					StoreListData.StoreListItem item = data.new StoreListItem();
					item.setBusinessCode(row.str("BusinessCode"));
					item.setBusinessName(row.str("BusinessName"));
					item.setBusinessSummary(row.str("BusinessSummary"));
					item.setGPhone(row.str("GPhone"));
					item.setAddr(row.str("Addr"));
					item.setAddrDesc(row.str("AddrDesc"));
					item.setPhotoMFileName(row.str("PhotoMFileName"));
					item.setPhotoLFileName(row.str("PhotoLFileName"));
					item.setDistance(row.dbl("Distance"));
					// The flags go through Row.bool and are stored as "1" or "0", so "Y" becomes
					// "1" and "N" becomes "0".
					item.setMenuRecommendYN(row.bool("MenuRecommendYN") ? "1" : "0");
					item.setRecommendYN(row.bool("RecommendYN") ? "1" : "0");
					item.setCouponYN(row.bool("CouponYN") ? "1" : "0");
					data.arrayList.add(item);
				}
				data.setCount(total("Business"));
				return data;
			}
			case "GetBusiness2": {
				// A missing Info row does not make this return null: the StoreData comes back with
				// infoData as constructed, plus any photo, coupon and review rows.
				StoreData data = new StoreData();
				Row info = first("Info");
				if (info != null) {
					data.infoData.setBusinessCode(info.str("BusinessCode"));
					data.infoData.setBusinessName(info.str("BusinessName"));
					data.infoData.setBusinessSummary(info.str("BusinessSummary"));
					data.infoData.setBusinessType(info.str("BusinessType"));
					data.infoData.setBusinessMenuNm(info.str("BusinessMenuNm"));
					data.infoData.setBlogURL(info.str("BlogURL"));
					data.infoData.setBlogTitle(info.str("BlogTitle"));
					data.infoData.setBlogSearchKeyword(info.str("BlogSearchKeyword"));
					data.infoData.setHomepage(info.str("Homepage"));
					data.infoData.setHomepageType(info.str("HomepageType"));
					data.infoData.setAddr(info.str("Addr"));
					data.infoData.setAddrDesc(info.str("AddrDesc"));
					data.infoData.setGPhone(info.str("GPhone"));
					data.infoData.setPhoto(info.str("Photo"));
					data.infoData.setX(info.dbl("X"));
					data.infoData.setY(info.dbl("Y"));
				}
				for (Row row : rows("Photo")) {
					StoreData.PhotoData photo = data.new PhotoData();
					photo.setMainYN(row.bool("MainYN"));
					photo.setPhoto(row.str("Photo"));
					photo.setPhotoType(row.str("PhotoType"));
					data.photoDataList.add(photo);
				}
				for (Row row : rows("Coupon")) {
					StoreData.CouponItem coupon = data.new CouponItem();
					coupon.setCouponSeq(row.str("CouponSeq"));
					coupon.setTitle(row.str("Title"));
					data.couponList.add(coupon);
				}
				for (Row row : rows("BlogReview")) {
					StoreData.BlogReviewData review = data.new BlogReviewData();
					review.setTitle(row.str("Title"));
					review.setDesc(row.str("Desc"));
					review.setBloggerName(row.str("BloggerName"));
					review.setLink(row.str("Link"));
					data.blogReviewList.add(review);
				}
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- MEMBER
	private Object parseMember(String methodName) {
		switch (methodName) {
			case "GetUserExistSNSID":
				// The trimmed text is converted with Integer.valueOf, which throws when it is not
				// a number.
				return Integer.valueOf(text.trim());
			case "AddUserInfo":
				return Boolean.valueOf(text.trim());
			case "GetUserLogIn2": {
				Row row = first("User");
				// null when the response has no User row.
				if (row == null) return null;
				AccountData data = new AccountData();
				data.setMemberSeq(row.num("MemberSeq"));
				data.setRoleID(row.str("RoleID"));
				data.setBrokerYN(row.bool("BrokerYN"));
				data.setShareMstSeq(row.num("ShareMstSeq"));
				data.setCompanyName(row.str("CompanyName"));
				data.setPrivateTelNo(row.str("PrivateTelNo"));
				data.setPayYN(row.bool("PayYN"));
				data.setName(row.str("Name"));
				data.setNickName(row.str("NickName"));
				data.setResult(row.num("Result"));
				return data;
			}
			case "GetImsiMemberList": {
				TemporaryMemberListData data = new TemporaryMemberListData();
				for (Row row : rows("ImsiMember")) {
					TemporaryMemberListData.TemporaryMemberListItem item = data.new TemporaryMemberListItem();
					item.setMemberSeq(row.num("MemberSeq"));
					item.setMemberNick(row.str("MemberNick"));
					item.setSnsProfileUrl(row.str("SnsProfileUrl"));
					item.setUsedCount(row.num("UsedCount"));
					data.arrayList.add(item);
				}
				return data;
			}
			case "GetUserBrokerList": {
				ArrayList<BrokerData> list = new ArrayList<BrokerData>();
				for (Row row : rows("Broker")) {
					BrokerData data = new BrokerData();
					data.setMemberSeq(row.num("MemberSeq"));
					data.setCompanyNm(row.str("CompanyNm"));
					data.setMembName(row.str("MembName"));
					data.setAddr(row.str("Addr"));
					data.setHPhone(row.str("HPhone"));
					data.setGPhone(row.str("GPhone"));
					list.add(data);
				}
				return list;
			}
			case "GetUserBrokerSupportList": {
				ArrayList<RealtyMemberListData> list = new ArrayList<RealtyMemberListData>();
				for (Row row : rows("BrokerSupport")) {
					RealtyMemberListData data = new RealtyMemberListData();
					data.setMemberSeq(row.num("MemberSeq"));
					data.setMembName(row.str("MembName"));
					data.setMail(row.str("Mail"));
					data.setHPhone(row.str("HPhone"));
					data.setGPhone(row.str("GPhone"));
					data.setCompanyNm(row.str("CompanyNm"));
					list.add(data);
				}
				return list;
			}
			case "InsertUserBrokerSupportApp": {
				// Reads a single "Result" row with Code and Name, or returns null when there is
				// none.
				Row row = first("Result");
				if (row == null) return null;
				CodeNameData data = new CodeNameData();
				data.setCode(row.str("Code"));
				data.setName(row.str("Name"));
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- SHOP
	private Object parseShop(String methodName) {
		switch (methodName) {
			case "GetShopList":
				// Same mapping as the APART method GetAptNearShopList, through shopList().
				return shopList();
			case "GetShop2":
			// Both methods share the detail mapping, and unlike GetBusiness2 they return null
			// without an Info row.
			case "GetShopExtBiz": {
				Row info = first("Info");
				if (info == null) return null;
				ShopData data = new ShopData();
				data.infoData.setShopCode(info.str("ShopCode"));
				data.infoData.setShopName(info.str("ShopName"));
				data.infoData.setConstructionName(info.str("ConstructionName"));
				data.infoData.setShopTypeNm(info.str("ShopTypeNm"));
				data.infoData.setAddr(info.str("Addr"));
				data.infoData.setAddrDesc(info.str("AddrDesc"));
				data.infoData.setZoneName(info.str("ZoneName"));
				data.infoData.setBuildMonthly(info.str("BuildMonthly"));
				data.infoData.setGroundFloor(info.num("GroundFloor"));
				data.infoData.setBsmtFloor(info.num("BsmtFloor"));
				data.infoData.setTotalShopNo(info.num("TotalShopNo"));
				data.infoData.setTotalParkingNo(info.num("TotalParkingNo"));
				data.infoData.setGrossAreaMeter(info.dbl("GrossAreaMeter"));
				data.infoData.setLotAreaMeter(info.dbl("LotAreaMeter"));
				data.infoData.setBldgAreaMeter(info.dbl("BldgAreaMeter"));
				data.infoData.setCoverageRatio(info.dbl("CoverageRatio"));
				data.infoData.setPhoto(info.str("Photo"));
				data.infoData.setX(info.dbl("X"));
				data.infoData.setY(info.dbl("Y"));
				for (Row row : rows("Photo")) {
					ShopData.PhotoData item = data.new PhotoData();
					item.setPhotoType(row.str("PhotoType"));
					item.setPhoto(row.str("Photo"));
					data.photoDataList.add(item);
				}
				for (Row row : rows("Banner")) {
					ShopData.BannerData item = data.new BannerData();
					item.setFixedYN(row.bool("FixedYN"));
					item.setImageDir(row.str("ImageDir"));
					item.setImageFile(row.str("ImageFile"));
					item.setLinkUrlType(row.str("LinkUrlType"));
					item.setTitle(row.str("Title"));
					item.setLinkUrl(row.str("LinkUrl"));
					data.bannerList.add(item);
				}
				for (Row row : rows("Floor")) {
					ShopData.FloorData item = data.new FloorData();
					item.setShopFloorSeq(row.num("ShopFloorSeq"));
					item.setSelFloor(row.str("SelFloor"));
					item.setGroundYN(row.str("GroundYN"));
					item.setEmptyCnt(row.num("EmptyCnt"));
					item.setEmptyHo(row.str("EmptyHo"));
					item.setShopNo(row.num("ShopNo"));
					// The double is narrowed to float for this setter.
					item.setFloorAreaMeter((float) row.dbl("FloorAreaMeter"));
					item.setPhoto(row.str("Photo"));
					data.floorDataList.add(item);
				}
				for (Row row : rows("Ho")) {
					ShopData.HoByFloorData item = data.new HoByFloorData();
					item.setShopHoSeq(row.num("ShopHoSeq"));
					item.setShopFloorSeq(row.num("ShopFloorSeq"));
					item.setShopNumber(row.str("ShopNumber"));
					item.setBusinessCode(row.str("BusinessCode"));
					item.setBusinessName(row.str("BusinessName"));
					item.setBusinessClassNm(row.str("BusinessClassNm"));
					item.setBusinessTypeNm(row.str("BusinessTypeNm"));
					item.setExclusiveAreaMeter(row.dbl("ExclusiveAreaMeter"));
					item.setBunyangAreaMeter(row.dbl("BunyangAreaMeter"));
					item.setEmptyYN(row.bool("EmptyYN"));
					item.setBunyangYN(row.bool("BunyangYN"));
					item.setGPhone(row.str("GPhone"));
					item.setPhoto(row.str("Photo"));
					data.hoByFloorDataList.add(item);
				}
				for (Row row : rows("Biz")) {
					ShopData.BizData item = data.new BizData();
					item.setName(row.str("Name"));
					item.setTel(row.str("Tel"));
					item.setAddr(row.str("Addr"));
					item.setRoadAddr(row.str("RoadAddr"));
					item.setCategoryA(row.str("CategoryA"));
					item.setCategoryB(row.str("CategoryB"));
					item.setHomePage(row.str("HomePage"));
					item.setMenuinfo(row.str("Menuinfo"));
					item.setBizhourinfo(row.str("Bizhourinfo"));
					item.setThumUrl(row.str("ThumUrl"));
					item.setX(row.dbl("X"));
					item.setY(row.dbl("Y"));
					data.bizDataList.add(item);
				}
				// 업종 탭: 업종 이름 (처음 나온 순서)
				for (Row row : rows("ClassType")) {
					ShopData.ClassTypeData item = data.new ClassTypeData();
					item.setBusinessClassNm(row.str("BusinessClassNm"));
					item.setShopIndexSeq(row.num("ShopIndexSeq"));
					data.classTypeDataList.add(item);
					// classTypeDataList keeps every row, while classTypeList keeps each class name
					// once in first-seen order; rows A, B, A give [A, B].
					if (!data.classTypeList.contains(item.getBusinessClassNm())) data.classTypeList.add(item.getBusinessClassNm());
				}
				return data;
			}
		}
		return null;
	}

	// 상가 목록 ("Shop" 행, 전체 건수 "Total")
	private ShopListData shopList() {
		ShopListData data = new ShopListData();
		// Setting the count before the items is fine, since total() reads the rows and not
		// arrayList.
		data.setCount(total("Shop"));
		for (Row row : rows("Shop")) {
			ShopListData.ShopListDataItem item = data.new ShopListDataItem();
			item.setShopCode(row.str("ShopCode"));
			item.setShopName(row.str("ShopName"));
			item.setShopTypeNm(row.str("ShopTypeNm"));
			item.setAddr(row.str("Addr"));
			item.setBunyangType(row.str("BunyangType"));
			item.setBunyangTypeNm(row.str("BunyangTypeNm"));
			item.setConstructionName(row.str("ConstructionName"));
			item.setPhoto(row.str("Photo"));
			item.setDistance(row.dbl("Distance"));
			item.setGrossAreaMeter(row.dbl("GrossAreaMeter"));
			item.setBsmtFloor(row.num("BsmtFloor"));
			item.setGroundFloor(row.num("GroundFloor"));
			item.setTotalShopNo(row.num("TotalShopNo"));
			data.arrayList.add(item);
		}
		return data;
	}

	// ---------------------------------------------------------------- APART
	private Object parseApart(String methodName) {
		switch (methodName) {
			// Each "Apart" row becomes one list item, and the count comes from total("Apart").
			case "GetApartList2": {
				ApartListData data = new ApartListData();
				for (Row row : rows("Apart")) {
					ApartListData.ApartListDataItem item = data.new ApartListDataItem();
					item.setApartCode(row.str("ApartCode"));
					item.setApartName(row.str("ApartName"));
					item.setAddr(row.str("Addr"));
					item.setBizName(row.str("BizName"));
					item.setHouseNo(row.num("HouseNo"));
					item.setTotDongCnt(row.num("TotDongCnt"));
					item.setTrade01(row.num("Trade01"));
					item.setTrade02(row.num("Trade02"));
					item.setTrade03(row.num("Trade03"));
					item.setMoveMonthly(row.str("MoveMonthly"));
					item.setMonopolyMonthly(row.str("MonopolyMonthly"));
					item.setConstructionName(row.str("ConstructionName"));
					item.setPhoto(row.str("Photo"));
					item.setOfficeTitle(row.str("OfficeTitle"));
					item.setOfficeTel(row.str("OfficeTel"));
					data.arrayList.add(item);
				}
				data.setCount(total("Apart"));
				return data;
			}
			case "GetApartNewEntranceList": {
				ArrayList<ApartNewEntranceData> list = new ArrayList<ApartNewEntranceData>();
				for (Row row : rows("Apart")) {
					ApartNewEntranceData item = new ApartNewEntranceData();
					item.setApartCode(row.str("ApartCode"));
					item.setApartName(row.str("ApartName"));
					item.setAddr(row.str("Addr"));
					item.setBizName(row.str("BizName"));
					item.setConstructionName(row.str("ConstructionName"));
					item.setHouseNo(row.num("HouseNo"));
					item.setTotDongCnt(row.num("TotDongCnt"));
					item.setMoveMonthly(row.str("MoveMonthly"));
					item.setMonopolyMonthly(row.str("MonopolyMonthly"));
					item.setPhoto(row.str("Photo"));
					list.add(item);
				}
				return list;
			}
			case "GetApartThemeList": {
				// 키 = 키워드 (쉼표로 구분, 최대 3개), 값 = 테마 이름
				ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
				// Keywords go into the key and ThemeName into the value, which
				// MainActivityAptFragment splits on commas.
				for (Row row : rows("Theme")) {
					KeyValueData item = new KeyValueData();
					item.setKeyData(row.str("Keywords"));
					item.setValueData(row.str("ThemeName"));
					list.add(item);
				}
				return list;
			}
			case "GetApart2": {
				Row summary = first("Summary");
				// Without a Summary row the whole result is null, and the other sections are not
				// read.
				if (summary == null) return null;
				ApartData data = new ApartData();
				ApartData.SummaryFeatureData feature = data.new SummaryFeatureData();
				feature.setApartCode(summary.str("ApartCode"));
				feature.setApartName(summary.str("ApartName"));
				feature.setApartTypeNm(summary.str("ApartTypeNm"));
				feature.setAddr(summary.str("Addr"));
				feature.setAddrDesc(summary.str("AddrDesc"));
				feature.setConstructionName(summary.str("ConstructionName"));
				feature.setPhoto(summary.str("Photo"));
				feature.setTotDongCnt(summary.num("TotDongCnt"));
				feature.setHouseNo(summary.num("HouseNo"));
				feature.setBuildMonthly(summary.str("BuildMonthly"));
				feature.setMoveMonthly(summary.str("MoveMonthly"));
				feature.setMonopolyMonthly(summary.str("MonopolyMonthly"));
				feature.setHouseParkingNo(summary.dbl("HouseParkingNo"));
				feature.setTotalParkingNo(summary.num("TotalParkingNo"));
				feature.setHeatingTypeNm(summary.str("HeatingTypeNm"));
				feature.setHeatingFuelNm(summary.str("HeatingFuelNm"));
				feature.setFloorAreaRatio(summary.dbl("FloorAreaRatio"));
				feature.setCoverageRatio(summary.dbl("CoverageRatio"));
				feature.setEducationDesc(summary.str("EducationDesc"));
				feature.setManageOfficePhone(summary.str("ManageOfficePhone"));
				feature.setX(summary.dbl("X"));
				feature.setY(summary.dbl("Y"));
				data.summaryFeatureData = feature;
				Row office = first("Office");
				// Office info is created only for an Office row with a non-empty OfficeTitle;
				// otherwise realtyOfficeInfo is not set here, and the picture adapter then hides
				// its credit line when it is null.
				if (office != null && !office.str("OfficeTitle").isEmpty()) {
					data.realtyOfficeInfo = data.new RealtyOfficeInfo();
					data.realtyOfficeInfo.setOfficeTitle(office.str("OfficeTitle"));
					data.realtyOfficeInfo.setOfficeTel(office.str("OfficeTel"));
				}
				// Picture, banner, floor plan, layout and price rows each fill their own list in
				// document order; a kind with no rows leaves its list as constructed.
				for (Row row : rows("Picture")) {
					ApartData.ApartPictureData item = data.new ApartPictureData();
					item.setApartCode(row.str("ApartCode"));
					item.setPhotoType(row.str("PhotoType"));
					item.setPhotoLFileName(row.str("PhotoLFileName"));
					item.setImageWidth(row.num("ImageWidth"));
					item.setImageHeight(row.num("ImageHeight"));
					data.pictureDataList.add(item);
				}
				for (Row row : rows("Banner")) {
					ApartData.BannerData item = data.new BannerData();
					item.setTitle(row.str("Title"));
					item.setImageDir(row.str("ImageDir"));
					item.setImageFile(row.str("ImageFile"));
					item.setLinkUrl(row.str("LinkUrl"));
					item.setLinkUrlType(row.str("LinkUrlType"));
					data.bannerList.add(item);
				}
				for (Row row : rows("FloorPlan")) {
					ApartData.FloorPlanData item = data.new FloorPlanData();
					item.setApartPySeq(row.num("ApartPySeq"));
					item.setPyName(row.str("PyName"));
					item.setAreaDesc(row.str("AreaDesc"));
					item.setPhoto(row.str("Photo"));
					data.floorPlanDataList.add(item);
				}
				for (Row row : rows("Layout")) {
					ApartData.LayoutData item = data.new LayoutData();
					item.setDongName(row.str("DongName"));
					item.setPhoto(row.str("Photo"));
					data.layoutDataList.add(item);
				}
				for (Row row : rows("Price")) {
					ApartData.PriceData item = data.new PriceData();
					item.setBaseYYMM(row.str("BaseYYMM"));
					item.setPyName(row.str("PyName"));
					item.setTradeAvgAmt(row.str("TradeAvgAmt"));
					item.setLeaseAvgAmt(row.str("LeaseAvgAmt"));
					item.setTradeCnt(row.num("TradeCnt"));
					data.priceList.add(item);
				}
				return data;
			}
			case "GetApartRealPricePyList": {
				RealTradePriceListData data = new RealTradePriceListData();
				for (Row row : rows("Trade")) {
					// Values are passed in the constructor's argument order, using num for Rownum
					// and Py and str for everything else.
					data.arrayList.add(data.new RealTradePriceListItem(row.num("Rownum"), row.str("CtDate"), row.str("CtDay"),
							row.str("ExclusiveAreaMeter"), row.str("TradeTpNm"), row.str("TradeAmt"), row.str("WarmtAmt"),
							row.str("LeaseAmt"), row.str("SelFloor"), row.num("Py"), row.str("PyType"), row.str("PyName")));
				}
				data.setCount(total("Trade"));
				return data;
			}
			case "GetAptNearShopList":
				// Same mapping as GetShopList in the SHOP domain.
				return shopList();
			case "GetExtPortalMeamulInfo": {
				// Only the first Meamul row is read, and the result is null when there is none.
				Row row = first("Meamul");
				if (row == null) return null;
				NaverRealEstateDealInfoData data = new NaverRealEstateDealInfoData();
				data.setMeamulTitle(row.str("MeamulTitle"));
				data.setMeamulGbn(row.str("MeamulGbn"));
				data.setTradeGbn(row.str("TradeGbn"));
				data.setFeatureDesc(row.str("FeatureDesc"));
				data.setDongName(row.str("DongName"));
				data.setFloor(row.str("Floor"));
				data.setLocation(row.str("Location"));
				data.setAreaSize(row.str("AreaSize"));
				data.setPrice(row.str("Price"));
				data.setMeamulRegDate(row.str("MeamulRegDate"));
				data.setAgent(row.str("Agent"));
				data.setPhone(row.str("Phone"));
				data.setX(row.dbl("X"));
				data.setY(row.dbl("Y"));
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- MAP
	private Object parseMap(String methodName) {
		switch (methodName) {
			case "GetApartMapViewList": {
				CallOutListDataApart data = new CallOutListDataApart();
				for (Row row : rows("Apart")) {
					CallOutListDataApart.CallOutDataApart item = data.new CallOutDataApart();
					item.setXPos(row.dbl("X"));
					item.setYPos(row.dbl("Y"));
					item.setApartCode(row.str("ApartCode"));
					item.setApartName(row.str("ApartName"));
					item.setDesc(row.str("Desc"));
					item.setPhotoURL(row.str("Photo"));
					item.setRealEstateLinkTag(row.str("RealEstateLinkTag"));
					data.arrayList.add(item);
				}
				// Map and airphoto lists do not look up a Total row; their count is the number of
				// rows read.
				data.setCount(data.arrayList.size());
				return data;
			}
			case "GetShopMapViewList": {
				CallOutListDataStore data = new CallOutListDataStore();
				for (Row row : rows("Shop")) {
					CallOutListDataStore.CallOutDataStore item = data.new CallOutDataStore();
					item.setXPos(row.dbl("X"));
					item.setYPos(row.dbl("Y"));
					item.setShopCode(row.str("ShopCode"));
					item.setShopName(row.str("ShopName"));
					item.setDesc(row.str("Desc"));
					item.setPhotoURL(row.str("Photo"));
					item.setRealEstateLinkTag(row.str("RealEstateLinkTag"));
					data.arrayList.add(item);
				}
				data.setCount(data.arrayList.size());
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- DRONE
	private Object parseDrone(String methodName) {
		switch (methodName) {
			case "GetAirphotoMapViewList": {
				CallOutListDataDrone data = new CallOutListDataDrone();
				for (Row row : rows("Airphoto")) {
					CallOutListDataDrone.CallOutDataDrone item = data.new CallOutDataDrone();
					item.setX(row.dbl("X"));
					item.setY(row.dbl("Y"));
					item.setTitle(row.str("Title"));
					item.setImageFileURL(row.str("ImageFileURL"));
					item.setImageWidth(row.num("ImageWidth"));
					item.setImageHeight(row.num("ImageHeight"));
					data.arrayList.add(item);
				}
				data.setCount(data.arrayList.size());
				return data;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- COUPON
	private Object parseCoupon(String methodName) {
		switch (methodName) {
			case "GetCouponDiscountList": {
				CouponListData data = new CouponListData();
				for (Row row : rows("Coupon")) {
					CouponListData.CouponListItem item = data.new CouponListItem();
					item.setRownum(row.num("Rownum"));
					item.setCouponSeq(row.str("CouponSeq"));
					item.setBusinessCode(row.str("BusinessCode"));
					item.setBusinessName(row.str("BusinessName"));
					item.setImageDir(row.str("ImageDir"));
					item.setImageFile(row.str("ImageFile"));
					item.setDistance(row.dbl("Distance"));
					item.setRecommendYN(row.bool("RecommendYN"));
					data.arrayList.add(item);
				}
				// The count comes from a Total row when present, otherwise from the number of
				// Coupon rows.
				data.setCount(total("Coupon"));
				return data;
			}
			case "GetBizTypeList": {
				ArrayList<KeyValueData> list = new ArrayList<KeyValueData>();
				for (Row row : rows("BizType")) {
					KeyValueData item = new KeyValueData();
					// Each BizType row becomes a key/value pair of Code and Name.
					item.setKeyData(row.str("Code"));
					item.setValueData(row.str("Name"));
					list.add(item);
				}
				return list;
			}
			case "GetCouponInfo": {
				Row info = first("Info");
				// null without an Info row; Image rows are read only when Info exists.
				if (info == null) return null;
				CouponData data = new CouponData();
				data.infoData.setBusinessCode(info.str("BusinessCode"));
				data.infoData.setBusinessName(info.str("BusinessName"));
				data.infoData.setBusinessSummary(info.str("BusinessSummary"));
				data.infoData.setAddrDesc(info.str("AddrDesc"));
				data.infoData.setPhotoMFileName(info.str("PhotoMFileName"));
				data.infoData.setTitle(info.str("Title"));
				data.infoData.setToDate(info.str("ToDate"));
				data.infoData.setBusinessHours(info.str("BusinessHours"));
				data.infoData.setHoliday(info.str("Holiday"));
				data.infoData.setGPhone(info.str("GPhone"));
				data.infoData.setDesc(info.str("Desc"));
				data.infoData.setX(info.dbl("X"));
				data.infoData.setY(info.dbl("Y"));
				for (Row row : rows("Image")) {
					CouponData.PhotoData photo = data.new PhotoData();
					photo.setImageType(row.str("ImageType"));
					photo.setImageDir(row.str("ImageDir"));
					photo.setImageFile(row.str("ImageFile"));
					data.photoDataList.add(photo);
				}
				return data;
			}
		}
		return null;
	}
}
