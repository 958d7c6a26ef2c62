/*
 * Lists the files stored in one folder and lets the user add, rename, move or remove them. Every
 * refresh goes through loadData, which re-reads the folder from DBHelper; it runs at start,
 * whenever DBHelper calls the registered change listener, and when the add-files screen returns
 * 1002. The popup menu callbacks act on favoriteBean, which onItemEdit sets just before the menu
 * is shown, so they depend on that order. The listener registered under the class name is removed
 * in onDestroy.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.FavoriteAdapter;
import com.melnodex.xgplayer.adapter.FilePopupWindow;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.dialog.RenameDialog;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ScreenAdapterUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹中的文件（EXTRA_DATA为文件夹）
 */
public class FavoriteActivity extends BaseActivity implements
        FavoriteAdapter.FavoriteAdapterListener,
        FilePopupWindow.OnItemClickListener {
    private DBHelper dbHelper;
    private GroupingBean groupingBean;
    private FavoriteAdapter adapter;
    /**
     * The same list instance the adapter holds; loadData refills it in place so the adapter sees
     * the change after notifyDataSetChanged.
     */
    private List<FavoriteBean> favoriteBeans = new ArrayList<>();
    //编辑中的文件，供菜单的回调使用
    private FavoriteBean favoriteBean;
    //数据库可能在其他线程修改，回到主线程刷新
    private DBHelper.DBChangeListener listener = () -> runOnUiThread(this::loadData);

    @Override
    protected int layoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initView() {
        // Required extra: getName and get_id are called on it below without a null check.
        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_DATA");
        setTitle(groupingBean.getName());
        //添加文件：媒体库以“添加文件”方式打开，加入后返回1002
        setTitleRight("添加文件");
        findViewById(R.id.llRight).setOnClickListener(v -> {
            // The answer arrives in onActivityResult, which checks only the result code, not this
            // request code 1001.
            Intent intent = new Intent(context, MediaLocalActivity.class);
            intent.putExtra("EXTRA_GROUP_DATA", groupingBean);
            startActivityForResult(intent, 1001);
        });
        ListView lvFavorite = findViewById(R.id.lvFavorite);
        lvFavorite.setEmptyView(findViewById(R.id.tvEmpty));
        adapter = new FavoriteAdapter(context, favoriteBeans, this);
        lvFavorite.setAdapter(adapter);
        dbHelper = DBHelper.getInstance(context);
        // Keyed by the class name; onDestroy removes it with the same key.
        dbHelper.setListener(getClass().getName(), listener);
        loadData();
    }

    private void loadData() {
        // Clearing and re-adding keeps the adapter's list reference valid instead of swapping in a
        // new list.
        favoriteBeans.clear();
        favoriteBeans.addAll(dbHelper.queryFavoriteBeans(groupingBean.get_id()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemEdit(int position, FavoriteBean bean, View view) {
        // Remembered for onRename, onMove and onDelete, which receive no item from
        // FilePopupWindow.
        this.favoriteBean = bean;
        new FilePopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(view)
                .show();
    }

    @Override
    public void onFileNotExist(int position, FavoriteBean bean, View view) {
        // Only the confirm button removes the database row; this method does not call loadData
        // itself.
        new DialogTextViewBuilder.Builder(context, "提示", "该文件已不存在，是否从文件夹中移除？", "移除")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        dbHelper.deleteFavoriteBean(bean);
                    }
                }).build(false);
    }

    //修改文件名（扩展名不变）
    @Override
    public void onRename() {
        String fileName = favoriteBean.getName();
        // Only the last dot splits the name: "clip.part1.mp4" opens the dialog with "clip.part1",
        // and a name without a dot is shown whole.
        int dotIndex = fileName.lastIndexOf(".");
        new RenameDialog(context, dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName)
                .setListener((newName, renameDialog) -> {
                    boolean isSuccess = DataUtil.renameAndUpdateData(context, favoriteBean.getFilePath(), newName, favoriteBean.getVid());
                    // The dialog stays open on failure so another name can be tried; the toast
                    // reports either outcome.
                    if (isSuccess) {
                        renameDialog.dismiss();
                    }
                    ToastUtil.show(context, isSuccess ? "重命名成功" : "重命名失败");
                })
                .show();
    }

    //移动到其他文件夹
    @Override
    public void onMove() {
        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        // TYPE_MOVE makes MoveToGroupingActivity delete the entry from this folder after inserting
        // it into the chosen one.
        intent.putExtra("EXTRA_TYPE", "TYPE_MOVE");
        intent.putExtra("EXTRA_DATA", favoriteBean);
        startActivity(intent);
    }

    //从文件夹中移除
    @Override
    public void onDelete() {
        new DeleteDialog(context)
                .setContent("是否从" + groupingBean.getName() + "中移除该文件？")
                .setListener(dialog -> {
                    dbHelper.deleteFavoriteBean(favoriteBean);
                    ToastUtil.show(context, "删除成功");
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying 1002 triggers a reload, whatever the request code was.
        if (resultCode == 1002) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so DBHelper no longer calls back into a destroyed activity.
        dbHelper.removeListner(getClass().getName());
    }
}
