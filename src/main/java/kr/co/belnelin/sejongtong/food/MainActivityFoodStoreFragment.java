/*
 * Configures the food tab on the shared store tab fragment with its layouts, three search hints,
 * FoodStoreListQueryActivity and the tab title, then binds a grid of category tiles from
 * CATEGORY_MENU.
 */
package kr.co.belnelin.sejongtong.food;

import android.view.View;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.store.StoreTabFragment;

/**
 * 맛집 탭: 검색(상호/메뉴/테마)과 카테고리 메뉴. 둘 다 FoodStoreListQueryActivity 를 연다.
 */
public class MainActivityFoodStoreFragment extends StoreTabFragment {
    // 카테고리 타일 (id category_menu_<행><열>): "제목@메뉴번호"
    private static final String[][] CATEGORY_MENU = {
            {"한식@2101", "중식@2102", "일식@2103", "양식@2104"},
            {"분식@2105", "고기@2106", "해산물@2107", "카페@2108"},
            {"베이커리@2109", "술집@2110", "뷔페@2111"},
            {"치킨@2112", "피자@2113", "아시안@2114"}};

    public MainActivityFoodStoreFragment() {
        super(R.layout.sub_fragment_food_home, R.layout.food_custom_view_layout_type_menu,
                new int[]{R.string.hint_tab_foodstore_keyword, R.string.hint_tab_foodstore_menu, R.string.hint_tab_foodstore_theme},
                FoodStoreListQueryActivity.class, R.string.s_food);
    }

    @Override
    protected void bindCategoryMenu(View menuView) {
        // Hands the ragged array, with rows of 4, 4, 3 and 3 tiles, 14 in all, to the parent's
        // grid binder as it is.
        bindCategoryGrid(menuView, CATEGORY_MENU);
    }
}
