/*
 * Fills a list of user comments, each row showing a five-star rating, an optional average fee, the
 * text, the author and a formatted time. The constructor and setCommentDatas hold the caller's
 * list, turning null into an empty list. getView recycles rows through a view holder and, on every
 * call, rewrites each star and each text field, so no value from a row's previous position
 * survives.
 */
package com.valdato.android.mapsdk.bussiness.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.model.CommentData;
import com.valdato.android.mapsdk.bussiness.model.CommentDataTimeStamp;
import com.valdato.android.mapsdk.bussiness.util.DateHelper;
import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;
import com.valdato.android.mapsdk.bussiness.views.RatingView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private ArrayList<CommentData> commentDatas;
	private LayoutInflater inflater;
	private Context context;

	public CommentListAdapter(Context context,
			ArrayList<CommentData> commentDatas) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setCommentDatas(commentDatas);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so callers must notify for
	 * the list to redraw.
	 */
	public void setCommentDatas(ArrayList<CommentData> commentDatas) {
		if (commentDatas != null) {
			this.commentDatas = commentDatas;
		} else {
			this.commentDatas = new ArrayList<CommentData>();
		}
	}

	@Override
	public int getCount() {
		return commentDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return commentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentData commentData = commentDatas.get(position);
		ViewHolder holder = null;
		// First use inflates the row, looks up the five star images and five text views by
		// resource name, and caches them in a holder set as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(
							ResourceUtil
									.getLayoutId(
											context,
											"palm360_business_comment_list_item"),
							null);
			holder.iv1 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_start_1"));
			holder.iv2 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_start_2"));
			holder.iv3 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_start_3"));
			holder.iv4 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_start_4"));
			holder.iv5 = (ImageView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_start_5"));
			holder.renjunTextTv = (TextView) convertView
					.findViewById(ResourceUtil.getId(context,
							"palm360_tv_text_renjun"));
			holder.renjunTv = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_tv_renjun"));
			holder.contentTv = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_tv_comment_content"));
			holder.authorTv = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_comment_author"));
			holder.timeTv = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "palm360_comment_date"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		// The rating is turned into a float and truncated toward zero: 3.7 gives 3, so stars one
		// to three show full and stars four and five show empty.
		float f=Float.valueOf(commentData.getStartNum());
		
		int i=(int)f;
		
		// Writes the truncated rating and the comment text to the log each time a row is bound.
		Log.i("info", "星级："+i+"  "+commentData.getText());

		// Each of the five stars is set in both branches, full when the rating reaches its place
		// and empty otherwise, so a recycled row never keeps stars from an earlier comment; a
		// rating of 0 or less leaves all five empty, and 5 or more fills all five.
		if(i>=1){
			holder.iv1.setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		
		}
		else{
			holder.iv1.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_star_empty"));
		}
		
		if(i>=2){
			holder.iv2.setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		
		}
		else{
			holder.iv2.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_star_empty"));
		}
		
		
		if(i>=3){
			holder.iv3.setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		
		}
		else{
			holder.iv3.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_star_empty"));
		}
		
		if(i>=4){
			holder.iv4.setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		
		}
		else{
			holder.iv4.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_star_empty"));
		}
		
		if(i>=5){
			holder.iv5.setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		
		}
		else{
			holder.iv5.setImageResource(ResourceUtil.getDrawableId(
					context, "palm360_star_empty"));
		}

		String avgFee = commentData.getAvgFee();
		// A null, empty or "0" fee hides both the label and the value with INVISIBLE, which keeps
		// their space in the layout.
		if (avgFee == null || "".equals(avgFee) || "0".equals(avgFee)) {
			holder.renjunTextTv.setVisibility(View.INVISIBLE);
			holder.renjunTv.setVisibility(View.INVISIBLE);
		} else {
			holder.renjunTextTv.setVisibility(View.VISIBLE);
			holder.renjunTv.setVisibility(View.VISIBLE);
			holder.renjunTv.setText(avgFee);
		}
		holder.contentTv.setText(commentData.getText());
		holder.authorTv.setText(commentData.getUser());
		CommentDataTimeStamp timeStamp = commentData.getTimestamp();

		// The timestamp's time is converted with Long.valueOf and passed as milliseconds to
		// DateHelper for display.
		holder.timeTv.setText(DateHelper.timeInMillisToStr(Long.valueOf(timeStamp.getTime())));
		return convertView;
	}

	/**
	 * Sets full stars at indices 0..rateInt-1 and leaves the others untouched; a rate of 2.9 fills
	 * indices 0 and 1, and a rate above the array length throws ArrayIndexOutOfBoundsException.
	 */
	private void setStars(float rate, ImageView[] stars) {
		int rateInt = (int)rate;
		for (int i = 0; i < rateInt; i++) {
			stars[i].setImageResource(ResourceUtil.getDrawableId(context, "palm360_star_full"));
		}
	}

	private class ViewHolder {
		ImageView iv1, iv2, iv3, iv4, iv5;
		TextView renjunTextTv, renjunTv, contentTv, authorTv, timeTv;
		RatingView ratingView;
		LinearLayout layout;
	}
}
