package com.calrelio.amp_library.model

/**
 * Gson form of the "sc_charts" asset: the countries that have SoundCloud charts.
 */
class SCTopChartsCountries {

    class SCTopChartsCountriesModel(val countries: List<Country>)

    class Country(val countryId: String?)
}
