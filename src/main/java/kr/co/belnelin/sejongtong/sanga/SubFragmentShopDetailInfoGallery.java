/*
 * Shows a vertical list of photo records that callers add one at a time through setPhoto. The list
 * is shared by reference with the adapter created in initLayout. onCreateView refreshes the
 * adapter once, right after setup, so photos added before the view is created appear immediately,
 * while later ones need another call to showShopDetailInfoGallery.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.os.Bundle;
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

public class SubFragmentShopDetailInfoGallery extends Fragment {
    private static final String TAG = "SubFragmentDetailSummaryFeature";

    private View pageView = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager=null;
    private ShopPhotoListDataAdapter mAdapter;

    private ArrayList<ShopData.PhotoData> mPhotoList = new ArrayList<ShopData.PhotoData>();;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.sanga_sub_fragment_shop_detail_info_gallery, null);
        try {
            initLayout(pageView);

            showShopDetailInfoGallery();
        } catch (Exception e) {
            // The toast prefix is the fixed TAG string, not this class's name.
            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    private void initLayout(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopPhotoListDataAdapter(getActivity(), mPhotoList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setPhoto(ShopData.PhotoData photo){
        // Appends without checks, so null or repeated photos are kept as given.
        mPhotoList.add(photo);
    }

    public void showShopDetailInfoGallery() {
        // Nothing is refreshed while the list is empty or before initLayout has created mAdapter.
        if(mPhotoList.size() > 0) {
            if (mAdapter != null) {
                mAdapter.setLoaded();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
