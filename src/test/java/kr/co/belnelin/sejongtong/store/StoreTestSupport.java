package kr.co.belnelin.sejongtong.store;

import static kr.co.belnelin.sejongtong.AppTestSupport.nextStartedActivity;
import static kr.co.belnelin.sejongtong.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.belnelin.sejongtong.MainActivity;
import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ListBannerData;

/** Steps shared by the store, food and delivery tests. */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    public static WebServiceCall ws() {
        return (WebServiceCall) RuntimeEnvironment.getApplication();
    }

    /** Loads the list banners as IntroActivity does. */
    public static void loadBanners() throws Exception {
        String xml = ws().callWebService("GetListBannerList2", new String[] {"cClubCode=T1200001"});
        ws().setListBannerAndPopup((ListBannerData) new XMLParserFactory(xml).parse("SYSTEM", "GetListBannerList2"), ws());
    }

    /** Starts the main screen, switches to the tab through the app's link and returns the tab's view. */
    public static View openTab(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        main.onLinkMenuEvent(title, "");
        Fragment tab = ((MainActivity.Adapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> tab.getView() != null);
        return tab.getView();
    }

    /** Starts the activity the app asked for and returns it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list screen's rows once the adapter holds n. */
    public static RecyclerView rows(Activity list, int n) {
        RecyclerView rv = list.findViewById(R.id.food_store_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0);
        return rv;
    }

    /** The row at the position as the list's adapter draws it. */
    public static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** In a favourites list (store, food, delivery): enters delete mode, checks the first row, deletes and confirms. */
    public static void deleteFirstFavourite(Activity favorites, RecyclerView rv) {
        favorites.findViewById(R.id.btnDelete).performClick();
        rv.getChildAt(0).findViewById(R.id.chk_Item).performClick();
        favorites.findViewById(R.id.btnDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** How many favourite rows of the kind (value01) hold the business code. */
    public static int kept(String kind, String code) {
        return favorites().getReadableDatabase().rawQuery("select * from favorite where value01 = ? and value02 = ?",
                new String[] {kind, code}).getCount();
    }

    /** The favourites database as the screens open it. */
    public static FavoriteSQLiteOpenHelper favorites() {
        return new FavoriteSQLiteOpenHelper(ws(), ws().getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);
    }

    /** A favourite row as the detail screens store it (value01 = kind). */
    public static void keep(String kind, String code, String name) {
        ContentValues v = new ContentValues();
        v.put("value01", kind);
        v.put("value02", code);
        v.put("value03", name);
        v.put("value06", "044-000-0000");
        favorites().getWritableDatabase().insert("favorite", null, v);
    }
}
