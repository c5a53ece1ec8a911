/*
 * Orders cities by their initial so that the initial "#" sorts after every other initial, and two
 * "#" initials compare equal. All other initials are ordered by String.compareTo, which compares
 * the strings character by character. Both arguments are cast to City, so the comparator can only
 * be given cities.
 */
package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

/**
 * 针对Lettrsort进行定义
 */
public class CityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        City city1 = (City) o1;
        City city2 = (City) o2;
        return compareByInitial(city1, city2);
    }

    /**将英文字母放在最前面*/
    public int compareByInitial(City city1, City city2) {
        // Two "#" initials tie; otherwise "#" loses to any other initial, and for example "A" vs
        // "B" gives a negative result.
        if (city1.initial.equals("#") && city2.initial.equals("#")) {
            return 0;
        } else if (city2.initial.equals("#")) {
            return -1;
        } else if (city1.initial.equals("#")) {
            return 1;
        } else {
            return city1.initial.compareTo(city2.initial);
        }
    }
}
