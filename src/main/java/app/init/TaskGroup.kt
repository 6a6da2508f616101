package app.init

import inittask.AsyncInitTask

/*
 * 任务数组
 * */
class TaskGroup(val tasks: List<AsyncInitTask>)
