/*
 * A ViewPager subclass that adds nothing to ViewPager; its only constructor is the one layout
 * inflation uses.
 */
package kr.co.belnelin.sejongtong.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 이미지 롤링용 ViewPager (상세 화면들이 필드로만 둔다)
 */
public class RollingImageViewPagerCustomDuration extends ViewPager {

    public RollingImageViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
