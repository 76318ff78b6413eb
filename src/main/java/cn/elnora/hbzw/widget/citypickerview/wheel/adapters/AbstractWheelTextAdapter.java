package cn.elnora.hbzw.widget.citypickerview.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The items of a WheelView, each shown as text: in the item layout's text view when both are set
 * (setItemResource, setItemTextResource), else in a plain centred TextView.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * @param convertView a view this adapter made before, to fill again, or null
     */
    public View getItem(int index, View convertView) {
        View view = convertView;
        if (view == null) {
            if (itemResourceId != 0 && itemTextResourceId != 0) {
                view = LayoutInflater.from(context).inflate(itemResourceId, null);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(16);
                view = text;
            }
        }
        TextView text = itemResourceId != 0 && itemTextResourceId != 0
                ? (TextView) view.findViewById(itemTextResourceId) : (TextView) view;
        text.setText(getItemText(index));
        return view;
    }
}
