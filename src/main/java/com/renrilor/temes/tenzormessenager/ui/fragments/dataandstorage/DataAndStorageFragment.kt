/*
 * Runs the data and storage settings screen, which is a list whose adapter the presenter fills
 * through the view callbacks that update settings, resource sizes, cache size and auto-download.
 * When the view is created, the screen sets up the list and toolbar and then asks for storage
 * permissions. This fragment calls the presenter's initData only from the permission result, and
 * only when the first result is a grant. Clear clicks from the adapter show a confirmation
 * snackbar, and the presenter is called only from that snackbar's action. One snackbar field is
 * shared by both clear paths, and it is dismissed before a new one is shown and when the view is
 * destroyed.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.google.android.material.snackbar.Snackbar

class DataAndStorageFragment : BaseOperationFragment(), DataAndStorageView, DataAndStorageAdapter.SettingClickListener {

    companion object {
        /**
         * Request code that onRequestPermissionsResult checks, so that results of other requests
         * made by the fragment are ignored.
         */
        const val REQUEST_PERMISSIONS = 1010

        fun newInstance() : DataAndStorageFragment{
            val fragment =
                DataAndStorageFragment()
            // An empty Bundle, so arguments is never null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    @InjectPresenter
    lateinit var dataAndStoragePresenter: DataAndStoragePresenter

    /**
     * Created in initSettingRecycleList during onViewCreated; an update callback that arrives
     * before then throws, because the field is lateinit.
     */
    lateinit var dataAndStorageAdapter: DataAndStorageAdapter
    /**
     * Holds at most one confirmation at a time.
     */
    private var snackbar: Snackbar? = null
    /**
     * Set once a request has been made by this instance; without it, the first call would open app
     * settings, because the rationale is false before any request.
     */
    private var permissionsRequested = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        return inflater
            .inflate(R.layout.fragment_data_and_storage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before requestPermissions so the adapter exists before anything can update it.
        initSettingRecycleList()
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
            .containerBackgroundColor = Color.WHITE
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)
            .showSearchMenu(false)
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text =
            LocaleController().getStringInternal("text_data_and_storage", R.string.text_data_and_storage)

        // Runs on every view creation, including when the user comes back from the app settings
        // screen.
        requestPermissions()
    }

    override fun onDestroyView() {
        // Keeps a pending confirmation from outliving its view, since its action still calls the
        // presenter.
        snackbar?.dismiss()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; for a request of [READ, WRITE] with grants [GRANTED,
        // DENIED], initData still runs.
        if(requestCode == REQUEST_PERMISSIONS && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            dataAndStoragePresenter.initData()
        }
    }

    /**
     * Does not clear anything yet; clearing waits for the user to tap the snackbar action.
     */
    override fun clearResource(messageType: MessageType) {
        tryToClearResources(messageType)
    }

    override fun changeAutoDownload(
        wifi: Boolean,
        types: List<Pair<MessageType, Boolean>>
    ) {

    }

    override fun clearCache() {
        tryToClearCache()
    }

    /**
     * The four update callbacks below only forward presenter data to the adapter.
     */
    override fun updateSettings(settings: List<BaseAdapterItem<SettingUI>>) {
        dataAndStorageAdapter.updateSettings(settings)
    }

    override fun updateResourceSize(resources: HashMap<MessageType, Long>) {
        dataAndStorageAdapter.updateResourcesMap(resources)
    }

    override fun updateCacheSize(size: Long) {
        dataAndStorageAdapter.updateCacheSize(size)
    }

    override fun updateAutoDownload() {
        dataAndStorageAdapter.updateAutoDownload()
    }

    // Opens the app settings when, after an earlier request, no rationale can be shown, otherwise requests the missing storage permissions.
    private fun requestPermissions() {
        // True when the read permission is NOT granted, even though the name says otherwise.
        val hasStorage =
            ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

        // Above API 29 the write permission is treated as not missing; for example, on SDK 30 the
        // value is false, and only READ can trigger a request.
        val hasStorageWrite = if (Build.VERSION.SDK_INT > 29){
            false
        } else{
            ActivityCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        }

        if(hasStorage || hasStorageWrite){
            // The rationale check looks at the read permission when it is missing, otherwise at
            // the write permission.
            val missingPermission = if (hasStorage) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.WRITE_EXTERNAL_STORAGE
            // A later call with no rationale available sends the user to this app's system details
            // page instead of asking again.
            if(permissionsRequested && !ActivityCompat.shouldShowRequestPermissionRationale(activity!!, missingPermission)){
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The package URI points the settings screen at this app.
                    data = Uri.fromParts("package", activity!!.packageName, null)
                }
                activity!!.startActivity(intent)
            }
            else {
                val permission = ArrayList<String>()
                if(hasStorage) {
                    permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }

                if(hasStorageWrite) {
                    permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

                // Defensive check; at least one flag is true at this point, so the list holds one
                // or two permissions.
                if (permission.isNotEmpty()) {
                    permissionsRequested = true
                    // Uses the fragment's own request, so the result comes back to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(
                        permission.toTypedArray(),
                        REQUEST_PERMISSIONS
                    )
                }
            }
        }
    }

    private fun tryToClearResources(messageType: MessageType){
        val text = LocaleController().getStringInternal("text_are_sure_to_clear", R.string.text_are_sure_to_clear)

        // Any earlier confirmation is closed first, so only the newest action stays live.
        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
            .setAction(LocaleController().getStringInternal("text_clear", R.string.text_clear)) {
                // Runs only if the user taps within LENGTH_LONG; if the snackbar times out or is
                // dismissed, nothing is cleared.
                dataAndStoragePresenter.clearResource(messageType)
            }.setActionTextColor(Color.RED)
        snackbar?.show()
    }

    private fun tryToClearCache() {

        val text = LocaleController().getStringInternal("text_are_sure_to_clear", R.string.text_are_sure_to_clear)

        snackbar?.dismiss()
        snackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
            .setAction(LocaleController().getStringInternal("text_clear", R.string.text_clear)) {
                // Same confirmation flow as tryToClearResources, but the action clears the cache.
                dataAndStoragePresenter.clearCache()
            }.setActionTextColor(Color.RED)
        snackbar?.show()
    }

    private fun initSettingRecycleList() {
        dataAndStorageAdapter = DataAndStorageAdapter(requireActivity())
        val manager = LinearLayoutManager(activity)
        val animator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_settings).itemAnimator = animator
        requireView().findViewById<RecyclerView>(R.id.recycler_settings).layoutManager = manager
        // Click events from list rows come back to clearResource and clearCache on this fragment.
        dataAndStorageAdapter.settingClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recycler_settings).adapter = dataAndStorageAdapter
    }
}
