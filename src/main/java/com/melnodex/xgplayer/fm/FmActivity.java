/*
 * Runs the FM radio screen. A background thread loads the categories and sends message 1000 to the
 * main thread, which copies them into the lists the left adapter reads and opens the first
 * category as the default content and playback. Taps from the category list and from the content
 * fragments come back through FMCallBack, which pauses the service, updates the station and
 * programme labels and asks FmHandlerService to play the live or replay stream. A pop-up panel
 * with three tabs shows playback fragments cached under the channel plus the tab index. A rotating
 * disc follows the play and pause state, and leaving the screen stops the service and clears the
 * caches.
 */
package com.melnodex.xgplayer.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.cache.IMediaMemoryCache;
import com.melnodex.xgplayer.cache.MediaMemoryCache;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.fm.adapter.FmLeftAdapter;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.yingyongduoduo.ad.ADControl;

import java.util.ArrayList;
import java.util.List;

public class FmActivity extends FragmentActivity implements IData {

    /**
     * fmTypeBeans and filters are filled on the loader thread. The adapter* copies are the lists
     * the adapter holds, and they are changed only on the main thread inside message 1000.
     */
    private final List<FMTypeData> fmTypeBeans = new ArrayList<>();
    /**
     * Holds one flag per category, and only the first flag is true.
     */
    private final List<Boolean> filters = new ArrayList<>();
    private final List<FMTypeData> adapterTypeBeans = new ArrayList<>();
    private final List<Boolean> adapterFilters = new ArrayList<>();

    private LinearLayout la_dialog;
    private View la_menu;
    private LinearLayout la_zuotian, la_jintian, la_mingtian;
    private TextView tv_zuotian, tv_jintian, tv_mingtian;
    private View v_zuotian, v_jintian, v_mingtian;
    private View ivClose;

    private View include, la_pause, la_play;

    private ListView listView;
    private FmLeftAdapter adapter;
    /**
     * Holds the station last picked in FMCallBack. Both start empty, and channel followed by a tab
     * index forms the fragment cache key.
     */
    private String channel = "", name = "";
    private FmContentFragment defaultContentFragment;
    /**
     * Because this field is static, cached fragments outlive a single activity instance until
     * onDestroy clears them.
     */
    private static IMediaMemoryCache<Fragment> memoryCache = new MediaMemoryCache<>();


    private LinearLayout llReturn;
    private AlertDialog alertDialog;
    private TextView tvTitle;
    private Activity context;


    private LinearLayout la_pro;

    /**
     * Holds the channel the pop-up last built its tabs for. show() switches back to the middle tab
     * only when channel has changed since then.
     */
    private String channelTmp = "";


    private ADControl adControl = new ADControl();

