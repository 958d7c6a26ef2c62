/*
 * Grid adapter for online videos: each cell shows a Fresco cover sized from the bean's scal, plus
 * the video name. setBeans swaps in the new list by reference and redraws every cell.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.OnlineVideoBean;

import java.util.List;

/**
 * 在线视频的格子：封面（按视频的宽高比）和名称
 */
public class OnlineVideoAdapter extends BaseAdapter {
    private Context context;
    private List<OnlineVideoBean> beans;

    public OnlineVideoAdapter(Context context, List<OnlineVideoBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setBeans(List<OnlineVideoBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // beans must be non-null; both the constructor and setBeans store it as given.
        return beans.size();
    }

    @Override
    public OnlineVideoBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_video, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCover = convertView.findViewById(R.id.ivCover);
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OnlineVideoBean bean = beans.get(position);
        // 宽度随格子，高度 = 宽 × 宽高比
        viewHolder.ivCover.setAspectRatio(1 / bean.getScal());
        // Set on every bind, so a recycled cell never keeps another video's cover.
        viewHolder.ivCover.setImageURI(bean.getThumbnail());
        viewHolder.tvName.setText(bean.getName());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView ivCover;
        TextView tvName;
    }
}
