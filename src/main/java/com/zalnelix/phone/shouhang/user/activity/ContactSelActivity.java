/*
 * Lets the user pick one entry from the contact list loaded by ContactInfo and returns it to the
 * caller as the "bean" extra with RESULT_OK. The list loads in a background AsyncTask. Once it
 * arrives, a letter-sectioned adapter is shown and the search box and QuickContactBar listeners
 * are attached. Each keystroke rebuilds the adapter over the matching subset. Tapping a letter on
 * the bar jumps to that letter's first row and shows the letter in a panel, which a Timer task
 * hides one second later through the main-thread Handler.
 */
package com.zalnelix.phone.shouhang.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.BaseActivity;
import com.zalnelix.phone.shouhang.user.bean.ShowData;
import com.zalnelix.phone.shouhang.user.util.Alpha;
import com.zalnelix.phone.shouhang.user.util.ContactInfo;
import com.zalnelix.phone.shouhang.view.QuickContactBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactSelActivity extends BaseActivity implements
		QuickContactBar.QuickContactBarNaviListener {

	/**
	 * Runs on the thread that created the activity, so ShowLetterTask, which fires on the Timer's
	 * own thread, posts MESSAGE_HIDE_PANEL here instead of touching the view itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_HIDE_PANEL:
				showQuickLetterTextView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	private static final int MESSAGE_HIDE_PANEL = 0;
	private Timer timer = new Timer();
	/**
	 * Holds the pending hide task so that a new letter tap can cancel it and restart the
	 * one-second delay.
	 */
	private ShowLetterTask showLetterTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contacts_list_layout);
		ViewUtils.inject(this);
		initview();
	}

	@ViewInject(R.id.main_quickcontactbar)
	QuickContactBar main_quickcontactbar;
	@ViewInject(R.id.list)
	ListView list;
	@ViewInject(R.id.loading_layout)
	LinearLayout loading_layout;
	@ViewInject(R.id.etSearch)
	AutoCompleteTextView etSearch;
	@ViewInject(R.id.main_showletter)
	TextView showQuickLetterTextView;
	List<ShowData> listdata;
	MyAdapter adapter;
	ContactInfo contactInfo;

	public void initview() {
		initTitleBackView();
		setTitle("通讯录");
		contactInfo = new ContactInfo(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the row from whatever adapter is currently set, so after filtering it
				// returns the filtered entry rather than the one at that index in listdata.
				ShowData bean = (ShowData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		new getlist().execute();
	}

	class getlist extends AsyncTask<Void, Void, List<ShowData>> {

		@Override
		protected void onPreExecute() {
			loading_layout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<ShowData> doInBackground(Void... params) {
			// Reads the contacts off the UI thread while the loading layout is shown.
			return contactInfo.GetContactList(false);
		}

		@Override
		protected void onPostExecute(List<ShowData> result) {
			super.onPostExecute(result);
			loading_layout.setVisibility(View.GONE);
			listdata = result;
			adapter = new MyAdapter(listdata); // 带字母的ListView
			list.setAdapter(adapter);
			// Both listeners are attached only here because onTextChanged and naviToLetter iterate
			// listdata and the list adapter, which stay unset until the load finishes.
			etSearch.addTextChangedListener(watcher);
			main_quickcontactbar.setQuickNaviListener(ContactSelActivity.this);
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Matching ignores case because the key and both fields are upper-cased, so typing
			// "li" matches any sort key containing "LI". An empty key matches every row, since
			// contains("") is true, and that restores the full list.
			String search_key = s.toString().toUpperCase();
			List<ShowData> list_ShowData_Search = new ArrayList<ShowData>();
			for (ShowData showData : listdata) {
				if (showData.getSort_Key().toUpperCase()
						.contains(search_key.toUpperCase())
						|| showData.getTextCompany().toUpperCase()
								.contains(search_key.toUpperCase())) {
					list_ShowData_Search.add(showData);
				}
				// Clears the checked flag on every contact, matched or not, each time the text
				// changes.
				showData.SetChecked(false);
			}
			MyAdapter mAdapter = new MyAdapter(list_ShowData_Search);
			list.setAdapter(mAdapter);
			// Fast scroll is enabled only for the unfiltered list, that is, when the search text
			// is empty.
			list.setFastScrollEnabled(search_key.length() == 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Shows a letter header above the first row of each run of same-letter rows, and exposes one
	 * section per row for fast scroll.
	 */
	class MyAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater;
		private List<ShowData> listdata = new ArrayList<ShowData>();
		private String[] sections;
		private HashMap<String, Integer> alphaIndexer;

		public MyAdapter(List<ShowData> list_ShowData) {
			this.listdata = list_ShowData;
			mInflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[listdata.size()];

			for (int i = 0; i < listdata.size(); i++) {

				// 当前汉语拼音首字母
				String currentStr = Alpha.getAlpha(list_ShowData.get(i).getSort_Key());
				// Later rows overwrite earlier ones, so each letter maps to the index of its last
				// row. The sections array keeps one letter per row, duplicates included.
				alphaIndexer.put(currentStr, i);
				sections[i] = currentStr;
			}
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.contacts_list_item_layout, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);

				holder.phoneNumber = (TextView) convertView
						.findViewById(R.id.phone);
				holder.key = (TextView) convertView.findViewById(R.id.key);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(listdata.get(position).getName());
			// When the item layout has no phone TextView, only the name is set.
			if (holder.phoneNumber != null)
				holder.phoneNumber.setText(listdata.get(position)
						.getPhoneNumber());

			// 当前拼音首字母
			String currentStr = Alpha.getAlpha(listdata.get(position).getSort_Key());
			// 上一个拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? Alpha.getAlpha(listdata.get(
					position - 1).getSort_Key()) : " ";
			// Row 0 is compared against " ", so it gets a header. For rows with letters A, A, B,
			// headers show on rows 0 and 2 only. GONE is set explicitly because a recycled view
			// may still carry a visible header.
			if (!previewStr.equals(currentStr)) {
				holder.key.setVisibility(View.VISIBLE);
				holder.key.setText(currentStr);
			} else {
				holder.key.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			String letter = sections[section];
			// Section numbers index the sections array, one entry per row, so section i resolves
			// to the last row whose letter equals row i's letter.
			return alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}
	}

	/**
	 * 延时隐藏大字母的TimerTask
	 * 
	 */
	private class ShowLetterTask extends TimerTask {

		@Override
		public void run() {
			handler.obtainMessage(MESSAGE_HIDE_PANEL).sendToTarget();
		}

	}

	public final class ViewHolder {
		public TextView name;
		public TextView phoneNumber;
		public TextView key;
	}

	/**
	 * Scans the current adapter, filtered or not, for the first row whose letter equals the tapped
	 * one. If no row matches, position stays 0 and the list jumps to the top.
	 */
	@Override
	public void naviToLetter(String letter) {
		int position = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Alpha.getAlpha(((ShowData) list.getAdapter().getItem(i)).getSort_Key()).equals(letter)) {
				position = i;
				break;
			}
		}
		list.setSelection(position);
		showQuickLetterTextView.setText(letter);
		showQuickLetterTextView.setVisibility(View.VISIBLE);
		// Cancelling the pending task before scheduling a new one keeps the panel visible until
		// 1000 ms after the latest tap.
		if (showLetterTask != null) {
			showLetterTask.cancel();
		}
		showLetterTask = new ShowLetterTask();
		timer.schedule(showLetterTask, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so that no hide message is posted after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
