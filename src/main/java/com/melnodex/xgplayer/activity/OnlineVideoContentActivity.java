/*
 * Shows one platform's online videos as two rows of tabs: an upper row of groups read from
 * DataHelper for the platform named in the intent, and a lower row of sub-categories bound to a
 * ViewPager of fragments. Choosing a group calls setVideoTable. It empties the pager, loads that
 * group's tables on a single worker thread and passes the new title and query lists to the main
 * thread, where uiHandler rebinds the adapter and builds the lower tab views. Colours and
 * drawables come from the intent's colour and type extras. initData reads views that initView
 * assigns, so initView must have run first.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FilterData;
import com.melnodex.xgplayer.bean.OnlineTable;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.dialog.OnlineVideoGroupSelectDialog;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.manager.DsDialogManager;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.ui.OnLineContentnFragment;
import com.melnodex.xgplayer.ui.SearchCanPayActivity;
import com.melnodex.xgplayer.utils.DensityUtil;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.ScreenUtils;
import com.melnodex.xgplayer.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also handles clicks on the navigation icon and on tvGiveReward through onClick.
 */
public class OnlineVideoContentActivity extends BaseActivity implements IData, View.OnClickListener {
    //横向Tab布局，显示分组
    private TabLayout groupIndicator;
    //Tab布局、适配器、FragmentManager
    private TabLayout indicator;
    /**
     * Created once in initView. Only its two lists are swapped later through setData.
     */
    private VideoTypePagerAdapter adapter;
    private FragmentManager fManager;
    //显示分组对应的Fragment
    private ViewPager pager;
    //搜索入口
    private LinearLayout la_search;
    //显示当前平台名称
    private TextView tvVideoTitle, tvGiveReward;
    //视频数据库操作类
    private DataHelper dataHelper;
    /**
     * Runs on the main thread and receives message 2000, which setVideoTable sends once the main
     * thread has taken over its worker's videoTypeTitleList and videoList. The adapter is rebound
     * to those lists only here, on the main thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000) {
                // Until initView has bound the views there is nothing to update, so the message is
                // dropped.
                if (indicator == null) {
                    return;
                }
                adapter.setData(videoTypeTitleList, videoList);
                adapter.notifyDataSetChanged();
                // Because indicator is linked to the pager, it rebuilds its tabs from the
                // adapter's page titles. Its tab count therefore matches videoTypeTitleList, and
                // each rebuilt tab needs its custom view set again.
                for (int i = 0; i < indicator.getTabCount(); i++) {
                    TabLayout.Tab tab = indicator.getTabAt(i);
                    if (tab == null) {
                        continue;
                    }
                    tab.setCustomView(getTabView(i));
                }
                // getTabView gives position 0 the checked background, so the pager is moved to
                // page 0 to match.
                pager.setCurrentItem(0);
            }
        }
    };

    /**
     * 平台名称|融合名称、视频分类|原始名称、标题名
     **/
    private String platform = "", originType, title;
    /**
     * themeColor falls back to R.color.colorTheme when the intent has no EXTRA_COLOR.
     */
    private int logoDrawable, themeColor, tablayoutTextDetailsColor;

    /**
     * 当前网站的视频 大分类
     */
    private List<SlidingMenuInfo> videoGroupTypeList = new ArrayList<>();

    /**
     * 当前网站的视频 小分类
     */
    private List<QueryParam> videoList = new ArrayList<>();

    /**
     * 当前网站的视频 小分类对应的标题
     */
    private List<String> videoTypeTitleList = new ArrayList<>();

