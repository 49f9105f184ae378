/*
 * Shows a searchable, refreshable list of users to add to a chat, or, in the device-only mode, to
 * a car. It drives an AddParticipantPresenter, which holds the chat, the selection, the chosen
 * profile type and the search state. The presenter is built from the fragment's arguments in
 * provideAddParticipantPresenter and is assigned to the field by the binder class. onViewCreated
 * reads the presenter's flags (addOnlyDriver, the chat type, enableSkip) to lay out the screen. It
 * then connects toolbar search, the type dropdown, pull-to-refresh and the action button to
 * presenter calls. The presenter answers through the AddParticipantView methods, which refresh
 * items, progress, search mode and the button, and can open ChatInfoFragment.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chatinfo.ChatInfoFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.device.DeviceFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import java.util.ArrayList

/*
Класс AddParticipantFragment является фрагментом, который позволяет пользователю добавлять участников в чат
или же добавить новые устройства в машину. Он содержит несколько методов для инициализации пользовательского интерфейса,
такие как onCreateView() и onViewCreated(), а также несколько методов для обновления списка участников,
добавления участников в чат и открытия дополнительных фрагментов, таких как ChatInfoFragment.

Фрагмент также содержит адаптер списка участников (AddParticipantAdapter), который используется для заполнения списка
участников и предоставления пользователю возможности выбирать участников.

Также используется библиотека Snackbar. Она используется для отображения всплывающих сообщений в нижней части экрана
и обеспечения действия при нажатии на сообщение. В режиме добавления устройства при нажатии на пункт списка
метод tryToAddParticipant() показывает сообщение с предложением добавить участника. Если пользователь нажимает
на кнопку "Добавить", то участник добавляется в чат. */

