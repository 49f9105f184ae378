/*
 * Builds and holds the application-wide object graph. The Builder collects the modules, and the
 * constructor wires one lazily cached provider per shared service, in dependency order. The inject
 * overloads then fill the fields of presenters, views, cells, adapters and services from those
 * providers. Every provider except the Context and Application ones is wrapped in DoubleCheck, so
 * each service is created on its first get() and then shared by everything injected through this
 * component. The fragment child component reads the same provider fields, so fragments receive the
 * same singletons as presenters.
 */
package com.renrilor.temes.tenzormessenager.injection.component;

import android.content.res.Resources;

import com.renrilor.temes.tenzormessenager.App;
import com.renrilor.temes.tenzormessenager.data.DataManager;
import com.renrilor.temes.tenzormessenager.data.LocaleController;
import com.renrilor.temes.tenzormessenager.data.LocaleController_MembersInjector;
import com.renrilor.temes.tenzormessenager.data.MessageReminderReceiver;
import com.renrilor.temes.tenzormessenager.data.MessageReminderReceiver_MembersInjector;
import com.renrilor.temes.tenzormessenager.data.SoundHelper;
import com.renrilor.temes.tenzormessenager.data.VideoHelper;
import com.renrilor.temes.tenzormessenager.data.apkupdater.ApkUpdater;
import com.renrilor.temes.tenzormessenager.data.apkupdater.ApkUpdater_MembersInjector;
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting;
import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper;
import com.renrilor.temes.tenzormessenager.data.local.localresource.LocalResourceHelper;
import com.renrilor.temes.tenzormessenager.data.remote.MusicManager;
import com.renrilor.temes.tenzormessenager.data.remote.ServiceManager;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpHelper;
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitReceiveService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitRequestService;
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.RabbitService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ChatsAndMessagesService;
import com.renrilor.temes.tenzormessenager.data.remote.services.ContactsService;
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService;
import com.renrilor.temes.tenzormessenager.data.remote.services.TasksService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.DownloadService;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils_MembersInjector;
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService;
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher;
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher_MembersInjector;
import com.renrilor.temes.tenzormessenager.injection.module.ActivityModule;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideChatUtilsFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideContextFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideDataManagerFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideDbHelper$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideDownloadServiceFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideGlobalSetting$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideMusicManager$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideResourcesFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideRxEventBus$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideServiceManagerFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideSoundHelper$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideUploadServiceFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule_ProvideVideoHelper$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.DialogFragmentModule;
import com.renrilor.temes.tenzormessenager.injection.module.FragmentModule;
import com.renrilor.temes.tenzormessenager.injection.module.GsonModule;
import com.renrilor.temes.tenzormessenager.injection.module.GsonModule_ProvideGson$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.HttpMediaModule;
import com.renrilor.temes.tenzormessenager.injection.module.HttpMediaModule_ProvideRetrofit$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule_ProvideHttpHelper$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule_ProvideOkhttpClient$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule_ProvideRetrofit$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule;
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule_ProvideRabbitReceiveService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule_ProvideRabbitRequestService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule_ProvideRabbitService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule;
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule_ProvideSystemService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule_ProvideTasksService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule_ProvideUpdateContactsService$app_releaseFactory;
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicService;
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicService_MembersInjector;
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus;
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService;
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginPresenter;
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity;
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter;
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.activities.test.TestPresenter;
import com.renrilor.temes.tenzormessenager.ui.activities.test.TestPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter;
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationPresenter;
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView;
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageTypeView;
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageTypeView_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageViewer;
import com.renrilor.temes.tenzormessenager.ui.customviews.LocalMediaViewer;
import com.renrilor.temes.tenzormessenager.ui.customviews.LocalMediaViewer_LocalViewerAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.LocalMediaViewer_MediaViewerAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer;
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer_MediaAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView;
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell_ReplyMessage_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ComplexSearchCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ComplexSearchCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DialogCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DialogCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DocumentMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DocumentMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ImageMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ImageMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.LinkMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.LinkMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VideoMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VideoMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VoiceMessageCell;
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VoiceMessageCell_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoPresenter;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerPresenter;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryPresenter;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessagePresenter;
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessagePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status.StatusAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status.StatusAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsAdapter_ItemHolder_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageAdapter_AutoDownloadHolder_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStoragePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStoragePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DevicePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DevicePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfilePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfilePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoAdapter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessageFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessagePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessagePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantAdapter;
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantAdapter_ItemHolder_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfilePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfilePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessagePresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessagePresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment;
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsPresenter;
import com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsPresenter_MembersInjector;
import com.renrilor.temes.tenzormessenager.utils.ChatUtils;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements ApplicationComponent by keeping one provider per shared dependency and routing each
 * inject overload to a private helper that sets the target's fields. Instances come only from
 * Builder.build, which runs initialize once through the constructor. The provider fields are never
 * reassigned after that, so every later lookup reuses the same wiring and the same cached objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept after construction because the inject helpers get the Application by calling
   * proxyProvideApplication with this module directly, instead of going through a provider field.
   */
  private ApplicationModule applicationModule;

  /**
   * One OkHttpClient, whose factory also receives the RxEventBus and GlobalSetting providers; the
   * Retrofit below is built on it.
   */
  private Provider<OkHttpClient> provideOkhttpClient$app_releaseProvider;

  /**
   * Retrofit built from the shared Gson and OkHttpClient; in this class it is read only by the
   * HttpHelper factory, never injected directly.
   */
  private Provider<Retrofit> provideRetrofit$app_releaseProvider;

  /**
   * HttpHelper built over the Retrofit above plus Gson and GlobalSetting. The same instance feeds
   * the system, contacts, chats, tasks, upload and service-manager factories and DataManager, and
   * it is injected into ApkUpdater and the Firebase messaging service.
   */
  private Provider<HttpHelper> provideHttpHelper$app_releaseProvider;

  /**
   * Despite the Retrofit-style name, this holds the HttpMediaHelper from HttpMediaModule, built
   * from Gson, GlobalSetting, RxEventBus and the Application. ApkUpdater, UploadService,
   * DownloadService and DataManager all receive this one instance.
   */
  private Provider<HttpMediaHelper> provideRetrofit$app_releaseProvider2;

  /**
   * RabbitService from RabbitModule, built from Context and GlobalSetting; the request and receive
   * services are both built on this same instance, and ServiceManager receives it too.
   */
  private Provider<RabbitService> provideRabbitService$app_releaseProvider;

  /**
   * RabbitRequestService built on the shared RabbitService with Context, Gson and GlobalSetting;
   * SystemService, ChatsAndMessagesService, TasksService and ServiceManager take it, and
   * ChatPresenter and ContactsPresenter are injected with it directly.
   */
  private Provider<RabbitRequestService> provideRabbitRequestService$app_releaseProvider;

  /**
   * RabbitReceiveService built on the shared RabbitService with GlobalSetting and Gson; only the
   * contacts, chats-and-messages and service-manager factories consume it here.
   */
  private Provider<RabbitReceiveService> provideRabbitReceiveService$app_releaseProvider;

  /**
   * VideoHelper built from Context and the RxEventBus; it goes to MediaViewer, the local and
   * remote media adapters and VideoMessageCell, never to another service factory.
   */
  private Provider<VideoHelper> provideVideoHelper$app_releaseProvider;

  /**
   * Held as the concrete factory type and not wrapped in DoubleCheck, so nothing caches the
   * Context here; each get() asks ApplicationModule again.
   */
  private ApplicationModule_ProvideContextFactory provideContextProvider;

  /**
   * DownloadService built from Context and the HttpMediaHelper; injected into ImageTypeView,
   * MediaViewer.MediaAdapter and the voice, video, document and image message cells.
   */
  private Provider<DownloadService> provideDownloadServiceProvider;

  /**
   * UploadService built from Context, GlobalSetting, HttpMediaHelper, HttpHelper,
   * ChatsAndMessagesService and DbHelper. ServiceManager holds the same instance that the media
   * views and message cells receive.
   */
  private Provider<UploadService> provideUploadServiceProvider;

  /**
   * GlobalSetting built from Context and Gson. Many service factories and inject helpers read it,
   * so the first lookup of almost any service also creates it and, through it, Gson.
   */
  private Provider<GlobalSetting> provideGlobalSetting$app_releaseProvider;

  /**
   * DbHelper built from Context, GlobalSetting, Gson and ChatUtils. One instance backs the system,
   * contacts, chats, tasks, upload and service-manager services, DataManager, the Firebase
   * messaging service and MessageReminderReceiver.
   */
  private Provider<DbHelper> provideDbHelper$app_releaseProvider;

  /**
   * SystemService built from Context, HttpHelper, GlobalSetting, DbHelper, Gson and
   * RabbitRequestService; ContactsService, ChatsAndMessagesService and ServiceManager all take
   * this instance.
   */
  private Provider<SystemService> provideSystemService$app_releaseProvider;

  /**
   * LocalResourceHelper built from the Context only; it feeds ContactsService,
   * ChatsAndMessagesService and DataManager.
   */
  private Provider<LocalResourceHelper> provideLocalResourceHelper$app_releaseProvider;

  /**
   * ContactsService built from GlobalSetting, SystemService, HttpHelper, LocalResourceHelper,
   * DbHelper and RabbitReceiveService; in this class only ServiceManager consumes it.
   */
  private Provider<ContactsService> provideUpdateContactsService$app_releaseProvider;

  /**
   * SoundHelper built from the Context; ChatsAndMessagesService takes it, and it is injected into
   * several presenters, the Firebase messaging service and MessageReminderReceiver.
   */
  private Provider<SoundHelper> provideSoundHelper$app_releaseProvider;

  /**
   * ChatsAndMessagesService built from ten inputs: Context, SoundHelper, HttpHelper, DbHelper,
   * GlobalSetting, Gson, SystemService, LocalResourceHelper and both Rabbit services.
   * TasksService, UploadService, ServiceManager, ChatListPresenter, ChatPresenter, DialogCell and
   * the Firebase messaging service share this one instance.
   */
  private Provider<ChatsAndMessagesService> provideUpdateChatsAndMessagesService$app_releaseProvider;

  /**
   * TasksService built from Context, Gson, ChatsAndMessagesService, HttpHelper, DbHelper,
   * GlobalSetting and RabbitRequestService; only ServiceManager receives it here.
   */
  private Provider<TasksService> provideTasksService$app_releaseProvider;

  /**
   * MusicManager built from the Context; shared by DataManager and the voice and video message
   * cells.
   */
  private Provider<MusicManager> provideMusicManager$app_releaseProvider;

  /**
   * ServiceManager takes twelve inputs: Context, GlobalSetting, the contacts, chats, system and
   * tasks services, HttpHelper, all three Rabbit services, UploadService and DbHelper. Only the
   * DataManager factory reads this provider, so its first get() happens when DataManager is first
   * built.
   */
  private Provider<ServiceManager> provideServiceManagerProvider;

  /**
   * Factory for the Application, not cached; only the HttpMediaHelper factory takes it, while the
   * inject helpers call the module through proxyProvideApplication instead.
   */
  private ApplicationModule_ProvideApplicationFactory provideApplicationProvider;

  /**
   * One Gson instance shared by GlobalSetting, both Retrofit-based helpers, DbHelper, the Rabbit
   * and domain services, and the presenters and cells that parse JSON.
   */
  private Provider<Gson> provideGson$app_releaseProvider;

  /**
   * Resources from ApplicationModule, cached after the first get(); also exposed publicly through
   * resources().
   */
  private Provider<Resources> provideResourcesProvider;

  /**
   * DataManager built from HttpHelper, HttpMediaHelper, DbHelper, LocalResourceHelper,
   * MusicManager and ServiceManager. Because ServiceManager depends on every Rabbit and domain
   * service, the first DataManager get() pulls in nearly the whole service graph in one call.
   */
  private Provider<DataManager> provideDataManagerProvider;

  /**
   * ChatUtils built from Context and GlobalSetting; DbHelper depends on it, and it is also
   * injected into ChatListPresenter, ContactsPresenter and several cells.
   */
  private Provider<ChatUtils> provideChatUtilsProvider;

  /**
   * RxEventBus from ApplicationModule with no other inputs; OkHttpClient, HttpMediaHelper and
   * VideoHelper receive it, as do many presenters, MediaViewer and MusicService.
   */
  private Provider<RxEventBus> provideRxEventBus$app_releaseProvider;

  /**
   * Private so that an instance can only come from Builder.build, after the required modules have
   * been checked. initialize must finish here before any inject helper or getter reads a provider
   * field.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starting point for assembly: set the modules on the returned Builder, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider in dependency order. Each factory's create captures the provider objects
   * it is given at that moment, so a provider must be assigned before any line that passes it.
   * Moving the GlobalSetting line above the Gson line, for example, would hand GlobalSetting's
   * factory a null Gson provider. Nothing is constructed here: DoubleCheck.provider defers
   * construction to the first get() and then returns that same object on every later get().
   */
  private void initialize(final Builder builder) {
    // Stored for the proxyProvideApplication calls in the inject helpers, which bypass the
    // provider fields.
    this.applicationModule = builder.applicationModule;
    // Context is assigned first because many later factories take it; it is left unwrapped and so
    // is not cached.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);
    // Gson has no inputs from this class and must exist before GlobalSetting on the next line
    // takes it.
    this.provideGson$app_releaseProvider = DoubleCheck.provider(GsonModule_ProvideGson$app_releaseFactory.create(builder.gsonModule));
    // GlobalSetting needs both the Context and Gson providers assigned just above.
    this.provideGlobalSetting$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideGlobalSetting$app_releaseFactory.create(builder.applicationModule, provideContextProvider, provideGson$app_releaseProvider));
    // RxEventBus depends only on the module, but must be assigned before the OkHttpClient factory
    // on the next line takes it.
    this.provideRxEventBus$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideRxEventBus$app_releaseFactory.create(builder.applicationModule));
    // OkHttpClient takes the bus and GlobalSetting; the Retrofit on the next line takes this
    // client.
    this.provideOkhttpClient$app_releaseProvider = DoubleCheck.provider(HttpModule_ProvideOkhttpClient$app_releaseFactory.create(builder.httpModule, provideRxEventBus$app_releaseProvider, provideGlobalSetting$app_releaseProvider));
    // Retrofit combines Gson and the client; HttpHelper on the next line wraps it.
    this.provideRetrofit$app_releaseProvider = DoubleCheck.provider(HttpModule_ProvideRetrofit$app_releaseFactory.create(builder.httpModule, provideGson$app_releaseProvider, provideOkhttpClient$app_releaseProvider));
    // HttpHelper needs Retrofit, Gson and GlobalSetting, all assigned above, and must come before
    // every service factory that takes it.
    this.provideHttpHelper$app_releaseProvider = DoubleCheck.provider(HttpModule_ProvideHttpHelper$app_releaseFactory.create(builder.httpModule, provideRetrofit$app_releaseProvider, provideGson$app_releaseProvider, provideGlobalSetting$app_releaseProvider));
    // The Application factory is assigned at this point because the HttpMediaHelper factory on the
    // next line takes it.
    this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);
    // The second Retrofit-named provider. Its factory yields HttpMediaHelper and takes four
    // providers, including the Application factory just assigned.
    this.provideRetrofit$app_releaseProvider2 = DoubleCheck.provider(HttpMediaModule_ProvideRetrofit$app_releaseFactory.create(builder.httpMediaModule, provideGson$app_releaseProvider, provideGlobalSetting$app_releaseProvider, provideRxEventBus$app_releaseProvider, provideApplicationProvider));
    // Resources depend only on the module, and no other factory takes them, so their position does
    // not matter.
    this.provideResourcesProvider = DoubleCheck.provider(ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule));
    // ChatUtils must come before DbHelper, which takes it on the next line.
    this.provideChatUtilsProvider = DoubleCheck.provider(ApplicationModule_ProvideChatUtilsFactory.create(builder.applicationModule, provideContextProvider, provideGlobalSetting$app_releaseProvider));
    // DbHelper needs Context, GlobalSetting, Gson and ChatUtils, all set above.
    this.provideDbHelper$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideDbHelper$app_releaseFactory.create(builder.applicationModule, provideContextProvider, provideGlobalSetting$app_releaseProvider, provideGson$app_releaseProvider, provideChatUtilsProvider));
    // LocalResourceHelper needs only the Context, but must exist before the contacts, chats and
    // DataManager factories.
    this.provideLocalResourceHelper$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideLocalResourceHelper$app_releaseFactory.create(builder.applicationModule, provideContextProvider));
    // MusicManager is read only by the DataManager factory further down.
    this.provideMusicManager$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideMusicManager$app_releaseFactory.create(builder.applicationModule, provideContextProvider));
    // RabbitService comes before the request and receive providers, which are built on top of it.
    this.provideRabbitService$app_releaseProvider = DoubleCheck.provider(RabbitModule_ProvideRabbitService$app_releaseFactory.create(builder.rabbitModule, provideContextProvider, provideGlobalSetting$app_releaseProvider));
    // RabbitRequestService must come before SystemService, which takes it on the next line.
    this.provideRabbitRequestService$app_releaseProvider = DoubleCheck.provider(RabbitModule_ProvideRabbitRequestService$app_releaseFactory.create(builder.rabbitModule, provideContextProvider, provideGson$app_releaseProvider, provideRabbitService$app_releaseProvider, provideGlobalSetting$app_releaseProvider));
    // SystemService waits until HttpHelper, DbHelper and RabbitRequestService all exist.
    this.provideSystemService$app_releaseProvider = DoubleCheck.provider(ServicesModule_ProvideSystemService$app_releaseFactory.create(builder.servicesModule, provideContextProvider, provideHttpHelper$app_releaseProvider, provideGlobalSetting$app_releaseProvider, provideDbHelper$app_releaseProvider, provideGson$app_releaseProvider, provideRabbitRequestService$app_releaseProvider));
    // RabbitReceiveService is assigned after SystemService, which does not need it;
    // ContactsService on the next line does.
    this.provideRabbitReceiveService$app_releaseProvider = DoubleCheck.provider(RabbitModule_ProvideRabbitReceiveService$app_releaseFactory.create(builder.rabbitModule, provideRabbitService$app_releaseProvider, provideGlobalSetting$app_releaseProvider, provideGson$app_releaseProvider));
    // ContactsService needs SystemService and RabbitReceiveService from the two lines above, plus
    // HttpHelper, LocalResourceHelper and DbHelper.
    this.provideUpdateContactsService$app_releaseProvider = DoubleCheck.provider(ServicesModule_ProvideUpdateContactsService$app_releaseFactory.create(builder.servicesModule, provideGlobalSetting$app_releaseProvider, provideSystemService$app_releaseProvider, provideHttpHelper$app_releaseProvider, provideLocalResourceHelper$app_releaseProvider, provideDbHelper$app_releaseProvider, provideRabbitReceiveService$app_releaseProvider));
    // SoundHelper must come before ChatsAndMessagesService on the next line.
    this.provideSoundHelper$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideSoundHelper$app_releaseFactory.create(builder.applicationModule, provideContextProvider));
    // ChatsAndMessagesService takes ten providers, so it can only follow SystemService,
    // LocalResourceHelper, SoundHelper and both Rabbit providers.
    this.provideUpdateChatsAndMessagesService$app_releaseProvider = DoubleCheck.provider(ServicesModule_ProvideUpdateChatsAndMessagesService$app_releaseFactory.create(builder.servicesModule, provideContextProvider, provideSoundHelper$app_releaseProvider, provideHttpHelper$app_releaseProvider, provideDbHelper$app_releaseProvider, provideGlobalSetting$app_releaseProvider, provideGson$app_releaseProvider, provideSystemService$app_releaseProvider, provideLocalResourceHelper$app_releaseProvider, provideRabbitReceiveService$app_releaseProvider, provideRabbitRequestService$app_releaseProvider));
    // TasksService takes ChatsAndMessagesService and therefore follows it.
    this.provideTasksService$app_releaseProvider = DoubleCheck.provider(ServicesModule_ProvideTasksService$app_releaseFactory.create(builder.servicesModule, provideContextProvider, provideGson$app_releaseProvider, provideUpdateChatsAndMessagesService$app_releaseProvider, provideHttpHelper$app_releaseProvider, provideDbHelper$app_releaseProvider, provideGlobalSetting$app_releaseProvider, provideRabbitRequestService$app_releaseProvider));
    // UploadService also takes ChatsAndMessagesService, together with the HttpMediaHelper
    // provider, and must precede ServiceManager.
    this.provideUploadServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideUploadServiceFactory.create(builder.applicationModule, provideContextProvider, provideGlobalSetting$app_releaseProvider, provideRetrofit$app_releaseProvider2, provideHttpHelper$app_releaseProvider, provideUpdateChatsAndMessagesService$app_releaseProvider, provideDbHelper$app_releaseProvider));
    // ServiceManager needs the contacts, chats, system, tasks and upload services, so it is wired
    // after all of them.
    this.provideServiceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideServiceManagerFactory.create(builder.applicationModule, provideContextProvider, provideGlobalSetting$app_releaseProvider, provideUpdateContactsService$app_releaseProvider, provideUpdateChatsAndMessagesService$app_releaseProvider, provideSystemService$app_releaseProvider, provideTasksService$app_releaseProvider, provideHttpHelper$app_releaseProvider, provideRabbitService$app_releaseProvider, provideRabbitRequestService$app_releaseProvider, provideRabbitReceiveService$app_releaseProvider, provideUploadServiceProvider, provideDbHelper$app_releaseProvider));
    // DataManager takes ServiceManager and so follows it; many inject helpers read this provider.
    this.provideDataManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDataManagerFactory.create(builder.applicationModule, provideHttpHelper$app_releaseProvider, provideRetrofit$app_releaseProvider2, provideDbHelper$app_releaseProvider, provideLocalResourceHelper$app_releaseProvider, provideMusicManager$app_releaseProvider, provideServiceManagerProvider));
    // VideoHelper and DownloadService have no dependents among the factories, so placing them last
    // imposes no ordering constraint.
    this.provideVideoHelper$app_releaseProvider = DoubleCheck.provider(ApplicationModule_ProvideVideoHelper$app_releaseFactory.create(builder.applicationModule, provideContextProvider, provideRxEventBus$app_releaseProvider));
    // DownloadService uses the HttpMediaHelper provider, not HttpHelper.
    this.provideDownloadServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideDownloadServiceFactory.create(builder.applicationModule, provideContextProvider, provideRetrofit$app_releaseProvider2));
  }

  /**
   * Each public inject overload forwards to a private helper and ignores the returned instance.
   * The helper calls get() on each provider it needs at that moment, so injecting a target can be
   * what first constructs the singletons it depends on.
   */
  @Override
  public void inject(LocaleController localeController) {
    injectLocaleController(localeController);
  }

  @Override
  public void inject(ApkUpdater apkUpdater) {
    injectApkUpdater(apkUpdater);
  }

  @Override
  public void inject(TransferUtils transferUtils) {
    injectTransferUtils(transferUtils);
  }

  @Override
  public void inject(SettingsPresenter presenter) {
    injectSettingsPresenter(presenter);
  }

  @Override
  public void inject(RepeatSmsPresenter presenter) {
    injectRepeatSmsPresenter(presenter);
  }

  @Override
  public void inject(ChatInfoPresenter presenter) {
    injectChatInfoPresenter(presenter);
  }

  /**
   * The parameter is a SettingsFragment despite its name; the fragment component can inject the
   * same type, and both routes set the same cached GlobalSetting.
   */
  @Override
  public void inject(SettingsFragment presenter) {
    injectSettingsFragment(presenter);
  }

  @Override
  public void inject(OwnProfilePresenter presenter) {
    injectOwnProfilePresenter(presenter);
  }

  @Override
  public void inject(SubscribeChannelPresenter presenter) {
    injectSubscribeChannelPresenter(presenter);
  }

  @Override
  public void inject(EditProfilePresenter presenter) {
    injectEditProfilePresenter(presenter);
  }

  @Override
  public void inject(BaseSettingsPresenter presenter) {
    injectBaseSettingsPresenter(presenter);
  }

  @Override
  public void inject(SendMessagePresenter presenter) {
    injectSendMessagePresenter(presenter);
  }

  @Override
  public void inject(ChatListPresenter presenter) {
    injectChatListPresenter(presenter);
  }

  @Override
  public void inject(SmsPresenter presenter) {
    injectSmsPresenter(presenter);
  }

  @Override
  public void inject(ShareMessagePresenter presenter) {
    injectShareMessagePresenter(presenter);
  }

  @Override
  public void inject(MessageAttachmentPresenter presenter) {
    injectMessageAttachmentPresenter(presenter);
  }

  @Override
  public void inject(AddParticipantPresenter presenter) {
    injectAddParticipantPresenter(presenter);
  }

  @Override
  public void inject(LoginPresenter presenter) {
    injectLoginPresenter(presenter);
  }

  /**
   * Written fully qualified because the imported LoginPresenter is the activity-level class; this
   * overload handles the fragment-level class of the same simple name and goes to
   * injectLoginPresenter2.
   */
  @Override
  public void inject(com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter presenter) {
    injectLoginPresenter2(presenter);
  }

  @Override
  public void inject(ProfilePresenter presenter) {
    injectProfilePresenter(presenter);
  }

  @Override
  public void inject(DialogInfoPresenter presenter) {
    injectDialogInfoPresenter(presenter);
  }

  @Override
  public void inject(MediaAttachmentPresenter presenter) {
    injectMediaAttachmentPresenter(presenter);
  }

  @Override
  public void inject(MainPresenter presenter) {
    injectMainPresenter(presenter);
  }

  @Override
  public void inject(WelcomePresenter presenter) {
    injectWelcomePresenter(presenter);
  }

  @Override
  public void inject(LocationPresenter presenter) {
    injectLocationPresenter(presenter);
  }

  @Override
  public void inject(DevicePresenter presenter) {
    injectDevicePresenter(presenter);
  }

  @Override
  public void inject(FastAnswerPresenter presenter) {
    injectFastAnswerPresenter(presenter);
  }

  @Override
  public void inject(TomtomRoutePresenter presenter) {
    injectTomtomRoutePresenter(presenter);
  }

  @Override
  public void inject(ChatPresenter presenter) {
    injectChatPresenter(presenter);
  }

  @Override
  public void inject(DataAndStoragePresenter presenter) {
    injectDataAndStoragePresenter(presenter);
  }

  @Override
  public void inject(NewEntityPresenter presenter) {
    injectNewEntityPresenter(presenter);
  }

  @Override
  public void inject(UserNotificationsPresenter presenter) {
    injectUserNotificationsPresenter(presenter);
  }

  @Override
  public void inject(ParticipantsPresenter presenter) {
    injectParticipantsPresenter(presenter);
  }

  @Override
  public void inject(PhotoGalleryPresenter presenter) {
    injectPhotoGalleryPresenter(presenter);
  }

  @Override
  public void inject(CropPhotoPresenter presenter) {
    injectCropPhotoPresenter(presenter);
  }

  @Override
  public void inject(ContactsPresenter presenter) {
    injectContactsPresenter(presenter);
  }

  @Override
  public void inject(SearchPresenter presenter) {
    injectSearchPresenter(presenter);
  }

  @Override
  public void inject(FileManagerPresenter presenter) {
    injectFileManagerPresenter(presenter);
  }

  @Override
  public void inject(TestPresenter presenter) {
    injectTestPresenter(presenter);
  }

  @Override
  public void inject(ConsultationsPresenter presenter) {
    injectConsultationsPresenter(presenter);
  }

  @Override
  public void inject(CreateUserPresenter presenter) {
    injectCreateUserPresenter(presenter);
  }

  @Override
  public void inject(EditChatPresenter presenter) {
    injectEditChatPresenter(presenter);
  }

  @Override
  public void inject(GroupInfoPresenter presenter) {
    injectGroupInfoPresenter(presenter);
  }

  /**
   * GroupInfoFragment can also be injected through FragmentComponentImpl; both routes set the one
   * cached GlobalSetting.
   */
  @Override
  public void inject(GroupInfoFragment presenter) {
    injectGroupInfoFragment(presenter);
  }

  @Override
  public void inject(BaseOperationPresenter presenter) {
    injectBaseOperationPresenter(presenter);
  }

  @Override
  public void inject(MessageInfoPresenter presenter) {
    injectMessageInfoPresenter(presenter);
  }

  @Override
  public void inject(NavigationPresenter presenter) {
    injectNavigationPresenter(presenter);
  }

  @Override
  public void inject(NewMessagePresenter presenter) {
    injectNewMessagePresenter(presenter);
  }

  /**
   * The imported BaseOperationPresenter is the activity-level one; this fully qualified overload
   * takes the fragment-level class and goes to injectBaseOperationPresenter2.
   */
  @Override
  public void inject(com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter presenter) {
    injectBaseOperationPresenter2(presenter);
  }

  @Override
  public void inject(TenzorFirebaseMessagingService service) {
    injectTenzorFirebaseMessagingService(service);
  }

  @Override
  public void inject(LocalMediaViewer.MediaViewerAdapter view) {
    injectMediaViewerAdapter(view);
  }

  @Override
  public void inject(StatusAdapter adapter) {
    injectStatusAdapter(adapter);
  }

  @Override
  public void inject(MusicService service) {
    injectMusicService(service);
  }

  @Override
  public void inject(MediaViewer view) {
    injectMediaViewer(view);
  }

  @Override
  public void inject(BottomMessageControlView view) {
    injectBottomMessageControlView(view);
  }

  @Override
  public void inject(MultiselectView view) {
    injectMultiselectView(view);
  }

  @Override
  public void inject(ImageTypeView view) {
    injectImageTypeView(view);
  }

  @Override
  public void inject(GlideUrlFetcher util) {
    injectGlideUrlFetcher(util);
  }

  @Override
  public void inject(MessageReminderReceiver receiver) {
    injectMessageReminderReceiver(receiver);
  }

  @Override
  public void inject(MediaViewer.MediaAdapter adapter) {
    injectMediaAdapter(adapter);
  }

  @Override
  public void inject(GroupInfoAdapter adapter) {
    injectGroupInfoAdapter(adapter);
  }

  @Override
  public void inject(LocalMediaViewer.LocalViewerAdapter adapter) {
    injectLocalViewerAdapter(adapter);
  }

  @Override
  public void inject(ChatListAdapter adapter) {
    injectChatListAdapter(adapter);
  }

  @Override
  public void inject(VoiceMessageCell cell) {
    injectVoiceMessageCell(cell);
  }

  @Override
  public void inject(LinkMessageCell cell) {
    injectLinkMessageCell(cell);
  }

  @Override
  public void inject(ComplexSearchCell cell) {
    injectComplexSearchCell(cell);
  }

  @Override
  public void inject(VideoMessageCell cell) {
    injectVideoMessageCell(cell);
  }

  @Override
  public void inject(DialogCell cell) {
    injectDialogCell(cell);
  }

  @Override
  public void inject(ParticipantAdapter.ItemHolder cell) {
    injectItemHolder(cell);
  }

  @Override
  public void inject(DocumentMessageCell cell) {
    injectDocumentMessageCell(cell);
  }

  @Override
  public void inject(ChatMessageCell cell) {
    injectChatMessageCell(cell);
  }

  @Override
  public void inject(ImageMessageCell cell) {
    injectImageMessageCell(cell);
  }

  @Override
  public void inject(ChatMessageCell.ReplyMessage cell) {
    injectReplyMessage(cell);
  }

  @Override
  public void inject(ConsultationsAdapter.ItemHolder holder) {
    injectItemHolder2(holder);
  }

  @Override
  public void inject(DataAndStorageAdapter.AutoDownloadHolder cell) {
    injectAutoDownloadHolder(cell);
  }

  /**
   * Returns the cached Resources, so every call after the first gives back the same object.
   */
  @Override
  public Resources resources() {
    return provideResourcesProvider.get();
  }

  /**
   * Returns a new child object on every call; the ActivityModule argument is passed to the
   * constructor but not stored.
   */
  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Returns a new FragmentComponentImpl on every call. Because it is an inner class, each one
   * reads this component's provider fields, so fragments share the same singletons.
   */
  @Override
  public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
    return new FragmentComponentImpl(fragmentModule);
  }

  /**
   * A new DialogFragmentComponentImpl on every call; the module argument is not stored.
   */
  @Override
  public DialogFragmentComponent dialogFragmentComponent(DialogFragmentModule fragmentModule) {
    return new DialogFragmentComponentImpl(fragmentModule);
  }

  /**
   * Sets the Application straight from the module, not from a cached provider, and the shared
   * GlobalSetting.
   */
  private LocaleController injectLocaleController(LocaleController instance) {
    LocaleController_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    LocaleController_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Gives ApkUpdater both HTTP helpers; reading provideRetrofit$app_releaseProvider2 yields the
   * HttpMediaHelper. If nothing earlier had asked for it, that get() also builds Gson,
   * GlobalSetting and RxEventBus.
   */
  private ApkUpdater injectApkUpdater(ApkUpdater instance) {
    ApkUpdater_MembersInjector.injectHttpHelper(instance, provideHttpHelper$app_releaseProvider.get());
    ApkUpdater_MembersInjector.injectHttpMediaHelper(instance, provideRetrofit$app_releaseProvider2.get());
    ApkUpdater_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    ApkUpdater_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only the Application, so injecting TransferUtils never touches a DoubleCheck provider and
   * creates no cached singleton.
   */
  private TransferUtils injectTransferUtils(TransferUtils instance) {
    TransferUtils_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets four fields. If this is the first DataManager lookup, the whole service graph behind
   * ServiceManager is built inside this call, on the caller's thread.
   */
  private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
    SettingsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    SettingsPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    SettingsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    SettingsPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, Resources, the Application and GlobalSetting; the values are fetched in this
   * order, so DataManager is resolved first.
   */
  private RepeatSmsPresenter injectRepeatSmsPresenter(RepeatSmsPresenter instance) {
    RepeatSmsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    RepeatSmsPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    RepeatSmsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    RepeatSmsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets three fields: GlobalSetting, DataManager and the Application from the module.
   */
  private ChatInfoPresenter injectChatInfoPresenter(ChatInfoPresenter instance) {
    ChatInfoPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ChatInfoPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ChatInfoPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only GlobalSetting; FragmentComponentImpl has its own helper of the same name that does
   * the same.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets GlobalSetting, DataManager and the bus; no Application is passed to this presenter.
   */
  private OwnProfilePresenter injectOwnProfilePresenter(OwnProfilePresenter instance) {
    OwnProfilePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    OwnProfilePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    OwnProfilePresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, Resources and GlobalSetting, with no Application and no bus.
   */
  private SubscribeChannelPresenter injectSubscribeChannelPresenter(SubscribeChannelPresenter instance) {
    SubscribeChannelPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    SubscribeChannelPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    SubscribeChannelPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Same three shared objects as the own-profile helper, plus the Application.
   */
  private EditProfilePresenter injectEditProfilePresenter(EditProfilePresenter instance) {
    EditProfilePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    EditProfilePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    EditProfilePresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    EditProfilePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets six fields, including SoundHelper and the Application; the SoundHelper get() builds it
   * from the Context if nothing has asked for it yet.
   */
  private BaseSettingsPresenter injectBaseSettingsPresenter(BaseSettingsPresenter instance) {
    BaseSettingsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    BaseSettingsPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    BaseSettingsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    BaseSettingsPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    BaseSettingsPresenter_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    BaseSettingsPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets seven fields, among them SoundHelper and Gson; every value except the Application comes
   * from a cached provider.
   */
  private SendMessagePresenter injectSendMessagePresenter(SendMessagePresenter instance) {
    SendMessagePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    SendMessagePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    SendMessagePresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    SendMessagePresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    SendMessagePresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    SendMessagePresenter_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    SendMessagePresenter_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets eight fields. The ChatsAndMessagesService it receives is the same cached object that
   * ServiceManager and the other services were built with.
   */
  private ChatListPresenter injectChatListPresenter(ChatListPresenter instance) {
    ChatListPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    ChatListPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ChatListPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ChatListPresenter_MembersInjector.injectChatsAndMessagesService(instance, provideUpdateChatsAndMessagesService$app_releaseProvider.get());
    ChatListPresenter_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    ChatListPresenter_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    ChatListPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    ChatListPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, Resources, the Application, Gson and GlobalSetting.
   */
  private SmsPresenter injectSmsPresenter(SmsPresenter instance) {
    SmsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    SmsPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    SmsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    SmsPresenter_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    SmsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, GlobalSetting and Resources; no Application is passed.
   */
  private ShareMessagePresenter injectShareMessagePresenter(ShareMessagePresenter instance) {
    ShareMessagePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ShareMessagePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ShareMessagePresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    return instance;
  }

  /**
   * Sets five fields, including SoundHelper; DataManager is fetched last.
   */
  private MessageAttachmentPresenter injectMessageAttachmentPresenter(MessageAttachmentPresenter instance) {
    MessageAttachmentPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    MessageAttachmentPresenter_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    MessageAttachmentPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    MessageAttachmentPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    MessageAttachmentPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, the bus and the Application.
   */
  private AddParticipantPresenter injectAddParticipantPresenter(AddParticipantPresenter instance) {
    AddParticipantPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    AddParticipantPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    AddParticipantPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Activity-level login: sets the bus, DataManager and GlobalSetting, with no Application.
   */
  private LoginPresenter injectLoginPresenter(LoginPresenter instance) {
    LoginPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    LoginPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    LoginPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Fragment-level login: sets DataManager, Resources, Gson, GlobalSetting and the Application.
   * Every call uses the fully qualified injector to avoid the clash with the imported
   * activity-level one.
   */
  private com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter injectLoginPresenter2(com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter instance) {
    com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets GlobalSetting, DataManager, the bus and the Application.
   */
  private ProfilePresenter injectProfilePresenter(ProfilePresenter instance) {
    ProfilePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ProfilePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ProfilePresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    ProfilePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets the same four values as the profile helper, in the same order.
   */
  private DialogInfoPresenter injectDialogInfoPresenter(DialogInfoPresenter instance) {
    DialogInfoPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    DialogInfoPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    DialogInfoPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    DialogInfoPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets DataManager, the bus, Resources and the Application; GlobalSetting is not passed here.
   */
  private MediaAttachmentPresenter injectMediaAttachmentPresenter(MediaAttachmentPresenter instance) {
    MediaAttachmentPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    MediaAttachmentPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    MediaAttachmentPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    MediaAttachmentPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets GlobalSetting, DataManager, the Application and the bus.
   */
  private MainPresenter injectMainPresenter(MainPresenter instance) {
    MainPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    MainPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    MainPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    MainPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets GlobalSetting, DataManager and the Application.
   */
  private WelcomePresenter injectWelcomePresenter(WelcomePresenter instance) {
    WelcomePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    WelcomePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    WelcomePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets five fields: DataManager, Resources, the Application, the bus and GlobalSetting.
   */
  private LocationPresenter injectLocationPresenter(LocationPresenter instance) {
    LocationPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    LocationPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    LocationPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    LocationPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    LocationPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only DataManager and the Application.
   */
  private DevicePresenter injectDevicePresenter(DevicePresenter instance) {
    DevicePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    DevicePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * No DataManager here, so injecting this presenter first creates at most GlobalSetting and the
   * Gson it needs, never the service graph.
   */
  private FastAnswerPresenter injectFastAnswerPresenter(FastAnswerPresenter instance) {
    FastAnswerPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    FastAnswerPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, Resources, the Application and GlobalSetting.
   */
  private TomtomRoutePresenter injectTomtomRoutePresenter(TomtomRoutePresenter instance) {
    TomtomRoutePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    TomtomRoutePresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    TomtomRoutePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    TomtomRoutePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets nine fields, the most of any helper in this class. RabbitRequestService and
   * ChatsAndMessagesService are given directly, and they are the same cached instances that
   * DataManager's graph holds.
   */
  private ChatPresenter injectChatPresenter(ChatPresenter instance) {
    ChatPresenter_MembersInjector.injectRabbitRequestService(instance, provideRabbitRequestService$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ChatPresenter_MembersInjector.injectChatsAndMessagesService(instance, provideUpdateChatsAndMessagesService$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    ChatPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    ChatPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only the Application and GlobalSetting, so no service beyond GlobalSetting and Gson is
   * created.
   */
  private DataAndStoragePresenter injectDataAndStoragePresenter(DataAndStoragePresenter instance) {
    DataAndStoragePresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    DataAndStoragePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager and the Application.
   */
  private NewEntityPresenter injectNewEntityPresenter(NewEntityPresenter instance) {
    NewEntityPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    NewEntityPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets DataManager, the Application and the bus.
   */
  private UserNotificationsPresenter injectUserNotificationsPresenter(
      UserNotificationsPresenter instance) {
    UserNotificationsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    UserNotificationsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    UserNotificationsPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, the Application, GlobalSetting and the bus.
   */
  private ParticipantsPresenter injectParticipantsPresenter(ParticipantsPresenter instance) {
    ParticipantsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ParticipantsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    ParticipantsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ParticipantsPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager and the Application.
   */
  private PhotoGalleryPresenter injectPhotoGalleryPresenter(PhotoGalleryPresenter instance) {
    PhotoGalleryPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    PhotoGalleryPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets DataManager, GlobalSetting and Resources, with no Application.
   */
  private CropPhotoPresenter injectCropPhotoPresenter(CropPhotoPresenter instance) {
    CropPhotoPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    CropPhotoPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    CropPhotoPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    return instance;
  }

  /**
   * Sets seven fields, including RabbitRequestService and ChatUtils alongside DataManager, all of
   * them shared instances.
   */
  private ContactsPresenter injectContactsPresenter(ContactsPresenter instance) {
    ContactsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ContactsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ContactsPresenter_MembersInjector.injectRabbitRequestService(instance, provideRabbitRequestService$app_releaseProvider.get());
    ContactsPresenter_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    ContactsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    ContactsPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    ContactsPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, GlobalSetting and the bus.
   */
  private SearchPresenter injectSearchPresenter(SearchPresenter instance) {
    SearchPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    SearchPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    SearchPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Only the Application and the bus; without DataManager, injecting this presenter leaves the
   * service graph unbuilt.
   */
  private FileManagerPresenter injectFileManagerPresenter(FileManagerPresenter instance) {
    FileManagerPresenter_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    FileManagerPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, GlobalSetting and Resources.
   */
  private TestPresenter injectTestPresenter(TestPresenter instance) {
    TestPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    TestPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    TestPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, the Application and GlobalSetting.
   */
  private ConsultationsPresenter injectConsultationsPresenter(ConsultationsPresenter instance) {
    ConsultationsPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ConsultationsPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    ConsultationsPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, the Application and the bus.
   */
  private CreateUserPresenter injectCreateUserPresenter(CreateUserPresenter instance) {
    CreateUserPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    CreateUserPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    CreateUserPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets GlobalSetting, DataManager, the bus and the Application.
   */
  private EditChatPresenter injectEditChatPresenter(EditChatPresenter instance) {
    EditChatPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    EditChatPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    EditChatPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    EditChatPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets Resources, GlobalSetting, DataManager and the bus; no Application is passed.
   */
  private GroupInfoPresenter injectGroupInfoPresenter(GroupInfoPresenter instance) {
    GroupInfoPresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    GroupInfoPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    GroupInfoPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    GroupInfoPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting, the same value the fragment component's helper of this name sets.
   */
  private GroupInfoFragment injectGroupInfoFragment(GroupInfoFragment instance) {
    GroupInfoFragment_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Activity-level base presenter: sets GlobalSetting, DataManager and the bus.
   */
  private BaseOperationPresenter injectBaseOperationPresenter(BaseOperationPresenter instance) {
    BaseOperationPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    BaseOperationPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    BaseOperationPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager and the Application.
   */
  private MessageInfoPresenter injectMessageInfoPresenter(MessageInfoPresenter instance) {
    MessageInfoPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    MessageInfoPresenter_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only the bus and GlobalSetting, so the service graph is not built here.
   */
  private NavigationPresenter injectNavigationPresenter(NavigationPresenter instance) {
    NavigationPresenter_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    NavigationPresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, GlobalSetting and Resources.
   */
  private NewMessagePresenter injectNewMessagePresenter(NewMessagePresenter instance) {
    NewMessagePresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    NewMessagePresenter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    NewMessagePresenter_MembersInjector.injectResources(instance, provideResourcesProvider.get());
    return instance;
  }

  /**
   * Fragment-level base presenter: receives only DataManager, unlike the activity-level helper
   * above, which also sets GlobalSetting and the bus.
   */
  private com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter injectBaseOperationPresenter2(com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter instance) {
    com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    return instance;
  }

  /**
   * Sets eight fields. DbHelper, HttpHelper and ChatsAndMessagesService are given directly beside
   * DataManager, and each is the same cached instance used inside DataManager's graph.
   */
  private TenzorFirebaseMessagingService injectTenzorFirebaseMessagingService(
      TenzorFirebaseMessagingService instance) {
    TenzorFirebaseMessagingService_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectDbHelper(instance, provideDbHelper$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectHttpHelper(instance, provideHttpHelper$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectChatsAndMessagesService(instance, provideUpdateChatsAndMessagesService$app_releaseProvider.get());
    TenzorFirebaseMessagingService_MembersInjector.injectApp(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only VideoHelper; its first get() builds it from the Context and the RxEventBus.
   */
  private LocalMediaViewer.MediaViewerAdapter injectMediaViewerAdapter(LocalMediaViewer.MediaViewerAdapter instance) {
    LocalMediaViewer_MediaViewerAdapter_MembersInjector.injectVideoHelper(instance, provideVideoHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private StatusAdapter injectStatusAdapter(StatusAdapter instance) {
    StatusAdapter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only the bus, the single shared dependency of this service here.
   */
  private MusicService injectMusicService(MusicService instance) {
    MusicService_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager, VideoHelper and the bus.
   */
  private MediaViewer injectMediaViewer(MediaViewer instance) {
    MediaViewer_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    MediaViewer_MembersInjector.injectVideoHelper(instance, provideVideoHelper$app_releaseProvider.get());
    MediaViewer_MembersInjector.injectRxEventBus(instance, provideRxEventBus$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager and GlobalSetting.
   */
  private BottomMessageControlView injectBottomMessageControlView(
      BottomMessageControlView instance) {
    BottomMessageControlView_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    BottomMessageControlView_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DataManager and GlobalSetting, the same pair as the bottom control view.
   */
  private MultiselectView injectMultiselectView(MultiselectView instance) {
    MultiselectView_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    MultiselectView_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DownloadService, GlobalSetting and UploadService. A first UploadService get() also builds
   * ChatsAndMessagesService and everything it needs.
   */
  private ImageTypeView injectImageTypeView(ImageTypeView instance) {
    ImageTypeView_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    ImageTypeView_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ImageTypeView_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private GlideUrlFetcher injectGlideUrlFetcher(GlideUrlFetcher instance) {
    GlideUrlFetcher_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DbHelper, GlobalSetting and SoundHelper; a first DbHelper get() also builds ChatUtils.
   */
  private MessageReminderReceiver injectMessageReminderReceiver(MessageReminderReceiver instance) {
    MessageReminderReceiver_MembersInjector.injectDbHelper(instance, provideDbHelper$app_releaseProvider.get());
    MessageReminderReceiver_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    MessageReminderReceiver_MembersInjector.injectSoundHelper(instance, provideSoundHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets VideoHelper, DownloadService and UploadService.
   */
  private MediaViewer.MediaAdapter injectMediaAdapter(MediaViewer.MediaAdapter instance) {
    MediaViewer_MediaAdapter_MembersInjector.injectVideoHelper(instance, provideVideoHelper$app_releaseProvider.get());
    MediaViewer_MediaAdapter_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    MediaViewer_MediaAdapter_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private GroupInfoAdapter injectGroupInfoAdapter(GroupInfoAdapter instance) {
    GroupInfoAdapter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only VideoHelper, the same instance the media viewers and video cells get.
   */
  private LocalMediaViewer.LocalViewerAdapter injectLocalViewerAdapter(LocalMediaViewer.LocalViewerAdapter instance) {
    LocalMediaViewer_LocalViewerAdapter_MembersInjector.injectVideoHelper(instance, provideVideoHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private ChatListAdapter injectChatListAdapter(ChatListAdapter instance) {
    ChatListAdapter_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets four fields, including the MusicManager that DataManager also holds.
   */
  private VoiceMessageCell injectVoiceMessageCell(VoiceMessageCell instance) {
    VoiceMessageCell_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    VoiceMessageCell_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    VoiceMessageCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    VoiceMessageCell_MembersInjector.injectMusicManager(instance, provideMusicManager$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only ChatUtils; a first get() builds it from Context and GlobalSetting.
   */
  private LinkMessageCell injectLinkMessageCell(LinkMessageCell instance) {
    LinkMessageCell_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private ComplexSearchCell injectComplexSearchCell(ComplexSearchCell instance) {
    ComplexSearchCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets five fields: the transfer services, MusicManager, GlobalSetting and VideoHelper.
   */
  private VideoMessageCell injectVideoMessageCell(VideoMessageCell instance) {
    VideoMessageCell_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    VideoMessageCell_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    VideoMessageCell_MembersInjector.injectMusicManager(instance, provideMusicManager$app_releaseProvider.get());
    VideoMessageCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    VideoMessageCell_MembersInjector.injectVideoHelper(instance, provideVideoHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets six fields, among them ChatsAndMessagesService, DataManager and the Application from the
   * module.
   */
  private DialogCell injectDialogCell(DialogCell instance) {
    DialogCell_MembersInjector.injectChatsAndMessagesService(instance, provideUpdateChatsAndMessagesService$app_releaseProvider.get());
    DialogCell_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    DialogCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    DialogCell_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    DialogCell_MembersInjector.injectGson(instance, provideGson$app_releaseProvider.get());
    DialogCell_MembersInjector.injectApplication(instance, ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule));
    return instance;
  }

  /**
   * Sets only GlobalSetting on the participant list holder.
   */
  private ParticipantAdapter.ItemHolder injectItemHolder(ParticipantAdapter.ItemHolder instance) {
    ParticipantAdapter_ItemHolder_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets DownloadService, UploadService and GlobalSetting.
   */
  private DocumentMessageCell injectDocumentMessageCell(DocumentMessageCell instance) {
    DocumentMessageCell_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    DocumentMessageCell_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    DocumentMessageCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets ChatUtils and GlobalSetting.
   */
  private ChatMessageCell injectChatMessageCell(ChatMessageCell instance) {
    ChatMessageCell_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    ChatMessageCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Same three values as the document cell, with GlobalSetting fetched second.
   */
  private ImageMessageCell injectImageMessageCell(ImageMessageCell instance) {
    ImageMessageCell_MembersInjector.injectDownloadService(instance, provideDownloadServiceProvider.get());
    ImageMessageCell_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    ImageMessageCell_MembersInjector.injectUploadService(instance, provideUploadServiceProvider.get());
    return instance;
  }

  /**
   * Sets only ChatUtils on the nested reply view.
   */
  private ChatMessageCell.ReplyMessage injectReplyMessage(ChatMessageCell.ReplyMessage instance) {
    ChatMessageCell_ReplyMessage_MembersInjector.injectChatUtils(instance, provideChatUtilsProvider.get());
    return instance;
  }

  /**
   * Named injectItemHolder2 because injectItemHolder already handles
   * ParticipantAdapter.ItemHolder; sets DataManager and GlobalSetting.
   */
  private ConsultationsAdapter.ItemHolder injectItemHolder2(ConsultationsAdapter.ItemHolder instance) {
    ConsultationsAdapter_ItemHolder_MembersInjector.injectDataManager(instance, provideDataManagerProvider.get());
    ConsultationsAdapter_ItemHolder_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * Sets only GlobalSetting.
   */
  private DataAndStorageAdapter.AutoDownloadHolder injectAutoDownloadHolder(DataAndStorageAdapter.AutoDownloadHolder instance) {
    DataAndStorageAdapter_AutoDownloadHolder_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
    return instance;
  }

  /**
   * This overload and the next five set nothing, so calling them neither touches a provider nor
   * creates any cached object.
   */
  @Override
  public void inject(App app) {
  }

  @Override
  public void inject(MainActivity activity) {
  }

  @Override
  public void inject(ImageViewer view) {
  }

  @Override
  public void inject(LocalMediaViewer view) {
  }

  @Override
  public void inject(ChatListFragment presenter) {
  }

  @Override
  public void inject(LocationFragment presenter) {
  }

  /**
   * Collects modules before build. Each setter returns the builder for chaining and may be called
   * again to replace an earlier module.
   */
  public static final class Builder {
    /**
     * Required; build throws IllegalStateException if it was never set.
     */
    private ApplicationModule applicationModule;

    /**
     * Required, like httpModule and rabbitModule.
     */
    private HttpMediaModule httpMediaModule;

    /**
     * Required; without it neither OkHttpClient nor Retrofit nor HttpHelper could be wired.
     */
    private HttpModule httpModule;

    /**
     * Required; the three Rabbit providers are built from it.
     */
    private RabbitModule rabbitModule;

    /**
     * Optional; build fills in a new GsonModule when it is unset.
     */
    private GsonModule gsonModule;

    /**
     * Optional; build fills in a new ServicesModule when it is unset.
     */
    private ServicesModule servicesModule;

    /**
     * Private, so a Builder can only be obtained from DaggerApplicationComponent.builder().
     */
    private Builder() {
    }

    /**
     * Checks run in the written order, so with both applicationModule and httpModule missing, the
     * exception names ApplicationModule. Defaults for Gson and Services are stored in the builder,
     * so a second build reuses them. Each build still returns a new component with its own
     * singletons.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        // The message is the canonical class name plus " must be set"; the same pattern names
        // HttpModule, HttpMediaModule or RabbitModule in the checks below.
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (gsonModule == null) {
        // Filled in with a no-argument instance instead of failing, unlike the required modules.
        this.gsonModule = new GsonModule();
      }
      if (httpModule == null) {
        throw new IllegalStateException(HttpModule.class.getCanonicalName() + " must be set");
      }
      if (httpMediaModule == null) {
        throw new IllegalStateException(HttpMediaModule.class.getCanonicalName() + " must be set");
      }
      if (servicesModule == null) {
        // Same defaulting as for GsonModule.
        this.servicesModule = new ServicesModule();
      }
      if (rabbitModule == null) {
        throw new IllegalStateException(RabbitModule.class.getCanonicalName() + " must be set");
      }
      // Passing this lets initialize read the module fields. Modules are captured during
      // construction, so later setter calls on this builder do not affect a component already
      // built.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Preconditions.checkNotNull rejects null with a NullPointerException at set time, so a null
      // never reaches the checks in build.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder httpMediaModule(HttpMediaModule httpMediaModule) {
      this.httpMediaModule = Preconditions.checkNotNull(httpMediaModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    public Builder rabbitModule(RabbitModule rabbitModule) {
      this.rabbitModule = Preconditions.checkNotNull(rabbitModule);
      return this;
    }

    public Builder gsonModule(GsonModule gsonModule) {
      // Replaces the default that build would otherwise create; null is rejected here as in the
      // other setters.
      this.gsonModule = Preconditions.checkNotNull(gsonModule);
      return this;
    }

    public Builder servicesModule(ServicesModule servicesModule) {
      // Same as gsonModule: optional, with null rejected immediately.
      this.servicesModule = Preconditions.checkNotNull(servicesModule);
      return this;
    }
  }

  /**
   * Holds no state and adds no members; its constructor does not keep the ActivityModule it is
   * given.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(ActivityModule activityModule) {
    }
  }

  /**
   * An inner, non-static class, so its helpers read the outer component's GlobalSetting provider.
   * A fragment injected here gets the same GlobalSetting as anything injected directly.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentComponentImpl(FragmentModule fragmentModule) {
    }

    @Override
    public void inject(GroupInfoFragment fragment) {
      // Uses this class's own helper, which sets the same value as the outer helper of the same
      // name.
      injectGroupInfoFragment(fragment);
    }

    @Override
    public void inject(SettingsFragment fragment) {
      // Same pattern as the GroupInfoFragment overload above.
      injectSettingsFragment(fragment);
    }

    /**
     * This overload and the six after it set nothing on the fragment.
     */
    @Override
    public void inject(ChatFragment fragment) {
    }

    @Override
    public void inject(ChatListFragment fragment) {
    }

    @Override
    public void inject(ContactsFragment fragment) {
    }

    @Override
    public void inject(MediaAttachmentFragment fragment) {
    }

    @Override
    public void inject(MessageAttachmentFragment fragment) {
    }

    @Override
    public void inject(NewMessageFragment fragment) {
    }

    @Override
    public void inject(SendMessageFragment fragment) {
    }

    /**
     * Does what the outer helper of the same name does; the GlobalSetting comes from the outer
     * component's provider field.
     */
    private GroupInfoFragment injectGroupInfoFragment(GroupInfoFragment instance) {
      GroupInfoFragment_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
      return instance;
    }

    /**
     * Also reads the outer GlobalSetting provider, so both injection routes agree.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      SettingsFragment_MembersInjector.injectGlobalSetting(instance, provideGlobalSetting$app_releaseProvider.get());
      return instance;
    }
  }

  /**
   * Like the activity child, it holds no state, and its constructor does not keep the
   * DialogFragmentModule.
   */
  private final class DialogFragmentComponentImpl implements DialogFragmentComponent {
    private DialogFragmentComponentImpl(DialogFragmentModule fragmentModule) {
    }
  }
}
