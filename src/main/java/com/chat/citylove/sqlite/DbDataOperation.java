/*
 * Reads and writes the local SQLite tables msg, msglist, user_info and reg_info, and turns cursor
 * rows into MsgEntity, MsgListEntity, MsgListInfoEntity, User and Reg objects. Each method asks
 * the shared helper for a database handle on every call, checks that the handle is open, runs its
 * statements and closes its cursor in a finally block. No method here closes the database itself.
 * List readers return an empty list when the database is not open and null when a query or parse
 * fails, and some of them also return null when no row matches. The file-cleanup methods find
 * files through msg rows, so they only work while those rows still exist, before the matching
 * delete methods run.
 */
package com.chat.citylove.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.MsgListEntity;
import com.chat.citylove.bean.MsgListInfoEntity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.bean.User;
import com.chat.citylove.util.FileUtils;

import java.util.ArrayList;

/**
 * Holds no state besides the helper. The mapping from a msg row to a MsgEntity is written out
 * again in each msg reader, so a new msg column has to be added to every one of them, and to
 * insertToMsg and updateMsg as well.
 */
public class DbDataOperation {

    /**
     * Set once in the constructor through QiaiOpenHelper.getInstance and reused by every method.
     * The database handles obtained from it are never closed in this class.
     */
    private QiaiOpenHelper dbHelper;

    /**
     * The context is only passed on to the helper lookup; nothing else from it is kept.
     */
    public DbDataOperation(Context context) {
        dbHelper = QiaiOpenHelper.getInstance(context);
    }

    /**
     * Reads a column of the cursor's current row by name, as a string. getColumnIndex returns -1
     * for a name that is not in the result, and the read then fails; the callers' catch blocks
     * turn that failure into a null result. A SQL NULL comes back as null, so the Integer.parseInt
     * calls that wrap this method throw in that case too.
     */
    public static String getFieldContent(Cursor cursor, String fieldName) {
        return cursor.getString(cursor.getColumnIndex(fieldName));
    }

