/*
 * Keyword search over the videos of one platform, gated by the SEARCH feature in the cached login
 * data. onCreate checks the feature and sends users without it to SearchPayVipActivity. initView
 * wires the grid, the search button and the keyboard search action to search. search validates the
 * input, runs DataHelper.search on a single worker thread and returns to the UI thread for
 * showResult. Tapping a result reuses OnLineContentnFragment.play.
 */
package com.melnodex.xgplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivity;
import com.melnodex.xgplayer.adapter.OnlineVideoAdapter;
import com.melnodex.xgplayer.bean.OnlineVideoBean;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.melnodex.xgplayer.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索当前平台的视频。需要已购买的搜索权限（SEARCH），未登录或没有该权限时进入开通界面。
 */
public class SearchCanPayActivity extends BaseActivity {
    /**
     * A single thread, so searches run one at a time in the order they were started. Results of an
     * earlier search still arrive and are shown before those of a later one.
     */
    private final ExecutorService service = Executors.newSingleThreadExecutor();
    private String platform;
    private EditText etKeyword;
    private TextView tvEmpty;
    private OnlineVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decision uses only the cached login data, and no request is made here.
        if (!hasSearchFeature()) {
            ToastUtil.show(context, "搜索功能需开通授权后使用");
            startActivity(new Intent(context, SearchPayVipActivity.class));
            finish();
        }
    }

    /**
     * 已登录且缓存的用户权限中有搜索权限
     */
    private boolean hasSearchFeature() {
        if (!CacheUtils.isLogin()) {
            return false;
        }
        // isLogin is checked first so that getLoginData is read only for a logged-in user. A null
        // feature list means the user has no features.
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features != null) {
            for (UserFeatureVO feature : features) {
                // The constant comes first, so an entry whose feature name is null simply does not
                // match.
                if ("SEARCH".equals(feature.getFeature())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_search_can_pay;
    }

    @Override
    protected void initView() {
        setTitle("搜索");
        // The platform comes from the starting intent and is used both for the search and for
        // playback.
        platform = getIntent().getStringExtra("EXTRA_PLATFORM");
        etKeyword = findViewById(R.id.etKeyword);
        tvEmpty = findViewById(R.id.tvEmpty);
        GridView gridView = findViewById(R.id.gridView);
        adapter = new OnlineVideoAdapter(context, new ArrayList<>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) ->
                OnLineContentnFragment.play(context, platform, adapter.getItem(position)));
        findViewById(R.id.tvSearch).setOnClickListener(v -> search());
        etKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed; returning false leaves other actions
            // such as done or next to their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        // Trimmed so that input made only of spaces counts as empty.
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(context, "请输入要搜索的视频名称");
            return;
        }
        // Checked before any thread work, so an offline tap shows a toast instead of going through
        // the IOException path.
        if (!Tools.isNetworkAvailable(context)) {
            ToastUtil.show(context, "当前无网络连接!");
            return;
        }
        hideKeyboard();
        // After showProgress, every result reaches hideProgress in showResult unless the activity
        // has already been destroyed.
        showProgress();
        service.execute(() -> {
            List<OnlineVideoBean> videos = null;
            try {
                // The keyword is the local value captured when the user tapped search; an
                // IOException leaves videos null.
                videos = DataHelper.getInstance(context).search(platform, keyword);
            } catch (IOException e) {
                Logger.error(e);
            }
            List<OnlineVideoBean> result = videos;
            runOnUiThread(() -> showResult(result));
        });
    }

    private void showResult(List<OnlineVideoBean> videos) {
        // The worker can finish after the user leaves, so views of a destroyed activity are not
        // touched.
        if (isDestroyed()) {
            return;
        }
        hideProgress();
        // On failure the previous results stay in the grid and only a toast is shown.
        if (videos == null) {
            ToastUtil.show(context, "搜索失败，请稍后重试");
            return;
        }
        adapter.setBeans(videos);
        // The empty message appears only when a search succeeds with no hits.
        tvEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
