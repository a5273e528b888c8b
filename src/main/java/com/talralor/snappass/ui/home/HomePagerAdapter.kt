/*
 * Supplies one CertificateClassifyFragment per type entry to the home ViewPager2, passing that
 * entry's id and its page position.
 */
package com.talralor.snappass.ui.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talralor.snappass.model.TypeListInfo

/**
 * 首页证件证件类型ViewPager的适配器
 */
class HomePagerAdapter(
    fragment: HomeFragment,
    private var typeList: List<TypeListInfo>
) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = typeList.size

    override fun createFragment(position: Int): Fragment =
        CertificateClassifyFragment.newInstance(typeList[position].id, position)

    /**
     * Replaces the whole list and rebinds every page.
     */
    fun setTypeList(newTypeList: List<TypeListInfo>) {
        typeList = newTypeList
        notifyDataSetChanged()
    }
}
