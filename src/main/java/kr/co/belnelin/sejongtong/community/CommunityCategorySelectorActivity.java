/*
 * Shows up to twelve category buttons filled from the category list held by the application
 * object. The button whose tag equals the code passed in the "CATEGORY" extra is highlighted.
 * Button 0 is hidden and tagged "000". Button i (from 1) shows entry i-1's value text and carries
 * its key as the tag. Clicking a button restyles the buttons and records its tag. Confirm returns
 * the tag under "category" when the caller is in the same package. Back and cancel close without
 * setting a result.
 */
package kr.co.belnelin.sejongtong.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.CommunityCategoryData;

/**
 * 용도 : 커뮤니티 게시판 카테고리 메뉴
 */
public class CommunityCategorySelectorActivity extends AppCompatActivity implements View.OnClickListener
{

    private final static String TAG = CommunityCategorySelectorActivity.class.getSimpleName();

    private int defaultSel;

    private Context context = null;

    /**
     * @# 게시판 카테고리 정보 저장하는 리스트
     */
    private ArrayList<CommunityCategoryData> bbsCategoryList = null;

    /**
     * @# 주 컨텐츠 영역
     */
    private LinearLayout contentLL = null;

    /**
     * 선택된 카테고리 코드
     */
    private String selCategoryCode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;

        Intent intent = getIntent();

        if(intent != null)
        {
            // The Application object must be a WebServiceCall. The category list is read before
            // any view is built.
            bbsCategoryList = ((WebServiceCall)getApplicationContext()).getBBSCategoryList();
            selCategoryCode = intent.getExtras().getString("CATEGORY");
        }

        // The layout must be set before initLayout and the menu setup look up their views.
        setContentView(R.layout.community_category_selector_view);

        initLayout();
        initBBSCategoryListMenuView();
    }

    private void initLayout()
    {
        ((ImageButton)findViewById(R.id.backBtn)).setOnClickListener(this);
        contentLL = (LinearLayout)findViewById(R.id.content_ll);

        ((Button)findViewById(R.id.confirmBtn)).setOnClickListener(this);
        ((Button)findViewById(R.id.cancelBtn)).setOnClickListener(this);
    }

    private void initBBSCategoryListMenuView()
    {
        final int btnId[] =
                {
                        R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2,
                        R.id.category_btn_3, R.id.category_btn_4, R.id.category_btn_5,
                        R.id.category_btn_6, R.id.category_btn_7, R.id.category_btn_8,
                        R.id.category_btn_9, R.id.category_btn_10, R.id.category_btn_11
                };

        for(int index=0; index<=(btnId.length-1); index++)
        {
            Button categoryBtn = (Button)findViewById(btnId[index]);

            if( categoryBtn!=null )
            {
                // Buttons 0 through size are configured. For a list of 5 entries, buttons 0 to 5
                // are set up. Entries past index 10 have no button.
                if( index<=bbsCategoryList.size() && categoryBtn!=null )
                {
                    if( index == 0 )
                    {
                        categoryBtn.setTag("000");
                        categoryBtn.setVisibility(View.GONE);
                    }
                    else
                    {
                        categoryBtn.setText(bbsCategoryList.get(index-1).getValueData());
                        categoryBtn.setTag(bbsCategoryList.get(index-1).getKeyData());
                        categoryBtn.setVisibility(View.VISIBLE);
                    }

                    // Matching tag codes get the selected style: the style_2 background and white
                    // text. Other buttons keep the layout's default look.
                    if( categoryBtn.getTag().toString().equals(selCategoryCode) )
                    {
                        categoryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
                        categoryBtn.setTextColor(Color.WHITE);
                    }

                    categoryBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            resetBBSCategoryListMenuView((Button)v);
                            // The tag read here is the category key stored above, which confirm
                            // sends back.
                            selCategoryCode = ((Button)v).getTag().toString();
                        }
                    });
                }
                else
                {
                    // Example: with 5 entries, (5/4+1)*4 = 8, so buttons 6 and 7 turn INVISIBLE
                    // and keep their space, while 8 through 11 are GONE.
                    if( index < (bbsCategoryList.size()/4+1)*4 )
                    {
                        categoryBtn.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        categoryBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 게시판 말풍선 클릭 시 화면 업데이트
     */
    private void resetBBSCategoryListMenuView(Button pressedBtn)
    {
        final int btnId[] =
                {
                        R.id.category_btn_0, R.id.category_btn_1, R.id.category_btn_2,
                        R.id.category_btn_3, R.id.category_btn_4, R.id.category_btn_5,
                        R.id.category_btn_6, R.id.category_btn_7, R.id.category_btn_8,
                        R.id.category_btn_9, R.id.category_btn_10, R.id.category_btn_11
                };

        // Starts at 1 because button 0 is hidden. Only buttons that map to a list entry are reset
        // to the unselected style.
        for(int index=1; index<=(btnId.length-1); index++)
        {
            Button categoryBtn = (Button)findViewById(btnId[index]);

            if( categoryBtn!=null && index<=bbsCategoryList.size() )
            {
                categoryBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_1));
                categoryBtn.setTextColor(Color.BLACK);
            }
        }

        pressedBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_community_rounded_style_2));
        pressedBtn.setTextColor(Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes without setting a result, and the caller receives RESULT_CANCELED.
        if( (event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_BACK) )
        {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        int selID = v.getId();

        try
        {
            if (selID == R.id.backBtn) // 백버튼 클릭
            {
                finish();
            }
            else if (selID == R.id.confirmBtn)
            {
                /**
                 * 호출바인딩객체 패키지명 검사를 통해 결과값 반환 여부 결정
                 */
                if (getCallingActivity().getPackageName().equals(getPackageName()))
                {
                    // The original launch intent is reused as the result, so its "CATEGORY" extra
                    // comes back alongside "category". getCallingActivity is null when the
                    // activity was not started for a result. That exception goes to the catch
                    // below, which shows it and leaves the activity open.
                    Intent returnIntent = getIntent();

                    returnIntent.putExtra("category", selCategoryCode);
                    setResult(RESULT_OK, returnIntent);
                }

                finish();
            }
            else if (selID == R.id.cancelBtn)
            {
                finish();
            }
        }
        catch(Exception e)
        {
            // Any exception from the handlers above is only shown as a toast. The activity is not
            // finished in that case.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
