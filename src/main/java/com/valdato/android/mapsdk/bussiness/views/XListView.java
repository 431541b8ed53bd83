/*
 * Extends a ListView with a header that opens as the user pulls down at the top and a footer that
 * loads more after a click or an upward pull at the bottom. onTouchEvent turns the raw y change of
 * each move into header height or into footerPull, and decides on release whether to start a
 * refresh or load or collapse the header. pullRefreshing and pullLoading block repeat triggers
 * until the owner calls stopRefresh or stopLoadMore. The header's visible height is kept in its
 * content view's layout params.
 */
package com.valdato.android.mapsdk.bussiness.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdato.android.mapsdk.bussiness.util.ResourceUtil;

/**
 * 带下拉刷新头和加载更多脚的ListView
 * 
 * 列表在顶部时往下拉出刷新头，拉过头部高度松手就刷新（onRefresh）；
 * 点脚，或在底部往上拉过一段松手，就加载更多（onLoadMore）。
 * 刷新、加载结束后由使用者调用stopRefresh/stopLoadMore复位。
 */
public class XListView extends ListView {

	/** 刷新和加载的回调 */
	public interface IXListViewListener {
		/**
		 * Called once each time a release at full header height starts a refresh.
		 */
		public void onRefresh();

		/**
		 * Called after a footer click or an upward pull release, only while loading is enabled and
		 * not already under way.
		 */
		public void onLoadMore();
	}

	/** 往上拉过这么多dp松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** 刷新头的高度，dp */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 拉动的距离打折，拉起来有阻力 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * May be null; refresh and load still change the header and footer, only the callbacks are
	 * skipped.
	 */
	private IXListViewListener listener;

	private View headerView;
	private View headerContent;
	private TextView headerHintTv;
	private TextView headerTimeTv;
	private View headerArrow;
	private View headerProgress;
	/**
	 * Pull needed to refresh and height held while refreshing, in pixels; 60dp at density 2 is
	 * 120px.
	 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	/**
	 * Set by the release that starts a refresh and cleared by stopRefresh or by disabling refresh;
	 * while set, pulling down is ignored and the hint stays on loading.
	 */
	private boolean pullRefreshing;

	private View footerView;
	private View footerContent;
	private TextView footerHintTv;
	private View footerProgress;
	/**
	 * Upward pull in pixels needed to load more; 50dp at density 2 is 100px.
	 */
	private int pullLoadDelta;
	private boolean enablePullLoad;
	private boolean pullLoading;
	/**
	 * Keeps the footer from being added again when setAdapter is called more than once.
	 */
	private boolean footerAdded;

