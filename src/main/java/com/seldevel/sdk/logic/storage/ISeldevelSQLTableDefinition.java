/*
 * Exposes a name, a datatype string, and nullable, auto-increment and primary-key flags for one
 * SQL column.
 */
package com.seldevel.sdk.logic.storage;

public interface ISeldevelSQLTableDefinition {

  public String getDatatype();

  public boolean isAutoIncrement();

  public boolean isNullable();

  public String getName();

  public boolean isPrimaryKey();

}
