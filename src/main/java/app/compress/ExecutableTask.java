/*
 * Declares a task that takes a TaskListener and runs when execute is called.
 */
package app.compress;

import app.task.TaskListener;

public interface ExecutableTask {
  void setListener(TaskListener listener);

  void execute();
}
