/*
 * Keeps the user's folders, play history and folder contents in media.db. Most writes go through
 * the private insert, update and delete helpers, which run the change and then call every
 * registered listener on the same thread. The history-replace and rename paths notify themselves.
 * History has a UNIQUE vid, and a repeated play replaces the old row, while folder membership is
 * checked in code per (groupId, vid). values() and read() map MediaFileBean to and from the shared
 * columns by name and by FILE_COLUMNS position.
 */
package com.melnodex.xgplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.MediaFileBean;
import com.melnodex.xgplayer.utils.TextFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地数据库：文件夹（folder）、播放历史（history，每个vid一条）、文件夹中的文件（favorite）。
 * 每次增删改后通知所有监听者（在修改所在的线程）
 */
public class DBHelper extends SQLiteOpenHelper {
    //历史与文件夹中文件共有的列，读取时按此顺序
    private static final String[] FILE_COLUMNS = {"vid", "name", "name_cid", "cid", "filePath", "fileSize", "fileType", "duration", "allTime",
            "idx", "time", "platform", "type", "progress", "vid_thumbnail", "cid_scal_big", "cid_scal_small", "cid_bigThumbnail", "cid_thumbnail"};
    /**
     * One helper per process, bound to the application context by getInstance.
     */
    private static DBHelper instance;
    /**
     * A concurrent map lets notifyChanged iterate while another thread adds or removes a listener
     * without a ConcurrentModificationException.
     */
    private final Map<String, DBChangeListener> listeners = new ConcurrentHashMap<>();

    public interface DBChangeListener {
        void onDBChanged();
    }

    private DBHelper(Context context) {
        super(context, "media.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses a deleted folder's _id, so favorite rows left with an old
        // groupId cannot attach to a newly created folder.
        db.execSQL("CREATE TABLE folder(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, isDefault INTEGER)");
        // Joined as "vid, name, name_cid, ..." with no types; SQLite accepts untyped columns, and
        // each value keeps the type it was bound with.
        String columns = TextUtils.join(", ", FILE_COLUMNS);
        // UNIQUE(vid) is what lets CONFLICT_REPLACE in insertOrUpdateHistoryBean swap an older
        // entry for the new one.
        db.execSQL("CREATE TABLE history(" + columns + ", UNIQUE(vid))");
        // No uniqueness constraint here; insertFavoriteBean checks for an existing (groupId, vid)
        // row before inserting.
        db.execSQL("CREATE TABLE favorite(_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER, " + columns + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //只有第1版，无需升级
    }

    /**
     * Registering under a key already in use replaces that listener. The singleton keeps the
     * listener until removeListner is called with the same key.
     */
    public void setListener(String key, DBChangeListener listener) {
        listeners.put(key, listener);
    }

    public void removeListner(String key) {
        listeners.remove(key);
    }

    /**
     * Listeners run synchronously on the writing thread; one that throws stops the rest and passes
     * the exception back to the caller that wrote.
     */
    private void notifyChanged() {
        for (DBChangeListener listener : listeners.values()) {
            listener.onDBChanged();
        }
    }

    private long insert(String table, ContentValues values) {
        // insert returns -1 on failure, yet listeners are still notified.
        long id = getWritableDatabase().insert(table, null, values);
        notifyChanged();
        return id;
    }

    private void update(String table, ContentValues values, String where, String... args) {
        getWritableDatabase().update(table, values, where, args);
        notifyChanged();
    }

    private void delete(String table, String where, String... args) {
        getWritableDatabase().delete(table, where, args);
        notifyChanged();
    }

    /**
     * 创建默认文件夹（已有则不再创建）
     */
    public void initGrouping() {
        // Counting rows with isDefault = 1 makes the call repeatable: once a default folder
        // exists, later calls insert nothing.
        if (DatabaseUtils.queryNumEntries(getReadableDatabase(), "folder", "isDefault = 1") == 0) {
            // The 0 id is ignored, since insertGroupingBean does not write _id and AUTOINCREMENT
            // assigns one.
            insertGroupingBean(new GroupingBean(0, "默认文件夹", 0, true));
        }
    }

    public boolean queryIsExistGroupingBean(GroupingBean bean) {
        // Exact match under SQLite's default binary collation, so "Music" and "music" count as
        // different folders.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "folder", "name = ?", new String[]{bean.getName()}) > 0;
    }

    public boolean insertGroupingBean(GroupingBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("isDefault", bean.isDefault() ? 1 : 0);
        // Name uniqueness is not enforced here; callers that need it must check
        // queryIsExistGroupingBean first. The result is false only when SQLite's insert fails.
        return insert("folder", values) != -1;
    }

    public void updateGroupingBean(GroupingBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        // Only the name changes; the isDefault flag of a folder is never updated.
        update("folder", values, "_id = ?", String.valueOf(bean.get_id()));
    }

    public void deleteGroupingBean(GroupingBean bean) {
        // Removes only the folder row; its files stay in favorite until
        // deleteInGroupingFavoriteBean is called with the same id. Until then they are unseen in
        // queryGroupingBeans, which starts from folder.
        delete("folder", "_id = ?", String.valueOf(bean.get_id()));
    }

    /**
     * 默认文件夹在前，其余按创建顺序；大小为其中文件大小之和
     */
    public List<GroupingBean> queryGroupingBeans() {
        List<GroupingBean> list = new ArrayList<>();
        // The LEFT JOIN keeps empty folders, and SUM over no rows gives NULL, which IFNULL turns
        // into 0. A folder holding files of 100 and 250 bytes reports 350, and an empty one
        // reports 0. isDefault DESC puts the default folder first, then _id ascending gives
        // creation order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT f._id, f.name, IFNULL(SUM(v.fileSize), 0), f.isDefault FROM folder f "
                + "LEFT JOIN favorite v ON v.groupId = f._id GROUP BY f._id ORDER BY f.isDefault DESC, f._id", null)) {
            while (c.moveToNext()) {
                list.add(new GroupingBean(c.getLong(0), c.getString(1), c.getLong(2), c.getInt(3) == 1));
            }
        }
        return list;
    }

