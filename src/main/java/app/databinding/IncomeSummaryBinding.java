/*
 * Binds the income summary layout to a view model that exposes two LiveData values, the selected
 * week and the current tab. executeBindings reads both, registers observers on them in slots 0 and
 * 1, and pushes the week title, the order count and the scroll view visibility into the views.
 * When either LiveData changes, onFieldChange sets its dirty bit and the base class schedules a
 * rebind that touches only the affected views. The one click listener on the tab row calls the
 * handler that is current at click time.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class IncomeSummaryBinding extends IncomeSummaryChartBinding implements app.ui.events.ClickForwarder.ClickHandler {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, and only the chart box has an id without a bound
        // expression, so it goes to slot 4 of a five-slot array.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.chart_box, 4);
    }
    // views
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.LinearLayout layoutTabs;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView textAmount;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView textCount;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener callback;
    // status
    public long mDirtyFlags = -1L;
    /**
     * constructor
     */
    public IncomeSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public IncomeSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves the two observer slots used by
        // updateLiveDataRegistration below.
        super(bindingComponent, root, 2
            , (com.dalveren.foody.driver.income.ui.chart.ChartBox) bindings[4]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.layoutTabs = (android.widget.LinearLayout) bindings[1];
        this.layoutTabs.setTag(null);
        this.textAmount = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2];
        this.textAmount.setTag(null);
        this.textCount = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3];
        this.textCount.setTag(null);
        setRootTag(root);
        // listeners
        this.callback = new app.ui.events.ClickForwarder(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is a full refresh; 0x1 marks the week LiveData, 0x2 the tab LiveData,
                // 0x4 the handler and 0x8 the view model.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 34 goes to the view model and 14 to the handler; other ids return false, and a value
        // of the wrong type throws ClassCastException.
        if (34 == variableId) {
            setViewModel((app.income.data.IncomeSummaryViewModel) variable);
        }
        else if (14 == variableId) {
            setHandler((com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.income.data.IncomeSummaryViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            // Bit 0x4 is in no mask checked by executeBindings, so a new handler changes no view;
            // the click listener reads it on the next tap.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls, with 0 for the selected week
        // and 1 for the tab; unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeChartViewModelSummary((androidx.lifecycle.LiveData<income.summary.WeekDataExt>) object, fieldId);
            case 1 :
                return onChangeChartViewModelTab((androidx.lifecycle.LiveData<com.dalveren.foody.driver.income.EnumIncomeSummaryTab>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeChartViewModelSummary(androidx.lifecycle.LiveData<income.summary.WeekDataExt> ChartViewModelSummary, int fieldId) {
        // LiveData changes arrive with field id 0; returning true makes the base class request a
        // rebind, and that rebind sees bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeChartViewModelTab(androidx.lifecycle.LiveData<com.dalveren.foody.driver.income.EnumIncomeSummaryTab> ChartViewModelTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock keeps changes that land during this pass
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String chartViewModelSummaryWeekTitle = null;
        int chartViewModelSummaryTotalCompletedOrders = 0;
        int chartViewModelTabGetValueWEEKViewVISIBLEViewGONE = 0;
        app.income.data.IncomeSummaryViewModel viewModel = this.viewModel;
        com.dalveren.foody.driver.income.EnumIncomeSummaryTab chartViewModelTabGetValue = null;
        income.summary.WeekDataExt chartViewModelSummaryGetValue = null;
        androidx.lifecycle.LiveData<income.summary.WeekDataExt> chartViewModelSummary = null;
        androidx.lifecycle.LiveData<com.dalveren.foody.driver.income.EnumIncomeSummaryTab> chartViewModelTab = null;
        boolean chartViewModelTabGetValueWEEK = false;

        // 0x1b joins every bit that can change a bound value: full refresh, view model, tab and
        // week.
        if ((dirtyFlags & 0x1bL) != 0) {
            // 0x19 rereads the week when the view model, the week LiveData or everything changed;
            // for example, when only the tab fires (0x2) this branch is skipped and the week text
            // keeps its old value.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        chartViewModelSummary = viewModel.getSelectedWeek();
                    }
                    // Registering again on each read moves the observer to a new LiveData after
                    // the view model changes, and passing null drops the old observer.
                    updateLiveDataRegistration(0, chartViewModelSummary);


                    if (chartViewModelSummary != null) {
                        chartViewModelSummaryGetValue = chartViewModelSummary.getValue();
                    }


                    // A null week leaves the title null and the order count at 0, and both are
                    // still pushed to the views below.
                    if (chartViewModelSummaryGetValue != null) {
                        chartViewModelSummaryWeekTitle = chartViewModelSummaryGetValue.getWeekTitle();
                        chartViewModelSummaryTotalCompletedOrders = chartViewModelSummaryGetValue.getTotalCompletedOrders();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        chartViewModelTab = viewModel.getTab();
                    }
                    updateLiveDataRegistration(1, chartViewModelTab);


                    if (chartViewModelTab != null) {
                        chartViewModelTabGetValue = chartViewModelTab.getValue();
                    }


                    // A null view model, a null LiveData value or any tab other than WEEK gives
                    // false here.
                    chartViewModelTabGetValueWEEK = chartViewModelTabGetValue == com.dalveren.foody.driver.income.EnumIncomeSummaryTab.WEEK;
                if((dirtyFlags & 0x1aL) != 0) {
                    if(chartViewModelTabGetValueWEEK) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        // For example, tab WEEK gives View.VISIBLE and any other value gives
                        // View.GONE, which also takes the scroll view out of the layout.
                        chartViewModelTabGetValueWEEKViewVISIBLEViewGONE = ((chartViewModelTabGetValueWEEK) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.scrollView.setVisibility(chartViewModelTabGetValueWEEKViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener never changes, so it is attached only on a full refresh.
            this.layoutTabs.setOnClickListener(callback);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The week title string goes through setFormattedMoney into textAmount, and the
            // completed order count goes into textCount.
            app.dialog.BindingAdapters.setFormattedMoney(this.textAmount, chartViewModelSummaryWeekTitle);
            app.dialog.BindingAdapters.setOrdersCompletedText(this.textCount, chartViewModelSummaryTotalCompletedOrders);
        }
    }
    /**
     * Neither the source number nor the clicked view is read; every tap calls replayChartAnimation
     * when a handler is set and does nothing otherwise.
     */
    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler handler = this.handler;



        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.replayChartAnimation();
        }
    }
}
