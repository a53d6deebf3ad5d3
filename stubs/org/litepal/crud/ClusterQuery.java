// Small replacement for LitePal's ClusterQuery (LitePal is not served here): the query DataSupport.where(...) builds.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows of modelClass's table that match the conditions, as models. */
    public synchronized <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions));
    }
}
