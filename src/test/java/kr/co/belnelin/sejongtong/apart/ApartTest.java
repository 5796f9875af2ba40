/*
 * Robolectric tests that run the apartment screens against the in-process stub server: the tab
 * list with banners and paging, name and theme searches, the detail activity and its four tabs,
 * the login and broker gates, favourites kept in a local table, a portal listing, the new move-in
 * rows and a failed list load. Every test begins in setUp, which gets the shared server and loads
 * the banners. Screens fill in from background calls and delayed posts, so tests poll with await
 * instead of asserting right after an action. openDetail and tab build the detail screen and
 * return a built tab page; the gating and paging tests share them. Login state is written straight
 * onto the account that ws() returns, before the screen is opened.
 */
package kr.co.belnelin.sejongtong.apart;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.loadBanners;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.openTab;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.row;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.text;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;
import kr.co.belnelin.sejongtong.store.StoreTestSupport;

/**
 * Activities, views and the main looper are simulated in the JVM, so the tests step the looper
 * themselves through await.
 */
@RunWith(RobolectricTestRunner.class)
public class ApartTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() throws Exception {
        // TestServer.get starts the server only on the first call but calls useAsProxy on every
        // call, so the proxy setting is applied again before each test.
        TestServer.get();
        // Banners are loaded before any screen opens; the list test counts banner rows among the
        // adapter items.
        loadBanners();
    }

    /** Like AppTestSupport.waitFor, but lets the main looper's clock run (the screens post delayed work). */
    private static void await(BooleanSupplier condition) {
        // Deadline of 20 seconds of real time; once it passes and the condition is still false,
        // assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-looper tasks that come due in the next 50 ms of simulated time, so
            // work the screens post with a delay gets to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // A short real sleep gives background threads time to finish their calls to the
                // stub server before the condition is checked again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int count(RecyclerView rv) {
        // The adapter is null until the screen sets it, so this counts 0 and await can start
        // polling before the list exists.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The detail screen as the list rows, the new move-in rows and the map callout start it, with its tabs built. */
    private static ApartDetailActivity openDetail(String code) {
        return openDetail(new Intent(ws(), ApartDetailActivity.class).putExtra("TITLE", "아파트").putExtra("CODE", code));
    }

    private static ApartDetailActivity openDetail(Intent intent) {
        // setup() takes the activity to resumed, but the pager's adapter is set later, so the
        // caller gets the activity only after the adapter is non-null.
        ApartDetailActivity detail = Robolectric.buildActivity(ApartDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewpager_apart);
        await(() -> pager.getAdapter() != null);
        return detail;
    }

    private static View tab(ApartDetailActivity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.viewpager_apart);
        // Moving the pager to the position makes it build that page; the test then waits until the
        // page returned for the position has its view.
        pager.setCurrentItem(position);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        await(() -> page.getView() != null);
        return page.getView();
    }

    /** A plain member (role 100) with the broker flag, which opens the charged tabs. */
    private static void loginMember() {
        // Called before openDetail in the test that uses it, so the tabs see these values when
        // they are built.
        ws().getAccount().setMemberSeq(1);
        ws().getAccount().setRoleID("100");
        ws().getAccount().setBrokerYN(true);
    }

    @Test
    public void tabListsApartmentsWithBannersAndPagesOnScroll() {
        View tab = openTab("아파트/매물");
        RecyclerView rv = tab.findViewById(R.id.apartlist_recycler_view);
        // 15 rows of 20, the top banners of levels 1 and 3 and the level 0 banner after the 5th row
        await(() -> count(rv) == 18);
        // The count text shows the server's total of 20, not the 15 rows loaded so far.
        assertEquals("검색결과 (20건)", text(tab, R.id.result_count));
        // Position 0 holds a banner, because the top banners come before the first apartment row.
        assertEquals(ApartListDataAdapter.BannerViewHolder.class, rv.findViewHolderForAdapterPosition(0).getClass());
        rv.scrollBy(0, 20000);
        // A scroll far past the end loads the next page: the last 5 of 20 rows join the 15 rows
        // and 3 banners, so 18 + 5 = 23.
        await(() -> count(rv) == 23);
    }

    @Test
    public void nameSearchOpensTheListAndThemesNarrowTheTabList() {
        View tab = openTab("아파트/매물");
        ((EditText) tab.findViewById(R.id.ed_keyword)).setText("도램");
        tab.findViewById(R.id.btnSearch).performClick();
        ApartListActivity list = follow(ApartListActivity.class);
        RecyclerView rv = list.findViewById(R.id.apartlist_recycler_view);
        await(() -> count(rv) == 2);
        assertEquals("도램마을 1단지", text(row(rv, 0), R.id.tv_ApartName));
        ((EditText) list.findViewById(R.id.tvSearch)).setText("없는단지");
        list.findViewById(R.id.btnSearch).performClick();
        await(() -> list.findViewById(R.id.msg_LinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(0, count(rv));

        // the theme "호수공원 조망" asks the tab's list again with its keyword
        ((TabLayout) tab.findViewById(R.id.tabs_apart)).getTabAt(1).select();
        ViewGroup themes = tab.findViewById(R.id.keyword_theme_tableLayout);
        // The theme table fills in asynchronously after the second tab is selected; the test waits
        // for its two rows.
        await(() -> themes.getChildCount() == 2);
        TableRow first = (TableRow) themes.getChildAt(0);
        // The third cell of the first row is the theme that is clicked; the result goes back into
        // the tab's own list, which then reports 6 results.
        first.getChildAt(2).performClick();
        await(() -> text(tab, R.id.result_count).equals("검색결과 (6건)"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.main_content).getVisibility());
    }

    @Test
    public void rowOpensTheDetailWithTheOverview() {
        // The keyword extras are all empty strings, so only the name filter applies and exactly
        // one complex is expected.
        Intent intent = new Intent(ws(), ApartListActivity.class).putExtra("TITLE", "아파트 검색").putExtra("NAME", "첫마을 1")
                .putExtra("KEYWORD1", "").putExtra("KEYWORD2", "").putExtra("KEYWORD3", "");
        ApartListActivity list = Robolectric.buildActivity(ApartListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.apartlist_recycler_view);
        await(() -> count(rv) == 1);
        row(rv, 0).performClick();
        Intent next = nextStartedActivity();
        // The row passes the complex code to the detail screen under CODE; the test then builds
        // the detail from that same intent.
        assertEquals("A0001", next.getStringExtra("CODE"));
        ApartDetailActivity detail = openDetail(next);
        View overview = tab(detail, 0);
        assertEquals("첫마을 1단지", text(detail, R.id.titleTv));
        // The size line joins the building and household counts with fixed separators.
        assertEquals("5 개동 / 300 세대", text(overview, R.id.tvField_danjiSize));
        // 330 spaces over 300 households gives 1.10 per household, printed with two decimals
        // together with the total.
        assertEquals("세대당 1.10대 (총 330 대)", text(overview, R.id.tvField_parkingSize));
        // The real-price rows load after the overview itself, so the count is awaited rather than
        // asserted.
        await(() -> count(overview.findViewById(R.id.apt_detail_real_price_recycler_view)) == 2);
        assertEquals(4, count(overview.findViewById(R.id.apt_detail_around_view_area_view)));   // 단지 x2, 조감도, 주변
        // Floor-plan and layout images are separate pagers: 2 floor-plan pages and 3 layout pages
        // for this complex.
        assertEquals(2, ((ViewPager) overview.findViewById(R.id.viewpager_detail_floor_plan)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) overview.findViewById(R.id.viewpager_detail_layout)).getAdapter().getCount());
        assertEquals("2024.03월 기준 최근3개월 실거래가 지표(국토교통부)", text(overview, R.id.tv_real_price_newest_date));
    }

    @Test
    public void memberSeesSalePricesPagedTradesAndNearbyShops() {
        loginMember();
        ApartDetailActivity detail = openDetail("A0001");
        // With the broker flag set, the sale-price tab shows its 2 rows instead of a login or
        // broker prompt.
        assertEquals(2, count(tab(detail, 1).findViewById(R.id.parcel_price_recycler_view)));

        View trades = tab(detail, 2);
        RecyclerView rv = trades.findViewById(R.id.naver_realesate_list_recycler_view);
        // Trades arrive 30 at a time: 30, then 60 after a scroll, then the last 4 of 64 after
        // another.
        await(() -> count(rv) == 30);
        assertEquals("검색결과 ( 64건 )", text(trades, R.id.result_count));
        rv.scrollBy(0, 20000);
        await(() -> count(rv) == 60);
        rv.scrollBy(0, 20000);
        await(() -> count(rv) == 64);
        Spinner years = trades.findViewById(R.id.sp_orderby);                    // 전체기간, this year, ... 2006년
        // Position 0 is the whole period and position 1 the current year, so in a year Y position
        // Y − 2024 + 1 is 2024; the list then shows the 24 trades of that year.
        years.setSelection(Calendar.getInstance().get(Calendar.YEAR) - 2024 + 1);
        await(() -> text(trades, R.id.result_count).equals("검색결과 ( 24건 )"));
        ((Spinner) trades.findViewById(R.id.sp_filter_type)).setSelection(2);    // 월세: none
        // When nothing matches, the count line switches to a no-results message instead of showing
        // 0.
        await(() -> text(trades, R.id.result_count).equals("검색결과가 없습니다."));

        View shops = tab(detail, 3);
        RecyclerView shopRows = shops.findViewById(R.id.recycler_view);
        // The nearby-shops tab loads its own list; its 3 rows match the total shown in the count
        // line.
        await(() -> count(shopRows) == 3);
        assertEquals("검색결과 (3건)", text(shops, R.id.result_count));
    }

    @Test
    public void loggedOutUserIsAskedToLogInOnGatedTabs() {
        // No account is set in this test, so the tabs treat the user as logged out.
        ApartDetailActivity detail = openDetail("A0001");
        // Tabs 1 to 3 each show the login block and hide their content block; tab 0, the overview,
        // is not gated.
        for (int position = 1; position <= 3; position++) {
            View page = tab(detail, position);
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_requiredLoginContent).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.apt_detail_first_tab_view_area_ll).getVisibility());
        }
        // The login button starts AccountLoginActivity with MODE "login".
        tab(detail, 2).findViewById(R.id.btnLoginService).performClick();
        Intent login = nextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("MODE"));
    }

    @Test
    public void memberWithoutBrokerFlagIsAskedToApply() {
        // A member with role "102" and no broker flag set gets the broker block on tab 3, not the
        // login block.
        ws().getAccount().setMemberSeq(2);
        ws().getAccount().setRoleID("102");
        View page = tab(openDetail("A0001"), 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_requiredBrokerContent).getVisibility());
        page.findViewById(R.id.btnBrokerJoinService).performClick();
        // The broker button leads to the agreement screen that starts the broker application.
        assertEquals(AccountRealtyMemberAgreeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starKeepsTheApartmentAndFavouritesDeleteCheckedRows() {
        ApartDetailActivity detail = openDetail("A0001");
        // The star writes the complex to the local favourites table and confirms it with a toast.
        detail.findViewById(R.id.btnFavorite).performClick();
        assertEquals("즐겨찾기에 추가 되었습니다.", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The favourites list is reached the way the app reaches it, through the navigation menu
        // item of MainActivity.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.favorite_manage_apart));
        ApartFavoriteListActivity favorites = follow(ApartFavoriteListActivity.class);
        RecyclerView rv = favorites.findViewById(R.id.apart_list_recycler_view);
        await(() -> count(rv) == 1);
        assertEquals("첫마을 1단지", text(row(rv, 0), R.id.tv_ApartName));
        // The delete button switches the list into selection mode; "select all" then checks every
        // row.
        favorites.findViewById(R.id.btnDelete).performClick();
        ((CheckBox) favorites.findViewById(R.id.chk_All)).setChecked(true);
        ((ViewGroup) favorites.findViewById(R.id.btn_LinearLayout)).getChildAt(1).performClick();   // 삭제
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the select-all box to be hidden as well shows that the screen has left
        // selection mode after deleting.
        await(() -> count(rv) == 0 && favorites.findViewById(R.id.chk_All).getVisibility() == View.GONE);
        detail.findViewById(R.id.btnFavorite).performClick();                  // gone from the table too: added again
        assertEquals("즐겨찾기에 추가 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesThatCannotBeReadAreReported() {
        // Dropping the table makes the read fail, so the list screen must report the error instead
        // of showing rows.
        StoreTestSupport.favorites().getWritableDatabase().execSQL("drop table favorite");
        Robolectric.buildActivity(ApartFavoriteListActivity.class).setup();
        // String.valueOf turns a missing toast into "null", so the check is false until the error
        // toast appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("아파트 즐겨찾기 목록 가져오기 실패"));
    }

    @Test
    public void detailSurvivesBeingRecreatedAsItsTabsAppear() {
        Intent intent = new Intent(ws(), ApartDetailActivity.class).putExtra("TITLE", "아파트").putExtra("CODE", "A0001");
        ActivityController<ApartDetailActivity> controller = Robolectric.buildActivity(ApartDetailActivity.class, intent).setup();
        ViewPager before = controller.get().findViewById(R.id.viewpager_apart);
        await(() -> before.getAdapter() != null);
        controller.recreate();          // e.g. turned; the restored overview has no setParam, the old one a pending message
        ViewPager after = controller.get().findViewById(R.id.viewpager_apart);
        await(() -> after.getAdapter() != null);
        // Half a second of simulated time lets messages left by the first instance run against the
        // recreated one before the tab count is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The recreated screen still builds all four tabs.
        assertEquals(4, after.getAdapter().getCount());
    }

    @Test
    public void portalListingShowsItsDetails() {
        // The listing is chosen by the integer extra realtyIdx.
        Intent intent = new Intent(ws(), NaverRealEstateDetailActivity.class).putExtra("realtyIdx", 501);
        NaverRealEstateDetailActivity listing = Robolectric.buildActivity(NaverRealEstateDetailActivity.class, intent).setup().get();
        await(() -> text(listing, R.id.header_summary).length() > 0);
        // The header joins property type, deal type and a formatted price.
        assertEquals("아파트 매매 ( 금액 - 4억 6,000 )", text(listing, R.id.header_summary));
        assertEquals("12/25층", text(listing, R.id.info_txt2));
        // The location tab hands the map address to a new activity under URL instead of showing a
        // map itself.
        listing.findViewById(R.id.meamul_tab_loc).performClick();
        String url = nextStartedActivity().getStringExtra("URL");
        // The URL is given as the assertion message so that a failure shows it.
        assertTrue(url, url.startsWith("http://map.daum.net/?cx=5"));
    }

    @Test
    public void newMoveInRowOpensItsApartment() {
        View tab = openTab("아파트/매물");
        ((TabLayout) tab.findViewById(R.id.tabs_apart)).getTabAt(1).select();
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        // Selecting the tab's second item shows the new move-in list, which loads 5 rows.
        await(() -> count(rv) == 5);
        assertEquals("도램마을 2단지", text(row(rv, 0), R.id.tvField2));              // moved in 2023.08, the newest
        row(rv, 0).performClick();
        Intent next = nextStartedActivity();
        assertEquals(ApartDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row passes its complex code under CODE, the same extra the list rows use.
        assertEquals("A0012", next.getStringExtra("CODE"));
    }

    @Test
    public void failedListLoadIsReported() {
        System.setProperty("http.proxyPort", "1");                               // nothing answers
        Intent intent = new Intent(ws(), ApartListActivity.class).putExtra("TITLE", "아파트").putExtra("NAME", "")
                .putExtra("KEYWORD1", "").putExtra("KEYWORD2", "").putExtra("KEYWORD3", "");
        Robolectric.buildActivity(ApartListActivity.class, intent).setup();
        // The failure is reported by a toast; String.valueOf keeps the check false while there is
        // no toast yet.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("아파트 목록 가져오기 실패"));
    }
}
