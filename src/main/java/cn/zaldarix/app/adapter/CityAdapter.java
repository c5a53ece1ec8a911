/*
 * Lists cities in a ListView and puts an initial-letter header above the first city of each
 * initial. The SectionIndexer methods do the grouping: a row's section is the character code of
 * its initial, and the header shows only on the first position found for that code. This assumes
 * the list is already sorted so that cities with the same initial are adjacent.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.bean.City;
import cn.zaldarix.yichuxing.R;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Taken as given and not copied; getCount and getView read it directly.
     */
    private List<City> cities = null;
    private Context context;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View newView = view;
        CityViewHolder holder;
        City city = cities.get(position);
        if (newView == null) {
            holder = new CityViewHolder();
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            newView = LayoutInflater.from(context).inflate(R.layout.item_city1, null);
            holder.cityView = (TextView) newView.findViewById(R.id.tv_city);
            holder.catalogView = (TextView) newView.findViewById(R.id.tv_catlog);
            newView.setTag(holder);
        } else {
            holder = (CityViewHolder) newView.getTag();
        }
        // The first city of each initial shows the initial as a header
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(city.initial);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.cityView.setText(cities.get(position).cityName);
        return newView;
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; getSections is not used to build the headers.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the first character's code, so an initial starting with 'B' gives
        // 66.
        return cities.get(position).initial.charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so each call costs up to one pass over the list; it returns
        // the first index whose upper-cased initial starts with that code, or -1 if none does.
        for (int i = 0; i < getCount(); i++) {
            if (cities.get(i).initial.toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    final static class CityViewHolder {
        TextView catalogView;
        TextView cityView;
    }
}
