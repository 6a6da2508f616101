/*
 * Empty activity registered with ARouter at /react/REACT_STUB_5, with all behavior inherited from
 * ReactExitlessActivity.
 */
package com.dalveren.android.react.impl.activity.stubs;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.react3.ReactExitlessActivity;

@Route(
    path = "/react/REACT_STUB_5"
)
public final class RNStubs5 extends ReactExitlessActivity {
}
