/*
 * Builds a map callout bubble for either an apartment item or a shop item. The bubble is a
 * translucent rounded panel holding a title row, a yellow divider, a thumbnail next to body text
 * and a bottom row of one or two image buttons, with a triangular nub drawn under the panel. The
 * two constructors build the same view tree and differ only in the item type, the dataType value,
 * the name sent with the dial link and the detail activity they open. After construction, callers
 * fill the bubble through setTitle, setBody and setThumbnailImage, which write into views the
 * constructor stored in fields, and they may call transitionIn to animate it. The detail button
 * checks the application's charge and login flags when it is clicked, not when it is built.
 */
package kr.co.belnelin.sejongtong.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.apart.ApartDetailActivity;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.common.TongUtilClass;
import kr.co.belnelin.sejongtong.data.CallOutListDataApart;
import kr.co.belnelin.sejongtong.data.CallOutListDataStore;
import kr.co.belnelin.sejongtong.sanga.ShopDetailActivity;

public class TongCalloutView extends RelativeLayout {

	/**
	 * Created by either constructor and filled later by setTitle; setBody writes the matching
	 * subtitle view.
	 */
	private TextView title;
	private TextView subtitle;
    /**
     * Image target that setThumbnailImage loads into with Glide, or hides when no path is given.
     */
    private ImageView thumbnale;
    /**
     * Constructor context, kept so click handlers can reach the application object and Glide has a
     * context to load with.
     */
    private Context bContext;
	/**
	 * Stays 1 for the apartment constructor; the shop constructor sets it to 2.
	 */
	private int dataType = 1 ;
	/**
	 * Converts a dp value to pixels with the display metrics and truncates the result, e.g. 15 dp
	 * at density 1.5 gives 22.5, cast to 22 px, and 300 dp at density 2.0 gives 600 px.
	 */
	private static int getDIP(Context inContext, int inValue) {

		Resources r = inContext.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inValue, r.getDisplayMetrics());

	} // getDIP

    /**
     * Builds the apartment bubble; the dial button and the detail button both capture item for use
     * at click time.
     */
    public TongCalloutView(Context context, final CallOutListDataApart.CallOutDataApart item) {

		super(context);

		bContext = context;

		LinearLayout outerCallout = new LinearLayout(context);

       GradientDrawable gd = new GradientDrawable();
       gd.setColor(0x80000000); // 배경 색상
       gd.setCornerRadius(getDIP(context, 4));
       outerCallout.setBackground(gd);
		// The id is needed because the nub's BELOW rule refers to it; without an id the
		// RelativeLayout could not place the nub under the panel.
		outerCallout.setId(R.id.callout_nub_id);

		// 5 dp of padding on every side keeps the content off the rounded corners.
		int outerPad = (int) TongUtilClass.convertDpToPixel(5, context);

		outerCallout.setPadding(outerPad, outerPad, outerPad, outerPad);

		addView(outerCallout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The nub is added to this RelativeLayout itself, not to the panel, so it can sit outside
		// the panel's rounded background.
		Nub nub = new Nub(context);
		LayoutParams nubLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nubLP.addRule(RelativeLayout.BELOW, outerCallout.getId());

		nubLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nub, nubLP);

		LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.VERTICAL);

		outerCallout.addView(layout2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// This 300 dp width fixes the title row, and because the panel wraps its content it sets
		// the width of the whole bubble.
		int width = getDIP(context, 300);

		LinearLayout internalLayout = new LinearLayout(context);
        internalLayout.setOrientation(LinearLayout.HORIZONTAL);

		// MATCH_PARENT here is replaced by the explicit width on the next line.
		LinearLayout.LayoutParams internalLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		internalLayoutParam.width = width;
		layout2.addView(internalLayout, internalLayoutParam);

		title = new TextView(context);
		title.setTextColor(0xffffffff);
        title.setTypeface(null, Typeface.BOLD); // 텍스트 스타일
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		// Weight 1 lets the title take all spare width in the row, which pushes the small icon to
		// the right edge.
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		internalLayout.addView(title, titleParam);

		// Decorative icon with no click listener; adjustViewBounds lets its height follow the 15
		// dp width.
		ImageView icon = new ImageView(context);

		icon.setAdjustViewBounds(true);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.edit_text_init_btn);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);

		layoutParam.width = getDIP(context,15);

		int top = (int) TongUtilClass.convertDpToPixel(2, context);
		layoutParam.setMargins(top, top, top, top);
		internalLayout.addView(icon, layoutParam);

		// 1 dp high yellow divider, 300 dp wide to match the title row, with 2 dp of space above
		// and below.
		View view1 = new View(context);
		view1.setBackgroundColor(Color.parseColor("#ffff00"));
		LinearLayout.LayoutParams layoutParamLine = new LinearLayout.LayoutParams((int) TongUtilClass.convertDpToPixel(300, context), (int) TongUtilClass.convertDpToPixel(1, context), 0.0f);

		layoutParamLine.topMargin = (int) TongUtilClass.convertDpToPixel(2, context);
		layoutParamLine.bottomMargin = (int) TongUtilClass.convertDpToPixel(2, context);
        layout2.addView(view1,layoutParamLine);

		LinearLayout thumbLayout = new LinearLayout(context);
		thumbLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams thumbLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		thumbLayoutParam.topMargin = (int) TongUtilClass.convertDpToPixel(5, context);
		thumbLayoutParam.bottomMargin = (int) TongUtilClass.convertDpToPixel(5, context);
		layout2.addView(thumbLayout, thumbLayoutParam);

		// 100 dp wide thumbnail with a white background and 1 dp of padding, so the white shows as
		// a thin frame around the loaded image.
		thumbnale = new ImageView(context);
		thumbnale.setAdjustViewBounds(true);
		thumbnale.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbnale.setPadding((int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context));
		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		layoutParam.width = getDIP(context, 100);
		layoutParam.leftMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.topMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.rightMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.bottomMargin = (int) TongUtilClass.convertDpToPixel(1, context);
        thumbnale.setBackgroundColor(Color.parseColor("#ffffff"));
		thumbLayout.addView(thumbnale,layoutParam);

		subtitle = new TextView(context);
		subtitle.setTextColor(0xffffffff);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subtitle.setTypeface(null, Typeface.BOLD); // 텍스트 스타일

		// Weight 1 gives the body text the width left beside the thumbnail, starting 5 dp from it.
		LinearLayout.LayoutParams subtitleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		subtitleParam.leftMargin = (int) TongUtilClass.convertDpToPixel(5, context);

		thumbLayout.addView(subtitle,subtitleParam);


		LinearLayout bottomLayout = new LinearLayout(context);
         bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		layout2.addView(bottomLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The icon variable is reused for the dial button; the earlier decorative icon is already
		// attached to the title row.
		icon = new ImageButton(context);
		icon.setId(R.id.callout_icon_id);
		icon.setImageResource(R.drawable.bottom_short_dial_btn);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setPadding(0, 0, 0, 0);

		// The dial button is wired only when the item has a non-empty link tag; otherwise it is
		// GONE and takes no space, so the detail button fills the row alone.
		if( item.getRealEstateLinkTag() != null && item.getRealEstateLinkTag().length() > 0 )	{
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// Hands the apartment name and link tag, together with fixed label strings, to
					// linkURLParser, which handles the link.
					TongUtilClass.linkURLParser(view.getContext(),1, true, "세종지도", "전화걸기", item.getApartName(), item.getRealEstateLinkTag(), "아파트", null);
				}
			});
		} else {
			icon.setVisibility(View.GONE);
		}

		// Both bottom buttons use weight 1, so they split the row equally; this 2 dp right margin
		// plus the detail button's 2 dp left margin makes a 4 dp gap.
		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParam.weight = 1.0f;
		layoutParam.rightMargin = getDIP(context, 2);
		layoutParam.height = getDIP(context, 40);
		bottomLayout.addView(icon, layoutParam);

		icon = new ImageButton(context);
		icon.setId(R.id.callout_icon_id);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setPadding(0, 0, 0, 0);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				WebServiceCall app = (WebServiceCall) bContext.getApplicationContext();
				Boolean authResult = true;

				// Access rule for menu "1" on MapActivity: with neither the charge flag nor the
				// login flag set, access is allowed. With either flag set, a logged-out user gets
				// the login alert and nothing opens. A logged-in user passes unless the charge
				// flag is set and getPayYN is false. Example: charge flag on, user logged in,
				// getPayYN false gives authResult false and the charge alert.
				if( app.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") || app.getListBannerAndPopup().isFragmentMenuLoginService("1", "MapActivity")) {

					if (app.getAccount().isLogin()) {
						if( app.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") ) {
							if (app.getAccount().getPayYN() == false) {
								authResult = false;
							} else {
								authResult = true;
							}
						} else {
							authResult = true;
						}
					} else {
						// Returning here skips both the detail launch and the charge alert, so the
						// user sees only the login prompt.
						TongUtilClass.needLoginAlert(view.getContext(), -1, null);
						return;
					}
				} else {
					authResult = true;
				}

				if(authResult) {

                    // The detail screen receives the apartment name as TITLE and the apartment
                    // code as CODE.
                    Intent it = new Intent(view.getContext(), ApartDetailActivity.class);
                    it.putExtra("TITLE", item.getApartName());
					it.putExtra("CODE", item.getApartCode());
					view.getContext().startActivity(it);

				} else {

					TongUtilClass.chargeServiceAlert(view.getContext());

				}

			}
		});

        layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParam.weight = 1.0f;
		// Same condition as the dial button check: when the dial button is shown, the short image
		// with a 2 dp left margin is used; when it is alone, the long image with no margin is
		// used.
		if( item.getRealEstateLinkTag() != null && item.getRealEstateLinkTag().length() != 0) {
			icon.setImageResource(R.drawable.bottom_short_apart_btn);
			layoutParam.leftMargin =getDIP(context, 2);
		} else {
			icon.setImageResource(R.drawable.bottom_long_apart_btn);
			layoutParam.leftMargin =0;
		}
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setPadding(0, 0, 0, 0);
		layoutParam.height = getDIP(context, 40);
        bottomLayout.addView(icon, layoutParam);
	}

	/**
	 * Builds the same bubble for a shop and sets dataType to 2. The dial link sends the shop name
	 * with a different fixed label, and the detail button opens ShopDetailActivity with the shop's
	 * name and code.
	 */
	public TongCalloutView(Context context, final CallOutListDataStore.CallOutDataStore item) {

		super(context);

		dataType = 2;
		bContext = context;

		LinearLayout outerCallout = new LinearLayout(context);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0x80000000); // 배경 색상
		gd.setCornerRadius(getDIP(context, 4));
		outerCallout.setBackground(gd);
		outerCallout.setId(R.id.callout_nub_id);

		int outerPad = (int) TongUtilClass.convertDpToPixel(5, context);

		outerCallout.setPadding(outerPad, outerPad, outerPad, outerPad);

		addView(outerCallout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		Nub nub = new Nub(context);
		LayoutParams nubLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nubLP.addRule(RelativeLayout.BELOW, outerCallout.getId());

		nubLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(nub, nubLP);

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(LinearLayout.VERTICAL);

		outerCallout.addView(layout2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		int width = getDIP(context, 300);

		LinearLayout internalLayout = new LinearLayout(context);
		internalLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams internalLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		internalLayoutParam.width = width;
		layout2.addView(internalLayout, internalLayoutParam);

		title = new TextView(context);
		title.setTextColor(0xffffffff);
		title.setTypeface(null, Typeface.BOLD); // 텍스트 스타일
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		internalLayout.addView(title, titleParam);

		ImageView icon = new ImageView(context);

		icon.setAdjustViewBounds(true);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.edit_text_init_btn);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);

		layoutParam.width = getDIP(context,15);

		int top = (int) TongUtilClass.convertDpToPixel(2, context);
		layoutParam.setMargins(top, top, top, top);
		internalLayout.addView(icon, layoutParam);

		View view1 = new View(context);
		view1.setBackgroundColor(Color.parseColor("#ffff00"));
		LinearLayout.LayoutParams layoutParamLine = new LinearLayout.LayoutParams((int) TongUtilClass.convertDpToPixel(300, context), (int) TongUtilClass.convertDpToPixel(1, context), 0.0f);

		layoutParamLine.topMargin = (int) TongUtilClass.convertDpToPixel(2, context);
		layoutParamLine.bottomMargin = (int) TongUtilClass.convertDpToPixel(2, context);
		layout2.addView(view1,layoutParamLine);

		LinearLayout thumbLayout = new LinearLayout(context);
		thumbLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams thumbLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		thumbLayoutParam.topMargin = (int) TongUtilClass.convertDpToPixel(5, context);
		thumbLayoutParam.bottomMargin = (int) TongUtilClass.convertDpToPixel(5, context);
		layout2.addView(thumbLayout, thumbLayoutParam);

		thumbnale = new ImageView(context);
		thumbnale.setAdjustViewBounds(true);
		thumbnale.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbnale.setPadding((int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context), (int) TongUtilClass.convertDpToPixel(1, context));
		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		layoutParam.width = getDIP(context, 100);
		layoutParam.leftMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.topMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.rightMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		layoutParam.bottomMargin = (int) TongUtilClass.convertDpToPixel(1, context);
		thumbnale.setBackgroundColor(Color.parseColor("#ffffff"));
		thumbLayout.addView(thumbnale,layoutParam);

		subtitle = new TextView(context);
		subtitle.setTextColor(0xffffffff);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subtitle.setTypeface(null, Typeface.BOLD); // 텍스트 스타일

		LinearLayout.LayoutParams subtitleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		subtitleParam.leftMargin = (int) TongUtilClass.convertDpToPixel(5, context);

		thumbLayout.addView(subtitle,subtitleParam);


		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		layout2.addView(bottomLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		icon = new ImageButton(context);
		icon.setId(R.id.callout_icon_id);
		icon.setImageResource(R.drawable.bottom_short_dial_btn);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setPadding(0, 0, 0, 0);

		if( item.getRealEstateLinkTag() != null && item.getRealEstateLinkTag().length() > 0 )	{
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					TongUtilClass.linkURLParser(view.getContext(),1, true, "세종지도", "전화걸기", item.getShopName(), item.getRealEstateLinkTag(), "상가", null);
				}
			});
		} else {
			icon.setVisibility(View.GONE);
		}

		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParam.weight = 1.0f;
		layoutParam.rightMargin = getDIP(context, 2);
		layoutParam.height = getDIP(context, 40);
		bottomLayout.addView(icon, layoutParam);

		// A separate icon2 variable holds the detail button here, while icon still refers to the
		// dial button.
		ImageButton icon2 = new ImageButton(context);
		icon2.setId(R.id.callout_icon_id);
		icon2.setScaleType(ImageView.ScaleType.FIT_XY);
		icon2.setPadding(0, 0, 0, 0);
		icon2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				WebServiceCall app = (WebServiceCall) bContext.getApplicationContext();
				Boolean authResult = true;

				// Same access rule as the apartment detail button: a login is needed if either
				// flag is set, and payment is needed only when the charge flag is set.
				if( app.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") || app.getListBannerAndPopup().isFragmentMenuLoginService("1", "MapActivity")) {

					if (app.getAccount().isLogin()) {
						if( app.getListBannerAndPopup().isFragmentMenuChargeService("1", "MapActivity") ) {
							if (app.getAccount().getPayYN() == false) {
								authResult = false;
							} else {
								authResult = true;
							}
						} else {
							authResult = true;
						}
					} else {
						TongUtilClass.needLoginAlert(view.getContext(), -1, null);
						return;
					}
				} else {
					authResult = true;
				}

				if(authResult) {

					Intent it = new Intent(view.getContext(), ShopDetailActivity.class);
					it.putExtra("TITLE", item.getShopName());
					it.putExtra("CODE", item.getShopCode());
					view.getContext().startActivity(it);

				} else {

					TongUtilClass.chargeServiceAlert(view.getContext());

				}


			}
		});

		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParam.weight = 1.0f;
		// Chooses the short or long button image the same way as in the apartment bubble, keyed on
		// whether the dial button is visible.
		if( item.getRealEstateLinkTag() != null && item.getRealEstateLinkTag().length() != 0) {
			icon2.setImageResource(R.drawable.bottom_short_apart_btn);
			layoutParam.leftMargin =getDIP(context, 2);
		} else {
			icon2.setImageResource(R.drawable.bottom_long_apart_btn);
			layoutParam.leftMargin =0;
		}
		icon2.setScaleType(ImageView.ScaleType.FIT_XY);
		icon2.setPadding(0, 0, 0, 0);
		layoutParam.height = getDIP(context, 40);
		bottomLayout.addView(icon2, layoutParam);
	}

	public void setTitle(CharSequence sequence) {

		title.setText(sequence);
	}

	public void setBody(CharSequence sequence) {

		subtitle.setText(sequence);
	}

	/**
	 * A non-empty path is treated as relative and prefixed with a fixed image host before Glide
	 * loads it as a bitmap into the thumbnail. A null or empty path makes the thumbnail INVISIBLE,
	 * which keeps its 100 dp slot, so the body text does not shift left.
	 */
	public void setThumbnailImage(String imagePath) {

		if( imagePath != null && imagePath.length() > 0) {

			imagePath = "http://images.example" + imagePath;

			Glide.with(bContext)
					.asBitmap()
					.load(imagePath)
					.into(thumbnale);

		} else {
			thumbnale.setVisibility(View.INVISIBLE);
		}
	}

	public void transitionIn() {
		// Scales from 0 to full size around the point at horizontal center and bottom edge, so the
		// bubble appears to grow out of the nub tip.
		ScaleAnimation transition = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
		// Overshoot tension 1.2 makes the bubble briefly grow past full size before settling back.
		transition.setInterpolator(new OvershootInterpolator(1.2f));
		transition.setDuration(250);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(200);
		// Passing false keeps each child's own interpolator, so only the scale overshoots while
		// the 200 ms fade finishes before the 250 ms scale does.
		AnimationSet iconAnimations = new AnimationSet(false);
		iconAnimations.addAnimation(transition);
		iconAnimations.addAnimation(fadeIn);
		startAnimation(iconAnimations);
	}

	/**
	 * Draws the downward-pointing triangle that anchors the bubble to its map point.
	 */
	private static class Nub extends View {
		Paint paint;
		Path path;

		public Nub(Context context) {
			super(context);
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			// Opaque dark gray fill, drawn with antialiasing so the slanted edges stay smooth.
			paint.setColor(0xff313231);
			paint.setAntiAlias(true);
			// The path starts at the origin, runs to (20 dp, 0) and then to (10 dp, 15 dp) before
			// closing, so the apex is centered at the bottom; at density 2 the points are (0,0),
			// (40,0) and (20,30).
			path = new Path();
			path.lineTo(getDIP(context, 20), 0);
			path.lineTo(getDIP(context, 10), getDIP(context, 15));
			path.close();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Always reports 20 by 15 dp whatever the parent offers, matching the path's bounds so
			// the triangle is never clipped.
			setMeasuredDimension(getDIP(getContext(), 20), getDIP(getContext(), 15));
		}

		@Override
		public void onDraw(Canvas canvas) {
			// The path is drawn first, and the base View drawing follows on top of it.
			canvas.drawPath(path, paint);
			super.onDraw(canvas);
		}
	}
}
