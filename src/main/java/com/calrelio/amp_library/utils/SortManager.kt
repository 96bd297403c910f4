package com.calrelio.amp_library.utils

object SortManager {

    /**
     * Moves the item at [from] to [to], shifting the items between.
     */
    @JvmStatic
    fun <T> moveItem(list: MutableList<T>, from: Int, to: Int) {
        list.add(to, list.removeAt(from))
    }
}
