/*
 * Stand-in for DBFlow's SQLOperator: a condition that writes its SQL with `?` and adds its values
 * to the argument list.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
