package taskfactory

import task.TaskFactory

/**
 * 动态任务提供者
 */
interface DynamicTaskProvider {
    /**
     * 动态任务工厂
     */
    fun taskFactory(): TaskFactory? = null

    /**
     * 动态任务工厂列表
     */
    fun taskFactories(): List<TaskFactory>? = null

    /**
     * 安装动态任务
     */
    fun install() {}
}
