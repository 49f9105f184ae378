/*
 * Maps classes to objects made once in the static block. Presenter classes map to view-state
 * providers, view classes map to lists of presenter binders, and strategy classes map to one
 * shared strategy instance each. The three getters are plain lookups by exact class, so any class
 * not put in the block gives null, and so does a subclass of a listed class. Nothing writes to the
 * maps after class initialization, and the getters need no call order. Only getViewState does more
 * than the lookup: it asks the provider it finds for a view state.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, so callers go through the class itself. Supporting another presenter,
 * view or strategy class means adding its put line to the static block below, because no getter
 * registers anything.
 */
public final class MoxyReflector {
  /**
   * Keyed by presenter class. Values are typed Object and become ViewStateProvider only when read
   * in getViewState. One provider instance per presenter class is created here and reused by every
   * later call for that class.
   */
  private static final Map<Class<?>, Object> sViewStateProviders = new HashMap<>();
  /**
   * Keyed by the view class: activity, fragment or dialog. Each value is a fixed-size list from
   * Arrays.asList. Callers can read or replace elements, but adding or removing throws
   * UnsupportedOperationException.
   */
  private static final Map<Class<?>, List<Object>> sPresenterBinders = new HashMap<>();
  /**
   * Keyed by strategy class, each mapped to a single instance that every caller shares. Only three
   * classes are registered, so a lookup by any other strategy class returns null.
   */
  private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

  static {
    // These puts run inside the static initializer. The JVM completes it before any getter of this
    // class can run, so every lookup sees the full set of entries. Keys are Class objects compared
    // by identity, so classes with the same simple name in different packages stay separate
    // entries.
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.activities.login.LoginPresenter.class, new com.renrilor.temes.tenzormessenager.ui.activities.login.LoginPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter.class, new com.renrilor.temes.tenzormessenager.ui.activities.main.MainPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.activities.test.TestPresenter.class, new com.renrilor.temes.tenzormessenager.ui.activities.test.TestPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter.class, new com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationPresenter.class, new com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationPresenter$$ViewStateProvider());
    // This BaseOperationPresenter is from the fragment package and is a different key from the
    // activity one above it. Each has its own provider, so a lookup must pass the exact class to
    // get the matching one.
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter.class, new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoPresenter.class, new com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerPresenter.class, new com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryPresenter.class, new com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessagePresenter.class, new com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessagePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStoragePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStoragePresenterViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.device.DevicePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.device.DevicePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfilePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfilePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRoutePresenter$$ViewStateProvider());
    // This LoginPresenter, from the fragments package, is a separate key from the LoginPresenter
    // in the activities package registered earlier. Each resolves to its own provider.
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessagePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessagePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfilePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfilePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfilePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessagePresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessagePresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelPresenter$$ViewStateProvider());
    sViewStateProviders.put(com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsPresenter.class, new com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsPresenter$$ViewStateProvider());

    // Each view class maps to the binders for the presenters it uses. An entry with a single
    // element lists only that class's own binder, with no base binder added.
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.activities.login.LoginActivity$$PresentersBinder()));
    // MainActivity's list holds its own binder first and then BaseOperationAcivity's. One lookup
    // by MainActivity therefore yields both binders. The lookup never walks the class hierarchy,
    // so the second binder only appears because it is listed here by hand.
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationAcivity$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.activities.test.TestActivity.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.activities.test.TestActivity$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.activities.welcome.WelcomeActivity$$PresentersBinder()));
    // BaseOperationAcivity also has its own entry, holding just its binder, for lookups made with
    // that exact class. A new binder instance is created here, separate from the one inside the
    // MainActivity list.
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationAcivity.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationAcivity$$PresentersBinder()));
    // BaseOperationFragment's own entry holds only its binder. Fragment entries that also need it
    // each create their own instance in their list.
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerDialog.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerDialog$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog$$PresentersBinder()));
    // Like most entries from here to the end of the binder block, this pairs the fragment's own
    // binder with BaseOperationFragment's, in that order. Entries such as ChatFragment,
    // LocationFragment or SmsFragment list one binder only, so no BaseOperationFragment binder is
    // returned for them.
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.consulations.ConsultationsFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.createuser.CreateUserFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage.DataAndStorageFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.device.DeviceFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.device.DeviceFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.dialoginfo.DialogInfoFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.editchat.EditChatFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfileFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.editprofile.EditProfileFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.filemanager.FileManagerFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRouteFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.locationroutetomtom.TomtomRouteFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.login.LoginFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragmentPresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.messageinfo.MessageInfoFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.newentity.NewEntityFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessageFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessageFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfileFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.OwnProfileFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.participants.ParticipantsFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.profile.ProfileFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.repeatsms.RepeatSmsFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.search.SearchFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.sms.SmsFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel.SubscribeChannelFragment$$PresentersBinder()));
    sPresenterBinders.put(com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsFragment.class, Arrays.<Object>asList(new com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications.UserNotificationsFragment$$PresentersBinder(), new com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment$$PresentersBinder()));

    // Each strategy instance is made once here. getStrategy hands the same object to every caller,
    // so one instance serves every view state that asks for that strategy class.
    sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
    sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
    sStrategies.put(SkipStrategy.class, new SkipStrategy());
  }

  /**
   * Returns a view state for the presenter class, or null when that exact class has no entry. A
   * subclass of a registered presenter is not matched.
   */
  public static Object getViewState(Class<?> presenterClass) {
    // The cast assumes every value put into sViewStateProviders is a ViewStateProvider. Because
    // the map is typed Object, a value of another type would fail here with ClassCastException
    // rather than when it was put.
    ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
    // Also covers a null presenterClass. HashMap accepts a null key and none is registered, so get
    // returns null and this method returns null without throwing.
    if (viewStateProvider == null) {
      return null;
    }
    // The result comes straight from the provider. Nothing here caches it, so any reuse of a view
    // state across calls is up to the provider class.
    return viewStateProvider.getViewState();
  }

  /**
   * Returns the binder list stored for the exact view class, or null for an unregistered or null
   * class. A caller that iterates the result without a null check gets a NullPointerException for
   * such classes.
   */
  public static List<Object> getPresenterBinders(Class<?> delegated) {
    // No copy is made: the returned list is the one stored in the map. Setting an element through
    // it writes through to that list, so every later caller for the same view class sees the
    // change.
    return sPresenterBinders.get(delegated);
  }

  /**
   * Returns the shared instance for AddToEndSingleStrategy, OneExecutionStateStrategy or
   * SkipStrategy. Any other class gives null, including subclasses of these three, because keys
   * must match exactly.
   */
  public static Object getStrategy(Class<?> strategyClass) {
    // The result is typed Object, so the caller casts it to the strategy type it expects. Every
    // call with the same class returns the same object, so a strategy that kept state would share
    // it across all users.
    return sStrategies.get(strategyClass);
  }
}
