/*
 * Feeds a bottom pop-up menu list. Each row's kind (title, normal option, highlighted option or
 * cancel) is found from its position by getType, which then picks both the text (getText) and the
 * layout (getView). The title row is disabled so it cannot be chosen.
 */
package com.valdato.android.mapsdk.bussiness.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 底部弹出菜单的列表适配器
 * 
 * 行的顺序：标题行（标题非空时才有）、各选项、最后一行取消。所以不算标题时，
 * 第items.length行就是取消。与key相同的选项用特别的样式显示。
 */
public class AlertAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_SPECIAL = 2;
	private static final int TYPE_CANCEL = 3;

	private Context context;
	private LayoutInflater inflater;
	private String title;
	private String[] items;
	private String key;
	private String cancelText;
	private boolean hasTitle;

	public AlertAdapter(Context context, String title, String[] items, String key, String cancelText) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.title = title;
		this.items = items;
		this.key = key;
		this.cancelText = cancelText;
		// An empty title counts as no title, so no title row is added.
		this.hasTitle = title != null && !title.equals("");
	}

	@Override
	public int getCount() {
		// For example, a title and 3 items give 1 + 3 + 1 = 5 rows. With no title the count is 4,
		// and the cancel row is index 3.
		return (hasTitle ? 1 : 0) + items.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return getText(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw row position, title row included, so callers must subtract 1 when
		// there is a title to get an items index.
		return position;
	}

	/**
	 * 标题行只是说明，点了不算选择
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false whenever a title exists tells the ListView to ask isEnabled row by row.
		return !hasTitle;
	}

	@Override
	public boolean isEnabled(int position) {
		return getType(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String layout;
		// Layouts are looked up by resource name at run time, so renaming those layout files
		// breaks these rows.
		switch (getType(position)) {
		case TYPE_TITLE:
			layout = "palm360_alert_dialog_menu_list_layout_title";
			break;
		case TYPE_SPECIAL:
			layout = "palm360_alert_dialog_menu_list_layout_special";
			break;
		case TYPE_CANCEL:
			layout = "palm360_alert_dialog_menu_list_layout_cancel";
			break;
		default:
			layout = "palm360_alert_dialog_menu_list_layout";
			break;
		}
		// Each call inflates a new row from the layout for its type. attachToRoot is false because
		// the ListView adds the row itself.
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, layout), parent, false);
		// All four layouts must contain a TextView with this same id, or findViewById returns
		// null.
		TextView textView = (TextView) view.findViewById(ResourceUtil.getId(context, "palm360_popup_text"));
		textView.setText(getText(position));
		return view;
	}

	private int getType(int position) {
		// The order of checks matters: title first, then cancel, and only then items, so the items
		// array is never indexed with the cancel row's position.
		if (hasTitle && position == 0) {
			return TYPE_TITLE;
		}
		if (position == getCount() - 1) {
			return TYPE_CANCEL;
		}
		// Trace: with a title and 3 items, position 2 maps to items[1], and position 4 is cancel,
		// already returned above.
		String item = items[hasTitle ? position - 1 : position];
		// A null key never matches, so then no row is highlighted. Every item equal to the key is
		// highlighted.
		if (key != null && key.equals(item)) {
			return TYPE_SPECIAL;
		}
		return TYPE_ITEM;
	}

	private String getText(int position) {
		switch (getType(position)) {
		case TYPE_TITLE:
			return title;
		case TYPE_CANCEL:
			return cancelText;
		default:
			return items[hasTitle ? position - 1 : position];
		}
	}
}
