/*
 * Inflates a header bar with a close button and a tool container. A tap on either the close button
 * or the separate close area runs the same two steps: it notifies the optional callback, then
 * posts a PageCloseEvent on the default EventBus. The event is posted whether or not a callback is
 * set.
 */
package com.dalveren.sz.sysalia.ui.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import org.greenrobot.eventbus.EventBus;

import events.PageCloseEvent;

import java.util.ArrayList;

public class MediaPickEditToolView extends RelativeLayout {

    public View rootView;
    public ImageView closeButton;
    public LinearLayout toolContainer;
    public ArrayList<Object> pendingItems = new ArrayList<>(8);


    /**
     * Delegates with defStyle 0, so views inflated from XML also go through initView.
     */
    public MediaPickEditToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPickEditToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Initializes the view
     */
    public void initView(Context context) {
        // With attachToRoot true the layout's children are added to this view and the returned
        // rootView is this view itself, so the findViewById calls search its own children.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.layoutMediaPickEditTool, this, true);
        closeButton = (ImageView) rootView.findViewById(ViewIds.closeButton);
        toolContainer = (LinearLayout) rootView.findViewById(ViewIds.toolContainer);

        // The callback runs before the event is posted, so a listener can act before page-close
        // subscribers react.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editToolCallback != null) {
                    editToolCallback.onToolClick();
                }
                EventBus.getDefault().post(new PageCloseEvent());
            }
        });

        // Same handler as the close button; change both together to keep the two tap targets
        // consistent.
        rootView.findViewById(ViewIds.closeArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editToolCallback != null) {
                    editToolCallback.onToolClick();
                }
                EventBus.getDefault().post(new PageCloseEvent());
            }
        });
    }


    public static interface EditToolCallback {
        public void onToolClick();
    }


    /**
     * Null until setOnEditToolCallback is called; both click handlers check for null before
     * calling it.
     */
    public MediaPickEditToolView.EditToolCallback editToolCallback;


    public void setOnEditToolCallback(MediaPickEditToolView.EditToolCallback callback) {
        editToolCallback = callback;
    }

}
