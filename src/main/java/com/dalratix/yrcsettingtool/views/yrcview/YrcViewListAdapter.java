package com.dalratix.yrcsettingtool.views.yrcview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalratix.yrcsettingtool.R;

import java.util.ArrayList;

/**
 * Adapter for YRC Setting item.
 */
public class YrcViewListAdapter extends BaseAdapter {

	/**
	 * LayoutInflater instance for this class.
	 */
	private LayoutInflater layoutInflater = null;

	/**
	 * Context of using this adapter.
	 */
	private Context context;

	/**
	 * Font size of elements not containing ON or OFF.
	 */
	private int fontSize;

	/**
	 * Font size of elements containing ON or OFF.
	 */
	private int fontSizeOff;

	/**
	 * Display items count of one column.
	 */
	private int displayCount;

	/**
	 * List of items of the ListView.
	 */
	private ArrayList<String> dataSource;

	/**
	 * Indicated that operation of this ListView is active or inactive.
	 */
	private boolean isActive = false;

	/**
	 * Index of default value item.
	 */
	private int defaultIndex = -1;

	/**
	 * Index of checked item.
	 */
	private int checkedIndex = -1;

	/**
	 * Constructor of initializing basic parameters.
	 * @param context Context of using this adapter.
	 * @param fontSize Font size of elements not containing ON or OFF.
	 * @param fontSizeOff Font size of elements containing ON or OFF.
	 * @param displayCount Display items count of one column.
	 */
	public YrcViewListAdapter(Context context, int fontSize, int fontSizeOff, int displayCount) {
		this.context = context;
		this.fontSize = fontSize;
		this.fontSizeOff = fontSizeOff;
		this.displayCount = displayCount;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets data source.
	 * @param dataSource ArrayList of String items of the ListView.
	 */
	public void setDataSource(ArrayList<String> dataSource) {
		// Must be set before the list reads the adapter; getCount, getItem and getView all read
		// it.
		this.dataSource = dataSource;
	}

	/**
	 * Sets operation of this ListView is active or inactive.
	 * @param active If true, operation of this ListView is active.
	 */
	public void setActive(boolean active) {
		// Redraws at once; setDefaultIndex does not, so a new default shows only at the next
		// redraw.
		this.isActive = active;
		notifyDataSetChanged();
	}

	/**
	 * Sets default value item.
	 * @param defaultIndex Index of default value item.
	 */
	public void setDefaultIndex(int defaultIndex) {
		// -1 matches no row.
		this.defaultIndex = defaultIndex;
	}

	/**
	 * Sets checked item.
	 * @param checkedIndex Index of checked item.
	 */
	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
		notifyDataSetChanged();
	}


	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataSource.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		String text = (String)getItem(position);
		// An empty string marks a row that can't be clicked or selected.
		if (text.length() == 0) {
			return false;
		}
		return super.isEnabled(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// リスト項目要素のビューを生成
		ViewHolder holder;
		// Recycled rows keep their holder in the tag and their previous colors and sizes, so every
		// property below is set on every call.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_yrc_view, parent, false);

			holder = new ViewHolder();
			holder.textView = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// 文字列
		String item = (String)getItem(position);
		holder.textView.setText(item);

		if (isActive) {
			// リストビューアクティブの場合は白色文字　背景色をポジションに合わせて変更する
			if (position == checkedIndex) {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_select));
			} else if (position == defaultIndex) {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_selected_default));
			} else {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			}
			holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
		} else {
			// リストビュー非アクティブの場合は黒色文字　背景色をポジションに合わせて変更する
			if (position == checkedIndex) {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_select));
			} else if (position == defaultIndex) {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_default));
			} else {
				holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
			}
			holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
		}

		// The match is by substring, so any text containing ON or OFF gets fontSizeOff.
		if (item.contains("OFF") || item.contains("ON")) {
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeOff);
		} else {
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}

		// リスト項目の高さをリストビューの高さ、行 - 区切り線の高さ(行数 - 1)からリスト項目の高さを計算する
		ListView listView = (ListView)parent;
		int dividerHeight = listView.getDividerHeight();
		int itemAreaHeight = listView.getMeasuredHeight();
		// Splits the list height into displayCount rows after the dividers between them, e.g. 500
		// px, divider 2, 5 rows: (500 - 8) / 5 = 98.4, rounded to 98.
		int height = Math.round(( itemAreaHeight - (dividerHeight * (displayCount - 1))) / (float)displayCount);
		holder.textView.setHeight(height);
		// リスト項目の最小高さもリスト項目の高さにする
		holder.textView.setMinimumHeight(height);

		return convertView;
	}

	/**
	 * Holder of the child views of a list item.
	 */
	private class ViewHolder {
		TextView textView;
	}
}
