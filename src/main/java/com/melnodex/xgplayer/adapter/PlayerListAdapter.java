/*
 * Binds a list of FavoriteBean entries to item_player_list rows in a RecyclerView and highlights
 * the row at currentPlay with a checked background. setDatas and setSelectedItem each swap in new
 * state, redraw every row and return the adapter, so calls can be chained. Each holder stores the
 * position it was last bound to, and a tap on its root reports that position and the matching bean
 * to the PlayerListAdapterListener.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FavoriteBean> datas;
    private PlayerListAdapterListener listener;
    private int type;
    private int currentPlay;
    private Display display;
    public PlayerListAdapter(Context context, List<FavoriteBean> datas, int type,int currentPlay, PlayerListAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.type = type;
        this.currentPlay=currentPlay;
        this.listener = listener;
        // The context must be an Activity for this cast to succeed.
        this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    public PlayerListAdapter setDatas(List<FavoriteBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }
    /**
     * Changing the selection redraws every row, because both the old and the new current row need
     * a different background. An index outside the list highlights no row.
     */
    public PlayerListAdapter setSelectedItem(int currentPlay) {
        this.currentPlay = currentPlay;
        notifyDataSetChanged();
        return this;
    }
    public List<FavoriteBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_player_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FavoriteBean data = datas.get(position);
        setFavoriteData(viewHolder, data);
        // The background is chosen on every bind, so a recycled holder loses the checked look once
        // it shows a row other than currentPlay.
        viewHolder.itemRoot.setBackgroundResource(position==currentPlay?R.drawable.player_list_check_background_selector:R.drawable.player_list_background_selector);
        viewHolder.position = position;
    }

    /**
     * The thumbnail URI is set first. fileType 0 keeps it and adds the player_setting_background
     * color, and fileType 1 replaces it with the fixed icon resource. Other types keep the
     * thumbnail with whatever background the recycled row already had.
     */
    private void setFavoriteData(final ViewHolder viewHolder, final FavoriteBean bean) {
        viewHolder.simpleDraweeIcon.setImageURI(bean.getVid_thumbnail());
        /**
         * java代码中给各种指定的文件类型
         */
        if (bean.getFileType() == 0) {

            viewHolder.simpleDraweeIcon.setImageURI(bean.getVid_thumbnail());
            viewHolder.simpleDraweeIcon.setBackgroundColor(context.getResources().getColor(R.color.player_setting_background));
        } else if (bean.getFileType() == 1) {
            Uri uri = Uri.parse("res://com.xgyybfq1.oppo.va/" + R.drawable.icon);
            viewHolder.simpleDraweeIcon.setImageURI(uri);
            viewHolder.simpleDraweeIcon.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
        }
        viewHolder.tvName.setText(bean.getName_cid());
        viewHolder.tvFileSize.setText(TextFileUtil.getFileSize(bean.getFileSize()));
        // Only one duration view is visible: tvPlayDuration for fileType 0 and tvVoiceDuration
        // otherwise. Both carry the same text.
        viewHolder.tvPlayDuration.setVisibility(bean.getFileType() == 0 ? View.VISIBLE : View.GONE);
        viewHolder.tvPlayDuration.setText(bean.getAllTime());
        viewHolder.tvVoiceDuration.setVisibility(bean.getFileType() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.tvVoiceDuration.setText(bean.getAllTime());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView simpleDraweeIcon;
        private TextView tvName;
        private TextView tvFileSize;
        private TextView tvPlayDuration;
        private TextView tvVoiceDuration;
        private View itemRoot;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPlayDuration = itemView.findViewById(R.id.tvPlayDuration);
            tvVoiceDuration = itemView.findViewById(R.id.tvVoiceDuration);
            tvName = itemView.findViewById(R.id.tvName);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            simpleDraweeIcon = itemView.findViewById(R.id.simpleDraweeIcon);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the bean in the current datas list using the position stored at bind time.
            switch (v.getId()){
                case R.id.itemRoot:
                    listener.onSelect(position,datas.get(position));
                    break;
            }
        }
    }
    public interface PlayerListAdapterListener {
        void onSelect(int position,FavoriteBean bean);
    }

}