    /**
     * 异步数据库操作线程池
     * One thread, so loads finish in the order the groups were chosen.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DsDialogManager.showDashangDialog(this);
        // initData can start the first group load, so it runs before the ad is shown.
        this.initData();
        //*************************控制广告Start①******************************
        this.adControl.showAd(findViewById(R.id.ad_layout), this);
        //*************************控制广告End①******************************
    }

    private void initData() {
        this.dataHelper = DataHelper.getInstance(context);

        this.platform = this.getIntent().getStringExtra("EXTRA_PLATFORM");
        // EXTRA_TYPE must be present: the four background pickers call equals on originType, and a
        // null value would throw.
        this.originType = this.getIntent().getStringExtra("EXTRA_TYPE");
        this.title = this.getIntent().getStringExtra("EXTRA_TITLE");
        this.logoDrawable = this.getIntent().getIntExtra("EXTRA_LOGO", 0);
        this.themeColor = this.getIntent().getIntExtra("EXTRA_COLOR", context.getResources().getColor(R.color.colorTheme));
        this.tablayoutTextDetailsColor = context.getResources().getColor(R.color.text_color);

        this.setTitle("在线视频");
        this.tvGiveReward.setTextColor(this.themeColor);
        this.tvVideoTitle.setBackgroundResource(getVideoTitleBackground());
        this.groupIndicator.setSelectedTabIndicatorColor(this.themeColor);

        // Groups are read synchronously on the main thread. Tab positions in groupIndicator follow
        // this list's order.
        this.videoGroupTypeList = this.dataHelper.getsSlidingBeans(this.platform);
        // TabLayout selects the first tab added to it. The listener set up in initView therefore
        // fires for group 0 here and starts its load.
        this.addGroupIndicatorData();
        this.pager.setCurrentItem(0);
    }

    @Override
    protected void initView() {
        tvGiveReward = this.findViewById(R.id.tvGiveReward);
        tvVideoTitle = this.findViewById(R.id.tvVideoTitle);
        groupIndicator = this.findViewById(R.id.groupIndicator);
        la_search = this.findViewById(R.id.la_search);
        pager = this.findViewById(R.id.pager);
        indicator = this.findViewById(R.id.indicator);

        this.fManager = this.getSupportFragmentManager();
        adapter = new VideoTypePagerAdapter(this.fManager);

        this.pager.setAdapter(adapter);
        // Linking the indicator to the pager makes it rebuild its tabs whenever the adapter
        // reports a change.
        this.indicator.setupWithViewPager(this.pager);
        //*****************************************视频大类Start①*****************************************
        this.groupIndicator.setUnboundedRipple(true);
        // Selection styles the tab and loads the group; deselection only restores the default
        // style.
        this.groupIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    groupSelectView(textView);
                }
                // The tab position doubles as an index into videoGroupTypeList, because
                // addGroupIndicatorData adds the tabs in list order.
                setVideoTable(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    groupDefaultView(textView);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //*****************************************视频大类End①*****************************************

        //*****************************************视频小类Start①*****************************************
        this.indicator.setUnboundedRipple(true);
        // Lower-row tabs only change style here. Paging itself is driven by the linked ViewPager.
        this.indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    typeSelectView(textView);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    typeDefaultView(textView);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //*****************************************视频小类End①*****************************************
        this.findViewById(R.id.ivNavigation).setOnClickListener(this);
        this.tvGiveReward.setOnClickListener(this);
        // The search screen gets the current platform so it can limit its search to it.
        this.la_search.setOnClickListener((v -> {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SearchCanPayActivity.class);
            intent.putExtra("EXTRA_PLATFORM", platform);
            startActivity(intent);
        }));

    }


    /**
     * 显示该大分类对应的小分类数据
     *
     * @param groupPos 大分类
     */
    private void setVideoTable(int groupPos) {
        // Built before the network check, so an out-of-range groupPos throws even when offline.
        final QueryParam queryParam = new QueryParam(
                null,
                this.videoGroupTypeList.get(groupPos).getId(),
                "",
                this.platform);

        // With no network a toast is shown, and the previous group's pages stay as they were.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter gets fresh empty lists before the worker starts. setData keeps references,
        // so without this step the adapter would still show the previous group's pages.
        this.adapter.setData(new ArrayList<String>(), new ArrayList<QueryParam>());
        this.adapter.notifyDataSetChanged();
        // Drops the pager's current child views along with the emptied adapter lists.
        this.pager.removeAllViews();

        // The worker fills new lists, one title and one QueryParam per table, so both lists keep
        // the same length and order. The main thread takes them over and then hands off to
        // uiHandler, so it never reads lists that a later load is filling.
        this.service.execute(() -> {
            List<QueryParam> videoList = new ArrayList<>();
            List<String> videoTypeTitleList = new ArrayList<>();
            // The table query runs on the worker thread, away from the main thread.
            List<OnlineTable> data = this.dataHelper.getTables(queryParam);
            for (int i = 0; i < data.size(); i++) {
                videoTypeTitleList.add(data.get(i).getTitle());
                // Each page gets its own query carrying the table's page id, the group id and "0"
                // for the third argument.
                QueryParam itemQueryParam = new QueryParam(
                        new FilterData("", data.get(i).getPageId(), "", ""),
                        this.videoGroupTypeList.get(groupPos).getId(),
                        "0",
                        this.platform);
                itemQueryParam.setScal(data.get(i).getScal());
                videoList.add(itemQueryParam);
            }
            runOnUiThread(() -> {
                this.videoList = videoList;
                this.videoTypeTitleList = videoTypeTitleList;
                this.uiHandler.sendEmptyMessage(2000);
            });
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNavigation: {
                // The dialog gets the group list plus the fill and divider resources picked for
                // originType.
                OnlineVideoGroupSelectDialog dialog = new OnlineVideoGroupSelectDialog(
                        context,
                        this.videoGroupTypeList,
                        this.getDialogMarkBackground(),
                        this.getVideoGroupItemBackground(),
                        (groupPos, info) -> {
                            // Choosing in the dialog selects the matching tab, so the tab listener
                            // restyles it and loads the group.
                            groupIndicator.getTabAt(groupPos).select();
                        });
                dialog.show();
            }
            break;
            case R.id.tvGiveReward: {
                startActivity(new Intent(context, SearchPayVipActivity.class));
            }
            break;
        }
    }

    /**
     * Returns null and logs the error when the index is out of range or getInstance throws.
     */
    private OnLineContentnFragment getFragment(List<QueryParam> data, int position) {
        OnLineContentnFragment fragment = null;
        try {
            fragment = OnLineContentnFragment.getInstance(data.get(position));
        } catch (Exception e) {
            Logger.error(e);
        }
        return fragment;
    }

    /**
     * 视频大分类选中
     *
     * @param textView
     */
    private void groupSelectView(TextView textView) {
        // A selected group tab uses the theme colour at 18sp bold. groupDefaultView switches it
        // back to the plain text colour at 15sp.
        textView.setTextColor(themeColor);
        textView.setTextSize(18);
        PublicUtil.setTextViewBold(textView);
    }

    /**
     * 视频大分类默认
     *
     * @param textView
     */
    private void groupDefaultView(TextView textView) {
        textView.setTextColor(this.tablayoutTextDetailsColor);
        textView.setTextSize(15);
        PublicUtil.setTextViewNotBold(textView);
    }

    /**
     * 视频小分类选中
     *
     * @param textView
     */
    private void typeSelectView(TextView textView) {
        textView.setTextColor(themeColor);
        textView.setBackgroundResource(getBackground(true));
        textView.setPressed(true);
        PublicUtil.setTextViewBold(textView);
    }

    /**
     * 视频小分类默认
     *
     * @param textView
     */
    private void typeDefaultView(TextView textView) {
        // Lower tabs keep the theme colour in both states; only the background, pressed state and
        // weight change.
        textView.setTextColor(this.themeColor);
        textView.setBackgroundResource(getBackground(false));
        textView.setPressed(false);
        PublicUtil.setTextViewNotBold(textView);
    }

    private View getTabView(int position) {
        // Inflated with no parent; the TabLayout attaches the view when it becomes the tab's
        // custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tablayout_cutom, null);
        TextView textView = view.findViewById(R.id.tvContent);
        int paddingH = ScreenUtils.dp2px(context, 15);
        int paddingV = ScreenUtils.dp2px(context, 8);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);

        textView.setText(this.videoTypeTitleList.get(position));
        textView.setTextColor(themeColor);
        // Only the first tab starts out checked, matching the page 0 that uiHandler selects.
        textView.setBackgroundResource(getBackground(position == 0));
        return view;
    }

