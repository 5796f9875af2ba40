/*
 * Robolectric tests of the shop ("상가") screens. They cover the main screen's shop tab with its
 * type spinner and keyword search, and detail screens opened by shop code. They also cover the
 * gated detail tabs for a broker and for a logged-out user, and the favourite star with the
 * favourites list. Every test starts from setUp, which calls TestServer.get() and loads the list
 * banners, and ends by calling AppTestSupport.finishBackgroundWork. The helpers below open a
 * detail screen and wait until its title no longer shows the placeholder from the intent, then
 * reach pager pages and recycler counts.
 */
package kr.co.belnelin.sejongtong.sanga;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.loadBanners;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.openTab;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.row;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.text;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.store.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SangaTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        // loadBanners calls the "GetListBannerList2" web service and stores the parsed banners on
        // the application.
        loadBanners();
    }

    private static ShopDetailActivity2 openDetail(String code) {
        // ShopDetailActivity2 is the screen a list row starts, as the tab test checks.
        return open(ShopDetailActivity2.class, code);
    }

    /** A detail screen started as the list rows and the map callout start it, once its data arrived. */
    private static <T extends Activity> T open(Class<T> type, String code) {
        // The title extra is the placeholder "상가"; the wait below ends once the title view shows
        // anything else, which is how the test knows the shop data has loaded.
        Intent intent = new Intent(ws(), type).putExtra("TITLE", "상가").putExtra("CODE", code);
        // setup() takes the activity through create, start and resume before the wait begins.
        T detail = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !"상가".equals(text(detail.findViewById(android.R.id.content), R.id.titleTv)));
        return detail;
    }

    /** The detail pager's tab page once its view exists. */
    private static View tab(Activity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The current item is set first so the pager builds the page; the helper then polls until
        // the fragment's view is non-null before returning it.
        pager.setCurrentItem(position);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null);
        return page.getView();
    }

    private static int count(View view, int recyclerId) {
        // This counts the adapter's items rather than laid-out children, so rows off screen are
        // counted too.
        return ((RecyclerView) view.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** A broker member as GetUserLogIn2 gives it (seed member 3). */
    private static void loginBroker() {
        // No login call is made; member 3, role "102" and the broker flag are set directly on the
        // application's account before the detail screen is built.
        ws().getAccount().setMemberSeq(3);
        ws().getAccount().setRoleID("102");
        ws().getAccount().setBrokerYN(true);
    }

    private static int favorites() {
        // Counts favourite rows whose kind (value01) is '1'; the star tests expect this count to
        // move by exactly one per tap on a shop.
        return StoreTestSupport.favorites().getReadableDatabase().rawQuery("select * from favorite where value01 = '1'", null).getCount();
    }

    @Test
    public void tabListsShopsFiltersByTypeAndKeywordAndOpensTheDetail() {
        // openTab starts MainActivity and switches to the tab with this title through the app's
        // link handler.
        View tab = openTab("상가정보");
        RecyclerView rv = tab.findViewById(R.id.shoplist_recycler_view);
        // The test server returns four shops, so the count label must read "검색결과 (4건)".
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("검색결과 (4건)", text(tab, R.id.result_count));
        assertEquals("아름 스퀘어", text(row(rv, 0), R.id.tv_ShopName));     // newest first
        ((Spinner) tab.findViewById(R.id.sp_shoptype)).setSelection(1);   // 근린상가
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("지상 10층 / 지하 3층, 점포 6개, 연면적 45,210.50㎡", text(row(rv, 0), R.id.tv_ShopInfo));
        // Tapping the row starts ShopDetailActivity2 with the shop code in the "CODE" extra.
        row(rv, 0).performClick();
        Intent next = nextStartedActivity();
        assertEquals(ShopDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("S0001", next.getStringExtra("CODE"));
        ((EditText) tab.findViewById(R.id.ed_keyword)).setText("도담");   // 도담 프라자 is 단지내상가
        tab.findViewById(R.id.btnSearch).performClick();
        // An empty result shows msg_LinearLayout instead of rows; the keyword search keeps the
        // spinner's type, so "도담" finds nothing here.
        waitFor(() -> tab.findViewById(R.id.msg_LinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsOverviewPhotosAndLocation() {
        ShopDetailActivity2 detail = openDetail("S0001");
        assertEquals("한솔 센트럴타워", text(detail.findViewById(android.R.id.content), R.id.titleTv));
        View info = tab(detail, 0);
        // The detail shows floors as "지상10 지하3", while the list row shows the same numbers as "지상
        // 10층 / 지하 3층".
        assertEquals("지상10 지하3", text(info, R.id.tv_GroundFloorAndBsmtFloor));
        assertEquals("3,520.40㎡", text(info, R.id.tv_LotAreaMeter));
        assertEquals(2, count(info, R.id.photo_recycler_view));
        // The location WebView's last URL carries the shop's coordinates as pX and pY with six
        // decimals; the map button then passes the same X, 225120.5, as the "XPOS" extra.
        String map = Shadows.shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(map, map.contains("map_Viewer2.aspx?pX=225120.500000&pY=331240.200000"));
        info.findViewById(R.id.btnMap).performClick();
        assertEquals(225120.5, nextStartedActivity().getDoubleExtra("XPOS", 0), 0.001);
    }

    @Test
    public void gatedTabsShowTheirDataToABroker() {
        loginBroker();
        ShopDetailActivity2 detail = openDetail("S0001");
        // Tab 1 holds a nested pager with one page per floor, three pages from "B1" to "2층".
        ViewPager floors = tab(detail, 1).findViewById(R.id.viewpager_detail);
        waitFor(() -> floors.getAdapter().getCount() == 3);
        assertEquals("B1", floors.getAdapter().getPageTitle(0).toString());
        assertEquals("2층", floors.getAdapter().getPageTitle(2).toString());
        // Tab 2 holds a nested pager of tenant classes, and tab 3 holds a photo list with two
        // photos.
        ViewPager classes = tab(detail, 2).findViewById(R.id.viewpager_detail);
        waitFor(() -> classes.getAdapter().getCount() == 3);
        assertEquals("음식", classes.getAdapter().getPageTitle(1).toString());
        assertEquals(2, count(tab(detail, 3), R.id.photo_recycler_view));
    }

    @Test
    public void mapCalloutDetailShowsFixedBannerAndTenantsByClass() {
        loginBroker();
        // ShopDetailActivity is built from the same intent as ShopDetailActivity2, but it shows
        // fixedBannerLL and a four-page pager.
        ShopDetailActivity detail = open(ShopDetailActivity.class, "S0001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fixedBannerLL).getVisibility());
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewPager classes = tab(detail, 2).findViewById(R.id.viewpager_detail);
        waitFor(() -> classes.getAdapter().getCount() == 3);
        assertEquals("의료", classes.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void gatedTabsAskALoggedOutUserToLogIn() {
        ShopDetailActivity2 detail = openDetail("S0001");
        // Pages 1 to 3 are the gated tabs; without loginBroker, each shows ll_requiredLoginContent
        // and hides its data area.
        for (int i = 1; i <= 3; i++) {
            View page = tab(detail, i);
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_requiredLoginContent).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.apt_detail_first_tab_view_area_ll).getVisibility());
        }
    }

    @Test
    public void starAddsAndRemovesTheFavourite() {
        ShopDetailActivity2 detail = openDetail("S0001");
        // The count is taken before tapping, so rows already in the database don't affect the
        // comparison.
        int before = favorites();
        detail.findViewById(R.id.btnFavorite).performClick();
        assertEquals("즐겨찾기에 추가 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, favorites());
        // A second tap on the same shop removes the row it added.
        detail.findViewById(R.id.btnFavorite).performClick();
        assertEquals(before, favorites());
    }

    @Test
    public void favouritesListFilterAndDeleteCheckedShops() {
        // Two shops are starred, then the favourites list is opened from the navigation drawer;
        // follow checks that ShopFavoriteListActivity was the screen started.
        openDetail("S0001").findViewById(R.id.btnFavorite).performClick();
        openDetail("S0002").findViewById(R.id.btnFavorite).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.favorite_manage_sanga));
        ShopFavoriteListActivity list = follow(ShopFavoriteListActivity.class);
        RecyclerView rv = list.findViewById(R.id.shoplist_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        ((Spinner) list.findViewById(R.id.sp_shoptype)).setSelection(2);   // 단지내상가
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("도담 프라자", text(row(rv, 0), R.id.tv_ShopName));

        // btnDelete switches the list into delete mode, which makes each row's checkbox visible.
        list.findViewById(R.id.btnDelete).performClick();
        View first = row(rv, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.chk_Item).getVisibility());
        // After the spinner filter only 도담 프라자 is listed, so it is the shop checked for deletion.
        first.findViewById(R.id.chk_Item).performClick();
        ((ViewGroup) list.findViewById(R.id.btn_LinearLayout)).getChildAt(0).performClick();   // 삭제
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.findViewById(R.id.chk_All).getVisibility() == View.GONE);
        // One of the two starred shops stays in the database, while the filtered list is now
        // empty.
        assertEquals(1, favorites());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void starTappedBeforeTheShopArrivesKeepsNothing() {
        int before = favorites();
        Intent intent = new Intent(ws(), ShopDetailActivity2.class).putExtra("TITLE", "상가").putExtra("CODE", "S0001");
        synchronized (TestServer.get().db()) {   // the server holds the shop back
            Robolectric.buildActivity(ShopDetailActivity2.class, intent).setup().get().findViewById(R.id.btnFavorite).performClick();
        }
        // The star was tapped while the server was still holding the shop back; a tap before the
        // data arrives must store nothing.
        assertEquals(before, favorites());
    }

    @Test
    public void favouritesThatCannotBeReadAreReported() {
        // Dropping the favourite table makes the list's read fail, and the screen must report that
        // with a toast containing the failure text.
        StoreTestSupport.favorites().getWritableDatabase().execSQL("drop table favorite");
        Robolectric.buildActivity(ShopFavoriteListActivity.class).setup();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("상가 즐겨찾기 목록 가져오기 실패"));
    }
}
