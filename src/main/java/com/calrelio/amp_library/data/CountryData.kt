package com.calrelio.amp_library.data

import com.calrelio.amp_library.model.CountryModel

class CountryData {

    companion object {

        /**
         * Builds a new list on every call, in the order shown, one entry per code. The first
         * entry uses "GLOBAL" rather than a two-letter code.
         */
        fun GetCountriesList(): List<CountryModel> {

            val countries = ArrayList<CountryModel>()

            countries.add(CountryModel("GLOBAL", "Global"))
            countries.add(CountryModel("IT", "Italy"))
            countries.add(CountryModel("US", "United States"))
            countries.add(CountryModel("GB", "United Kingdom"))
            countries.add(CountryModel("DE", "Germany"))
            countries.add(CountryModel("FR", "France"))
            countries.add(CountryModel("IE", "Ireland"))
            countries.add(CountryModel("MX", "Mexico"))
            countries.add(CountryModel("JP", "Japan"))
            countries.add(CountryModel("NL", "Netherlands"))
            countries.add(CountryModel("BR", "Brazil"))

            return countries
        }
    }
}
