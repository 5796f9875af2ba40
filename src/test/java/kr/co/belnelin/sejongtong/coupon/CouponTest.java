/*
 * Checks the coupon screens against the shared stub server: the category list with its type,
 * neighbourhood and order spinners, paging on scroll, the detail screen with photos and a dial
 * intent, and the star that keeps a business in the delivery favourites. Lists are either reached
 * from the discount tab or built directly from an intent carrying TITLE and MENUSEQ. rows() waits
 * for the expected count before any step inspects rows, and favourites are checked through kept(),
 * which counts stored entries by kind and code.
 */
package kr.co.belnelin.sejongtong.coupon;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.deleteFirstFavourite;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.kept;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.openTab;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.row;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.text;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashSet;
import java.util.Set;

import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.delivery.DeliveryFoodFavoriteListActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() {
        // The tests add no rows of their own and read whatever the server returned by
        // TestServer.get() serves.
        TestServer.get();
    }

    /** The list as the tab's category starts it. */
    private static CouponListQueryActivity list(String title, String menuSeq) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListQueryActivity.class)
                .putExtra("TITLE", title).putExtra("MENUSEQ", menuSeq);
        return Robolectric.buildActivity(CouponListQueryActivity.class, intent).setup().get();
    }

    private static RecyclerView rows(CouponListQueryActivity list, int n) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Both the adapter count and attached children are awaited, since clicks and row() need
        // laid-out views, not just adapter items.
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        // the first page's fetches may still be in flight: let them land before the next step
        AppTestSupport.finishBackgroundWork();
        // Re-checked after the background work settles, so a late fetch that changed the count
        // fails here rather than in a later step.
        assertEquals(n, rv.getAdapter().getItemCount());
        return rv;
    }

    private static String name(RecyclerView rv, int position) {
        return text(row(rv, position), R.id.tv_Title);
    }

    @Test
    public void categoryListsItsCouponsAndDistanceOrderPutsTheNearestFirst() {
        openTab("할인정보").findViewById(R.id.category_menu_11).performClick();
        // follow() builds the screen the tab's category button started.
        CouponListQueryActivity list = follow(CouponListQueryActivity.class);
        RecyclerView rv = rows(list, 15);
        assertEquals("음식점 쿠폰&이벤트", text(list, R.id.titleTv));
        // Fifteen rows are shown out of 24 results; the rest arrive by scrolling, as
        // scrollingToTheEndLoadsTheNextPage shows.
        assertEquals("검색결과 (24건)", text(list, R.id.result_count));
        assertEquals(7, ((Spinner) list.findViewById(R.id.sp_querytype)).getCount());   // 음식점전체 + 6 types
        // the recommended ones shuffled first, then by name
        Set<String> first = new HashSet<>(Set.of(name(rv, 0), name(rv, 1), name(rv, 2)));
        assertEquals(Set.of("대평추어탕", "도담스시", "고운치킨"), first);
        assertEquals("가람동감자탕", name(rv, 3));

        // GPS state and position are set on the application before switching to the second
        // ordering, which refetches the list using that position.
        ws().gpsOn = true;
        ws().mGPSXPos = 127.2470;    // 도담동
        ws().mGPSYPos = 36.4900;
        ((Spinner) list.findViewById(R.id.sp_orderby)).setSelection(1);
        waitFor(() -> rv.getAdapter().getItemCount() == 15 && name(rv, 3).equals("호수공원냉면"));
        // After the reorder, row 3 shows its distance formatted in metres.
        assertEquals("124m", text(row(rv, 3), R.id.tv_Distance));
        assertEquals("도담순두부", name(rv, 4));
    }

    @Test
    public void couponOpensItsDetailWithPhotosBusinessAndPhone() {
        // The C105 list holds exactly one coupon, so its only row opens the detail.
        rows(list("자동차", "C105"), 1).getChildAt(0).performClick();
        CouponDetailActivity detail = follow(CouponDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_BusinessName).length() > 0);
        assertEquals("반곡카센터", text(detail, R.id.titleTv));
        assertEquals("반곡카센터 엔진오일 교환 시 무료 점검", text(detail, R.id.tv_CouponAndEventName));
        assertEquals("~ 2026-12-31", text(detail, R.id.tv_CouponAndEventPeriod));
        assertEquals("044-869-1333", text(detail, R.id.tv_BusinessTelephone));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.coupon_n_event_photo_recycler_view)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.photo_recycler_view)).getAdapter().getItemCount());
        // The call button starts ACTION_DIAL with a tel: Uri built from the shown number, so the
        // dialer opens without placing a call.
        detail.findViewById(R.id.btnCall).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:044-869-1333", dial.getDataString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        RecyclerView rv = rows(list("음식점", "C101"), 15);
        // Scrolling inside the condition repeats the scroll on every poll until the next page
        // brings the count from 15 to 24.
        waitFor(() -> {
            rv.scrollBy(0, 3000);
            return rv.getAdapter().getItemCount() == 24;
        });
        assertEquals("호수공원냉면", name(rv, 23));
    }

    @Test
    public void businessTypeAndDongNarrowTheList() {
        CouponListQueryActivity list = list("음식점", "C101");
        RecyclerView rv = rows(list, 15);
        ((Spinner) list.findViewById(R.id.sp_querytype)).setSelection(2);   // 중식
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("한솔반점", name(rv, 0));
        // A second list is built so the neighbourhood filter starts from the unfiltered state
        // rather than the type-filtered one.
        CouponListQueryActivity byDong = list("음식점", "C101");
        RecyclerView dongRows = rows(byDong, 15);
        ((Spinner) byDong.findViewById(R.id.sp_filter_dong)).setSelection(4);   // 종촌동
        // (a repeated selection callback fetches the page again; the list shows the dong's coupons either way)
        waitFor(() -> text(byDong, R.id.result_count).equals("검색결과 (3건)") && dongRows.getChildCount() > 0);
        // Only the first row is checked, against all three names, because their order is not
        // fixed.
        assertTrue(Set.of("종촌한정식", "정부청사설렁탕", "한솔반점").contains(name(dongRows, 0)));
    }

    @Test
    public void starKeepsTheBusinessInTheDeliveryFavouritesWhereItCanBeDeleted() {
        // The detail is opened straight from CODE and TITLE extras; the star stores the business
        // under kind "2" and code "S0010".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("CODE", "34").putExtra("TITLE", "반곡카센터");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.tv_BusinessName).equals("반곡카센터"));
        detail.findViewById(R.id.btnFavorite).performClick();
        // kept() is checked without waiting, so the star's insert has finished by the time the
        // click returns.
        assertEquals(1, kept("2", "S0010"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item is fed straight to onNavigationItemSelected instead of opening the
        // drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.favorite_manage_deliverystore));
        DeliveryFoodFavoriteListActivity favorites = follow(DeliveryFoodFavoriteListActivity.class);
        RecyclerView rv = favorites.findViewById(R.id.shoplist_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertEquals("반곡카센터", text(row(rv, 0), R.id.tv_BusinessName));
        deleteFirstFavourite(favorites, rv);
        waitFor(() -> kept("2", "S0010") == 0);

        // The detail screen is still open after the entry was deleted elsewhere; the first tap
        // keeps it again with the "on" drawable and the second removes it and restores the plain
        // one.
        ImageButton star = detail.findViewById(R.id.btnFavorite);
        star.performClick();
        assertEquals(R.drawable.img_favorite_on, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, kept("2", "S0010"));
        assertEquals(R.drawable.img_favorite, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callAndStarDoNothingBeforeTheCouponArrives() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("CODE", "34").putExtra("TITLE", "반곡카센터");
        synchronized (TestServer.get().db()) {   // the server holds the coupon back
            // Building the screen and tapping both buttons inside the lock means the taps happen
            // before the coupon data has loaded.
            CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, open).setup().get();
            detail.findViewById(R.id.btnCall).performClick();
            detail.findViewById(R.id.btnFavorite).performClick();
        }
        // Neither tap started an activity nor stored a favourite.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, kept("2", "S0010"));
    }
}
