/*
 * Shows the detail screen for one shop, identified by the CODE and TITLE extras of the launching
 * intent. onCreate wires the buttons, builds a four-tab ViewPager and then starts a background
 * task that calls the "GetShop2" web service and parses the XML reply into a ShopData. The task
 * passes the result to the handler on the UI thread, which fills the fragments, title, favorite
 * icon and fixed banner. Favorites are rows in a local SQLite table "favorite", matched on value01
 * = '1' and value02 = shop code; the exist, insert and delete helpers each reopen the shared mDb
 * field through mDbHelper.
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

public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = ShopDetailActivity.class.getSimpleName();

	public final int SHOP_DATA_LOADING_SUCCESS = 20;
	public final int SHOP_DATA_LOADING_FAIL = 21;

	private String mShopCode;
	private String mTitle;
	private TextView mTvTitle;
	private ImageButton btnFavorite;
	FavoriteSQLiteOpenHelper mDbHelper;

	private LinearLayout fixedBannerLL;
	private ImageView fixedBanner;

	private ShopDetailActivityInfotFragment infoFragment;
	private ShopDetailActivityPlanHoFragment planhoFragment;
	private ShopDetailActivityBunyangFragment bunyangFragment;
	private ShopDetailActivityClassTypeFragment classTypeFragment;

	private DrawerLayout mDrawerLayout;

	private ShopData shopData;// data

	private Context context;
	private WebServiceCall wsCall;
	SQLiteDatabase mDb;

	/**
	 * Runs on the main thread because it is built in a field initializer there; shopData is first
	 * assigned here, so the favorite button does nothing until a success message has arrived.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case SHOP_DATA_LOADING_SUCCESS:
						shopData = (ShopData) msg.obj;
						// Sets the star icon from what the database holds for this shop, so a shop
						// saved earlier opens already marked.
						if (!ExistFavoriteShopData(shopData.infoData.getShopCode())) {
							btnFavorite.setImageResource(R.drawable.img_favorite);
						}else{
							btnFavorite.setImageResource(R.drawable.img_favorite_on);
						}
						// 갤러리 사진들...
						for (ShopData.PhotoData _photoData : shopData.photoDataList) {
							// Routes each photo by its type code: "101" becomes the info tab's
							// main photo, "103", "104" and "901" go into its gallery, "105" goes
							// to the price tab, and any other code is ignored.
							switch (_photoData.getPhotoType()) {
								case "101":
									// 대표 사진...
									infoFragment.setMainPhoto(_photoData);
									break;
								case "103":
								case "104":
								case "901":
									infoFragment.setSubInfoGallery(_photoData);
									break;
								case "105":
									bunyangFragment.setPhoto(_photoData);
									break;
							}

						}

						// Replaces the provisional title that onCreate took from the intent with
						// the name the server returned.
						mTvTitle.setText(shopData.infoData.getShopName());

						// 프레그먼트에 data Setting
						if (infoFragment != null) {
							// The photos were only collected by the loop above; these show calls
							// display them, so the loop must finish first.
							infoFragment.showMainPhoto();
							infoFragment.showBanner(shopData.bannerList);
							infoFragment.setSubInfoSummary(shopData.infoData);
							infoFragment.showSubInfoGallery();
						}

						if (planhoFragment != null) {
							planhoFragment.setPlanHo(shopData.floorDataList, shopData.hoByFloorDataList);
							planhoFragment.showShopDetailPlanHo();
						}

						if (bunyangFragment != null) {
							bunyangFragment.showShopDetailBunyang();
						}

						if (classTypeFragment != null) {
							classTypeFragment.setClassTypeData(shopData.classTypeList, shopData.classTypeDataList, shopData.hoByFloorDataList);
						}

//						고정배너 노출처리...
						if (wsCall.getAccount().isLogin() && wsCall.getAccount().getPayYN()) {	// 결제자인 경우 고정 배너 보지 않음.
							// Logged-in paying accounts never see the fixed banner, and the banner
							// list is not scanned for them.
							fixedBannerLL.setVisibility(View.GONE);
						} else if (fixedBannerLL != null) {
							// Uses only the first banner whose fixed flag is set, e.g. with flags
							// [false, true, true] index 1 is shown and the break stops the scan;
							// the other banners still go to the info tab through showBanner.
							boolean isExistFixedBanner = false;
							for (int i = 0; i < shopData.bannerList.size(); i++) {
								if (shopData.bannerList.get(i).getFixedYN()) {
									isExistFixedBanner = true;
									ShopData.BannerData banner = shopData.bannerList.get(i);
									TongUtilClass.getScreenResolution(context);
									if (fixedBanner != null) {
										String imageUrl = "http://photos.example" + banner.getImageDir() +
												banner.getImageFile();
										// Glide is given the application context, so the load is
										// bound to the application rather than to this activity's
										// lifecycle.
										Glide.with(context)
												.load(imageUrl)
												.listener(new RequestListener<Drawable>() {
													@Override
													public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
														return false;
													}

													@Override
													public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
														return false;
													}
												})
												.into(fixedBanner);


										// The banner rides in the view tag so the click listener
										// reads back whichever banner was bound last, without
										// capturing the loop variable.
										fixedBanner.setTag(banner);
										fixedBanner.setOnClickListener(new View.OnClickListener() {
									
											@Override
											public void onClick(View v) {
												ShopData.BannerData _banner = (ShopData.BannerData) v.getTag();
			
												// getLinkUrlType must hold an integer string;
												// otherwise parseInt throws inside the click,
												// outside this handler's try block.
												TongUtilClass.linkURLParser(context, Integer.parseInt(_banner.getLinkUrlType()), true, "상가상세", "배너", _banner.getTitle(), _banner.getLinkUrl(), "", null);
												
											}
										});

										break;
									}
								}
							}
							// Hides the banner strip when no banner carries the fixed flag, so no
							// empty space is left.
							if (!isExistFixedBanner)
								fixedBannerLL.setVisibility(View.GONE);
						}

						// Sends a view event for this shop through SLog, only after the screen has
						// been filled.
						SLog.toServer2(context, "상가상세", "상가상세OPEN", "view", shopData.infoData.getShopName(), shopData.infoData.getShopCode(),
								shopData.infoData.getConstructionName());

						// Only a success message counts as handled; a failure message and any
						// exception caught below fall through to return false.
						return true;
					case SHOP_DATA_LOADING_FAIL:

						break;
				}
			} catch (Exception e) {
				Toast.makeText(ShopDetailActivity.this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			return false;
		}
	});


	/**
	 * Any exception here, such as absent intent extras making getExtras() return null, is shown as
	 * a toast and skips the rest of the setup, including the loading task.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanga_activity_shop_detail);

		try {
			Intent pIntent = getIntent();
			mShopCode = pIntent.getExtras().getString("CODE");
			mTitle = pIntent.getExtras().getString("TITLE");

			mTvTitle = (TextView) findViewById(R.id.titleTv);
			mTvTitle.setText(mTitle);

			ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
			backBtn.setOnClickListener(this);

			// WebServiceCall is the application object, so the cast works only while the manifest
			// uses it as the Application class.
			context = getApplicationContext();
			wsCall = (WebServiceCall) getApplicationContext();

			fixedBannerLL = (LinearLayout) findViewById(R.id.fixedBannerLL);
			fixedBanner = (ImageView) findViewById(R.id.fixedBannerIV);

			// The helper is closed in onDestroy; each favorite method opens its database through
			// it.
			mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name),  null, R.integer.favorite_db_version);
			btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
			btnFavorite.setOnClickListener(new View.OnClickListener() {
											   @Override
											   public void onClick(View v) {
												   // Ignores taps until the server data has loaded,
												   // because the favorite row is built from shopData.
												   if (shopData == null) {
													   return;
												   }
												   if (!ExistFavoriteShopData(shopData.infoData.getShopCode())) {

												   	if(InsertFavoriteShopData()){
														Toast.makeText(ShopDetailActivity.this, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(ShopDetailActivity.this, "즐겨찾기에 추가 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
													}
												   } else {

												   	if(DeleteFavoriteShopData(shopData.infoData.getShopCode())){
														Toast.makeText(ShopDetailActivity.this, "즐겨찾기가 삭제  되었습니다.", Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(ShopDetailActivity.this, "즐겨찾기가 삭제 되지 않았습니다.\n확인 후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
													}
												   }
												   // Re-reads the database rather than flipping the
												   // icon, so the star shows the stored state even when
												   // the insert or delete did not go through.
												   if (!ExistFavoriteShopData(shopData.infoData.getShopCode())) {
													   btnFavorite.setImageResource(R.drawable.img_favorite);
												   }else{
													   btnFavorite.setImageResource(R.drawable.img_favorite_on);
												   }
											   }
										   }
			);

			// Set up the drawer.
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// The drawer cannot be opened by swiping; it opens only from the home menu item in
			// onOptionsItemSelected.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
			if (navigationView != null) {
				setupDrawerContent(navigationView);

			}

			// setupViewPager creates the four fragments that the handler fills later, so it has to
			// run before the loading task starts.
			ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
			if (viewPager != null) {
				setupViewPager(viewPager);
			}

			FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Snackbar.make(view, "Here's a Snackbar", Snackbar.LENGTH_LONG).setAction("Action", null).show();
				}
			});
			// The button stays in the layout but is invisible, so its Snackbar is never shown.
			fab.setVisibility(View.INVISIBLE);
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
			// Tab labels come from the adapter's getPageTitle. The task started next uses the
			// thread pool executor, so it does not wait behind other AsyncTasks on the serial
			// executor.
			tabLayout.setupWithViewPager(viewPager);

			// invoke container AsyncTask
			new AsyncGetShopDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the helper before the activity is torn down; a task finishing later still posts to
	 * the handler.
	 */
	@Override
	protected void onDestroy() {
		if (mDbHelper != null) mDbHelper.close();
		super.onDestroy();
	}

	/**
	 * Returns true when at least one favorite row has this shop code, i.e. when the cursor count
	 * is non-zero.
	 */
	private boolean ExistFavoriteShopData(String shopCode) {

		try{
			mDb = mDbHelper.getReadableDatabase();
			String sql = "select * from favorite where value01 = '1' and value02 = ?";
			Cursor cursor = mDb.rawQuery(sql, new String[] { String.valueOf(shopCode) });

			// The finally block closes the cursor on both return paths.
			if (cursor != null) {
				try {
					if (cursor.getCount() == 0)
						return false;
					else
						return true;
				} finally {
					cursor.close();
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			return true;
		}
	}

	/**
	 * Stores a snapshot of the loaded shop so a favorites list can show it without a server call;
	 * numeric fields are saved as strings, and value12 to value15 are written empty.
	 */
	private boolean InsertFavoriteShopData() {
		try{

			mDb = mDbHelper.getReadableDatabase();
			ContentValues value = new ContentValues();
			// value01 = '1' is the marker that the exist and delete queries filter on, so the
			// three must stay in step.
			value.put("value01", "1");
			value.put("value02", shopData.infoData.getShopCode());
			value.put("value03", shopData.infoData.getAddr());
			value.put("value04", shopData.infoData.getShopName());
			value.put("value05", shopData.infoData.getConstructionName());
			value.put("value06", shopData.infoData.getShopTypeNm());
			value.put("value07", String.valueOf(shopData.infoData.getGrossAreaMeter()));
			value.put("value08", String.valueOf(shopData.infoData.getBsmtFloor()));
			value.put("value09", String.valueOf(shopData.infoData.getGroundFloor()));
			value.put("value10", String.valueOf(shopData.infoData.getTotalShopNo()));
			value.put("value11", shopData.infoData.getPhoto());
			value.put("value12", "");
			value.put("value13", "");
			value.put("value14", "");
			value.put("value15", "");

			// Returns true whenever no exception is thrown; the row id returned by insert is not
			// checked.
			mDb.insert("favorite", null, value);

			return true;
		} catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Removes every matching favorite row for the shop, so duplicate rows would all be deleted at
	 * once.
	 */
	private boolean DeleteFavoriteShopData(String shopCode) {

		try {
			mDb = mDbHelper.getReadableDatabase();

			// The shop code is bound as a parameter instead of being concatenated into the SQL
			// text.
			String sql = "delete from favorite where value01 = '1' and value02 = ?";
			mDb.execSQL(sql, new Object[] { String.valueOf(shopCode) });

			return true;
		} catch (Exception e) {
			Toast.makeText(this, TAG + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	/**
	 * Back finishes the activity on key down; every other key returns false without reaching the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int iKey, KeyEvent Keyevent) {
		if (Keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (iKey) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				break;
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			try {
				finish();
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu pMenu) {

		return true;
	}

	/**
	 * The home item opens the locked drawer from code; other items fall back to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawerLayout.openDrawer(GravityCompat.START);
			return true;

		}
		return super.onOptionsItemSelected(item);

	} 

	private void setNightMode(@AppCompatDelegate.NightMode int nightMode) {
		AppCompatDelegate.setDefaultNightMode(nightMode);

		recreate();
	}

	/**
	 * The addFragment call order fixes the tab order: overview/photos, plan/vacancies, tenants by
	 * business type, then sale price.
	 */
	private void setupViewPager(ViewPager viewPager) {
		Adapter adapter = new Adapter(getSupportFragmentManager());

		infoFragment = new ShopDetailActivityInfotFragment();
		planhoFragment = new ShopDetailActivityPlanHoFragment();
		classTypeFragment = new ShopDetailActivityClassTypeFragment();
		bunyangFragment = new ShopDetailActivityBunyangFragment();

		if (infoFragment != null)
			adapter.addFragment(infoFragment, "개요/사진");
		if (planhoFragment != null)
			adapter.addFragment(planhoFragment, "평면/공실정보");
		if (classTypeFragment != null)
			adapter.addFragment(classTypeFragment, "업종별입주업체");
		if (bunyangFragment != null)
			adapter.addFragment(bunyangFragment, "분양가");

		viewPager.setAdapter(adapter);

	}

	/**
	 * Selecting a drawer item only checks it and closes the drawer.
	 */
	private void setupDrawerContent(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(
				new NavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						menuItem.setChecked(true);

						mDrawerLayout.closeDrawers();
						return true;
					}
				});
	}

	/**
	 * Keeps the fragments and their titles in two parallel lists; addFragment appends to both, so
	 * equal indexes always belong to the same tab.
	 */
	static class Adapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public Adapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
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
	// MY AsynTask Class
	private class AsyncGetShopDetailTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Passed both to callWebService and to the parser, so request and parsing stay tied to the
		 * same service method.
		 */
		private final String METHOD_NAME = "GetShop2";
		private WebServiceCall wsCall = null;
		/**
		 * Written on the worker thread and read in onPostExecute; AsyncTask makes the value
		 * visible on the UI thread.
		 */
		private ShopData pShopData = null;

		/**
		 * 작업 시작
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 작업 종료
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Handing over through the handler keeps all view updates inside its try block, where
			// errors are turned into a toast.
			if (result) {
				Message _msg = new Message();
				_msg.obj = pShopData;
				_msg.what = SHOP_DATA_LOADING_SUCCESS;
				handler.sendMessage(_msg);
			} else {
				// The failure message is consumed by the handler with no action; the toast that
				// follows is the only visible result.
				handler.sendEmptyMessage(SHOP_DATA_LOADING_FAIL);
				Toast.makeText(ShopDetailActivity.this, TAG + "- 정보 가져오기 실패", Toast.LENGTH_LONG).show();

			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception from the call or the parse marks the load as failed, and pShopData
			// stays null.
			boolean returnValue = true;
			try {
				// Loading Shop Detail
				wsCall = (WebServiceCall) getApplicationContext();
				// The request carries a fixed club code plus the shop code taken from the intent
				// in onCreate.
				String paramArr[] = { "cClubCode=T1200001",
						"cShopCode=" + mShopCode};
				String xmlString = wsCall.callWebService(METHOD_NAME, paramArr);
				XMLParserFactory syntaxer = new XMLParserFactory(xmlString);
				// The parser is asked for the "SHOP" element of the reply, and its result is cast
				// to ShopData.
				pShopData = (ShopData) syntaxer.parse("SHOP", METHOD_NAME);

			} catch (Exception e) {
				// failure is reported on the UI thread in onPostExecute
				returnValue = false;

			}
			return returnValue;
		}
	}

}
