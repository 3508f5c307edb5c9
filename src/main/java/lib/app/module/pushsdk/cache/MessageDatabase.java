/*
 * SQLite store for push messages and a single client id, shared as a lazily created singleton
 * built on the application context. Writes pass through values(), which flattens a MessageInfo
 * into columns and also derives event_code from the JSON in response_params. read() maps a row
 * back but leaves event_code out. The client table holds at most one row, _id 1, which each save
 * replaces. destory() closes the helper and drops the cached instance, so the next getInstance
 * call builds a new one.
 */
package lib.app.module.pushsdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obraren.vipgift.push.data.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MessageDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "message";
    /**
     * Read and written only under the class lock, in getInstance and destory.
     */
    private static MessageDatabase instance;

    private MessageDatabase(Context context) {
        // Only the application context reaches the helper, so the caller's context is not held;
        // the file name is push_message.db.
        super(context.getApplicationContext(), "push_message.db", null, 1);
    }

    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context);
        }
        return instance;
    }

    /**
     * Only the cached instance is cleared; any reference obtained earlier still points to the
     * closed helper.
     */
    public static synchronized void destory() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema puts no unique constraint on server_id, so an insert never rejects a
        // duplicate. event_code is stored as its own column so deleteLastAppointEventCode can
        // match on it in SQL.
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, title TEXT,"
                + " content TEXT, title_new TEXT, content_new TEXT, msg_style INTEGER, icon_url TEXT, arrive_voice INTEGER,"
                + " notify_type INTEGER, client_stat INTEGER, pass_through INTEGER, response_params TEXT,"
                + " response_type INTEGER, has_handle INTEGER, event_code TEXT, time INTEGER, user_id TEXT)");
        // The client table is meant to hold a single row at _id 1, written by saveClientId and
        // read by getClientId.
        db.execSQL("CREATE TABLE client (_id INTEGER PRIMARY KEY, client_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasMessageByServerId(String serverId) {
        // A null id returns false here, because binding null as a selection argument would throw.
        if (serverId == null) {
            return false;
        }
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "server_id = ?", new String[]{serverId}, null, null, null)) {
            // True as soon as any row matches; only the _id column is fetched.
            return c.moveToFirst();
        }
    }

    public long addMessageToDb(MessageInfo info) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(TABLE, null, values(info));
    }

    public long updateMessageToDb(MessageInfo info) {
        // Matches on info.getId(), so the info must carry a row id, as one produced by read()
        // does. Returns the number of rows changed, which is 0 when no row has that id.
        return getWritableDatabase().update(TABLE, values(info), "_id = ?", new String[]{String.valueOf(info.getId())});
    }

    public long deleteMessageInfosFromDb(ArrayList<MessageInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        long count = 0;
        // All deletes share one transaction: if any delete throws, endTransaction runs without
        // setTransactionSuccessful and every delete is rolled back. Returns the total number of
        // rows removed; an empty list returns 0.
        db.beginTransaction();
        try {
            for (MessageInfo info : infos) {
                count += db.delete(TABLE, "_id = ?", new String[]{String.valueOf(info.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Deletes one message by its id; -1 when no row has that id. */
    public long deleteMessageFromDb(MessageInfo info) {
        int count = delete(TABLE, "_id = ?", new String[]{String.valueOf(info.getId())});
        return count > 0 ? count : -1;
    }

    /**
     * Public pass-through that deletes from any table with the given clause and returns the number
     * of rows removed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void deleteLastAppointEventCode(String eventCode) {
        // Removes only the newest row with this event code, because the subquery picks the highest
        // matching _id. With no match, MAX gives NULL, the comparison is never true, and nothing
        // is deleted.
        delete(TABLE, "_id = (SELECT MAX(_id) FROM message WHERE event_code = ?)", new String[]{eventCode});
    }

    public ArrayList<MessageInfo> getAllMessageInfosFromDB() {
        return getAllMessageInfosFromDB(null);
    }

    public ArrayList<MessageInfo> getAllMessageInfosFromDB(String userId) {
        // With a user id, both that user's rows and rows stored under MessageInfo.USERID_FOR_ALL
        // are returned; with null, every row is returned. Rows come in _id order, which under
        // AUTOINCREMENT is insertion order.
        String where = userId == null ? null : "user_id IN (?, ?)";
        String[] args = userId == null ? null : new String[]{userId, MessageInfo.USERID_FOR_ALL};
        ArrayList<MessageInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    public String getClientId(Context context) {
        // Returns the id stored in row 1, or null when none has been saved.
        try (Cursor c = getReadableDatabase().query("client", new String[]{"client_id"}, "_id = 1", null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void saveClientId(Context context, String clientId) {
        ContentValues v = new ContentValues();
        v.put("_id", 1);
        v.put("client_id", clientId);
        // CONFLICT_REPLACE on the fixed _id 1 overwrites the previous id, so saving twice still
        // leaves a single row.
        getWritableDatabase().insertWithOnConflict("client", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues values(MessageInfo info) {
        ContentValues v = new ContentValues();
        v.put("server_id", info.getServerId());
        v.put("title", info.getTitle());
        v.put("content", info.getContent());
        v.put("title_new", info.getTitleNew());
        v.put("content_new", info.getContentNew());
        v.put("msg_style", info.getMsgStyle());
        v.put("icon_url", info.getIconUrl());
        v.put("arrive_voice", info.getArriveVoice());
        v.put("notify_type", info.getNotifyType());
        v.put("client_stat", info.getClientStat());
        v.put("pass_through", info.getPassThrough());
        v.put("response_params", info.getResponseParams());
        v.put("response_type", info.getResponseType());
        v.put("has_handle", info.getHasHandle());
        // event_code is not a MessageInfo field; it is derived here, so
        // {"businessParams":{"eventCode":"x"}} stores x.
        v.put("event_code", eventCode(info.getResponseParams()));
        v.put("time", info.getTime());
        v.put("user_id", info.getUserId());
        return v;
    }

    /**
     * Returns null when responseParams is null (the JSONObject constructor then throws
     * NullPointerException), when it is not a JSON object, or when businessParams or eventCode is
     * absent.
     */
    private static String eventCode(String responseParams) {
        try {
            JSONObject business = new JSONObject(responseParams).optJSONObject("businessParams");
            return business == null ? null : business.optString("eventCode", null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Columns are looked up by name, so a missing column throws IllegalArgumentException;
     * event_code is not read back.
     */
    private static MessageInfo read(Cursor c) {
        MessageInfo info = new MessageInfo();
        info.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
        info.setServerId(c.getString(c.getColumnIndexOrThrow("server_id")));
        info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        info.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        info.setTitleNew(c.getString(c.getColumnIndexOrThrow("title_new")));
        info.setContentNew(c.getString(c.getColumnIndexOrThrow("content_new")));
        info.setMsgStyle(c.getInt(c.getColumnIndexOrThrow("msg_style")));
        info.setIconUrl(c.getString(c.getColumnIndexOrThrow("icon_url")));
        info.setArriveVoice(c.getInt(c.getColumnIndexOrThrow("arrive_voice")));
        info.setNotifyType(c.getInt(c.getColumnIndexOrThrow("notify_type")));
        info.setClientStat(c.getInt(c.getColumnIndexOrThrow("client_stat")));
        info.setPassThrough(c.getInt(c.getColumnIndexOrThrow("pass_through")));
        info.setResponseParams(c.getString(c.getColumnIndexOrThrow("response_params")));
        info.setResponseType(c.getInt(c.getColumnIndexOrThrow("response_type")));
        info.setHasHandle(c.getInt(c.getColumnIndexOrThrow("has_handle")));
        info.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
        info.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
        return info;
    }
}
