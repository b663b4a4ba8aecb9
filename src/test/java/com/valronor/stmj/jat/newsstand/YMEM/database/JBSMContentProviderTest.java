/*
 * Drives the content provider through a ContentResolver under Robolectric. It covers row insert,
 * update, delete and change notification on every table URI, URIs whose query runs the selection
 * as SQL, the journal–issue join, batch rollback and unknown URIs. The helpers build URIs and
 * string-valued ContentValues and drain one column of a cursor. clearTables empties the tables
 * that the tests fill with fixed keys.
 */
package com.valronor.stmj.jat.newsstand.YMEM.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {
    private ContentResolver resolver;

    /**
     * Builds a URI under the provider's authority whose path is the given table name or query
     * name.
     */
    private static Uri uri(String path) {
        return Uri.parse("content://" + JBSMContract.AUTHORITY + "/" + path);
    }

    /**
     * Takes keys and values in alternating order and stores every value as its String.valueOf, so
     * values("journal_id", 1) puts the string "1". An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static ContentValues values(Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return values;
    }

    /**
     * Reads the column at index from every remaining row and then closes the cursor, so a cursor
     * can be drained only once.
     */
    private List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }

    // The database outlives each test, so every test starts from empty tables.
    @Before
    public void clearTables() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Other tables are left as they are, because the loop in the first test removes the only
        // row it adds to each of them.
        for (String table : new String[]{"journal", "article", "issue", "file_size"}) {
            resolver.delete(uri(table), null, null);
        }
    }

    @Test
    public void tablesStoreReadUpdateAndDeleteRowsAndNotify() {
        List<Uri> changes = new ArrayList<>();
        // With notifyForDescendants false, only notifications sent on the journal URI itself are
        // recorded, so the article inserts add nothing.
        resolver.registerContentObserver(JBSMContract.JournalsTable.CONTENT_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri changed) {
                        changes.add(changed);
                    }
                });
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "Old"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "New"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 2, "journal_title", "Two"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 1, "article_title", "First"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 1, "article_title", "Second"));

        // journal replaces a repeated key, article keeps the first row.
        assertEquals(Arrays.asList("New", "Two"), column(resolver.query(
                JBSMContract.JournalsTable.CONTENT_URI, new String[]{"journal_title"}, null, null, "journal_id"), 0));
        assertEquals(Arrays.asList("First"), column(resolver.query(
                JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_title"}, null, null, null), 0));

        assertEquals(1, resolver.update(JBSMContract.JournalsTable.CONTENT_URI,
                values("issn", "1234-5678"), "journal_id = ?", new String[]{"2"}));
        assertEquals(Arrays.asList("1234-5678"), column(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"issn"}, "journal_id = ?", new String[]{"2"}, null), 0));
        assertEquals(1, resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "journal_id = ?", new String[]{"1"}));
        assertEquals(Arrays.asList("Two"), column(resolver.query(
                JBSMContract.JournalsTable.CONTENT_URI, new String[]{"journal_title"}, null, null, null), 0));
        // Five journal notifications are expected: three inserts (including the one with a
        // repeated key), one update and one delete.
        assertEquals(5, changes.size());

        // Every other table URI reaches its own table; a query of file_size takes its SQL as the selection.
        String[][] tables = {{"issue", "issue_id"}, {"journal_link", "journal_id"}, {"config", "config_key"},
                {"society_link", "society_link_id"}, {"section", "section_id"}, {"article_media_type", "media_id"},
                {"author", "author_id"}, {"article_date", "article_id"}, {"aim_and_scope", "journal_id"},
                {"editors_and_board", "journal_id"}, {"file_size", "article_id"}, {"new_aip_table", "journal_id"},
                {"highlight_object", "highlight_id"}, {"announcements", "announcement_id"}, {"license", "license_id"},
                {"AuthenticationTbl", "ip_address"}, {"top_articles", "article_id"}, {"dates", "date_type"},
                {"open_access", "article_id"}, {"feed_central_app", "feed_id"}, {"feed_entries", "entry_id"},
                {"feed_central_journal", "feed_id"}, {"journal_themes", "journal_id"}, {"app_theme", "theme_id"},
                {"search_history", "search_text"}, {"users", "user_id"}, {"journal_user", "journal_id"},
                {"sequential_download", "download_id"}, {"parallel_download", "download_id"},
                {"push_segment", "segment_id"}, {"push_section", "section_id"}};
        // For each table the loop inserts a row holding only the key 7001, changes the key to
        // 7002, reads it back through a selection and deletes it. Each step is expected to touch
        // exactly one row.
        for (String[] table : tables) {
            Uri tableUri = uri(table[0]);
            resolver.insert(tableUri, values(table[1], 7001));
            assertEquals(table[0], 1, resolver.update(tableUri, values(table[1], 7002), table[1] + " = ?",
                    new String[]{"7001"}));
            String selection = "file_size".equals(table[0])
                    ? "SELECT article_id FROM file_size WHERE article_id = 7002" : table[1] + " = '7002'";
            assertEquals(table[0], Arrays.asList("7002"), column(resolver.query(tableUri, new String[]{table[1]},
                    selection, null, null), 0));
            assertEquals(table[0], 1, resolver.delete(tableUri, table[1] + " = ?", new String[]{"7002"}));
        }
    }

    @Test
    public void rawSqlUrisRunTheSelectionAsTheQuery() {
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", 10, "issue_title", "Spring"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 1, "issue_id", 10));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", 2, "issue_id", 10));
        // article.issue_id has no declared type and holds the text "10", while issue.issue_id is
        // an INTEGER key holding 10. SQLite applies numeric affinity to the untyped side of the
        // comparison, so both articles join to the issue.
        String sql = "SELECT article.article_id, issue.issue_title FROM article"
                + " JOIN issue ON article.issue_id = issue.issue_id ORDER BY article.article_id";
        // Every path here is expected to run the selection as the full SQL, including the path
        // that is a whole join expression. The projection is null because the SQL names its own
        // columns.
        for (String path : new String[]{"article_search_info", "ArticleJoinIssuesTbl", "article_search_id",
                "article_count_media", "ArticleJoinFileSizeTbl", "file_size", "notes_additional_info",
                "access_controller", "ArticleJoinJournalTbl",
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID"}) {
            // Column 0 is article.article_id, read as strings, in the order that the SQL's ORDER
            // BY fixes.
            assertEquals(path, Arrays.asList("1", "2"), column(resolver.query(uri(path), null, sql, null, null), 0));
        }
    }

    @Test
    public void journalJoinIssuesGivesEachJournalWithItsIssues() {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 1, "journal_title", "A"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", 2, "journal_title", "B"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", 11, "journal_id", 1, "issue_title", "A1"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", 12, "journal_id", 1, "issue_title", "A2"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", 21, "journal_id", 2, "issue_title", "B1"));

        // JournalJoinIssuesTbl takes no selection and gives one row for each journal–issue pair.
        Cursor cursor = resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null);
        // The cursor's notification URI is the journal URI, so a change notified there reaches
        // anyone watching this cursor.
        assertEquals(JBSMContract.JournalsTable.CONTENT_URI, cursor.getNotificationUri());
        List<String> pairs = new ArrayList<>();
        while (cursor.moveToNext()) {
            pairs.add(cursor.getString(cursor.getColumnIndexOrThrow("journal_title")) + "/"
                    + cursor.getString(cursor.getColumnIndexOrThrow("issue_title")));
        }
        cursor.close();
        // The rows are sorted here because the query is given no sort order, so the order they
        // arrive in is not fixed.
        pairs.sort(null);
        assertEquals(Arrays.asList("A/A1", "A/A2", "B/B1"), pairs);
    }

    @Test
    public void applyBatchAppliesAllOperationsOrNone() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI)
                .withValues(values("journal_id", 1)).build());
        batch.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI)
                .withValues(values("journal_id", 2)).build());
        // applyBatch returns one result for each operation.
        assertEquals(2, resolver.applyBatch(JBSMContract.AUTHORITY, batch).length);

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newDelete(JBSMContract.JournalsTable.CONTENT_URI).build());
        // The failure comes after a write that changed the table, since the delete empties journal
        // before the unknown URI throws.
        failing.add(ContentProviderOperation.newInsert(uri("no_such_table")).withValues(values("id", 1)).build());
        try {
            resolver.applyBatch(JBSMContract.AUTHORITY, failing);
            fail("a batch with an unknown URI is applied");
        } catch (IllegalArgumentException expected) {
            // the delete before it is rolled back
        }
        assertEquals(Arrays.asList("1", "2"), column(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"journal_id"}, null, null, "journal_id"), 0));
    }

    @Test
    public void unknownUriThrowsOnWritesAndGivesNoCursor() {
        Uri unknown = uri("no_such_table");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("id", 1)));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("id", 1), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        // Unlike the writes, a query on an unknown URI is expected to return null rather than
        // throw, so callers of query must check for null.
        assertNull(resolver.query(unknown, null, null, null, null));
    }
}
