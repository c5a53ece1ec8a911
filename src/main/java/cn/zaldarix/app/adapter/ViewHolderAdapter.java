/*
 * Base class for ListView or GridView adapters that inflate one layout per row and reuse a holder
 * object on the view's tag. A subclass supplies initHolder, which finds the row's child views once
 * per inflated row, and fillHolder, which writes an item into them on every getView. Holders are
 * made by reflection from holderClass, so that class needs an accessible no-argument constructor.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 或 GridView 的通用适配器
 */
public abstract class ViewHolderAdapter<T, E> extends BaseAdapter {

    private List<T> items;
    private Context context;
    private int layoutRes;
    private Class<E> holderClass;

    public ViewHolderAdapter(List<T> items, Context context, Class<E> holderClass, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
    }


    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows.
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        E holder = null;
        if (view==null) {
            view = View.inflate(context, layoutRes, null);
            try {
                // If reflection fails, the error is only printed, the holder stays null and no tag
                // is set. That row is then returned with no data filled in.
                holder = createHolder(holderClass);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if (holder!=null) {
                initHolder(view, holder);
                view.setTag(holder);
            }
        } else {
            // A recycled view whose holder was never created returns a null tag here, so
            // fillHolder is skipped for it as well.
            holder = (E) view.getTag();
        }
        T item = items.get(i);
        if (holder!=null) {
            fillHolder(holder, item);
        }
        return view;
    }

    //传入Holder类创建实例
    public <T> T createHolder(Class<T> holderClass) throws IllegalAccessException, InstantiationException {
        return holderClass.newInstance();
    }

    //绑定控件
    protected abstract void initHolder(View view, E holder);
    //填充数据
    protected abstract void fillHolder(E holder, T t);
}
