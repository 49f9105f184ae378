package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import java.util.ArrayList

/*
    Цель этого класса - связать экземпляр класса AddParticipantPresenter с экземпляром класса AddParticipantFragment.

    Поле addParticipantPresenter связывается с экземпляром AddParticipantPresenter.
    Определяется внутренний класс addParticipantPresenterBinder, который расширяет PresenterField.
    Функция getPresenterFields возвращает список полей.
    bind(target: Target, presenter: MvpPresenter<*>) - функция связывания. Она вызывается,
    когда в AddParticipantFragment класс присутствует AddParticipantPresenter. Она присваивает
    найденный презентатор полю addParticipantPresenter.
    providePresenter(delegated: Target): MvpPresenter<*> - функция предоставления. Она вызывается,
    когда необходимо создать AddParticipantPresenter, и возвращает его созданный экземпляр.
 */
class `AddParticipantFragment$$PresentersBinder` : PresenterBinder<AddParticipantFragment>() {

    /**
     * Exactly one presenter field is declared, so the list is sized for one entry.
     */
    override fun getPresenterFields(): MutableList<PresenterField<AddParticipantFragment>> {
        val presenters = ArrayList<PresenterField<AddParticipantFragment>>(1)

        val addParticipantPresenterBinder = addParticipantPresenterBinder()

        presenters.add(addParticipantPresenterBinder)
        return presenters
    }

    /**
     * The string must match the fragment's property name. The null tag and the class identify the
     * presenter.
     */
    inner class addParticipantPresenterBinder :
        PresenterField<AddParticipantFragment>("addParticipantPresenter", null,
            AddParticipantPresenter::class.java) {

        override fun bind(target: AddParticipantFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter below creates only AddParticipantPresenter.
            target.addParticipantPresenter = presenter as AddParticipantPresenter
        }

        override fun providePresenter(delegated: AddParticipantFragment): MvpPresenter<*> {
            // Creation goes through the fragment's @ProvidePresenter method, which throws if the
            // chat argument is missing.
            return delegated.provideAddParticipantPresenter()
        }
    }
}
