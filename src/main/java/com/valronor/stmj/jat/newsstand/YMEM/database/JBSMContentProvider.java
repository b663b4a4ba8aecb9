/*
 * Routes content Uris under one fixed authority to the tables of a local SQLite database and runs
 * queries, inserts, updates and deletes on them through Android's ContentProvider interface. A
 * static UriMatcher turns each Uri path into an int code, and each method switches on that code to
 * pick a table name or, for join and search codes, to run a caller-supplied SQL string. Every
 * write calls notifyChange on the request Uri, and query registers its cursor against a Uri so
 * that those notifications reach observers. Writes that take longer than one second are logged
 * with a stack trace. applyBatch runs a list of operations through these same methods inside one
 * database transaction.
 */
package com.valronor.stmj.jat.newsstand.YMEM.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every public method needs mDbHelper, which onCreate sets; the platform calls onCreate before it
 * sends any other call to a provider. Uris whose path is not registered below cause insert, update
 * and delete to throw IllegalArgumentException, while query returns null for them.
 */
public class JBSMContentProvider extends ContentProvider {
    /**
     * Threshold in milliseconds for the slow-write logging in insert, update and delete; the test
     * is strictly greater than, so a write that takes exactly 1000 ms is not logged.
     */
    private static final long LONG_TIME = 1000;
    /**
     * Match codes returned by sURIMatcher. The values are unrelated to table contents and are not
     * in numeric order; they only need to line up with the addURI calls and the switch cases
     * below.
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    private static final int JOURNALS_JOIN_ISSUES = 100;
    private static final int ARTICLES_JOIN_ISSUES = 110;
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int ISSUE_DATE = 140;
    private static final int AIP_DATE = 150;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int LICENSE = 280;
    private static final int ANNOUNCEMENT = 270;
    private static final int NOTES = 271;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES  = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;
    /**
     * Starts empty (NO_MATCH is returned for any Uri not added), and the static block registers
     * exact paths only, with no wildcards, so a Uri such as ".../journal/5" with an id appended
     * does not match and falls to the default branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * Set once in onCreate and shared by every method; each call gets its database from it rather
     * than keeping a reference of its own.
     */
    private DBHelper mDbHelper;

