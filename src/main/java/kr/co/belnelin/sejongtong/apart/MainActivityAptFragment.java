/*
 * Builds the apartment tab from three parts: a name search box that opens ApartListActivity, a
 * child ApartTabQueryListFragment, and a second page of theme buttons plus a short list of newly
 * occupied complexes. A TabLayout shows one of the two content containers and hides the other. On
 * view creation one background task fetches the theme list and the new-entrance list; the results
 * fill the theme table and the shared newEntranceList that the RecyclerView adapter reads. A theme
 * button reconfigures the same listFragment instance, re-queries it and switches back to the first
 * tab, so it depends on onCreateView having created listFragment.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.ApartNewEntranceData;
import kr.co.belnelin.sejongtong.data.KeyValueData;

/**
 * "아파트/매물" 탭: 단지명 검색(ApartListActivity), 아파트 목록(ApartTabQueryListFragment),
 * 테마 키워드(목록을 그 키워드로 다시 조회)와 신규 입주 아파트.
 */
public class MainActivityAptFragment extends Fragment {

	private static final int MENU_SEQ = 200;			// 아파트 탭 목록 배너의 메뉴 번호
	/**
	 * Page size for the new-entrance request; only page 1 is asked for, so at most this many items
	 * are shown.
	 */
	private static final int NEW_ENTRANCE_COUNT = 5;

	private View pageView = null;
	private EditText mEtKeyword = null;
	private TabLayout mTabs = null;
	private TableLayout mThemeTable = null;
	private ApartTabQueryListFragment listFragment = null;
	/**
	 * Handed to the adapter by reference and refilled in place with clear and addAll, so the
	 * adapter keeps reading the same list object.
	 */
	private final ArrayList<ApartNewEntranceData> newEntranceList = new ArrayList<>();
	private NewEntranceListAdaptor mNewEntranceAdapter = null;

	public MainActivityAptFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageView = inflater.inflate(R.layout.fragment_main_apt_menu, container, false);

		mEtKeyword = (EditText) pageView.findViewById(R.id.ed_keyword);
		pageView.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByName();
			}
		});

		listFragment = new ApartTabQueryListFragment();
		// The initial list has no name and three empty keywords, and MENU_SEQ is passed for all
		// four numeric parameters.
		listFragment.setParam("", "", "", "", MENU_SEQ, MENU_SEQ, MENU_SEQ, MENU_SEQ);
		getChildFragmentManager().beginTransaction().replace(R.id.main_content, listFragment).commit();

		mTabs = (TabLayout) pageView.findViewById(R.id.tabs_apart);
		mTabs.addTab(mTabs.newTab().setText("아파트 목록"));
		mTabs.addTab(mTabs.newTab().setText("테마 · 신규입주"));
		mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 shows main_content and hides the theme/new-entrance container; any
				// other position does the reverse.
				boolean list = tab.getPosition() == 0;
				pageView.findViewById(R.id.main_content).setVisibility(list ? View.VISIBLE : View.GONE);
				pageView.findViewById(R.id.content_ll_home_tab).setVisibility(list ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		mThemeTable = (TableLayout) pageView.findViewById(R.id.keyword_theme_tableLayout);
		RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mNewEntranceAdapter = new NewEntranceListAdaptor(getContext(), newEntranceList, recyclerView);
		recyclerView.setAdapter(mNewEntranceAdapter);

		// The application context is cast to WebServiceCall, so the Application object must
		// implement it. THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
		// of queuing on the serial executor.
		new AsyncGetApartHomeTask((WebServiceCall) getActivity().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		return pageView;
	}

	// 단지명 검색은 검색창이 있는 목록 화면에서
	private void searchByName() {
		// Input that is only whitespace trims to empty and only shows the hint toast.
		String name = mEtKeyword.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(getContext(), R.string.hint_tab_apart_keyword, Toast.LENGTH_SHORT).show();
			return;
		}
		// The three keyword extras are sent empty, so the search screen filters by name alone.
		Intent intent = new Intent(getContext(), ApartListActivity.class);
		intent.putExtra("TITLE", "아파트 검색");
		intent.putExtra("NAME", name);
		intent.putExtra("KEYWORD1", "");
		intent.putExtra("KEYWORD2", "");
		intent.putExtra("KEYWORD3", "");
		startActivity(intent);
	}

	// 테마 버튼: 목록을 테마 키워드(최대 3개)로 다시 조회하고 목록 탭을 보인다
	private void showThemes(List<KeyValueData> themes) {
		mThemeTable.removeAllViews();
		TableRow row = null;
		// Buttons go three to a row, and indexes 0, 3, 6 and so on each start a new TableRow; for
		// example, 7 themes give rows of 3, 3 and 1.
		for (int i = 0; i < themes.size(); i++) {
			if (i % 3 == 0) {
				row = new TableRow(getContext());
				mThemeTable.addView(row);
			}
			final KeyValueData theme = themes.get(i);
			TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.apart_keyword_theme_item, row, false);
			button.setText(theme.getValueData());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appending ",," and splitting with limit -1 keeps trailing empty strings, so
					// there are always at least three entries. For example, "a" gives [a, "", ""]
					// and "a,b,c" gives [a, b, c, "", ""]; only the first three are used.
					String[] keywords = (theme.getKeyData() + ",,").split(",", -1);
					listFragment.setParam("", keywords[0], keywords[1], keywords[2], MENU_SEQ, MENU_SEQ, MENU_SEQ, MENU_SEQ);
					listFragment.doRequery();
					// Selecting tab 0 runs onTabSelected, which makes the list container visible
					// again.
					mTabs.getTabAt(0).select();
				}
			});
			row.addView(button);
		}
	}

	// 테마 목록과 신규 입주 아파트
	private class AsyncGetApartHomeTask extends AsyncTask<Void, Void, Void> {
		private final WebServiceCall wsCall;
		private ArrayList<KeyValueData> themes = null;
		private ArrayList<ApartNewEntranceData> newEntrances = null;

		AsyncGetApartHomeTask(WebServiceCall wsCall) {
			this.wsCall = wsCall;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Void doInBackground(Void... params) {
			// Each call has its own try block, so a failed theme request does not stop the
			// new-entrance request; a failure leaves that field null.
			try {
				String result = wsCall.callWebService("GetApartThemeList", new String[]{"cClubCode=T1200001"});
				themes = (ArrayList<KeyValueData>) new XMLParserFactory(result).parse("APART", "GetApartThemeList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String result = wsCall.callWebService("GetApartNewEntranceList", new String[]{"cClubCode=T1200001",
						"iCurrentPage=1", "iItemsPerPage=" + NEW_ENTRANCE_COUNT});
				newEntrances = (ArrayList<ApartNewEntranceData>) new XMLParserFactory(result).parse("APART", "GetApartNewEntranceList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The task can finish after the fragment has been detached, and isAdded() keeps
			// getContext() and the views from being used then.
			if (!isAdded()) return;
			// null means the request or the parse failed and produces a toast; an empty list just
			// yields an empty table.
			if (themes == null) {
				Toast.makeText(getContext(), R.string.err_msg_get_apart_theme_data, Toast.LENGTH_SHORT).show();
			} else {
				showThemes(themes);
			}
			if (newEntrances == null) {
				Toast.makeText(getContext(), R.string.err_msg_get_new_entrance_data, Toast.LENGTH_SHORT).show();
			} else {
				newEntranceList.clear();
				newEntranceList.addAll(newEntrances);
				mNewEntranceAdapter.notifyDataSetChanged();
			}
		}
	}
}
