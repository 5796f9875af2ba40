/*
 * Builds the home icon menu: it inflates the menu layout into the parent and wires up to six
 * icons. Their ids are built from the name pattern category_menu_1N and looked up at run time.
 * Each icon gets a tag of the form "name@detail" from getMenuTagName; on click that tag is passed
 * as the link text to TongUtilClass.linkURLParser with link type 1 under the "HOME" screen. Ids
 * that the layout lacks produce no view and are skipped.
 */
package kr.co.belnelin.sejongtong.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;

public class CustomViewTypeMenu extends LinearLayout implements View.OnClickListener  {
    private Context            context = null;

    private LinearLayout       parentView = null;
    private HomeLayoutData     layoutData = null;

    private LinkMenuEventListener linkMenuEventListener = null;

    private final static String TAG = "CustomViewTypeMenu";

    public CustomViewTypeMenu(Context context, LinearLayout parent, HomeLayoutData layoutData,
                              LinkMenuEventListener linkMenuEventListener)
    {
        super(context);

        this.context = context;
        this.parentView = parent;
        this.layoutData = layoutData;
        this.linkMenuEventListener = linkMenuEventListener;

        initView();
    }

    private void initView() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View thisView = layoutInflator.inflate(R.layout.home_custom_view_layout_type_menu,this, false);
        parentView.addView(thisView);

        // m from 0 to 5 builds names category_menu_11 to category_menu_16; getIdentifier resolves
        // each name to an id in this package.
        for(int m=0; m<6; m++) {
            String resourceName = String.format("category_menu_%d%d", 1, m+1);
            int resId = context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
            ImageView iv = (ImageView) thisView.findViewById(resId);
            if(iv != null) {
                // The tag stores the link text, so a single listener body serves every icon.
                iv.setTag(getMenuTagName(0, m));
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String eventDesc = (String) view.getTag();
                        TongUtilClass.linkURLParser(context, 1, true, "HOME", "ICON메뉴", "", eventDesc, "", linkMenuEventListener);
                    }
                });
            }
        }
    }

    /**
     * No ids are handled; each icon has its own listener.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            default:
                break;
        }
    }

    /**
     * Only type 0 and positions 0 to 5 give a value; anything else returns the empty string.
     */
    private String getMenuTagName(int type, int pos) {
        String tagName = "";

        if(type == 0) {
            switch (pos) {
                case 0:
                    tagName = "게시판목록@할인정보";
                    break;

                case 1:
                    tagName = "배달테마@배달홈";
                    break;

                case 2:
                    tagName = "맛집테마@맛집홈";
                    break;

                case 3:
                    tagName = "생활정보테마@생활홈";
                    break;

                case 4:
                    tagName = "아파트/매물테마@생활권,동";
                    break;

                case 5:
                    tagName = "상가정보테마@생활권,동";
                    break;

                default:
                    break;
            }
        }

        return tagName;
    }
}
