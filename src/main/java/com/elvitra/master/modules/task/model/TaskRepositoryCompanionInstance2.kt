/*
 * Singleton zero-argument function object that builds a new TaskRepository each time it is
 * invoked.
 */
package com.elvitra.master.modules.task.model

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object TaskRepositoryCompanionInstance2 :
    Lambda<TaskRepository>(0), Function0<TaskRepository> {

    override fun invoke(): TaskRepository {
        return TaskRepository()
    }

}
