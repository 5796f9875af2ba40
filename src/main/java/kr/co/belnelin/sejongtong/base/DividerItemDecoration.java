/*
 * Draws a drawable between consecutive list items. getItemOffsets reserves the drawable's
 * intrinsic height above every item after the first, and onDraw paints the drawable into that gap
 * across the parent's width inside its padding.
 */
package kr.co.belnelin.sejongtong.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 목록 항목 사이 구분선 (drawable 높이만큼)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public DividerItemDecoration(Context context, int resId) {
		divider = ContextCompat.getDrawable(context, resId);
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Position 0 gets no gap, and neither does a view whose adapter position is NO_POSITION
		// (-1), such as one being removed.
		if (parent.getChildAdapterPosition(view) > 0) outRect.top = divider.getIntrinsicHeight();
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) <= 0) continue;
			// The divider's bottom edge is the child's top, so it fills exactly the gap reserved
			// in getItemOffsets.
			int bottom = child.getTop();
			divider.setBounds(left, bottom - divider.getIntrinsicHeight(), right, bottom);
			divider.draw(c);
		}
	}
}
