/*
 * Builds the discount tab's category menu. Each of the ten menu text views takes a name from one
 * string array and a code from a parallel array at the same index. The click handler reads the
 * name and code back from the view's tag and opens CouponListQueryActivity with them as TITLE and
 * MENUSEQ.
 */
package kr.co.belnelin.sejongtong.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;

/**
 * "할인정보" 탭: 업종 분류 2x5 메뉴. 누르면 그 분류의 쿠폰&이벤트 목록 (TITLE = 분류명, MENUSEQ = 분류 코드 문자열).
 */
public class MainActivityCouponAndEventFragment extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;

    /**
     * Row-major order: the first five ids are the top row and the next five the bottom row. Index
     * i pairs with codes[i] and names[i].
     */
    private final int[] categoryMenuIds = {
            R.id.category_menu_11, R.id.category_menu_12, R.id.category_menu_13, R.id.category_menu_14, R.id.category_menu_15,
            R.id.category_menu_21, R.id.category_menu_22, R.id.category_menu_23, R.id.category_menu_24, R.id.category_menu_25};

    public MainActivityCouponAndEventFragment() {
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_coupon_n_event_menu, container, false);

        String[] codes = getResources().getStringArray(R.array.coupon_menu_category_type_code);
        String[] names = getResources().getStringArray(R.array.coupon_menu_category_type_name);

        // Stops at the shortest of the three arrays. Menus beyond that point keep their layout
        // text and get no click handler.
        for (int i = 0; i < categoryMenuIds.length && i < codes.length && i < names.length; i++) {
            TextView menu = (TextView) view.findViewById(categoryMenuIds[i]);
            menu.setText(names[i]);
            // The tag carries both values, so one listener body needs no captured index;
            // split("@") recovers them in onClick.
            menu.setTag(names[i] + "@" + codes[i]);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 태그 "분류명@코드"
                    String[] tag = ((String) v.getTag()).split("@");
                    Intent intent = new Intent(v.getContext(), CouponListQueryActivity.class);
                    intent.putExtra("TITLE", tag[0]);
                    intent.putExtra("MENUSEQ", tag[1]);
                    startActivity(intent);
                }
            });
        }

        return view;
    }
}
