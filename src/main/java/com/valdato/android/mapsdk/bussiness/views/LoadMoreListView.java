/*
 * Extends ListView with a tappable footer row that asks a listener for more items. Setting a
 * non-null listener attaches the footer. A tap switches the footer to a loading state and calls
 * the listener. The owner must then call one of the onLoadOver methods when the load ends so that
 * later taps request again. The isLoading flag, shared by the click handler and onLoadOver, is
 * what stops repeated requests.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

/**
 * 可以有一个“加载更多”脚View的ListView
 */
public class LoadMoreListView extends ListView {
	/**
	 * True from a footer tap until onLoadOver runs; while it is set, a tap only shows the
	 * load-error text and does not call the listener.
	 */
	private boolean isLoading = false;
	private LoadMoreListener listener;
	private View loadMoreView;
	private ProgressBar pull_to_refresh_progress;
	private TextView load_more;

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化“加载更多”脚View
	 */
	private void init() {
		loadMoreView = LayoutInflater.from(getContext()).inflate(ResourceUtil
				.getLayoutId(getContext(), "palm360_listivew_listfooter_more"),
				null);
		pull_to_refresh_progress = (ProgressBar) loadMoreView
				.findViewById(ResourceUtil.getId(getContext(),
						"pull_to_refresh_progress"));
		load_more = (TextView) loadMoreView.findViewById(ResourceUtil.getId(
				getContext(), "load_more"));
		loadMoreView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isLoading) {
					load_more.setText(ResourceUtil.getStringId(getContext(),
							"palm360_listview_load_error"));
				} else {

					isLoading = true;
					load_more.setText(ResourceUtil.getStringId(getContext(),
							"palm360_listview_loading"));
					pull_to_refresh_progress.setVisibility(View.VISIBLE);
					listener.loadMore();
				}
			}
		});

	}

	/**
	 * 设置加载更多的监听器
	 * 
	 * @param listener
	 */
	public void setOnLoadMoreListener(LoadMoreListener listener) {
		this.listener = listener;
		// A null listener attaches no footer, so the click handler, which calls the listener, can
		// only be reached after a listener is set.
		if (listener != null) {
			addFooterView(loadMoreView);
		}
	}

	/**
	 * 重置View
	 */
	public void onLoadOver() {
		load_more.setText(ResourceUtil.getStringId(getContext(),
				"palm360_listview_load_more"));
		pull_to_refresh_progress.setVisibility(View.GONE);
		isLoading = false;
	}

	/**
	 * 重置View，根据是否还传数量判断，是否还有更多
	 * 
	 * @param totalCount
	 */
	public void onLoadOver(int totalCount) {
		onLoadOver();
		// -1 means the total is unknown, so the footer stays. Data rows are the adapter count
		// minus headers and footers: with 21 entries, no header and this footer, 20 rows against a
		// total of 20 removes the footer.
		if (totalCount != -1) {
			if (getAdapter().getCount() - getHeaderViewsCount()
					- getFooterViewsCount() >= totalCount) {
				removeFooterView(loadMoreView);
			}
		}
	}

	/**
	 * 加载更多的监听器
	 */
	public interface LoadMoreListener {
		public void loadMore();
	}
}