    /**
     * 网站小分类的背景
     *
     * @param isChecked
     * @return
     */
    private int getBackground(boolean isChecked) {
        // Each of the three known type names has its own pair of drawables. Any other name gets
        // the same pair as the second name. For example, an unknown type with isChecked true
        // returns tablayout_youku_selector_check.
        if (this.originType.equals("爱奇艺")) {
            return isChecked ? R.drawable.tablayout_aiqiyi_selector_check : R.drawable.tablayout_aiqiyi_selector;
        }
        if (this.originType.equals("优酷")) {
            return !isChecked ? R.drawable.tablayout_youku_selector : R.drawable.tablayout_youku_selector_check;
        }
        if (this.originType.equals("乐视")) {
            return isChecked ? R.drawable.tablayout_leshi_selector_check : R.drawable.tablayout_leshi_selector;
        }
        return !isChecked ? R.drawable.tablayout_youku_selector : R.drawable.tablayout_youku_selector_check;
    }

    /**
     * 网站名大标题背景
     */
    private int getVideoTitleBackground() {
        if (this.originType.equals("爱奇艺")) {
            return R.drawable.aiqiyi_background;
        }
        if (this.originType.equals("优酷")) {
            return R.drawable.youku_background;
        }
        if (this.originType.equals("乐视")) {
            return R.drawable.leshi_background;
        }
        return R.drawable.youku_background;
    }

