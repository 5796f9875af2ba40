/*
 * Shows one shop's detail screen. onCreate reads the shop code and title from the launching
 * intent, builds four tab fragments in a ViewPager, and starts a background task that calls the
 * GetShopExtBiz web method and parses the reply into a ShopData. The task passes the result to a
 * main-thread Handler in a Message. The handler stores it in shopData, sets the favorite icon,
 * routes the photos, feeds each fragment and shows or hides a fixed banner. A favorite button
 * toggles a row for the shop in a local SQLite table through three helpers that read shopData and
 * share mDbHelper.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ShopData;

public class ShopDetailActivity2 extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Prefixes every error toast, so a message shows which screen raised it.
     */
    private final static String TAG = ShopDetailActivity2.class.getSimpleName();
    /**
     * Message codes sent from the task's onPostExecute to handler; msg.what picks the branch in
     * handleMessage.
     */
    public final int SHOP_DATA_LOADING_SUCCESS = 20;
    public final int SHOP_DATA_LOADING_FAIL = 21;

    private String mTitle = null;
    /**
     * Read from the intent extra "CODE" and sent to the web service as the shop to load.
     */
    private String mShopCode = null;
    /**
     * Stays null until the handler receives a successful load; the favorite click returns early
     * while it is null, so favorites cannot be toggled before loading ends.
     */
    private ShopData shopData = null;
    private TextView mTvTitle = null;
    private ImageButton btnFavorite = null;      //즐겨찾기 버튼
    private LinearLayout fixedBannerLL = null;  //배너 (고정형)
    private ImageView fixedBanner = null;



    /* Member Object  */
    private ShopDetailActivity2InfotFragment infoFragment = null;
    /**
     * All four are created in setupViewPager, which onCreate calls before starting the load task,
     * so they exist when the handler feeds them.
     */
    private ShopDetailActivity2PlanHoFragment planhoFragment = null;
    private ShopDetailActivity2BunyangFragment bunyangFragment = null;
    private ShopDetailActivity2ClassTypeFragment classTypeFragment = null;
    private Context context = null;
    private WebServiceCall wsCall = null;

    private DrawerLayout mDrawerLayout;

    /**
     * Opened once in onCreate and closed in onDestroy; mDb is reassigned by each favorite helper
     * on every call.
     */
    FavoriteSQLiteOpenHelper mDbHelper;
    SQLiteDatabase mDb = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sanga_activity_shop_detail);

        try
        {
            Intent intent = getIntent();
            // If the intent carries no extras, getExtras() returns null and the call throws. The
            // catch below then shows a toast and skips the rest of setup, including the load task.
            mShopCode = intent.getExtras().getString("CODE");
            mTitle = intent.getExtras().getString("TITLE");
            mTvTitle = (TextView) findViewById(R.id.titleTv);
            mTvTitle.setText(mTitle);
            ImageButton ib = (ImageButton) findViewById(R.id.backBtn);
            ib.setOnClickListener(this);
            context = getApplicationContext();
            // The application object is cast to WebServiceCall, so the Application class must be
            // that type; otherwise the ClassCastException lands in the catch below.
            wsCall = (WebServiceCall) getApplicationContext();
            fixedBannerLL = (LinearLayout) findViewById(R.id.fixedBannerLL);
            fixedBanner = ((ImageView) findViewById(R.id.fixedBannerIV));

            // 즐겨찾기 DB Helper
            mDbHelper = new FavoriteSQLiteOpenHelper(
                    this, // 현재 화면의 제어권자
                    getString(R.string.favorite_db_name), // DB 이름
                    null, // 커서 팩토리 - 보통 null 사용한다고 함
                    R.integer.favorite_db_version // 현재 DB 버전
            );

            btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
            // Toggles the favorite: a shop code already in the table is deleted, otherwise a new
            // row is inserted, and a toast reports the outcome.
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Guards every later use of shopData.infoData until the load has finished.
                    if (shopData == null)
                        return;

                    // ShopData 가 이미 존재 함 - 삭제 처리
                    if(ExistFavoriteShopData(shopData.infoData.getShopCode())== true)
                    {
                        if(DeleteFavoriteShopData(shopData.infoData.getShopCode()) == true)
                            Toast.makeText(ShopDetailActivity2.this, "즐겨찾기가 삭제  되었습니다.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(ShopDetailActivity2.this, "즐겨찾기가 삭제 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                    }
                    // ShopData 가 이미 존재 하지 않음 - 등록 처리
                    else
                    {
                        if(InsertFavoriteShopData() == true)
                            Toast.makeText(ShopDetailActivity2.this, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(ShopDetailActivity2.this, "즐겨찾기에 추가 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                    }

                    // 즐겨찾기 상태값 변경
                    if(ExistFavoriteShopData(shopData.infoData.getShopCode())== false)
                        btnFavorite.setImageResource(R.drawable.img_favorite);
                    else
                        btnFavorite.setImageResource(R.drawable.img_favorite_on);
                }
            });



            // Drawer Setting.
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Locked closed so the drawer cannot be opened by swiping.
            mDrawerLayout.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null)
            {
                setupDrawerContent(navigationView);
            }


            // Tab Event Process
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            if (viewPager != null)
            {
                setupViewPager(viewPager);
            }

            // The button gets a Snackbar listener but is made invisible below, so the listener is
            // not reached by touch.
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Snackbar.make(view, "Here's a Snackbar", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
            fab.setVisibility(View.INVISIBLE);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Tab titles come from the adapter's getPageTitle, in the order the fragments were
            // added.
            tabLayout.setupWithViewPager(viewPager);

            // SHOP DATA GET TASK
            new AsyncGetShopDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e)
        {
            // Any setup failure ends up here as a long toast with the exception message.
            Toast.makeText(ShopDetailActivity2.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that failed before the helper was built.
        if (mDbHelper != null) mDbHelper.close();
        super.onDestroy();
    }

    /**
     * Returns true when at least one row has value01 '1' and value02 equal to the given code. On
     * an exception it shows a toast and returns true, so the click handler then takes the delete
     * branch and the icon shows as on.
     */
    private boolean ExistFavoriteShopData(String aStrValue2)
    {
        try
        {
            mDb = mDbHelper.getReadableDatabase();
            // The code is bound as an argument rather than joined into the SQL text; value01 '1'
            // is the marker this screen writes on its rows.
            String Query = "select * from favorite where value01 = '1' and value02 = ?";
            Cursor cursor = mDb.rawQuery(Query, new String[]{String.valueOf(aStrValue2)});
            try
            {
                // A null cursor and a count of 0 both give false; a count of 1 or more, duplicates
                // included, gives true.
                return !(cursor == null || cursor.getCount() == 0);
            }
            finally
            {
                // The finally block closes the cursor even though the try block returns.
                if (cursor != null)
                    cursor.close();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * Copies eleven fields from shopData.infoData into value01 to value11, with numbers turned
     * into strings by String.valueOf and value12 to value15 left empty. It returns true once
     * insert has been called; only an exception gives false.
     */
    private boolean InsertFavoriteShopData()
    {
        try
        {
            mDb = mDbHelper.getReadableDatabase();
            ContentValues recordValues = new ContentValues();
            recordValues.put("value01", "1");
            // value02 holds the shop code, the column that ExistFavoriteShopData and
            // DeleteFavoriteShopData match on.
            recordValues.put("value02", shopData.infoData.getShopCode());
            recordValues.put("value03", shopData.infoData.getAddr());
            recordValues.put("value04", shopData.infoData.getShopName());
            recordValues.put("value05", shopData.infoData.getConstructionName());
            recordValues.put("value06", shopData.infoData.getShopTypeNm());
            recordValues.put("value07", String.valueOf(shopData.infoData.getGrossAreaMeter()));
            recordValues.put("value08", String.valueOf(shopData.infoData.getBsmtFloor()));
            recordValues.put("value09", String.valueOf(shopData.infoData.getGroundFloor()));
            recordValues.put("value10", String.valueOf(shopData.infoData.getTotalShopNo()));
            recordValues.put("value11", shopData.infoData.getPhoto());
            recordValues.put("value12", "");
            recordValues.put("value13", "");
            recordValues.put("value14", "");
            recordValues.put("value15", "");
            mDb.insert("favorite", null, recordValues);
            return true;

        }
        catch (Exception e)
        {
            Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Deletes every matching row at once, so duplicates go together. It returns true even when no
     * row matched; only an exception gives false.
     */
    private boolean DeleteFavoriteShopData(String aStrValue2)
    {
        try
        {
            mDb = mDbHelper.getReadableDatabase();
            String Query = "delete from favorite where value01 = '1' and value02 = ?";
            mDb.execSQL(Query, new Object[]{String.valueOf(aStrValue2)});
            return true;
        }
        catch (Exception e)
        {
            Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only a key-down of Back is handled and closes the screen; every other key returns false
        // without reaching super.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;

                default:
					break;
            }
        }
        return false;
    }

    //=====================================================================================
    /**
     * 상가 상세 조회 TASK
     *
     */
    private class AsyncGetShopDetailTask extends AsyncTask<String, String, Boolean>
    {

        // Web Method Name
        private final String METHOD_NAME = "GetShopExtBiz";

        /**
         * A separate field from the activity's wsCall, filled in doInBackground from the same
         * application object.
         */
        private WebServiceCall wsCall = null;               // 단일객체 호출
        /**
         * Written on the background thread and read in onPostExecute on the UI thread after
         * doInBackground returns.
         */
        private ShopData pShopData = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // The result is true whenever no exception was thrown. If parse returned null, the
            // handler fails at shopData.infoData, catches the error and shows it as a toast.
            if (result == true)
            {
                Message msg = new Message();
                // The parsed ShopData travels in msg.obj, and the handler casts it back.
                msg.obj = pShopData;
                msg.what = SHOP_DATA_LOADING_SUCCESS;
                handler.sendMessage(msg);
            }
            else
            {
                // The fail message only falls through the handler's switch; this toast is what the
                // user sees.
                handler.sendEmptyMessage(SHOP_DATA_LOADING_FAIL);
                Toast.makeText(ShopDetailActivity2.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean result = true;

            try
            {
                wsCall = (WebServiceCall) getApplicationContext();

                // Each entry is a "name=value" string passed with the method name; cShopCode comes
                // from the intent.
                String[] properties = new String[]{"cClubCode=T1200001", "cShopCode=" + mShopCode};

                String xml = wsCall.callWebService(METHOD_NAME, properties);
                XMLParserFactory data = new XMLParserFactory(xml);
                // A reply that is not a ShopData throws ClassCastException, which is handled by
                // the catch below like any other failure.
                pShopData = ((ShopData) data.parse("SHOP", "GetShopExtBiz"));

            }
            catch (Exception e)
            {
                // Toast 는 UI 스레드에서만 표시할 수 있다.
                final String message = TAG + " - " + e.getMessage();
                // Because result becomes false, onPostExecute also toasts, so a failure shows two
                // messages in turn.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(ShopDetailActivity2.this, message, Toast.LENGTH_LONG).show();
                    }
                });
                result = false;
            }
            return result;
        }
    }

    // 기능 : 상가 정보 수신 후 화면 그리기
    private final Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            try
            {
                // Any exception while drawing is shown as a toast, leaving the screen partly
                // filled. The message is then reported as unhandled.
                switch (msg.what)
                {
                    case SHOP_DATA_LOADING_SUCCESS:
                    {
                        // Saved in the activity so the favorite button can use it from here on.
                        shopData = (ShopData)msg.obj;
                        // Sets the icon from the table as soon as the data arrives, using the same
                        // query as the click handler.
                        if(ExistFavoriteShopData(shopData.infoData.getShopCode())== false)
                            btnFavorite.setImageResource(R.drawable.img_favorite);
                        else
                            btnFavorite.setImageResource(R.drawable.img_favorite_on);

                        // Routes each photo by its type code: "101" goes to setMainPhoto, "103",
                        // "104" and "901" to the info gallery, "105" to the price tab; any other
                        // type is skipped. The routing runs before the show calls below, so every
                        // photo is queued before drawing.
                        for(ShopData.PhotoData photoData : shopData.photoDataList)
                        {
                            switch (photoData.getPhotoType())
                            {
                                case "101":
                                    infoFragment.setMainPhoto(photoData);
                                    break;
                                case "103":
                                case "104":
                                case "901":
                                    infoFragment.setSubInfoGallery(photoData);
                                    break;
                                case "105":
                                    bunyangFragment.setPhoto(photoData);
                                    break;
                            }
                        }

                        // Replaces the intent title with the shop name from the reply.
                        mTvTitle.setText(shopData.infoData.getShopName());

                        // Overview Information Process (개요 & 사진)
                        if (infoFragment != null)
                        {
                            // Drawn in this order after the photos were queued above; the banner
                            // list is also passed to the info tab.
                            infoFragment.showMainPhoto();
                            infoFragment.showBanner(shopData.bannerList);
                            infoFragment.setSubInfoSummary(shopData.infoData);
                            infoFragment.showSubInfoGallery();
                        }

                        // Plane Information Process
                        if (planhoFragment != null)
                        {

                            // Floors and the units per floor are handed over together before the
                            // plan tab draws.
                            planhoFragment.setPlanHo(shopData.floorDataList, shopData.hoByFloorDataList);
                            planhoFragment.showShopDetailPlanHo();
                        }

                        // Bunyang Information Process
                        if (bunyangFragment != null)
                        {
                            bunyangFragment.showShopDetailBunyang();
                        }

                        // ClassType Information Process
                        if (classTypeFragment != null)
                        {
                            classTypeFragment.setClassTypeData(shopData.classTypeList,shopData.classTypeDataList,shopData.bizDataList);
                        }

                        // 배너처리 로직 실행 - #유료회원은 고정배너 OPEN 하지 않는다.
                         if((wsCall.getAccount().isLogin() == true) && (wsCall.getAccount().getPayYN() == true))
                        {
                            fixedBannerLL.setVisibility(View.GONE);
                        }
                        else
                        {
                            if(fixedBannerLL != null)
                            {
                                boolean fixedBannerOnYn = false;

                                // Uses the first fixed banner only. For a list of a non-fixed
                                // banner, fixed A and fixed B, A is loaded, the loop breaks, and B
                                // is ignored.
                                for(int i=0; i<shopData.bannerList.size(); i++)
                                {
                                    ShopData.BannerData bannerData = null;

                                    if (shopData.bannerList.get(i).getFixedYN() == true)
                                    {
                                        bannerData = shopData.bannerList.get(i);

                                        // 광고 가져오기...
                                        TongUtilClass.getScreenResolution(context);

                                        // Set before the image-view check, so when fixedBanner is
                                        // null the layout stays visible and the loop keeps
                                        // scanning.
                                        fixedBannerOnYn = true;

                                        if(fixedBanner != null)
                                        {
                                            String fileUrl = "http://banner.example" + bannerData.getImageDir() + bannerData.getImageFile();
                                            // Both callbacks return false, so Glide goes on with
                                            // its own handling of a failed or finished load into
                                            // fixedBanner.
                                            Glide.with(context).load(fileUrl).listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            }).into(fixedBanner);
                                            // The banner is stored as the view's tag, and the
                                            // click listener reads its link data from there.
                                            fixedBanner.setTag(bannerData);
                                            fixedBanner.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    ShopData.BannerData getBannerData = (ShopData.BannerData)v.getTag();
                                                    // The link type is parsed with Integer.parseInt; a
                                                    // non-numeric value throws inside the click and is
                                                    // not caught here.
                                                    TongUtilClass.linkURLParser(context, Integer.parseInt(getBannerData.getLinkUrlType()), true, "상가상세", "배너", getBannerData.getTitle(), getBannerData.getLinkUrl(), "", null);
                                                }
                                            });

                                            break;
                                        }
                                    }
                                }

                                // No fixed banner was found, so the banner area is removed from
                                // the layout.
                                if (fixedBannerOnYn == false)
                                    fixedBannerLL.setVisibility(View.GONE);
                            }
                        }

                        // LOG SERVER
                        SLog.toServer2(context ,"상가상세", "상가상세OPEN", "view", shopData.infoData.getShopName(), shopData.infoData.getShopCode(), shopData.infoData.getConstructionName());

                        // True marks the message as handled; the fail case and the exception path
                        // fall through to return false.
                        return true;
                    }
                    case SHOP_DATA_LOADING_FAIL:
                    {
                        break;
                    }
                }
            }catch(Exception ex)
            {
                Toast.makeText(ShopDetailActivity2.this, TAG + " - " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }


            return false;
        }
    });


    @Override
    public void onClick(View view)
    {
        // Only the back button registers this activity as its listener.
        switch (view.getId())
        {
            case R.id.backBtn:
                try
                {
                    finish();
                } catch (Exception e)
                {
                    Toast.makeText(ShopDetailActivity2.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    /*
     * 기능 : Action Bar & Navigation Drawer Open Click Event Delegate
     * 입력 : @MenuItem (item)
     * 출력 : @Boolean
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home item opens the drawer from the start edge; any other item goes to the
                // superclass.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the process-wide default night mode, then recreates the activity so it redraws in that
     * mode.
     */
    private void setNightMode(@AppCompatDelegate.NightMode int nightMode)
    {
        AppCompatDelegate.setDefaultNightMode(nightMode);
        recreate();
    }

    /**
     * 기능 : 뷰페이저를 정의 한다.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        // The order of the addFragment calls below sets the tab order.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        infoFragment = new ShopDetailActivity2InfotFragment();
        planhoFragment = new ShopDetailActivity2PlanHoFragment();
        classTypeFragment = new ShopDetailActivity2ClassTypeFragment();
        bunyangFragment = new ShopDetailActivity2BunyangFragment();

        if (infoFragment != null) adapter.addFragment(infoFragment, "개요/사진");
        if (planhoFragment != null) adapter.addFragment(planhoFragment, "층별 평면도");
        if (classTypeFragment != null) adapter.addFragment(classTypeFragment, "업종별입주업체");
        if (bunyangFragment != null) adapter.addFragment(bunyangFragment, "분양가");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists: the fragment and the title at the same index belong to the same
     * tab.
     */
    static class Adapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Position is a tab index; for example, 2 returns classTypeFragment, the third one
            // added.
            return mFragments.get(position);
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

    /**
     * 기능 : Drawer Event Delegate.
     * */
    private void setupDrawerContent(NavigationView navigationView)
    {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // Marks the item checked and closes the drawer; the listener performs no other
                // navigation.
                menuItem.setChecked(true);
                mDrawerLayout.closeDrawers();
                return true;
            }
        });
    }
}
