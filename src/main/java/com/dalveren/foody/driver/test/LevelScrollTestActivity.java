/*
 * Test screen for LevelScrollView. onCreate inflates the layout; if the resource is missing, it
 * logs the error and finishes. Each onStart looks up the view, initialises its pager and gives it
 * a fixed five-level LevelInfos built from DetailInfo items.
 */
package com.dalveren.foody.driver.test;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.compat.AopHelper;
import app.level.DetailInfo;
import app.level.LevelInfos;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.LevelScrollView;

import java.util.ArrayList;
import java.util.List;

public final class LevelScrollTestActivity extends AppCompatActivity {
	public LevelScrollView levelScrollView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_test_level_scroll);
		} catch (Resources.NotFoundException e) {
			AopHelper.logException(e);
			AopHelper.finishActivity(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Binding runs on every onStart, not once in onCreate, so the pager is initialised again
		// and the levels are reset each time the screen becomes visible.
		bindLevelScroll();
	}

	public final void bindLevelScroll() {
		final LevelScrollView levelScrollView = findViewById(R.id.level_scroll_view);
		// The view is absent when the layout failed to inflate; then nothing is bound, and the
		// field keeps its previous value, null on the first start.
		if (levelScrollView == null) {
			return;
		}

		// The field is assigned only once the view is known to exist.
		this.levelScrollView = levelScrollView;
		levelScrollView.initPager();
		levelScrollView.setLevelInfos(createLevelConfig());
	}

	public final LevelInfos createLevelConfig() {
		return new LevelInfos(3, 3, buildLevelItems());
	}

	public final List<DetailInfo> buildLevelItems() {
		final List<DetailInfo> detailInfoList = new ArrayList<>();
		// Only the third entry carries a current-level label; the others leave it empty.
		detailInfoList.add(detailInfo("https://cdn.example/file/cf3558c432a3f402cf14506c54238818", "Level 1", ""));
		detailInfoList.add(detailInfo("https://cdn.example/file/e0be3cca1e61afac27c4c234fa64ac31", "Level 2", ""));
		detailInfoList.add(detailInfo("https://cdn.example/file/67dc7e48c75401264a9a982176d28390", "Level 3", "Current Level"));
		detailInfoList.add(detailInfo("https://cdn.example/file/ee107350addfc2cd80e59bdacc204c8d", "Level 4", ""));
		detailInfoList.add(detailInfo("https://cdn.example/file/7dfb64a8e4ae9109d6f8706333db32d9", "Level 5", ""));

		return detailInfoList;
	}

	/**
	 * One level: its image (the highlighted one, shown once the level is reached), title and current-level label; the
	 * divider colour and the normal image keep DetailInfo's defaults.
	 */
	private static DetailInfo detailInfo(String highLightedImageUrl, String levelTitle, String currentTitle) {
		final DetailInfo info = new DetailInfo();
		info.setHighLightedImageUrl(highLightedImageUrl);
		info.setLevelTitle(levelTitle);
		info.setCurrentTitle(currentTitle);
		return info;
	}
}
