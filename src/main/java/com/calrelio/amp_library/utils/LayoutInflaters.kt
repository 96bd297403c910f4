/*
 * Gives the row classes one function for getting a LayoutInflater from a context.
 */
package com.calrelio.amp_library.utils

import android.content.Context
import android.view.LayoutInflater

fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)
