/*
 * Shows one level of the place hierarchy as a list and walks down it on clicks. Each row is bound
 * according to its runtime type. A click on a place with children stores it in the activity-scoped
 * ChooseCityViewModel and replaces this fragment with a new one listing those children, pushed on
 * the back stack. A click on a leaf builds an AccountSdkPlace from the levels stored so far plus
 * the clicked item and sets it on placeLiveData, which the activity observes. Upper levels must
 * therefore be stored before a deeper list is shown, since leaf clicks read them back.
 */
package com.renvozo.library.account.city.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import account.session.AccountSdkUiConfig

/**
 * 选择城市碎片视图，每个对象包含多个国家、省、城市或县数据
 */
class AccountSdkChooseCityFragment(private val cities: List<Any>? = null) : Fragment() {

    /**
     * Taken from the activity rather than the fragment, so all levels share the stored country,
     * province and city.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[ChooseCityViewModel::class.java]
    }

    /**
     * Built lazily on the first onCreateView and reused afterwards; a null list is shown as empty.
     */
    private val recyclerView by lazy {
        RecyclerView(requireActivity()).apply {
            adapter = AddressAdapter(cities ?: emptyList<Any>())
            layoutManager = LinearLayoutManager(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null list means there is nothing to pick, so the activity is finished, yet a view must
        // still be returned.
        if (cities == null) {
            activity?.finish()
        }
        return recyclerView
    }

    /**
     * Items are typed as Any; a row matching none of the four place classes is left unbound.
     */
    inner class AddressAdapter(private val items: List<Any>) :
        RecyclerView.Adapter<AddressViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            when(val item = items[position]) {
                is AccountSdkPlace.County -> {
                    bindCounty(item, holder)
                }
                is AccountSdkPlace.City -> {
                    bindCity(item, holder)
                }
                is AccountSdkPlace.Province -> {
                    bindProvince(item, holder)
                }
                is AccountSdkPlace.Country -> {
                    bindCountry(item, holder)
                }
            }
        }

        fun bindCity(city: AccountSdkPlace.City, holder: AddressViewHolder) {
            holder.titleView.text = city.cityName
            // Arrows appear only when the config allows them. Then a place without children gets
            // INVISIBLE, which keeps the arrow's space so titles stay aligned, and one with
            // children gets VISIBLE; otherwise the arrow is GONE.
            if (!AccountSdkUiConfig.isArrowHidden() && AccountSdkUiConfig.isArrowEnabled()) {
                holder.arrowView.visibility = if (city.counties.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            } else {
                holder.arrowView.visibility = View.GONE
            }
            // The listener is reset on every bind so a recycled row acts on its current item.
            holder.itemView.setOnClickListener {
                onCityClick(city, this@AccountSdkChooseCityFragment, it)
            }
        }

        fun bindCountry(country: AccountSdkPlace.Country, holder: AddressViewHolder) {
            holder.titleView.text = country.countryName
            if (!AccountSdkUiConfig.isArrowHidden() && AccountSdkUiConfig.isArrowEnabled()) {
                holder.arrowView.visibility = if (country.provinces.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            } else {
                holder.arrowView.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                onCountryClick(country, this@AccountSdkChooseCityFragment, it)
            }
        }

        fun bindCounty(county: AccountSdkPlace.County, holder: AddressViewHolder) {
            holder.titleView.text = county.countyName
            // Counties are the deepest level, so they never show an arrow.
            holder.arrowView.visibility = View.GONE
            holder.itemView.setOnClickListener {
                onCountyClick(this@AccountSdkChooseCityFragment, county, it)
            }
        }

        fun bindProvince(province: AccountSdkPlace.Province, holder: AddressViewHolder) {
            holder.titleView.text = province.provinceName
            if (!AccountSdkUiConfig.isArrowHidden() && AccountSdkUiConfig.isArrowEnabled()) {
                holder.arrowView.visibility = if (province.cities.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            } else {
                holder.arrowView.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                onProvinceClick(province, this@AccountSdkChooseCityFragment, it)
            }
        }

        /**
         * A city with counties is stored and its county list is pushed under the back-stack name
         * "county". Otherwise it is a leaf, and the emitted place pairs it with the stored country
         * and province and no county.
         */
        fun onCityClick(city: AccountSdkPlace.City, fragment: AccountSdkChooseCityFragment, view: View) {
            if (!city.counties.isNullOrEmpty()) {
                fragment.viewModel.city = city
                // replace plus addToBackStack lets back pop to the previous level.
                // commitAllowingStateLoss lets the transaction run even after the activity's state
                // was saved.
                fragment.activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.lly_body, AccountSdkChooseCityFragment(city.counties))
                    ?.addToBackStack("county")
                    ?.commitAllowingStateLoss()
            } else {
                val viewModel = fragment.viewModel
                viewModel.placeLiveData.value = AccountSdkPlace(
                        viewModel.country,
                        viewModel.province,
                        city
                )
            }
        }

        /**
         * A country with no provinces ends the pick at once, with province and city null.
         */
        fun onCountryClick(country: AccountSdkPlace.Country, fragment: AccountSdkChooseCityFragment, view: View) {
            if (!country.provinces.isNullOrEmpty()) {
                fragment.viewModel.country = country
                fragment.activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.lly_body, AccountSdkChooseCityFragment(country.provinces))
                    ?.addToBackStack("province")
                    ?.commitAllowingStateLoss()
            } else {
                fragment.viewModel.placeLiveData.value = AccountSdkPlace(country, null, null)
            }
        }

        /**
         * A county is always a leaf and is combined with all three stored levels.
         */
        fun onCountyClick(fragment: AccountSdkChooseCityFragment, county: AccountSdkPlace.County, view: View) {
            val viewModel = fragment.viewModel
            viewModel.placeLiveData.value = AccountSdkPlace(
                    viewModel.country,
                    viewModel.province,
                    viewModel.city,
                    county
            )
        }

        /**
         * A province without cities is emitted with the stored country and no city; otherwise it
         * is stored before its city list is pushed.
         */
        fun onProvinceClick(province: AccountSdkPlace.Province, fragment: AccountSdkChooseCityFragment, view: View) {
            if (!province.cities.isNullOrEmpty()) {
                fragment.viewModel.province = province
                fragment.activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.lly_body, AccountSdkChooseCityFragment(province.cities))
                    ?.addToBackStack("city")
                    ?.commitAllowingStateLoss()
            } else {
                val viewModel = fragment.viewModel
                viewModel.placeLiveData.value = AccountSdkPlace(
                        viewModel.country,
                        province,
                        null
                )
            }
        }

        /**
         * Every row uses the same item layout, since there is only one view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            return AddressViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.accountsdk_city_select_city_item,
                parent,
                false
            ))
        }
    }

    /**
     * Title and arrow are looked up once per holder, so binds do not repeat findViewById.
     */
    class AddressViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = itemView.findViewById(R.id.tvw_item_title)
        val arrowView: ImageView = itemView.findViewById(R.id.ivw_arrow)
    }
}
