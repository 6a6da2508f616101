/*
 * Reports process information once per start: start schedules a single runnable 2000 to 3000 ms
 * later, which builds a ProcessInfo and passes it to ReportUtil only if TaskRegistry still accepts
 * the task.
 */
package com.renbelia.android.core.job.processinfo;

import com.dalveren.android.spear.SpearImpl;
import com.dalveren.hamster.base.apm.base.BaseTask;

import process.ProcessInfo;
import app.task3.TaskRegistry;
import report2.ReportUtil;
import app.thread.TaskExecutor2;

@SpearImpl
public class ProcessInfoTask extends BaseTask {

    @Override
    public String name() {
        return "processinfo";
    }

    @Override
    public void start() {
        saveProcessInfo();
    }

    @Override
    public void stop() {

    }

    private void saveProcessInfo(){
        TaskExecutor2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked only when the delayed runnable runs, so a task removed during the delay
                // reports nothing.
                if (TaskRegistry.INSTANCE.checkTask(ProcessInfoTask.this)) {
                    ProcessInfo info =new ProcessInfo();
                    ReportUtil.report(info);
                }
            }
        }, (int) Math.round(Math.random() * 1000) + 2000);
    }
}
