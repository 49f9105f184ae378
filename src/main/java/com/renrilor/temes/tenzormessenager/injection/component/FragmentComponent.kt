/*
 * Fragment-scoped Dagger subcomponent, created by ApplicationComponent.fragmentComponent with a
 * FragmentModule. Its methods fill a fragment's @Inject members from FragmentModule together with
 * every binding of the parent graph. Objects bound with @FragmentScope are shared only within one
 * subcomponent instance.
 */
package com.renrilor.temes.tenzormessenager.injection.component

import com.renrilor.temes.tenzormessenager.injection.module.FragmentModule
import com.renrilor.temes.tenzormessenager.injection.scope.FragmentScope
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.chatlist.ChatListFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.contacts.ContactsFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo.GroupInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment.MediaAttachmentFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.newmessage.NewMessageFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage.SendMessageFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.settings.SettingsFragment
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(FragmentModule::class))
@FragmentScope
interface FragmentComponent {
    /**
     * Dagger ignores the shared method name and chooses each overload by its parameter type.
     */
    fun inject(target: ChatFragment)
    fun inject(target: ContactsFragment)
    /**
     * GroupInfoFragment, SettingsFragment and ChatListFragment can also be injected through
     * ApplicationComponent, but that path cannot reach FragmentModule bindings.
     */
    fun inject(target: GroupInfoFragment)
    fun inject(target: SettingsFragment)
    fun inject(target: ChatListFragment)
    fun inject(target: MediaAttachmentFragment)
    fun inject(target: MessageAttachmentFragment)
    fun inject(target: NewMessageFragment)
    fun inject(target: SendMessageFragment)
}