    static {
        // The path segment registered here is the text after the authority; for most codes it
        // equals the table name used in the switches below, but "section" maps to
        // ARTICLES_REFERENCE and "editors_and_board" to EDITORS.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "journal",
                JOURNALS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "article",
                ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "issue",
                ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "journal_link", JOURNALS_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "config",
                CONFIG);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "society_link", SOCIETY_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "section",
                ARTICLES_REFERENCE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "article_media_type", ARTICLES_MEDIA);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider", "author",
                ARTICLES_AUTHORS);
        // The join paths registered from here on name no real table: query answers them with
        // rawQuery, and update and delete have no case for them, so writes to these Uris throw.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "JournalJoinIssuesTbl",
                JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "ArticleJoinIssuesTbl",
                ARTICLES_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "article_date", ARTICLE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "aip_date", AIP_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "issue_date", ISSUE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "aim_and_scope", AIM_AND_SCOPE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "editors_and_board", EDITORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "file_size", FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "article_search_info", ARTICLE_SEARCH_INFO);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "article_search_id", ARTICLE_SEARCH_ID);
        // The path "article_count_media" maps to ARTICLE_JOIN_MEDIA, whose cursor query registers
        // against the article table Uri rather than this one.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "article_count_media", ARTICLE_JOIN_MEDIA);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "new_aip_table", NEW_AIP_COUNT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "highlight_object", HIGHLIGHT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "announcements", ANNOUNCEMENT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "notes_additional_info", NOTES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "access_controller", ACCESS_CONTROLLER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "license", LICENSE);
        // ARTICLES_JOIN_FILE_SIZE and AUTHENTICATION: only AUTHENTICATION maps to a real table for
        // writes; "ArticleJoinFileSizeTbl" is read-only through rawQuery.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "ArticleJoinFileSizeTbl",
                ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "AuthenticationTbl",
                AUTHENTICATION);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "top_articles", TOP_ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "dates", DATES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "open_access", OPEN_ACCESS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "feed_central_app", FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "feed_entries", FEED_ENTERIES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "feed_central_journal", FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "journal_themes", JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "app_theme", APP_THEME);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "search_history", SEARCH_HISTORY);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "users", USERS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "journal_user", JOURNAL_USER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "parallel_download", PARALLEL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "push_segment", PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.YMEM.database.provider",
                "push_section", PUSH_SECTION_TABLE);
    }

    /**
     * Runs all operations in list order inside one transaction on the writable database. Each
     * ContentProviderOperation.apply calls back into this provider's insert, update or delete and
     * may read back-references from results of earlier indexes, which is why results is filled in
     * place before the next operation runs. If any apply throws, setTransactionSuccessful is
     * skipped, endTransaction rolls the work back and the exception reaches the caller; no partial
     * results array is returned.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Called before beginTransaction so the transaction is opened on the database that the
        // per-operation insert, update and delete calls also fetch from mDbHelper.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final int size = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[size];
        db.beginTransaction();
        try {
            // Passing results and i lets operation i resolve back-references to rows produced by
            // operations 0 to i-1; for example an insert at index 0 that yields id 12 can be used
            // as a value by the operation at index 1.
            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Marks the work for commit only after every operation has applied; it must stay the
            // last statement in the try so that an exception in the loop leaves the transaction
            // unmarked.
            db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is always closed; it commits if
            // setTransactionSuccessful ran and rolls back otherwise.
            db.endTransaction();
        }

        return results;
    }

    @Override
    public boolean onCreate() {
        // The helper comes from DBHelper.getInstance with the provider's context; opening the
        // database itself is deferred until a method first calls getWritableDatabase.
        mDbHelper = DBHelper.getInstance(getContext());

        return false;
    }

    /**
     * Answers reads in one of three ways chosen by the match code: a plain table query that uses
     * all the caller's arguments, a rawQuery that runs the selection string as complete SQL, or a
     * fixed join from DatabaseQueries. Any exception, including the IllegalArgumentException for
     * an unknown Uri or a failure in the SQL, is caught, printed and turned into a null return, so
     * callers must check for null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays null until a branch assigns it; the notification step after the switch
        // dereferences it, which relies on every non-returning branch assigning a cursor.
        Cursor retCursor = null;
        try {
            // sURIMatcher.match returns NO_MATCH for an unregistered path, which reaches the
            // default case and, inside this try, ends as a null return instead of an exception.
            int uriType = sURIMatcher.match(uri);
            // The writable handle is used for reads as well, so a query may cause the database to
            // be opened and created through the helper.
            SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
            switch (uriType) {
                case JOURNALS:
                        retCursor = sqlDB.query("journal",
                                projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES:
                    retCursor = sqlDB
                            .query("article", projection,
                                    selection, selectionArgs, null, null, sortOrder);
                    break;
                // Join and search queries pass the full SQL statement as the selection
                case ARTICLE_SEARCH_INFO:
                case ARTICLES_JOIN_ISSUES:
                case ARTICLE_SEARCH_ID:
                case ARTICLE_JOIN_MEDIA:
                case ARTICLES_JOIN_FILE_SIZE:
                case FILE_SIZE:
                    // These raw branches use only selection; projection, selectionArgs and
                    // sortOrder are ignored, so any placeholders or ordering must already be
                    // inside the SQL string. A null selection fails inside rawQuery and the method
                    // returns null.
                    retCursor = sqlDB.rawQuery(selection, null);
                    break;
                case ISSUES:
                    retCursor = sqlDB.query("issue",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // Ignores every caller argument and always runs the SQL from
                    // DatabaseQueries.getQueryForJournalIssueJoin; its cursor is registered
                    // against the journals table Uri after the switch.
                    retCursor = sqlDB.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;
                case JOURNALS_LINK:
                    retCursor = sqlDB.query(
                            "journal_link",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case CONFIG:
                    retCursor = sqlDB.query("config",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case SOCIETY_LINK:
                    retCursor = sqlDB.query(
                            "society_link", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_REFERENCE:
                    retCursor = sqlDB.query(
                            "section", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_MEDIA:
                    retCursor = sqlDB.query(
                            "article_media_type", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLES_AUTHORS:
                    retCursor = sqlDB.query("author",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case ISSUE_JOIN_ARTICLE:
                    // The caller's selection is the whole SQL statement, as with the other raw
                    // branches.
                    retCursor = sqlDB.rawQuery(selection, null);
                    retCursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    // Returns early and skips the notification step after the switch, because the
                    // notification Uri has already been set to the issue table's content Uri on
                    // the line above.
                    return retCursor;
                case ARTICLE_DATE:
                    retCursor = sqlDB.query("article_date",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case AIM_AND_SCOPE:
                    retCursor = sqlDB.query("aim_and_scope",
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
                case EDITORS:
                    retCursor = sqlDB.query(
                            "editors_and_board", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case NEW_AIP_COUNT:
                    retCursor = sqlDB.query(
                            "new_aip_table", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case HIGHLIGHT:
                    retCursor = sqlDB.query(
                            "highlight_object", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case ANNOUNCEMENT:
                    retCursor = sqlDB.query(
                            "announcements", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case NOTES:
                    // Returns directly, so this cursor gets no notification Uri and will not be
                    // told of later changes.
                    return sqlDB.rawQuery(
                            selection, null);
                case ACCESS_CONTROLLER:
                    // Unlike NOTES this raw cursor falls through to the common step and is
                    // registered against the request Uri.
                    retCursor = sqlDB.rawQuery(
                            selection, null);
                    break;
                case LICENSE:
                    retCursor = sqlDB.query(
                            "license", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case AUTHENTICATION:
                    retCursor = sqlDB.query(
                            "AuthenticationTbl", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case TOP_ARTICLES:
                    retCursor = sqlDB.query(
                            "top_articles", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:

                    retCursor = sqlDB.rawQuery(
                            selection, null);
                    break;
                case DATES:
                    retCursor = sqlDB.query(
                            "dates", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case OPEN_ACCESS:
                    retCursor = sqlDB.query(
                            "open_access", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_APP:
                    retCursor = sqlDB.query(
                            "feed_central_app", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    retCursor = sqlDB.query(
                            "feed_central_journal", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case FEED_ENTERIES:
                    // The only table read with distinct set to true, so duplicate result rows are
                    // collapsed; the trailing null means no row limit.
                    retCursor = sqlDB.query(true,
                            "feed_entries", projection,
                            selection, selectionArgs, null, null, sortOrder, null);
                    break;
                case JOURNAL_THEMES:
                    retCursor = sqlDB.query(
                            "journal_themes", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case APP_THEME:
                    retCursor = sqlDB.query(
                            "app_theme", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEARCH_HISTORY:
                    retCursor = sqlDB.query(
                            "search_history", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case USERS:
                    retCursor = sqlDB.query(
                            "users", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case JOURNAL_USER:
                    retCursor = sqlDB.query(
                            "journal_user", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    retCursor = sqlDB.query(
                            "sequential_download", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    retCursor = sqlDB.query(
                            "parallel_download", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SEGMENT_TABLE:
                    retCursor = sqlDB.query(
                            "push_segment", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SECTION_TABLE:
                    retCursor = sqlDB.query(
                            "push_section", projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                // Inside the try, so this throw is caught below and the caller sees null rather
                // than the exception.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

            // Join and search cursors are registered against the base table Uri they read from, so
            // a notifyChange on that table's Uri reaches them; every other cursor listens on the
            // Uri it was queried with.
            if (uriType == ARTICLE_JOIN_MEDIA) {
                retCursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == ARTICLES_JOIN_ISSUES || uriType == ARTICLE_SEARCH_INFO) {
                retCursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == JOURNALS_JOIN_ISSUES) {
                retCursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
            } else {
                // Covers plain table queries and the remaining raw queries; since insert, update
                // and delete notify on their own request Uri, a cursor queried with the same Uri
                // is told of those writes.
                retCursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

            return retCursor;
        } catch (Exception ex) {
            // The stack trace is printed and the exception is not rethrown, so a failed query
            // looks the same to the caller as an unknown Uri.
            ex.printStackTrace();

            return null;
        }

    }

    /**
     * Always null for every Uri, including the registered ones.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts values into the matched table with a per-table conflict rule: most tables use
     * CONFLICT_REPLACE, which removes a row clashing on a unique or primary key and then inserts,
     * while article, file_size, announcements and license use CONFLICT_IGNORE, which keeps the
     * existing row. Join and search Uris have no case and throw IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Start time for the slow-write check; it is taken before matching, so the measured time
        // also covers the match, the insert and notifyChange.
        long time = System.currentTimeMillis();
        // Keeps 0 only if no branch runs, which cannot happen since the default throws;
        // SQLiteDatabase.insertWithOnConflict returns -1 when the row is not inserted, including
        // an ignored conflict.
        long id = 0;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        switch (uriType) {
            case JOURNALS:
                // With CONFLICT_REPLACE a row that clashes on the key is replaced, so inserting
                // the same journal twice leaves one row holding the newer values.
                id = sqlDB.insertWithOnConflict("journal",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES:
                // With CONFLICT_IGNORE a clashing article row is left as it is and id becomes -1,
                // which then appears in the returned Uri.
                id = sqlDB.insertWithOnConflict("article", null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case ISSUES:
                id = sqlDB.insertWithOnConflict("issue", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNALS_LINK:
                id = sqlDB.insertWithOnConflict("journal_link",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case CONFIG:
                id = sqlDB.insertWithOnConflict("config", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOCIETY_LINK:
                id = sqlDB.insertWithOnConflict("society_link",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_REFERENCE:
                id = sqlDB.insertWithOnConflict("section", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_MEDIA:
                id = sqlDB.insertWithOnConflict("article_media_type", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ARTICLES_AUTHORS:
                id = sqlDB.insertWithOnConflict("author", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;

            case ARTICLE_DATE:
                id = sqlDB.insertWithOnConflict("article_date", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case AIM_AND_SCOPE:
                id = sqlDB.insertWithOnConflict("aim_and_scope", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case EDITORS:
                id = sqlDB.insertWithOnConflict("editors_and_board", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FILE_SIZE:
                id = sqlDB.insertWithOnConflict("file_size", null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case NEW_AIP_COUNT:
                id = sqlDB.insertWithOnConflict("new_aip_table", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case HIGHLIGHT:
                id = sqlDB.insertWithOnConflict("highlight_object", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case ANNOUNCEMENT:
                id = sqlDB.insertWithOnConflict("announcements", null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case LICENSE:
                id = sqlDB.insertWithOnConflict("license", null,
                        values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case AUTHENTICATION:
                id = sqlDB.insertWithOnConflict("AuthenticationTbl", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case TOP_ARTICLES:
                id = sqlDB.insertWithOnConflict("top_articles", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DATES:
                id = sqlDB.insertWithOnConflict("dates", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case OPEN_ACCESS:
                id = sqlDB.insertWithOnConflict("open_access", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_APP:
                id = sqlDB.insertWithOnConflict("feed_central_app", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_CENTRAL_JOURNAL:
                id = sqlDB.insertWithOnConflict("feed_central_journal", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FEED_ENTERIES:
                id = sqlDB.insertWithOnConflict("feed_entries", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_THEMES:
                id = sqlDB.insertWithOnConflict("journal_themes", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case APP_THEME:
                id = sqlDB.insertWithOnConflict("app_theme", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEARCH_HISTORY:
                id = sqlDB.insertWithOnConflict("search_history", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case USERS:
                id = sqlDB.insertWithOnConflict("users", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case JOURNAL_USER:
                id = sqlDB.insertWithOnConflict("journal_user", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                id = sqlDB.insertWithOnConflict("sequential_download", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                id = sqlDB.insertWithOnConflict("parallel_download", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SEGMENT_TABLE:
                id = sqlDB.insertWithOnConflict("push_segment", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PUSH_SECTION_TABLE:
                id = sqlDB.insertWithOnConflict("push_section", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies on the request Uri even when id is -1, so observers refresh whether or not a
        // row was actually written.
        getContext().getContentResolver().notifyChange(uri, null);

        // Example: if the insert and notify take 1500 ms, 1500 > 1000 and two debug lines are
        // logged; the reported time is read again from the clock, so it can be a little larger
        // than the value tested.
        if (System.currentTimeMillis() - time > LONG_TIME) {
            // Created only to carry the current stack trace into Log.d, which shows which caller
            // issued the slow insert; it is never thrown.
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing insert, took "
                    + (System.currentTimeMillis() - time) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, ex);
        }

        return Uri.parse(uri.getLastPathSegment() + "/" + id);
    }

    /**
     * Updates rows of the matched table chosen by selection and selectionArgs, notifies observers
     * on the request Uri and returns the count from SQLiteDatabase.update. A null selection
     * updates every row of the table, and zero matching rows returns 0 but still sends the
     * notification. Join and search Uris have no case and throw IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        long time = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        // Left unassigned until the shared update after the switch, except in the AIM_AND_SCOPE
        // and EDITORS branches, which run the update themselves and return.
        int rowsUpdated;
        String tableName;
        switch (uriType) {
            case JOURNALS:
                tableName = "journal";
                break;
            case ARTICLES:
                tableName = "article";
                break;
            case ISSUES:
                tableName = "issue";
                break;
            case JOURNALS_LINK:
                tableName = "journal_link";
                break;
            case CONFIG:
                tableName = "config";
                break;
            case SOCIETY_LINK:
                tableName = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tableName = "section";
                break;
            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tableName = "author";
                break;
            case ARTICLE_DATE:
                tableName = "article_date";
                break;
            // This branch repeats the shared tail inline (update, notify, slow log) and returns;
            // its effect is the same as the path taken by the other tables.
            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);

                getContext().getContentResolver().notifyChange(uri, null);

                if (System.currentTimeMillis() - time > LONG_TIME) {
                    Exception ex = new Exception();
                    Log.d("DbDebug", "Long executing update, took "
                            + (System.currentTimeMillis() - time) + " ms");
                    Log.d("DbDebug", "Update: uri:" + uri + ", selection: "
                            + selection, ex);
                }

                return rowsUpdated;
            // Same inline sequence as AIM_AND_SCOPE, applied to editors_and_board.
            case EDITORS:
                tableName = "editors_and_board";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);

                getContext().getContentResolver().notifyChange(uri, null);

                if (System.currentTimeMillis() - time > LONG_TIME) {
                    Exception ex = new Exception();
                    Log.d("DbDebug", "Long executing update, took "
                            + (System.currentTimeMillis() - time) + " ms");
                    Log.d("DbDebug", "Update: uri:" + uri + ", selection: "
                            + selection, ex);
                }

                return rowsUpdated;
            case FILE_SIZE:
                tableName = "file_size";
                break;
            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tableName = "announcements";
                break;
            case LICENSE:
                tableName = "license";
                break;
            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case FEED_ENTERIES:
                tableName = "feed_entries";
                break;
            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case USERS:
                tableName = "users";
                break;
            case JOURNAL_USER:
                tableName = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // tableName is definitely assigned here because every case that breaks out of the switch
        // sets it, and the default throws.
        rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);

        // Sent after the update returns, so an observer that re-queries sees the new values; it
        // goes to the request Uri, which is the Uri plain table cursors are registered on.
        getContext().getContentResolver().notifyChange(uri, null);

        // Same strictly-greater-than test as insert; the logged line carries the selection string
        // instead of the match code.
        if (System.currentTimeMillis() - time > LONG_TIME) {
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing update, took "
                    + (System.currentTimeMillis() - time) + " ms");
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection,
                    ex);
        }

        return rowsUpdated;
    }

    /**
     * Deletes rows of the matched table chosen by selection and selectionArgs and returns the
     * count from SQLiteDatabase.delete; a null selection removes every row of the table. It
     * notifies on the request Uri even when no rows were deleted, and join and search Uris throw
     * IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long time = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsDeleted;
        // Starts as an empty string, but every branch that reaches the delete call assigns a real
        // table name first.
        String tableName = "";
        switch (uriType) {
            case JOURNALS:
                tableName = "journal";
                break;
            case ARTICLES:
                tableName = "article";
                break;
            case ISSUES:
                tableName = "issue";
                break;
            case JOURNALS_LINK:
                tableName = "journal_link";
                break;
            case CONFIG:
                tableName = "config";
                break;
            case SOCIETY_LINK:
                tableName = "society_link";
                break;
            case ARTICLES_REFERENCE:
                tableName = "section";
                break;
            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                tableName = "author";
                break;
            case ARTICLE_DATE:
                tableName = "article_date";
                break;
            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                break;
            case EDITORS:
                tableName = "editors_and_board";
                break;
            case FILE_SIZE:
                tableName = "file_size";
                break;
            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;
            case ANNOUNCEMENT:
                tableName = "announcements";
                break;
            case LICENSE:
                tableName = "license";
                break;
            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;
            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case FEED_ENTERIES:
                tableName = "feed_entries";
                break;
            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case USERS:
                tableName = "users";
                break;
            case JOURNAL_USER:
                tableName = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // When called from applyBatch this runs inside that batch's transaction, so a later
        // failing operation rolls these deletions back.
        rowsDeleted = sqlDB.delete(tableName, selection, selectionArgs);

        // Join cursors registered on a base table Uri are only reached if this request Uri is that
        // same Uri.
        getContext().getContentResolver().notifyChange(uri, null);

        // Slow-delete logging, identical in rule to insert: more than 1000 ms logs the elapsed
        // time, the Uri, the match code and the caller's stack.
        if (System.currentTimeMillis() - time > LONG_TIME) {
            Exception ex = new Exception();
            Log.d("DbDebug", "Long executing delete, took "
                    + (System.currentTimeMillis() - time) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, ex);
        }

        // Number of rows removed; 0 when selection matched nothing.
        return rowsDeleted;
    }
}
