/*
 * Shows a list of recommended apps from ADBean records and makes each row's action button either
 * launch the app or open its download address. getView inflates item_tuijian_app only when no
 * recycled row is offered. It keeps the four child views in a ViewHolder stored as the row's tag,
 * then rebinds icon, name, description, button text and click listener on every call. The list is
 * kept by reference, not copied, so a caller that changes it must call notifyDataSetChanged for
 * the rows to follow.
 */
package com.melnodex.xgplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.yingyongduoduo.ad.bean.ADBean;

import java.util.List;

/**
 * Recommended apps: an installed app shows "打开" and launches it, any other shows "下载" and opens
 * its download address.
 */
public class TuijianAppAdapter extends BaseAdapter implements IData {

    /**
     * Used to start intents and to reach the package manager; the separate Context passed to the
     * constructor only builds the inflater.
     */
    private Activity activity;
    private List<ADBean> beans;
    private LayoutInflater inflater;

    public TuijianAppAdapter(Context context, Activity activity, List<ADBean> beans) {
        this.activity = activity;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // beans is stored as given, so it must not be null or every count and bind call fails.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes and are not
        // stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only for a null convertView and reading the tag otherwise means each row's
        // views are looked up once, not on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tuijian_app, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(R.id.ivIcon);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.tvAction = convertView.findViewById(R.id.tvAction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ADBean bean = beans.get(position);
        holder.ivIcon.setImageURI(bean.getAd_iconurl());
        holder.tvName.setText(bean.getAd_name());
        holder.tvDescription.setText(bean.getAd_description());
        // Button text is fixed when the row is bound, but the click handler reads getAd_have
        // again, so text and action can differ if the bean changed in between.
        holder.tvAction.setText(bean.getAd_have() ? "打开" : "下载");
        // A new listener is set on every bind so that a recycled row never keeps the closure, and
        // thus the bean, of the row it showed before.
        holder.tvAction.setOnClickListener(v -> {
            if (bean.getAd_have()) {
                open(bean);
            } else {
                // 下载地址交给浏览器
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getAd_apkurl())));
            }
        });
        return convertView;
    }

    private void open(ADBean bean) {
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher entry; the toast replaces a crash in that case.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bean.getAd_packagename());
        if (intent == null) {
            ToastUtil.show(activity, "无法打开该应用");
            return;
        }
        activity.startActivity(intent);
    }

    private static class ViewHolder {
        SimpleDraweeView ivIcon;
        TextView tvName;
        TextView tvDescription;
        TextView tvAction;
    }
}
