/*
 * Shows a list of ProductVO entries as ListView rows, reusing each inflated row through a
 * ViewHolder kept in the view's tag. Each row shows the item's checked state, description and
 * price. A tap on the row passes the item to the optional item listener and its price to the
 * optional money listener. Both listeners are set through setters that return the adapter, so they
 * can be chained.
 */
package com.melnodex.xgplayer.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;

import java.math.BigDecimal;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

    private Context context;
    private List<ProductVO> list;
    private OnDashangListener onDashangListener;
    private OnDashangMoneyChangListener moneyChangListener;
    /**
     * Cleared to false on every row tap and read through isOtherPay().
     */
    private boolean isOtherPay = false;

    /**
     * The list is kept by reference rather than copied, so changes the caller makes show up after
     * notifyDataSetChanged, and a null list gives zero rows.
     */
    public SearchItemAdapter(Context context, List<ProductVO> beans) {
        this.list = beans;
        this.context = context;
    }

    public SearchItemAdapter setOnDashangListener(OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;
        return this;
    }

    public SearchItemAdapter setMoneyChangListener(OnDashangMoneyChangListener moneyChangListener) {
        this.moneyChangListener = moneyChangListener;
        return this;
    }

    public boolean isOtherPay() {
        return isOtherPay;
    }

    public List<ProductVO> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem and getView
        // are never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;


        // 当convertView == null 时才creat view ，减少creat view 开销。
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with false gives the row its layout params from the parent without
            // attaching it, because ListView attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_item, parent, false);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);

            viewHolder.dashang = convertView.findViewById(R.id.tvDashang);
            viewHolder.itemView = convertView.findViewById(R.id.itemView);
            viewHolder.tvYuan = convertView.findViewById(R.id.tvYuan);

            convertView.setTag(viewHolder);
        } else {//已经有View存在了，调用View复用
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProductVO bean = list.get(position);
        // The listener is set again on each bind because a reused row would otherwise still fire
        // for the item it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOtherPay = false;
                if(onDashangListener != null)
                    onDashangListener.onItemClick(bean);
                if(moneyChangListener != null)
                    moneyChangListener.onChangMoney(bean.getPrice());
            }
        });
        fillNormalValue(viewHolder, bean, position);

        return convertView;
    }



    private void fillNormalValue(ViewHolder viewHolder, ProductVO item, int position) {

        viewHolder.checkBox.setChecked(item.isChecked());
        viewHolder.dashang.setText(item.getDescription());
        // The price is the BigDecimal's string form inside the currency marks, so a price of 9.90
        // shows as "￥9.90元".
        viewHolder.tvYuan.setText("￥" + item.getPrice() + "元");
    }


    static class ViewHolder {
        CheckBox checkBox;
        TextView dashang;
        RelativeLayout itemView;
        TextView tvYuan;
    }

    public interface OnDashangListener {
        void onItemClick(ProductVO price);
    }

    public interface OnDashangMoneyChangListener {
        void onChangMoney(BigDecimal price);
    }

}
