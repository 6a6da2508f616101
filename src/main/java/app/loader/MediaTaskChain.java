/*
 * Runs an array of numbered tasks in order. An asynchronous task is dispatched and the loop moves
 * on. A synchronous task is dispatched and the loop stops until onNext is called on the shared
 * callback. Finished slots are set to null, so rerunning the same array resumes after the last
 * finished task. Subclasses supply the three handlers that task ids 1000, 1001 and 10002 map to.
 */
package app.loader;

import app.log3.MediaLog;

public abstract class MediaTaskChain {

    public TaskItem[] tasks;
    public int taskIndex;
    public TaskItem currentTask;

    /**
     * onNext clears the slot of the waiting synchronous task and rescans the given array. For
     * example, with A(sync), B(async), C(sync), the first run dispatches only A. onNext then
     * dispatches B and C, because the last task is always forced asynchronous.
     */
    public MediaTaskChain.Callback2 callback = new Callback2() {
        @Override
        public void onNext(String traceId, TaskItem... task) {

            // If the stored index lies past the end of the passed array, nothing more runs.
            if (taskIndex >= task.length) {
                return;
            }
            task[taskIndex] = null;
            runTasks(traceId, task);
        }

        @Override
        public void onFailure(Object data) {
            TaskCallbacks.notifyFailure(this, data);
        }

        @Override
        public void onSuccess(Object data) {
            TaskCallbacks.notifySuccess(this, data);
        }
    };

    /**
     * While the last task of the current chain has not been dispatched, the new tasks are appended
     * behind it. That task is made synchronous, so the new tasks wait for its onNext. Otherwise
     * the new tasks start at once without a trace id.
     */
    public void appendTasks(TaskItem... newTask) {
        if (tasks == null) {
            runTasksWithoutKey(newTask);
        } else {
            int lastTaskIndex = tasks.length - 1;
            int newTaskSize = newTask.length;
            if (tasks[lastTaskIndex] == null) {
                runTasksWithoutKey(newTask);
            } else {
                tasks[lastTaskIndex].sync = true;
                TaskItem[] resultTask = new TaskItem[tasks.length + newTaskSize];
                System.arraycopy(tasks, 0, resultTask, 0, tasks.length);
                System.arraycopy(newTask, 0, resultTask, tasks.length, newTaskSize);
                tasks = resultTask;
            }
        }
    }

    public abstract void handleTask10002(String taskGroupId, Callback2 callback2);

    public abstract void handleTask1001(String taskGroupId, Callback2 callback2);

    public abstract void handleTask1000(String taskGroupId, Callback2 callback2);

    public void runTasks(final String traceId, final TaskItem... task) {
        if (task == null) {
            return;
        }

        int taskNum = task.length;
        // Because the last task is forced asynchronous, it is nulled on dispatch, which lets
        // appendTasks tell a finished chain from a pending one.
        task[taskNum - 1].sync = false;
        tasks = task;
        for (int i = 0; i < taskNum; i++) {
            if (task[i] != null) {
                currentTask = task[i];
                taskIndex = i;
                // The synchronous task keeps its slot and the stored index, so onNext can clear it
                // later.
                if (task[i].sync) {
                    MediaLog.logDebug("SSZMediaCreatorInfoLoader", "Sync task");
                    dispatchTaskWithKey(traceId, currentTask.taskId, currentTask.taskCallback);
                    return;
                }
                MediaLog.logDebug("SSZMediaCreatorInfoLoader", "Async Task");
                task[i] = null;
                dispatchTaskWithKey(traceId, currentTask.taskId, currentTask.taskCallback);
            }
        }
    }

    public void runTasksWithoutKey(final TaskItem... task) {
        if (task == null) {
            return;
        }

        int taskNum = task.length;
        task[taskNum - 1].sync = false;
        tasks = task;
        for (int i = 0; i < taskNum; i++) {
            if (task[i] != null) {
                currentTask = task[i];
                taskIndex = i;
                if (task[i].sync) {
                    MediaLog.logDebug("SSZMediaCreatorInfoLoader", "Sync task");
                    dispatchTask(currentTask.taskId, currentTask.taskCallback);
                    return;
                }
                MediaLog.logDebug("SSZMediaCreatorInfoLoader", "Async Task");
                task[i] = null;
                dispatchTask(currentTask.taskId, currentTask.taskCallback);
            }
        }
    }

    /**
     * Task ids other than the three handled ones are logged and ignored; this variant passes a
     * null trace id.
     */
    public final void dispatchTask(int taskId, Callback2 callback) {
        MediaLog.logDebug("SSZMediaCreatorInfoLoader", "TaskID: " + taskId);
        switch (taskId) {
            case 1000:
                this.handleTask1000((String) null, callback);
                break;
            case 1001:
                this.handleTask1001((String) null, callback);
                break;
            case 10002:
                this.handleTask10002((String) null, callback);
        }
    }

    public final void dispatchTaskWithKey(String traceId, int taskId, Callback2 callback) {
        MediaLog.logDebug("SSZMediaCreatorInfoLoader", "TaskID: " + taskId);
        switch (taskId) {
            case 1000:
                this.handleTask1000(traceId, callback);
                break;
            case 1001:
                this.handleTask1001(traceId, callback);
                break;
            case 10002:
                this.handleTask10002(traceId, callback);
        }
    }

    public void clearCallback() {
        this.callback = null;
    }

    public interface Callback2 {
        void onNext(String traceId, MediaTaskChain.TaskItem... tasks);

        void onFailure(Object data);

        void onSuccess(Object data);
    }

    /**
     * The handlers receive this taskCallback, not the chain's own callback field.
     */
    public static class TaskItem {
        public MediaTaskChain.Callback2 taskCallback;
        public int taskId;
        public boolean sync;

        public TaskItem(int taskId, MediaTaskChain.Callback2 taskCallback, boolean sync) {
            this.taskId = taskId;
            this.taskCallback = taskCallback;
            this.sync = sync;
        }
    }
}
