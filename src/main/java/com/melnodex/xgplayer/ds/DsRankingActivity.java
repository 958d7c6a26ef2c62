/*
 * Shows the tip ranking. initView shows progress, fetches the ranking from the common API on the
 * network executor, then returns to the UI thread to hide progress. It then shows either the
 * server's error message, an empty-state text, or the list. Rows keep the order the server
 * returns; the adapter numbers them from 1 and prints each amount with a currency sign.
 */
package com.melnodex.xgplayer.ds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivity;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.vo.RankingVO;

import java.util.List;

/**
 * 打赏排行：服务器给出的用户名和累计金额，金额高的在前。
 */
public class DsRankingActivity extends BaseActivity {
    private ListView listView;
    private TextView tvEmpty;

    @Override
    protected void initView() {
        setTitle("打赏排行");
        listView = findViewById(R.id.listView);
        tvEmpty = findViewById(R.id.tvEmpty);
        showProgress();
        // The request blocks, so it runs off the main thread, and views are touched only inside
        // runOnUiThread.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<RankingVO>> response = HttpUtils.getService(CommonApiService.class).ranking(new BaseDto());
            runOnUiThread(() -> {
                hideProgress();
                // On failure the empty view stays visible and carries the server's message instead
                // of a fixed text.
                if (!response.success()) {
                    tvEmpty.setText(response.getMessage());
                } else if (response.getData().isEmpty()) {
                    tvEmpty.setText("暂无打赏记录");
                } else {
                    // The empty view is hidden only when there are rows; in the other two branches
                    // it is what the user sees.
                    tvEmpty.setVisibility(View.GONE);
                    listView.setAdapter(new RankingAdapter(response.getData()));
                }
            });
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ds_ranking;
    }

    private class RankingAdapter extends BaseAdapter {
        private final List<RankingVO> list;

        RankingAdapter(List<RankingVO> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its three text views cached in a ViewHolder tag only once;
            // a recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ds_ranking, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvRank = convertView.findViewById(R.id.tvRank);
                viewHolder.tvName = convertView.findViewById(R.id.tvName);
                viewHolder.tvAmount = convertView.findViewById(R.id.tvAmount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RankingVO item = list.get(position);
            // The rank is position plus one, so the first row shows 1 and the tenth shows 10.
            viewHolder.tvRank.setText(String.valueOf(position + 1));
            viewHolder.tvName.setText(item.getUserName());
            // The amount is concatenated as is, so a value printing as 12.5 appears as ￥12.5元 with
            // no rounding.
            viewHolder.tvAmount.setText("￥" + item.getAmount() + "元");
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView does not repeat findViewById on every scroll.
     */
    static class ViewHolder {
        TextView tvRank;
        TextView tvName;
        TextView tvAmount;
    }
}
