/*
 * Lists music categories and, when one is tapped, opens SSZMusicListActivity for that category.
 * The config, video duration, trim params, last selected music and category list all arrive as
 * intent extras written by start. A chosen track comes back from the music list under request code
 * 112 and is passed up to this screen's own caller as its result. Taps reach the activity through
 * a weakly held callback that calls openMusicList.
 */
package com.dalveren.sz.sysalia.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import callback.CategoryListCallbacks;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;
import com.dalveren.sz.sysalia.music.view.SSZMusicCategoryListView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import ids.LayoutIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import resource.ResourceUtils;

public class SSZMusicCategoryListActivity extends BaseActivity implements View.OnClickListener {

   public SSZMusicCategoryListView categoryListView;
   public ImageView backButton;
   public RobotoTextView titleView;
   public SSZMediaGlobalConfig globalConfig;
   public String categoryId;
   public TrimVideoParams trimVideoParams;
   public MusicInfo lastSelectMusic;
   public ArrayList<SSZMediaMusicCategory> categoryList;
   public long videoDuration = -1L;

   /**
    * Writes every extra under the keys initData and onCreate read back, then starts this screen
    * for a result with request code 113. The caller's onActivityResult must match that code to
    * receive the chosen "music_info".
    */
   public static void start(Activity activity, SSZMediaGlobalConfig config, String categoryId, long videoDuration,
         TrimVideoParams params, MusicInfo lastSelectMusic, ArrayList<SSZMediaMusicCategory> categories) {
      Intent intent = new Intent(activity, SSZMusicCategoryListActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("global_config", config);
      bundle.putLong("video_duration", videoDuration);
      bundle.putParcelable("video_trim_params", params);
      bundle.putString("category_id", categoryId);
      bundle.putParcelable("last_select_music", lastSelectMusic);
      bundle.putSerializable("category_list", categories);
      intent.putExtras(bundle);
      activity.startActivityForResult(intent, 113);
   }

   @SuppressWarnings("unchecked")
   public final void initData() {
      this.trimVideoParams = (TrimVideoParams)this.getIntent().getParcelableExtra("video_trim_params");
      this.videoDuration = this.getIntent().getLongExtra("video_duration", -1L);
      this.categoryId = this.getIntent().getStringExtra("category_id");
      this.lastSelectMusic = (MusicInfo)this.getIntent().getParcelableExtra("last_select_music");
      ArrayList<SSZMediaMusicCategory> categories = (ArrayList<SSZMediaMusicCategory>)this.getIntent().getSerializableExtra("category_list");
      this.categoryList = categories;
      this.categoryListView.setCategories(categories);
   }

   public final void initView() {
      this.categoryListView = (SSZMusicCategoryListView)this.findViewById(ViewIds.categoryListView);
      this.categoryListView.setSSZMusicCategoryListViewCallback(new CategoryClickCallback(this));
      this.backButton = (ImageView)this.findViewById(ViewIds.backButton);
      this.backButton.setOnClickListener(this);
      this.titleView = (RobotoTextView)this.findViewById(ViewIds.titleText);
      this.titleView.setText(ResourceUtils.getString(StringRes2.categoryListTitle));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Handles only request 112, the code SSZMusicListActivity.start uses, and resultCode -1
      // (Activity.RESULT_OK). The picked MusicInfo is re-wrapped under the same "music_info" key
      // and this screen finishes, so a track picked two screens down reaches this screen's caller
      // in one step. Any other result, such as the user backing out of the music list, leaves this
      // screen open.
      if(requestCode == 112 && resultCode == -1) {
         MusicInfo musicInfo = (MusicInfo)data.getParcelableExtra("music_info");
         Intent result = new Intent();
         Bundle bundle = new Bundle();
         bundle.putParcelable("music_info", musicInfo);
         result.putExtras(bundle);
         this.setResult(-1, result);
         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == ViewIds.backButton) {
         this.goBack();
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      // initView must run before initData, because initData hands the categories to
      // categoryListView, which initView looks up. globalConfig is read first so that getPageName
      // works from the start.
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.categoryListActivityLayout);
      this.globalConfig = (SSZMediaGlobalConfig)this.getIntent().getParcelableExtra("global_config");
      this.initView();
      this.initData();
   }

   public static void dispatchCategoryClick(SSZMusicCategoryListActivity activity, int position, SSZMediaMusicCategory category) {
      activity.openMusicList(position, category);
   }

   @Override
   public String getPageName() {
      SSZMediaGlobalConfig config = this.globalConfig;
      // Returns the job id as the page name, or an empty string if no config was passed.
      return config != null ? config.getJobId() : "";
   }

   @Override
   public boolean isResumeRefreshNeeded() {
      return false;
   }

   public final void goBack() {
      this.onBackPressed();
   }

   public final void openMusicList(int position, SSZMediaMusicCategory category) {
      // The category's id becomes the next screen's "category_id" int extra. The last argument is
      // shown as that screen's title text.
      SSZMusicListActivity.start(this, category.getId(), this.globalConfig, this.trimVideoParams, this.videoDuration, this.lastSelectMusic, "abc");
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Holds the activity only through a WeakReference, so the list view's callback does not keep a
    * destroyed activity in memory. Taps that arrive after the activity has been collected are
    * dropped.
    */
   public static class CategoryClickCallback implements SSZMusicCategoryListView.CategoryViewCallback {

      public final WeakReference<SSZMusicCategoryListActivity> activityRef;

      public CategoryClickCallback(SSZMusicCategoryListActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void onCategorySelected(int position, SSZMediaMusicCategory category) {
         if(this.activityRef.get() != null) {
            SSZMusicCategoryListActivity.dispatchCategoryClick(this.activityRef.get(), position, category);
         }
      }

      @Override
      public void onMoreClicked() {
         CategoryListCallbacks.onListEvent(this);
      }
   }
}
