/*
 * A named configuration option with a numeric type and a list of string values; values starts as
 * an empty list rather than null.
 */
package com.dalveren.shpssdk.model;

import com.dalveren.shpssdk.annotation.RenamedMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置选项模型类。
 * <p>包含选项名称、类型以及取值列表。
 */
public class ConfigOption {
    @RenamedMember(name = "name" )
    public String name;
    @RenamedMember(name = "type" )
    public int type;
    @RenamedMember(name = "values" )
    public List<String> values= new ArrayList<>();
}
