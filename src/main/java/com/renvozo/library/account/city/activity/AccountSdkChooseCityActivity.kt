/*
 * Hosts a drill-down place picker and hands the chosen place back to the caller. onCreate loads
 * the top-level list through the shared ChooseCityViewModel, shows it in a fragment and observes
 * placeLiveData. Fragments write the final choice there, and the observer sets the result and
 * finishes. When the launching intent carries a non-empty handle_code, the result also holds a
 * javascript: string built from the choice.
 */
package com.renvozo.library.account.city.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkCityBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import account.session.AccountJsonUtil
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 选择城市界面
 */
class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {

    /**
     * Extras are stored under plain string keys, and this activity reads "china_only" and
     * "handle_code" back under the same names, so a renamed key must change on both sides.
     */
    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            chinaOnly: Boolean,
            country: AccountSdkPlace.Country?,
            province: AccountSdkPlace.Province?,
            city: AccountSdkPlace.City?,
            handleCode: String?
        ): Intent {
            return Intent(context, AccountSdkChooseCityActivity::class.java).apply {
                putExtra("china_only", chinaOnly)
                putExtra("country", country)
                putExtra("province", province)
                putExtra("city", city)
                putExtra("handle_code", handleCode)
            }
        }
    }

    /**
     * Scoped to this activity, so every fragment that asks with requireActivity() gets this same
     * instance and shares its stored levels and LiveData.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[ChooseCityViewModel::class.java]
    }

    /**
     * 处理完成事件
     */
    private fun onPlaceSelected(place: AccountSdkPlace?) {
        // A null place yields RESULT_CANCELED with no data; either branch finishes, so every
        // emission closes the screen.
        if (place != null) {
            val result = Intent()
            result.putExtra("place", place)
            val handleCode = intent.getStringExtra("handle_code")
            // Null and empty handle codes both skip the script, leaving only the "place" extra.
            if (!handleCode.isNullOrEmpty()) {
                result.putExtra("js_script", buildJsScript(handleCode, place))
            }
            setResult(RESULT_OK, result)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Copies the id and name of each non-null level into the bean, turning ids into strings by
     * concatenation. A place with a country and province but no city leaves the city and county
     * fields unset. handleCode is inserted unquoted as the handler value, followed by the bean
     * serialized as JSON for data.
     */
    fun buildJsScript(handleCode: String, place: AccountSdkPlace): String {
        val data = AccountSdkCityBean()

        place.country?.let {
            data.country = "" + it.countryId
            data.countryStr = it.countryName
        }

        place.province?.let {
            data.province = "" + it.provinceId
            data.provinceStr = it.provinceName
        }

        place.city?.let {
            data.city = "" + it.cityId
            data.cityStr = it.cityName
        }

        place.county?.let {
            data.county = "" + it.countyId
            data.countyStr = it.countyName
        }

        return "javascript:WebviewJsBridge.postMessage({handler: " + handleCode +
                ",data: " + AccountJsonUtil.toJson(data) + "});"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.accountsdk_choose_city)

        findViewById<AccountSdkNewTopBar>(R.id.topbar).apply {
            setTitle(R.string.accountsdk_area)
            setOnBackClickListener {
                onBackPressed()
            }
        }

        // "china_only" defaults to false when absent. filterNotNull drops null entries, while a
        // null result passes null on, and the fragment then finishes the activity.
        val places = viewModel.loadChildPlaces(intent.getBooleanExtra("china_only", false))
        val countryFragment = AccountSdkChooseCityFragment(places?.filterNotNull())
        // The root level is not added to the back stack, so back on it is not handled by popping a
        // fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.lly_body, countryFragment).commitAllowingStateLoss()

        // Any value set here, null included, ends the activity through onPlaceSelected.
        viewModel.placeLiveData.observe(this, Observer {
            onPlaceSelected(it)
        })
    }
}
