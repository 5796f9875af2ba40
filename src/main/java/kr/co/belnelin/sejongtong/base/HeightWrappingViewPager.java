/*
 * Sizes itself to the natural height of a page view passed to measureCurrentView; until one is
 * given, it measures like a plain ViewPager.
 */
package kr.co.belnelin.sejongtong.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 현재 페이지의 높이에 맞추는 ViewPager (스크롤 뷰 안에서 wrap_content 로 쓴다)
 */
public class HeightWrappingViewPager extends ViewPager {

	private View mCurrentView = null;

	public HeightWrappingViewPager(Context context) {
		super(context);
	}

	public HeightWrappingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mCurrentView != null) {
			// The page is measured with an UNSPECIFIED height to find its natural height, and that
			// height becomes the pager's EXACTLY spec.
			mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = Math.max(0, mCurrentView.getMeasuredHeight());
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 현재 페이지가 바뀌면 그 뷰의 높이로 다시 잰다
	public void measureCurrentView(View currentView) {
		mCurrentView = currentView;
		// requestLayout makes onMeasure run again with the new view.
		requestLayout();
	}
}