    /**
     * 记录一次播放：同一vid只留一条，时间更新为现在
     */
    public void insertOrUpdateHistoryBean(HistoryBean bean) {
        // Stamps the caller's own bean, so the object passed in also carries the new time
        // afterwards.
        bean.setTime(System.currentTimeMillis());
        // REPLACE deletes any row with the same vid and inserts the bean's full set of values, so
        // fields the caller left unset, such as progress 0, overwrite the stored ones. Because the
        // shared insert helper is not used, the notification below is needed.
        getWritableDatabase().insertWithOnConflict("history", null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
        notifyChanged();
    }

    public void deleteHistoryBean(HistoryBean bean) {
        delete("history", "vid = ?", bean.getVid());
    }

    /**
     * 最近播放的在前
     */
    public List<HistoryBean> queryHistoryBeans() {
        List<HistoryBean> list = new ArrayList<>();
        // read() takes values by position, which works because FILE_COLUMNS gives the selected
        // columns in the same order.
        try (Cursor c = getReadableDatabase().query("history", FILE_COLUMNS, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                list.add(read(c, new HistoryBean()));
            }
        }
        return list;
    }

    /**
     * 把文件加入其groupId所指的文件夹；已在该文件夹中则返回false
     */
    public boolean insertFavoriteBean(FavoriteBean bean) {
        String groupId = String.valueOf(bean.getGroupId());
        // The duplicate check is scoped to one folder: the same vid can sit in folders 1 and 2,
        // but a second add to folder 1 returns false. vid must be non-null to be bound.
        if (DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorite", "groupId = ? AND vid = ?", new String[]{groupId, bean.getVid()}) > 0) {
            return false;
        }
        ContentValues values = values(bean);
        values.put("groupId", bean.getGroupId());
        return insert("favorite", values) != -1;
    }

    public void deleteFavoriteBean(FavoriteBean bean) {
        // Removes only this file's row in this folder; copies in other folders stay.
        delete("favorite", "groupId = ? AND vid = ?", String.valueOf(bean.getGroupId()), bean.getVid());
    }

    public void deleteInGroupingFavoriteBean(long groupId) {
        delete("favorite", "groupId = ?", String.valueOf(groupId));
    }

    public List<FavoriteBean> queryFavoriteBeans(long groupId) {
        List<FavoriteBean> list = new ArrayList<>();
        // Ordered by _id, which is the order the files were added to the folder.
        try (Cursor c = getReadableDatabase().query("favorite", FILE_COLUMNS, "groupId = ?", new String[]{String.valueOf(groupId)}, null, null, "_id")) {
            while (c.moveToNext()) {
                FavoriteBean bean = read(c, new FavoriteBean());
                // groupId is not among FILE_COLUMNS, so it is filled from the argument instead of
                // the cursor.
                bean.setGroupId(groupId);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 文件改名后更新该vid的历史与文件夹记录，vid随新路径改变
     */
    public void updateFileName(String vid, String filePath, String name) {
        ContentValues values = new ContentValues();
        // The new vid is derived from the new path, and the old vid serves only to find the rows,
        // so both tables move to the new key together.
        values.put("vid", TextFileUtil.getVidFromUrl(filePath));
        values.put("filePath", filePath);
        values.put("name", name);
        values.put("name_cid", name);
        // History is updated without its own notification; the favorite update that follows
        // notifies once for both. If another history row already holds the new vid, the
        // UNIQUE(vid) constraint makes this update throw.
        getWritableDatabase().update("history", values, "vid = ?", new String[]{vid});
        update("favorite", values, "vid = ?", vid);
    }

    /**
     * Keys match FILE_COLUMNS by name, so the order of puts here does not matter, unlike in
     * read().
     */
    private static ContentValues values(MediaFileBean bean) {
        ContentValues values = new ContentValues();
        values.put("vid", bean.getVid());
        values.put("name", bean.getName());
        values.put("name_cid", bean.getName_cid());
        values.put("cid", bean.getCid());
        values.put("filePath", bean.getFilePath());
        values.put("fileSize", bean.getFileSize());
        values.put("fileType", bean.getFileType());
        values.put("duration", bean.getDuration());
        values.put("allTime", bean.getAllTime());
        // The bean's index goes into "idx", because INDEX is an SQL keyword.
        values.put("idx", bean.getIndex());
        values.put("time", bean.getTime());
        values.put("platform", bean.getPlatform());
        values.put("type", bean.getType());
        values.put("progress", bean.getProgress());
        values.put("vid_thumbnail", bean.getVid_thumbnail());
        values.put("cid_scal_big", bean.getCid_scal_big());
        values.put("cid_scal_small", bean.getCid_scal_small());
        values.put("cid_bigThumbnail", bean.getCid_bigThumbnail());
        values.put("cid_thumbnail", bean.getCid_thumbnail());
        return values;
    }

    /**
     * Positions 0 to 18 must follow FILE_COLUMNS exactly. The bean passed in is filled and
     * returned, so the caller gets back its own subclass type, HistoryBean or FavoriteBean.
     */
    private static <T extends MediaFileBean> T read(Cursor c, T bean) {
        bean.setVid(c.getString(0));
        bean.setName(c.getString(1));
        bean.setName_cid(c.getString(2));
        bean.setCid(c.getString(3));
        bean.setFilePath(c.getString(4));
        bean.setFileSize(c.getLong(5));
        bean.setFileType(c.getInt(6));
        bean.setDuration(c.getString(7));
        bean.setAllTime(c.getString(8));
        bean.setIndex(c.getInt(9));
        bean.setTime(c.getLong(10));
        bean.setPlatform(c.getString(11));
        bean.setType(c.getString(12));
        bean.setProgress(c.getInt(13));
        bean.setVid_thumbnail(c.getString(14));
        bean.setCid_scal_big(c.getFloat(15));
        bean.setCid_scal_small(c.getFloat(16));
        bean.setCid_bigThumbnail(c.getString(17));
        bean.setCid_thumbnail(c.getString(18));
        return bean;
    }
}
