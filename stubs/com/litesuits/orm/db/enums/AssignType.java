package com.litesuits.orm.db.enums;

/**
 * Stand-in for LiteOrm's AssignType (LiteOrm is not served): how a model's primary key gets its
 * value, the value of the model's @PrimaryKey.
 */
public enum AssignType {
    /** The database assigns the next row id. */
    AUTO_INCREMENT,
    /** The model sets the key itself. */
    BY_MYSELF
}
