/*
 * Supplies gallery cells that each show a recommendation's thumbnail. getView recycles cells
 * through a view holder, builds a full image address from the thumb name, and hands it with the
 * cell's ImageView to an AsyncImageLoader created once per adapter.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.airport.universalimageloader.AsyncImageLoader;
import com.valdato.android.mapsdk.bussiness.model.Reconmmend;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

import java.util.List;

/**
 * 推荐图片画廊适配器
 */
public class GalleryAdapter2 extends BaseAdapter {

	private List<Reconmmend> reconmmends;
	private Context mContext;
	private String imagepath;
	private AsyncImageLoader imageLoader;

	public GalleryAdapter2(Context context, List<Reconmmend> reconmmends) {
		// The loader is built once, with the same placeholder drawable that cells without a thumb
		// are given directly.
		this.imageLoader = new AsyncImageLoader(context,
				ResourceUtil.getDrawableId(context,"palm360_defau_500_300"));
		this.mContext = context;
		this.reconmmends = reconmmends;
	}

	@Override
	public int getCount() {
		return reconmmends.size();
	}

	@Override
	public Object getItem(int arg0) {
		return reconmmends.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getLayoutId(mContext,"palm360_gallery_item2"), null);
			vh.gallery_icon = (ImageView) convertView
					.findViewById(ResourceUtil.getId(mContext, "home_img"));
			convertView.setTag(vh);

		} else {
			// Recycled cells reuse the ImageView cached in the tag.
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Rows with an empty or null thumb start no load; they show the placeholder image.
		String  image=reconmmends.get(position).getThumb();
		if (image!=null&&!"".equals(image)) {
			// The thumb is appended to a fixed base address; imagepath is a field overwritten on
			// each call, so it holds only the address of the most recently bound cell.
			imagepath="http://media.example/"+image;
			imageLoader.loadDrawable(imagepath, vh.gallery_icon);
		} else {
			vh.gallery_icon.setImageResource(
					ResourceUtil.getDrawableId(mContext, "palm360_defau_500_300"));
		}
		
		
		
		return convertView;
	}

	class ViewHolder {

		ImageView gallery_icon;

	}

}
