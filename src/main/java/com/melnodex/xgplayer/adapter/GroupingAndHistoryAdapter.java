/*
 * Feeds an AdapterView list that mixes grouping rows, history file rows and ad rows, all wrapped
 * as AdAddBean items whose type string picks one of five row layouts. getView inflates or reuses a
 * row for its type, then groupingData or fillNormalData binds it; ad rows are inflated but not
 * bound here. groupSum, the count of grouping records read from DBHelper, is shared by both
 * binders and assumes the grouping rows come first in the list. Tapping a group row opens
 * FavoriteActivity and tapping a history row goes through play to PlayActivity, while edit icons
 * are passed to the caller's GroupingAndHistoryAdapterListener.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.FavoriteActivity;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class GroupingAndHistoryAdapter extends BaseAdapter implements IData {
    /**
     * View type ids must stay within 0..4, because getViewTypeCount reports 5 and the framework
     * keeps one recycle bin per value.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;
    private static final int TYPE_GROUP = 4;
    private Context context;
    private List<AdAddBean> beans;
    private LayoutInflater inflater;
    private Display display;
    /**
     * Number of grouping records in the database, read in the constructor and again in
     * setDataBeans so it matches the list passed there. Grouping rows are expected at positions 0
     * to groupSum - 1.
     */
    private int groupSum;
    private GroupingAndHistoryAdapterListener groupingAndHistoryAdapterListener;
    private List<HistoryBean> dataBeans;

    public GroupingAndHistoryAdapter(Context context, List<AdAddBean> beans, GroupingAndHistoryAdapterListener groupingAndHistoryAdapterListener) {
        this.context = context;
        this.beans = beans;
        this.groupingAndHistoryAdapterListener = groupingAndHistoryAdapterListener;
        this.inflater = LayoutInflater.from(this.context);
        // The context must be an Activity for this cast to work; the display width read from it
        // later sizes ad thumbnails.
        this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.groupSum = DBHelper.getInstance(this.context).queryGroupingBeans().size();
    }

    /**
     * Refreshes groupSum before notifyDataSetChanged, so the divider and history-hint positions
     * computed from it match the new rows.
     */
    public void setDataBeans(List<AdAddBean> beans, List<HistoryBean> dataBeans) {
        this.groupSum = DBHelper.getInstance(this.context).queryGroupingBeans().size();
        this.beans = beans;
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    /**
     * Only TYPE_GDT rows count as ads here; TYPE_GDTMB rows return false.
     */
    public boolean isAd(int postion) {
        return getItemViewType(postion) == TYPE_GDT; // 1位置是广点通模板1
    }


    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an error; getItem and getItemViewType are
        // only called for positions below this count.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the AdAddBean type string to a layout id. A null or unrecognised type, such as a
        // plain history entry, falls through to TYPE_DATA. For example, "grouping" gives 4 and
        // "self" gives 3.
        String type = beans.get(position).getType();
        if ("gdt".equals(type)) {
            return TYPE_GDT;
        } else if ("gdtmb".equals(type)) {
            return TYPE_GDTMB;
        } else if ("self".equals(type)) {
            return TYPE_SELF;
        } else if ("grouping".equals(type)) {
            return TYPE_GROUP;
        }
        return TYPE_DATA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        ViewHolder viewHolder = null;
        ViewHolderGroup viewHolderGroup = null;
        // A new row is inflated for its type, and its child views are cached in a holder set as
        // the tag, so reuse skips findViewById. The framework only passes back a convertView
        // created for the same view type, which keeps the casts in the else branch valid.
        if (view == null) {
            switch (type) {
                case TYPE_DATA: // 普通文件
                case TYPE_SELF: // 自定义
                    viewHolder = new ViewHolder();
                    view = inflater.inflate(R.layout.item_historyadapter, null);
                    viewHolder.la_content = view.findViewById(R.id.la_content);
                    viewHolder.my_image_view = view.findViewById(R.id.my_image_view);
                    viewHolder.tv_text = view.findViewById(R.id.tv_text);
                    viewHolder.tv_name = view.findViewById(R.id.tv_name);
                    viewHolder.fileSize = view.findViewById(R.id.fileSize);
                    viewHolder.tvVoiceDuration = view.findViewById(R.id.tvVoiceDuration);
                    viewHolder.tvHistoryHint = view.findViewById(R.id.tvHistoryHint);
                    viewHolder.ivPlay = view.findViewById(R.id.ivPlay);
                    viewHolder.ivEdit = view.findViewById(R.id.ivEdit);
                    viewHolder.ad_log = view.findViewById(R.id.ad_log);
                    viewHolder.tv_secondName = view.findViewById(R.id.tv_secondName);
                    viewHolder.tv_dijiji = view.findViewById(R.id.tv_dijiji);
                    viewHolder.tv_createTime = view.findViewById(R.id.tv_createTime);
                    view.setTag(viewHolder);
                    break;
                case TYPE_GDT: // 广点通1
                    view = inflater.inflate(R.layout.item_ad, null);
                    ViewHolderGDT viewHolderGDT = new ViewHolderGDT();
                    viewHolderGDT.adInfoContainer = view.findViewById(R.id.ad_info);
                    viewHolderGDT.logo = view.findViewById(R.id.img_logo);
                    viewHolderGDT.poster = view.findViewById(R.id.img_poster);
                    viewHolderGDT.name = view.findViewById(R.id.text_title);
                    viewHolderGDT.desc = view.findViewById(R.id.text_desc);
                    viewHolderGDT.download = view.findViewById(R.id.btn_download);
                    viewHolderGDT.play = view.findViewById(R.id.btn_play);
                    view.setTag(viewHolderGDT);
                    break;
                case TYPE_GDTMB: // 广点通模板
                    view = inflater.inflate(R.layout.item_express_ad, null);
                    ViewHolderGDTMB viewHolderGDTMB = new ViewHolderGDTMB();
                    viewHolderGDTMB.container = view.findViewById(R.id.express_ad_container);
                    view.setTag(viewHolderGDTMB);
                    break;
                case TYPE_GROUP:
                    view = inflater.inflate(R.layout.item_grouping, null);
                    viewHolderGroup = new ViewHolderGroup();
                    viewHolderGroup.itemRoot = view.findViewById(R.id.itemRoot);
                    viewHolderGroup.tvName = view.findViewById(R.id.tvName);
                    viewHolderGroup.tvSize = view.findViewById(R.id.tvSize);
                    viewHolderGroup.tvDefault = view.findViewById(R.id.tvDefault);
                    viewHolderGroup.view = view.findViewById(R.id.view);
                    viewHolderGroup.ivEdit = view.findViewById(R.id.ivEdit);
                    viewHolderGroup.ivLogo = view.findViewById(R.id.ivLogo);
                    view.setTag(viewHolderGroup);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_DATA: // 普通文件
                case TYPE_SELF: // 自定义
                    viewHolder = (ViewHolder) view.getTag();
                    break;
                case TYPE_GDT: // 广点通
                    break;
                case TYPE_GDTMB: // 广点通
                    break;
                case TYPE_GROUP:
                    viewHolderGroup = (ViewHolderGroup) view.getTag();
                    break;
            }
        }
        // Ad rows get no data bound here. TYPE_SELF rows share the history layout and binder with
        // TYPE_DATA.
        switch (type) {
            case TYPE_GDT: // 广告
            case TYPE_GDTMB: // 广告
                break;
            case TYPE_DATA: // 普通文件
            case TYPE_SELF: // 自定义
                fillNormalData(position, viewHolder);
                break;
            case TYPE_GROUP:
                groupingData(position, viewHolderGroup);
                break;

        }
        return view;
    }

    /**
     * Binds one grouping row. A null item or grouping returns early and leaves whatever the
     * recycled row last showed.
     */
    private void groupingData(int position, ViewHolderGroup viewHolder) {
        AdAddBean adAddBean = beans.get(position);
        if (adAddBean == null) {
            return;
        }
        GroupingBean groupingBean = adAddBean.getGroupingBean();
        if (groupingBean == null) {
            return;
        }
        viewHolder.tvName.setText(groupingBean.getName());
        viewHolder.tvSize.setText(TextFileUtil.getFileSize(groupingBean.getFileSize()));
        viewHolder.tvDefault.setVisibility(groupingBean.isDefault() ? View.VISIBLE : View.GONE);
        // The divider is hidden on the last grouping row. With three groups, position 2 equals
        // groupSum - 1, so its divider is gone.
        viewHolder.view.setVisibility(groupSum - 1 == position ? View.GONE : View.VISIBLE);
        // Listeners are replaced on every bind, so a reused row opens and edits the grouping it
        // now shows, not the one it showed before.
        viewHolder.itemRoot.setOnClickListener(v -> {
            Intent intent = new Intent(context, FavoriteActivity.class);
            intent.putExtra("EXTRA_DATA", groupingBean);
            context.startActivity(intent);

        });
        viewHolder.ivEdit.setOnClickListener(v -> {
            groupingAndHistoryAdapterListener.onGroupEdit(position, groupingBean, v);
        });
        viewHolder.position = position;
    }


    /**
     * Binds a history row, either as an ad entry when the ad platform is "ad" or as a played file.
     * Each path sets the visibility of the views the other path hides, since a recycled row may
     * still carry the other kind's state.
     */
    private void fillNormalData(int position, final ViewHolder viewHolder) {
        AdAddBean adAddBean = beans.get(position);
        if (adAddBean == null) {
            return;
        }
        HistoryBean historyBean = adAddBean.getHistoryBean();
        if (historyBean == null) {
            return;
        }
        if ("ad".equals(historyBean.getAd_platform())) {
            ViewGroup.LayoutParams param = viewHolder.my_image_view.getLayoutParams();
            // The ad thumbnail is a quarter of the display width, and its height is scaled by the
            // ad's ratio. On a 1080-pixel-wide display with a ratio of 0.75, the width is 270 and
            // the height is (int) 202.5, which is 202.
            param.width = display.getWidth() / 4;
            param.height = (int) (historyBean.getAd_thumbnailscal() * param.width);
            viewHolder.my_image_view.setLayoutParams(param);
            viewHolder.ad_log.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(historyBean.getAd_name());
            viewHolder.tv_text.setVisibility(View.GONE);
            viewHolder.tv_secondName.setText(historyBean.getAd_description());
            viewHolder.tv_dijiji.setText("");
            viewHolder.tv_createTime.setText("");
            viewHolder.tvHistoryHint.setVisibility(View.GONE);
            viewHolder.fileSize.setText("");
            viewHolder.tvVoiceDuration.setVisibility(View.GONE);
            viewHolder.my_image_view.setImageURI(historyBean.getAd_thumbnail());
        } else {
            // The history hint shows on the first row after the grouping rows; with three groups
            // it appears at position 3.
            viewHolder.tvHistoryHint.setVisibility(position == groupSum ? View.VISIBLE : View.GONE);
            // The thumbnail gets back the layout's size, which an ad row may have changed.
            ViewGroup.LayoutParams param = viewHolder.my_image_view.getLayoutParams();
            param.width = param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.my_image_view.setLayoutParams(param);
            viewHolder.ad_log.setVisibility(View.GONE);
            viewHolder.tv_name.setText(historyBean.getName_cid());
            viewHolder.fileSize.setText(TextFileUtil.getFileSize(historyBean.getFileSize()));
            // fileType 0 uses tv_text for the duration and any other type uses tvVoiceDuration.
            // Both get the getAllTime text, so whichever is visible shows it.
            viewHolder.tv_text.setVisibility(historyBean.getFileType() == 0 ? View.VISIBLE : View.GONE);
            viewHolder.tv_text.setText(historyBean.getAllTime());
            viewHolder.tvVoiceDuration.setVisibility(historyBean.getFileType() == 0 ? View.GONE : View.VISIBLE);
            viewHolder.tvVoiceDuration.setText(historyBean.getAllTime());

            // Entries without a cid clear the series name and episode fields. Otherwise the
            // zero-based index is shown one higher, so index 0 reads as episode 1.
            if (TextUtils.isEmpty(historyBean.getCid())) {
                viewHolder.tv_secondName.setText("");
                viewHolder.tv_dijiji.setText("");
            } else {
                viewHolder.tv_secondName.setText(historyBean.getName());
                viewHolder.tv_dijiji.setText(String.format("第%s集 ", (historyBean.getIndex() + 1)));
            }
            viewHolder.tv_createTime.setText(TimeUtil.getTime(historyBean.getTime()));
            /**
             * java代码中给各种指定的文件类型
             */
            if (historyBean.getFileType() == 0) {
                // fileType 0 shows no image, only the white background; fileType 1 gets a fixed
                // icon URI and the voice background. Other types leave the image untouched.
                viewHolder.my_image_view.setImageURI((Uri) null);
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (historyBean.getFileType() == 1) {
                Uri uri = Uri.parse("res://com.xgyybfq1.oppo.va/" + R.drawable.icon);
                viewHolder.my_image_view.setImageURI(uri);
                viewHolder.my_image_view.setBackgroundColor(context.getResources().getColor(R.color.voice_background));
            }
        }
        // Both the row and the play icon start playback of this entry, and this includes ad
        // entries.
        viewHolder.la_content.setOnClickListener(view -> play(historyBean));
        viewHolder.ivPlay.setOnClickListener(view -> play(historyBean));

        viewHolder.ivEdit.setOnClickListener(view -> {
            groupingAndHistoryAdapterListener.onFileEdit(position, historyBean, view);
        });
    }

    /**
     * Starts PlayActivity for a history entry. An entry counts as a local file when its platform
     * is empty and a file path is set. If that file no longer exists, a toast is shown, the record
     * is deleted from the database and nothing is launched; the adapter's own list is not changed,
     * so the row stays until setDataBeans is called again. For other entries downloadInfo stays
     * null, and the player gets only ids, progress, platform and thumbnails.
     */
    private void play(HistoryBean historyBean) {
        DownloadInfo downloadInfo = null;
        if (TextUtils.isEmpty(historyBean.getPlatform()) && !TextUtils.isEmpty(historyBean.getFilePath())) {
            if (!new File(historyBean.getFilePath()).exists()) {
                Toast.makeText(context, "已经删除本地影片不存在的历史记录!", Toast.LENGTH_SHORT).show();
                DBHelper.getInstance(context).deleteHistoryBean(historyBean);
                return;
            }
            downloadInfo = DataUtil.historyToDownloadBean(historyBean);
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", historyBean.getCid());
        intent.putExtra("EXTRA_VID", historyBean.getVid());
        intent.putExtra("EXTRA_TITLE", historyBean.getName_cid());
        intent.putExtra("EXTRA_TYPE", historyBean.getType());
        intent.putExtra("EXTRA_DATA", downloadInfo);
        intent.putExtra("EXTRA_PROGRESS", historyBean.getProgress());
        intent.putExtra("EXTRA_PLATFORM", historyBean.getPlatform());
        intent.putExtra("cid_scal_big", historyBean.getCid_scal_big());
        intent.putExtra("cid_scal_small", historyBean.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", historyBean.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", historyBean.getCid_thumbnail());
        intent.putExtra("EXTRA_PLAY_TYPE", 2);
        intent.setClass(context, PlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holder for grouping rows; position records the row last bound into it.
     */
    private class ViewHolderGroup {
        private ImageView ivLogo;
        private TextView tvName;
        private TextView tvSize;
        private TextView tvDefault;
        private View view;
        private ImageView ivEdit;
        private View itemRoot;
        public int position;
    }

    /**
     * 广点通模板 - 无下载
     */
    private class ViewHolderGDTMB {
        ViewGroup container;
    }

    /**
     * 广点通模板
     */
    private class ViewHolderGDT {
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        TextView title;
        TextView name;
        TextView desc;
        ImageView poster;
        Button download;
        Button play;
    }

    /**
     * Holder shared by TYPE_DATA and TYPE_SELF rows, both inflated from item_historyadapter.
     */
    private class ViewHolder {
        public LinearLayout la_content;
        SimpleDraweeView my_image_view;
        private TextView tv_text;
        private TextView tv_name;
        private TextView fileSize;
        private TextView tvVoiceDuration;
        private TextView tvHistoryHint;
        private ImageView ivPlay;
        private ImageView ivEdit;
        View ad_log;
        private TextView tv_secondName;
        private TextView tv_dijiji;
        private TextView tv_createTime;

    }


    /**
     * Callback for the edit icons. Each call gets the row position, the bean shown in that row and
     * the icon view that was tapped.
     */
    public interface GroupingAndHistoryAdapterListener {
        void onGroupEdit(int position, GroupingBean groupingBean, View view);

        void onFileEdit(int position, HistoryBean historyBean, View view);
    }


}
