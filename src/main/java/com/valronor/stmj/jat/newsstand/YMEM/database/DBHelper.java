/*
 * Creates the app's SQLite file the first time it is opened, with one table per TABLES entry, and
 * hands out one shared helper for it. Each entry is a table name followed by its column list, and
 * onCreate turns it into a CREATE TABLE statement. Columns with no declared type take SQLite's
 * no-affinity storage, so their values keep the type they were written with.
 */
package com.valronor.stmj.jat.newsstand.YMEM.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The single helper of the app's database, which {@link JBSMContentProvider} serves.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * SQLiteOpenHelper calls onCreate only when the file does not exist yet, and calls onUpgrade
     * only when this number rises above the stored one.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Each string is placed after "CREATE TABLE ", giving for example "CREATE TABLE journal
     * (journal_id INTEGER PRIMARY KEY, journal_title, issn)". An INTEGER PRIMARY KEY column
     * aliases the rowid and TEXT keys hold strings. journal_user uses the pair (journal_id,
     * user_id) as its key, so each pair can appear only once.
     */
    private static final String[] TABLES = {
            "journal (journal_id INTEGER PRIMARY KEY, journal_title, issn)",
            "article (article_id INTEGER PRIMARY KEY, journal_id, issue_id, article_title, doi)",
            "issue (issue_id INTEGER PRIMARY KEY, journal_id, issue_title, volume, issue_date)",
            "journal_link (journal_id INTEGER PRIMARY KEY, link_url)",
            "config (config_key TEXT PRIMARY KEY, config_value)",
            "society_link (society_link_id INTEGER PRIMARY KEY, journal_id, link_url)",
            "section (section_id INTEGER PRIMARY KEY, article_id, section_title)",
            "article_media_type (media_id INTEGER PRIMARY KEY, article_id, media_type, media_url)",
            "author (author_id INTEGER PRIMARY KEY, article_id, author_name)",
            "article_date (article_id INTEGER PRIMARY KEY, article_date)",
            "aim_and_scope (journal_id INTEGER PRIMARY KEY, aim_and_scope)",
            "editors_and_board (journal_id INTEGER PRIMARY KEY, editors)",
            "file_size (article_id INTEGER PRIMARY KEY, file_size)",
            "new_aip_table (journal_id INTEGER PRIMARY KEY, new_aip_count)",
            "highlight_object (highlight_id INTEGER PRIMARY KEY, article_id, highlight_text)",
            "announcements (announcement_id INTEGER PRIMARY KEY, journal_id, announcement_text)",
            "license (license_id INTEGER PRIMARY KEY, license_text)",
            "AuthenticationTbl (ip_address TEXT PRIMARY KEY, authenticated, auth_time)",
            "top_articles (article_id INTEGER PRIMARY KEY, journal_id, rank)",
            "dates (date_type TEXT PRIMARY KEY, date_value)",
            "open_access (article_id INTEGER PRIMARY KEY, open_access)",
            "feed_central_app (feed_id INTEGER PRIMARY KEY, feed_url)",
            "feed_entries (entry_id INTEGER PRIMARY KEY, feed_id, entry_title, entry_url)",
            "feed_central_journal (feed_id INTEGER PRIMARY KEY, journal_id, feed_url)",
            "journal_themes (journal_id INTEGER PRIMARY KEY, theme)",
            "app_theme (theme_id INTEGER PRIMARY KEY, theme)",
            "search_history (search_text TEXT PRIMARY KEY, search_time)",
            "users (user_id INTEGER PRIMARY KEY, user_name)",
            "journal_user (journal_id, user_id, PRIMARY KEY (journal_id, user_id))",
            "sequential_download (download_id INTEGER PRIMARY KEY, download_url, file_name)",
            "parallel_download (download_id INTEGER PRIMARY KEY, download_url, file_name)",
            "push_segment (segment_id INTEGER PRIMARY KEY, segment_name)",
            "push_section (section_id INTEGER PRIMARY KEY, section_name)"
    };
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (null == instance) {
            // The application context is kept rather than the caller's, so the helper held in this
            // static field does not keep an Activity alive.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so the tables are created in TABLES
        // order and a failing statement leaves no half-built schema.
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
