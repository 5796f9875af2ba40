/*
 * Shows new-apartment move-in entries in a RecyclerView. Each non-null list element becomes a
 * card, and each null element becomes a progress-bar row. getItemViewType picks the type from
 * whether the entry is null, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills only card holders: it loads a thumbnail with Glide and formats the address, name, builder
 * counts and dates. Each card holder keeps its bound entry, so a click opens ApartDetailActivity
 * with that entry's name and code. The list is held by reference, so the caller's edits appear
 * once the adapter is notified.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.ApartNewEntranceData;

public class NewEntranceListAdaptor extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private ProgressBar mProgressbar;

    private List<ApartNewEntranceData> list;
    private Context context;


    /**
     * The RecyclerView should already have its layout manager, because the scroll listener is
     * attached only when that manager is a LinearLayoutManager.
     */
    public NewEntranceListAdaptor(Context context, List<ApartNewEntranceData> itemList,  RecyclerView recyclerView) {

        this.context = context;
        this.list = itemList;

        // layout
        if ( recyclerView.getLayoutManager() instanceof LinearLayoutManager ) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                }
            });
        }

    }


    /**
     * A null entry maps to VIEW_PROG. VIEW_PROG gets a plain progress bar holder in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
		// 항목이 있으면 ITEM, 없으면 PROG 타입
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_ITEM inflates a layout. Any other type gets a plain progress bar.
        if ( viewType == VIEW_ITEM ) {
            // attachToRoot is false so that RecyclerView attaches the view itself while the
            // parent's layout params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apart_new_entrance_list_item, parent, false);

            return new ApartNewEntranceViewHolder(view);
        }

        // Uses an empty anonymous subclass because RecyclerView.ViewHolder is abstract and the
        // progress row needs no fields.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false)) { };
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Progress rows have nothing to bind, so only card holders are filled.
        if (holder instanceof ApartNewEntranceViewHolder) {

            final ApartNewEntranceData mItem = list.get(position);

            ApartNewEntranceViewHolder genericViewHolder = (ApartNewEntranceViewHolder)holder;
            // The click listener is set once in the holder's constructor and reads this field.
            // Updating the field on every bind makes a recycled view open the entry it currently
            // shows.
            genericViewHolder.item = mItem;

            mProgressbar = genericViewHolder.wait_imageloading_progressbar;

            String str = mItem.getPhoto();
            // getPhoto must not return null because isEmpty is called on it. An empty path falls
            // back to a fixed placeholder image. Otherwise the path is appended to the media host,
            // so "/a/b.jpg" becomes the host followed by /a/b.jpg.
            String url = str.isEmpty() ? "http://media.example/Images/common_property/noimg_120x90.gif" : "http://media.example" + mItem.getPhoto();

            // Both callbacks return false, so Glide still sets the image or applies its own error
            // handling.
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(genericViewHolder.f5_ThumbImg);

            genericViewHolder.f1_posTv.setText(mItem.getAddr());
            genericViewHolder.f2_nameTv.setText(mItem.getApartName());
            // %d needs integer values from getHouseNo and getTotDongCnt. For example, builder X
            // with 500 households and 7 buildings shows "X / 500세대 / 7동".
            genericViewHolder.f3_companyTv.setText(String.format("%s / %d세대 / %d동", mItem.getConstructionName(), mItem.getHouseNo(), mItem.getTotDongCnt()));
            genericViewHolder.f4_infoTv.setText(String.format("입주일:%s / 전매일:%s", mItem.getMoveMonthly(), mItem.getMonopolyMonthly()));
            genericViewHolder.f5_BizNameTv.setText(mItem.getBizName());
        }
    }






    @Override
    public int getItemCount() {
        // Null progress entries count as rows, so they are included in the size.
        return list.size();
    }


    /**
     * Looks up every field view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ApartNewEntranceViewHolder extends RecyclerView.ViewHolder {


        private TextView f1_posTv = null;
        private TextView f2_nameTv = null;
        private TextView f3_companyTv = null;
        private TextView f4_infoTv = null;
        private TextView f5_BizNameTv = null;
        private ImageView f5_ThumbImg = null;
        private ApartNewEntranceData item = null;
        public ProgressBar wait_imageloading_progressbar;

        public ApartNewEntranceViewHolder(final View v) {

            super(v);
            f1_posTv = (TextView)v.findViewById(R.id.tvField1);
            f2_nameTv = (TextView)v.findViewById(R.id.tvField2);
            f3_companyTv = (TextView)v.findViewById(R.id.tvField3);
            f4_infoTv = (TextView)v.findViewById(R.id.tvField4);
            f5_BizNameTv = (TextView)v.findViewById(R.id.tvField5);
            f5_ThumbImg = (ImageView) v.findViewById(R.id.imgField5);

            wait_imageloading_progressbar = (ProgressBar) v.findViewById(R.id.wait_imageLoading_progress);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ApartDetailActivity.class);
                    intent.putExtra("TITLE", item.getApartName());
                    intent.putExtra("CODE", item.getApartCode());
                    v.getContext().startActivity(intent);
                }
            });

        }

    }
}