	/**
	 * -1 means no gesture is being tracked; the next event then seeds it.
	 */
	private float lastY = -1;
	/** 本次拖动在底部往上拉的距离 */
	private float footerPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (HEADER_HEIGHT_DP * density);
		pullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);

		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_xlistview_header"), null);
		headerContent = headerView.findViewById(ResourceUtil.getId(context, "xlistview_header_content"));
		headerHintTv = (TextView) headerView.findViewById(ResourceUtil.getId(context, "xlistview_header_hint_textview"));
		headerTimeTv = (TextView) headerView.findViewById(ResourceUtil.getId(context, "xlistview_header_time"));
		headerArrow = headerView.findViewById(ResourceUtil.getId(context, "xlistview_header_arrow"));
		headerProgress = headerView.findViewById(ResourceUtil.getId(context, "xlistview_header_progressbar"));
		setHeaderVisibleHeight(0);
		// Added as a non-selectable row, ahead of the adapter's rows.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(ResourceUtil.getLayoutId(context, "palm360_xlistview_footer"), null);
		footerContent = footerView.findViewById(ResourceUtil.getId(context, "xlistview_footer_content"));
		footerHintTv = (TextView) footerView.findViewById(ResourceUtil.getId(context, "xlistview_footer_hint_textview"));
		footerProgress = footerView.findViewById(ResourceUtil.getId(context, "xlistview_footer_progressbar"));
		// A tap on the footer goes through the same checks as a pull release.
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Loading starts disabled, which hides the footer content until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，放在所有行的最后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		// Turning refresh off ends any refresh in progress without calling the listener and
		// collapses the header.
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 是否可以加载更多；不可以时脚的内容隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling also resets a load in progress back to the normal footer hint.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		// Has no effect unless a refresh is in progress, so extra calls change nothing.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 加载结束，脚回到“查看更多”
	 */
	public void stopLoadMore() {
		// Has no effect unless a load is in progress.
		if (pullLoading) {
			pullLoading = false;
			setFooterState(false);
		}
	}

	/**
	 * 设置刷新头上显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTimeTv.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a release lastY is -1, so the first event of the next gesture seeds it even when
		// no DOWN arrives here.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			// Each gesture counts its upward pull from zero.
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down since the last event.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Once the header is partly open, upward moves shrink it again; the pull is divided by
			// OFFSET_RADIO, so 90px of finger travel opens 50px.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出刷新头
				setHeaderVisibleHeight((int) (getVisibleHeaderHeight() + deltaY / OFFSET_RADIO));
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// 在底部上拉
				footerPull -= deltaY / OFFSET_RADIO;
				// The hint turns to ready once the pull passes pullLoadDelta; e.g. 100px needs
				// 180px of finger travel.
				setFooterState(footerPull > pullLoadDelta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			lastY = -1;
			// A release at or past headerHeight starts a refresh with the header held at exactly
			// headerHeight; a shorter pull collapses it.
			if (enablePullRefresh && !pullRefreshing && getVisibleHeaderHeight() > 0) {
				if (getVisibleHeaderHeight() >= headerHeight) {
					pullRefreshing = true;
					setHeaderVisibleHeight(headerHeight);
					setHeaderState(true, true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// Without enough pull, the footer hint returns to normal whenever loading is idle.
			if (enablePullLoad && !pullLoading && footerPull > pullLoadDelta) {
				startLoadMore();
			} else if (enablePullLoad && !pullLoading) {
				setFooterState(false);
			}
			footerPull = 0;
			break;
		}
		// The list still gets every event, so it keeps scrolling normally.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignored while disabled or already loading, so a click during a load does nothing.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHintTv.setVisibility(View.GONE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 脚的提示：ready为true时是“松开载入更多”，否则是“查看更多”
	 */
	private void setFooterState(boolean ready) {
		// Also hides the progress bar, so any call ends the loading look of the footer.
		footerProgress.setVisibility(View.GONE);
		footerHintTv.setVisibility(View.VISIBLE);
		// The hint text is a string resource looked up by name through ResourceUtil.
		footerHintTv.setText(ResourceUtil.getStringId(getContext(),
				ready ? "xlistview_footer_hint_ready" : "xlistview_footer_hint_normal"));
	}

	/**
	 * 刷新头的提示：正在刷新、松开刷新、下拉刷新
	 */
	private void setHeaderState(boolean ready, boolean refreshing) {
		// Refreshing shows the progress bar in place of the arrow; otherwise ready picks the hint.
		headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		String hint = refreshing ? "xlistview_header_hint_loading"
				: (ready ? "xlistview_header_hint_ready" : "xlistview_header_hint_normal");
		headerHintTv.setText(ResourceUtil.getStringId(getContext(), hint));
	}

	private int getVisibleHeaderHeight() {
		// Negative layout heights such as MATCH_PARENT or WRAP_CONTENT count as 0.
		return Math.max(headerContent.getLayoutParams().height, 0);
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
		// While no refresh is running, the hint follows the height: ready at or past headerHeight,
		// normal below it.
		if (!pullRefreshing) {
			setHeaderState(height >= headerHeight, false);
		}
	}
}
