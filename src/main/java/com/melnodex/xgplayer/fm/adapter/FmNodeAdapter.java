/*
 * Binds FMNodesBean rows in one of two modes fixed at construction. Channel rows show the name and
 * the current title; program rows show the title and the time. markPosition picks at most one row
 * to highlight as playing. The owner shares nodes by reference and must call notifyDataSetChanged
 * after changing it, while setMarkPosition redraws by itself.
 */
package com.melnodex.xgplayer.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;

import java.util.List;

/**
 * 频道列表（频道名、正在播的节目）或节目单（节目名、时间）；markPosition 那一行标为播放中
 */
public class FmNodeAdapter extends BaseAdapter {

    private final List<FMNodesBean> nodes;
    private final boolean isProgram;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * -1 matches no row, and so does any position past the end, so nothing is marked until a valid
     * position is set.
     */
    private int markPosition = -1;

    public FmNodeAdapter(Context context, List<FMNodesBean> nodes, boolean isProgram) {
        this.context = context;
        this.nodes = nodes;
        this.isProgram = isProgram;
        inflater = LayoutInflater.from(context);
    }

    public void setMarkPosition(int markPosition) {
        this.markPosition = markPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fm_node, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_playing = convertView.findViewById(R.id.tv_playing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FMNodesBean bean = nodes.get(position);
        // In program mode tv_name holds the title and tv_title the time; in channel mode tv_name
        // holds the name and tv_title the title.
        holder.tv_name.setText(isProgram ? bean.getTitle() : bean.getName());
        holder.tv_title.setText(isProgram ? bean.getTime() : bean.getTitle());
        // The color and the playing label are set on both branches, so a recycled view drops an
        // old mark.
        boolean marked = position == markPosition;
        holder.tv_name.setTextColor(context.getResources().getColor(marked ? R.color.colorTheme : R.color.text_color));
        holder.tv_playing.setVisibility(marked ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_title;
        TextView tv_playing;
    }
}