    /**
     * 网站 视频大分类 图片、数据下划线
     */
    private int getVideoGroupItemBackground() {
        if (this.originType.equals("爱奇艺")) {
            return R.drawable.group_item_aiqiyi_selector;
        }
        if (this.originType.equals("优酷")) {
            return R.drawable.group_item_youku_selector;
        }
        if (this.originType.equals("乐视")) {
            return R.drawable.group_item_leshi_selector;
        }
        return R.drawable.group_item_youku_selector;
    }

    /**
     * 网站大分类对话框分割线的背景
     */
    private int getDialogMarkBackground() {
        // Returns a colour resource id, not a resolved colour value.
        if (this.originType.equals("爱奇艺")) {
            return R.color.aiqiyi_color;
        }
        if (this.originType.equals("优酷")) {
            return R.color.youku_color;
        }
        if (this.originType.equals("乐视")) {
            return R.color.leshi_color;
        }
        return R.color.youku_color;
    }

    /**
     * 添加大分类
     */
    private void addGroupIndicatorData() {
        for (SlidingMenuInfo info : this.videoGroupTypeList) {
            TabLayout.Tab tab = this.groupIndicator.newTab();
            TextView textView = new TextView(context);
            // The pixel value from DensityUtil.dp2px(5) is passed to setTextSize, which reads it
            // as sp.
            textView.setTextSize(DensityUtil.dp2px(5));
            textView.setPadding(0, 5, 0, 5);
            textView.setText(info.getName());
            tab.setCustomView(textView);
            this.groupIndicator.addTab(tab);

        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit confirmation instead of closing only this screen.
        this.exitApp();
    }

    /**
     * Holds the list references passed to setData. Page count and titles come from titleList, and
     * fragments come from queryParams at the same index.
     */
    class VideoTypePagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titleList = new ArrayList<>();
        private List<QueryParam> queryParams = new ArrayList<>();

        public VideoTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<String> titleList, List<QueryParam> queryParams) {
            this.titleList = titleList;
            this.queryParams = queryParams;
        }

        @Override
        public Fragment getItem(int position) {
            // May hand the pager null when getFragment fails.
            return getFragment(this.queryParams, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titleList.get(position);
        }

        @Override
        public int getCount() {
            return this.titleList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so a
            // swapped list shows new fragments rather than cached ones.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the VM to collect garbage; the VM may ignore the request.
        System.gc();
    }


    private void exitApp() {
        new DialogTextViewBuilder.Builder(
                context,
                "退出提示",
                "是否该退出应用？",
                "是"
        )
                .twoButton("否")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        // On confirm, the activity finishes and then the whole process is killed,
                        // not just this screen.
                        OnlineVideoContentActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).build(false);

        //*************************控制广告Start⑦******************************
        this.adControl.showCpContent(this);
        //*************************控制广告End⑦******************************
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_online_video_content;
    }
}
