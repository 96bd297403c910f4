/*
 * Pairs a country code with a name; equality compares both.
 */
package com.calrelio.amp_library.model

data class CountryModel(val code: String, val name: String)
