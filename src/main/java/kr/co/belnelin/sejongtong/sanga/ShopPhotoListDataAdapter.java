/*
 * Binds photo records as thumbnails. Each thumbnail path comes from
 * TongUtilClass.getImageThumbName, given the stored relative path and the img_thumb_600 string
 * resource, and is prefixed with the image host. Tapping a thumbnail opens PicViewActivity with
 * the full-size path under the same host and a title made from a fixed word plus the viewer title
 * resource. The holder keeps the raw path between bind and click.
 */
package kr.co.belnelin.sejongtong.sanga;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ShopData;

/**
 * 상가 사진 목록 (갤러리, 분양가표). 600 썸네일을 보이고, 누르면 원본을 이미지 뷰어로 연다.
 */
public class ShopPhotoListDataAdapter extends RecyclerView.Adapter<ShopPhotoListDataAdapter.PhotoViewHolder> {

    private ArrayList<ShopData.PhotoData> photoList;
    /**
     * Used for Glide's application context and for reading the thumbnail-size resource.
     */
    private Context context;

    public ShopPhotoListDataAdapter(Context c, ArrayList<ShopData.PhotoData> dataList, RecyclerView recyclerView) {
        context = c;
        photoList = dataList;
    }

    // 사진은 상세 정보와 함께 모두 받으므로 다음 페이지 처리가 없다
    public void setLoaded() {
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sanga_shop_detail_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // The untransformed path is stored, so the viewer gets the original image, not the
        // thumbnail.
        holder.photo = photoList.get(position).getPhoto();
        Glide.with(context.getApplicationContext())
                .load("http://images.example" + TongUtilClass.getImageThumbName(holder.photo, context.getString(R.string.img_thumb_600)))
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public String photo;

        public PhotoViewHolder(@NonNull View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_image);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), PicViewActivity.class);
                    // The title is the fixed word "사진" followed by the viewer title string
                    // resource.
                    intent.putExtra("TITLE", "사진" + view.getContext().getString(R.string.txt_title_image_viewer));
                    // The same host prefix as the thumbnail, applied to the original path.
                    intent.putExtra("URL", "http://images.example" + photo);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
