/*
 * Describes how a UI region fits the screen: whether it takes the status bar and the bottom
 * function area, its width and height, the heights of those two bars, the height that remains, and
 * a top margin. Each field has a plain getter and setter with no checks. The object is
 * Serializable, so it can travel in a Bundle or Intent. toString gives a short readable summary.
 */
package com.dalveren.sz.sysalia.data;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AdaptRegion implements Serializable {
    //是否占用状态栏区域
    private boolean useStatusBar;
    //是否占用底部功能区域
    private boolean useFunctionBottom;
    /**
     * All sizes are plain ints; nothing here states their unit or keeps them consistent with each
     * other.
     */
    private int uiWidth;
    private int uiHeight;
    private int statusBarHeight;
    private int functionBottomHeight;
    private int remainHeight;
    private int marginTop;

    public boolean isUseStatusBar() {
        return useStatusBar;
    }

    public void setUseStatusBar(boolean useStatusBar) {
        this.useStatusBar = useStatusBar;
    }

    public boolean isUseFunctionBottom() {
        return useFunctionBottom;
    }

    public void setUseFunctionBottom(boolean useFunctionBottom) {
        this.useFunctionBottom = useFunctionBottom;
    }

    public int getUiWidth() {
        return uiWidth;
    }

    public void setUiWidth(int uiWidth) {
        this.uiWidth = uiWidth;
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public void setUiHeight(int uiHeight) {
        this.uiHeight = uiHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getFunctionBottomHeight() {
        return functionBottomHeight;
    }

    public void setFunctionBottomHeight(int functionBottomHeight) {
        this.functionBottomHeight = functionBottomHeight;
    }

    public int getRemainHeight() {
        return remainHeight;
    }

    public void setRemainHeight(int remainHeight) {
        this.remainHeight = remainHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Summary text of the two occupancy flags plus width and height only; bar heights, remaining
     * height and margin are left out.
     */
    @Override
    public String toString() {
        String ret = "";
        if (useStatusBar){
            ret += "占用状态栏区域 ";
        } else {
            ret += "不占用状态栏区域 ";
        }

        if (useFunctionBottom){
            ret += "占用底部功能区域 ";
        }else {
            ret += "不占用底部功能区域 ";
        }
        ret += "宽度：" + uiWidth +" 高度：" + uiHeight;
        return ret;
    }
}