    /**
     * Scans the list in order and stops at the first entity whose msg_id equals mid. A null list
     * gives false. Because equals is called on mid, a null mid throws once the list has an
     * element, while null msg_id values in the list simply do not match.
     */
    public boolean isExist(ArrayList<MsgEntity> List, String mid) {
        boolean isExist = false;
        if (List != null) {
            for (int i = 0; i < List.size(); i++) {
                if (mid.equals(List.get(i).getmsg_id())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Same scan as isExist, but it matches mid against each User's user value instead of a message
     * id.
     */
    public boolean isExistuser(ArrayList<User> List, String mid) {
        boolean isExist = false;
        if (List != null) {
            for (int i = 0; i < List.size(); i++) {
                if (mid.equals(List.get(i).getuser())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Static version of the scan that matches uid against the to_id of each message. A null list
     * gives false, and a null uid throws on a non-empty list.
     */
    public static boolean isExistuserid(ArrayList<MsgEntity> List, String uid) {
        boolean isExist = false;
        if (List != null) {
            for (int i = 0; i < List.size(); i++) {
                if (uid.equals(List.get(i).getto_id())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Compares the row id returned by get_id with == and stops at the first match. A null list
     * gives false.
     */
    public static boolean isExistid(ArrayList<MsgEntity> List, long id) {
        boolean isExist = false;
        if (List != null) {
            for (int i = 0; i < List.size(); i++) {
                if (id == List.get(i).get_id()) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Reads every row of the msg table into MsgEntity objects, in the order the cursor returns
     * them. The result is an empty list if the database is not open or the table is empty, and
     * null if the query or any field parse fails, so callers have to handle all three outcomes.
     */
    public ArrayList<MsgEntity> getMsg() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
        String Sql = "select * from msg desc";
        if (db.isOpen()) {
            // The cursor is declared outside the try block so that finally can close it. It stays
            // null if rawQuery itself throws.
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(Sql, null);
                while (cursor.moveToNext()) {
                    MsgEntity info = new MsgEntity();
                    // Integer columns are read as strings and parsed here. A NULL or non-numeric
                    // value in any of them throws, and the catch below then discards the whole
                    // list instead of skipping only that row.
                    info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
                    info.setmsg_id(getFieldContent(cursor, "msg_id"));
                    info.setto_id(getFieldContent(cursor, "to_id"));
                    info.setfrom_id(getFieldContent(cursor, "from_id"));
                    info.setadd_time(getFieldContent(cursor, "add_time"));
                    info.setsmall_img(getFieldContent(cursor, "small_img"));
                    info.setmsg_content(getFieldContent(cursor, "msg_content"));
                    info.setLocalImage(getFieldContent(cursor, "LocalImage"));
                    info.setlocalvideo(getFieldContent(cursor, "localvideo"));
                    info.setneed_mg(Integer.parseInt(getFieldContent(cursor, "need_mg")));
                    info.setto_paied(Integer.parseInt(getFieldContent(cursor, "to_paied")));
                    info.setmsg_type(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                    info.setIstomsg(Integer.parseInt(getFieldContent(cursor, "is_tomsg")));
                    info.setis_readed(Integer.parseInt(getFieldContent(cursor, "is_readed")));
                    info.setis_sendok(Integer.parseInt(getFieldContent(cursor, "is_sendok")));
                    info.setis_Listened(Integer.parseInt(getFieldContent(cursor, "is_Listened")));
                    info.setfileLength(Integer.parseInt(getFieldContent(cursor, "fileLength")));
                    info.setsound_length(Integer.parseInt(getFieldContent(cursor, "sound_length")));
                    info.setfrom_type(Integer.parseInt(getFieldContent(cursor, "from_type")));
                    info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
                            "video_delete_auto")));
                    List.add(info);
                }
            } catch (Exception e) {
                List = null;
            } finally {
                // The cursor is closed on the normal path and after a failure alike.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Returns every message whose from_id equals the argument and whose need_mg is 1. The query
     * has no ORDER BY, so the order is whatever SQLite yields. The result is an empty list when
     * the database is closed or nothing matches, and null on failure.
     */
    public ArrayList<MsgEntity> getisHelloMsg(String from_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
        String Sql = "select * from msg where from_id=? and need_mg=1";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // String.valueOf turns a null from_id into the text null, so the query then
                // matches only rows that store that literal text.
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(from_id)});
                while (cursor.moveToNext()) {
                    MsgEntity info = new MsgEntity();
                    info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
                    info.setmsg_id(getFieldContent(cursor, "msg_id"));
                    info.setto_id(getFieldContent(cursor, "to_id"));
                    info.setfrom_id(getFieldContent(cursor, "from_id"));
                    info.setadd_time(getFieldContent(cursor, "add_time"));
                    info.setsmall_img(getFieldContent(cursor, "small_img"));
                    info.setmsg_content(getFieldContent(cursor, "msg_content"));
                    info.setLocalImage(getFieldContent(cursor, "LocalImage"));
                    info.setlocalvideo(getFieldContent(cursor, "localvideo"));
                    info.setneed_mg(Integer.parseInt(getFieldContent(cursor, "need_mg")));
                    info.setto_paied(Integer.parseInt(getFieldContent(cursor, "to_paied")));
                    info.setmsg_type(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                    info.setIstomsg(Integer.parseInt(getFieldContent(cursor, "is_tomsg")));
                    info.setis_readed(Integer.parseInt(getFieldContent(cursor, "is_readed")));
                    info.setis_sendok(Integer.parseInt(getFieldContent(cursor, "is_sendok")));
                    info.setis_Listened(Integer.parseInt(getFieldContent(cursor, "is_Listened")));
                    info.setfileLength(Integer.parseInt(getFieldContent(cursor, "fileLength")));
                    info.setsound_length(Integer.parseInt(getFieldContent(cursor, "sound_length")));
                    info.setfrom_type(Integer.parseInt(getFieldContent(cursor, "from_type")));
                    info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
                            "video_delete_auto")));
                    List.add(info);
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Pages backwards through one conversation. It returns rows with from_id = uid and to_id =
     * puid whose id is below msgid, newest first, and at most pagesize of them. For example, msgid
     * 120 and pagesize 20 returns ids from 119 downwards until twenty matching rows are found.
     * Passing the smallest id of one page as the next msgid continues below that page. An empty
     * list means nothing older exists; null means a failure.
     */
    public ArrayList<MsgEntity> loadMoreMsgFromDB(long msgid, String puid, String uid, int pagesize) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
        // msgid and pagesize are numbers and are concatenated into the SQL text, while the two ids
        // are bound as parameters. limit 0,N means offset 0 and at most N rows.
        String Sql = "select * from msg  where  from_id=?  and to_id=? and  id<" + msgid
                + " ORDER by id desc limit 0," + pagesize;
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // The bind order is the reverse of the signature: the first placeholder is from_id
                // and takes uid, the second is to_id and takes puid.
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(uid), String.valueOf(puid)});
                // The getCount test only skips the loop for an empty cursor. The method then
                // returns an empty list, not null.
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        MsgEntity info = new MsgEntity();
                        info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
                        info.setmsg_id(getFieldContent(cursor, "msg_id"));
                        info.setto_id(getFieldContent(cursor, "to_id"));
                        info.setfrom_id(getFieldContent(cursor, "from_id"));
                        info.setadd_time(getFieldContent(cursor, "add_time"));
                        info.setsmall_img(getFieldContent(cursor, "small_img"));
                        info.setmsg_content(getFieldContent(cursor, "msg_content"));
                        info.setLocalImage(getFieldContent(cursor, "LocalImage"));
                        info.setlocalvideo(getFieldContent(cursor, "localvideo"));
                        info.setneed_mg(Integer.parseInt(getFieldContent(cursor, "need_mg")));
                        info.setto_paied(Integer.parseInt(getFieldContent(cursor, "to_paied")));
                        info.setmsg_type(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                        info.setIstomsg(Integer.parseInt(getFieldContent(cursor, "is_tomsg")));
                        info.setis_readed(Integer.parseInt(getFieldContent(cursor, "is_readed")));
                        info.setis_sendok(Integer.parseInt(getFieldContent(cursor, "is_sendok")));
                        info.setis_Listened(Integer.parseInt(getFieldContent(cursor, "is_Listened")));
                        info.setfileLength(Integer.parseInt(getFieldContent(cursor, "fileLength")));
                        info.setsound_length(Integer.parseInt(getFieldContent(cursor, "sound_length")));
                        info.setfrom_type(Integer.parseInt(getFieldContent(cursor, "from_type")));
                        info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
                                "video_delete_auto")));
                        List.add(info);
                    }
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Reports whether any entry's mid equals the given value. Unlike the other scans, it does not
     * test the list for null, so a null list throws a NullPointerException. In getMsgList that
     * exception is caught and the whole result becomes null.
     */
    public static boolean isExistmsglist(ArrayList<MsgListEntity> List, String mid) {
        boolean isExist = false;
        for (int i = 0; i < List.size(); i++) {
            if (mid.equals(List.get(i).getmid())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Builds the conversation list for user uid in two passes. The first query collects the msg_id
     * of messages from uid that have is_tomsg, is_readed and need_mg all equal to 1. The second
     * query picks the highest-id row for each to_id and attaches an unread count. When a picked
     * row's msg_id is in the first list, that conversation is left out entirely, even if it has
     * older messages.
     */
    public ArrayList<MsgListEntity> getMsgList(String uid) {
        // List receives the result entries; List1 only carries the msg_id values to exclude.
        ArrayList<MsgListEntity> List = new ArrayList<MsgListEntity>();
        ArrayList<MsgListEntity> List1 = new ArrayList<MsgListEntity>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Messages collected here are left out of the conversation list below
        String Sqls = "select msg_id  from msg where from_id=? and is_tomsg=1 and is_readed=1 " +
                "and need_mg=1 ";
        if (db.isOpen()) {
            Cursor cursor2 = null;
            try {
                cursor2 = db.rawQuery(Sqls, new String[]{String.valueOf(uid)});
                int i = cursor2.getCount();
                if (i > 0) {
                    while (cursor2.moveToNext()) {
                        MsgListEntity info = new MsgListEntity();
                        info.setmid(getFieldContent(cursor2, "msg_id"));
                        List1.add(info);
                    }
                }
            } catch (Exception e) {
                // If the first query fails, List1 becomes null. The first isExistmsglist call
                // below then throws as soon as the second query has a row, and the method returns
                // null. When the first query simply finds no rows, List1 is empty and nothing is
                // filtered out.
                List1 = null;
            } finally {
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        }
        // The derived table b groups uid's rows by to_id and keeps Max(id), so each peer
        // contributes the row a with its highest insertion id. The correlated subquery counts that
        // peer's rows from uid with is_readed = 0, whatever their is_tomsg value. Results are
        // sorted by add_time and then msg_id, both descending, so the list order follows the
        // stored time, not the id used to pick the row.
        String Sql = "select a.*,(select count(*)  from msg as d WHERE d.from_id=? AND d.to_id = a.to_id " +
                "AND d.is_readed = 0 ) as unreadcount from msg as a,(select c.to_id, Max(c.id) as msg_id from msg as c " +
                "where c.from_id = ? group by c.to_id) as b where b.msg_id = a.id AND a.from_id = ? " +
                "   ORDER by a.add_time desc,  a.msg_id desc";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // All three placeholders take the same uid: the one in the count subquery, the one
                // in the grouping subquery and the one on the outer row.
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(uid), String.valueOf(uid),
                        String.valueOf(uid)});
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        MsgListEntity info = new MsgListEntity();
                        // For example, if the newest row for peer 42 has a msg_id that the first
                        // query returned, peer 42 is skipped and its unread count is never
                        // reported.
                        if (!isExistmsglist(List1, getFieldContent(cursor, "msg_id"))) {
                            // The to_id of the chosen row becomes the peer id of the list entry.
                            info.setPuid(getFieldContent(cursor, "to_id"));
                            info.setMsg(getFieldContent(cursor, "msg_content"));
                            info.setTime(getFieldContent(cursor, "add_time"));
                            // unreadcount is the alias defined in the SQL above, not a table
                            // column. It is read from the cursor like any other column.
                            info.setMsgNum(Integer.parseInt(getFieldContent(cursor, "unreadcount")));
                            info.setmid(getFieldContent(cursor, "msg_id"));
                            info.setMsgType(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                            List.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Marks one message as read by its row id. The id string is bound as given, with no numeric
     * conversion here. No row changes if the id does not exist, and the update count is discarded.
     */
    public void resetUnsetMsgCount(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_readed", 1);
        if (db.isOpen()) {
            db.update("msg", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Marks the unread messages of one conversation as read, but only those with is_tomsg = 0;
     * rows with is_tomsg = 1 keep their is_readed value. from_id and to_id are bound in that
     * order.
     */
    public void resetUnsetMsgAll(String from_id, String to_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_readed", 1);
        if (db.isOpen()) {
            db.update("msg", values,
                    "from_id=? and to_id  =? and is_readed=0 and is_tomsg=0",
                    new String[]{String.valueOf(from_id), String.valueOf(to_id)});
        }
    }

    /**
     * Does what resetUnsetMsgAll does for every conversation at once: every unread row with
     * is_tomsg = 0 in the msg table becomes read.
     */
    public void resetUnsetMsgListAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_readed", 1);
        if (db.isOpen()) {
            db.update("msg", values, "is_readed=0 and is_tomsg=0", null);
        }
    }

    /**
     * Returns the start of a conversation: rows with from_id = uid and to_id = puid in ascending
     * id order, at most pagesize of them from offset 0. As in loadMoreMsgFromDB, uid binds to
     * from_id and puid binds to to_id.
     */
    public ArrayList<MsgEntity> getChatList(String puid, String uid, int pagesize) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
        // pagesize is placed in the SQL text directly. A value of 0 gives an empty list, and
        // SQLite treats a negative limit as no limit.
        String Sql = "select * from msg  where  from_id=?  and to_id=?  " +
                "ORDER by id asc  limit 0," + pagesize;
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(uid), String.valueOf(puid)});
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        MsgEntity info = new MsgEntity();
                        info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
                        info.setmsg_id(getFieldContent(cursor, "msg_id"));
                        info.setto_id(getFieldContent(cursor, "to_id"));
                        info.setfrom_id(getFieldContent(cursor, "from_id"));
                        info.setadd_time(getFieldContent(cursor, "add_time"));
                        info.setsmall_img(getFieldContent(cursor, "small_img"));
                        info.setmsg_content(getFieldContent(cursor, "msg_content"));
                        info.setLocalImage(getFieldContent(cursor, "LocalImage"));
                        info.setlocalvideo(getFieldContent(cursor, "localvideo"));
                        info.setneed_mg(Integer.parseInt(getFieldContent(cursor, "need_mg")));
                        info.setto_paied(Integer.parseInt(getFieldContent(cursor, "to_paied")));
                        info.setmsg_type(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                        info.setIstomsg(Integer.parseInt(getFieldContent(cursor, "is_tomsg")));
                        info.setis_readed(Integer.parseInt(getFieldContent(cursor, "is_readed")));
                        info.setis_sendok(Integer.parseInt(getFieldContent(cursor, "is_sendok")));
                        info.setis_Listened(Integer.parseInt(getFieldContent(cursor, "is_Listened")));
                        info.setfileLength(Integer.parseInt(getFieldContent(cursor, "fileLength")));
                        info.setsound_length(Integer.parseInt(getFieldContent(cursor, "sound_length")));
                        info.setfrom_type(Integer.parseInt(getFieldContent(cursor, "from_type")));
                        info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
                                "video_delete_auto")));
                        List.add(info);
                    }
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Returns the unread rows of one conversation that have is_tomsg = 0, which is the same set
     * that resetUnsetMsgAll(uid, puid) marks as read. Calling that method afterwards empties this
     * set, so the order of the two calls decides whether these rows are still seen as new. Rows
     * are sorted by msg_id ascending, not by insertion id.
     */
    public ArrayList<MsgEntity> getNewChatList(String puid, String uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<MsgEntity> List = new ArrayList<MsgEntity>();
        String Sql = "select * from msg  where  from_id=?  and to_id=? and " +
                "is_tomsg=0 and is_readed=0 ORDER by msg_id asc";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                // uid binds to from_id and puid binds to to_id, the reverse of the parameter
                // order.
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(uid), String.valueOf(puid)});
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        MsgEntity info = new MsgEntity();
                        info.set_id(Integer.parseInt(getFieldContent(cursor, "id")));
                        info.setmsg_id(getFieldContent(cursor, "msg_id"));
                        info.setto_id(getFieldContent(cursor, "to_id"));
                        info.setfrom_id(getFieldContent(cursor, "from_id"));
                        info.setadd_time(getFieldContent(cursor, "add_time"));
                        info.setsmall_img(getFieldContent(cursor, "small_img"));
                        info.setmsg_content(getFieldContent(cursor, "msg_content"));
                        info.setLocalImage(getFieldContent(cursor, "LocalImage"));
                        info.setlocalvideo(getFieldContent(cursor, "localvideo"));
                        info.setneed_mg(Integer.parseInt(getFieldContent(cursor, "need_mg")));
                        info.setto_paied(Integer.parseInt(getFieldContent(cursor, "to_paied")));
                        info.setmsg_type(Integer.parseInt(getFieldContent(cursor, "msg_type")));
                        info.setIstomsg(Integer.parseInt(getFieldContent(cursor, "is_tomsg")));
                        info.setis_readed(Integer.parseInt(getFieldContent(cursor, "is_readed")));
                        info.setis_sendok(Integer.parseInt(getFieldContent(cursor, "is_sendok")));
                        info.setis_Listened(Integer.parseInt(getFieldContent(cursor, "is_Listened")));
                        info.setfileLength(Integer.parseInt(getFieldContent(cursor, "fileLength")));
                        info.setsound_length(Integer.parseInt(getFieldContent(cursor, "sound_length")));
                        info.setfrom_type(Integer.parseInt(getFieldContent(cursor, "from_type")));
                        info.setvideo_delete_auto(Integer.parseInt(getFieldContent(cursor,
                                "video_delete_auto")));
                        List.add(info);
                    }
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    /**
     * Inserts one msg row from the arguments. On success it returns a MsgEntity built from the
     * same arguments together with the new row id; the row is not read back.
     */
    public MsgEntity insertToMsg(String msg_id, String to_id, String from_id, int msg_type, int is_readed, String add_time,
                               int istomsg, String small_img, int need_mg, String msg_content, int to_paied,
                               int is_sendok, int is_Listened, long fileLength, String LocalImage, String localvideo,
                               int sound_length, int video_delete_auto, int from_type
    ) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // values is filled before the open check, so a closed database only leaves it unused.
        ContentValues values = new ContentValues();
        values.put("msg_id", msg_id);
        values.put("to_id", to_id);
        values.put("from_id", from_id);
        values.put("msg_type", msg_type);
        values.put("is_readed", is_readed);
        values.put("add_time", add_time);
        values.put("is_tomsg", istomsg);
        values.put("small_img", small_img);
        values.put("need_mg", need_mg);
        values.put("msg_content", msg_content);
        values.put("to_paied", to_paied);
        values.put("is_sendok", is_sendok);
        values.put("is_Listened", is_Listened);
        // fileLength is stored as a long, but the readers parse the column with Integer.parseInt.
        // A stored length outside the int range therefore makes those readers return null.
        values.put("fileLength", fileLength);
        values.put("LocalImage", LocalImage);
        values.put("localvideo", localvideo);
        values.put("sound_length", sound_length);
        values.put("video_delete_auto", video_delete_auto);
        values.put("from_type", from_type);
        MsgEntity newMsg = new MsgEntity();
        if (db.isOpen()) {
            // insert returns the new row id, or -1 when it fails, so the > 0 test tells success
            // from failure.
            long contact_id = db.insert("msg", null, values);
            if (contact_id > 0) {
                newMsg.set_id(contact_id);
                newMsg.setmsg_id(msg_id);
                newMsg.setto_id(to_id);
                newMsg.setfrom_id(from_id);
                newMsg.setadd_time(add_time);
                newMsg.setsmall_img(small_img);
                newMsg.setmsg_content(msg_content);
                newMsg.setLocalImage(LocalImage);
                newMsg.setlocalvideo(localvideo);
                newMsg.setneed_mg(need_mg);
                newMsg.setto_paied(to_paied);
                newMsg.setfrom_type(from_type);
                newMsg.setmsg_type(msg_type);
                newMsg.setIstomsg(istomsg);
                newMsg.setis_readed(is_readed);
                newMsg.setis_sendok(is_sendok);
                newMsg.setis_Listened(is_Listened);
                newMsg.setfileLength(fileLength);
                newMsg.setsound_length(sound_length);
                newMsg.setvideo_delete_auto(video_delete_auto);
            } else {
                newMsg = null;
            }
        }
        // There are three outcomes: a filled entity on success, null after a failed insert, and an
        // empty MsgEntity when the database was not open. A null check alone therefore does not
        // prove that the row was written.
        return newMsg;
    }

    // A null string or -1 number leaves that column unchanged
    public void updateMsg(long id, String msg_id, String to_id, String from_id, int msg_type, int is_readed, String add_time,
                          int istomsg, String small_img, int need_mg, String msg_content, int to_paied, int is_sendok,
                          int is_Listened, long fileLength, String LocalImage, String localvideo, int sound_length,
                          int video_delete_auto) {
        // Builds a partial update for the row with the given id by copying into its column each
        // argument that is not null or -1. from_type has no parameter, so this method cannot
        // change it. An id of -1 skips the write, and so does a closed database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (msg_id != null) {
            values.put("msg_id", msg_id);
        }
        if (to_id != null) {
            values.put("to_id", to_id);
        }
        if (from_id != null) {
            values.put("from_id", from_id);
        }
        // With -1 as the marker, a real value of -1 can never be written to any of these integer
        // columns through this method.
        if (msg_type != -1) {
            values.put("msg_type", msg_type);
        }
        if (sound_length != -1) {
            values.put("sound_length", sound_length);
        }
        if (video_delete_auto != -1) {
            values.put("video_delete_auto", video_delete_auto);
        }
        if (is_readed != -1) {
            values.put("is_readed", is_readed);
        }
        if (add_time != null) {
            values.put("add_time", add_time);
        }
        if (istomsg != -1) {
            values.put("is_tomsg", istomsg);
        }
        if (small_img != null) {
            values.put("small_img", small_img);
        }
        if (need_mg != -1) {
            values.put("need_mg", need_mg);
        }
        if (msg_content != null) {
            values.put("msg_content", msg_content);
        }
        if (LocalImage != null) {
            values.put("LocalImage", LocalImage);
        }
        if (localvideo != null) {
            values.put("localvideo", localvideo);
        }
        if (to_paied != -1) {
            values.put("to_paied", to_paied);
        }
        if (is_sendok != -1) {
            values.put("is_sendok", is_sendok);
        }
        if (add_time != null) {
            values.put("add_time", add_time);
        }
        if (is_Listened != -1) {
            values.put("is_Listened", is_Listened);
        }
        if (fileLength != -1) {
            values.put("fileLength", fileLength);
        }
        // The id is converted with String.valueOf and bound. An id that does not exist changes
        // nothing, and no error is reported.
        if (db.isOpen() && id != -1) {
            db.update("msg", values, "id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Sets is_readed on every row whose msg_id matches, not on one row id, so all rows sharing
     * that msg_id change together. The caller chooses the value, so this method can also mark a
     * message unread again.
     */
    public void updateMsgreaded(String msg_id, int is_readed) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_readed", is_readed);
        if (db.isOpen()) {
            db.update("msg", values, "msg_id=?", new String[]{String.valueOf(msg_id)});
        }
    }

    /**
     * Deletes every row of one conversation, matching from_id and to_id exactly. Local media files
     * are not touched; delOneMsgListUpload finds those files through these rows, so it has to run
     * first if they should be removed too.
     */
    public void delMsg(String from_id, String to_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("msg", "from_id=?  and to_id=?", new String[]{from_id, to_id});
        }
    }

    /**
     * Deletes a single row by its id string. The row's local media files stay on disk.
     */
    public void delOneMsg(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("msg", "id=? ", new String[]{id});
        }
    }

    /**
     * Runs the same delete as delMsg for the given pair.
     */
    public void delOneMsgList(String from_id, String to_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("msg", "from_id=?  and to_id=?", new String[]{from_id, to_id});
        }
    }

    // Deletes the local voice and image files of the conversation's messages
    public void delOneMsgListUpload(String from_id, String to_id) {
        // Walks every row of the conversation and deletes the local file named by the last path
        // segment of the stored content. Only msg_type 1 and 2 are handled; other types delete
        // nothing. The rows themselves stay in the table. The first exception, such as a NULL
        // msg_content or a non-numeric msg_type, ends the loop silently and leaves the files of
        // later rows in place.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (db.isOpen()) {
            try {
                String Sql = "select * from msg where from_id=? and to_id=?";
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(from_id), String.valueOf(to_id)});
                while (cursor.moveToNext()) {
                    getFieldContent(cursor, "LocalImage");
                    getFieldContent(cursor, "localvideo");
                    String Mcontent = getFieldContent(cursor, "msg_content");
                    String MContentImg = getFieldContent(cursor, "small_img");
                    // For msg_type 1, the file name is the part of msg_content after its last
                    // slash, looked up in the voice folder.
                    if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 1) {
                        // For example, a msg_content of /media/voice/a1.amr gives a1.amr, so the
                        // file removed is VOICEFOLDER_PATH followed by a1.amr. With no slash,
                        // lastIndexOf returns -1, the start index becomes 0, and the whole string
                        // is used as the name.
                        String str = Mcontent.substring(Mcontent.trim().lastIndexOf("/") + 1);
                        String FileUrl = Constants.VOICEFOLDER_PATH + str;
                        FileUtils.delAllFile(FileUrl);
                    } else if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 2) {
                        String str2 = MContentImg.substring(MContentImg.trim().lastIndexOf("/") + 1);
                        String FileUrl2 = Constants.IMAGESFOLDER_PATH + str2;
                        FileUtils.delAllFile(FileUrl2);
                        String str = Mcontent.substring(Mcontent.trim().lastIndexOf("/") + 1);
                        String FileUrl = Constants.IMAGESFOLDER_PATH + str;
                        FileUtils.delAllFile(FileUrl);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Deletes every msg row whose from_id matches, which covers all conversations stored for that
     * user. Media files stay on disk unless delMsgListUpload ran before this.
     */
    public void delMsgList(String from_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("msg", "from_id=?", new String[]{from_id});
        }
    }

    // Deletes the local voice and image files of all messages of the user
    public void delMsgListUpload(String from_id) {
        // Runs the same file cleanup as delOneMsgListUpload on all rows with the given from_id,
        // whatever their to_id. The rows remain, and a failure on one row ends the walk without
        // any error reaching the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (db.isOpen()) {
            try {
                String Sql = "select * from msg where from_id=?";
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(from_id)});
                while (cursor.moveToNext()) {
                    getFieldContent(cursor, "LocalImage");
                    getFieldContent(cursor, "localvideo");
                    String Mcontent = getFieldContent(cursor, "msg_content");
                    String MContentImg = getFieldContent(cursor, "small_img");
                    if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 1) {
                        String str = Mcontent.substring(Mcontent.trim().lastIndexOf("/") + 1);
                        String FileUrl = Constants.VOICEFOLDER_PATH + str;
                        FileUtils.delAllFile(FileUrl);
                    } else if (Integer.parseInt(getFieldContent(cursor, "msg_type")) == 2) {
                        String str2 = MContentImg.substring(MContentImg.trim().lastIndexOf("/") + 1);
                        String FileUrl2 = Constants.IMAGESFOLDER_PATH + str2;
                        FileUtils.delAllFile(FileUrl2);
                        String str = Mcontent.substring(Mcontent.trim().lastIndexOf("/") + 1);
                        String FileUrl = Constants.IMAGESFOLDER_PATH + str;
                        FileUtils.delAllFile(FileUrl);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * avatar_small is not used. With a null avatar, nothing is written.
     */
    public void updateUserAvatar(int id, String avatar, String avatar_small) {
        // The row is matched on R_id, so id must be the reg_info row id, not the R_userid string.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (avatar != null) {
            values.put("R_userphoto", avatar);
        }
        if (db.isOpen() && values.size() > 0) {
            db.update("reg_info", values, "R_id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Inserts a msglist row with only the peer id, name and small image; to_city, to_vip and
     * to_ismsg are not set here. No existing entry is looked up first; isExistMsglist is the
     * variant that updates an existing entry instead.
     */
    public void insertMsglist(String to_id, String to_name, String to_small_img) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("to_id", to_id);
        values.put("to_name", to_name);
        values.put("to_small_img", to_small_img);
        if (db.isOpen()) {
            db.insert("msglist", null, values);
        }
    }

    /**
     * Reads the msglist entries for one peer id into MsgListInfoEntity objects. Unlike the msg
     * readers, it returns null both when nothing matches and on failure, and an empty list only
     * when the database is not open.
     */
    public ArrayList<MsgListInfoEntity> getMsgInfolist(String Puid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<MsgListInfoEntity> List = new ArrayList<MsgListInfoEntity>();
        String Sql = "select * from msglist  where  to_id=?";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(Sql, new String[]{String.valueOf(Puid)});
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        MsgListInfoEntity info = new MsgListInfoEntity();
                        info.setName(getFieldContent(cursor, "to_name"));
                        info.setPuid(getFieldContent(cursor, "to_id"));
                        info.setAvatar(getFieldContent(cursor, "to_small_img"));
                        info.setCity(getFieldContent(cursor, "to_city"));
                        // to_vip and to_ismsg must hold numbers. A NULL or non-numeric value there
                        // makes parseInt throw, and the method returns null.
                        info.setVip(Integer.parseInt(getFieldContent(cursor, "to_vip")));
                        info.setIsmsg(Integer.parseInt(getFieldContent(cursor, "to_ismsg")));
                        List.add(info);
                    }
                } else {
                    List = null;
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    // Updates the entry of Puid if there is one, otherwise inserts it
    public void isExistMsglist(String Puid, String Pname, String Psmall, int vip, int ismsg, String City) {
        // Looks up Puid in msglist, then either updates the rows found or inserts a new entry. An
        // empty Puid does nothing, and exceptions are swallowed, so the caller gets no sign of a
        // failure.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!"".equals(Puid)) {
            String Sql = "select * from msglist  where  to_id=?";
            if (db.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(Sql, new String[]{String.valueOf(Puid)});
                    int i = cursor.getCount();
                    ContentValues values = new ContentValues();
                    // In the update branch, name, small image and city are only overwritten when
                    // non-empty, so blank input keeps the stored value; vip and ismsg are always
                    // written. Because each update targets all rows with this to_id, running it
                    // inside the loop gives the same end state however many rows match.
                    if (i != 0) {
                        while (cursor.moveToNext()) {
                            if (Psmall != null && !Psmall.equals("")) {
                                values.put("to_small_img", Psmall);
                            }
                            if (Pname != null && !Pname.equals("")) {
                                values.put("to_name", Pname);
                            }
                            values.put("to_vip", vip);
                            values.put("to_ismsg", ismsg);
                            if (City != null && !City.equals("")) {
                                values.put("to_city", City);
                            }
                            db.update("msglist", values, " to_id =?", new String[]{Puid});
                        }
                    } else {
                        values.put("to_id", Puid);
                        values.put("to_name", Pname);
                        values.put("to_small_img", Psmall);
                        values.put("to_vip", vip);
                        values.put("to_ismsg", ismsg);
                        values.put("to_city", City);
                        // In the insert branch, all six values are written as given, including
                        // empty or null strings. to_small_img is the null column hack, which only
                        // matters for an empty values set, and this set always has six entries.
                        db.insert("msglist", "to_small_img", values);
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Does only the update half of isExistMsglist: when no row exists for Puid, nothing is
     * written. The same non-empty rules decide which strings replace the stored ones.
     */
    public void UpMsglist(String Puid, String Pname, String Psmall, int vip, int ismsg, String City) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!"".equals(Puid)) {
            String Sql = "select * from msglist  where  to_id=?";
            if (db.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(Sql, new String[]{String.valueOf(Puid)});
                    int i = cursor.getCount();
                    ContentValues values = new ContentValues();
                    if (i != 0) {
                        while (cursor.moveToNext()) {
                            if (Psmall != null && !Psmall.equals("")) {
                                values.put("to_small_img", Psmall);
                            }
                            if (Pname != null && !Pname.equals("")) {
                                values.put("to_name", Pname);
                            }
                            values.put("to_vip", vip);
                            values.put("to_ismsg", ismsg);
                            if (City != null && !City.equals("")) {
                                values.put("to_city", City);
                            }
                            db.update("msglist", values, " to_id =?", new String[]{Puid});
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Reads all saved accounts from user_info, highest id first. Returns null when the table is
     * empty or a read fails, and an empty list only when the database is not open.
     */
    public ArrayList<User> getUserInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<User> UserList = new ArrayList<User>();
        String Sql = "select * from user_info order by id desc ";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(Sql, null);
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        User info = new User();
                        info.setId(Integer.parseInt(getFieldContent(cursor, "id")));
                        info.setuser(getFieldContent(cursor, "user"));
                        info.setpass(getFieldContent(cursor, "pass"));
                        info.settime(getFieldContent(cursor, "time"));
                        UserList.add(info);
                    }
                } else {
                    UserList = null;
                }
            } catch (Exception e) {
                UserList = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return UserList;
    }

    /**
     * Inserts an account row with the three values as given. No existing row with the same user is
     * checked for, and the insert result is discarded.
     */
    public void insertToUserInfo(String User, String Pass, String Time) {
        ContentValues values = new ContentValues();
        values.put("user", User);
        values.put("pass", Pass);
        values.put("time", Time);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.insert("user_info", null, values);
        }
    }

    /**
     * Partially updates the user_info rows whose user column matches WhereUser; a null User, Pass
     * or Time keeps that column unchanged. SQLite matches column names without regard to case, so
     * User in the where clause refers to the user column.
     */
    public void updateUser(String User, String Pass, String Time, String WhereUser) {
        ContentValues values = new ContentValues();
        if (User != null) {
            values.put("user", User);
        }
        if (Pass != null) {
            values.put("pass", Pass);
        }
        if (Time != null) {
            values.put("time", Time);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("user_info", values, "User=?", new String[]{String.valueOf(WhereUser)});
        }
    }

    /**
     * Deletes the account rows that match both name and password. The + "" concatenation turns a
     * null argument into the text null, so the bind receives that literal text and matches only
     * rows that store it.
     */
    public void deleteUser(String User, String Pass) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("user_info", "user=?  and pass=?", new String[]{User + "", Pass + ""});
        }
    }

    /**
     * Reads every reg_info row into Reg objects. As in getUserInfo, no rows and failures both give
     * null, and a closed database gives an empty list.
     */
    public ArrayList<Reg> getReg() {
        ArrayList<Reg> List = new ArrayList<Reg>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String Sql = "select * from reg_info";
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(Sql, null);
                int i = cursor.getCount();
                if (i > 0) {
                    while (cursor.moveToNext()) {
                        Reg info = new Reg();
                        // Each numeric R_ column is parsed with Integer.parseInt, so a NULL in any
                        // of them makes the whole result null instead of dropping one entry.
                        info.setRid(Integer.parseInt(getFieldContent(cursor, "R_id")));
                        info.setRisvip(Integer.parseInt(getFieldContent(cursor, "R_isvip")));
                        info.setRuserid(getFieldContent(cursor, "R_userid"));
                        info.setRautologin(Integer.parseInt(getFieldContent(cursor, "R_autologin")));
                        info.setRsavepass(Integer.parseInt(getFieldContent(cursor, "R_savepass")));
                        info.setRusername(getFieldContent(cursor, "R_username"));
                        info.setRpassword(getFieldContent(cursor, "R_password"));
                        info.setRuserphoto(getFieldContent(cursor, "R_userphoto"));
                        info.setRsex(Integer.parseInt(getFieldContent(cursor, "R_sex")));
                        info.setRisnotification(Integer.parseInt(getFieldContent(cursor, "R_isnotification")));
                        info.setRisSound(Integer.parseInt(getFieldContent(cursor, "R_isSound")));
                        info.setRisVibrate(Integer.parseInt(getFieldContent(cursor, "R_isVibrate")));
                        info.setRstartime(Integer.parseInt(getFieldContent(cursor, "R_startime")));
                        info.setRendtime(Integer.parseInt(getFieldContent(cursor, "R_endtime")));
                        info.setRisTiaotian(Integer.parseInt(getFieldContent(cursor, "R_isTiaotian")));
                        info.setRLiaotianMsg(getFieldContent(cursor, "R_LiaotianMsg"));
                        List.add(info);
                    }
                } else {
                    List = null;
                }
            } catch (Exception e) {
                List = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return List;
    }

    // A null string or 99 number leaves that column out
    public void insertToReg(int Rautologin, int Rsavepass, String Ruserid, String Rusername, String Rpassword,
                            String Ruserphoto, int Risvip, int Rsex, int Risnotification, int RisSound, int RisVibrate,
                            int Rstartime, int Rendtime, int RisTiaotian, String RLiaotianMsg) {
        // With 99 as the marker, a real value of 99 can never be stored in these integer columns
        // through this method. The insert result is discarded, so a failed insert is not reported
        // to the caller.
        ContentValues values = new ContentValues();
        if (Rautologin != 99) {
            values.put("R_autologin", Rautologin);
        }
        if (Risvip != 99) {
            values.put("R_isvip", Risvip);
        }
        if (Rsavepass != 99) {
            values.put("R_savepass", Rsavepass);
        }
        if (Rsex != 99) {
            values.put("R_sex", Rsex);
        }
        if (Rusername != null) {
            values.put("R_username", Rusername);
        }
        if (Rpassword != null) {
            values.put("R_password", Rpassword);
        }
        if (Ruserid != null) {
            values.put("R_userid", Ruserid);
        }
        if (Ruserphoto != null) {
            values.put("R_userphoto", Ruserphoto);
        }
        if (Risnotification != 99) {
            values.put("R_isnotification", Risnotification);
        }
        if (RisSound != 99) {
            values.put("R_isSound", RisSound);
        }
        if (RisVibrate != 99) {
            values.put("R_isVibrate", RisVibrate);
        }
        if (Rstartime != 99) {
            values.put("R_startime", Rstartime);
        }
        if (Rendtime != 99) {
            values.put("R_endtime", Rendtime);
        }
        if (RisTiaotian != 99) {
            values.put("R_isTiaotian", RisTiaotian);
        }
        if (RLiaotianMsg != null) {
            values.put("R_LiaotianMsg", RLiaotianMsg);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.insert("reg_info", null, values);
        }
    }

    // A null string or 99 number leaves that column unchanged
    public void updateReg(int Rid, int Rautologin, int Rsavepass, String Ruserid, String Rusername, String Rpassword,
                          String Ruserphoto, int Risvip, int Rsex, int Risnotification, int RisSound, int RisVibrate,
                          int Rstartime, int Rendtime, int RisTiaotian, String RLiaotianMsg) {
        // Uses the same marker rules as insertToReg, applied as an update of the reg_info row
        // whose R_id equals Rid. Rows with any other R_id are untouched, and the update count is
        // discarded.
        ContentValues values = new ContentValues();
        if (Rautologin != 99) {
            values.put("R_autologin", Rautologin);
        }
        if (Risvip != 99) {
            values.put("R_isvip", Risvip);
        }
        if (Rsavepass != 99) {
            values.put("R_savepass", Rsavepass);
        }
        if (Rsex != 99) {
            values.put("R_sex", Rsex);
        }
        if (Rusername != null) {
            values.put("R_username", Rusername);
        }
        if (Rpassword != null) {
            values.put("R_password", Rpassword);
        }
        if (Ruserid != null) {
            values.put("R_userid", Ruserid);
        }
        if (Ruserphoto != null) {
            values.put("R_userphoto", Ruserphoto);
        }
        if (Risnotification != 99) {
            values.put("R_isnotification", Risnotification);
        }
        if (RisSound != 99) {
            values.put("R_isSound", RisSound);
        }
        if (RisVibrate != 99) {
            values.put("R_isVibrate", RisVibrate);
        }
        if (Rstartime != 99) {
            values.put("R_startime", Rstartime);
        }
        if (Rendtime != 99) {
            values.put("R_endtime", Rendtime);
        }
        if (RisTiaotian != 99) {
            values.put("R_isTiaotian", RisTiaotian);
        }
        if (RLiaotianMsg != null) {
            values.put("R_LiaotianMsg", RLiaotianMsg);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("reg_info", values, "R_id=?", new String[]{String.valueOf(Rid)});
        }
    }

    /**
     * A value of 99 leaves values empty, so nothing is written.
     */
    public void updateRegvip(int Rid, int Risvip) {
        ContentValues values = new ContentValues();
        if (Risvip != 99) {
            values.put("R_isvip", Risvip);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The values.size check skips the update call entirely instead of issuing it with nothing
        // to set.
        if (db.isOpen() && values.size() > 0) {
            db.update("reg_info", values, "R_id=?", new String[]{String.valueOf(Rid)});
        }
    }
}
