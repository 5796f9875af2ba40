/*
 * Shows one apartment complex. AsyncGetApartDetailTask fetches it by the CODE extra, and only on
 * success are the title, favorite star and four tabs set up from the returned ApartData. Favorites
 * are rows in a local SQLite table named favorite, where value01 '0' marks apartment rows and
 * value02 holds the complex code. The star button toggles that row through existFavorite,
 * insertFavorite and deleteFavorite, then redraws the star from the table. Before the data
 * arrives, apartData is null and star taps are ignored.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.FavoriteSQLiteOpenHelper;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ApartData;

/**
 * 아파트 단지 상세: 단지 정보를 받은 뒤 네 탭(단지개요, 분양가, 실거래가, 주변상가)을 만든다. 별 버튼은 즐겨찾기 추가/삭제.
 * 인텐트: TITLE (단지명), CODE (단지 코드)
 */
public class ApartDetailActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String TAG = "ApartDetailActivity";

	/**
	 * The TITLE extra is shown at once and replaced by the fetched complex name on success.
	 */
	private String mTitle = null;
	private String mApartCode = null;
	/**
	 * Stays null until onPostExecute succeeds. showFavoriteState, insertFavorite and
	 * setupViewPager all dereference it, so they run only after that point.
	 */
	private ApartData apartData = null;

	private TextView mTvTitle = null;
	private ImageButton btnFavorite = null;

	FavoriteSQLiteOpenHelper mDbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apart_detail);

		mTitle = getIntent().getStringExtra("TITLE");
		mApartCode = getIntent().getStringExtra("CODE");

		mTvTitle = (TextView) findViewById(R.id.titleTv);
		mTvTitle.setText(mTitle);
		findViewById(R.id.backBtn).setOnClickListener(this);

		// One helper serves the activity's lifetime and is closed in onDestroy. Queries through it
		// run on the main thread.
		mDbHelper = new FavoriteSQLiteOpenHelper(this, getString(R.string.favorite_db_name), null, R.integer.favorite_db_version);

		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(this);

		new AsyncGetApartDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		mDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		} else if (v.getId() == R.id.btnFavorite) {
			// 단지 정보를 받기 전에는 저장할 내용이 없다
			if (apartData == null) return;

			String code = apartData.summaryFeatureData.getApartCode();
			// If any apartment row with this code exists, every such row is deleted; otherwise
			// exactly one row is inserted.
			if (existFavorite(code)) {
				deleteFavorite(code);
				Toast.makeText(this, "즐겨찾기가 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
			} else {
				insertFavorite();
				Toast.makeText(this, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
			}
			// The star is redrawn from a fresh query, so it shows what the table actually holds
			// after the change.
			showFavoriteState();
		}
	}

	private void showFavoriteState() {
		// Called only from onPostExecute after apartData is set, and from the star click after its
		// null check.
		btnFavorite.setImageResource(existFavorite(apartData.summaryFeatureData.getApartCode()) ? R.drawable.img_favorite_on : R.drawable.img_favorite);
	}

	// 즐겨찾기 (favorite 테이블, value01 = '0' 아파트)
	private boolean existFavorite(String apartCode) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The code is passed as a bound argument, not spliced into the SQL. Any count above zero
		// counts as a favorite.
		Cursor c = db.rawQuery("select _id from favorite where value01 = '0' and value02 = ?", new String[]{apartCode});
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	// value02 코드, 03 주소, 04 단지명, 05 세대수, 06 동수, 07 입주년월, 08 전매가능년월, 09 건설사, 10 사진, 11 유형
	private void insertFavorite() {
		// Every column is written as text, so the int counts are converted with String.valueOf.
		// For example, houseNo 1200 is stored as "1200".
		ApartData.SummaryFeatureData s = apartData.summaryFeatureData;
		ContentValues values = new ContentValues();
		values.put("value01", "0");
		values.put("value02", s.getApartCode());
		values.put("value03", s.getAddr());
		values.put("value04", s.getApartName());
		values.put("value05", String.valueOf(s.getHouseNo()));
		values.put("value06", String.valueOf(s.getTotDongCnt()));
		values.put("value07", s.getMoveMonthly());
		values.put("value08", s.getMonopolyMonthly());
		values.put("value09", s.getConstructionName());
		values.put("value10", s.getPhoto());
		values.put("value11", s.getApartTypeNm());
		// If the insert fails, the showFavoriteState query that follows finds no row and leaves
		// the star off.
		mDbHelper.getWritableDatabase().insert("favorite", null, values);
	}

	private void deleteFavorite(String apartCode) {
		// This removes every apartment row with this code, so a complex stored twice is cleared in
		// one tap.
		mDbHelper.getWritableDatabase().execSQL("delete from favorite where value01 = '0' and value02 = ?", new Object[]{apartCode});
	}

	// 탭 화면은 단지 정보를 받은 뒤, 뷰가 만들어지기 전에 setParam 으로 정보를 받는다
	private void setupViewPager() {
		DetailActivitySummarytFragmentV2 summaryFragment = new DetailActivitySummarytFragmentV2();
		DetailActivityParcelPriceFragment parcelPriceFragment = new DetailActivityParcelPriceFragment();
		DetailActivityRealTradePriceFragment realTradePriceFragment = new DetailActivityRealTradePriceFragment();
		DetailActivityNearSangaFragment nearSangaFragment = new DetailActivityNearSangaFragment();
		// Each fragment receives its data before it is added to the adapter, so the data is
		// present when its view is built.
		summaryFragment.setParam(apartData);
		parcelPriceFragment.setParam(apartData);
		realTradePriceFragment.setParam(getApplicationContext(), apartData);
		nearSangaFragment.setParam(apartData);

		// FragmentPagerAdapter keeps all four fragment instances alive and only detaches the views
		// of off-screen pages.
		Adapter adapter = new Adapter(getSupportFragmentManager());
		adapter.addFragment(summaryFragment, "단지개요");
		adapter.addFragment(parcelPriceFragment, "분양가");
		adapter.addFragment(realTradePriceFragment, "실거래가");
		adapter.addFragment(nearSangaFragment, "주변상가");

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_apart);
		viewPager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.tabs_apart)).setupWithViewPager(viewPager);
	}

	private class AsyncGetApartDetailTask extends AsyncTask<String, String, ApartData> {
		private final String METHOD_NAME = "GetApart2";

		@Override
		protected ApartData doInBackground(String... params) {
			try {
				WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
				// Request parameters are sent as "name=value" strings.
				String result = wsCall.callWebService(METHOD_NAME, new String[]{"cClubCode=T1200001", "cApartCode=" + mApartCode});
				// "APART" and the method name tell the parser which structure to build. Any
				// exception, including a bad cast, ends in a null result.
				return (ApartData) new XMLParserFactory(result).parse("APART", METHOD_NAME);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApartData result) {
			// A fetch that finishes after the screen is closing does nothing.
			if (isFinishing() || isDestroyed()) return;
			if (result == null) {
				Toast.makeText(ApartDetailActivity.this, TAG + " - 아파트 정보 가져오기 실패", Toast.LENGTH_LONG).show();
				return;
			}
			apartData = result;
			// The server's complex name replaces the TITLE extra.
			mTvTitle.setText(apartData.summaryFeatureData.getApartName());
			showFavoriteState();
			// Tabs are built only here. A failed fetch leaves the screen with a title and no tabs.
			setupViewPager();
		}
	}

	static class Adapter extends FragmentPagerAdapter {
		/**
		 * Parallel lists: index i holds the fragment for tab i and its title.
		 */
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
}
