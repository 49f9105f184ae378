/*
 * Provides the RabbitMQ layer as Dagger singletons: one RabbitService built from the host and port
 * passed to the module, shared by RabbitRequestService and RabbitReceiveService. Because both take
 * that same instance, Dagger creates RabbitService first, and every consumer of either service
 * works over the same connection object.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.content.Context
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.injection.qualifier.ApplicationContext
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RabbitModule(private val mBaseUrl: String, private val port: Int) {

    @Provides
    @Singleton
    internal fun provideRabbitService(@ApplicationContext context: Context, globalSetting: GlobalSetting): RabbitService {
        // Host and port come from the module constructor, so they are fixed when the component is
        // built.
        return RabbitService(context, mBaseUrl, port, globalSetting)
    }

    @Provides
    @Singleton
    internal fun provideRabbitRequestService(@ApplicationContext context: Context, gson: Gson, rabbitService: RabbitService, globalSetting: GlobalSetting): RabbitRequestService {
        return RabbitRequestService(context, rabbitService, gson, globalSetting)
    }

    @Provides
    @Singleton
    internal fun provideRabbitReceiveService(rabbitService: RabbitService, globalSetting: GlobalSetting, gson: Gson): RabbitReceiveService {
        return RabbitReceiveService(rabbitService, globalSetting, gson)
    }

}
