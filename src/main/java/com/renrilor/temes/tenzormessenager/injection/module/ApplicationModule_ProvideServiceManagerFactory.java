/*
 * Builds a ServiceManager from twelve dependencies: a Context, GlobalSetting, four service
 * objects, HttpHelper, three Rabbit-named services, UploadService and DbHelper. Construction only
 * records one Provider per dependency. Every dependency is resolved lazily inside get(), which
 * calls the providers in the fixed argument order and hands the results to
 * ApplicationModule.provideServiceManager. Within this document, the SystemService, UploadService,
 * HttpHelper and Rabbit-named inputs come from the other factories shown, so asking for a
 * ServiceManager can set off the building of those chains in turn. A null from the module method
 * becomes a NullPointerException and never a stored value.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationModule_ProvideServiceManagerFactory implements Factory<ServiceManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<ContactsService> contactsServiceProvider;
  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;
  /**
   * Provider for the SystemService; it feeds the parameter named service in both the constructor
   * and the module call.
   */
  private final Provider<SystemService> serviceProvider;
  private final Provider<TasksService> tasksServiceProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<RabbitService> rabbitServiceProvider;
  private final Provider<RabbitRequestService> requestServiceProvider;
  private final Provider<RabbitReceiveService> receiveServiceProvider;
  private final Provider<UploadService> uploadServiceProvider;
  private final Provider<DbHelper> dbHelperProvider;

  /**
   * Stores the module and the twelve providers without calling any of them. The provider types all
   * differ, so the compiler rejects a swapped pair, but adding a dependency means editing this
   * constructor, create(), get() and the static proxy together.
   */
  public ApplicationModule_ProvideServiceManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<ContactsService> contactsServiceProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<SystemService> serviceProvider, Provider<TasksService> tasksServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<RabbitService> rabbitServiceProvider, Provider<RabbitRequestService> requestServiceProvider, Provider<RabbitReceiveService> receiveServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<DbHelper> dbHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.contactsServiceProvider = contactsServiceProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.serviceProvider = serviceProvider;
    this.tasksServiceProvider = tasksServiceProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.rabbitServiceProvider = rabbitServiceProvider;
    this.requestServiceProvider = requestServiceProvider;
    this.receiveServiceProvider = receiveServiceProvider;
    this.uploadServiceProvider = uploadServiceProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public ServiceManager get() {
    // Resolves all twelve providers on every call, in Java's left-to-right argument order. For
    // example, if the TasksService provider throws, the HttpHelper and later providers are never
    // asked and the module method never runs.
    return proxyProvideServiceManager(module, contextProvider.get(), globalSettingProvider.get(), contactsServiceProvider.get(), chatsAndMessagesServiceProvider.get(), serviceProvider.get(), tasksServiceProvider.get(), httpHelperProvider.get(), rabbitServiceProvider.get(), requestServiceProvider.get(), receiveServiceProvider.get(), uploadServiceProvider.get(), dbHelperProvider.get());
  }

  public static ApplicationModule_ProvideServiceManagerFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<GlobalSetting> globalSettingProvider, Provider<ContactsService> contactsServiceProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<SystemService> serviceProvider, Provider<TasksService> tasksServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<RabbitService> rabbitServiceProvider, Provider<RabbitRequestService> requestServiceProvider, Provider<RabbitReceiveService> receiveServiceProvider, Provider<UploadService> uploadServiceProvider, Provider<DbHelper> dbHelperProvider) {
    // Forwards its arguments unchanged to the constructor and adds no checks of its own.
    return new ApplicationModule_ProvideServiceManagerFactory(module, contextProvider, globalSettingProvider, contactsServiceProvider, chatsAndMessagesServiceProvider, serviceProvider, tasksServiceProvider, httpHelperProvider, rabbitServiceProvider, requestServiceProvider, receiveServiceProvider, uploadServiceProvider, dbHelperProvider);
  }

  /**
   * Variant that takes finished instances instead of providers, so a caller that already holds
   * them skips provider lookup. The non-null check on the result still applies, but the arguments
   * themselves are not checked here.
   */
  public static ServiceManager proxyProvideServiceManager(ApplicationModule instance, Context context, GlobalSetting globalSetting, ContactsService contactsService, ChatsAndMessagesService chatsAndMessagesService, SystemService service, TasksService tasksService, HttpHelper httpHelper, RabbitService rabbitService, RabbitRequestService requestService, RabbitReceiveService receiveService, UploadService uploadService, DbHelper dbHelper) {
    return Preconditions.checkNotNull(instance.provideServiceManager(context, globalSetting, contactsService, chatsAndMessagesService, service, tasksService, httpHelper, rabbitService, requestService, receiveService, uploadService, dbHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
