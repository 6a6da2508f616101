/*
 * Empty activity registered with ARouter at /react/REACT_STUB_2, with all behavior inherited from
 * ReactExitlessActivity.
 */
package com.dalveren.android.react.impl.activity.stubs;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.react3.ReactExitlessActivity;

@Route(
    path = "/react/REACT_STUB_2"
)
public final class RNStubs2 extends ReactExitlessActivity {
}
