/*
 * Binds a city list with a letter header above the first city of each group, and builds the lookup
 * tables a side index uses. The constructor walks the list once, comparing each city's group label
 * from getAlpha with the previous one. The first index of each group goes into the caller's
 * alphaIndexer map and into sections. getView repeats the same comparison per row to decide
 * whether the header shows.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter
{
	private static final String TAG = CityListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private ArrayList<City> mCityDateList;
	/**
	 * The row count is fixed at construction, so getCount does not follow later changes to the
	 * list's size.
	 */
	private int listSize;
	final int VIEW_TYPE = 3;
	private String[] sections; 

	public CityListAdapter(Context mContext, ArrayList<City> mCityDateList,
			HashMap<String, Integer> alphaIndexer)
	{
		inflater = LayoutInflater.from(mContext);
		this.mCityDateList = mCityDateList;
		this.listSize = mCityDateList.size();
		// sections holds a label only at group-start indices and null elsewhere; for first names
		// Anshan, Baoding, Beijing it is [A, B, null] and alphaIndexer gets A→0, B→1. A label that
		// recurs after another group overwrites its earlier index.
		sections = new String[listSize];
		for (int i = 0; i < listSize; i++) {  
            String currentStr = getAlpha(mCityDateList.get(i).getFirstName());  
            String previewStr = (i - 1) >= 0 ? getAlpha(mCityDateList.get(i -  
                    1).getFirstName()) : " ";  
            if (!previewStr.equals(currentStr)) {  
                String name = getAlpha(mCityDateList.get(i).getFirstName());  
                alphaIndexer.put(name, i);  
                sections[i] = name;  
            }  
        }  
	}

	@Override
	public int getCount()
	{
		return listSize;
	}

	@Override
	public Object getItem(int position)
	{
		return mCityDateList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// One layout serves every row; the header is toggled inside it instead of using a separate
		// view type.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}


		// 根据position获取分类的首字母
		String currentStr = getAlpha(mCityDateList.get(position).getFirstName());
		

		// 较上一个分类的首字母是否相同
		String previewStr = (position - 1) >= 0 ? getAlpha(mCityDateList.get(position - 1).getFirstName()) : " ";
		// Row 0 compares against " ", which getAlpha never returns, so the first row always gets a
		// header.
		if (!previewStr.equals(currentStr))
		{
			holder.alpha.setVisibility(View.VISIBLE);
			if (currentStr.equals("#"))
			{
				currentStr = "热门";
			}
			holder.alpha.setText(currentStr);
		}
		else
		{
			holder.alpha.setVisibility(View.GONE);
		}

		holder.name.setText(this.mCityDateList.get(position).getName());

		return convertView;
	}

	/**
	 * 获取首字母
	 */
	private String getAlpha(String str)
	{
		// Maps a first name to its group label: an ASCII letter gives that letter upper-cased
		// after trimming, "-" gives "&", and null, blank or any other first character give 热门; "
		// bei" gives "B".
		String regEx = "^[A-Za-z]+$";
		String sortStr = "";
		if(str == null)
		{
			sortStr = "热门";
		}
		else
		{
			if (str.equals("-"))
			{
				sortStr = "&";
			}
			else
			{
				if (str.trim().length() == 0)
				{
					sortStr = "热门";
				}
				else
				{
					char firstChar = str.trim().substring(0, 1).charAt(0);
					Pattern pattern = Pattern.compile(regEx);
					Matcher matcher = pattern.matcher((firstChar + ""));
					if (matcher.matches())
					{
						sortStr = (firstChar + "").toUpperCase();
					}
					else
					{
						sortStr = "热门";
					}
				}
			}
		}

		return sortStr;
	}

	private class ViewHolder
	{
		TextView alpha;
		TextView name;
	}
	
	public String[] getSections() {    
        return sections;    
    }  

}
