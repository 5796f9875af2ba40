/*
 * Fills a fixed set of text views with a building's summary: address, zone, floor counts, build
 * date, parking count, lot and building areas, and coverage ratio. The caller stores the data with
 * setShopDetaliInfoSummary, and onCreateView binds the views and writes them once. The data must
 * therefore be set before the view is created, or showShopDetaliInfoSummary must be called again
 * afterwards.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ShopData;

public class SubFragmentShopDetailInfoSummary extends Fragment  {

    private static final String TAG = "SubFragmentDetailSummaryFeature";

    private View pageView = null;
    private ShopData.InfoData infoData = null;

    private TextView tvAddr = null;
    private TextView tvZoneName = null;
    private TextView tvGroundFloorAndBsmtFloor = null;
    private TextView tvBuildMonthly = null;
    private TextView tvTotalParkingNo = null;
    private TextView tvLotAreaMeter = null;
    private TextView tvBldgAreaMeter = null;
    private TextView tvCoverageRatio = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.sanga_sub_fragment_shop_detail_info_summary, null);
        try {
            initLayout(pageView);

            // Runs after initLayout, so the text views are bound; with data set, an earlier call
            // would throw NullPointerException on the still-null views.
            showShopDetaliInfoSummary();
        } catch (Exception e) {
            Toast.makeText(getActivity(), TAG + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pageView;
    }

    private void initLayout(View view) {
        tvAddr = (TextView) view.findViewById(R.id.tv_Addr);
        tvZoneName = (TextView) view.findViewById(R.id.tv_ZoneName);
        tvGroundFloorAndBsmtFloor = (TextView) view.findViewById(R.id.tv_GroundFloorAndBsmtFloor);
        tvBuildMonthly = (TextView) view.findViewById(R.id.tv_BuildMonthly);
        tvTotalParkingNo = (TextView) view.findViewById(R.id.tv_TotalParkingNo);
        tvLotAreaMeter = (TextView) view.findViewById(R.id.tv_LotAreaMeter);
        tvBldgAreaMeter = (TextView) view.findViewById(R.id.tv_BldgAreaMeter);
        tvCoverageRatio = (TextView) view.findViewById(R.id.tv_CoverageRatio);
    }

    public void setShopDetaliInfoSummary(ShopData.InfoData infoData){
        this.infoData = infoData;
    }

    public void showShopDetaliInfoSummary(){
        // With no data set, the views keep whatever text the layout defines.
        if(this.infoData != null){
            tvAddr.setText( String.format("%s %s", infoData.getAddr(), infoData.getAddrDesc()) );
            tvZoneName.setText( infoData.getZoneName() );
            // %,d groups thousands and needs integral arguments, or String.format throws; ground
            // 12 and basement 3 give 지상12 지하3.
            tvGroundFloorAndBsmtFloor.setText( String.format("지상%,d 지하%,d", infoData.getGroundFloor(), infoData.getBsmtFloor()) );
            tvBuildMonthly.setText( infoData.getBuildMonthly() );
            tvTotalParkingNo.setText( String.format("%,d대", infoData.getTotalParkingNo()) );
            // Two decimals with grouping, so 1234.5 becomes 1,234.50㎡. The coverage line uses %%
            // for a literal percent sign, so 45.678 shows as 45.68%.
            tvLotAreaMeter.setText( String.format("%,.2f㎡", infoData.getLotAreaMeter()) );
            tvBldgAreaMeter.setText( String.format("%,.2f㎡", infoData.getBldgAreaMeter()) );
            tvCoverageRatio.setText( String.format("%,.2f%%", infoData.getCoverageRatio()) );
        }
    }
}
