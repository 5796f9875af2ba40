/*
 * Builds a two-row, five-column category menu and opens CommunityBBSListQueryActivity when a
 * category image is tapped. The constructor inflates the menu layout, appends it to the given
 * parentView, and finds the images by resource name, category_menu_11 through category_menu_25.
 * Each image's tag holds a title and a code joined by "@", which the click listener splits into
 * the TITLE and MENUSEQ extras. All setup runs in the constructor, so parentView must be ready
 * when the object is built.
 */
package kr.co.belnelin.sejongtong.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;

public class CustomViewTypeMenu extends LinearLayout implements View.OnClickListener
{
	private HomeLayoutData layoutData = null;
	private LinearLayout parentView = null;
    private Context context = null;
	
	public CustomViewTypeMenu(Context context, LinearLayout parentView, HomeLayoutData layoutData)
	{
		super(context);
        this.context = context;
		this.parentView = parentView;
		this.layoutData = layoutData;
		
		initView();
	}
		
	private void initView()
	{
		LayoutInflater inflate = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@SuppressLint("InflateParams")
		View headerView = inflate.inflate(R.layout.community_custom_view_layout_type_menu, this, false);
		
		parentView.addView(headerView);

		for(int i=0; i<2; i++)
		{
			for( int j=0; j<5; j++)
			{				
				// i and j are shifted by one, so row 0, column 0 looks up category_menu_11 and row
				// 1, column 4 looks up category_menu_25.
				String menuName = String.format("category_menu_%d%d", (i+1), j+1);
				ImageView iView = (ImageView)  headerView.findViewById(context.getResources().getIdentifier(menuName, "id", context.getPackageName()));
		
				// A slot whose image is not found in the layout gets no tag or listener.
				if(iView != null)
				{
					iView.setTag(getMenuTagName(i, j));
					iView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							String _strTag = (String) v.getTag();
							// For example "음식점@C101" gives TITLE 음식점 and MENUSEQ C101; an empty
							// tag splits into one empty element, so only an empty TITLE is sent.
							String[] _strTagList = _strTag.split("@");
						    Intent intent = new Intent(context.getApplicationContext(), CommunityBBSListQueryActivity.class);
						    if(_strTagList.length > 0) {
						    	intent.putExtra("TITLE", _strTagList[0]);
						    }
						    if(_strTagList.length > 1) {
						    	intent.putExtra("MENUSEQ", _strTagList[1]);
						    }
					        // context may not be an Activity, and starting an activity from a
					        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
					        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        context.startActivity(intent);
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks routed here have no effect; the images use the listeners set in initView.
		v.getId();
	}
	
	/**
	 * row takes the outer index (0–1) and column the inner one (0–4). Any other pair returns an
	 * empty tag.
	 */
	private String getMenuTagName(int row, int column)
	{
		// Each tag is title@code. Row 0 holds codes C101 to C105 and row 1 holds C106 to C110,
		// left to right by column.
		String strTag = "";
		switch(row)
		{
		case 0:
			switch(column)
			{
			case 0:
				strTag = "음식점@C101";
				break;
			case 1:
				strTag = "생활편의@C102";
				break;
			case 2:
				strTag = "뷰티미용@C103";
				break;
			case 3:
				strTag = "취미오락학습@C104";
				break;
			case 4:
				strTag = "자동차@C105";
				break;
			}
			break;
			
		case 1:
			switch(column)
			{
			case 0:
				strTag = "패션잡화@C106";
				break;
			case 1:
				strTag = "휴대폰가전@C107";
				break;
			case 2:
				strTag = "가구침구@C108";
				break;
			case 3:
				strTag = "헬스건강@C109";
				break;
			case 4:
				strTag = "여행숙박@C110";
				break;
			}
			break;
		}
		
		return strTag;
	}
}
