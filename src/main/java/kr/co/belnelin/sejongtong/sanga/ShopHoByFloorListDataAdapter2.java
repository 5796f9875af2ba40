/*
 * Binds business records from ShopData.BizData into rows. Each row shows a name, an "A > B"
 * category and an address, plus phone, homepage, menu and hours lines that are hidden when empty
 * and a thumbnail that is hidden when its URL is empty. A phone tap reuses
 * ShopHoByFloorListDataAdapter.dial. A homepage tap starts WebViewActivity with TITLE and URL
 * extras. The holder keeps the bound record, so its listeners read the current row's values at
 * click time.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.ShopData;

/**
 * 업종별 입주 업체 목록: 업체명, 분류, 주소, 전화 (누르면 전화 걸기 화면), 홈페이지 (누르면 웹 화면), 메뉴, 영업시간
 */
public class ShopHoByFloorListDataAdapter2 extends RecyclerView.Adapter<ShopHoByFloorListDataAdapter2.BizViewHolder> {

    private ArrayList<ShopData.BizData> bizList;
    /**
     * Used only to get the application context for Glide.
     */
    private Context context;

    public ShopHoByFloorListDataAdapter2(Context c, ArrayList<ShopData.BizData> dataList, RecyclerView recyclerView) {
        context = c;
        bizList = dataList;
    }

    // 업체는 상세 정보와 함께 모두 받으므로 다음 페이지 처리가 없다
    public void setLoaded() {
    }

    @NonNull
    @Override
    public BizViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BizViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sanga_shop_detail_hybyfloor_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BizViewHolder holder, int position) {
        holder.biz = bizList.get(position);
        holder.tvName.setText(holder.biz.getName());
        // Two category levels joined, for example "Food > Korean".
        holder.tvCategory.setText(holder.biz.getCategoryA() + " > " + holder.biz.getCategoryB());
        // With a road address the text is "road\n(lot)". Without one, only the lot address is
        // shown.
        holder.tvAddress.setText(holder.biz.getRoadAddr().isEmpty() ? holder.biz.getAddr() : holder.biz.getRoadAddr() + "\n(" + holder.biz.getAddr() + ")");
        show(holder.tvTel, holder.biz.getTel());
        show(holder.tvHomepage, holder.biz.getHomePage());
        show(holder.tvMenu, holder.biz.getMenuinfo());
        show(holder.tvBizHour, holder.biz.getBizhourinfo());
        // An empty thumbnail hides the image without loading, so a recycled row's old picture
        // stays hidden.
        if (holder.biz.getThumUrl().isEmpty()) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(holder.biz.getThumUrl()).into(holder.ivImage);
        }
    }

    /**
     * Sets both text and visibility every time, so a recycled row never keeps the previous row's
     * visibility.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return bizList.size();
    }

    public class BizViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvName;
        public TextView tvCategory;
        public TextView tvAddress;
        public TextView tvTel;
        public TextView tvHomepage;
        public TextView tvMenu;
        public TextView tvBizHour;
        public ShopData.BizData biz;

        public BizViewHolder(@NonNull View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_image);
            tvName = v.findViewById(R.id.tv_BusinessName);
            tvCategory = v.findViewById(R.id.tv_Category);
            tvAddress = v.findViewById(R.id.tv_Address);
            tvTel = v.findViewById(R.id.tv_Tel);
            tvHomepage = v.findViewById(R.id.tv_Homepage);
            tvMenu = v.findViewById(R.id.tv_Menu);
            tvBizHour = v.findViewById(R.id.tv_BizHour);
            tvTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the phone at tap time from the record bound to this holder.
                    ShopHoByFloorListDataAdapter.dial(view.getContext(), biz.getTel());
                }
            });
            tvHomepage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                    // The extras use the same TITLE and URL keys as the photo viewer intent.
                    intent.putExtra("TITLE", biz.getName());
                    intent.putExtra("URL", biz.getHomePage());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
