/*
 * List adapter for the file browser: each row shows a type badge, the name and an info line taken
 * from a BXFile. Directories get fixed labels, and files show their upper-cased extension,
 * formatted size and modification time. The list is used exactly as passed, and a null list shows
 * no rows.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.utils.FileUtils;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.util.List;

/**
 * 文件浏览器的文件列表
 */
public class LocaleFileAdapter extends BaseAdapter {
    private List<BXFile> data;
    private LayoutInflater inflater;

    public LocaleFileAdapter(List<BXFile> data, Context context) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_file, parent, false);
            holder = new ViewHolder();
            holder.tvType = convertView.findViewById(R.id.tvType);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvInfo = convertView.findViewById(R.id.tvInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BXFile file = data.get(position);
        holder.tvName.setText(file.getFileName());
        if (file.isDir()) {
            holder.tvType.setText("目录");
            holder.tvInfo.setText("文件夹");
        } else {
            String extension = FileUtils.getExtension(file.getFileName());
            // An empty extension from FileUtils shows "?"; otherwise it is upper-cased, so mkv
            // becomes MKV.
            holder.tvType.setText(extension.isEmpty() ? "?" : extension.toUpperCase());
            // Size and time share one line, separated by two spaces.
            holder.tvInfo.setText(TextFileUtil.getFileSize(file.getFileSize()) + "  " + TimeUtil.getTime(file.getLastModified()));
        }
        return convertView;
    }

    /**
     * Kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView tvType;
        private TextView tvName;
        private TextView tvInfo;
    }
}
