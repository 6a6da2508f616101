/*
 * Screen that lists version entries in a RecyclerView with a search box. onCreate inflates the
 * layout, attaches a CaptchaResult adapter, and subscribes to repository.load so that results
 * reach adapter.showVersions on the main thread. Each text change re-filters the adapter, and
 * onDestroy disposes the subscription.
 */
package com.dalveren.sz.sdkversions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.dalveren.luban.LuBanActivity;

import sdkinfo.AppConfigProvider;
import sdkinfo.CaptchaResult;
import sdkinfo.OrderCompleteInfo;
import sdkinfo.ViewIds;

public class SDKVersionShowActivity extends LuBanActivity {
    public final OrderCompleteInfo repository = new OrderCompleteInfo();
    public Disposable disposable = null;

    public SDKVersionShowActivity() {
        super(0);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppConfigProvider.ACTIVITY_LAYOUT);

        RecyclerView recyclerView = findViewById(ViewIds.RECYCLER_VIEW);
        CaptchaResult adapter = new CaptchaResult();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // observeOn moves delivery to the main thread so the adapter is updated on the UI thread.
        // Errors are only printed, which leaves the list empty; the subscription is kept for
        // disposal in onDestroy.
        disposable = repository.load(getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::showVersions, Throwable::printStackTrace);

        EditText searchInput = findViewById(ViewIds.SEARCH_INPUT);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every edit and passes the full current text, not just the changed
                // range.
                adapter.filter(text.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops further results from reaching the adapter once the activity is gone;
        // clearing the field keeps it from holding the finished subscription.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
