/*
 * Base fragment offering a lazily built blocking progress dialog, long toast errors, and two
 * helpers that pop the host activity's fragment back stack down to a given depth. The helpers use
 * the passed activity if there is one, or else the one this fragment is attached to.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import android.app.ProgressDialog
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.arellomobile.mvp.MvpAppCompatFragment

open class BaseFragment : MvpAppCompatFragment(){

    private var mProgressDialog: ProgressDialog? = null

    protected fun showDialog(message: String) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity!!)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            mProgressDialog!!.setCancelable(false)
        }

        mProgressDialog!!.setMessage(message)
        mProgressDialog!!.show()
    }

    override fun onDestroyView() {
        // Only dismisses; the reference is kept, so a showDialog after the view is recreated
        // reuses the same dialog object.
        mProgressDialog?.dismiss()
        super.onDestroyView()
    }

    protected fun hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    open fun onError(err: String) {
        Toast.makeText(activity!!.applicationContext, err, Toast.LENGTH_LONG).show()
    }

    /**
     * Функция для удаления всех запущенных фрагментов на стеке до определенного фрагмента
     * @param count Фрагменты с номером backStackEntryCount <= count НЕ БУДУТ удалени (0 - фрагмент)
     */
    protected fun clearActivityFragmentStackTill(count: Int, fragmentActivity: FragmentActivity? = null) {
        // The recursive call passes the original argument, so a null fragmentActivity is resolved
        // to activity again on each step.
        val mainActivity: FragmentActivity? =  fragmentActivity ?: activity
        if (mainActivity != null) {
            when {
                // Pops synchronously while more than count + 1 entries remain, then pops the last
                // one asynchronously. Example: count 1 with 4 entries pops to 3, then to 2, then
                // queues a pop that leaves 1 entry, which is count.
                mainActivity.supportFragmentManager.backStackEntryCount > count + 1 -> {
                    mainActivity.supportFragmentManager.popBackStackImmediate()
                    clearActivityFragmentStackTill(count, fragmentActivity)
                }
                // popBackStack only queues the pop, so the entry count drops after this method has
                // returned.
                mainActivity.supportFragmentManager.backStackEntryCount == count + 1 -> {
                    mainActivity.supportFragmentManager.popBackStack()
                }
                else -> {
                    // nothing to pop
                }
            }
        }
    }

    /**
     * Функция для удаления всех запущенных фрагментов на стеке до определенного фрагмента
     * @param count Фрагменты с номером backStackEntryCount <= count БУДУТ удалени (0 - фрагмент)
     */
    protected fun agressiveClearActivityFragmentStackTill(count: Int, fragmentActivity: FragmentActivity? = null) {
        val mainActivity: FragmentActivity? =  fragmentActivity ?: activity
        if (mainActivity != null) {
            when {
                // Pops one entry at once, then defers to the non-aggressive helper. Example: count
                // 1 with 2 entries pops to 1 and stops; with 4 entries it pops to 3, then to 2,
                // then queues a pop that leaves 1. With fewer than count + 1 entries nothing is
                // popped.
                mainActivity.supportFragmentManager.backStackEntryCount >= count + 1 -> {
                    mainActivity.supportFragmentManager.popBackStackImmediate()
                    clearActivityFragmentStackTill(count, fragmentActivity)
                }
                else -> {
                    // nothing to pop
                }
            }
        }
    }

}
