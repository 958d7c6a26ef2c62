/*
 * Serves online-video data from two paths. Categories and subcategories live in online_video.db:
 * onCreate builds it once by reading the bundled JSON asset whole and passing it to fill, which
 * inserts rows in file order. getsSlidingBeans and getTables read those rows back in rowid order.
 * Video lists and searches instead build a query URL and go through request, which fetches it with
 * HttpUtils and parses the reply with Gson. getInstance keeps one helper per process, holding the
 * application context.
 */
package com.melnodex.xgplayer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.melnodex.xgplayer.bean.OnlineTable;
import com.melnodex.xgplayer.bean.OnlineVideoBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频数据库：各平台的大分类和小分类，首次使用时由 assets 中的 online_video.json 填充。
 * 视频列表和搜索结果来自视频服务器（VIDEO_BASE_URL），须在子线程调用。
 */
public class DataHelper extends SQLiteOpenHelper {
    private static final String ASSET_FILE = "online_video.json";
    /**
     * The single shared helper; it holds the application context, not the caller's, so no Activity
     * is kept alive by it.
     */
    private static DataHelper instance;
    private final Context context;

    private DataHelper(Context context) {
        // Version 1; raising it makes onUpgrade drop and rebuild from the asset, which is the only
        // way changes to the asset reach databases already created.
        super(context, "online_video.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads calling first at the same time cannot create two helpers for one
     * database file.
     */
    public static synchronized DataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sliding_menu (platform TEXT, id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE online_table (platform TEXT, group_id TEXT, page_id TEXT, title TEXT, scal REAL)");
        // SQLiteOpenHelper runs onCreate inside a transaction on the first database open; an
        // exception rolls it back, so nothing half-filled is kept and the next open tries again.
        try (InputStream in = context.getAssets().open(ASSET_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multibyte UTF-8 character from
            // being cut where one 4096-byte read ends and the next begins.
            fill(db, new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            // Rethrown unchecked so the failure surfaces from getReadableDatabase, rather than
            // leaving empty tables that later look like a platform with no categories.
            throw new IllegalStateException("在线视频数据文件无法读取: " + ASSET_FILE, e);
        }
    }

    // 平台 -> [大分类 {id, name, tables: [小分类 {pageId, title, scal}]}]
    private void fill(SQLiteDatabase db, JSONObject platforms) throws JSONException {
        JSONArray names = platforms.names();
        for (int i = 0; i < names.length(); i++) {
            String platform = names.getString(i);
            JSONArray groups = platforms.getJSONArray(platform);
            for (int j = 0; j < groups.length(); j++) {
                JSONObject group = groups.getJSONObject(j);
                ContentValues values = new ContentValues();
                values.put("platform", platform);
                values.put("id", group.getString("id"));
                values.put("name", group.getString("name"));
                db.insert("sliding_menu", null, values);
                JSONArray tables = group.getJSONArray("tables");
                for (int k = 0; k < tables.length(); k++) {
                    JSONObject table = tables.getJSONObject(k);
                    ContentValues row = new ContentValues();
                    row.put("platform", platform);
                    // Each subcategory row repeats its category's id, which getTables matches
                    // together with the platform.
                    row.put("group_id", group.getString("id"));
                    row.put("page_id", table.getString("pageId"));
                    row.put("title", table.getString("title"));
                    // Saved as a REAL double; getTables reads it back with getFloat.
                    row.put("scal", table.getDouble("scal"));
                    db.insert("online_table", null, row);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every row comes from the asset, so dropping both tables loses nothing that onCreate
        // cannot restore.
        db.execSQL("DROP TABLE IF EXISTS sliding_menu");
        db.execSQL("DROP TABLE IF EXISTS online_table");
        onCreate(db);
    }

    /**
     * 平台的视频大分类，按数据文件中的顺序
     */
    public List<SlidingMenuInfo> getsSlidingBeans(String platform) {
        // Ordering by rowid returns categories in insertion order, which is their order in the
        // file: groups [A, B] get rowids 1 and 2 and come back as A, B. The first call of either
        // query may trigger onCreate and parse the whole asset before returning.
        List<SlidingMenuInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("sliding_menu", new String[]{"id", "name"},
                "platform = ?", new String[]{platform}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new SlidingMenuInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * 大分类（queryParam 的平台和分类id）下的小分类
     */
    public List<OnlineTable> getTables(QueryParam queryParam) {
        List<OnlineTable> list = new ArrayList<>();
        // SQLite rejects null bind arguments, so both the platform and the id of queryParam must
        // be non-null; an unknown pair yields an empty list.
        try (Cursor cursor = getReadableDatabase().query("online_table", new String[]{"page_id", "title", "scal"},
                "platform = ? AND group_id = ?", new String[]{queryParam.getPlatform(), queryParam.getId()},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new OnlineTable(cursor.getString(0), cursor.getString(1), cursor.getFloat(2)));
            }
        }
        return list;
    }

    /**
     * 一个视频页的视频（子线程调用）
     */
    public List<OnlineVideoBean> getVideos(QueryParam queryParam) throws IOException {
        // Each value is escaped with Uri.encode, so a keyword like "a b&c" is sent as "a%20b%26c"
        // and cannot break the query string.
        return request("video/list?platform=" + Uri.encode(queryParam.getPlatform())
                + "&pageId=" + Uri.encode(queryParam.getFilterData().getPageId())
                + "&page=" + Uri.encode(queryParam.getPage()));
    }

    /**
     * 按关键字搜索平台的视频（子线程调用）
     */
    public List<OnlineVideoBean> search(String platform, String keyword) throws IOException {
        return request("video/search?platform=" + Uri.encode(platform) + "&keyword=" + Uri.encode(keyword));
    }

    private List<OnlineVideoBean> request(String path) throws IOException {
        // The relative path is appended directly, so the base URL read from metadata must end with
        // "/". The call blocks on the network, hence the background-thread requirement.
        String json = HttpUtils.request(PublicUtil.metadata("VIDEO_BASE_URL") + path, null);
        // The anonymous TypeToken subclass keeps the generic type List<OnlineVideoBean> at
        // runtime, so Gson builds OnlineVideoBean objects instead of untyped maps.
        return GsonUtil.fromJson(json, new TypeToken<List<OnlineVideoBean>>() {
        }.getType());
    }
}
