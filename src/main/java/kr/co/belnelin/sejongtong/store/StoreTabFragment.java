/*
 * Builds the shared search bar and category menu of a listing tab from the layouts, hints, list
 * screen and title that the subclass passes in. onCreateView links the query-type spinner to the
 * hints and lets both the search icon and the keyboard's search action run search(). It then
 * inflates the menu layout into category_menu_ll and calls bindCategoryMenu, which subclasses
 * implement with bindCategoryGrid or bindCategoryTile. Both a search and a tile tap start
 * listActivity, with extras that differ between a keyword search and a category listing.
 */
package kr.co.belnelin.sejongtong.store;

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
 * 생활정보/맛집/배달 탭의 같은 부분: 검색(상호/메뉴/테마)과 카테고리 메뉴. 둘 다 탭의 목록 화면을 연다.
 * 탭마다 화면과 메뉴 레이아웃, 검색 힌트, 목록 화면, 검색 목록 제목, 카테고리 타일만 다르다.
 */
public abstract class StoreTabFragment extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;

    private final int layoutId;
    private final int menuLayoutId;
    /**
     * String ids indexed by spinner position and used both as the search box hint and as the
     * empty-keyword toast; they need at least as many entries as the store_manual_query_type
     * array.
     */
    private final int[] hints;
    private final Class<?> listActivity;
    private final int titleId;

    private Spinner mQueryTypeSpinner = null;
    private EditText mEtSearch = null;

    protected StoreTabFragment(int layoutId, int menuLayoutId, int[] hints, Class<?> listActivity, int titleId) {
        this.layoutId = layoutId;
        this.menuLayoutId = menuLayoutId;
        this.hints = hints;
        this.listActivity = listActivity;
        this.titleId = titleId;
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        mEtSearch = view.findViewById(R.id.searchKeywordET);
        mQueryTypeSpinner = view.findViewById(R.id.sp_querytype);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.store_manual_query_type));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQueryTypeSpinner.setAdapter(adapter);
        mQueryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Choosing a query type shows the matching hint in the search box.
                mEtSearch.setHint(hints[position]);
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
                // Returning false leaves every other editor action to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });

        // Inflated with the container for layout parameters but not attached to it, then added to
        // category_menu_ll. bindCategoryMenu runs after that, once the tiles are in menuView.
        View menuView = inflater.inflate(menuLayoutId, container, false);
        ((LinearLayout) view.findViewById(R.id.category_menu_ll)).addView(menuView);
        bindCategoryMenu(menuView);
        return view;
    }

    // 메뉴의 카테고리 타일마다 bindCategoryTile 을 부른다
    protected abstract void bindCategoryMenu(View menuView);

    // 격자 메뉴 (id category_menu_<행><열>), 항목은 "제목@메뉴번호"
    protected void bindCategoryGrid(View menuView, String[][] menu) {
        for (int i = 0; i < menu.length; i++) {
            for (int j = 0; j < menu[i].length; j++) {
                // Example: menu[1][2] binds the tile with id name category_menu_23.
                bindCategoryTile(menuView, String.format("category_menu_%d%d", i + 1, j + 1), menu[i][j]);
            }
        }
    }

    // id 이름이 idName 인 타일 하나, entry 는 "제목@메뉴번호"
    protected void bindCategoryTile(View menuView, String idName, String entry) {
        // The entry must contain '@' followed by an integer; without it, tag[1] does not exist,
        // and a non-integer makes parseInt throw.
        String[] tag = entry.split("@");
        final String title = tag[0];
        final int menuSeq = Integer.parseInt(tag[1]);
        // The id is found by name at run time, so the menu layout must contain a TextView with
        // exactly this id name.
        TextView tile = menuView.findViewById(getResources().getIdentifier(idName, "id", getActivity().getPackageName()));
        tile.setText(title);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 테마 모드 (NAME ""): 카테고리의 업소, 배너도 이 카테고리의 것
                Intent intent = new Intent(getActivity(), listActivity);
                // Category mode: TITLE is the tile title, NAME is empty, QUERYTYPE is the theme
                // type, and every MENUSEQ extra carries the tile's menu number.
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

    // 검색: 상호/메뉴/테마 검색 모드로 목록을 연다 (MENUSEQ_1 -1 = 검색, 카테고리 배너 없음)
    private void search() {
        // Spaces at either end are trimmed; a blank keyword shows the hint of the selected type as
        // a toast and starts nothing.
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            Toast.makeText(getActivity(), hints[mQueryTypeSpinner.getSelectedItemPosition()], Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), listActivity);
        intent.putExtra("TITLE", getString(titleId));
        intent.putExtra("NAME", keyword);
        // The spinner's selected text is sent as the query type.
        intent.putExtra("QUERYTYPE", (String) mQueryTypeSpinner.getSelectedItem());
        // Unlike a tile tap, a search sets MENUSEQ_1 to -1 and sets none of MENUSEQ, MENUSEQ_0 or
        // MENUSEQ_3.
        intent.putExtra("MENUSEQ_1", -1);
        intent.putExtra("KEYWORD1", "");
        intent.putExtra("KEYWORD2", "");
        intent.putExtra("KEYWORD3", "");
        startActivity(intent);
    }
}
