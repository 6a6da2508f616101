/*
 * Test screen that only inflates its layout. If the layout resource cannot be found, the exception
 * is logged and the activity finishes instead of crashing.
 */
package com.dalveren.foody.driver.test;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base2.BaseActivity2;
import app.compat.AopHelper;

import com.dalveren.foody.driver.my.R;

public final class AmountEditTextTestActivity extends BaseActivity2 {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_amount_edit_text_test);
        } catch (Resources.NotFoundException e) {
            AopHelper.logException(e);
            AopHelper.finishActivity(this);
        }
    }
}
