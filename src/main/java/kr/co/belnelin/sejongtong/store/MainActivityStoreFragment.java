/*
 * Gives StoreTabFragment the store tab's layouts, search hints, list screen and title, and fills
 * its category grid from CATEGORY_MENU.
 */
package kr.co.belnelin.sejongtong.store;

import android.view.View;

import kr.co.belnelin.sejongtong.R;

/**
 * 생활정보 탭: 검색(상호/메뉴/테마)과 카테고리 메뉴. 둘 다 StoreListQueryActivity 를 연다.
 */
public class MainActivityStoreFragment extends StoreTabFragment {
    // 카테고리 타일 (id category_menu_<행><열>): "제목@메뉴번호"
    private static final String[][] CATEGORY_MENU = {
            {"생활편의@1101", "뷰티미용@1102", "병원약국@1103", "학원교육@1104", "자동차@1105"},
            {"부동산@1106", "패션잡화@1107", "가전휴대폰@1108", "가구인테리어@1109", "헬스스포츠@1110"},
            {"여행숙박@1111", "취미오락@1112", "반려동물@1113", "금융보험@1114"},
            {"세탁수선@1115", "꽃배달@1116", "이사청소@1117"}};

    public MainActivityStoreFragment() {
        // The three hint ids are looked up by the search-type spinner position, so their order
        // must follow the entries of the store_manual_query_type array.
        super(R.layout.fragment_main_store_menu, R.layout.store_custom_view_layout_type_menu,
                new int[]{R.string.hint_tab_store_keyword, R.string.hint_tab_store_menu, R.string.hint_tab_store_theme},
                StoreListQueryActivity.class, R.string.s_store);
    }

    @Override
    protected void bindCategoryMenu(View menuView) {
        // Row i, column j binds to id category_menu_<i+1><j+1>; for example, the fifth entry of
        // the first row goes to category_menu_15 with menu number 1105.
        bindCategoryGrid(menuView, CATEGORY_MENU);
    }
}
