/*
 * Builds the main screen in onCreate: a custom action bar, a navigation drawer whose login and
 * realty items (plus the action bar realty icon) are handed to the shared WebServiceCall, and a
 * tabbed ViewPager whose Adapter is also registered there. The tab list starts empty.
 * AsyncGetMenuCategoryTask fetches the categories from the server and gives them to
 * ws.resetFragmentMenu, which fills the registered adapter. locationListener writes GPS fixes into
 * fields of ws, so position is shared through that object rather than kept here. Drawer items open
 * other activities, and link-menu events switch tabs by title.
 */
package kr.co.belnelin.sejongtong;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.apart.ApartFavoriteListActivity;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.community.CommunityMainActivity;
import kr.co.belnelin.sejongtong.data.MenuCategoryData;
import kr.co.belnelin.sejongtong.delivery.DeliveryFoodFavoriteListActivity;
import kr.co.belnelin.sejongtong.food.FoodStoreFavoriteListActivity;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;
import kr.co.belnelin.sejongtong.map.SejongMapActivity;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.sanga.ShopFavoriteListActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberListViewActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberManager;
import kr.co.belnelin.sejongtong.store.StoreFavoriteListActivity;

/**
 * 메인 화면: 탭 메뉴(ViewPager), 왼쪽 슬라이드 메뉴, 상단 액션바
 */
