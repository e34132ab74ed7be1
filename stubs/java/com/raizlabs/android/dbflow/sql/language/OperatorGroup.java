/*
 * Stand-in for DBFlow's OperatorGroup: conditions joined by AND.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? "(" : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        // With no conditions this writes 1, so the WHERE that SQLite.Where always emits stays
        // valid; DBFlow's Where omits WHERE when its group is empty.
        query.append(conditions.isEmpty() ? "1" : ")");
    }
}
