/*
 * Shows the local-video home screen: one list with the user's folders first and play-history
 * entries after them, plus dialogs and popups to create, rename, delete and move them. Each load
 * runs on a single background thread. getGroupingData refills the folder list and then queues
 * getHistoryData. That task builds the combined rows and hands them to MyHandler, which copies
 * them into adapterBeans on the main thread. The row popups save the tapped position and bean in
 * fields, and the later menu callbacks act on that saved bean. A DBHelper change listener and
 * onResume both start the same reload.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.FilePopupWindow;
import com.melnodex.xgplayer.adapter.GroupingAndHistoryAdapter;
import com.melnodex.xgplayer.adapter.GroupingPopupWindow;
import com.melnodex.xgplayer.bean.AdAddBean;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.CreateFilesDialog;
import com.melnodex.xgplayer.dialog.DeleteDialog;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.dialog.RenameDialog;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ScreenAdapterUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomePageActivity extends BaseActivity implements
        IData, View.OnClickListener,
        GroupingAndHistoryAdapter.GroupingAndHistoryAdapterListener,
        FilePopupWindow.OnItemClickListener,
        GroupingPopupWindow.OnItemClickListener,
        CreateFilesDialog.CreateFilesDialogListener {
    private DBHelper dbHelper;

    private ListView lvGroupingAndHistory;

    private GroupingAndHistoryAdapter adapter;
    private List<GroupingBean> groupingBeanList = new ArrayList<>();
    private List<HistoryBean> dataBeans = new ArrayList<>();
    private List<AdAddBean> adBeans = new ArrayList<>();
    private List<AdAddBean> adapterBeans = new ArrayList<>();
    /**
     * One thread, so a reload, a rename and the history task it queues always run in the order
     * they were submitted, never at the same time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Set by onGroupEdit and read by the folder menu callbacks; the popup must be shown before
     * those callbacks fire.
     */
    private int groupingPostion;
    private GroupingBean groupingBean;

    private int historyPosition;
    /**
     * Set by onFileEdit so onRename, onMove and onDelete know which history entry the popup was
     * opened for.
     */
    private HistoryBean historyBean;
    private MyHandler uiHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load; onResume then queues a second one, which the single-thread
        // executor runs right after it.
        initData();
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCreateFile://创建文件夹
                new CreateFilesDialog(context)
                        .setListener(this)
                        .show();
                break;
            case R.id.llMediaLibrary://本机媒体库
                startActivity(new Intent(context, MediaLocalActivity.class));
                break;
            case R.id.tvGiveReward://打开打赏好评界面
                startActivity(new Intent(context, SearchPayVipActivity.class));
                break;
        }
    }

    /**
     * 创建文件夹
     *
     * @param newName
     */
    @Override
    public void onComfirm(String newName, CreateFilesDialog createFilesDialog) {
        GroupingBean groupingBean = new GroupingBean(newName, 0L);
        // A name already in the table shows a toast and returns early, so the dialog stays open
        // for a new name.
        boolean isExist = dbHelper.queryIsExistGroupingBean(groupingBean);
        if (isExist) {
            ToastUtil.show(context, "该名称的文件夹已存在");
            return;
        }
        boolean isSuccess = dbHelper.insertGroupingBean(groupingBean);
        ToastUtil.show(context, isSuccess ? "创建成功" : "创建失败");
        // The dialog is closed whether or not the insert succeeded; the toast is the only failure
        // signal.
        createFilesDialog.dismiss();
    }

    /**
     * 文件分组编辑
     *
     * @param postion
     * @param groupingBean 分组
     * @param clickView     点击的按钮
     */
    @Override
    public void onGroupEdit(int postion, GroupingBean groupingBean, View clickView) {
        this.groupingPostion = postion;
        this.groupingBean = groupingBean;
        // The notch flag from ScreenAdapterUtil is passed so the popup can place itself against
        // the tapped view.
        new GroupingPopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(clickView)
                .show();
    }

    /**
     * 文件编辑
     *
     * @param postion
     * @param bean    文件信息
     * @param v       点击的按钮
     */
    @Override
    public void onFileEdit(int postion, HistoryBean bean, View v) {
        this.historyPosition = postion;
        this.historyBean = bean;
        new FilePopupWindow(context, ScreenAdapterUtil.hasNotchScreen(this))
                .setOnItemClickListener(this)
                .setClickView(v)
                .show();
    }

    //修改文件夹名
    @Override
    public void onGroupRename() {
        new RenameDialog(context, groupingBean.getName())
                .setListener((newName, renameDialog) -> {
                    // The bean is renamed in memory before the update, so the saved bean and the
                    // database row carry the same name.
                    groupingBean.setName(newName);
                    dbHelper.updateGroupingBean(groupingBean);
                    renameDialog.dismiss();
                    getGroupingData();
                })
                .show();
    }

    //删除文件夹
    @Override
    public void onGroupDelete() {
        //弹出提示框确定是否删除
        new DeleteDialog(context)
                .setContent("是否删除" + groupingBean.getName() + "文件夹？")
                .setListener(deleteDialog -> {
                    // Favorites stored under this folder's id are removed before the folder row
                    // itself, so none are left pointing at a deleted folder.
                    dbHelper.deleteInGroupingFavoriteBean(groupingBean.get_id());
                    dbHelper.deleteGroupingBean(groupingBean);
                    ToastUtil.show(context, "删除成功");
                })
                .show();
    }

    //修改文件名
    @Override
    public void onRename() {
        String fileName = historyBean.getName();
        // Only the part before the last dot is offered for editing, e.g. "clip.mp4" gives "clip";
        // a name with no dot, such as "README", is shown whole.
        int dotIndex = fileName.lastIndexOf(".");
        //无扩展名时显示完整文件名
        new RenameDialog(context, dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName)
                .setListener((newName, renameDialog) -> {
                    showProgress();
                    // The file rename and database update run off the main thread; the result
                    // comes back through runOnUiThread. On failure the dialog stays open so the
                    // name can be changed and tried again.
                    executorService.execute(() -> {
                        boolean isSuccess = DataUtil.renameAndUpdateData(this, historyBean.getFilePath(), newName, historyBean.getVid());
                        runOnUiThread(() -> {
                            hideProgress();
                            if (isSuccess) {
                                renameDialog.dismiss();
                                getGroupingData();
                            }
                            ToastUtil.show(context, isSuccess ? "重命名成功" : "重命名失败");
                        });
                    });
                })
                .show();
    }

    //移动
    @Override
    public void onMove() {
        // The history entry is converted to a favorite and handed to MoveToGroupingActivity with
        // TYPE_ADD, which does the actual move.
        FavoriteBean favoriteBean = DataUtil.historyToFavoriteBean(historyBean);
        Intent intent = new Intent(context, MoveToGroupingActivity.class);
        intent.putExtra("EXTRA_TYPE", "TYPE_ADD");
        intent.putExtra("EXTRA_DATA", favoriteBean);
        startActivity(intent);
    }

    //删除
    @Override
    public void onDelete() {
        new DeleteDialog(context)
                .setListener(dialog -> {
                    dbHelper.deleteHistoryBean(historyBean);
                    ToastUtil.show(context, "删除成功");
                })
                .show();
    }

    /**
     * Registered under this class name in initData and removed under the same key in onDestroy, so
     * each database change reloads the list.
     */
    DBHelper.DBChangeListener listener = new DBHelper.DBChangeListener() {
        @Override
        public void onDBChanged() {
            getGroupingData();
        }
    };

    private void initData() {
        // The handler is created here on the main thread, so messages from the loader thread are
        // handled on the UI thread.
        uiHandler = new MyHandler(this);
        dbHelper = DBHelper.getInstance(context);
        dbHelper.setListener(getClass().getName(), listener);
        getGroupingData();
    }

    /**
     * 获取分组
     */
    private void getGroupingData() {
        executorService.execute(() -> {
            // The list is cleared on the loader thread; a failed or null query leaves it empty, so
            // no folder rows are shown.
            groupingBeanList.clear();
            //查询数据库中分组数据
            List<GroupingBean> groupingBeans = dbHelper.queryGroupingBeans();
            if (groupingBeans != null) {
                groupingBeanList.addAll(groupingBeans);
            }
            // The history load is queued as a separate task, so it starts only after the folder
            // list is complete.
            getHistoryData();
        });
    }

    /**
     * 获取历史数据
     */
    private void getHistoryData() {
        executorService.execute(() -> {
            dataBeans.clear();
            adBeans.clear();
            //查询数据库中播放的历史数据
            List<HistoryBean> historyBeanList = dbHelper.queryHistoryBeans();
            // Null and empty results are treated alike: dataBeans stays empty and only folder rows
            // are produced.
            if (historyBeanList != null && historyBeanList.size() != 0) {
                dataBeans.addAll(historyBeanList);
            }
            // Each history entry is wrapped one to one, so adBeans keeps the same order as
            // dataBeans.
            for (HistoryBean bean : dataBeans) adBeans.add(new AdAddBean(bean));
            // Message 2000 is the only one MyHandler acts on. It carries the rows built here,
            // grouping rows first, then the entries of adBeans, so the main thread never reads the
            // lists that the next load clears.
            List<AdAddBean> rows = groupingChangeToAdData();
            rows.addAll(adBeans);
            uiHandler.obtainMessage(2000, rows).sendToTarget();
        });
    }

    /**
     * 功能：初始化视图
     */
    @Override
    protected void initView() {
        setTitle("本地视频");
        lvGroupingAndHistory = findViewById(R.id.lvGroupingAndHistory);
        // The adapter keeps a reference to adapterBeans, which MyHandler refills in place on each
        // load.
        adapter = new GroupingAndHistoryAdapter(context, adapterBeans, this);
        lvGroupingAndHistory.setAdapter(adapter);
        //清除ListView点击选中背景
        lvGroupingAndHistory.setSelector(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.ivCreateFile).setOnClickListener(this);
        findViewById(R.id.llMediaLibrary).setOnClickListener(this);
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
    }

    /**
     * 把GroupingBean转换为adAddBean加入adapter
     *
     * @return 转换后的列表
     */
    private List<AdAddBean> groupingChangeToAdData() {
        // A new list is built on each call, so the caller can append history rows and pass it on
        // without touching groupingBeanList.
        List<AdAddBean> list = new ArrayList<>();
        if (groupingBeanList != null) {
            for (GroupingBean bean : groupingBeanList) {
                AdAddBean adAddBean = new AdAddBean();
                adAddBean.setGroupingBean(bean);
                // Folder rows are marked with the type "grouping"; history rows built from
                // HistoryBean are not set here.
                adAddBean.setType("grouping");
                list.add(adAddBean);
            }
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp() {
        // Back never simply closes this screen; it asks first, and only the confirming button ends
        // the process.
        new DialogTextViewBuilder.Builder(context, "退出提示", "是否该退出应用？", "是")
                .twoButton("否")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        HomePageActivity.this.finish();
                        // After finishing the activity the process is killed and the VM exited, so
                        // nothing of the app keeps running in the background.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).build(false);

        // Called as soon as the dialog is built, before the user answers it.
        adControl.showCpContent(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新数据库数据
        getGroupingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.removeListner(getClass().getName());
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_home_page;
    }

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity alive.
     * Messages arriving after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomePageActivity> weakReference;

        private MyHandler(HomePageActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePageActivity activity = this.weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 2000) {
                // A load always ends here, so any progress shown by a rename is hidden again even
                // if that rename's own callback already did it.
                activity.hideProgress();
                // The adapter list is rebuilt from scratch from the rows the message carries.
                activity.adapterBeans.clear();
                activity.adapterBeans.addAll((List<AdAddBean>) msg.obj);
                // The adapter is set up in initView; if a message arrives before that, the rows
                // are still stored in adapterBeans.
                if(activity.adapter !=null){
                    activity.adapter.setDataBeans(activity.adapterBeans, activity.dataBeans);
                }
            }
        }
    }
}
