/*
 * Holds the country, province and city chosen while picking a place, along with LiveData for the
 * resulting place. loadChildPlaces fetches the place list through the shared httpClient.
 */
package com.renvozo.library.account.city.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.city.util.AccountSdkPlace

import com.renvozo.library.account.city.place.httpClient

class ChooseCityViewModel(application: Application) : AndroidViewModel(application) {

    var country: AccountSdkPlace.Country? = null
    var province: AccountSdkPlace.Province? = null
    var city: AccountSdkPlace.City? = null

    val placeLiveData = MutableLiveData<AccountSdkPlace>()

    fun loadChildPlaces(forCity: Boolean): List<Any?>? {
        val fullPlaces = httpClient.loadPlaces(getApplication(), forCity, true)

        // A single country is skipped and its provinces are listed directly
        return if (fullPlaces.size == 1) {
            // A null entry passes the cast and then fails at the !!, while a non-null entry that
            // is not a Country fails at the cast. The chosen country is also stored as a side
            // effect.
            val country = fullPlaces[0] as AccountSdkPlace.Country?
            this.country = country
            country!!.provinces
        } else {
            fullPlaces
        }
    }
}
