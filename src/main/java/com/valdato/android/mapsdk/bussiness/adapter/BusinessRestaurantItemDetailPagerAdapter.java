/*
 * Pages through a list of image URLs, one ImageView per page, each sized to screenWidth by half
 * that width and filled by AsyncImageLoader. Views are cached by position, so a page's view is
 * built and its image requested only once; later calls to instantiateItem for that position add
 * the cached view back to the container.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessRestaurantItemDetailPagerAdapter extends PagerAdapter{

	private Context context;
	/**
	 * Keyed by page position; destroyItem only detaches the view from the container and keeps it
	 * here for reuse.
	 */
	private HashMap<Integer, ImageView> views;
	private int screenWidth;
	private ArrayList<String> imgUrls;
	
	private AsyncImageLoader asyncImageLoader;

	public BusinessRestaurantItemDetailPagerAdapter(Context context, int screenWidth, ArrayList<String> imgUrls) {
		this.context = context;
		this.screenWidth = screenWidth;
		setImgUrls(imgUrls);
		views = new HashMap<Integer, ImageView>();
		asyncImageLoader = new AsyncImageLoader(context, ResourceUtil.getDrawableId(context, "palm360_pic_default_640_320"));
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		if(imgUrls!=null){
			this.imgUrls = imgUrls;
		}else{
			this.imgUrls = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key object, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		container.addView(view);
		return view;
	}

	private View getView(int position) {
		ImageView convertView = views.get(position);
		if(convertView==null){
			convertView = new ImageView(context);
			// Even pages get a red background and odd pages a blue one; the background sits behind
			// the loaded image.
			if(position % 2==0){
				convertView.setBackgroundColor(Color.RED);
			}else{
				convertView.setBackgroundColor(Color.BLUE);
			}
			// The height is half the width, for example 1080 by 540.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth,screenWidth/2);
			convertView.setLayoutParams(lp);
			//加入网络图片
			convertView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is used as given, with no host prefix added.
			asyncImageLoader.loadDrawable(imgUrls.get(position), convertView);
			views.put(position, convertView);
		}
		return convertView;
	}

}
