/*
 * Models a place chosen from a country, province, city and county hierarchy, and lets each level
 * be passed through Android Parcels and filled from JSON through its Gson field names. Each nested
 * level has a numeric id and a name, and every level except County also has a nullable list of its
 * children. Equality, hashing and ordering of Country, Province and City depend only on that id.
 * When parcelled, each level writes just its id and name, so child lists come back null and only
 * the selected path survives. Each Parcelable has its own Creator class, exposed as a @JvmField
 * CREATOR, and its read order must mirror its write order.
 */
package com.renvozo.library.account.city.util

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 区域
 */
class AccountSdkPlace : Parcelable {
    /**
     * Only country is read-only; the lower levels can be replaced after construction.
     */
    val country: Country?
    var province: Province?
    var city: City?
    var county: County?

    constructor(country: Country?, province: Province?, city: City?, county: County? = null) {
        this.country = country
        this.province = province
        this.city = city
        this.county = county
    }

    /**
     * Reads the four levels in the same order that writeToParcel writes them, and swapping either
     * side would assign fields to the wrong type. A level that was written as null is read back as
     * null.
     */
    constructor(parcel: Parcel) {
        country = parcel.readParcelable(Country::class.java.classLoader)
        province = parcel.readParcelable(Province::class.java.classLoader)
        city = parcel.readParcelable(City::class.java.classLoader)
        county = parcel.readParcelable(County::class.java.classLoader)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class rather than an is-check, so an instance of a subclass never
        // equals a plain AccountSdkPlace.
        if (other?.javaClass != AccountSdkPlace::class.java) return false
        other as AccountSdkPlace
        if (country != other.country) return false
        if (province != other.province) return false
        if (city != other.city) return false
        // County defines no equals, so two counties match here only if they are the same instance,
        // while the other levels match by id.
        if (county != other.county) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for a null level. County is left out,
        // which still agrees with equals, because equal places also have equal country, province
        // and city. Example: with ids 1, 2 and 3, the result is (1*31+2)*31+3 = 1026.
        var result = country.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + city.hashCode()
        return result
    }

    override fun toString(): String {
        return "Place{" +
                "country=" + country +
                ", province=" + province +
                ", city=" + city +
                '}'
    }

    /**
     * Passes flags on, so each nested level is written with the same flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(country, flags)
            writeParcelable(province, flags)
            writeParcelable(city, flags)
            writeParcelable(county, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccountSdkPlace> = PlaceCreator()

    }

    class PlaceCreator : Parcelable.Creator<AccountSdkPlace> {
        override fun createFromParcel(source: Parcel): AccountSdkPlace {
            return AccountSdkPlace(source)
        }

        override fun newArray(size: Int): Array<AccountSdkPlace?> {
            return arrayOfNulls(size)
        }
    }

    class Country : Parcelable, Comparable<Country> {
        @SerializedName("id")
        val countryId: Int
        @SerializedName("name")
        var countryName: String
        @SerializedName("provinces")
        var provinces: List<Province>?

        constructor(countryId: Int, countryName: String, provinces: List<Province>?) {
            this.countryId = countryId
            this.countryName = countryName
            this.provinces = provinces
        }

        /**
         * Reads only the id and the name, and sets provinces to null because writeToParcel never
         * writes them. A null name string is read back as an empty string, so countryName stays
         * non-null.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null) {
        }

        override fun compareTo(other: Country): Int {
            // Orders countries by ascending id; for example, ids 3 and 7 give -4, so 3 sorts
            // first.
            return countryId - other.countryId
        }

        override fun equals(other: Any?): Boolean {
            if (other is Country) {
                return other.countryId == countryId
            }
            // The argument is not a Country here, so the identity check inherited from Any returns
            // false.
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return countryId
        }

        override fun toString(): String {
            return "Country{" +
                    "id=" + countryId +
                    ", name='" + countryName + '\''.toString() +
                    '}'.toString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(countryId)
                // Must keep the order the Parcel constructor reads in: the int first, then the
                // string.
                writeString(countryName)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Country> = CountryCreator()
        }
    }

    class CountryCreator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    class Province : Parcelable, Comparable<Province> {
        @SerializedName("id")
        val provinceId: Int
        @SerializedName("name")
        var provinceName: String
        @SerializedName("cities")
        var cities: List<City>?

        constructor(provinceId: Int, provinceName: String, cities: List<City>?) {
            this.provinceId = provinceId
            this.provinceName = provinceName
            this.cities = cities
        }

        /**
         * Like Country, a parcelled Province carries no children, so cities is read back as null.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null) {
        }

        override fun compareTo(other: Province): Int {
            // Orders provinces by ascending id, computed the same way as in Country.
            return provinceId - other.provinceId
        }

        override fun equals(other: Any?): Boolean {
            if (other is Province) {
                return other.provinceId == provinceId
            }
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return provinceId
        }

        override fun toString(): String {
            return "Province{" +
                    "name='" + provinceName + '\''.toString() +
                    ", id=" + provinceId +
                    '}'.toString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(provinceId)
                writeString(provinceName)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Province> = ProvinceCreator()
        }
    }

    class ProvinceCreator : Parcelable.Creator<Province> {
        override fun createFromParcel(parcel: Parcel): Province {
            return Province(parcel)
        }

        override fun newArray(size: Int): Array<Province?> {
            return arrayOfNulls(size)
        }
    }


    class City : Comparable<City>, Parcelable {
        @SerializedName("id")
        val cityId: Int
        @SerializedName("name")
        var cityName: String
        @SerializedName("counties")
        var counties: List<County>?

        constructor(cityId: Int, cityName: String, counties: List<County>?) {
            this.cityId = cityId
            this.cityName = cityName
            this.counties = counties
        }

        /**
         * Counties are never parcelled, so a City read from a Parcel has null counties.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null)

        override fun compareTo(other: City): Int {
            // Uses an explicit three-way comparison that returns only -1, 0 or 1; for example, ids
            // 5 and 9 give -1.
            return if (cityId < other.cityId) {
                -1
            } else if (cityId == other.cityId) {
                0
            } else {
                1
            }
        }

        override fun equals(other: Any?): Boolean {
            if (other is City) {
                // Equality and hashCode both use cityId alone, so two cities with the same id but
                // different names or counties count as equal.
                return other.cityId == cityId
            }
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return cityId
        }

        override fun toString(): String {
            return "City{" +
                    "id=" + cityId +
                    ", name='" + cityName + '\''.toString() +
                    '}'.toString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(cityId)
            dest.writeString(cityName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<City> = CityCreator()
        }
    }

    class CityCreator : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * County is the leaf level, with no child list, no ordering and no equals or hashCode of its
     * own.
     */
    class County(
            @SerializedName("id")
            val countyId: Int,
            @SerializedName("name")
            var countyName: String
    ) : Parcelable {

        /**
         * Reads the id first and then the name, matching the order in writeToParcel.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "") {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(countyId)
                writeString(countyName)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<County> = CountyCreator()
        }
    }

    class CountyCreator : Parcelable.Creator<County> {
        override fun createFromParcel(parcel: Parcel): County {
            return County(parcel)
        }

        override fun newArray(size: Int): Array<County?> {
            return arrayOfNulls(size)
        }

    }
}
