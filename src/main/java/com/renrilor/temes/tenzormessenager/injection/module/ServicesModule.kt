/*
 * Provides the four application services as Dagger singletons, built from the HTTP helper,
 * database helper, settings, Gson and the RabbitMQ request and receive services. The services also
 * depend on each other. SystemService needs no other service here, ContactsService and
 * ChatsAndMessagesService both take SystemService, and TasksService takes ChatsAndMessagesService.
 * Dagger therefore builds them in that order, and every consumer shares one instance of each.
 * Adding a dependency the other way, such as SystemService on TasksService, would form a cycle
 * that Dagger rejects at compile time.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.content.Context
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService
import com.renrilor.temes.tenzormessenager.injection.qualifier.ApplicationContext
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ServicesModule {

    @Provides
    @Singleton
    internal fun provideUpdateContactsService(globalSetting: GlobalSetting,
                                              systemService: SystemService,
                                              httpHelper: HttpHelper,
                                              localResourceHelper: LocalResourceHelper,
                                              dbHelper: DbHelper,
                                              rabbitReceiveService: RabbitReceiveService): ContactsService {

        // Arguments follow the constructor's order, not the parameter list, so httpHelper is
        // passed before systemService.
        return ContactsService(globalSetting, httpHelper, systemService, localResourceHelper, dbHelper, rabbitReceiveService)
    }

    @Provides
    @Singleton
    internal fun provideUpdateChatsAndMessagesService(@ApplicationContext context: Context,
                                                      soundHelper: SoundHelper,
                                                      httpHelper: HttpHelper,
                                                      dbHelper: DbHelper,
                                                      globalSetting: GlobalSetting,
                                                      gson: Gson,
                                                      sytemService: SystemService,
                                                      localResourceHelper: LocalResourceHelper,
                                                      rabbitReceiveService: RabbitReceiveService,
                                                      rabbitRequestService: RabbitRequestService): ChatsAndMessagesService {

        // The constructor order differs from the parameters: gson and sytemService come before
        // globalSetting, so keep the two in step when the ChatsAndMessagesService constructor
        // changes.
        return ChatsAndMessagesService(context, soundHelper, httpHelper, dbHelper, gson, sytemService, globalSetting, localResourceHelper, rabbitReceiveService, rabbitRequestService)
    }

    @Provides
    @Singleton
    internal fun provideSystemService(@ApplicationContext context: Context,
                                      httpHelper: HttpHelper,
                                      globalSetting: GlobalSetting,
                                      dbHelper: DbHelper,
                                      gson: Gson,
                                      rabbitRequestService: RabbitRequestService): SystemService {

        // dbHelper is passed before globalSetting, the reverse of the parameter order.
        return SystemService(context, httpHelper, dbHelper, globalSetting, gson, rabbitRequestService)
    }

    @Provides
    @Singleton
    internal fun provideTasksService(@ApplicationContext context: Context,
                                     gson: Gson,
                                     chatsAndMessagesService: ChatsAndMessagesService,
                                     httpHelper: HttpHelper,
                                     dbHelper: DbHelper,
                                     globalSetting: GlobalSetting,
                                     rabbitRequestService: RabbitRequestService): TasksService {

        // Takes the ChatsAndMessagesService singleton, so TasksService and the chat code share one
        // instance.
        return TasksService(context, gson, chatsAndMessagesService, httpHelper, dbHelper, globalSetting, rabbitRequestService)
    }
}
