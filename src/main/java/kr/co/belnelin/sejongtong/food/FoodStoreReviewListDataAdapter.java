package kr.co.belnelin.sejongtong.food;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.common.WebViewActivity;
import kr.co.belnelin.sejongtong.data.StoreData;

/**
 * 맛집 상세의 블로그 리뷰 목록. 누르면 블로그 글을 웹 화면으로.
 */
public class FoodStoreReviewListDataAdapter extends RecyclerView.Adapter<FoodStoreReviewListDataAdapter.ReviewViewHolder> {

	private Context context = null;
	private ArrayList<StoreData.BlogReviewData> reviewList = null;

	public FoodStoreReviewListDataAdapter(Context context, ArrayList<StoreData.BlogReviewData> reviewList, RecyclerView rv) {
		this.context = context;
		this.reviewList = reviewList;
	}

	// 페이지 단위로 읽지 않는 목록: 할 일 없음
	public void setLoaded() {
	}

	@Override
	public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_blog_review_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ReviewViewHolder holder, int position) {
		final StoreData.BlogReviewData review = reviewList.get(position);
		holder.title.setText(review.getTitle());
		holder.desc.setText(review.getDesc());
		holder.blogger.setText(review.getBloggerName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("TITLE", review.getTitle());
				intent.putExtra("URL", review.getLink());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return reviewList != null ? reviewList.size() : 0;
	}

	static class ReviewViewHolder extends RecyclerView.ViewHolder {
		TextView title, desc, blogger;

		ReviewViewHolder(View v) {
			super(v);
			title = v.findViewById(R.id.tv_Title);
			desc = v.findViewById(R.id.tv_Desc);
			blogger = v.findViewById(R.id.tv_info);
		}
	}
}
