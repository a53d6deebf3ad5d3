/*
 * Holds one process-wide observable list of safety tips: every caller of getData gets the same
 * MutableLiveData, so a list set by one screen reaches every observer.
 */
package com.teltator.explorer.clean.files.manager.safe.model;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * 安全扫描结果的各条提示，扫描页写入，结果页和详情页读取
 */
public class RiskItemsLiveData {
    /**
     * Starts with no value, so observers receive nothing until a list is set.
     */
    private static final MutableLiveData<List<SafetyTip>> data = new MutableLiveData<>();

    private RiskItemsLiveData() {
    }

    public static MutableLiveData<List<SafetyTip>> getData() {
        return data;
    }
}
