/*
 * Fetches and caches the FM catalogue from a server whose base comes from the FM_BASE_URL manifest
 * meta-data. getFmTypeBeans loads all categories and then each category's channels in one pass.
 * getFmNodes then serves channels from memory without the network. clear empties the cache so the
 * next getFmTypeBeans refetches. Program lists are fetched fresh on every call and never cached.
 */
package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FM目录的数据：分类、各分类的频道（取一次后留在内存）、频道某天的节目。联网的方法都在子线程调用。
 */
public class FmGetData {
    private static FmGetData instance;
    private final Context context;
    private List<FMTypeData> typeBeans = new ArrayList<>();
    private Map<String, List<FMNodesBean>> nodesMap = new HashMap<>();

    private FmGetData(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FmGetData getInstance(Context context) {
        if (instance == null) {
            instance = new FmGetData(context);
        }
        return instance;
    }

    /** 分类，连同每个分类的频道；已取过就不再联网 */
    public List<FMTypeData> getFmTypeBeans() {
        // An empty list means not loaded, so a server that returns no categories is asked again on
        // every call.
        if (typeBeans.isEmpty()) {
            try {
                List<FMTypeData> types = GsonUtil.fromJson(HttpUtils.request(url("fm/categories"), null),
                        new TypeToken<List<FMTypeData>>() {}.getType());
                Map<String, List<FMNodesBean>> nodes = new HashMap<>();
                for (FMTypeData type : types) {
                    nodes.put(type.getCategoryId(), fetchNodes("fm/channels?categoryId=" + encode(type.getCategoryId())));
                }
                // The new map and list replace the cache only after every request has succeeded,
                // so a failure partway keeps the previous catalogue.
                nodesMap = nodes;
                typeBeans = types;
            } catch (Exception e) {
                Logger.error(e);
                // This method runs on a worker thread, so the toast is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show(context, "获取电台失败，请检查网络"));
            }
        }
        // Returns a new list so callers cannot add to or remove from the cached one.
        return new ArrayList<>(typeBeans);
    }

    /** 某分类的频道（getFmTypeBeans 取来的），不联网 */
    public List<FMNodesBean> getFmNodes(String categoryId) {
        List<FMNodesBean> nodes = nodesMap.get(categoryId);
        // An unknown category, or one asked for before loading, gives a fresh empty list; a known
        // one returns the cached list itself.
        return nodes == null ? new ArrayList<>() : nodes;
    }

    /** 频道在 date（yyyy-MM-dd）那天的节目，每个节目带上频道的 id 和名字 */
    public List<FMNodesBean> getPrograms(String channelId, String name, String date) throws IOException {
        List<FMNodesBean> programs = fetchNodes("fm/programs?channelId=" + encode(channelId) + "&date=" + encode(date));
        // Each program is stamped with the channel id and name passed in; for channel c1, every
        // program returned has channelId c1.
        for (FMNodesBean program : programs) {
            program.setChannelId(channelId);
            program.setName(name);
        }
        return programs;
    }

    public void clear() {
        typeBeans = new ArrayList<>();
        nodesMap = new HashMap<>();
    }

    private List<FMNodesBean> fetchNodes(String path) throws IOException {
        List<FMNodesBean> nodes = GsonUtil.fromJson(HttpUtils.request(url(path), null), new TypeToken<List<FMNodesBean>>() {}.getType());
        // A response that parses to null yields an empty list, so callers can iterate without a
        // null check.
        return nodes == null ? new ArrayList<>() : nodes;
    }

    private static String url(String path) {
        // The path is appended as is, so the configured base must end with a path separator.
        return PublicUtil.metadata("FM_BASE_URL") + path;
    }

    private static String encode(String value) throws IOException {
        // Encodes ids and dates for the query string as UTF-8; the declared IOException covers the
        // checked UnsupportedEncodingException.
        return URLEncoder.encode(value, "UTF-8");
    }
}
