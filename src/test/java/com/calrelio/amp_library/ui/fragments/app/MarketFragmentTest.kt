package com.calrelio.amp_library.ui.fragments.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrelio.amp_library.AppTestCase
import com.calrelio.amp_library.R
import com.calrelio.amp_library.constants.Config
import com.calrelio.stubs.billing.BillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MarketFragmentTest : AppTestCase() {

    private fun openStore() = main().section(R.id.nav_store, MarketFragment::class.java).requireView()

    @Test
    fun storeListsTheBillingProductsAndAPurchaseAnswersUnpaid() {
        val grid = openStore().findViewById<RecyclerView>(R.id.recycler_view)
        // Each of the six positions is scrolled to and awaited separately, since only laid-out
        // rows have view holders.
        val products = (0..5).map {
            grid.scrollToPosition(it)
            waitFor { grid.findViewHolderForAdapterPosition(it) != null }
            texts(grid.findViewHolderForAdapterPosition(it)!!.itemView)
        }
        assertEquals(listOf("Premium for ever", "$19.99"), products[0])
        assertEquals(listOf("Premium, a year", "$24.99"), products[5])

        // Unpaid, the tap toasts iab_purchase_failed. After setPurchased for S_PREMIUM, the same
        // tap toasts upgrade_purchased.
        tapRow(grid, 0)
        assertEquals(app.getString(R.string.iab_purchase_failed), ShadowToast.getTextOfLatestToast())
        BillingStandIn.setPurchased(Config.S_PREMIUM, true)
        try {
            tapRow(grid, 0)
            assertEquals(app.getString(R.string.upgrade_purchased), ShadowToast.getTextOfLatestToast())
        } finally {
            BillingStandIn.setPurchased(Config.S_PREMIUM, false)
        }
    }

    @Test
    fun emptyStoreShowsTheEmptyView() {
        // With startFetchesDone run before the store opens, the store shows its empty layout.
        startFetchesDone()
        assertEquals(View.VISIBLE, openStore().findViewById<View>(R.id.empty_layout).visibility)
    }
}
