/*
 * Defines the table names the open helper uses when it builds the SQLite schema, plus an enum that
 * gives each kind of program extended data a fixed integer code.
 */
package com.seldevel.sdk.logic.storage;

final class Consts {

    private Consts() {
    }

    public static final String TABLE_EPG_PROGRAMS = "tbl_epgprograms";
    public static final String TABLE_EPG_PROGRAMS_PROPERTIES = "tbl_epgprograms_properties";
    public static final String TABLE_EPG_CHANNEL_SYNCSTATES = "tbl_epgsync";


    public enum SeldevelSqlEPGProgramExtendedDataType {

        TAG(0), META(1), /**
         * Those are extended data that are used internally
         * some not known to the user/viewer
         */
        INTERNAL(2);

        private int mTypeNumber;

        SeldevelSqlEPGProgramExtendedDataType(int typeNumber) {
            mTypeNumber = typeNumber;
        }

        /**
         * Returns the code passed to the constructor rather than ordinal(), so reordering the
         * constants leaves TAG at 0 and INTERNAL at 2.
         */
        public int asInt() {
            return mTypeNumber;
        }
    }

}