    /**
     * The Handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper and handleMessage runs there.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    // A screen already left takes no categories, so nothing starts playing then.
                    if (adapter != null && !isDestroyed()) {
                        adapterFilters.clear();
                        adapterFilters.addAll(filters);
                        adapterTypeBeans.clear();
                        adapterTypeBeans.addAll(fmTypeBeans);
                        adapter.notifyDataSetChanged();
                        la_pro.setVisibility(View.GONE);
                        // The first category becomes the default content; a failed load has none.
                        if (!adapterTypeBeans.isEmpty()) {
                            setDefaultFragment(adapterTypeBeans.get(0).getCategoryId());
                        }
                    }
                    break;
            }
        }
    };

    FMCallBack fmListener = new FMCallBack();

    private RelativeLayout playerDiscContainer;
    private TextView tvBroadcastingName, tvProgramName;
    /**
     * selectedPlayPostion is the index of the category whose station is playing, and typePosition
     * is the category last opened from the list. FMCallBack copies typePosition into
     * selectedPlayPostion when a category's own station is played.
     */
    private int selectedPlayPostion, typePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm);
        context = this;
        // The loader thread starts before the views exist, but its message is handled on the main
        // thread only after onCreate returns, and by then initView has built the adapter.
        initData();
        initView();
        setOnclick();
        AddBaiduAd();
    }

    /**
     * Tracks whether the pop-up panel is visible, because the visibility of la_dialog is not read
     * back.
     */
    private boolean isShow = false;

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("FM电台");
        tvBroadcastingName = findViewById(R.id.tvBroadcastingName);
        tvProgramName = findViewById(R.id.tvProgramName);
        llReturn = findViewById(R.id.llReturn);
        llReturn.setVisibility(View.GONE);

        la_dialog = findViewById(R.id.la_dialog);
        la_pro = findViewById(R.id.la_pro);

        playerDiscContainer = findViewById(R.id.playerDiscContainer);

        include = findViewById(R.id.include);
        la_menu = include.findViewById(R.id.la_menu);
        la_play = include.findViewById(R.id.la_play);
        la_pause = include.findViewById(R.id.la_pause);

        View include_dialog = findViewById(R.id.include_dialog);
        la_zuotian = include_dialog.findViewById(R.id.la_zuotian);
        la_jintian = include_dialog.findViewById(R.id.la_jintian);
        la_mingtian = include_dialog.findViewById(R.id.la_mingtian);

        tv_zuotian = include_dialog.findViewById(R.id.tv_zuotian);
        tv_jintian = include_dialog.findViewById(R.id.tv_jintian);
        tv_mingtian = include_dialog.findViewById(R.id.tv_mingtian);

        v_zuotian = include_dialog.findViewById(R.id.v_zuotian);
        v_jintian = include_dialog.findViewById(R.id.v_jintian);
        v_mingtian = include_dialog.findViewById(R.id.v_mingtian);

        ivClose = include_dialog.findViewById(R.id.ivClose);

        listView = findViewById(R.id.listView);
        // The adapter receives the adapter* lists by reference, so the copies made in message 1000
        // reach it through notifyDataSetChanged.
        adapter = new FmLeftAdapter(context, adapterTypeBeans, adapterFilters, fmListener);

        listView.setAdapter(adapter);

    }

    private void setOnclick() {

        la_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPopShow()) {
                    dismiss();
                } else {
                    show();
                }

            }
        });
        llReturn.setOnClickListener(view -> {
            if (isDialogShow()) {
                dismissFinishDialog();
            } else {
                showFinishDialog();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each tab highlights itself and loads pop-up fragment 0, 1 or 2 in that order.
        la_zuotian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_zuotian);
                changeFragment(0);
            }
        });
        la_jintian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_jintian);
                changeFragment(1);
            }
        });
        la_mingtian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle(R.id.la_mingtian);
                changeFragment(2);
            }
        });

        la_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing also stops the disc at its current angle, so the play button can resume
                // the spin from that same angle.
                FmHandlerService.pause(context, FmRealizeService.class);
                la_pause.setVisibility(View.GONE);
                la_play.setVisibility(View.VISIBLE);
                discPause();
            }
        });

        la_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumes the paused stream without choosing a new one, and restarts the disc from
                // the saved angle.
                FmHandlerService.resume(context, FmRealizeService.class);
                la_pause.setVisibility(View.VISIBLE);
                la_play.setVisibility(View.GONE);
                discRePlay();
            }
        });

    }

    /**
     * The category lists are cleared and refilled off the main thread, and message 1000 then hands
     * them over. An empty result leaves no flags and opens no default content.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fmTypeBeans.clear();
                filters.clear();

                Looper.prepare();

                fmTypeBeans.addAll(FmGetData.getInstance(context).getFmTypeBeans());
                for (int i = 0; i < fmTypeBeans.size(); i++) {
                    // For example, three categories give the flags [true, false, false].
                    if (i == 0) {
                        filters.add(true);
                    } else {
                        filters.add(false);
                    }
                }
                uiHandler.sendEmptyMessage(1000);

            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the pop-up first and asks about exiting only when the pop-up is already
        // closed.
        if (isPopShow()) {
            dismiss();
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // Confirming finishes the activity and then ends the whole process. Declining leaves the
        // screen as it was.
        new DialogTextViewBuilder.Builder(context, "退出提示", "是否该退出应用？", "是").twoButton("否")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                        System.exit(0);                 //常规java、c#的标准退出法，返回值为0代表正常退出
                    }
                }).build(false);

        // Runs as soon as the dialog is built, whatever the user answers.
        adControl.showCpContent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the playback service so the audio ends with the screen. It clears the static cache
        // so a later instance does not reuse fragments that hold this instance's listener.
        serviceStop();
        memoryCache.clear();
        FmGetData.getInstance(context).clear();
        adControl.destroyView();
        Logger.debug("fm onDestroy");
    }

    private void setDefaultFragment(String catid) {
        // The fragment is attached before initData loads its content, and the default node is then
        // played as live. Passing false makes the callback label the station from the category at
        // typePosition, which is 0 at this point, so selectedPlayPostion also becomes 0.
        defaultContentFragment = new FmContentFragment(catid, true, fmListener);
        changeContentFragmet(defaultContentFragment);
        defaultContentFragment.initData(context, catid, true);
        discStartPlay();
        fmListener.clickWhere(defaultContentFragment.getDefaultFmNodesBean(), 0, FMListener.FM.live, false);
    }

    public void show() {
        isShow = true;
        la_dialog.setVisibility(View.VISIBLE);
        // The tabs are rebuilt only for a new channel. Reopening the panel for the same station
        // keeps whichever tab was last chosen, and while channel is still empty the first show
        // loads no tab.
        if (!channel.equals(channelTmp)) {
            channelTmp = channel;
            clickTitle(R.id.la_jintian);
            changeFragment(1);
        }

    }

    public void dismiss() {
        isShow = false;
        la_dialog.setVisibility(View.GONE);
    }

    public boolean isPopShow() {
        return isShow;
    }

    /**
     * The tab whose id matches gets the theme colour and the other two are reset. An id that
     * matches none of them resets all three.
     */
    private void clickTitle(int resId) {

        if (resId == R.id.la_zuotian) {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_zuotian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (resId == R.id.la_jintian) {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_jintian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_jintian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        if (resId == R.id.la_mingtian) {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.colorTheme));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.colorTheme));
        } else {
            v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tv_mingtian.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    private void changeFragment(int typeInt) {
        Fragment fragment;
        // The key is the channel string followed by the index, so channel "abc" on tab 1 is cached
        // under "abc1".
        if (memoryCache.containsKey(channel + typeInt)) {
            fragment = memoryCache.get(channel + typeInt);
        } else {
            // A new fragment gets the date TimeUtil gives for this tab index, and it is stored so
            // later visits to the same channel and tab reuse it.
            fragment = new FmPlaybackFragment(channel, name, TimeUtil.getDateByPosition(typeInt), typeInt, fmListener);
            memoryCache.put(channel + typeInt, fragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pop_fragment, fragment);
        // commitAllowingStateLoss does not throw if the state is already saved, but the switch is
        // lost on restore. changeContentFragmet does the same, as the categories may arrive then.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void changeContentFragmet(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Built lazily by the three accessors below. "我不听了" stops the service and closes the screen.
     * "后台收听" only moves the task to the back, so playback continues.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("退出后将不能收听FM");
        builder.setCancelable(true);
        builder.setNegativeButton("我不听了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                serviceStop();
                context.finish();
            }
        });
        builder.setPositiveButton("后台收听", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.moveTaskToBack(true);
            }
        });
        alertDialog = builder.create();
    }

    private void serviceStop() {
        // Stops the current playback first and then the service itself.
        FmHandlerService.stop(context, FmRealizeService.class);
        FmHandlerService.stopService(context);
    }

    public boolean isDialogShow() {
        if (alertDialog == null) {
            initDialog();
        }
        return alertDialog.isShowing();
    }

    public void showFinishDialog() {
        if (alertDialog == null) {
            initDialog();
        }
        alertDialog.show();
    }

    public void dismissFinishDialog() {
        if (alertDialog == null) {
            initDialog();
        }
        alertDialog.dismiss();
    }

    private void AddBaiduAd() {
        final LinearLayout adLinearLayout = findViewById(R.id.AdLinearLayout);
        adControl.showAd(adLinearLayout, this);
    }

    /**
     * Handles two kinds of tap: the first overload receives a programme node to play, and the
     * second receives a category row whose content should be shown.
     */
    class FMCallBack implements FMListener {

        @Override
        public void clickWhere(FMNodesBean data, int position, FM type, boolean isFmContentClick) {
            // Pausing comes first so the previous stream stops even if the new node has no URL. In
            // that case the player stays paused with the disc stopped.
            FmHandlerService.pause(context, FmRealizeService.class);
            discPause();

            // Taps from content close the pop-up. Any other call, such as the default play, makes
            // the opened category the playing one and shows its name.
            if (isFmContentClick)
                dismiss();
            else {
                selectedPlayPostion = typePosition;
                tvBroadcastingName.setText(adapterTypeBeans.get(selectedPlayPostion).getName());
            }

            // The channel and name are stored before the URL check, so the pop-up tabs follow the
            // tapped station even when nothing plays.
            channel = data.getChannelId();
            name = data.getName();
            final String url;
            String mediaType = "";

            switch (type) {
                case live:
                    url = data.getLiveUrl();
                    // The title is appended only when both the name and the title are non-empty,
                    // giving "直播：name-title". Otherwise the label is just "直播：name".
                    if (!data.getName().equals("")&&!data.getTitle().equals("")) {
                        tvProgramName.setText("直播："+data.getName()+"-"+data.getTitle());
                    }else
                        tvProgramName.setText("直播："+data.getName());

                    mediaType = "PLAY_TYPE_LIVE";
                    break;

                case back:
                    if (!data.getName().equals("")&&!data.getTitle().equals("")) {
                        tvProgramName.setText("回播："+data.getName()+"-"+data.getTitle());
                    }else
                        tvProgramName.setText("回播："+data.getName());
                    url = data.getReplayUrl();
                    mediaType = "PLAY_TYPE_BACK";
                    break;

                default:
                    // Any other FM value leaves the URL empty, so nothing is played and the labels
                    // keep their old text.
                    url = "";
                    break;
            }

            if (!TextUtils.isEmpty(url)) {
                // The service receives the node and the media type rather than the URL, which only
                // decides here whether to play at all.
                FmHandlerService.play(context, FmRealizeService.class, data, mediaType);
                la_pause.setVisibility(View.VISIBLE);
                la_play.setVisibility(View.GONE);
                discStartPlay();
            }
        }


        @Override
        public void clickWhere(FMTypeData data, int position) {
            // The category id is read from fmTypeBeans by row position. Each tap builds a new
            // content fragment, and the second argument is true only when that row is the category
            // now playing.
            Log.d("tt", "fmactivity list item click catid:" + fmTypeBeans.get(position).getCategoryId() + " position:" + position);
            typePosition = position;
            changeContentFragmet(new FmContentFragment(fmTypeBeans.get(position).getCategoryId(), position == selectedPlayPostion, fmListener));
        }
    }

    // ============sub playdisc
    private ObjectAnimator mDiscLayoutAnimator;
    /**
     * Holds the last angle reported by the update listener, which discRePlay uses to continue the
     * spin instead of jumping back to 0.
     */
    private float mDiscLayoutAnimatorValue;
    /**
     * Guards the start and pause methods so that repeated calls do nothing. It also makes sure
     * mDiscLayoutAnimator exists before discPause uses it.
     */
    private boolean isDiscPlaying = false;

    private static final int DISC_ANIMATOR_TIME = 20000;
    /**
     * The disc keeps spinning, one turn per 20000 ms, until cancelled.
     */
    private static final int DISC_ANIMATOR_REPEAT_COUNT = ValueAnimator.INFINITE;
    private static final int DISC_REVERSE_ANIMATOR_TIME = 500;

    /**
     * Starts from 0 degrees, while discRePlay starts from the saved angle.
     */
    private void discStartPlay() {
        if (isDiscPlaying) {
            return;
        }
        discStartDiscAnimator(0);

        isDiscPlaying = true;
    }

    private void discRePlay() {
        if (isDiscPlaying) {
            return;
        }

        discStartDiscAnimator(mDiscLayoutAnimatorValue);

        isDiscPlaying = true;
    }

    private void discPause() {
        if (!isDiscPlaying) {
            return;
        }
        // Cancelling leaves the disc at its current rotation, and mDiscLayoutAnimatorValue still
        // holds that angle for resuming.
        if (mDiscLayoutAnimator.isRunning() || mDiscLayoutAnimator.isStarted()) {
            mDiscLayoutAnimator.cancel();
        }

        isDiscPlaying = false;
    }

    private void discStartDiscAnimator(final float rotationStartValue) {

        // The animation always covers one full turn from the start angle. A resume at 90 degrees
        // runs from 90 to 450 and then repeats, and since 450 lies at the same place as 90 the
        // loop shows no jump.
        mDiscLayoutAnimator = ObjectAnimator.ofFloat(playerDiscContainer, "rotation", rotationStartValue, rotationStartValue + 360);

        mDiscLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDiscLayoutAnimatorValue = (float) animation.getAnimatedValue();
            }
        });

        mDiscLayoutAnimator.setDuration(DISC_ANIMATOR_TIME);
        mDiscLayoutAnimator.setRepeatCount(DISC_ANIMATOR_REPEAT_COUNT);
        mDiscLayoutAnimator.setInterpolator(new LinearInterpolator());

        if (mDiscLayoutAnimator.isRunning() || mDiscLayoutAnimator.isStarted()) {
            mDiscLayoutAnimator.cancel();
        }
        mDiscLayoutAnimator.start();
    }

    private void discLoadAlbumCoverUrl(String albumCoverUrl) {
    }

    private void discLoadResource(int resId) {
    }

}
