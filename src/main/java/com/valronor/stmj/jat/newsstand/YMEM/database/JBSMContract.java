/*
 * Fixed content URIs, all built from one authority, through which callers reach the provider's
 * journal, article and issue tables.
 */
package com.valronor.stmj.jat.newsstand.YMEM.database;

import android.net.Uri;

/**
 * Content URIs of the tables that {@link JBSMContentProvider} serves.
 */
public final class JBSMContract {
    /**
     * Content resolvers route every URI with this authority to the provider registered under it.
     * IpUtils, AppUtils and the tests build further table URIs from it in the same way.
     */
    public static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.YMEM.database.provider";

    private JBSMContract() {
    }

    public static final class JournalsTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/journal");
    }

    public static final class ArticleTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/article");
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/issue");
    }
}
