package com.weldano.tad.sdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.ImageAd;

/**
 * 불러온 이미지 광고를 컨테이너에 그린다.
 */
public final class AdViewBuilder {

	private static AdViewBuilder instance;

	private AdContainerView container;
	private ImageAd ad;
	private View.OnClickListener clickListener;

	private AdViewBuilder() {
	}

	public static synchronized AdViewBuilder getInstance() {
		if (instance == null) {
			instance = new AdViewBuilder();
		}
		return instance;
	}

	public void setContainer(AdContainerView container) {
		this.container = container;
	}

	public void setAd(ImageAd ad) {
		this.ad = ad;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 화면 방향에 맞는 이미지를 컨테이너에 넣는다.
	 * 
	 * @return 그 방향의 이미지가 없으면 false
	 */
	public boolean render(Activity activity, AdManager manager) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Bitmap image = (dm.widthPixels < dm.heightPixels) ? ad.getPortraitImage() : ad.getLandscapeImage();
		if (image == null) {
			return false;
		}

		ImageView view = new ImageView(activity);
		view.setImageBitmap(image);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setOnClickListener(clickListener);
		container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return true;
	}
}
