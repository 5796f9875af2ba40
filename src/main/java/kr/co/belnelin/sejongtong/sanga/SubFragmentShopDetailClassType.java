/*
 * Lists floor-and-unit records for one business class. setClassTypeData scans the class entries
 * for the given name, fetches the record at each match's shop index and appends a field-by-field
 * copy to mHoByFloorDataList, which the adapter built in initLayout displays directly.
 * onCreateView schedules a JOB_1 message 300 ms later, and handler turns it into
 * showShopDetailClassType, which refreshes the adapter, so records set before that point appear
 * without further calls.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ShopData;

public class SubFragmentShopDetailClassType extends Fragment {
    private static final String TAG = SubFragmentShopDetailClassType.class.getSimpleName();

    private View pageView = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager=null;
    private ShopHoByFloorListDataAdapter mAdapter;

    private ArrayList<ShopData.ClassTypeData> classTypeDataArrayList = null;

    private String classTypeName;

    /**
     * Shared by reference with mAdapter and only ever appended to, so each call to
     * setClassTypeData adds to whatever earlier calls left in it.
     */
    private ArrayList<ShopData.HoByFloorData> mHoByFloorDataList = new ArrayList<ShopData.HoByFloorData>();;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.sanga_sub_fragment_shop_detail_classtype, null);
        try {
            initLayout(pageView);

            // Refresh the list shortly after the view is created
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The posting Handler is created on the main thread inside onCreateView, so
                    // this runs there once the 300 ms delay has passed.
                    handler.sendEmptyMessage( JOB_1 );
                }
            }, 300);

        } catch (Exception e) {
            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    private void initLayout(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hobyfloor_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopHoByFloorListDataAdapter(getActivity(), mHoByFloorDataList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setClassTypeData(String className, ArrayList<ShopData.ClassTypeData> classTypeDataArrayList, ArrayList<ShopData.HoByFloorData> hoByFloorDataArrayList){

        this.classTypeName = className;
        this.classTypeDataArrayList = classTypeDataArrayList;

        ShopData _shopdata = new ShopData();

        for(int i=0; i<classTypeDataArrayList.size(); i++){
            // A null className throws NullPointerException here. Matches keep their order: with
            // className Cafe and class entries Cafe (index 3), Food (index 0), Cafe (index 5),
            // records 3 and then 5 are copied.
            if(className.equals(classTypeDataArrayList.get(i).getBusinessClassNm())){
                // A new inner-class instance, created through the ShopData made above, receives
                // copies of the listed fields, so the shown list holds its own objects rather than
                // the caller's.
                ShopData.HoByFloorData _hobyfloordata = _shopdata.new HoByFloorData();
                // An index past the end of hoByFloorDataArrayList throws
                // IndexOutOfBoundsException, and the call stops with any earlier matches already
                // added.
                ShopData.HoByFloorData getHoByFloorData = hoByFloorDataArrayList.get( classTypeDataArrayList.get(i).getShopIndexSeq());

                _hobyfloordata.setBusinessClassNm( getHoByFloorData.getBusinessClassNm() );
                _hobyfloordata.setBunyangAreaMeter( getHoByFloorData.getBunyangAreaMeter() );
                _hobyfloordata.setBunyangYN( getHoByFloorData.getBunyangYN() );
                _hobyfloordata.setBusinessCode( getHoByFloorData.getBusinessCode() );
                _hobyfloordata.setBusinessName( getHoByFloorData.getBusinessName() );
                _hobyfloordata.setBusinessTypeNm( getHoByFloorData.getBusinessTypeNm() );
                _hobyfloordata.setEmptyYN( getHoByFloorData.getEmptyYN() );
                _hobyfloordata.setExclusiveAreaMeter( getHoByFloorData.getExclusiveAreaMeter() );
                _hobyfloordata.setGPhone( getHoByFloorData.getGPhone() );
                _hobyfloordata.setPhoto( getHoByFloorData.getPhoto() );
                _hobyfloordata.setShopFloorSeq( getHoByFloorData.getShopFloorSeq() );
                _hobyfloordata.setShopHoSeq( getHoByFloorData.getShopHoSeq() );
                _hobyfloordata.setShopNumber( getHoByFloorData.getShopNumber() );

                mHoByFloorDataList.add(_hobyfloordata);
            }
        }
    }

    public final int JOB_1 = 10;

    public final Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case JOB_1: {
                    showShopDetailClassType();
                    // Returning false lets JOB_1 also reach the Handler's own handleMessage, which
                    // is empty here; any other code is claimed with true and ignored.
                    return false;
                }
            }
            return true;
        }
    });

    public void showShopDetailClassType() {
        // mAdapter is null until initLayout has run, so a call before the view exists does
        // nothing.
        if(mAdapter != null){
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }
}
