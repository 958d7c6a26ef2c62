/*
 * Shows every folder and, on a tap, inserts the given FavoriteBean into the chosen one. The bean's
 * groupId is switched to the target before insertFavoriteBean; for TYPE_MOVE, after a successful
 * insert, groupId is set back to the original folder so deleteFavoriteBean removes the old entry.
 * A failed insert keeps the screen open so another folder can be picked.
 */
package com.melnodex.xgplayer.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.List;

/**
 * 选择文件夹，把文件（EXTRA_DATA）放进去；EXTRA_TYPE为TYPE_MOVE时再从原文件夹中移除
 */
public class MoveToGroupingActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_move_to_grouping;
    }

    @Override
    protected void initView() {
        setTitle("移动到文件夹");
        FavoriteBean favoriteBean = (FavoriteBean) getIntent().getSerializableExtra("EXTRA_DATA");
        boolean isMove = "TYPE_MOVE".equals(getIntent().getStringExtra("EXTRA_TYPE"));
        // Read before any tap changes groupId, so the source folder is still known when deleting
        // after a move.
        long fromGroupId = favoriteBean.getGroupId();
        DBHelper dbHelper = DBHelper.getInstance(context);
        List<GroupingBean> groupingBeans = dbHelper.queryGroupingBeans();
        ListView lvGrouping = findViewById(R.id.lvGrouping);
        lvGrouping.setAdapter(new GroupingAdapter(groupingBeans));
        lvGrouping.setOnItemClickListener((parent, view, position, id) -> {
            GroupingBean groupingBean = groupingBeans.get(position);
            favoriteBean.setGroupId(groupingBean.get_id());
            // Insert first, delete second: if the insert fails, the original entry is left
            // untouched.
            if (dbHelper.insertFavoriteBean(favoriteBean)) {
                if (isMove) {
                    // Restores the source folder id so the bean passed to deleteFavoriteBean names
                    // the old entry rather than the one just added.
                    favoriteBean.setGroupId(fromGroupId);
                    dbHelper.deleteFavoriteBean(favoriteBean);
                }
                ToastUtil.show(context, "已移动到" + groupingBean.getName());
                finish();
            } else {
                //已在该文件夹中，可另选
                ToastUtil.show(context, "该文件已在" + groupingBean.getName() + "中");
            }
        });
    }

    /**
     * Read-only rows over the folders queried once in initView, reusing item_grouping with the
     * edit icon hidden since this screen offers no menu.
     */
    private class GroupingAdapter extends BaseAdapter {
        private List<GroupingBean> beans;

        GroupingAdapter(List<GroupingBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grouping, parent, false);
                // Done only at inflation, because a recycled row already has the icon hidden.
                convertView.findViewById(R.id.ivEdit).setVisibility(View.GONE);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvSize = convertView.findViewById(R.id.tvSize);
                holder.tvDefault = convertView.findViewById(R.id.tvDefault);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupingBean bean = beans.get(position);
            holder.tvName.setText(bean.getName());
            holder.tvSize.setText(TextFileUtil.getFileSize(bean.getFileSize()));
            // Set both ways on every bind, because a recycled row may still show the default mark
            // of another folder.
            holder.tvDefault.setVisibility(bean.isDefault() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvSize;
        TextView tvDefault;
    }
}
