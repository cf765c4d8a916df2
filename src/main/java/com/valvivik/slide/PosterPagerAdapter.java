/*
 * Supplies a ViewPager with an effectively endless run of image pages built from a list of
 * SlideInfo. Each page is a new ImageView whose picture Glide loads from that slide's image URL
 * and caches on disk. Page positions are wrapped onto the list by modulo, so the slides repeat in
 * order. A click on a page reports the wrapped slide index to the listener given to
 * setSlideListener. The constructor also configures the shared Universal Image Loader singleton.
 */
package com.valvivik.slide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *轮播的图片适配器
 */
public class PosterPagerAdapter extends PagerAdapter {

	private Context context;
	private List<SlideInfo> slides;
	private SlideListener slideListener;
	private ImageLoader imageLoader;
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public PosterPagerAdapter(Context context, List<SlideInfo> slides) {
		this.context = context;
		this.slides = slides;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// With no slides the page is still added, but it stays blank.
		if (slides != null && slides.size() != 0) {
			// The pager's position runs far past the list, so it is folded back: with 3 slides,
			// position 7 gives index 1.
			int index = position % slides.size();
			SlideInfo slideInfo = slides.get(index);

			Glide.with(context).load(slideInfo.getImageUrl())
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}
		((ViewPager) container).addView(imageView);

		// The click handler repeats the empty check because the list it reads may change after the
		// page is built.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slides == null || slides.size() == 0)
					return;
				int index = position % slides.size();
				// setSlideListener must have been called before any page is clicked.
				slideListener.onSlideClicked(index);
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	@Override
	public int getCount() {
		// Reports the largest int so the pager can keep moving forward through the repeating
		// slides.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own ImageView, so a page matches only that exact view.
		return arg0 == arg1;
	}

	public interface SlideListener {
		public void onSlideClicked(int position);
	}
}
