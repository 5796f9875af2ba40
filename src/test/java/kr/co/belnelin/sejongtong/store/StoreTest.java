/*
 * Robolectric tests of the business listings. They cover category tiles with their banners, name
 * search, and the spinner's third query type in the 생활정보, 맛집 and 배달 tabs. They also cover the
 * detail screen's photos, reviews, call and coupon links, the favourite star, the order of a
 * category list with a GPS position set, and a search replaced before its answer arrives. Screens
 * are either reached through the app's own navigation and picked up with follow, or built directly
 * from an intent carrying the extras the screen reads. waitFor polls until adapters fill, and kept
 * reads favourites straight from the database.
 */
package kr.co.belnelin.sejongtong.store;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.kept;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.loadBanners;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.openTab;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.row;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.rows;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.text;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.coupon.CouponDetailActivity;
import kr.co.belnelin.sejongtong.delivery.DeliveryFoodListQueryActivity;
import kr.co.belnelin.sejongtong.food.FoodStoreListQueryActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() {
        // Only the category-tile test needs banners, so setUp starts the test server but loads no
        // banners.
        TestServer.get();
    }

    @Test
    public void categoryTileListsItsBusinessesWithItsBanners() throws Exception {
        loadBanners();
        // category_menu_12 opens the 뷰티미용 list; rows waits for five items, two banner rows
        // followed by three businesses.
        openTab("생활정보").findViewById(R.id.category_menu_12).performClick();
        StoreListQueryActivity list = follow(StoreListQueryActivity.class);
        RecyclerView rv = rows(list, 5);
        assertEquals("뷰티미용", text(list, R.id.titleTv));
        assertEquals("검색결과 (3건)", text(list, R.id.result_count));
        // the category's top banners, the one recommended in it, then by name
        assertNotNull(row(rv, 0).findViewById(R.id.iv_banner));
        assertNotNull(row(rv, 1).findViewById(R.id.iv_banner));
        // The businesses come after the two banners: first the one recommended in the category,
        // then the rest by name.
        assertEquals("아름헤어", text(row(rv, 2), R.id.tv_BusinessName));
        assertEquals("고운피부관리", text(row(rv, 3), R.id.tv_BusinessName));
        assertEquals("종촌네일", text(row(rv, 4), R.id.tv_BusinessName));
    }

    @Test
    public void tabSearchListsNamesOfAllKindsWithoutBanners() {
        View tab = openTab("생활정보");
        ((EditText) tab.findViewById(R.id.searchKeywordET)).setText("한솔");
        tab.findViewById(R.id.iv_search).performClick();
        StoreListQueryActivity list = follow(StoreListQueryActivity.class);
        RecyclerView rv = rows(list, 4);
        assertEquals("한솔", text(list, R.id.tvSearch));
        assertEquals("검색결과 (4건)", text(list, R.id.result_count));
        assertEquals("한솔국밥", text(row(rv, 0), R.id.tv_BusinessName));
        assertEquals("한솔세탁소", text(row(rv, 3), R.id.tv_BusinessName));
    }

    @Test
    public void eachTabsThemeSearchFindsTheKeyword() {
        // Each entry holds the tab title, the list screen it should start, the keyword and the
        // expected result count.
        Object[][] tabs = {{"생활정보", StoreListQueryActivity.class, "세탁", 1},
                {"맛집", FoodStoreListQueryActivity.class, "데이트", 3}, {"배달", DeliveryFoodListQueryActivity.class, "야식", 4}};
        for (Object[] t : tabs) {
            View tab = openTab((String) t[0]);
            ((Spinner) tab.findViewById(R.id.sp_querytype)).setSelection(2);
            ((EditText) tab.findViewById(R.id.searchKeywordET)).setText((String) t[2]);
            tab.findViewById(R.id.iv_search).performClick();
            // The cast is unchecked; follow compares the started activity's class name with it and
            // throws AssertionError on a mismatch.
            Activity list = follow((Class<? extends Activity>) t[1]);
            waitFor(() -> text(list, R.id.result_count).length() > 0);
            // The tab title is the assertion message, so a failure shows which tab's count was
            // wrong.
            assertEquals(t[0] + "", "검색결과 (" + t[3] + "건)", text(list, R.id.result_count));
        }
    }

    @Test
    public void rowOpensDetailWithPhotosReviewsPhoneAndAddress() {
        // The list is built directly with name-search extras for one business, so exactly one row
        // is expected.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), StoreListQueryActivity.class)
                .putExtra("NAME", "아름헤어").putExtra("QUERYTYPE", "상호").putExtra("MENUSEQ_1", -1);
        StoreListQueryActivity list = Robolectric.buildActivity(StoreListQueryActivity.class, search).setup().get();
        // Clicking the first laid-out row starts StoreDetailActivity, which follow then builds.
        rows(list, 1).getChildAt(0).performClick();
        StoreDetailActivity detail = follow(StoreDetailActivity.class);
        RecyclerView reviews = detail.findViewById(R.id.review_recycler_view);
        // The review adapter appears only once the detail data has arrived, so this wait guards
        // every assertion below.
        waitFor(() -> reviews.getAdapter() != null);
        assertEquals("아름헤어", text(detail, R.id.tv_BusinessName));
        assertEquals("주소 : 세종특별자치시 아름동 114-3 1층", text(detail, R.id.tv_Addr));
        assertEquals("전화번호 : 044-862-1074", text(detail, R.id.tv_GPhone));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.photo_recycler_view)).getAdapter().getItemCount());
        assertEquals(1, reviews.getAdapter().getItemCount());
        detail.findViewById(R.id.btnCall).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI uses the bare number, without the "전화번호 : " label the screen shows.
        assertEquals("tel:044-862-1074", dial.getDataString());
        detail.findViewById(R.id.storeCouponImage).performClick();
        Intent coupon = nextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon image opens CouponDetailActivity with coupon code "29".
        assertEquals("29", coupon.getStringExtra("CODE"));
    }

    @Test
    public void starKeepsTheBusinessAndTakesItBack() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("CODE", "S0002").putExtra("TITLE", "도담열쇠");
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, open).setup().get();
        // The star is tapped only after the business name is shown.
        waitFor(() -> text(detail, R.id.tv_BusinessName).equals("도담열쇠"));
        detail.findViewById(R.id.btnFavorite).performClick();
        // kept counts rows of kind "3" with code S0002, so the star toggles that count from 1 back
        // to 0.
        assertEquals(1, kept("3", "S0002"));
        detail.findViewById(R.id.btnFavorite).performClick();
        assertEquals(0, kept("3", "S0002"));
    }

    @Test
    public void distanceOrderPutsTheNearestFirst() {
        // The GPS flag and position are set directly on the application before the list is built.
        ws().gpsOn = true;
        ws().mGPSXPos = 127.2470;    // 도담동
        ws().mGPSYPos = 36.4900;
        Intent category = new Intent(RuntimeEnvironment.getApplication(), StoreListQueryActivity.class)
                .putExtra("NAME", "").putExtra("TITLE", "학원교육").putExtra("MENUSEQ", 1104).putExtra("KEYWORD1", "");
        StoreListQueryActivity list = Robolectric.buildActivity(StoreListQueryActivity.class, category).setup().get();
        RecyclerView rv = rows(list, 2);
        assertEquals("대평수학학원", text(row(rv, 0), R.id.tv_BusinessName));   // recommended in the category
        assertEquals("소담영어", text(row(rv, 1), R.id.tv_BusinessName));
        // The distance is shown in kilometres with one decimal.
        assertEquals("5.1km", text(row(rv, 1), R.id.tv_Distance));
    }

    @Test
    public void starTappedBeforeTheBusinessArrivesKeepsNothing() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("CODE", "S0002").putExtra("TITLE", "도담열쇠");
        synchronized (TestServer.get().db()) {   // the server holds the business back
            Robolectric.buildActivity(StoreDetailActivity.class, open).setup().get().findViewById(R.id.btnFavorite).performClick();
        }
        // A star tapped while the business is held back must leave no favourite row.
        assertEquals(0, kept("3", "S0002"));
    }

    @Test
    public void newSearchDropsTheRowsOfTheSearchItReplaced() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), StoreListQueryActivity.class)
                .putExtra("NAME", "한솔").putExtra("QUERYTYPE", "상호").putExtra("MENUSEQ_1", -1);
        StoreListQueryActivity list;
        synchronized (TestServer.get().db()) {   // both answers wait until the second search is sent
            list = Robolectric.buildActivity(StoreListQueryActivity.class, search).setup().get();
            ((EditText) list.findViewById(R.id.tvSearch)).setText("아름헤어");
            list.findViewById(R.id.btnSearch).performClick();
        }
        // Once the lock is released both answers arrive, and the list must keep only the second
        // search's single row.
        AppTestSupport.finishBackgroundWork();
        RecyclerView rv = list.findViewById(R.id.food_store_recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("아름헤어", text(row(rv, 0), R.id.tv_BusinessName));
    }
}
