/*
 * Shows a shop's class-type breakdown as swipeable tabs, one child page per class-type name, or a
 * panel asking the user to log in or to register as a broker. The host hands the data over through
 * setClassTypeData. onCreateView then checks the account and menu settings held by the application
 * object. When access is allowed, initLayout attaches a new adapter and tab strip, and
 * setupViewPager fills them. onActivityResult repeats the check after a login screen returns and
 * opens the pages in place. setClassTypeData must run before the pages are built, because
 * setupViewPager calls classTypeList.size().
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.data.ShopData;
import kr.co.belnelin.sejongtong.member.AccountLoginActivity;
import kr.co.belnelin.sejongtong.member.AccountRealtyMemberAgreeActivity;

public class ShopDetailActivityClassTypeFragment extends Fragment {

	private final static String	TAG			= ShopDetailActivityClassTypeFragment.class.getSimpleName();
	
    private ShopDetailClassTypeAdapter adapterShopDetailClassTypePage		= null;
    
    private View		pageView		= null;
    
    private WebServiceCall wsCall = null;

    private ViewPager viewPager_detail = null;
    private TabLayout tabLayout_detail = null;

    private ArrayList<String> classTypeList = null;
    private ArrayList<ShopData.ClassTypeData> classTypeDataList = null;
    private ArrayList<ShopData.HoByFloorData> hoByFloorDataList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The application object also serves as the WebServiceCall that holds the account state
		// and menu settings read by every access check in this class.
		wsCall = (WebServiceCall) getContext().getApplicationContext();
		
		pageView = inflater.inflate(R.layout.sanga_fragment_shop_detail_class_type_menu, null);


		// First gate: if menu "1" under this TAG is marked as charged or as login-only and nobody
		// is logged in, the login panel wins. For example, a logged-out user on a charged menu
		// lands here even though the broker rule below would also apply.
		if (
				(wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG) || wsCall.getListBannerAndPopup().isFragmentMenuLoginService("1", TAG))
						&& !wsCall.getAccount().isLogin()
		) {
			initLayoutPermissionDenied(1, pageView);
		} else if (
				!wsCall.getAccount().getRoleID().equals( "101")
						&& wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)
						&& !wsCall.getAccount().getBrokerYN()

		) {
			// Reached only when the user is logged in or the menu needs neither. A role ID other
			// than "101" on a charged menu, with the broker flag false, gets the
			// broker-registration panel instead of the pages.
			initLayoutPermissionDenied(2, pageView);
		} else {
			// Failures while building the pager are shown as a long toast prefixed with TAG rather
			// than thrown. The inflated view is still returned, possibly with empty tabs.
			try {
				initLayout(pageView);
				showShopDetailClassType();
			} catch (Exception e) {
				Toast.makeText(getActivity(), TAG+e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		return pageView;
	}

	/**
	 * requiredType 1 shows the login panel and 2 shows the broker panel. Both hide the content
	 * area, and any other value leaves the layout untouched.
	 */
	private void initLayoutPermissionDenied(int requiredType, View v) {
		switch (requiredType) {
			case 1:	//로그인 필요
				LinearLayout lLayoutFilterBox = (LinearLayout)v.findViewById(R.id.apt_detail_first_tab_view_area_ll);
				if( lLayoutFilterBox != null )
					lLayoutFilterBox.setVisibility(View.GONE);

				LinearLayout ll_requiredBrokerContent = (LinearLayout)v.findViewById(R.id.ll_requiredLoginContent);
				if( ll_requiredBrokerContent != null )
					ll_requiredBrokerContent.setVisibility(View.VISIBLE);

				LinearLayout ll_requiredBrokerContentHidden = (LinearLayout)v.findViewById(R.id.ll_requiredBrokerContent);
				if( ll_requiredBrokerContentHidden != null )
					ll_requiredBrokerContentHidden.setVisibility(View.GONE);

				ImageButton btnLoginService = (ImageButton)v.findViewById(R.id.btnLoginService);
				btnLoginService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getContext(), AccountLoginActivity.class);
						intent.putExtra("MODE", "login");
						// Request code 1004 is the one onActivityResult matches to re-run the
						// access check once the login screen closes.
						startActivityForResult(intent, 1004);
					}
				});
				break;
			case 2:	//중개등록 필요
				LinearLayout lLayoutFilterBox2 = (LinearLayout)v.findViewById(R.id.apt_detail_first_tab_view_area_ll);
				if( lLayoutFilterBox2 != null )
					lLayoutFilterBox2.setVisibility(View.GONE);

				LinearLayout ll_requiredLoginContent = (LinearLayout)v.findViewById(R.id.ll_requiredLoginContent);
				if( ll_requiredLoginContent != null )
					ll_requiredLoginContent.setVisibility(View.GONE);

				LinearLayout ll_requiredBrokerContent2 = (LinearLayout)v.findViewById(R.id.ll_requiredBrokerContent);
				if( ll_requiredBrokerContent2 != null )
					ll_requiredBrokerContent2.setVisibility(View.VISIBLE);

				ImageButton btnBrokerJoinService = (ImageButton)v.findViewById(R.id.btnBrokerJoinService);
				btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
						startActivity(intent);
					}
				});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1004 is handled. resultCode is ignored, so success is judged by the
		// account's login state at this moment.
		switch (requestCode) {
			case 1004: //로그인
				if(wsCall.getAccount().isLogin()){
					LinearLayout ll_requiredLoginContent = (LinearLayout) pageView.findViewById(R.id.ll_requiredLoginContent);
					if( ll_requiredLoginContent != null )
						ll_requiredLoginContent.setVisibility(View.GONE);

					//	중개회원이거나 중개서비스가 비활성화인경우는 오픈
					if(wsCall.getAccount().getRoleID().equals( "101")
							|| !wsCall.getListBannerAndPopup().isFragmentMenuChargeService("1", TAG)
							|| wsCall.getAccount().getBrokerYN()
					) {
						LinearLayout lLayoutFilterBox2 = (LinearLayout)pageView.findViewById(R.id.apt_detail_first_tab_view_area_ll);
						if( lLayoutFilterBox2 != null )
							lLayoutFilterBox2.setVisibility(View.VISIBLE);

						LinearLayout _ll_requiredLoginContent = (LinearLayout)pageView.findViewById(R.id.ll_requiredLoginContent);
						if( _ll_requiredLoginContent != null )
							_ll_requiredLoginContent.setVisibility(View.GONE);

						LinearLayout _ll_requiredBrokerContent2 = (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
						if( _ll_requiredBrokerContent2 != null )
							_ll_requiredBrokerContent2.setVisibility(View.GONE);

						// The pager is built only now, because onCreateView skipped initLayout
						// while the gate was shown.
						try {
							initLayout(pageView);
							showShopDetailClassType();
						} catch (Exception e) {
							Toast.makeText(getActivity(), TAG+e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					else{
						// Logged in but still not allowed: swap to the broker panel. The listener
						// is attached here because the login path wired only the login button.
						LinearLayout ll_requiredBrokerContent2 = (LinearLayout)pageView.findViewById(R.id.ll_requiredBrokerContent);
						if( ll_requiredBrokerContent2 != null )
							ll_requiredBrokerContent2.setVisibility(View.VISIBLE);

						ImageButton btnBrokerJoinService = (ImageButton)pageView.findViewById(R.id.btnBrokerJoinService);
						btnBrokerJoinService.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getContext(), AccountRealtyMemberAgreeActivity.class);
								startActivity(intent);
							}
						});
					}
				}
				else{
					// Login was cancelled or failed, so the login panel stays visible.
					Toast.makeText(getContext(), "로그인이 되지 않았습니다", Toast.LENGTH_SHORT).show();
				}
		}
	}

	/**
	 * Each call creates a fresh adapter and replaces any earlier one. The child fragment manager
	 * makes the page fragments belong to this fragment.
	 */
	private void initLayout( View v ){
		viewPager_detail = (ViewPager) v.findViewById(R.id.viewpager_detail);
		adapterShopDetailClassTypePage = new ShopDetailClassTypeAdapter(getChildFragmentManager());
		viewPager_detail.setAdapter(adapterShopDetailClassTypePage);

		tabLayout_detail = (TabLayout) v.findViewById(R.id.tabs_detail);
		tabLayout_detail.setupWithViewPager(viewPager_detail);
	}

	/**
	 * Keeps the caller's lists by reference. Only the names in classTypeList decide how many pages
	 * are made.
	 */
	public void setClassTypeData(ArrayList<String> classTypeList,  ArrayList<ShopData.ClassTypeData> classTypeDataList, ArrayList<ShopData.HoByFloorData> hoByFloorDataList) {

		this.classTypeList = classTypeList;
		this.classTypeDataList = classTypeDataList;
		this.hoByFloorDataList = hoByFloorDataList;
	}

	/**
	 * Has no effect until initLayout has set viewPager_detail, so calling it before the view
	 * exists or while the gate is shown builds nothing.
	 */
	public void showShopDetailClassType() {
		if(viewPager_detail != null )
			setupViewPager(viewPager_detail);
	}

	private void setupViewPager(ViewPager viewPager) {

		if(adapterShopDetailClassTypePage == null) {
			adapterShopDetailClassTypePage = new ShopDetailClassTypeAdapter(getChildFragmentManager());
		}

		// One page per name. Each page gets its own name plus the full shared lists. For example,
		// names ["A","B"] give two tabs titled A and B over the same data. Pages are appended, so
		// a second call on the same adapter would give four tabs.
		for(int i = 0; i < classTypeList.size(); i++) {
			SubFragmentShopDetailClassType subFTDetailClassTypeView = new SubFragmentShopDetailClassType();
			subFTDetailClassTypeView.setClassTypeData(classTypeList.get(i), classTypeDataList, hoByFloorDataList);
			adapterShopDetailClassTypePage.addFragment(subFTDetailClassTypeView, classTypeList.get(i));
		}

		// The pager, and the tab strip linked to it by setupWithViewPager, read the new count and
		// titles only after this notification.
		adapterShopDetailClassTypePage.notifyDataSetChanged();
    }

    /**
     * Two parallel lists where index i in both describes the same page. addFragment is the only
     * writer, which keeps them aligned.
     */
    static class ShopDetailClassTypeAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public ShopDetailClassTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
		    return mFragments.get(position);
		}
		
		@Override
		public int getCount(){
			return mFragments.size();
		}

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

		/**
		 * Returning POSITION_NONE makes the pager discard and re-request every page on
		 * notifyDataSetChanged, so getItem serves fragments from the current list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
