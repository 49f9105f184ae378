/*
 * Root Dagger graph of the app, assembled from six modules and marked @Singleton, so
 * singleton-scoped bindings are created once per component instance and shared by everything
 * injected through it. Activity, fragment and dialog-fragment subcomponents are created from it
 * and inherit all of its bindings. Most of its methods are member-injection methods: a caller
 * passes an object in, and that object's @Inject fields and methods are filled before it uses
 * them. resources() is the only direct provision method.
 */
package com.renrilor.temes.tenzormessenager.injection.component

import android.content.res.Resources
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.MessageReminderReceiver
import com.renrilor.temes.tenzormessenager.data.apkupdater.ApkUpdater
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.injection.module.ActivityModule
import com.renrilor.temes.tenzormessenager.injection.module.ApplicationModule
import com.renrilor.temes.tenzormessenager.injection.module.DialogFragmentModule
import com.renrilor.temes.tenzormessenager.injection.module.FragmentModule
import com.renrilor.temes.tenzormessenager.injection.module.GsonModule
import com.renrilor.temes.tenzormessenager.injection.module.HttpMediaModule
import com.renrilor.temes.tenzormessenager.injection.module.HttpModule
import com.renrilor.temes.tenzormessenager.injection.module.RabbitModule
import com.renrilor.temes.tenzormessenager.injection.module.ServicesModule
import com.renrilor.temes.tenzormessenager.musicpalyer.MusicService
import com.renrilor.temes.tenzormessenager.servicesmessages.TenzorFirebaseMessagingService
import com.renrilor.temes.tenzormessenager.ui.activities.login.LoginPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.test.TestPresenter
import com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationPresenter
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomMessageControlView
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageTypeView
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.LocalMediaViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.MediaViewer
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ChatMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ComplexSearchCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DialogCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.DocumentMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ImageMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.LinkMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VideoMessageCell
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.VoiceMessageCell
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoPresenter
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerPresenter
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryPresenter
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessagePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.status.StatusAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStoragePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DevicePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfilePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessagePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantAdapter
import com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfilePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessagePresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelPresenter
import com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsPresenter
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(ApplicationModule::class, HttpMediaModule::class, HttpModule::class, RabbitModule::class, GsonModule::class, ServicesModule::class))
interface ApplicationComponent {

    /**
     * Subcomponent factory methods: each call creates a new child component whose own scoped
     * objects live only as long as that child, while it still sees every binding of this graph.
     * The module passed in supplies the child's extra bindings.
     */
    fun activityComponent(module: ActivityModule) : ActivityComponent
    fun fragmentComponent(module: FragmentModule) : FragmentComponent
    fun dialogFragmentComponent(module: DialogFragmentModule) : DialogFragmentComponent

    /**
     * Exposes the Resources binding directly, so code that holds the component can read it without
     * member injection. A Resources binding must exist in one of the modules.
     */
    fun resources() : Resources


    fun inject(target: LoginPresenter)

    fun inject(target: MainActivity)
    fun inject(target: MainPresenter)
    fun inject(target: TestPresenter)
    fun inject(target: WelcomePresenter)
    /**
     * Two different classes are named BaseOperationPresenter. This one comes from the
     * baseoperationactivity import, and the next uses its fully qualified name, so the overloads
     * stay distinct by parameter type.
     */
    fun inject(target: BaseOperationPresenter)

    fun inject(target: com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter)

    /**
     * The application object is injected here, so its injected fields are available only after
     * this call.
     */
    fun inject(target: App)

    fun inject(target: GlideUrlFetcher)

    fun inject(target: ImageViewer)
    /**
     * Nested adapter classes need their own methods because injecting the enclosing viewer does
     * not reach objects it holds.
     */
    fun inject(target: LocalMediaViewer.LocalViewerAdapter)
    fun inject(target: LocalMediaViewer.MediaViewerAdapter)
    fun inject(target: LocalMediaViewer)
    fun inject(target: MediaViewer.MediaAdapter)
    fun inject(target: MediaViewer)

