/*
 * Reads the bundled place JSON on each call, on the caller's thread, with no caching. It can keep
 * only the country whose countryId is CHINA_ID. It can also sort every level: countries, provinces
 * and cities by their types' own order, and counties by countyId. Null lists stay null.
 */
package com.renvozo.library.account.city.place

import android.content.Context
import com.google.gson.Gson
import com.renvozo.library.account.city.util.AccountSdkPlace

/** The place tree (countries, provinces, cities, counties) from the data file the library ships. */
object httpClient {
    private const val CHINA_ID = 1

    @JvmStatic
    fun loadPlaces(context: Context, chinaOnly: Boolean, sorted: Boolean): List<AccountSdkPlace.Country> {
        val json = context.assets.open("account_places.json").bufferedReader().use { it.readText() }
        var countries = Gson().fromJson(json, Array<AccountSdkPlace.Country>::class.java).toList()
        if (chinaOnly) countries = countries.filter { it.countryId == CHINA_ID }
        // Unsorted results keep the file's order at every level.
        if (!sorted) return countries
        for (country in countries) {
            country.provinces = country.provinces?.sorted()
            for (province in country.provinces.orEmpty()) {
                province.cities = province.cities?.sorted()
                for (city in province.cities.orEmpty()) city.counties = city.counties?.sortedBy { it.countyId }
            }
        }
        return countries.sorted()
    }
}
