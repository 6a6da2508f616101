/*
 * Builds the list of view managers that let React Native create the driver app's custom native
 * Android views. The static method constructs each manager with no arguments, assigns it a
 * component name through setName, and appends it to a new list in a fixed order. No context or
 * shared state is involved, so each call returns twelve freshly created managers.
 */
package com.dalveren.react.module;

import app.weekchart.WeekChartView;

import android.gesture.GestureOverlayView;

import progress.ui.StatusCircleView;

import com.facebook.react.uimanager.ViewManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.dalveren.foody.driver.react.viewmanager.CircleProgressBarViewManager;
import com.dalveren.foody.driver.react.viewmanager.GestureOverlayViewManager;
import com.dalveren.foody.driver.react.viewmanager.HorizontalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.LevelScrollViewManager;
import com.dalveren.foody.driver.react.viewmanager.MedalCarouselViewManager;
import com.dalveren.foody.driver.react.viewmanager.PdfViewManager;
import com.dalveren.foody.driver.react.viewmanager.SlideViewManager;
import com.dalveren.foody.driver.react.viewmanager.TierViewManager;
import com.dalveren.foody.driver.react.viewmanager.VerticalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.WheelDatePickerViewManager;
import com.dalveren.foody.driver.react.viewmanager.edittext.AmountEditTextViewManager;
import com.dalveren.foody.driver.react.viewmanager.greyscale.GrayScaleManager;
import com.dalveren.foody.driver.widgets.LevelScrollView;
import com.dalveren.foody.driver.widgets.MedalCarouselView;
import com.dalveren.foody.driver.widgets.DatePickerView;
import com.dalveren.foody.driver.widgets.slideview.SlideView;
import com.dalveren.react.interfaces.IReactViewManagerSign;

import react.amountinput.AmountInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields. Unlike the module map, its method needs no context, because every
 * manager is built with a no-argument constructor.
 */
public class DriverRNViewManagerMap implements IReactViewManagerSign {
    public static List<ViewManager> loadRNViewManager()
    {
        List<ViewManager> viewManagers = new ArrayList<>();
        
        // The type argument on each BaseViewManager local names the Android view class that
        // manager works with; here WheelDatePickerViewManager handles DatePickerView.
        // TierViewManager, GrayScaleManager and HorizontalColumnChartViewManager are held by their
        // own types, so their view classes are not visible in this method.
        BaseViewManager<DatePickerView> wheelDatePickerManager = new WheelDatePickerViewManager();
        wheelDatePickerManager.setName("WheelDatePicker");

        BaseViewManager<MedalCarouselView> medalCarouselManager = new MedalCarouselViewManager();
        // MedalCarouselViewManager is registered as "TierScrollView", and TierViewManager as
        // "TieringView". The string, not the class name, is the name each manager gets. All twelve
        // strings are distinct, so a new manager needs a name not used here.
        medalCarouselManager.setName("TierScrollView");

        BaseViewManager<LevelScrollView> levelScrollManager = new LevelScrollViewManager();
        levelScrollManager.setName("LevelScrollView");

        BaseViewManager<WeekChartView> verticalColumnChartManager = new VerticalColumnChartViewManager();
        verticalColumnChartManager.setName("VerticalColumnChart");

        TierViewManager tierManager = new TierViewManager();
        tierManager.setName("TieringView");

        BaseViewManager<PDFView> pdfManager = new PdfViewManager();
        pdfManager.setName("PdfView");

        BaseViewManager<GestureOverlayView> gestureOverlayManager = new GestureOverlayViewManager();
        gestureOverlayManager.setName("GestureOverlayView");

        BaseViewManager<SlideView> slideManager = new SlideViewManager();
        slideManager.setName("SlideView");

        BaseViewManager<StatusCircleView> circleProgressBarManager = new CircleProgressBarViewManager();
        circleProgressBarManager.setName("CircleProgressBar");

        BaseViewManager<AmountInputView> amountEditTextManager = new AmountEditTextViewManager();
        amountEditTextManager.setName("AmountTextInput");

        GrayScaleManager grayScaleManager = new GrayScaleManager();
        grayScaleManager.setName("GrayScaleView");

        HorizontalColumnChartViewManager horizontalColumnChartManager = new HorizontalColumnChartViewManager();
        horizontalColumnChartManager.setName("HorizontalColumnChart");

        // As in the module map, the list order follows the construction order above. A manager
        // that is built but not added here is never returned.
        viewManagers.add(wheelDatePickerManager);
        viewManagers.add(medalCarouselManager);
        viewManagers.add(levelScrollManager);
        viewManagers.add(verticalColumnChartManager);
        viewManagers.add(tierManager);
        viewManagers.add(pdfManager);
        viewManagers.add(gestureOverlayManager);
        viewManagers.add(slideManager);
        viewManagers.add(circleProgressBarManager);
        viewManagers.add(amountEditTextManager);
        viewManagers.add(grayScaleManager);
        viewManagers.add(horizontalColumnChartManager);
        
        // The caller receives the only reference to this list and its managers.
        return viewManagers;
    }
}
