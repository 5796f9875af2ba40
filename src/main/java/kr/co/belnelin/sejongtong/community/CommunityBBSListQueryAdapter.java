/*
 * Binds the board list in bbsListData.arrayList to a RecyclerView, inflating a list row for real
 * entries and a progress row otherwise. When the RecyclerView uses a LinearLayoutManager, the
 * constructor attaches a scroll listener. On downward scrolls near the end, it asks the load-more
 * listener for more data and sets the loading flag. The owner must call setLoaded after appending
 * data so another request can fire. Rows show the subject, the date, a notice badge and a
 * Glide-loaded photo. Tapping a row opens CommunityDetailViewActivity with the item's fields as
 * extras.
 */
package kr.co.belnelin.sejongtong.community;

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

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.data.BBSListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * Rows come from bbsListData.arrayList. A null entry in that list is drawn as a loading footer
 * instead of an item.
 */
public class CommunityBBSListQueryAdapter extends RecyclerView.Adapter
{

	/**
	 * Set through setOnLoadMoreListener. While it is null, scrolling still sets the loading flag
	 * but requests nothing.
	 */
	private OnLoadMoreListener onLoadMoreListener = null;

	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;

	private Boolean orderByNearest = false;

	private int totalItemCount = 0;
	private int lastVisibleItem = 0;
	/**
	 * Number of rows still unseen below the last visible one at which a load is requested.
	 */
	private int visibleThreshold = 5;

	private boolean loading = false;

	private Context context = null;
	private BBSListData bbsListData = null;

	public CommunityBBSListQueryAdapter(Context context, BBSListData listData, RecyclerView rv)
	{
		this.context = context;
		this.bbsListData = listData;

		if (rv.getLayoutManager() instanceof LinearLayoutManager)
		{

			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

			rv.addOnScrollListener(new RecyclerView.OnScrollListener()
			{

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					// Upward and horizontal scrolls (dy <= 0) never trigger loading.
					if (dy > 0) // check for scroll down
					{
						totalItemCount = linearLayoutManager.getItemCount();
						lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

						// Example: with 20 rows and the last visible position at 15, 20 <= 15 + 5,
						// so a load is considered. At position 14 it is not. The loading flag
						// blocks repeat calls until setLoaded.
						if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold)))
						{
							// The listener is called only when the list holds at least 15 entries.
							// loading is set true either way, so a shorter list stays blocked
							// until setLoaded is called.
							if ((onLoadMoreListener != null) && (15 <= (CommunityBBSListQueryAdapter.this.bbsListData.arrayList.size())))
							{
								onLoadMoreListener.onLoadMore();
							}

							loading = true;
						}
					}
				}
			});
		}
	}

	public void setOrderByNearestMode(Boolean isUsable)
	{
		this.orderByNearest = isUsable;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 1 is an item row and type 0 a progress row. onCreateViewHolder picks the layout
		// from this value.
		return this.bbsListData.arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder = null;

		if (viewType == VIEW_ITEM)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_n_event_list_item, parent, false);
			holder = new BBSListViewHolder(view);
		}
		else
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
			holder = new ProgressViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Progress rows have nothing to bind.
		if (!(holder instanceof BBSListViewHolder)) return;

		final BBSListViewHolder viewHolder = (BBSListViewHolder) holder;
		// The holder keeps the bound item so its click listener reads whichever entry is currently
		// in this row.
		viewHolder.item = bbsListData.arrayList.get(position);

		viewHolder.f_Title.setText(viewHolder.item.getSubject());
		viewHolder.f_Distance.setText(viewHolder.item.getRegDate());
		// 공지 글 표시
		viewHolder.f_RecommandImg.setVisibility(viewHolder.item.getNotice() ? View.VISIBLE : View.GONE);

		// getPhoto must be non-null. An empty string falls to the placeholder branch.
		if (viewHolder.item.getPhoto().length() > 0)
		{
			viewHolder.wait_imageloading_progressbar.setVisibility(View.VISIBLE);
			// Both callbacks hide the row's spinner. Returning false lets Glide go on to set the
			// image or its error drawable itself.
			Glide.with(context).load(viewHolder.item.getPhoto()).listener(new RequestListener<Drawable>()
			{
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
				{
					viewHolder.wait_imageloading_progressbar.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					viewHolder.wait_imageloading_progressbar.setVisibility(View.GONE);
					return false;
				}
			}).into(viewHolder.f_img);
		}
		else
		{
			viewHolder.wait_imageloading_progressbar.setVisibility(View.GONE);
			// Clearing cancels any request left from a recycled row, so a late image cannot
			// overwrite the placeholder.
			Glide.with(context).clear(viewHolder.f_img);
			viewHolder.f_img.setImageResource(R.drawable.no_image_talk);
		}
	}

	/**
	 * The owner calls this after new rows are added, re-arming the scroll trigger. setUnLoaded
	 * blocks it again.
	 */
	public void setLoaded()
	{
		loading = false;
	}

	public void setUnLoaded()
	{
		loading = true;
	}

	public static class BBSListViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView f_img = null;
		private ImageView f_RecommandImg = null;
		private TextView f_Distance = null;
		private TextView f_Title = null;
		private BBSListData.BBSListItem item = null;
		public ProgressBar wait_imageloading_progressbar;

		public BBSListViewHolder(View itemView)
		{
			super(itemView);

			f_img = (ImageView) itemView.findViewById(R.id.iv_image);
			f_Title = (TextView) itemView.findViewById(R.id.tv_Title);
			f_RecommandImg = (ImageView) itemView.findViewById(R.id.iv_recommandImage);
			f_Distance = (TextView) itemView.findViewById(R.id.tv_Distance);
			wait_imageloading_progressbar = (ProgressBar) itemView.findViewById(R.id.wait_imageLoading_progress);

			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// CALLMODE 1 and the item's fields are passed as extras under the keys the
					// detail screen reads.
					Intent intent = new Intent(v.getContext(), CommunityDetailViewActivity.class);
					intent.putExtra("CALLMODE", 1);
					intent.putExtra("SUBJECT", item.getSubject());
					intent.putExtra("WRITER", item.getWriterName());
					intent.putExtra("PROFILE", item.getSnsProfileUrl());
					intent.putExtra("CATEGORYCODE", item.getForewordCode());
					intent.putExtra("CATEGORYNAME", item.getForewordDesc());
					intent.putExtra("BCODE", item.getBoardMstSeq());
					intent.putExtra("CCODE", item.getContentsSeq());
					intent.putExtra("CONTENT", item.getContentHtml());
					intent.putExtra("CCOUNT", item.getComment_CntString());
					intent.putExtra("DTTM", item.getRegDate());
					v.getContext().startActivity(intent);
				}
			});
		}
	}

	public static class ProgressViewHolder extends RecyclerView.ViewHolder
	{
		public ProgressBar progressBar;

		public ProgressViewHolder(View v)
		{
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		}
	}

	@Override
	public int getItemCount()
	{
		// A null data object yields zero rows. A non-null one must have a non-null arrayList.
		return this.bbsListData != null ? bbsListData.arrayList.size() : 0;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}
}
