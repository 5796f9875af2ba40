/*
 * Lists price images from picList in a RecyclerView, each shown as an image tile with its title
 * hidden. Every position uses the one item type, so each row inflates floor_plan_list_item. On
 * bind, the adapter loads a thumbnail derived by TongUtilClass.getImageThumbName from the full
 * image path and the img_thumb_600 string. Tapping the image opens PicViewActivity with the
 * full-size path and a title. The loading flag and the load-more listener are only stored through
 * setLoaded and setOnLoadMoreListener.
 */
package kr.co.belnelin.sejongtong.apart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.PicViewActivity;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.ApartData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

// ****************************
// 분양가 RecyclerViewAdapter
// ****************************
public class ParcelPriceListAdapter extends RecyclerView.Adapter {


    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private List<ApartData.ApartPictureData> picList;
    private Context context;

    public static class ParcelPriceViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView iv_image;
        public ProgressBar wait_imageloading_progressbar;
        public ApartData.ApartPictureData item;

        public ParcelPriceViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            wait_imageloading_progressbar = (ProgressBar) v.findViewById(R.id.wait_imageLoading_progress);
        }
    }

    /**
     * Keeps picList by reference, so later changes to it appear once the caller notifies the
     * adapter.
     */
    public ParcelPriceListAdapter(Context context,List<ApartData.ApartPictureData> pList, RecyclerView recyclerView) {
        this.context = context;
        this.picList = pList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the item type, so every row takes the inflating branch of
        // onCreateViewHolder.
        return VIEW_ITEM;
    }

    private final int VIEW_ITEM = 1;
    private final int VIEW_HIDE = 0;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.floor_plan_list_item, parent, false);

            return new ParcelPriceViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {

        if(holder instanceof ParcelPriceViewHolder) {
            final ApartData.ApartPictureData mItem = picList.get(position);

            ParcelPriceViewHolder genericViewHolder = (ParcelPriceViewHolder)holder;
            // 제목 숨김
            if ( genericViewHolder.tvTitle != null ) {
                genericViewHolder.tvTitle.setVisibility(View.GONE);
            }
            ProgressBar wait_imageloading_progressbar = genericViewHolder.wait_imageloading_progressbar;

            if(genericViewHolder.iv_image != null){
                // The full path is the media host plus the large file name. getImageThumbName then
                // derives the thumbnail address from that path and the img_thumb_600 string
                // resource.
                Glide.with(context)
                        .load(TongUtilClass.getImageThumbName("http://media.example" + mItem.getPhotoLFileName(), context.getString(R.string.img_thumb_600)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(genericViewHolder.iv_image);
            }

            // The viewer receives the full path without the thumbnail conversion. The listener is
            // set again on each bind, so a recycled view opens the entry now at its position.
            genericViewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PicViewActivity.class);
                    intent.putExtra("TITLE", "분양가" + context.getString(R.string.txt_title_image_viewer));
                    intent.putExtra("URL", "http://media.example" +  mItem.getPhotoLFileName());
                    v.getContext().startActivity(intent);
                }
            });

            // Kept on the holder alongside the binding. The click listener above captures mItem
            // directly and does not read this field.
            genericViewHolder.item = mItem;
        }
    }

    /**
     * The only place in this class where loading is changed.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }
}
