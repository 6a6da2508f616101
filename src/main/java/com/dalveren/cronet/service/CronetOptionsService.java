/*
 * Contract for storing congestion control items, reading the stored configuration back as a string
 * that may be null, and clearing it.
 */
package com.dalveren.cronet.service;

import androidx.annotation.Nullable;

import com.dalveren.cronet.entity.CongestionControlItem;

import org.jetbrains.annotations.NotNull;

public interface CronetOptionsService {

    void addCongestionControlItem(@NotNull CongestionControlItem item);

    /**
     * 读取拥塞控制配置列表
     */
    @Nullable
    String readCongestionControlConfig();

    void cleanCongestionControlConfig();
}
