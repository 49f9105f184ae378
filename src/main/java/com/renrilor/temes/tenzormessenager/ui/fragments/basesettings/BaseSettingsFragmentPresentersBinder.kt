/*
 * Tells the MVP library which presenter fields BaseSettingsFragment has and how to fill each one.
 * The single entry creates the presenter through the fragment's provideBaseSettingsPresenter and
 * then assigns it to baseSettingsPresenter.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField

class `BaseSettingsFragment$$PresentersBinder` : PresenterBinder<BaseSettingsFragment>() {
  override fun getPresenterFields(): List<PresenterField<BaseSettingsFragment>> {
    // The capacity of 1 matches the one presenter field.
    val presenters = ArrayList<PresenterField<BaseSettingsFragment>>(1)
    presenters.add(baseSettingsPresenterBinder())
    return presenters
  }

  inner class baseSettingsPresenterBinder : PresenterField<BaseSettingsFragment>("baseSettingsPresenter", null, BaseSettingsPresenter::class.java) {
    override fun providePresenter(delegated: BaseSettingsFragment): MvpPresenter<*> {
      return delegated.provideBaseSettingsPresenter()
    }

    /**
     * This cast succeeds because providePresenter always returns a BaseSettingsPresenter.
     */
    override fun bind(target: BaseSettingsFragment, presenter: MvpPresenter<*>) {
      target.baseSettingsPresenter = presenter as BaseSettingsPresenter
    }
  }
}
