/*
 * Excludes a whole view from system gesture handling, or clears that exclusion, once the view has
 * a size. postGestureExclusion queues the work on the view so it runs after pending layout passes.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public class ViewGestureUtils {

	public static void postGestureExclusion(final View view, final boolean restore) {
		if (view == null) {
			return;
		}
		view.post(() -> setGestureExclusion(view, restore));
	}

	public static void setGestureExclusion(View view, boolean restore) {
		// Zero width means the view has no layout yet. The call then returns without effect and is
		// not retried.
		if (view.getWidth() == 0) {
			// 视图尚未完成测量和布局，无法设置划走排除的具体区域
			return;
		}
		ArrayList<Rect> regionRectList = null;
		if (restore) {
			// 空的列表传参，恢复划走位置
			regionRectList = new ArrayList<>();
		} else {
			final Rect regionRect = new Rect(0, 0, view.getWidth(), view.getHeight());
			regionRectList = new ArrayList<>();
			regionRectList.add(regionRect);
		}
		// An empty list clears the view's exclusion rects. The single rect covers the whole view
		// in its own coordinates.
		ViewCompat.setSystemGestureExclusionRects(view, regionRectList);
	}
}