public class MainActivity extends AppCompatActivity implements LinkMenuEventListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Application-wide object that holds the login, GPS and menu state this activity writes into
     * and reads from.
     */
    private WebServiceCall ws = null;
    private DrawerLayout drawerLayout = null;
    private ViewPager viewPager = null;
    private Adapter adapter = null;
    private LocationManager locationManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application class must be WebServiceCall, or this cast throws ClassCastException.
        ws = (WebServiceCall) getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The layout is inflated without a parent, so its size comes from the explicit
        // MATCH_PARENT LayoutParams passed alongside it.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.sejongtong_custom_action_bar, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The drawer, talk and map buttons live inside the custom view, so they are looked up
        // through it and not through the activity.
        View actionBarView = getSupportActionBar().getCustomView();

        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarView.findViewById(R.id.left_option_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // 커뮤니티 게시판
        actionBarView.findViewById(R.id.right_option_menu_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CommunityMainActivity.class));
            }
        });

        // 세종지도
        actionBarView.findViewById(R.id.right_option_menu_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SejongMapActivity.class));
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.slide_menu_version)).setText("Ver " + BuildConfig.VERSION_NAME);
        Menu menu = navigationView.getMenu();
        // The menu items and the realty icon are handed to ws before getAccount and
        // setLeftLoginOptionMenuStateChange are called.
        ws.setLeftLoginOptionMenu(menu.findItem(R.id.account_login_state));
        ws.setLeftRealtyMemberOptionMenu(menu.findItem(R.id.account_realty_member_state));
        ws.setLeftRealtyMemberRealtyMenu(menu.findItem(R.id.account_4989_member_menu_realty));
        ws.setLeftRealtyMemberManagerMenu(menu.findItem(R.id.account_realty_member_manager));
        ws.setLeftRealtyMemberListMenu(menu.findItem(R.id.account_realty_member_list));
        ws.setCaptionbarRealtyMenuIcon((ImageView) actionBarView.findViewById(R.id.right_option_menu_realty));
        ws.getAccount();
        ws.setLeftLoginOptionMenuStateChange();

        viewPager = findViewById(R.id.viewpager);
        // The adapter starts with no pages; tabs appear only after the category task has filled
        // it.
        adapter = new Adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // These registrations come before the task is started at the end of onCreate, because its
        // onPostExecute reaches the adapter and tab layout only through ws.
        ws.setFragmentMenuAdapter(adapter);
        ws.setMainFragmentTabLayout(tabLayout);
        ws.setLinkMenuEventListener(this);

        // startGPS runs before the menu fetch; it returns early without location permission or
        // with GPS disabled.
        startGPS();
        new AsyncGetMenuCategoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // locationManager stays null when startGPS returned before registering, and then there are
        // no updates to remove.
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    // 앱 메뉴 링크: 탭 이름으로 탭 선택
    @Override
    public void onLinkMenuEvent(String menuName, String target) {
        // Pages are matched by exact title, the first match wins, and with no match the current
        // tab stays. For example, with titles ["홈", "뉴스"] and menuName "뉴스", page 1 is selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getPageTitle(i).equals(menuName)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including ids not handled below, which return false.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.favorite_manage_sanga:
                startActivity(new Intent(this, ShopFavoriteListActivity.class));
                return true;
            case R.id.account_login_state: {
                Intent intent = new Intent(this, AccountLoginActivity.class);
                // MODE is taken from the account state at tap time, so a logged-in user is sent in
                // "logout" mode.
                intent.putExtra("MODE", ws.getAccount().isLogin() ? "logout" : "login");
                startActivity(intent);
                return true;
            }
            case R.id.account_realty_member_state:
                startActivity(new Intent(this, AccountRealtyMemberAgreeActivity.class));
                return true;
            case R.id.account_realty_member_manager:
                startActivity(new Intent(this, AccountRealtyMemberManager.class));
                return true;
            case R.id.account_realty_member_list:
                startActivity(new Intent(this, AccountRealtyMemberListViewActivity.class));
                return true;
            case R.id.favorite_manage_apart:
                startActivity(new Intent(this, ApartFavoriteListActivity.class));
                return true;
            case R.id.favorite_manage_store:
                startActivity(new Intent(this, StoreFavoriteListActivity.class));
                return true;
            case R.id.favorite_manage_foodstore:
                startActivity(new Intent(this, FoodStoreFavoriteListActivity.class));
                return true;
            case R.id.favorite_manage_deliverystore:
                startActivity(new Intent(this, DeliveryFoodFavoriteListActivity.class));
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is shut does it leave the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    // GPS 위치를 WebServiceCall에 유지
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Longitude is stored as X and latitude as Y. Any fix also sets gpsOn and clears
            // gpsNotReady.
            ws.mGPSXPos = location.getLongitude();
            ws.mGPSYPos = location.getLatitude();
            ws.gpsOn = true;
            ws.gpsNotReady = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Only gpsOn is cleared; the last coordinates stay in ws.
            ws.gpsOn = false;
        }
    };

    private void startGPS() {
        // This is set before the checks, so gpsNotReady stays true when permission is missing, GPS
        // is off, or no fix has arrived yet.
        ws.gpsNotReady = true;
        // Permission is not requested here; without the grant the method just returns and no
        // updates are registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return;
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The cached last fix is passed through the same listener, so ws holds a position before
        // the first live update.
        if (last != null) locationListener.onLocationChanged(last);
        // Updates arrive at most every 10000 ms and only after a move of at least 10 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
    }

    // 서버의 탭 메뉴 목록으로 탭 구성
    private class AsyncGetMenuCategoryTask extends AsyncTask<String, String, List<MenuCategoryData>> {
        /**
         * The same name is both the web method called and the key the parser uses to pick the
         * result type.
         */
        private final String METHOD_NAME = "GetMenuCategoryList";

        @Override
        protected List<MenuCategoryData> doInBackground(String... params) {
            try {
                String receiveMessage = ws.callWebService(METHOD_NAME, new String[]{"cClubCode=T1200001"});
                if (receiveMessage != null) {
                    // A result that is not a List throws ClassCastException here, which is caught
                    // below.
                    return (List<MenuCategoryData>) new XMLParserFactory(receiveMessage).parse("SYSTEM", METHOD_NAME);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Null covers both a null response and any exception, and onPostExecute shows the
            // failure toast for it.
            return null;
        }

        @Override
        protected void onPostExecute(List<MenuCategoryData> list) {
            // The fetch can finish after the activity is closing or destroyed; in that case the
            // toast and the menu rebuild are skipped.
            if (isFinishing() || isDestroyed()) return;
            if (list == null) {
                Toast.makeText(MainActivity.this, "메뉴 정보를 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            ws.resetFragmentMenu(list);
        }
    }

    /**
     * 메인 탭 메뉴 어댑터. 다시 구성한 탭이 보이도록 getItemPosition은 POSITION_NONE.
     */
    public static class Adapter extends FragmentStatePagerAdapter {
        /**
         * These two lists run in parallel and are kept the same length by addFragment and
         * clearFragment, so index i holds a fragment and its tab title.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            // With this behavior, only the selected page reaches RESUMED; the others stay at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * Clearing alone does not refresh the pager. ViewPager expects notifyDataSetChanged after
         * the lists change, or it throws IllegalStateException when the count no longer matches.
         */
        public void clearFragment() {
            mFragments.clear();
            mFragmentTitles.clear();
        }

        // 로그인 상태가 바뀌면 탭 화면을 다시 만든다
        public void setLoginStatus(boolean isLogout) {
            // Only notifyDataSetChanged is called. Together with POSITION_NONE, every page is
            // destroyed and rebuilt from the current lists.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged,
            // so rebuilt lists show new fragments and not stale ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
