/*
 * Shows a dialog of radio buttons, one for each entry of the pref_default_page_entries_drawer
 * string array, and saves the chosen entry under the Paper key "user_country". The stored value
 * decides which button starts checked. A change listener copies each new selection into
 * finalSelectedCountry. The Done handler reads that variable to log it, open the restart dialog
 * and write it, while Cancel only dismisses.
 */
package com.calrelio.amp_library.utils.handlers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.calrelio.amp_library.R
import com.calrelio.amp_library.utils.AnalyticsManagerIns
import com.calrelio.amp_library.utils.TypefaceManager
import io.paperdb.Paper

class DialogUtility {
    companion object {
        fun showChooseCountryDialog(context: Context) {
            val inflater = LayoutInflater.from(context)
            val rg = inflater.inflate(R.layout.radio_group, null) as RadioGroup

            val optionsArray = context.resources.getStringArray(R.array.pref_default_page_entries_drawer)

            val rb = arrayOfNulls<AppCompatRadioButton>(context.resources.getStringArray(R.array.pref_default_page_entries_drawer).size)
            val country: String? = Paper.book().read("user_country")
            var userSavedCountryIndex = 0
            rg.orientation = RadioGroup.VERTICAL

            var finalSelectedCountry = ""

            for (i in rb.indices) {
                rb[i] = AppCompatRadioButton(context)
                // A null saved value never matches, so index 0 stays selected. If entries repeat,
                // the last match wins because the loop keeps overwriting the index.
                if (country.equals(optionsArray[i], true)) {
                    userSavedCountryIndex = i
                }
                rb[i]?.text = optionsArray[i]
                rb[i]?.id = i
                val rprms = RadioGroup.LayoutParams(context,null)
                rprms.setMargins(20, 30, 0, 0)
                rb[i]?.layoutParams = rprms
                rb[i]?.textSize = 16.toFloat()
                rb[i]?.typeface = TypefaceManager.getInstance().getTypeface("Lato-Light.ttf")
                ThemeUtils.themeRadioButton(rb[i])
                rg.addView(rb[i])
            }
            // This runs before the listener below is attached, so the preselection leaves
            // finalSelectedCountry empty. Pressing Done without changing the choice therefore
            // saves nothing.
            rb[userSavedCountryIndex]?.isChecked = true

            rg.setOnCheckedChangeListener { _, checkedId ->
                val radioButton = rg.findViewById<View>(checkedId)
                val idx = rg.indexOfChild(radioButton)
                // Buttons were added in array order, so the child index equals the array index.
                // For example, checking the third button gives idx 2 and optionsArray[2].
                finalSelectedCountry = optionsArray[idx]
            }

            DialogUtil.getBuilder(context).title(R.string.pref_title_default_page_drawer)
                    .customView(rg, false)
                    .positiveText(R.string.button_done)
                    .negativeText(R.string.cancel)
                    .onPositive { dialog, _ ->
                        if (!finalSelectedCountry.equals("", true)) {
                            AnalyticsManagerIns.logDefaultMenu(finalSelectedCountry)
                            // The restart dialog is created before the new value is written to
                            // Paper.
                            DialogUtil.createRestartDialog(context)
                            Paper.book().write("user_country", finalSelectedCountry)
                        }
                        dialog.dismiss()
                    }
                    .onNegative { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }
}
