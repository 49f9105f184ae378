/*
 * Supplies the application-wide object graph to Dagger, starting from the Application handed to
 * the constructor. Most bindings are @Singleton, so every consumer in the component shares one
 * GlobalSetting, DbHelper, ServiceManager, DataManager and event bus. Dagger builds them
 * bottom-up: GlobalSetting from the context and the Gson of GsonModule, then ChatUtils and
 * DbHelper on top of it, the transfer services on the HTTP helpers, ServiceManager on the remote
 * services, and DataManager last over the helpers and ServiceManager. Contexts given to these
 * singletons are the application context, so none of them keeps an activity alive.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.app.Application
import android.content.Context
import android.content.res.Resources

import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.VideoHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import com.renrilor.temes.tenzormessenager.injection.qualifier.ApplicationContext
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule(private val mApplication: Application) {

    /**
     * Not scoped, yet it always returns the one stored Application.
     */
    @Provides
    fun provideApplication(): Application {
        return mApplication
    }

    /**
     * Gives applicationContext rather than the Application; the qualifier separates it from the
     * ActivityContext binding.
     */
    @Provides
    @ApplicationContext
    fun provideContext(): Context {
        return mApplication.applicationContext
    }

    @Provides
    @Singleton
    fun provideResources(): Resources {
        return mApplication.resources
    }

    /**
     * One shared settings object; it reads and writes through the injected Gson, whose date
     * handling comes from GsonModule.
     */
    @Provides
    @Singleton
    internal fun provideGlobalSetting(@ApplicationContext context: Context, gson: Gson): GlobalSetting = GlobalSetting(context, gson)

    /**
     * Arguments are passed as gson before globalSetting, the reverse of the parameter list, to
     * match DbHelper's constructor. ChatUtils is built by provideChatUtils below, which needs only
     * the context and GlobalSetting, so there is no cycle.
     */
    @Provides
    @Singleton
    internal fun provideDbHelper(@ApplicationContext context: Context, globalSetting: GlobalSetting, gson: Gson, chatUtils: ChatUtils): DbHelper =
            DbHelper(context, gson, globalSetting, chatUtils)

    /**
     * Built only from the application context.
     */
    @Provides
    @Singleton
    internal fun provideLocalResourceHelper(@ApplicationContext context: Context) = LocalResourceHelper(context)

    @Provides
    @Singleton
    internal fun provideMusicManager(@ApplicationContext context: Context) = MusicManager(context)

    /**
     * Tops the graph: the HTTP, media, database, local resource, music and service layers are each
     * resolved first and then bundled into one DataManager.
     */
    @Provides
    @Singleton
    fun provideDataManager(
            httpHelper: HttpHelper,
            httpMediaHelper: HttpMediaHelper,
            dbHelper: DbHelper,
            localResourceHelper: LocalResourceHelper,
            musicManager: MusicManager,
            serviceManager: ServiceManager) =
            DataManager(
                    httpHelper,
                    httpMediaHelper,
                    dbHelper,
                    localResourceHelper,
                    musicManager,
                    serviceManager)

    /**
     * receiveService is passed before requestService, the reverse of the parameter list, so edits
     * must keep the argument order in line with ServiceManager's constructor. UploadService and
     * DbHelper are shared singletons, so ServiceManager sees the same instances as DataManager.
     */
    @Provides
    @Singleton
    fun provideServiceManager(@ApplicationContext context: Context,
                              globalSetting: GlobalSetting,
                              contactsService: ContactsService,
                              chatsAndMessagesService: ChatsAndMessagesService,
                              service: SystemService,
                              tasksService: TasksService,
                              httpHelper: HttpHelper,
                              rabbitService: RabbitService,
                              requestService: RabbitRequestService,
                              receiveService: RabbitReceiveService,
                              uploadService: UploadService,
                              dbHelper: DbHelper): ServiceManager =
            ServiceManager(
                    context,
                    globalSetting,
                    contactsService,
                    chatsAndMessagesService,
                    service,
                    tasksService,
                    httpHelper,
                    rabbitService,
                    receiveService,
                    requestService,
                    uploadService,
                    dbHelper
            )


    /**
     * A single bus, so publishers and subscribers such as VideoHelper and the media token refresh
     * in HttpMediaModule meet on the same instance.
     */
    @Provides
    @Singleton
    internal fun provideRxEventBus() = RxEventBus()

    @Provides
    @Singleton
    internal fun provideSoundHelper(@ApplicationContext context: Context) = SoundHelper(context)

    /**
     * Receives the shared RxEventBus from provideRxEventBus.
     */
    @Provides
    @Singleton
    internal fun provideVideoHelper(@ApplicationContext context: Context, rxEventBus: RxEventBus) = VideoHelper(context, rxEventBus)

    //Chats
    @Provides
    @Singleton
    fun provideChatUtils(@ApplicationContext context: Context, globalSetting: GlobalSetting) = ChatUtils(context, globalSetting)

    /**
     * Downloads go through the HttpMediaHelper built in HttpMediaModule, so they carry the upload
     * token and its 401 retry.
     */
    @Provides
    @Singleton
    fun provideDownloadService(@ApplicationContext context: Context, httpMediaHelper: HttpMediaHelper) =
            DownloadService(context, httpMediaHelper)

    /**
     * Shares ChatsAndMessagesService and DbHelper with ServiceManager, which also takes this
     * UploadService.
     */
    @Provides
    @Singleton
    fun provideUploadService(@ApplicationContext context: Context,
                             globalSetting: GlobalSetting,
                             httpMediaHelper: HttpMediaHelper,
                             httpHelper: HttpHelper,
                             chatsAndMessagesService: ChatsAndMessagesService,
                             dbHelper: DbHelper) =
            UploadService(context, globalSetting, httpMediaHelper, httpHelper, chatsAndMessagesService, dbHelper)

}
