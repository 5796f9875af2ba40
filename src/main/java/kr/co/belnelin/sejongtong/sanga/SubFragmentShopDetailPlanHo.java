/*
 * Shows one floor's plan: an HTML-styled line with the empty-unit count and unit numbers, a line
 * with shop count and floor area in square meters and pyeong, a floor-plan thumbnail loaded with
 * Glide, and a list of that floor's unit records. Callers supply the values through setFloorData
 * and setHoByFloorData before the view is created, because onCreateView calls showShopDetailPhanHo
 * once, right after initLayout. Tapping the image opens PicViewActivity on the full image path.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.SLog;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ShopData;

public class SubFragmentShopDetailPlanHo extends Fragment {
    private static final String TAG = SubFragmentShopDetailPlanHo.class.getSimpleName();

    private View pageView = null;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager=null;
    private ShopHoByFloorListDataAdapter mAdapter;

    private ImageView iv_image = null;
    private TextView tv_info1 = null;
    private TextView tv_info2 = null;

    private ArrayList<ShopData.HoByFloorData> mHoByFloorDataList = new ArrayList<ShopData.HoByFloorData>();;

    /**
     * These defaults are shown if setFloorData has not been called first: zero counts and area,
     * and empty strings, which also skip the image load.
     */
    private int iEmptyCnt = 0;
    private String vcEmptyHo = "";
    private int siShopNo = 0;
    private float fFloorAreaMeter = 0.0f;
    private String vcPhoto = "";

    private ProgressBar wait_imageloading_progressbar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.sanga_sub_fragment_shop_detail_planho, null);
        try {
            initLayout(pageView);

            showShopDetailPhanHo();

        } catch (Exception e) {
            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    private void initLayout(View view) {
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
        tv_info2 = (TextView) view.findViewById(R.id.tv_info2);
        // The spinner stays visible until the thumbnail load succeeds or fails, or until no photo
        // is found.
        wait_imageloading_progressbar = (ProgressBar) view.findViewById( R.id.wait_imageLoading_progress);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.hobyfloor_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ShopHoByFloorListDataAdapter(getActivity(), mHoByFloorDataList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Only stores values; nothing is redrawn until showShopDetailPhanHo runs. vcEmptyHo and
     * vcPhoto must not be null, since that method calls length and equals on them.
     */
    public void setFloorData(int iEmptyCnt, String vcEmptyHo, int siShopNo, float fFloorAreaMeter, String vcPhoto){
        this.iEmptyCnt = iEmptyCnt;
        this.vcEmptyHo = vcEmptyHo;
        this.siShopNo = siShopNo;
        this.fFloorAreaMeter = fFloorAreaMeter;
        this.vcPhoto = vcPhoto;
    }

    public void setHoByFloorData(ShopData.HoByFloorData hoByFloorData) {
        // Adds to the list the adapter already holds; entries accumulate and are not
        // de-duplicated.
        mHoByFloorDataList.add(hoByFloorData);
    }

    public void showShopDetailPhanHo() {
        // vcEmptyHo ends with a separator, which is dropped before display
        String infoText = "공실 : <FONT color=#296A8E>%,d</FONT>&nbsp;&nbsp;&nbsp;&nbsp;호수 : <FONT color=#296A8E>%s</FONT>";
        // For example, 2 empty units with vcEmptyHo "101,102," give 공실 : 2 and 호수 : 101,102, each
        // value in the highlight color.
        infoText = String.format(infoText, iEmptyCnt, vcEmptyHo.length()>0 ? vcEmptyHo.substring(0, vcEmptyHo.length()-1) : "");
        tv_info1.setText( Html.fromHtml(infoText) );

        // 0.3025 converts square meters to pyeong
        String infoText2 = "규모 : <FONT color=#296A8E>점포수 %,d개</FONT>&nbsp;&nbsp;&nbsp;&nbsp;면적 : <FONT color=#296A8E>%,.2f㎡(%,.2f평)</FONT>";
        // siShopNo 12 and 100 ㎡ show as 점포수 12개 and 100.00㎡(30.25평).
        infoText2 = String.format(infoText2, siShopNo, fFloorAreaMeter, fFloorAreaMeter * 0.3025);
        tv_info2.setText( Html.fromHtml(infoText2) );

        if( !vcPhoto.equals("") ) {
            // The thumbnail name comes from vcPhoto and the img_thumb_600 string resource. The
            // request is tied to the application context rather than to this fragment.
            Glide.with(getActivity().getApplicationContext())
                    .load("http://tong.example" + TongUtilClass.getImageThumbName(vcPhoto, getActivity().getApplicationContext().getString(R.string.img_thumb_600)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            wait_imageloading_progressbar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its normal handling, so the
                            // result is still applied to iv_image after the spinner is hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            wait_imageloading_progressbar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(iv_image);
            SLog.w("http://tong.example" + TongUtilClass.getImageThumbName(vcPhoto, getActivity().getApplicationContext().getString(R.string.img_thumb_600)));
        }else{
            // With no photo path, no request is made, so the spinner is hidden here.
            wait_imageloading_progressbar.setVisibility(View.GONE);
        }

        // The listener is set whether or not a photo exists, and it builds the viewer URL from
        // vcPhoto itself rather than from the thumbnail name.
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), PicViewActivity.class);
                intent.putExtra("TITLE", "평면도" + view.getContext().getString(R.string.txt_title_image_viewer));
                intent.putExtra("URL", "http://tong.example" + vcPhoto);
                view.getContext().startActivity(intent);

            }
        });

        // The list is refreshed only when unit records exist and the adapter has been created.
        if(mHoByFloorDataList.size() > 0) {
            if (mAdapter != null) {
                mAdapter.setLoaded();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
