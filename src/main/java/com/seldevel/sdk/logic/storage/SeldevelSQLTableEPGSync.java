package com.seldevel.sdk.logic.storage;

public enum SeldevelSQLTableEPGSync implements ISeldevelSQLTableDefinition {

  _ID("INTEGER", true, true, true), CHANNEL_ID("INTEGER", false, false, false), DAY_ID("long",
      false, false, false), UPDATE_TIME("long", false, false, false);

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
  SeldevelSQLTableEPGSync(String dataType, boolean ai, boolean nullable, boolean primaryKey) {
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
    return this.mDatatype;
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
