/*
 * A scrolling list of month grids from a first to a last date for picking one day. Days before
 * the first date (counted by day) and from the last date on cannot be picked, nor days the
 * selectable filter turns down; tapping one of those goes to the invalid-date listener instead.
 * The departure and return days are marked 去 and 返, days the between filter accepts and days
 * the promotion filter accepts are coloured, and the picked day is highlighted. init starts a
 * new selection; the marks, filters and listeners stay as set.
 */
package com.zalnelix.phone.shouhang.timessquare;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPickerView extends ListView {

	/**
	 * onDayTapped stores the tapped day only when the mode is SINGLE, so adding a value without
	 * handling it there would make taps select nothing.
	 */
	public enum SelectionMode {
		/** One day at a time: a new tap replaces the picked day. */
		SINGLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	public interface OnInvalidDateSelectedListener {
		void onInvalidDateSelected(Date date);
	}

	/**
	 * Asked only for days already inside the min to max range. A rejected day is drawn in the
	 * unselectable colour, and a tap on it goes to the invalid-date listener.
	 */
	public interface DateSelectableFilter {
		boolean isDateSelectable(Date date);
	}

	/**
	 * bindDay asks it only for days that are neither the departure nor the return day, and its
	 * colours then win over the today and promotion colours.
	 */
	public interface DateBetweenFilter {
		boolean isDateBetween(Date date);
	}

	/**
	 * Asked only for selectable days that are not the departure, return or between days.
	 */
	public interface DatePromotionFilter {
		boolean isDatePromotion(Date date);
	}

	/**
	 * Writes straight into the enclosing view's fields, so every initializer that init returns
	 * acts on the same selection.
	 */
	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		/** Picks date and scrolls to its month. */
		public FluentInitializer withSelectedDate(Date date) {
			// The date is not checked against isSelectable or the selectable filter. It is
			// highlighted wherever it falls in the months shown.
			selectedCal = dayStart(date);
			adapter.notifyDataSetChanged();
			// When no shown month holds the date, the list does not scroll.
			for (int i = 0; i < months.size(); i++) {
				if (sameMonth(months.get(i), selectedCal)) {
					setSelection(i);
					break;
				}
			}
			return this;
		}
	}

	/**
	 * Built at field initialisation, before the constructor body runs, so setAdapter in the
	 * constructor already has it.
	 */
	private final MonthAdapter adapter = new MonthAdapter();
	private final LayoutInflater inflater;
	private final SimpleDateFormat monthNameFormat;
	private final SimpleDateFormat dayNameFormat;
	private final float density;

	/** The first day of each month shown. */
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Inclusive lower bound, at midnight, so isSelectable compares whole days.
	 */
	private Calendar minCal;
	/** Exclusive. */
	private Calendar maxCal;
	private Calendar selectedCal;
	/**
	 * Midnight of the day marked 去, or null for no mark; setDepartCalendar stores a new Calendar,
	 * so later changes to the caller's calendar do not move the mark.
	 */
	private Calendar departCal;
	private Calendar returnCal;
	private SelectionMode selectionMode = SelectionMode.SINGLE;

	private OnDateSelectedListener dateListener;
	private OnInvalidDateSelectedListener invalidDateListener;
	private DateSelectableFilter selectableFilter;
	private DateBetweenFilter betweenFilter;
	private DatePromotionFilter promotionFilter;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.getDefault());
		dayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format), Locale.getDefault());
		density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(context.getResources().getColor(R.color.calendar_bg));
		// With no divider, consecutive month grids sit flush against each other.
		setDivider(null);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	/**
	 * Shows the months from minDate's to the one holding the day before maxDate and clears the
	 * picked day.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// The check compares instants, not days. Two times on the same day, such as Jan 15 08:00
		// and Jan 15 20:00, pass it. After dayStart, maxCal then equals minCal, so January is
		// still listed but no day in it is selectable.
		if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
			throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
		}
		minCal = dayStart(minDate);
		maxCal = dayStart(maxDate);
		// Cleared because a day picked under the old range may lie outside the new one.
		selectedCal = null;
		months.clear();
		// Example: min Jan 15 and max Mar 1 give month starts Jan 1 and Feb 1. Mar 1 is not before
		// maxCal, so March is left out.
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (month.before(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		dateListener = listener;
	}

	public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
		invalidDateListener = listener;
	}

	public void setDateSelectableFilter(DateSelectableFilter filter) {
		selectableFilter = filter;
	}

	public void setDateBetweenFilter(DateBetweenFilter filter) {
		betweenFilter = filter;
		// Each redraws at once, since the filter changes colours of days already shown.
		adapter.notifyDataSetChanged();
	}

	public void setDatePromotionFilter(DatePromotionFilter filter) {
		promotionFilter = filter;
		adapter.notifyDataSetChanged();
	}

	public void setDepartCalendar(Calendar departCalendar) {
		departCal = departCalendar == null ? null : dayStart(departCalendar.getTime());
		adapter.notifyDataSetChanged();
	}

	public void setReturnCalendar(Calendar returnCalendar) {
		returnCal = returnCalendar == null ? null : dayStart(returnCalendar.getTime());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Example: with min Jan 15 and max Mar 1, Jan 15 and Feb 28 pass, while Jan 14 fails. Mar 1
	 * would also fail, since maxCal is exclusive.
	 */
	private boolean isSelectable(Calendar day) {
		return !day.before(minCal) && day.before(maxCal)
				&& (selectableFilter == null || selectableFilter.isDateSelectable(day.getTime()));
	}

	private void onDayTapped(Calendar day) {
		Date date = day.getTime();
		if (!isSelectable(day)) {
			if (invalidDateListener != null) {
				invalidDateListener.onInvalidDateSelected(date);
			}
			return;
		}
		if (selectionMode == SelectionMode.SINGLE) {
			// Safe to keep without copying, because each cell holds its own clone of its day.
			selectedCal = day;
		}
		// The grid is redrawn before the listener runs, so the new highlight is already in place
		// when the listener is called.
		adapter.notifyDataSetChanged();
		if (dateListener != null) {
			dateListener.onDateSelected(date);
		}
	}

	/**
	 * Each call returns a new Calendar in the default time zone, so the caller's date is never
	 * changed.
	 */
	private static Calendar dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	/**
	 * Returns false for a null second day, which lets callers pass an unset departure, return or
	 * selected day directly. Comparing the year together with the day of year keeps Jan 1 of
	 * different years apart.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private TextView newCell() {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		// A zero width with weight 1 makes the seven cells of a row share its width equally.
		cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/** Fills one day's cell: its number, its marks and its colours. */
	private void bindDay(TextView cell, final Calendar day, Calendar today) {
		Resources res = getResources();
		Date date = day.getTime();
		boolean selectable = isSelectable(day);
		boolean depart = sameDay(day, departCal);
		boolean ret = sameDay(day, returnCal);
		String text = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
		int bg = R.color.calendar_active_month_bg;
		// Unselectable days still get a click listener, which sends their taps to the invalid-date
		// listener.
		int fg = selectable ? R.color.calendar_text_active : R.color.calendar_text_unselectable;
		if (depart) {
			text += "\n去";
			bg = R.color.calendar_depart_bg;
			fg = R.color.calendar_depart_text;
		} else if (ret) {
			text += "\n返";
			bg = R.color.calendar_return_bg;
			fg = R.color.calendar_return_text;
		} else if (betweenFilter != null && betweenFilter.isDateBetween(date)) {
			bg = R.color.calendar_between_bg;
			fg = R.color.calendar_between_text;
		} else {
			if (sameDay(day, today)) {
				bg = R.color.calendar_today_bg;
			}
			if (selectable && promotionFilter != null && promotionFilter.isDatePromotion(date)) {
				fg = R.color.calendar_festival_text;
			}
		}
		if (sameDay(day, selectedCal)) {
			bg = R.color.calendar_selected_day_bg;
			fg = R.color.calendar_text_selected;
		}
		cell.setText(text);
		cell.setBackgroundColor(res.getColor(bg));
		cell.setTextColor(res.getColor(fg));
		cell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDayTapped(day);
			}
		});
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its old rows, so the grid is emptied before it is rebuilt for
			// this month.
			View monthView = convertView != null ? convertView : inflater.inflate(R.layout.month, parent, false);
			Calendar month = months.get(position);
			((TextView) monthView.findViewById(R.id.title)).setText(monthNameFormat.format(month.getTime()));

			LinearLayout grid = (LinearLayout) monthView.findViewById(R.id.calendar_grid);
			grid.removeAllViews();
			// A 44 dp row height, converted to pixels with the screen density.
			int cellHeight = (int) (44 * density);

			// Weekday names, starting on the locale's first day of the week.
			LinearLayout header = (LinearLayout) inflater.inflate(R.layout.week, grid, false);
			Calendar dayName = (Calendar) month.clone();
			// Moving to the first day of the week may step into the previous month; this calendar
			// only supplies the weekday names.
			dayName.set(Calendar.DAY_OF_WEEK, dayName.getFirstDayOfWeek());
			for (int i = 0; i < 7; i++) {
				TextView cell = newCell();
				cell.setText(dayNameFormat.format(dayName.getTime()));
				cell.setTextColor(getResources().getColor(R.color.calendar_title));
				header.addView(cell);
				dayName.add(Calendar.DATE, 1);
			}
			grid.addView(header);

			Calendar today = dayStart(new Date());
			Calendar day = (Calendar) month.clone();
			// Counts the blank cells before day 1. For a month starting on Wednesday (4) with
			// Sunday first (1), it gives (4 − 1 + 7) % 7 = 3. With Monday first (2) and a month
			// starting on Sunday (1), it gives (1 − 2 + 7) % 7 = 6; the added 7 keeps the
			// remainder from going negative.
			int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
			LinearLayout week = null;
			int column = 0;
			for (int i = 0; i < lead; i++) {
				if (week == null) {
					week = (LinearLayout) inflater.inflate(R.layout.week, grid, false);
				}
				TextView blank = newCell();
				blank.setMinHeight(cellHeight);
				week.addView(blank);
				column++;
			}
			// Stops at the first day of the next month. Each cell gets its own clone because the
			// loop keeps advancing day.
			while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
				if (week == null) {
					week = (LinearLayout) inflater.inflate(R.layout.week, grid, false);
				}
				TextView cell = newCell();
				cell.setMinHeight(cellHeight);
				bindDay(cell, (Calendar) day.clone(), today);
				week.addView(cell);
				column++;
				if (column == 7) {
					grid.addView(week);
					week = null;
					column = 0;
				}
				day.add(Calendar.DATE, 1);
			}
			// Pads the last, partly filled week with blank cells up to seven columns.
			if (week != null) {
				for (; column < 7; column++) {
					TextView blank = newCell();
					blank.setMinHeight(cellHeight);
					week.addView(blank);
				}
				grid.addView(week);
			}
			return monthView;
		}
	}
}
