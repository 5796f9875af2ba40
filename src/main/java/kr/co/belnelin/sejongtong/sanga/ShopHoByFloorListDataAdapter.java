/*
 * Binds unit records from ShopData.HoByFloorData into rows. Each row shows the number with a "호"
 * suffix, the tenant text or a dash when vacant, two areas, an occupancy and sale state, and a
 * phone that appears only when non-empty. Tapping the phone calls the static dial, which
 * ShopHoByFloorListDataAdapter2 also uses.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ShopData;

/**
 * 호실(점포) 목록: 호수, 입주 업체와 업종, 전용/분양 면적, 공실·분양 여부, 전화 (누르면 전화 걸기 화면)
 */
public class ShopHoByFloorListDataAdapter extends RecyclerView.Adapter<ShopHoByFloorListDataAdapter.HoViewHolder> {

    /**
     * The caller's list, read at bind time.
     */
    private ArrayList<ShopData.HoByFloorData> hoList;

    public ShopHoByFloorListDataAdapter(Context c, ArrayList<ShopData.HoByFloorData> dataList, RecyclerView recyclerView) {
        hoList = dataList;
    }

    // 호실은 상세 정보와 함께 모두 받으므로 다음 페이지 처리가 없다
    public void setLoaded() {
    }

    @NonNull
    @Override
    public HoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sanga_shop_detail_hybyfloor_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HoViewHolder holder, int position) {
        ShopData.HoByFloorData ho = hoList.get(position);
        // Stored on the holder, so a phone tap dials the number bound most recently to that row.
        holder.phone = ho.getGPhone();
        holder.tvShopNumber.setText(ho.getShopNumber() + "호");
        // An occupied unit reads like "Cafe (Food/Coffee)". A vacant unit shows "-" and ignores
        // the business fields.
        holder.tvBusinessName.setText(ho.getEmptyYN() ? "-" : String.format("%s (%s/%s)", ho.getBusinessName(), ho.getBusinessClassNm(), ho.getBusinessTypeNm()));
        // Areas use two decimals with grouping, so 1234.5 prints as "1,234.50".
        holder.tvArea.setText(String.format("전용 %,.2f㎡ / 분양 %,.2f㎡", ho.getExclusiveAreaMeter(), ho.getBunyangAreaMeter()));
        // A vacant unit that is for sale reads "공실 · 분양중". An occupied unit that is not for sale
        // reads "입주".
        holder.tvState.setText((ho.getEmptyYN() ? "공실" : "입주") + (ho.getBunyangYN() ? " · 분양중" : ""));
        holder.tvGPhone.setText(holder.phone);
        // Hidden when empty, so a recycled row leaves no blank clickable phone.
        holder.tvGPhone.setVisibility(holder.phone.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return hoList.size();
    }

    // 전화 걸기 화면 (권한 없이 번호만 채운다)
    static void dial(Context context, String phone) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public class HoViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShopNumber;
        public TextView tvBusinessName;
        public TextView tvArea;
        public TextView tvState;
        public TextView tvGPhone;
        public String phone;

        public HoViewHolder(@NonNull View v) {
            super(v);
            tvShopNumber = v.findViewById(R.id.tv_ShopNumber);
            tvBusinessName = v.findViewById(R.id.tv_BusinessName);
            tvArea = v.findViewById(R.id.tv_ExclusiveAndBunyangAreaMeter);
            tvState = v.findViewById(R.id.tv_BunyangAndEmptyYN);
            tvGPhone = v.findViewById(R.id.tv_GPhone);
            tvGPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dial(view.getContext(), phone);
                }
            });
        }
    }
}
