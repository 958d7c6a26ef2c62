/*
 * Binds a list of FavoriteBean entries to rows of a ListView, reusing row views through a
 * ViewHolder kept in each view's tag. Each bind fills the name, size, duration, episode label,
 * time and thumbnail according to the file type, and attaches click handlers. Tapping the row or
 * the play icon builds an Intent of extras and starts PlayActivity. For local files, play first
 * checks that the file still exists and, if it doesn't, reports this through the listener instead.
 * The edit icon is forwarded to the listener.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter implements IData {

    private List<FavoriteBean> dataBeans;
    private FavoriteAdapterListener listener;
    private LayoutInflater inflater;
    private Context context;


    /**
     * Callbacks for the host: the edit icon was tapped, or a local file was missing when play was
     * attempted.
     */
    public interface FavoriteAdapterListener {
        void onItemEdit(int position, FavoriteBean bean, View view);

        void onFileNotExist(int position, FavoriteBean bean, View view);
    }

    public FavoriteAdapter(Context context, List<FavoriteBean> dataBeans, FavoriteAdapterListener listener) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to refresh.
     */
    public void setDataBeans(List<FavoriteBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mHolder;
        // A row is inflated only when there is no recycled view. The holder is stored in the tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_historyadapter, null);
            mHolder.la_content = view.findViewById(R.id.la_content);
            mHolder.my_image_view = view.findViewById(R.id.my_image_view);
            mHolder.tv_text = view.findViewById(R.id.tv_text);
            mHolder.tv_name = view.findViewById(R.id.tv_name);
            mHolder.fileSize = view.findViewById(R.id.fileSize);
            mHolder.tvVoiceDuration = view.findViewById(R.id.tvVoiceDuration);
            mHolder.ivPlay = view.findViewById(R.id.ivPlay);
            mHolder.ivEdit = view.findViewById(R.id.ivEdit);
            mHolder.ad_log = view.findViewById(R.id.ad_log);
            mHolder.tv_secondName = view.findViewById(R.id.tv_secondName);
            mHolder.tv_dijiji = view.findViewById(R.id.tv_dijiji);
            mHolder.tv_createTime = view.findViewById(R.id.tv_createTime);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        //实体化数据
        fillNormalData(position, mHolder);
        return view;
    }

    private static class ViewHolder {

        public LinearLayout la_content;
        SimpleDraweeView my_image_view;
        private TextView tv_text;
        private TextView tv_name;
        private TextView fileSize;
        private TextView tvVoiceDuration;
        private ImageView ivPlay;
        private ImageView ivEdit;
        View ad_log;
        private TextView tv_secondName;
        private TextView tv_dijiji;
        private TextView tv_createTime;
    }

    /**
     * Rebinds every field and replaces every click listener on each call, because a recycled row
     * still carries the previous item's content and handlers.
     */
    private void fillNormalData(int pos, ViewHolder mHolder) {
        FavoriteBean bean = dataBeans.get(pos);
        if (null == bean) {
            return;
        }
        mHolder.ad_log.setVisibility(View.GONE);
        mHolder.tv_name.setText(bean.getName_cid());
        mHolder.fileSize.setText(TextFileUtil.getFileSize(bean.getFileSize()));

        // Type 0 shows the duration in tv_text; any other type shows it in tvVoiceDuration. Both
        // views are given the same text.
        mHolder.tv_text.setVisibility(bean.getFileType() == 0 ? View.VISIBLE : View.GONE);
        mHolder.tv_text.setText(bean.getAllTime());
        mHolder.tvVoiceDuration.setVisibility(bean.getFileType() == 0 ? View.GONE : View.VISIBLE);
        mHolder.tvVoiceDuration.setText(bean.getAllTime());
        //剧集处理
        if (TextUtils.isEmpty(bean.getCid())) {
            mHolder.tv_secondName.setText("");
            mHolder.tv_dijiji.setText("");
        } else {
            mHolder.tv_secondName.setText(bean.getName());
            mHolder.tv_dijiji.setText(String.format("第%s集 ", bean.getIndex() + 1));
        }
        mHolder.tv_createTime.setText(TimeUtil.getTime(bean.getTime()));

        // Type 0 loads the thumbnail URL on a white background, and type 1 loads a bundled
        // drawable through a res URI on the voice background. Any other type leaves the image as
        // it was.
        if (bean.getFileType() == 0) {
            mHolder.my_image_view.setImageURI(bean.getVid_thumbnail());
            mHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else if (bean.getFileType() == 1) {
            Uri uri = Uri.parse("res://com.xgyybfq1.oppo.va/" + R.drawable.icon);
            mHolder.my_image_view.setImageURI(uri);
            mHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
        }
       // The lambdas capture this bind's pos and bean, so a recycled row acts on its current item.
       mHolder.ivPlay.setOnClickListener(v -> {
            play(pos, bean, v);
        });
        mHolder.la_content.setOnClickListener(v -> {
            play(pos, bean, v);
        });
        mHolder.ivEdit.setOnClickListener(v -> listener.onItemEdit(pos, bean, v));
    }

    private void play(int pos, FavoriteBean bean, View v) {
        DownloadInfo downloadInfo = null;
        // An entry with no platform but a file path is treated as a local file. It must still
        // exist on disk and is converted to a DownloadInfo; for all other entries, EXTRA_DATA
        // stays null.
        if (TextUtils.isEmpty(bean.getPlatform()) && !TextUtils.isEmpty(bean.getFilePath())) {
            File file = new File(bean.getFilePath());
            if (!file.exists()) {
                listener.onFileNotExist(pos, bean, v);
                return;
            }
            downloadInfo = DataUtil.favoriteToDownloadBean(bean);
        }
       Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", bean.getCid());
        intent.putExtra("EXTRA_VID", bean.getVid());
        intent.putExtra("EXTRA_TITLE", bean.getName_cid());
        intent.putExtra("EXTRA_TYPE", bean.getType());
        intent.putExtra("EXTRA_DATA", downloadInfo);
        intent.putExtra("EXTRA_PROGRESS", bean.getProgress());
        intent.putExtra("EXTRA_PLATFORM", bean.getPlatform());
        //历史 推荐带出图片
        intent.putExtra("cid_scal_big", bean.getCid_scal_big());
        intent.putExtra("cid_scal_small", bean.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", bean.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", bean.getCid_thumbnail());
        // The group ID comes from the first entry of the list rather than from the clicked bean.
        // The list cannot be empty here, since a row was clicked.
        intent.putExtra("EXTRA_GROUP_ID", dataBeans.get(0).getGroupId());
        intent.putExtra("EXTRA_PLAY_TYPE", 3);
        intent.setClass(context, PlayActivity.class);
        context.startActivity(intent);
    }

}
