/*
 * Maps LocPntEntity to the LocPntEntity SQLite table for DBFlow: it declares a typed Property per
 * column, supplies the create, insert, update and delete SQL, binds model fields into statements
 * and ContentValues, and reads rows back from cursors. Statements bind by position, so the column
 * order must match across ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods. The _id
 * column is the autoincrement key, so the plain insert leaves it out and updateAutoIncrement
 * writes the generated id back into the model.
 */
package cn.bratetra.hunan_peats.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LocPntEntity_Table extends ModelAdapter<LocPntEntity> {
  public static final Property<Long> _id = new Property<Long>(LocPntEntity.class, "_id");

  public static final Property<Long> uid = new Property<Long>(LocPntEntity.class, "uid");

  public static final Property<Double> longitude = new Property<Double>(LocPntEntity.class, "longitude");

  public static final Property<Double> latitude = new Property<Double>(LocPntEntity.class, "latitude");

  public static final Property<Double> equipment = new Property<Double>(LocPntEntity.class, "equipment");

  public static final Property<Long> timestamp = new Property<Long>(LocPntEntity.class, "timestamp");

  public static final Property<Float> speed = new Property<Float>(LocPntEntity.class, "speed");

  public static final Property<Float> bearing = new Property<Float>(LocPntEntity.class, "bearing");

  /**
   * Lists the columns in the same order as the creation SQL and the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,uid,longitude,latitude,equipment,timestamp,speed,bearing};

  public LocPntEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocPntEntity> getModelClass() {
    return LocPntEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`LocPntEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted before matching, so both a bare and a backticked column name reach the
    // backticked case labels.
    switch(QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": { 
        return _id; 
      }
      case "`uid`": { 
        return uid; 
      }
      case "`longitude`": { 
        return longitude; 
      }
      case "`latitude`": { 
        return latitude; 
      }
      case "`equipment`": { 
        return equipment; 
      }
      case "`timestamp`": { 
        return timestamp; 
      }
      case "`speed`": { 
        return speed; 
      }
      case "`bearing`": { 
        return bearing; 
      }
      default:
        // Any name that is not one of the eight columns ends here with an exception.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Naming _id as the autoincrement column is why the plain insert path omits it.
    return "_id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table without failing.
    return "CREATE TABLE IF NOT EXISTS `LocPntEntity`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `longitude` REAL, `latitude` REAL, `equipment` REAL, `timestamp` INTEGER, `speed` REAL, `bearing` REAL)";
  }

  /**
   * _id is left out so SQLite assigns it; bindToContentValues adds it in front when the key is
   * already known.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LocPntEntity model) {
    values.put("`uid`", model.uid);
    values.put("`longitude`", model.longitude);
    values.put("`latitude`", model.latitude);
    values.put("`equipment`", model.equipment);
    values.put("`timestamp`", model.timestamp);
    values.put("`speed`", model.speed);
    values.put("`bearing`", model.bearing);
  }

  @Override
  public final void bindToContentValues(ContentValues values, LocPntEntity model) {
    values.put("`_id`", model._id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LocPntEntity model) {
    // Slot 1 takes _id, and start 1 shifts the other seven fields into slots 2-8, matching the
    // eight placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocPntEntity model, int start) {
    // Positions are offset by start: start 0 fills slots 1-7 of the seven-placeholder insert,
    // start 1 fills slots 2-8 after _id.
    statement.bindLong(1 + start, model.uid);
    statement.bindDouble(2 + start, model.longitude);
    statement.bindDouble(3 + start, model.latitude);
    statement.bindDouble(4 + start, model.equipment);
    statement.bindLong(5 + start, model.timestamp);
    statement.bindDouble(6 + start, model.speed);
    statement.bindDouble(7 + start, model.bearing);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocPntEntity model) {
    // Slots 1-8 fill the SET list of getUpdateStatementQuery in column order.
    statement.bindLong(1, model._id);
    statement.bindLong(2, model.uid);
    statement.bindDouble(3, model.longitude);
    statement.bindDouble(4, model.latitude);
    statement.bindDouble(5, model.equipment);
    statement.bindLong(6, model.timestamp);
    statement.bindDouble(7, model.speed);
    statement.bindDouble(8, model.bearing);
    // Slot 9 is the WHERE key; it carries the same _id as slot 1, so the row keeps its key.
    statement.bindLong(9, model._id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      LocPntEntity model) {
    // Columns are read by name, so cursor column order does not matter; the OrDefault getters fall
    // back to a default value when a column is missing or null.
    model._id = cursor.getLongOrDefault("_id");
    model.uid = cursor.getLongOrDefault("uid");
    model.longitude = cursor.getDoubleOrDefault("longitude");
    model.latitude = cursor.getDoubleOrDefault("latitude");
    model.equipment = cursor.getDoubleOrDefault("equipment");
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.speed = cursor.getFloatOrDefault("speed");
    model.bearing = cursor.getFloatOrDefault("bearing");
  }

  @Override
  public final boolean exists(LocPntEntity model, DatabaseWrapper wrapper) {
    // A model whose _id is 0 or negative counts as absent without any query; otherwise a row count
    // on the primary clause decides.
    return model._id > 0 && SQLite.selectCountOf().from(LocPntEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LocPntEntity model) {
    // The primary clause is just _id equality, which exists and the delete SQL both rely on.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `LocPntEntity`(`uid`,`longitude`,`latitude`,`equipment`,`timestamp`,`speed`,`bearing`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eight placeholders including _id, filled by bindToStatement when the key is supplied.
    return "INSERT INTO `LocPntEntity`(`_id`,`uid`,`longitude`,`latitude`,`equipment`,`timestamp`,`speed`,`bearing`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The WHERE placeholder is the ninth, after the eight SET values.
    return "UPDATE `LocPntEntity` SET `_id`=?,`uid`=?,`longitude`=?,`latitude`=?,`equipment`=?,`timestamp`=?,`speed`=?,`bearing`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocPntEntity` WHERE `_id`=?";
  }

  @Override
  public final void updateAutoIncrement(LocPntEntity model, Number id) {
    // Stores the generated row id as a long, e.g. a Number of 42 becomes _id 42.
    model._id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(LocPntEntity model) {
    return model._id;
  }

  @Override
  public final LocPntEntity newInstance() {
    return new LocPntEntity();
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<LocPntEntity> createSingleModelSaver() {
    // Uses DBFlow's autoincrement-aware saver, which works with getAutoIncrementingId and
    // updateAutoIncrement.
    return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<LocPntEntity>();
  }
}
