/*
 * Posts a UI-thread reload of the receiver's fragment, refilling its genre list and refreshing its
 * existing adapter.
 */
package com.calrelio.amp_library.ui.fragments.soundcloud

class GenreSCCategroyOnReceiveRunnable(var receiver: GenreSCCategroyReceiver) : Runnable {


    override fun run() {
        val fragment: GenreSCCategroyFragment = receiver.fragment
        fragment.activity!!.runOnUiThread {
            fragment.addData()
            fragment.genreCategoryAdapter!!.notifyDataSetChanged()
        }
    }


}
