/*
 * Shows a shop's detail-screen banners in a RecyclerView and leaves out every banner whose
 * getFixedYN() is true. The constructor copies the remaining banners into the adapter's own list.
 * onBindViewHolder loads each banner's image with Glide from a fixed host followed by the banner's
 * directory and file. A tap passes the banner's link type, title and link to
 * TongUtilClass.linkURLParser.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ShopData;

/**
 * 상가 상세 개요의 배너 목록. 하단 고정 배너(FixedYN)는 화면 아래에 따로 보이므로 빼고 보인다.
 */
public class SummaryBannerListDataAdapter extends RecyclerView.Adapter<SummaryBannerListDataAdapter.BannerViewHolder> {

    /**
     * Built once in the constructor as a separate list, so later adds or removes on the caller's
     * list do not reach the adapter.
     */
    private ArrayList<ShopData.BannerData> bannerList = new ArrayList<ShopData.BannerData>();
    private Context context;

    public SummaryBannerListDataAdapter(Context c, ArrayList<ShopData.BannerData> dataList, RecyclerView recyclerView) {
        context = c;
        for (ShopData.BannerData banner : dataList) {
            if (!banner.getFixedYN()) bannerList.add(banner);
        }
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_banner_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // The click listener is set once per holder, in its constructor, and reads this field at
        // tap time, so a recycled row always acts on the banner it was last bound to.
        holder.banner = bannerList.get(position);
        // Glide gets the application context, so the image request is not tied to the lifecycle of
        // the screen that hosts the list.
        Glide.with(context.getApplicationContext())
                .load("http://banner.example" + holder.banner.getImageDir() + holder.banner.getImageFile())
                .into(holder.ivBanner);
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBanner;
        public ShopData.BannerData banner;

        public BannerViewHolder(@NonNull View v) {
            super(v);
            ivBanner = v.findViewById(R.id.iv_banner);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link type must be a numeric string; otherwise parseInt throws
                    // NumberFormatException inside the click handler.
                    TongUtilClass.linkURLParser(context, Integer.parseInt(banner.getLinkUrlType()), true, "상가상세", "배너",
                            banner.getTitle(), banner.getLinkUrl(), "", null);
                }
            });
        }
    }
}
