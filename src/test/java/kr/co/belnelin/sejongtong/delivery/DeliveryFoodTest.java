/*
 * Checks the three favourites screens reached from the main drawer, each listing only its own kind
 * from the favourites database: stores "3", food stores "4" and delivery stores "2". Rows are
 * seeded with keep(), each screen is opened from MainActivity, its first row is deleted, and
 * kept() confirms that exact entry is gone. A second test turns the database path into a directory
 * and expects each screen to report the failure and hide its waiting view.
 */
package kr.co.belnelin.sejongtong.delivery;

import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.deleteFirstFavourite;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.follow;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.keep;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.kept;
import static kr.co.belnelin.sejongtong.store.StoreTestSupport.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.AppTestSupport;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.TestServer;
import kr.co.belnelin.sejongtong.food.FoodStoreFavoriteListActivity;
import kr.co.belnelin.sejongtong.store.StoreFavoriteListActivity;

@RunWith(RobolectricTestRunner.class)
public class DeliveryFoodTest {

    @After
    public void finishBackgroundWork() {
        AppTestSupport.finishBackgroundWork();
    }

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void drawerFavouritesListTheirKindAndDeleteCheckedRows() {
        keep("3", "S0001", "한솔세탁소");
        keep("3", "S0002", "도담열쇠");
        keep("4", "F0001", "한솔국밥");
        keep("2", "F0105", "고운치킨");
        keep("2", "F0110", "반곡통닭");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each entry holds the drawer item, the screen it opens, the kind, the code expected in
        // the first row and the row count; the counts 2, 1 and 2 match the seeded rows per kind.
        Object[][] screens = {{R.id.favorite_manage_store, StoreFavoriteListActivity.class, "3", "S0001", 2},
                {R.id.favorite_manage_foodstore, FoodStoreFavoriteListActivity.class, "4", "F0001", 1},
                {R.id.favorite_manage_deliverystore, DeliveryFoodFavoriteListActivity.class, "2", "F0105", 2}};
        for (Object[] s : screens) {
            main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem((Integer) s[0]));
            Activity favorites = follow((Class<? extends Activity>) s[1]);
            RecyclerView rv = favorites.findViewById(R.id.shoplist_recycler_view);
            int count = (Integer) s[4];
            // Waits for attached children as well as adapter items, since deleting needs a
            // laid-out row.
            waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
            deleteFirstFavourite(favorites, rv);
            waitFor(() -> rv.getAdapter().getItemCount() == count - 1);
            // The deleted code is the first seeded row of that kind, so the list is expected to
            // show entries in that order.
            assertEquals(0, kept((String) s[2], (String) s[3]));
        }
        // The second store entry survives, showing the delete removed only the checked row.
        assertEquals(1, kept("3", "S0002"));
    }

    @Test
    public void favouritesReportAnUnreadableDatabase() {
        // A directory created at the database's file path keeps it from being opened; assertTrue
        // confirms the directory was newly made.
        assertTrue(ws().getDatabasePath(ws().getString(R.string.favorite_db_name)).mkdirs());
        for (Class<? extends Activity> type : new Class[] {StoreFavoriteListActivity.class,
                FoodStoreFavoriteListActivity.class, DeliveryFoodFavoriteListActivity.class}) {
            Activity favorites = Robolectric.buildActivity(type).setup().get();
            // String.valueOf turns a missing toast into "null" so the check cannot throw, and
            // endsWith allows the screen-specific prefix.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("즐겨찾기 목록 가져오기 실패"));
            assertEquals(View.GONE, favorites.findViewById(R.id.wait_LinearLayout).getVisibility());
            // Reset so the next screen's wait sees its own toast and not the previous one.
            ShadowToast.reset();
        }
    }
}
