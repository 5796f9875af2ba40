package kr.co.belnelin.sejongtong.delivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;

/**
 * 배달 탭: 검색(상호/메뉴/테마)과 카테고리 버튼. 둘 다 DeliveryFoodListQueryActivity 를 연다.
 */
public class MainActivityDeliveryFoodFragment extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;

    // 카테고리 버튼 (id category_btn_<번호>): "제목@메뉴번호"
    private static final String[] CATEGORY_MENU = {"치킨@3101", "피자@3102", "중식@3103", "족발보쌈@3104", "한식@3105",
            "분식@3106", "야식@3107", "도시락@3108", "일식@3109", "패스트푸드@3110", "찜탕@3111", "디저트@3112"};
    private static final int[] HINTS = {R.string.hint_tab_deliveryfood_keyword, R.string.hint_tab_deliveryfood_menu, R.string.hint_tab_deliveryfood_theme};

    private Spinner mQueryTypeSpinner = null;
    private EditText mEtSearch = null;

    public MainActivityDeliveryFoodFragment() {
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_delivery_menu, container, false);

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

        View menuView = inflater.inflate(R.layout.sub_fragment_delivery_home, container, false);
        ((LinearLayout) view.findViewById(R.id.category_menu_ll)).addView(menuView);
        for (int i = 0; i < CATEGORY_MENU.length; i++) {
            String[] tag = CATEGORY_MENU[i].split("@");
            final String title = tag[0];
            final int menuSeq = Integer.parseInt(tag[1]);
            Button tile = menuView.findViewById(getResources().getIdentifier(
                    "category_btn_" + i, "id", getActivity().getPackageName()));
            tile.setText(title);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 테마 모드 (NAME ""): 카테고리의 업소, 배너도 이 카테고리의 것
                    Intent intent = new Intent(getActivity(), DeliveryFoodListQueryActivity.class);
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
        return view;
    }

    // 검색: 상호/메뉴/테마 검색 모드로 목록을 연다 (MENUSEQ_1 -1 = 검색, 카테고리 배너 없음)
    private void search() {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.length() == 0) {
            Toast.makeText(getActivity(), HINTS[mQueryTypeSpinner.getSelectedItemPosition()], Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), DeliveryFoodListQueryActivity.class);
        intent.putExtra("TITLE", getString(R.string.s_delivery));
        intent.putExtra("NAME", keyword);
        intent.putExtra("QUERYTYPE", (String) mQueryTypeSpinner.getSelectedItem());
        intent.putExtra("MENUSEQ_1", -1);
        intent.putExtra("KEYWORD1", "");
        intent.putExtra("KEYWORD2", "");
        intent.putExtra("KEYWORD3", "");
        startActivity(intent);
    }
}
