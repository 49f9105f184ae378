/*
 * Base fragment that gets the connection-status presenter injected and ignores status updates by
 * default, so subclasses override connectionStatus to react to them.
 */
package com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment

open class BaseOperationFragment : BaseFragment(), BaseOperationView {
    @InjectPresenter lateinit var baseOperationPresenter: BaseOperationPresenter

    /*
    * ============
    * view methods
    * ============
    **/
    override fun connectionStatus(status: Int) {}

}
