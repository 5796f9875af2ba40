package kr.co.belnelin.sejongtong.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;

/**
 * 맛집 탭: 검색(상호/메뉴/테마)과 카테고리 메뉴. 둘 다 FoodStoreListQueryActivity 를 연다.
 */
public class MainActivityFoodStoreFragment extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;

    // 카테고리 타일 (id category_menu_<행><열>): "제목@메뉴번호"
    private static final String[][] CATEGORY_MENU = {
            {"한식@2101", "중식@2102", "일식@2103", "양식@2104"},
            {"분식@2105", "고기@2106", "해산물@2107", "카페@2108"},
            {"베이커리@2109", "술집@2110", "뷔페@2111"},
            {"치킨@2112", "피자@2113", "아시안@2114"}};
    private static final int[] HINTS = {R.string.hint_tab_foodstore_keyword, R.string.hint_tab_foodstore_menu, R.string.hint_tab_foodstore_theme};

    private Spinner mQueryTypeSpinner = null;
    private EditText mEtSearch = null;

    public MainActivityFoodStoreFragment() {
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_food_home, container, false);

        mEtSearch = view.findViewById(R.id.searchKeywordET);
        mQueryTypeSpinner = view.findViewById(R.id.sp_querytype);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.store_manual_query_type));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQueryTypeSpinner.setAdapter(adapter);
        mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                mEtSearch.setHint(HINTS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });

        View menuView = inflater.inflate(R.layout.food_custom_view_layout_type_menu, container, false);
        ((LinearLayout) view.findViewById(R.id.category_menu_ll)).addView(menuView);
        for (int i = 0; i < CATEGORY_MENU.length; i++) {
            for (int j = 0; j < CATEGORY_MENU[i].length; j++) {
                String[] tag = CATEGORY_MENU[i][j].split("@");
                final String title = tag[0];
                final int menuSeq = Integer.parseInt(tag[1]);
                TextView tile = menuView.findViewById(getResources().getIdentifier(
                        String.format("category_menu_%d%d", i + 1, j + 1), "id", getActivity().getPackageName()));
                tile.setText(title);
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 테마 모드 (NAME ""): 카테고리의 업소, 배너도 이 카테고리의 것
                        Intent intent = new Intent(getActivity(), FoodStoreListQueryActivity.class);
                        intent.putExtra("TITLE", title);
                        intent.putExtra("NAME", "");
                        intent.putExtra("QUERYTYPE", "테마");
                        intent.putExtra("MENUSEQ", menuSeq);
                        intent.putExtra("MENUSEQ_0", menuSeq);
                        intent.putExtra("MENUSEQ_1", menuSeq);
                        intent.putExtra("MENUSEQ_3", menuSeq);
                        intent.putExtra("KEYWORD1", "");
                        intent.putExtra("KEYWORD2", "");
                        intent.putExtra("KEYWORD3", "");
                        startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    // 검색: 상호/메뉴/테마 검색 모드로 목록을 연다 (MENUSEQ_1 -1 = 검색, 카테고리 배너 없음)
    private void search() {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            Toast.makeText(getActivity(), HINTS[mQueryTypeSpinner.getSelectedItemPosition()], Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), FoodStoreListQueryActivity.class);
        intent.putExtra("TITLE", getString(R.string.s_food));
        intent.putExtra("NAME", keyword);
        intent.putExtra("QUERYTYPE", (String) mQueryTypeSpinner.getSelectedItem());
        intent.putExtra("MENUSEQ_1", -1);
        intent.putExtra("KEYWORD1", "");
        intent.putExtra("KEYWORD2", "");
        intent.putExtra("KEYWORD3", "");
        startActivity(intent);
    }
}
