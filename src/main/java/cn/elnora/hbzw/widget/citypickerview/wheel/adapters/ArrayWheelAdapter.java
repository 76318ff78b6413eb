package cn.elnora.hbzw.widget.citypickerview.wheel.adapters;

import android.content.Context;

/**
 * Wheel items from an array, each shown by its toString(); a null array has no items.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
