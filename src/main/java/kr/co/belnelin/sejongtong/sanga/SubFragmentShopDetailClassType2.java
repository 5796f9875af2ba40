/*
 * Lists business records whose class name matches one chosen class. setClassTypeData looks up each
 * matching class entry's shop index in a second list of business records and appends a
 * field-by-field copy to mBizDataList, the same list the adapter created in initLayout displays.
 * 300 ms after onCreateView, a JOB_1 message through handler calls showShopDetailClassType to
 * refresh the adapter, so records added before that moment show up, while later additions need
 * another refresh.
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
import kr.co.belnelin.sejongtong.base.DividerItemDecoration;
import kr.co.belnelin.sejongtong.data.ShopData;

public class SubFragmentShopDetailClassType2 extends Fragment {
    private static final String TAG = SubFragmentShopDetailClassType2.class.getSimpleName();

    private View pageView = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager=null;
    private ShopHoByFloorListDataAdapter2 mAdapter;

    private ArrayList<ShopData.ClassTypeData> classTypeDataArrayList = null;

    private String classTypeName;

    /**
     * Shared by reference with mAdapter and only appended to, so repeated setClassTypeData calls
     * stack their matches.
     */
    private ArrayList<ShopData.BizData> mBizDataList = new ArrayList<ShopData.BizData>();;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.sanga_sub_fragment_shop_detail_classtype, null);
        try {
            initLayout(pageView);

            // Refresh the list shortly after the view is created
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delaying Handler was created on the main thread during onCreateView, so
                    // this message is sent from there after 300 ms.
                    handler.sendEmptyMessage( JOB_1 );
                }
            }, 300);

        } catch (Exception e) {
            // The view is returned even if setup failed part way; the error only surfaces as a
            // toast prefixed with the class name.
            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    private void initLayout(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hobyfloor_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopHoByFloorListDataAdapter2(getActivity(), mBizDataList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
        // Rows in this list are separated by a divider drawn from the line_divider resource.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.line_divider));
    }

    public void setClassTypeData(String className, ArrayList<ShopData.ClassTypeData> classTypeDataArrayList, ArrayList<ShopData.BizData> bizDataArrayList){

        this.classTypeName = className;
        this.classTypeDataArrayList = classTypeDataArrayList;

        ShopData _shopdata = new ShopData();

        for(int i=0; i<classTypeDataArrayList.size(); i++){
            // A null className throws NullPointerException. With className Cafe and class entries
            // Cafe (index 2), Food (index 0), Cafe (index 4), business records 2 and 4 are copied
            // in that order.
            if(className.equals(classTypeDataArrayList.get(i).getBusinessClassNm())){
                // A new inner instance, created through the ShopData above, takes copies of the
                // twelve listed fields, so the displayed list holds its own objects.
                ShopData.BizData _bizdata = _shopdata.new BizData();
                // getShopIndexSeq indexes bizDataArrayList directly; an index out of range
                // throws IndexOutOfBoundsException.
                ShopData.BizData sourceBizData = bizDataArrayList.get( classTypeDataArrayList.get(i).getShopIndexSeq());

                _bizdata.setHomePage(sourceBizData.getHomePage());
                _bizdata.setMenuinfo(sourceBizData.getMenuinfo());
                _bizdata.setBizhourinfo(sourceBizData.getBizhourinfo());
                _bizdata.setThumUrl(sourceBizData.getThumUrl());
                _bizdata.setRoadAddr(sourceBizData.getRoadAddr());
                _bizdata.setCategoryB(sourceBizData.getCategoryB());
                _bizdata.setCategoryA(sourceBizData.getCategoryA());
                _bizdata.setAddr(sourceBizData.getAddr());
                _bizdata.setName(sourceBizData.getName());
                _bizdata.setTel(sourceBizData.getTel());
                _bizdata.setX(sourceBizData.getX());
                _bizdata.setY(sourceBizData.getY());

                mBizDataList.add(_bizdata);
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
                    // Returning false also passes JOB_1 on to the Handler's own empty
                    // handleMessage; any other code is consumed with true and ignored.
                    return false;
                }
            }
            return true;
        }
    });

    public void showShopDetailClassType() {
        // Does nothing before initLayout has created mAdapter.
        if(mAdapter != null){
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }
}
