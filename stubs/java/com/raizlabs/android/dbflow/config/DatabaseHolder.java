/*
 * Stand-in for DBFlow's DatabaseHolder: the list of database definitions that the generated
 * holder registers.
 */
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseHolder {

    final List<DatabaseDefinition> definitions = new ArrayList<>();

    protected void putDatabaseForTable(DatabaseDefinition definition) {
        definitions.add(definition);
    }
}
