/*
 * Holds actions deferred against one player and runs them on demand. dispatchPending walks the
 * list in insertion order and passes the player to each action; actions that report done are
 * removed, while the rest stay and run again on the next dispatch.
 */
package app.player.playback;

import androidx.annotation.NonNull;

import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放器的待执行动作队列
 */
public class ActionQueue {
	public final BaseBusinessVideoPlayer<?> player;
	/**
	 * 待处理的 action 列表。
	 */
	public final List<PendingAction> actions = new LinkedList<>();


	public ActionQueue(@NonNull BaseBusinessVideoPlayer<?> player) {
		this.player = player;
	}

	/**
	 * 依次执行当前 actions，已完成的从列表移除；单个 action 的异常只打印。
	 */
	public void dispatchPending() {
		Iterator<PendingAction> iterator = actions.iterator();
		while (iterator.hasNext()) {
			PendingAction action = iterator.next();
			try {
				// A throwing action is still asked isDone, so it is kept and retried unless it
				// reports done. Adding actions from inside run during dispatch changes the list
				// outside the iterator, which makes the next iterator step throw.
				action.run(player);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (action.isDone()) {
				iterator.remove();
			}
		}
	}

	/**
	 * 注册一个待执行动作，null 被忽略。
	 */
	public void addAction(PendingAction a) {
		if (a == null) return;
		actions.add(a);
	}

	/**
	 * 延后执行的动作。
	 */
	public interface PendingAction {
		/**
		 * 执行动作。
		 */
		void run(BaseBusinessVideoPlayer<?> ctx);

		/**
		 * 返回 true 时执行后从队列移除。
		 */
		boolean isDone();
	}
}
