/*
 * Holds fixed SQL strings, and the private constructor keeps the class from being instantiated.
 */
package com.valronor.stmj.jat.newsstand.YMEM.database;

/**
 * SQL that {@link JBSMContentProvider} runs for its join URIs.
 */
public final class DatabaseQueries {

    private DatabaseQueries() {
    }

    /**
     * Each journal row joined with its issues on journal_id.
     */
    public static String getQueryForJournalIssueJoin() {
        // The LEFT JOIN keeps a journal with no issues as one row whose issue columns are null,
        // while a journal with two issues gives two rows.
        return "SELECT journal.journal_id, journal.journal_title, journal.issn, issue.issue_id,"
                + " issue.issue_title, issue.volume, issue.issue_date FROM journal"
                + " LEFT JOIN issue ON journal.journal_id = issue.journal_id";
    }
}
