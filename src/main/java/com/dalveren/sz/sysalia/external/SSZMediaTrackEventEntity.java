/*
 * Carries the five string fields of a tracking event in serializable form, marked with Keep so
 * code shrinking leaves it in place. Each getter turns a null field into an empty string, so
 * callers never get null.
 */
package com.dalveren.sz.sysalia.external;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 对外event接口
 */
@Keep
public class SSZMediaTrackEventEntity implements Serializable {

    private String page_id;
    private String page_type;
    private String operation;
    private String page_section;
    private String target_type;

    public String getOperation() {
        return operation == null ? "" : operation;
    }

    public String getPage_id() {
        return page_id == null ? "" : page_id;
    }

    public String getPage_section() {
        return page_section == null ? "" : page_section;
    }

    public String getPage_type() {
        return page_type == null ? "" : page_type;
    }

    public String getTarget_type() {
        return target_type == null ? "" : target_type;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPage_section(String page_section) {
        this.page_section = page_section;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints one name : value pair per line, each ending in a newline; unlike the getters, it
        // uses the raw fields, so unset ones print as null.
        return "page_id : " + page_id + '\n' +
                "page_type : " + page_type + '\n' +
                "operation : " + operation + '\n' +
                "page_section : " + page_section + '\n' +
                "target_type : " + target_type + '\n';
    }
}
