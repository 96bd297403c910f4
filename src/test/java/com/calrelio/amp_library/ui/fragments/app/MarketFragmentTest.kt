package com.calrelio.amp_library.ui.fragments.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.Config
import com.calrelio.amp_library.model.StoreItem
import com.calrelio.stubs.billing.BillingStandIn
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MarketFragmentTest : AppTestCase() {

    private fun openStore() = main().section(R.id.nav_store, MarketFragment::class.java).requireView()

    @Test
    fun storeListsItemsAndAPurchaseAnswersUnpaid() {
        Paper.book().write("store_items", arrayListOf(StoreItem(Config.S_PREMIUM, "Premium", "$4.99"),
                StoreItem(Config.S_PREMIUM_SUBS_MONTHLY, null, "$0.99")))
        val grid = openStore().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { grid.childCount == 2 }
        val cell = { i: Int -> grid.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals(listOf("Premium", Config.S_PREMIUM_SUBS_MONTHLY), (0..1).map { cell(it).findViewById<TextView>(R.id.line_two).text.toString() })
        assertEquals("$0.99", cell(1).findViewById<TextView>(R.id.followers_value).text.toString())

        cell(0).performClick()
        assertEquals(app.getString(R.string.iab_purchase_failed), ShadowToast.getTextOfLatestToast())
        BillingStandIn.setPurchased(Config.S_PREMIUM, true)
        try {
            cell(0).performClick()
            assertEquals(app.getString(R.string.upgrade_purchased), ShadowToast.getTextOfLatestToast())
        } finally {
            BillingStandIn.setPurchased(Config.S_PREMIUM, false)
        }
    }

    @Test
    fun emptyStoreShowsTheEmptyView() {
        assertEquals(View.VISIBLE, openStore().findViewById<View>(R.id.empty_layout).visibility)
    }
}
