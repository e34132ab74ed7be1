/*
 * Stand-in for DBFlow's SQLite query entry: select() / selectCountOf() → from(table) →
 * where(conditions) → queryList() / hasData(wrapper). Values go to the database as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class SQLite {

    private final String columns;

    private SQLite(String columns) {
        this.columns = columns;
    }

    public static SQLite select() {
        return new SQLite("*");
    }

    public static SQLite selectCountOf() {
        return new SQLite("COUNT(*)");
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(columns, FlowManager.getModelAdapter(table));
    }

    public static class Where<T> {

        private final String columns;
        private final ModelAdapter<T> adapter;
        private final OperatorGroup group = OperatorGroup.clause();

        Where(String columns, ModelAdapter<T> adapter) {
            this.columns = columns;
            this.adapter = adapter;
        }

        public Where<T> where(SQLOperator... conditions) {
            for (SQLOperator condition : conditions) {
                group.and(condition);
            }
            return this;
        }

        private String query(List<Object> args) {
            StringBuilder query = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                    .append(adapter.getTableName()).append(" WHERE ");
            // WHERE is always written here, and an empty group gives 1 after it, whereas DBFlow
            // writes no WHERE when there are no conditions.
            group.appendConditionToQuery(query, args);
            return query.toString();
        }

        public List<T> queryList() {
            List<Object> args = new ArrayList<>();
            String query = query(args);
            String[] values = new String[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = String.valueOf(args.get(i));
            }
            List<T> list = new ArrayList<>();
            FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(query, values);
            try {
                while (cursor.moveToNext()) {
                    T model = adapter.newInstance();
                    adapter.loadFromCursor(cursor, model);
                    list.add(model);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        public boolean hasData(DatabaseWrapper wrapper) {
            List<Object> args = new ArrayList<>();
            DatabaseStatement statement = wrapper.compileStatement(query(args));
            try {
                for (int i = 0; i < args.size(); i++) {
                    Object value = args.get(i);
                    if (value instanceof Double || value instanceof Float) {
                        statement.bindDouble(i + 1, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        statement.bindLong(i + 1, ((Number) value).longValue());
                    } else {
                        statement.bindString(i + 1, String.valueOf(value));
                    }
                }
                // When a select() matches no row, simpleQueryForLong throws SQLiteDoneException
                // and this stub lets it through, whereas DBFlow's query path catches it and gives
                // false.
                return statement.simpleQueryForLong() > 0;
            } finally {
                statement.close();
            }
        }
    }
}
