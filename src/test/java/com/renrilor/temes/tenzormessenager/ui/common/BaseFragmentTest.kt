/*
 * Tests BaseFragment's two back-stack trimming calls through a subclass that exposes them, on a
 * plain FragmentActivity. push adds empty fragments, each as its own back-stack entry, and
 * executes every one at once so the counts are exact. The trimming calls leave their work pending,
 * so each one is followed by executePendingTransactions before the count is read. clearTill(1) on
 * four entries leaves one, and again on one entry still leaves one; clearAggressively(1) on three
 * entries leaves one, and clearAggressively(0) leaves none.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseFragmentTest {
    /**
     * A subclass, so the test can call the protected trimming methods.
     */
    class Screen : BaseFragment() {
        fun clearTill(count: Int) = clearActivityFragmentStackTill(count)
        fun clearAggressively(count: Int) = agressiveClearActivityFragmentStackTill(count)
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fm = activity.supportFragmentManager
    /**
     * Added without addToBackStack, so the screen itself is not counted among the entries.
     */
    private val screen = Screen().also { fm.beginTransaction().add(it, "screen").commitNow() }

    private fun push(entries: Int) = repeat(entries) {
        fm.beginTransaction().add(Fragment(), "f$it").addToBackStack(null).commit()
        fm.executePendingTransactions()
    }

    @Test
    fun clearKeepsTheFirstCountEntriesAndAggressiveClearAlsoDropsTheLastOfThem() {
        push(4)
        screen.clearTill(1)
        fm.executePendingTransactions()
        assertEquals(1, fm.backStackEntryCount)

        screen.clearTill(1)
        fm.executePendingTransactions()
        assertEquals(1, fm.backStackEntryCount)

        push(2)
        screen.clearAggressively(1)
        fm.executePendingTransactions()
        assertEquals(1, fm.backStackEntryCount)
        screen.clearAggressively(0)
        fm.executePendingTransactions()
        assertEquals(0, fm.backStackEntryCount)
    }
}
