package com.seldevel.sdk.logic.storage;

public enum SeldevelSQLTableEPGPrograms implements ISeldevelSQLTableDefinition {

  _ID("INTEGER", true, false, true), PROGRAM_NAME("varchar", false, true, false), PROGRAM_START(
      "long", false, false, false), PROGRAM_END("long", false, false, false), PROGRAM_DESC(
      "varchar", false, false, false), CHANNEL_ID("varchar", false, false, false), PROGRAM_ID(
      "varchar", false, true, false);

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
  SeldevelSQLTableEPGPrograms(String dataType, boolean ai, boolean nullable, boolean primaryKey) {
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
  @Override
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
