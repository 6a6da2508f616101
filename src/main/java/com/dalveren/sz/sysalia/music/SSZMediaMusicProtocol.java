/*
 * Renders a row of four text views from one inflated layout: a prefix, an authorization link, a
 * joiner and a guidelines link, all filled from string resources when the view is built. Tapping
 * either link builds a policy URL from the current jobId and opens it through UrlLauncher. The
 * jobId is read when a link is tapped, not when the view is built, so setJobId only has to run
 * before the user taps.
 */
package com.dalveren.sz.sysalia.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ids.LayoutIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.files.UrlLauncher;
import app.policy.url.PolicyUrls;
import resource.ResourceUtils;

public class SSZMediaMusicProtocol extends LinearLayout {

   public TextView protocolPrefixView;
   public TextView authorizationView;
   public TextView joinerView;
   public TextView guidelinesView;
   public String jobId;

   public SSZMediaMusicProtocol(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView(context);
   }

   public final void initView(Context context) {
      View view = LayoutInflater.from(context).inflate(LayoutIds.musicProtocolLayout, this, true);
      this.protocolPrefixView = (TextView)view.findViewById(ViewIds.protocolPrefix);
      this.authorizationView = (TextView)view.findViewById(ViewIds.authorizationLink);
      this.joinerView = (TextView)view.findViewById(ViewIds.protocolJoiner);
      this.guidelinesView = (TextView)view.findViewById(ViewIds.guidelinesLink);
      this.protocolPrefixView.setText(ResourceUtils.getString(StringRes2.protocolPrefix));
      this.authorizationView.setText(ResourceUtils.getString(StringRes2.authorizationTitle));
      // The joiner gets one space on each side so it does not run into the two link texts around
      // it; an empty resource string leaves two spaces.
      this.joinerView.setText(String.format(" %s ", ResourceUtils.getString(StringRes2.protocolJoiner)));
      this.guidelinesView.setText(ResourceUtils.getString(StringRes2.guidelinesTitle));
      this.authorizationView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // The job id is fetched on each click, so a later setJobId call changes the URL. If it
            // was never set, null is passed to PolicyUrls.
            String url = PolicyUrls.getAuthorizationUrl(SSZMediaMusicProtocol.accessJobId(SSZMediaMusicProtocol.this));
            UrlLauncher.openUrl(SSZMediaMusicProtocol.this.getContext(), url);
         }
      });
      this.guidelinesView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            String url = PolicyUrls.getCommunityGuidelinesUrl2(SSZMediaMusicProtocol.accessJobId(SSZMediaMusicProtocol.this));
            UrlLauncher.openUrl(SSZMediaMusicProtocol.this.getContext(), url);
         }
      });
   }

   /**
    * Static accessor that the click listeners use to read jobId; it returns whatever value was
    * last set, or null.
    */
   public static String accessJobId(SSZMediaMusicProtocol protocol) {
      return protocol.jobId;
   }

   /**
    * May be called at any time after construction; the next link tap uses the new value.
    */
   public void setJobId(String jobId) {
      this.jobId = jobId;
   }
}