    /**
     * Custom views and message cells are injected through the application graph, so they can
     * receive only application-wide bindings, not activity or fragment ones.
     */
    fun inject(target: BottomMessageControlView)
    fun inject(target: MultiselectView)
    fun inject(target: ImageTypeView)

    fun inject(target: ChatMessageCell)
    fun inject(target: ChatMessageCell.ReplyMessage)
    fun inject(target: DocumentMessageCell)
    fun inject(target: LinkMessageCell)
    fun inject(target: VideoMessageCell)
    fun inject(target: ImageMessageCell)
    fun inject(target: VoiceMessageCell)
    fun inject(target: ComplexSearchCell)
    fun inject(target: DialogCell)

    /**
     * These three fragments can be injected both here and through FragmentComponent. This path
     * gives only application-level bindings, so the method a fragment calls decides what it can
     * receive.
     */
    fun inject(target: GroupInfoFragment)
    fun inject(target: SettingsFragment)
    fun inject(target: ChatListFragment)

    /**
     * Dagger picks the overload by the argument's static type, so each presenter type needs its
     * own method.
     */
    fun inject(target: CreateUserPresenter)
    fun inject(target: ShareMessagePresenter)
    fun inject(target: ChatInfoPresenter)
    fun inject(target: SubscribeChannelPresenter)
    fun inject(target: DialogInfoPresenter)
    fun inject(target: ConsultationsPresenter)
    fun inject(target: SendMessagePresenter)
    fun inject(target: PhotoGalleryPresenter)
    fun inject(target: RepeatSmsPresenter)
    fun inject(target: EditProfilePresenter)
    fun inject(target: MediaAttachmentPresenter)
    fun inject(target: MessageAttachmentPresenter)
    fun inject(target: NewEntityPresenter)
    fun inject(target: SmsPresenter)
    fun inject(target: NavigationPresenter)
    fun inject(target: ChatListPresenter)
    fun inject(target: ChatPresenter)
    fun inject(target: ProfilePresenter)
    fun inject(target: FastAnswerPresenter)
    fun inject(target: ParticipantsPresenter)
    fun inject(target: EditChatPresenter)
    fun inject(target: TomtomRoutePresenter)
    fun inject(target: BaseSettingsPresenter)
    fun inject(target: AddParticipantPresenter)
    fun inject(target: UserNotificationsPresenter)
    fun inject(target: MessageInfoPresenter)
    fun inject(target: FileManagerPresenter)
    fun inject(target: DevicePresenter)
    fun inject(target: CropPhotoPresenter)
    fun inject(target: DataAndStoragePresenter)
    fun inject(target: SearchPresenter)
    fun inject(target: GroupInfoPresenter)
    fun inject(target: SettingsPresenter)
    /**
     * Unlike the three fragments above, LocationFragment has no FragmentComponent method, so it
     * can receive only application-level bindings.
     */
    fun inject(target: LocationFragment)
    fun inject(target: OwnProfilePresenter)
    fun inject(target: NewMessagePresenter)
    fun inject(target: ContactsPresenter)
    fun inject(target: LocationPresenter)

    /**
     * A second LoginPresenter, from the fragments.login package, shares its simple name with the
     * imported activity presenter and is told apart by its fully qualified type.
     */
    fun inject(target: com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter)

    /**
     * For holders, only the declared nested ItemHolder or AutoDownloadHolder type is covered.
     * Another holder class in the same adapter needs its own method.
     */
    fun inject(target: GroupInfoAdapter)
    fun inject(target: StatusAdapter)
    fun inject(target: ParticipantAdapter.ItemHolder)
    fun inject(target: ConsultationsAdapter.ItemHolder)
    fun inject(target: ChatListAdapter)
    fun inject(target: DataAndStorageAdapter.AutoDownloadHolder)
    /**
     * The services, receiver and data helpers below are injected the same way. Dagger ignores
     * their differing parameter names and matches only on type.
     */
    fun inject(target: MusicService)
    fun inject(firebaseMessagingService : TenzorFirebaseMessagingService)
    fun inject(app: LocaleController)
    fun inject(messageReminderReceiver: MessageReminderReceiver)
    fun inject(apkUpdater: ApkUpdater)
    fun inject(transferUtils: TransferUtils)
}