class AddParticipantFragment : BaseOperationFragment(), AddParticipantView,
    AddParticipantAdapter.OnParticipantListener {

    /**
     * The binder's bind method fills this field with the presenter that its providePresenter got
     * from provideAddParticipantPresenter, so it must not be read before that injection has run.
     */
    @InjectPresenter
    lateinit var addParticipantPresenter: AddParticipantPresenter

/*
    Аннотация @InjectPresenter указывает на то, что следующее поле должно быть заполнено экземпляром AddParticipantPresenter.
    addParticipantPresenter - это переменная, которая содержит экземпляр AddParticipantPresenter.
    Переменная помечена с ключевым словом lateinit, указывающим на то, что она будет инициализирована позже.*/

    private var snackbar: Snackbar? = null
    /**
     * Built on first access, which is in initItemsRecycleList or updateItems, so the presenter
     * must already be injected and the fragment attached to a context at that moment.
     */
    private val addParticipantAdapter by lazy {
        AddParticipantAdapter(requireContext(), addParticipantPresenter.addOnlyDriver)
    }

    /*
    Метод provideAddParticipantPresenter() создает и возвращает экземпляр AddParticipantPresenter с использованием предоставленных аргументов, которые хранятся в Bundle.
    Метод получает Serializable объект chatUI из Bundle arguments и создает новый экземпляр AddParticipantPresenter, который передает этот объект,
    а также список profileTypeList из Bundle и два логических флага: isAdmin и isCrate.
     */
    @ProvidePresenter
    fun provideAddParticipantPresenter(): AddParticipantPresenter {
        // The chat is read first and checked for null, so a missing key and a stored null both end
        // in the exception below.
        var chatUI: ChatUI? = null
        if (arguments!!.containsKey(BUNDLE_KEY_CHAT) && arguments!!.getSerializable(
                BUNDLE_KEY_CHAT
            ) != null
        ) {
            // The value was already checked for null in the condition, so this read only needs the
            // cast.
            chatUI = arguments!!.getSerializable(BUNDLE_KEY_CHAT) as ChatUI
        }
        if (chatUI == null) {
            // Stops presenter creation here, because the layout and the toolbar title below read
            // chatUI unconditionally.
            throw IllegalArgumentException("Error: bundle is empty(chat == null)")
        }
        // Bundle.getBoolean gives false for an absent key; newInstance always writes both flags,
        // so defaults matter only for bundles built elsewhere.
        val isAdmin = arguments!!.getBoolean(BUNDLE_KEY_ADD_DRIVER)
        val isCrate = arguments!!.getBoolean(BUNDLE_KEY_ENABLE_SKIP)

        // The arguments are passed in a fixed order: chat, profile type list, the flag from
        // BUNDLE_KEY_ADD_DRIVER, then the flag from BUNDLE_KEY_ENABLE_SKIP.
        return AddParticipantPresenter(
            chatUI,
            arguments?.getSerializable(BUNDLE_PROFILE_TYPE_LIST) as ArrayList<ProfileType>,
            isAdmin,
            isCrate
        )
    }

    /*
    Метод onCreateView() инициализирует пользовательский интерфейс фрагмента путем "раздувания"
    (т.е. создания View объектов на основе R.layout.fragment_add_participant).
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_add_participant,
            container, false
        )
    }

    /*
    Метод onViewCreated() инициализирует ui-сущности, такие как кнопки, списки и другие элементы управления пользовательского интерфейса.
    В методе onViewCreated() также происходят такие действия, как установка адаптера выпадающего списка и
    установка OnClickListener для кнопки, которая будет выполнять некоторую операцию, когда пользователь
    нажмет на нее.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow pops one entry from the activity's back stack, the same as leaving this
        // screen.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }

        // In device mode the type selector and the car warning are hidden, so the list moves up to
        // a fixed 146 top margin.
        if (addParticipantPresenter.addOnlyDriver) {
            requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.frame_car_warning).visibility = View.GONE
            (requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).layoutParams as FrameLayout.LayoutParams).topMargin =
                0
            (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).layoutParams as FrameLayout.LayoutParams).topMargin =
                146.toPx()
        } else {
            requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).visibility =
                View.VISIBLE
            // For a channel the warning is shown at 202 and the list is pushed below it. For
            // example, if 202.toPx() yields 606 and the warning's height is 120, the list's top
            // margin becomes 726.
            if (addParticipantPresenter.chatUI.type == ChatType.CHANNEL) {
                requireView().findViewById<FrameLayout>(R.id.frame_car_warning).visibility =
                    View.VISIBLE
                (requireView().findViewById<FrameLayout>(R.id.frame_car_warning).layoutParams as FrameLayout.LayoutParams).topMargin =
                    202.toPx()
                (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).layoutParams as FrameLayout.LayoutParams).topMargin =
                    (requireView().findViewById<FrameLayout>(R.id.frame_car_warning).layoutParams as FrameLayout.LayoutParams).topMargin +
                            requireView().findViewById<FrameLayout>(R.id.frame_car_warning).layoutParams.height
            } else {
                // A non-channel chat has no warning, so the list takes the warning's 202 slot
                // directly.
                requireView().findViewById<FrameLayout>(R.id.frame_car_warning).visibility =
                    View.GONE
                (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).layoutParams as FrameLayout.LayoutParams).topMargin =
                    202.toPx()
            }
            // Both non-device branches place the search menu at 56 and the type selector at 82,
            // which keeps them above the list margins set just before.
            requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
                .topMarginSearchMenu = 56.toPx()
            (requireView().findViewById<TextInputLayout>(R.id.spinner_type_hint).layoutParams as FrameLayout.LayoutParams).topMargin =
                82.toPx()
        }
        // The warning text is always set, even when its frame is hidden, so it is ready if the
        // layout changes.
        requireView().findViewById<TextView>(R.id.text_car_warning).text =
            LocaleController().getStringInternal(
                "txt_add_to_the_car_warning",
                R.string.txt_add_to_the_car_warning
            )
        // The title has three cases: device mode gives txt_add_device, a channel gives
        // txt_add_to_the_car, and any other chat gives txt_add_participants.
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
            if (addParticipantPresenter.addOnlyDriver) {
                LocaleController().getStringInternal("txt_add_device", R.string.txt_add_device)
            } else {
                if (addParticipantPresenter.chatUI.type == ChatType.CHANNEL) {
                    LocaleController().getStringInternal(
                        "txt_add_to_the_car",
                        R.string.txt_add_to_the_car
                    )
                } else {
                    LocaleController().getStringInternal(
                        "txt_add_participants",
                        R.string.txt_add_participants
                    )
                }
            }
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(true)
        // The toolbar reports mode switches and query text separately; only the text goes to
        // searchUser, and the mode is stored on the presenter as searchMode.
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).onSearchListener = (
            object : TenzorTollbarView.OnSearchListener {
                override fun onChangeSearchMode(search: Boolean) {
                    addParticipantPresenter.searchMode = search
                }

                override fun onSearch(text: String) {
                    addParticipantPresenter.searchUser(text)
                }
            })

        // The initial icon matches updateFABState: plus in device mode, an arrow when skipping is
        // allowed, otherwise hidden until something is selected.
        if (addParticipantPresenter.addOnlyDriver) {
            requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                .setImageResource(R.drawable.ic_plus)
        } else {
            if (addParticipantPresenter.enableSkip) {
                requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                    .setImageResource(R.drawable.ic_arrow_right)
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fab_action).hide()
            }
        }
        // The Long literal is converted with toInt because setColorFilter takes an Int color.
        requireView().findViewById<FloatingActionButton>(R.id.fab_action).setColorFilter(0xFFFFFFFF.toInt())
        requireView().findViewById<FloatingActionButton>(R.id.fab_action).setOnClickListener {
            if (addParticipantPresenter.addOnlyDriver) {
                // The tag lookup stops a second DeviceFragment from being pushed, for example by a
                // quick double tap.
                if (requireActivity().supportFragmentManager.findFragmentByTag(DeviceFragment::class.java.name) == null) {
                    val addDeviceFragment =
                        DeviceFragment.newInstance(null, addParticipantPresenter.chatUI)

                    // Replacing the container and adding the transaction to the back stack lets
                    // the back action return to this list.
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.frame_fragment_container,
                        addDeviceFragment,
                        DeviceFragment::class.java.name
                    )
                    transaction.addToBackStack(DeviceFragment::class.java.name)
                    transaction.commit()
                }
            } else {
                // With nothing selected the button acts as "skip" and moves on to chat info;
                // otherwise it submits the whole selection at once.
                if (addParticipantPresenter.selectedSet.isEmpty()) {
                    openChatInfo()
                } else {
                    addParticipantPresenter.addSelectedParticipants()
                }
            }
        }

        // Removing the key listener stops typing in the AutoCompleteTextView, so it works only as
        // a dropdown.
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).keyListener = null
        // The dropdown shows the second component of each profileTypes pair, in list order, so a
        // dropdown position is also an index into profileTypes.
        val adapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.support_simple_spinner_dropdown_item,
            addParticipantPresenter.profileTypes.map { it.second }
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type).setAdapter(adapter)
        // Passing false to setText stops it from filtering the dropdown down to the current text.
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type)
            .setText(adapter.getItem(addParticipantPresenter.selectedPosition).toString(), false)
        requireView().findViewById<AutoCompleteTextView>(R.id.spinner_type)
            .setOnItemClickListener { parent, view, position, id ->
                if (addParticipantPresenter.selectedPosition != position) {
                    addParticipantPresenter.selectedPosition = position
                    addParticipantPresenter.clearList()
                    addParticipantPresenter.getProfileList(true)
                }
            }

        // Pull-to-refresh reloads with the same getProfileList(true) call but does not clear the
        // list first, unlike a type change.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items)
            .setOnRefreshListener {
                addParticipantPresenter.getProfileList(true)
            }
        // Runs last, so the lazy adapter is first created here, after the presenter's flags have
        // been used for the layout.
        initItemsRecycleList()
    }

    override fun onDestroyView() {
        // Dismissed before the view goes, so a pending confirmation cannot outlive the view it was
        // shown on.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    /**
     * The adapter reports a position and the presenter's skipItems receives it unchanged.
     */
    override fun onNewPosition(position: Int) {
        addParticipantPresenter.skipItems(position)
    }

    /**
     * Device mode asks for confirmation through a snackbar; chat mode passes the user straight to
     * the presenter.
     */
    override fun onUserClick(userUI: UserUI) {
        if (addParticipantPresenter.addOnlyDriver) {
            tryToAddParticipant(userUI)
        } else {
            addParticipantPresenter.addParticipant(userUI)
        }
    }

    /**
     * The presenter can switch the toolbar's search mode back, the opposite direction from
     * onChangeSearchMode.
     */
    override fun enableSearchMode(enable: Boolean) {
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).setSearchMode(enable)
    }

    /**
     * Going through the lazy property means an update arriving before initItemsRecycleList also
     * creates the adapter.
     */
    override fun updateItems(items: List<UserUI>) {
        addParticipantAdapter.update(items)
    }

    override fun showUpdateProgress(show: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items).isRefreshing =
            show
    }

    /**
     * Presenter messages are shown through onError, which comes from BaseOperationFragment.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    /**
     * A single flag both opens the dialog with the given text and closes it; the text is ignored
     * when hiding.
     */
    override fun showProgress(show: Boolean, text: String) {
        if (show) showDialog(text) else hideDialog()
    }

    override fun openChatInfo() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.apply {
            // If ChatInfoFragment is not on the stack, the stack is cut back with
            // clearActivityFragmentStackTill(1, this) and a new one is pushed; otherwise one pop
            // returns toward the existing one.
            if (supportFragmentManager.findFragmentByTag(ChatInfoFragment::class.java.name) == null) {
                clearActivityFragmentStackTill(1, this)
                val chatInfoFragment = ChatInfoFragment.newInstance(addParticipantPresenter.chatUI)
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.frame_fragment_container,
                        chatInfoFragment,
                        ChatInfoFragment::class.java.name
                    )
                    .addToBackStack(ChatInfoFragment::class.java.name).commit()
            } else {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * In device mode the button keeps its plus icon, so only chat mode reacts to selection
     * changes.
     */
    override fun updateFABState() {
        if (!addParticipantPresenter.addOnlyDriver) {
            // Three outcomes: empty selection with skip allowed shows the arrow, empty without
            // skip hides the button, and any selection shows the check icon.
            if (addParticipantPresenter.selectedSet.isEmpty()) {
                if (addParticipantPresenter.enableSkip) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_action).show()
                    requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                        .setImageResource(R.drawable.ic_arrow_right)
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_action).hide()
                }
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fab_action).show()
                requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                    .setImageResource(R.drawable.ic_check)
            }
            // The color filter is set again after each icon change, the same value as in
            // onViewCreated.
            requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                .setColorFilter(0xFFFFFFFF.toInt())
        }
    }

    /*
    Метод tryToAddParticipant() отображает Snackbar для добавления нового участника в чат.
    Когда пользователь нажимает на действие Snackbar, вызывается метод addParticipant() для добавления участника в чат.
    */

    private fun tryToAddParticipant(userUI: UserUI) {
        // A null name is formatted as an empty string, so the hint text is still built.
        val string = String.format(
            LocaleController().getStringInternal(
                "text_add_participant_hint",
                R.string.text_add_participant_hint
            ), userUI.name ?: ""
        )
        // The previous snackbar is dismissed first, so a second tap replaces the confirmation
        // rather than stacking another one.
        snackbar?.dismiss()
        snackbar = Snackbar
            .make(requireView(), string, Snackbar.LENGTH_LONG)
            .setAction(
                LocaleController().getStringInternal(
                    "text_add",
                    R.string.text_add
                )
            ) {
                // The user is added only when the snackbar action is pressed; if it times out or
                // is dismissed, nothing changes.
                addParticipantPresenter.addParticipant(userUI)
            }
            .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        snackbar?.show()
    }

    private fun initItemsRecycleList() {
        val layoutManager = LinearLayoutManager(activity)
        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_items).itemAnimator = itemAnimator
        requireView().findViewById<RecyclerView>(R.id.recycler_items).layoutManager = layoutManager
        // The listener is set before the adapter is attached, so clicks and position reports reach
        // this fragment from the first bind.
        addParticipantAdapter.setOnParticipantListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_items).adapter = addParticipantAdapter
    }

    companion object {
        /**
         * These keys are shared by newInstance, which writes them, and
         * provideAddParticipantPresenter, which reads them.
         */
        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT"
        private const val BUNDLE_KEY_ADD_DRIVER = "BUNDLE_KEY_ADD_DRIVER"
        private const val BUNDLE_KEY_ENABLE_SKIP = "BUNDLE_KEY_ENABLE_SKIP"
        private const val BUNDLE_PROFILE_TYPE_LIST = "BUNDLE_PROFILE_TYPE_LIST"

        /*Метод newInstance() создает новый фрагмент, используя переданные аргументы,
        * и возвращает его.*/

        fun newInstance(
            chatUI: ChatUI, profileTypeList: ArrayList<ProfileType>,
            addOnlyDriver: Boolean = false, enableSkip: Boolean = true
        ): AddParticipantFragment {
            // Defaults give chat mode with skipping allowed; the list and the chat are stored as
            // Serializable values.
            val fragment = AddParticipantFragment()
            val args = Bundle()
            args.putSerializable(BUNDLE_PROFILE_TYPE_LIST, profileTypeList)
            args.putSerializable(BUNDLE_KEY_CHAT, chatUI)
            args.putBoolean(BUNDLE_KEY_ADD_DRIVER, addOnlyDriver)
            args.putBoolean(BUNDLE_KEY_ENABLE_SKIP, enableSkip)
            fragment.arguments = args
            return fragment
        }
    }
}
