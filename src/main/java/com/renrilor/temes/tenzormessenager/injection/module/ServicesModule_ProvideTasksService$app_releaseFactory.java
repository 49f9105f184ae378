/*
 * Builds a TasksService for Dagger by taking one value from each of seven providers and handing
 * them, with the module, to ServicesModule.provideTasksService$app_release. The constructor and
 * create only store the module and the providers, and nothing is resolved until get runs. get asks
 * every provider again on each call, so any reuse of a TasksService depends on how this factory
 * and its providers are scoped elsewhere. The static proxy method is where the module method is
 * called, and it turns a null result into an exception.
 */
package com.renrilor.temes.tenzormessenager.injection.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServicesModule_ProvideTasksService$app_releaseFactory implements Factory<TasksService> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider;
  private final Provider<HttpHelper> httpHelperProvider;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<GlobalSetting> globalSettingProvider;
  private final Provider<RabbitRequestService> rabbitRequestServiceProvider;

  public ServicesModule_ProvideTasksService$app_releaseFactory(ServicesModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.chatsAndMessagesServiceProvider = chatsAndMessagesServiceProvider;
    this.httpHelperProvider = httpHelperProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.globalSettingProvider = globalSettingProvider;
    this.rabbitRequestServiceProvider = rabbitRequestServiceProvider;
  }

  @Override
  public TasksService get() {
    // All seven providers are resolved left to right before the module method runs. If any
    // provider throws, provideTasksService$app_release is never reached. This argument order must
    // stay aligned with the proxy and module method parameters.
    return proxyProvideTasksService$app_release(module, contextProvider.get(), gsonProvider.get(), chatsAndMessagesServiceProvider.get(), httpHelperProvider.get(), dbHelperProvider.get(), globalSettingProvider.get(), rabbitRequestServiceProvider.get());
  }

  public static ServicesModule_ProvideTasksService$app_releaseFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<ChatsAndMessagesService> chatsAndMessagesServiceProvider, Provider<HttpHelper> httpHelperProvider, Provider<DbHelper> dbHelperProvider, Provider<GlobalSetting> globalSettingProvider, Provider<RabbitRequestService> rabbitRequestServiceProvider) {
    return new ServicesModule_ProvideTasksService$app_releaseFactory(module, contextProvider, gsonProvider, chatsAndMessagesServiceProvider, httpHelperProvider, dbHelperProvider, globalSettingProvider, rabbitRequestServiceProvider);
  }

  public static TasksService proxyProvideTasksService$app_release(ServicesModule instance, Context context, Gson gson, ChatsAndMessagesService chatsAndMessagesService, HttpHelper httpHelper, DbHelper dbHelper, GlobalSetting globalSetting, RabbitRequestService rabbitRequestService) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // method returns null, so get never hands a null TasksService to its caller.
    return Preconditions.checkNotNull(instance.provideTasksService$app_release(context, gson, chatsAndMessagesService, httpHelper, dbHelper, globalSetting, rabbitRequestService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
