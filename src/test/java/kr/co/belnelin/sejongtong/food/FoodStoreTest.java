/*
 * Checks the restaurant and delivery list screens and the restaurant detail against the shared
 * stub server: paging a category on scroll, a search with no match, a row opening a detail with
 * photos, reviews and a working star, and a star tapped before the data arrives. Lists are reached
 * from the main tabs through openTab and follow, or built directly from an intent with NAME,
 * QUERYTYPE and MENUSEQ_1 extras. StoreTestSupport.rows waits for the first page before anything
 * is read.
 */
package kr.co.belnelin.sejongtong.food;

import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.openTab;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.rows;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.delivery.DeliveryFoodListQueryActivity;
import kr.co.belnelin.sejongtong.store.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class FoodStoreTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void categoryListsPageOnScroll() {
        // Each entry holds the tab title, the button that opens the category, and the list screen
        // it starts; both lists show 15 of 18 results at first.
        Object[][] tabs = {{"맛집", R.id.category_menu_11, FoodStoreListQueryActivity.class},
                {"배달", R.id.category_btn_4, DeliveryFoodListQueryActivity.class}};
        for (Object[] t : tabs) {
            openTab((String) t[0]).findViewById((Integer) t[1]).performClick();
            Activity list = follow((Class<? extends Activity>) t[2]);
            RecyclerView rv = rows(list, 15);
            assertEquals("검색결과 (18건)", text(list, R.id.result_count));
            // One large scroll reaches the end of the first page; each poll then advances the main
            // looper 20 ms so delayed paging work can run until all 18 rows are loaded.
            rv.scrollBy(0, 20000);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return rv.getAdapter().getItemCount() == 18;
            });
        }
    }

    @Test
    public void searchThatMatchesNothingShowsTheMessage() {
        View tab = openTab("맛집");
        ((EditText) tab.findViewById(R.id.searchKeywordET)).setText("없는가게");
        // Searching a name that matches nothing opens the list with the message layout shown, a
        // zero count, and the recycler hidden.
        tab.findViewById(R.id.iv_search).performClick();
        FoodStoreListQueryActivity list = follow(FoodStoreListQueryActivity.class);
        waitFor(() -> list.findViewById(R.id.msg_LinearLayout).getVisibility() == View.VISIBLE);
        assertEquals("검색결과 (0건)", text(list, R.id.result_count));
        assertEquals(View.GONE, list.findViewById(R.id.food_store_recycler_view).getVisibility());
    }

    @Test
    public void rowOpensRestaurantWhoseStarKeepsIt() {
        // The list is built from a name search, so exactly one row is expected.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), FoodStoreListQueryActivity.class)
                .putExtra("NAME", "한솔국밥").putExtra("QUERYTYPE", "상호").putExtra("MENUSEQ_1", -1);
        FoodStoreListQueryActivity list = Robolectric.buildActivity(FoodStoreListQueryActivity.class, search).setup().get();
        rows(list, 1).getChildAt(0).performClick();
        FoodStoreDetailActivity detail = follow(FoodStoreDetailActivity.class);
        RecyclerView reviews = detail.findViewById(R.id.review_recycler_view);
        // The review adapter is set only once the restaurant has loaded, so waiting for it means
        // the other fields are filled too.
        waitFor(() -> reviews.getAdapter() != null);
        assertEquals("한솔국밥", text(detail, R.id.titleTv));
        assertEquals("주소 : 세종특별자치시 한솔동 100-1 1층", text(detail, R.id.tv_Addr));
        assertEquals("전화번호 : 044-860-2000", text(detail, R.id.tv_GPhone));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.photo_recycler_view)).getAdapter().getItemCount());
        assertEquals(1, reviews.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.twobtnll).getVisibility());
        // The star stores the restaurant under kind "4" and its code, the same entry the drawer's
        // food-store favourites list.
        detail.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, StoreTestSupport.kept("4", "F0001"));
    }

    @Test
    public void starTappedBeforeTheRestaurantArrivesKeepsNothing() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FoodStoreDetailActivity.class)
                .putExtra("CODE", "F0001").putExtra("TITLE", "한솔국밥");
        synchronized (TestServer.get().db()) {   // the server holds the restaurant back
            // Building the screen and tapping the star inside the lock makes the tap happen before
            // the restaurant data has loaded, so nothing is kept.
            Robolectric.buildActivity(FoodStoreDetailActivity.class, open).setup().get().findViewById(R.id.btnFavorite).performClick();
        }
        assertEquals(0, StoreTestSupport.kept("4", "F0001"));
    }
}
