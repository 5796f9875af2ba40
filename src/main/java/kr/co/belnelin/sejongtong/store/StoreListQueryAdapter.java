/*
 * Shows a paged business list. getItemViewType turns each entry of storeListData.arrayList into a
 * loading row, an advertising banner or a business row. A scroll listener set up in the
 * constructor asks onLoadMoreListener for the next page near the end of the list and sets loading.
 * This blocks further requests until the caller calls setLoaded after adding the page; setUnLoaded
 * blocks them again. Business rows open the detail screen with the code and name, and banner rows
 * pass their link to TongUtilClass.linkURLParser.
 */
package kr.co.belnelin.sejongtong.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.StoreListData;
import kr.co.belnelin.sejongtong.news.OnLoadMoreListener;

/**
 * 생활정보 업소 목록. null 항목은 로딩 표시 행, 업소코드 "_banner_" 항목은 광고 배너
 * (이름 = 링크 종류, 요약 = 링크 주소, 사진 = 배너 이미지 경로), 나머지는 업소 행 (누르면 업소 상세).
 */
public class StoreListQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type ids returned by getItemViewType and checked in onCreateViewHolder; any other value
	 * gets a progress row.
	 */
	private final int VIEW_PROG = 0;
	private final int VIEW_ITEM = 1;
	private final int VIEW_BANNER = 2;

	/**
	 * How many rows from the end the last visible row may be before the next page is requested.
	 */
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	/**
	 * Starts false so that the first scroll to the end can request a page; it stays true from a
	 * request until setLoaded.
	 */
	private boolean loading = false;
	private OnLoadMoreListener onLoadMoreListener = null;

	private Context context = null;
	private StoreListData storeListData = null;
	private final String photoHost;
	private final Class<?> detailActivity;
	private final String screenName;

	public StoreListQueryAdapter(Context context, StoreListData storeListData, RecyclerView rv) {
		this(context, storeListData, rv, "http://tong.store.example", StoreDetailActivity.class, "생활정보목록");
	}

	// 맛집/배달 목록이 같은 코드를 쓴다: 사진 호스트, 상세 화면, 로그용 화면 이름만 다름
	protected StoreListQueryAdapter(Context context, StoreListData storeListData, RecyclerView rv,
			String photoHost, Class<?> detailActivity, String screenName) {
		this.context = context;
		this.storeListData = storeListData;
		this.photoHost = photoHost;
		this.detailActivity = detailActivity;
		this.screenName = screenName;

		// Paging only works with a LinearLayoutManager; with any other layout manager no scroll
		// listener is added, and onLoadMore is never called.
		if (rv.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
			rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Only downward scrolls, with a positive dy, can request a page.
					if (dy <= 0) return;
					// Example: with 20 rows and row 15 the last one visible, 20 <= 15 + 5 holds
					// and a page is requested; with row 14 last, 20 <= 19 fails and nothing
					// happens.
					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// 끝에서 visibleThreshold 행 안쪽까지 내려오면 다음 페이지 (한 페이지 15건 이상일 때)
					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						// The size check counts every entry, including loading and banner rows.
						// With fewer than 15, no request is made, but loading is still set, so
						// nothing more is requested until setLoaded.
						if (onLoadMoreListener != null && 15 <= StoreListQueryAdapter.this.storeListData.arrayList.size()) {
							onLoadMoreListener.onLoadMore();
						}
						loading = true;
					}
				}
			});
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setLoaded() {
		loading = false;
	}

	public void setUnLoaded() {
		loading = true;
	}

	@Override
	public int getItemViewType(int position) {
		StoreListData.StoreListItem item = storeListData.arrayList.get(position);
		// A null entry is drawn as the loading row; every other entry must have a non-null
		// business code, since equals is called on it.
		if (item == null) return VIEW_PROG;
		return item.getBusinessCode().equals("_banner_") ? VIEW_BANNER : VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == VIEW_ITEM) return new StoreViewHolder(inflater.inflate(R.layout.storelist_item, parent, false));
		if (viewType == VIEW_BANNER) return new BannerViewHolder(inflater.inflate(R.layout.store_slide_images_item, parent, false));
		return new ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A progress holder matches neither branch below, so a null item is never dereferenced
		// here.
		final StoreListData.StoreListItem item = storeListData.arrayList.get(position);
		if (holder instanceof StoreViewHolder) {
			StoreViewHolder h = (StoreViewHolder) holder;
			h.name.setText(item.getBusinessName());
			h.summary.setText(item.getBusinessSummary());
			h.addr.setText(item.getAddr() + " " + item.getAddrDesc());
			h.phone.setText(item.getGPhone());
			h.distance.setText(distanceText(item.getDistance()));
			// The recommend mark shows if either the menu-recommend flag or the recommend flag is
			// set.
			h.recommend.setVisibility(item.getMenuRecommendYN() || item.getRecommendYN() ? View.VISIBLE : View.GONE);
			h.coupon.setVisibility(item.getCouponYN() ? View.VISIBLE : View.GONE);
			// An empty file name clears the image, so a recycled row does not keep an old photo;
			// the name must not be null here.
			if (item.getPhotoMFileName().isEmpty()) Glide.with(context).clear(h.image);
			else Glide.with(context).load(photoHost + item.getPhotoMFileName()).into(h.image);
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, detailActivity);
					intent.putExtra("CODE", item.getBusinessCode());
					intent.putExtra("TITLE", item.getBusinessName());
					context.startActivity(intent);
				}
			});
		} else if (holder instanceof BannerViewHolder) {
			BannerViewHolder h = (BannerViewHolder) holder;
			// For banner entries the photo field holds the image path, appended to the banner
			// host.
			Glide.with(context).load("http://banner.example" + item.getPhotoMFileName()).into(h.banner);
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Banner entries carry the numeric link type in the business-name field and
					// the link address in the summary field; a non-numeric name makes parseInt
					// throw.
					TongUtilClass.linkURLParser(context, Integer.parseInt(item.getBusinessName()), true, screenName, "목록배너",
							"", item.getBusinessSummary(), "", null);
				}
			});
		}
	}

	// 거리 (m): 없으면 빈 문자열
	static String distanceText(double meter) {
		// Zero or negative means no distance. Below 1000 the metres are rounded, so 849.6 gives
		// 850m; from 1000 up, kilometres are shown with one decimal, so 1234 gives 1.2km.
		if (meter <= 0) return "";
		if (meter < 1000) return String.format("%dm", Math.round(meter));
		// String.format uses the default locale, so the decimal separator follows the device
		// settings.
		return String.format("%.1fkm", meter / 1000);
	}

	@Override
	public int getItemCount() {
		// A null storeListData shows as empty; otherwise its arrayList must not be null.
		return storeListData != null ? storeListData.arrayList.size() : 0;
	}

	static class StoreViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name, summary, addr, phone, distance, recommend, coupon;

		StoreViewHolder(View v) {
			super(v);
			image = v.findViewById(R.id.iv_image);
			name = v.findViewById(R.id.tv_BusinessName);
			summary = v.findViewById(R.id.tv_BusinessSummary);
			addr = v.findViewById(R.id.tv_Addr);
			phone = v.findViewById(R.id.tv_GPhone);
			distance = v.findViewById(R.id.tv_Distance);
			recommend = v.findViewById(R.id.iv_recommandImage);
			coupon = v.findViewById(R.id.storeCouponImage);
		}
	}

	static class BannerViewHolder extends RecyclerView.ViewHolder {
		ImageView banner;

		BannerViewHolder(View v) {
			super(v);
			banner = v.findViewById(R.id.iv_banner);
		}
	}

	/**
	 * Holder for the loading row; nothing is bound to it.
	 */
	static class ProgressViewHolder extends RecyclerView.ViewHolder {
		ProgressViewHolder(View v) {
			super(v);
		}
	}
}
