/*
 * Lists coupon and event entries in a RecyclerView backed by couponListData.arrayList: a null
 * entry produces a progress row, and any other entry a coupon row. A scroll listener set up in the
 * constructor asks for the next page through onLoadMore() when a downward scroll brings the last
 * five rows into view and the list holds at least 15 entries. It then blocks further requests
 * until setLoaded(). Each coupon row loads its image with Glide while a small progress bar shows,
 * displays the distance only in nearest-first mode, and opens CouponDetailActivity on tap.
 */
package kr.co.belnelin.sejongtong.coupon;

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
import kr.co.belnelin.sejongtong.data.CouponListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 쿠폰&이벤트 목록. 목록의 null 항목은 다음 페이지를 읽는 중 표시. 거리순일 때만 거리를 보인다.
 * 누르면 쿠폰 상세 (CODE = 쿠폰 번호, TITLE = 업소명).
 */
public class CouponListQueryAdapter extends RecyclerView.Adapter
{
	private OnLoadMoreListener onLoadMoreListener = null;

	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;

	/**
	 * Switched by setOrderByNearestMode(). When false, the distance label is hidden in every row.
	 */
	private Boolean orderByNearest = false;

	private int totalItemCount = 0;
	private int lastVisibleItem = 0;
	/**
	 * Example with 15 entries: last visible index 10 gives 15 <= 15 and triggers, while index 9
	 * gives 15 <= 14 and does not.
	 */
	private int visibleThreshold = 5;

	private boolean loading = false;

	private Context context = null;
	private CouponListData couponListData = null;

	public CouponListQueryAdapter(Context context, CouponListData couponListData, RecyclerView rv)
	{
		this.context = context;
		this.couponListData = couponListData;

		// Only a LinearLayoutManager gets the scroll listener; with any other layout manager the
		// list never pages.
		if (rv.getLayoutManager() instanceof LinearLayoutManager)
		{
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

			rv.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					if (dy > 0) // 아래로 스크롤
					{
						totalItemCount = linearLayoutManager.getItemCount();
						lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

						// 끝에서 다섯 줄 안쪽이 보이면 다음 페이지 (한 페이지 15건이 찼을 때만)
						if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold)))
						{
							// The 15-entry minimum counts null rows too, and it keeps a short
							// first page from requesting more.
							if ((onLoadMoreListener != null) && (15 <= couponListData.arrayList.size()))
							{
								onLoadMoreListener.onLoadMore();
							}

							// Set even when no request was made, so after the end of a short list
							// is reached nothing further fires until setLoaded() is called.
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
		return this.couponListData.arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == VIEW_ITEM)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_n_event_list_item, parent, false);
			return new CouponListViewHolder(view);
		}

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
		return new ProgressViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (!(holder instanceof CouponListViewHolder)) return;

		final CouponListViewHolder viewHolder = (CouponListViewHolder) holder;
		viewHolder.item = couponListData.arrayList.get(position);

		viewHolder.f_Title.setText(viewHolder.item.getBusinessName());
		viewHolder.f_RecommandImg.setVisibility(viewHolder.item.getRecommendYN() ? View.VISIBLE : View.GONE);

		if (orderByNearest)
		{
			double distance = viewHolder.item.getDistance();
			// Under 1000 the distance is shown as whole metres, otherwise as kilometres with one
			// decimal: 850.7 gives "850m", and 1234 gives "1.2km".
			viewHolder.f_Distance.setText(distance < 1000 ? String.format("%dm", (int) distance) : String.format("%.1fkm", distance / 1000));
			viewHolder.f_Distance.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.f_Distance.setVisibility(View.GONE);
		}

		// The spinner is shown before every load and hidden in both Glide callbacks, so it also
		// disappears when the image fails to load.
		viewHolder.wait_imageloading_progressbar.setVisibility(View.VISIBLE);
		// The image URL is the fixed host followed directly by the item's directory and file name,
		// with no separator added between them.
		Glide.with(context).load("http://server.example" + viewHolder.item.getImageDir() + viewHolder.item.getImageFile()).listener(new RequestListener<Drawable>()
		{
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
			{
				viewHolder.wait_imageloading_progressbar.setVisibility(View.GONE);
				// Returning false lets Glide carry on with its normal handling of the failure, and
				// the same holds for a loaded image below.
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

	public void setLoaded()
	{
		loading = false;
	}

	/**
	 * Blocks paging until setLoaded(); this is the same state the scroll listener enters after a
	 * request.
	 */
	public void setUnLoaded()
	{
		loading = true;
	}

	/**
	 * Static, so it reaches a context through the clicked view rather than through the adapter.
	 */
	public static class CouponListViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView f_img = null;
		private ImageView f_RecommandImg = null;
		private TextView f_Distance = null;
		private TextView f_Title = null;
		private CouponListData.CouponListItem item = null;
		public ProgressBar wait_imageloading_progressbar;

		public CouponListViewHolder(View itemView)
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
					Intent intent = new Intent(v.getContext(), CouponDetailActivity.class);
					// item is the entry last bound in onBindViewHolder, so a recycled holder opens
					// the coupon it currently shows.
					intent.putExtra("CODE", item.getCouponSeq());
					intent.putExtra("TITLE", item.getBusinessName());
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
		// Returns 0 when no list data was given, so the list is never read in that case.
		return this.couponListData != null ? couponListData.arrayList.size() : 0;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}
}
