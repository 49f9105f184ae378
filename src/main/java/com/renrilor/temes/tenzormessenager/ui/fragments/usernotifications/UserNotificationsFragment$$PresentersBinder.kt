/*
 * Tells Moxy how to create the fragment's presenter and hand it back: providePresenter asks the
 * fragment to build it, and bind stores it in the fragment's lateinit field.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.usernotifications

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

// Moxy finds this binder by its class name
class `UserNotificationsFragment$$PresentersBinder` : PresenterBinder<UserNotificationsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<UserNotificationsFragment>> =
            mutableListOf(
                    this.userNotificationsPresenterBinder()
            )

    /**
     * The tag string and presenter class describe the fragment's one presenter field.
     */
    inner class userNotificationsPresenterBinder : PresenterField<UserNotificationsFragment>(
            "userNotificationsPresenter",
            null,
            UserNotificationsPresenter::class.java
    ) {

        override fun bind(target: UserNotificationsFragment, presenter: MvpPresenter<*>?) {
            // Assumes the instance passed in is the one built by providePresenter, so the cast
            // holds.
            target.userNotificationsPresenter = presenter as UserNotificationsPresenter
        }

        override fun providePresenter(delegated: UserNotificationsFragment): MvpPresenter<*> =
                delegated.provideUserNotificationsPresenter()
    }
}
