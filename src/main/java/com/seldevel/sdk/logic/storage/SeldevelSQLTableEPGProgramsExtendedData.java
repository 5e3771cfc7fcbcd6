package com.seldevel.sdk.logic.storage;

public enum SeldevelSQLTableEPGProgramsExtendedData implements ISeldevelSQLTableDefinition {

  _ID("INTEGER", true, true, true), PROGRAM_ID("INTEGER", false, false, false), PROERTY_TYPE(
      "INTEGER", false, false, false), PROPERTY_NAME("varchar", false, false, false), PROPERTY_VALUE(
      "varchar", false, false, false);

  private String mDatatype;
  private boolean mAi;
  private boolean mNullable;
  private boolean mPrimaryKey;

  /**
   * The ctor for the Enum
   *
   * @param dataType - type
   * @param ai - is the column an auto incrementer
   * @param nullable - is the column nullable
   * @param primaryKey - is the column a primary key
   */
  SeldevelSQLTableEPGProgramsExtendedData(String dataType, boolean ai, boolean nullable,
                                        boolean primaryKey) {
    this.mDatatype = dataType;
    this.mAi = ai;
    this.mNullable = nullable;
    this.mPrimaryKey = primaryKey;
  }

  /**
   * Getter for datatype
   *
   * @return datatype
   */
  public String getDatatype() {
    return mDatatype;
  }

  /**
   * Getter for auto incrementable
   *
   * @return auto incrementable
   */
  public boolean isAutoIncrement() {
    return mAi;
  }

  /**
   * Getter for nullable
   *
   * @return nullable
   */
  public boolean isNullable() {
    return mNullable;
  }

  /**
   * Getter for name
   *
   * @return name
   */
  public String getName() {
    return this.toString();
  }

  /**
   * Getter for primaryKey
   *
   * @return primaryKey
   */
  public boolean isPrimaryKey() {
    return this.mPrimaryKey;
  }

}
