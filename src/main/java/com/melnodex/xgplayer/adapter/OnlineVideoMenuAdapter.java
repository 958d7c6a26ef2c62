/*
 * RecyclerView adapter for the online video menu: each OnlineVideoInfo gives an icon, a name drawn
 * in its theme colour, and a click that reports the position and item to the listener. The list
 * starts empty and is replaced as a whole by setDatas.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频菜单：每个平台（及FM）一格，显示图标和名称，点击回调 onSelect
 */
public class OnlineVideoMenuAdapter extends RecyclerView.Adapter<OnlineVideoMenuAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so getItemCount works before setDatas is called.
     */
    private List<OnlineVideoInfo> datas = new ArrayList<>();
    private OnlineVideoAdapterListener listener;

    public OnlineVideoMenuAdapter(Context context, OnlineVideoAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDatas(List<OnlineVideoInfo> datas) {
        // Stored by reference; notifyDataSetChanged rebinds every cell because no per-item change
        // is computed.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_video_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OnlineVideoInfo info = datas.get(position);
        holder.ivIcon.setImageResource(info.getIcon());
        holder.tvName.setText(info.getName());
        holder.tvName.setTextColor(info.getThemeColor());
        // Set on each bind, so a recycled holder reports the item it shows now, not the one it was
        // created for.
        holder.itemRoot.setOnClickListener(v -> listener.onSelect(position, info));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        private ImageView ivIcon;
        private TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; itemRoot, not the whole itemView, receives the click.
            itemRoot = itemView.findViewById(R.id.itemRoot);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public interface OnlineVideoAdapterListener {
        void onSelect(int position, OnlineVideoInfo info);
    }
}
