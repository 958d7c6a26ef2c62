/*
 * Lists radio categories on the left side. filters holds one flag per category and marks the
 * selected row; both lists are shared with the caller by reference and must stay the same length.
 * getView colors each row from its flag. A click rewrites every flag so that only the clicked
 * position is true, redraws the list and then tells the listener which category was chosen.
 */
package com.melnodex.xgplayer.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.fm.FMListener;

import java.util.List;

/**
 * 左侧电台分类，filters 标出选中的一项；点击选中它并通知界面
 */
public class FmLeftAdapter extends BaseAdapter {

    private final List<FMTypeData> typeBeans;
    /**
     * Read in parallel with typeBeans: filters.get(position) throws if this list is shorter, and a
     * null entry fails on unboxing.
     */
    private final List<Boolean> filters;
    private final FMListener listener;
    private final Context context;
    private final LayoutInflater inflater;

    public FmLeftAdapter(Context context, List<FMTypeData> typeBeans, List<Boolean> filters, FMListener listener) {
        this.context = context;
        this.typeBeans = typeBeans;
        this.filters = filters;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return typeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return typeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fm_left, parent, false);
            holder = new ViewHolder();
            holder.v_select = convertView.findViewById(R.id.v_select);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FMTypeData bean = typeBeans.get(position);
        boolean selected = filters.get(position);
        holder.tv_name.setText(bean.getName());
        // Selected rows get theme-colored text, a theme-colored marker and a white background;
        // other rows get normal text with a transparent marker and background. All three are set
        // on both branches so a recycled row never keeps old colors.
        holder.tv_name.setTextColor(context.getResources().getColor(selected ? R.color.colorTheme : R.color.text_color));
        holder.v_select.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorTheme : R.color.transparent));
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.transparent));
        // The listener is set again on every bind so it captures this row's position and bean,
        // replacing the one left on a recycled view.
        convertView.setOnClickListener(v -> {
            // Single selection: with three categories, a tap on position 1 leaves the flags false,
            // true, false.
            for (int i = 0; i < filters.size(); i++) {
                filters.set(i, i == position);
            }
            notifyDataSetChanged();
            // Called after the redraw, so the list already shows the new selection when the
            // listener reacts.
            listener.clickWhere(bean, position);
        });
        return convertView;
    }

    private static class ViewHolder {
        View v_select;
        TextView tv_name;
    }
}
