/*
 * Base class for the media library lists; subclasses only supply the accepted extensions.
 * onCreateView reads the optional grouping from the arguments, sets up the list and starts
 * loadData. loadData walks shared external storage on one background thread, sorts the matches by
 * name and posts them to the main thread. A tap either opens PlayActivity with the whole list as
 * its playlist or, when a grouping was given, saves the file into that grouping and finishes the
 * activity with result code 1002.
 */
package com.melnodex.xgplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.FileUtils;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体库的一个列表：扫描共享存储中扩展名相符的文件；点击播放，
 * 带分组时（添加文件）点击把文件加入该分组并关闭媒体库（结果1002）
 */
public abstract class MediaFileFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Static and single-threaded, so scans from every instance run one at a time in the order
     * submitted. A reload therefore waits behind any scan already running.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only changed on the main thread; the background scan builds its own list and hands it over.
     */
    private final List<DownloadInfo> files = new ArrayList<>();
    /**
     * null when there is no grouping, which makes a tap play the file instead of adding it.
     */
    private GroupingBean groupingBean;
    private FileAdapter adapter;
    private TextView tvEmpty;

    /**
     * Checked with contains against FileUtils.getExtension output, so entries must match that
     * format exactly.
     */
    protected abstract List<String> extensions();

    /**
     * Subclass factories use this. It stores the grouping under the key that onCreateView reads
     * back, and onCreateView expects these arguments to be present. A null grouping is stored as
     * null and gives play mode.
     */
    static <T extends MediaFileFragment> T withGrouping(T fragment, GroupingBean groupingBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_GROUP_DATA", groupingBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        groupingBean = (GroupingBean) getArguments().getSerializable("EXTRA_GROUP_DATA");
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new FileAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
        return view;
    }

    public void clearAndReloadData() {
        // The list is emptied at once so old results vanish while the new scan runs.
        files.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        tvEmpty.setText("正在扫描...");
        // The root is read on the calling thread; only the walk runs on the executor.
        File root = Environment.getExternalStorageDirectory();
        executorService.execute(() -> {
            List<DownloadInfo> found = new ArrayList<>();
            scan(root, found);
            // Case-insensitive: "a.mp4", "B.mp4" and "c.mp4" keep that order regardless of
            // capitals.
            Collections.sort(found, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            handler.post(() -> {
                // The finished list replaces files in one step on the main thread, so the adapter
                // never sees a partial scan.
                files.clear();
                files.addAll(found);
                adapter.notifyDataSetChanged();
                // Cleared when files were found; the empty text only matters while the list has no
                // rows.
                tvEmpty.setText(found.isEmpty() ? "没有找到文件" : "");
            });
        });
    }

    /**
     * 递归查找，跳过隐藏文件和文件夹
     */
    private void scan(File dir, List<DownloadInfo> found) {
        File[] children = dir.listFiles();
        // listFiles answers null for a directory that cannot be read, and such a folder is
        // skipped.
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Checked before the directory test, so hidden folders are never entered.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, found);
            } else if (extensions().contains(FileUtils.getExtension(file.getName()))) {
                found.add(toDownloadInfo(file));
            }
        }
    }

    private DownloadInfo toDownloadInfo(File file) {
        String path = file.getAbsolutePath();
        // Divided by 1000 and truncated; for example 125900 becomes 125. That value fills both
        // duration strings and goes through TimeUtil.sToHMS.
        int duration = (int) (FileUtils.getDuration(path) / 1000);
        return new DownloadInfo(TextFileUtil.getVidFromUrl(path), file.getName(), path, file.length(), duration + "",
                duration + "", TimeUtil.getTime(file.lastModified()), file.getName(), 0, 0.75F, 0.75F, path, path,
                0.75F, 0.75F, path, path, FileUtils.getFileType(path), TimeUtil.sToHMS(duration));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes files directly, which holds because the list has no header rows.
        DownloadInfo info = files.get(position);
        if (groupingBean == null) {
            Intent intent = new Intent(getContext(), PlayActivity.class);
            intent.putExtra("EXTRA_DATA", info);
            intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
            intent.putExtra("EXTRA_CVID", "");
            intent.putExtra("EXTRA_VID", info.getVid());
            intent.putExtra("EXTRA_TITLE", info.getName());
            intent.putExtra("EXTRA_PLATFORM", "");
            // The whole current list goes in as the playlist, so the player can move on to the
            // other files.
            intent.putExtra("EXTRA_PLAY_LIST", DataUtil.toPlayListbyDownload(files));
            intent.putExtra("EXTRA_PLAY_TYPE", 4);
            startActivity(intent);
            return;
        }
        // Converted through the same helper used for playlists, so the saved favorite has the same
        // shape as a playlist entry.
        FavoriteBean bean = DataUtil.toPlayListbyDownload(Collections.singletonList(info)).get(0);
        bean.setGroupId(groupingBean.get_id());
        // A false answer is reported as the file already being in the grouping, and the activity
        // stays open.
        if (DBHelper.getInstance(getContext()).insertFavoriteBean(bean)) {
            ToastUtil.show(getContext(), "已添加到" + groupingBean.getName());
            // The result is set before finish, so the caller receives code 1002.
            getActivity().setResult(1002);
            getActivity().finish();
        } else {
            ToastUtil.show(getContext(), "该文件已在" + groupingBean.getName() + "中");
        }
    }

    /**
     * An inner class so it reads the fragment's files list directly.
     */
    private class FileAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        FileAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_media_file, parent, false);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvSize = convertView.findViewById(R.id.tvSize);
                holder.tvDuration = convertView.findViewById(R.id.tvDuration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DownloadInfo info = files.get(position);
            holder.tvName.setText(info.getName());
            holder.tvSize.setText(TextFileUtil.getFileSize(info.getFileSize()));
            holder.tvDuration.setText(info.getAllTime());
            return convertView;
        }
    }

    private static class ViewHolder {
        private TextView tvName;
        private TextView tvSize;
        private TextView tvDuration;
    }
}
