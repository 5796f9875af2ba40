/*
 * Sets up the delivery tab on the shared store tab fragment by passing its layouts, three search
 * hint strings, the list activity to open and the tab title, then wires twelve category buttons
 * from CATEGORY_MENU.
 */
package kr.co.belnelin.sejongtong.delivery;

import android.view.View;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.store.StoreTabFragment;

/**
 * 배달 탭: 검색(상호/메뉴/테마)과 카테고리 버튼. 둘 다 DeliveryFoodListQueryActivity 를 연다.
 */
public class MainActivityDeliveryFoodFragment extends StoreTabFragment {
    // 카테고리 버튼 (id category_btn_<번호>): "제목@메뉴번호"
    private static final String[] CATEGORY_MENU = {"치킨@3101", "피자@3102", "중식@3103", "족발보쌈@3104", "한식@3105",
            "분식@3106", "야식@3107", "도시락@3108", "일식@3109", "패스트푸드@3110", "찜탕@3111", "디저트@3112"};

    public MainActivityDeliveryFoodFragment() {
        super(R.layout.fragment_main_delivery_menu, R.layout.sub_fragment_delivery_home,
                new int[]{R.string.hint_tab_deliveryfood_keyword, R.string.hint_tab_deliveryfood_menu, R.string.hint_tab_deliveryfood_theme},
                DeliveryFoodListQueryActivity.class, R.string.s_delivery);
    }

    @Override
    protected void bindCategoryMenu(View menuView) {
        // The array index becomes the view id suffix, so entry 0 ("치킨@3101") binds category_btn_0
        // and entry 11 binds category_btn_11; reordering the array changes which button opens
        // which menu.
        for (int i = 0; i < CATEGORY_MENU.length; i++) {
            bindCategoryTile(menuView, "category_btn_" + i, CATEGORY_MENU[i]);
        }
    }
}
