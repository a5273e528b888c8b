/*
 * Builds the home screen: a looping image banner, a tab strip bound to a ViewPager2 of category
 * pages, and header icons that open the pay, search, service and routed pages. initView wires the
 * views and listeners and creates homeViewModel and the pager adapter. initData uses homeViewModel
 * at once, so initView has to run first. initData then requests the type list and banners and
 * observes their LiveData. A successful type list fills the pager and tabs through showTypeList.
 * Pull to refresh and tab reselection reach the current page's CertificateClassifyFragment by its
 * ViewPager2 tag and refresh its adapter.
 */
package com.talralor.snappass.ui.home

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talralor.snappass.R
import com.talralor.snappass.banner.core.OnBannerClickListener
import com.talralor.snappass.base.BaseFragment
import com.talralor.snappass.base.DataState
import com.talralor.snappass.databinding.FragmentHomeBinding
import com.talralor.snappass.model.BannerListResponse
import com.talralor.snappass.model.TypeListResponse
import com.talralor.snappass.ui.main.MainActivity
import com.talralor.snappass.widget.AppLoadingView
import com.talralor.snappass.widget.banner.LineIndicator
import com.talralor.snappass.widget.banner.adapter.ImageAdapter
import shared.app.core.AppGlobals
import shared.app.core.net.config.url.UrlConfig
import shared.app.core.pay.PayManager
import shared.app.core.router.ImageRouter
import shared.app.core.stat.event.EventTracker
import shared.app.core.util.ClickThrottle
import shared.app.core.util.ScreenUtils
import shared.app.core.widget.tab.TabMediator
import shared.kit.pay.api.model.PayResult
import f.i.h.r.d.DimenUtil as DensityUtils
import common.sdk.logging.core.StatsLogger
import shared.kit.tools.util.UriUtils
import kotlin.math.abs

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Placeholder shown until the server returns banners; its isDefault flag makes the banner
     * click handler ignore it.
     */
    private val defaultBanner = BannerListResponse(isDefault = true)

    /**
     * Set from the app bar offset: 1 when fully expanded (offset 0), 2 when scrolled by at least
     * the total scroll range, and 0 in between.
     */
    private var offsetState: Int = 0

    private lateinit var homeViewModel: HomeViewModel

    /**
     * Holds the banner adapter's items and is also indexed by onBannerClick, so both have to see
     * the same order.
     */
    private val banners = mutableListOf<BannerListResponse>()

    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingView: AppLoadingView? = null

    /**
     * Tracks the current tab so pull to refresh can find that page's fragment.
     */
    private var selectedTabPosition = 0

    private var bannerAdapter: ImageAdapter? = null
    private lateinit var adapter: HomePagerAdapter

    /**
     * Guards the one-time enabling of pull to refresh on the first non-empty type list.
     */
    private var typeListLoaded = false

    override fun getLayoutId() = R.layout.fragment_home

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        homeViewModel.getTypeList()
        val liveData = homeViewModel.typeListResult
        // Captured by the gif and header click listeners below; it stays empty until a type list
        // load succeeds and is overwritten on each later success.
        var imagePhotoUrl = ""
        liveData.observe(this) { state ->
            when (state.dataState) {
                DataState.STATE_SUCCESS -> {
                    val data = state.data as TypeListResponse
                    showTypeList(data)
                    imagePhotoUrl = data.pipHome
                }
                DataState.STATE_EMPTY ->
                    loadingView?.setState(2)
                DataState.STATE_ERROR ->
                    loadingView?.setState(3)
                else -> {}
            }
            // Runs for every state, so a refresh started by pulling down ends whether the load
            // succeeded, came back empty or failed.
            refreshLayout?.finishRefresh()
        }
        homeViewModel.getBanner()
        homeViewModel.bannerResult.observe(this) { state ->
            // The server's banners replace the placeholder; an empty or failed load keeps it.
            if (state.dataState == DataState.STATE_SUCCESS) {
                banners.clear()
                banners.addAll(state.data!!)
                bannerAdapter?.replaceItems(banners)
                mBinding.bannerView.adapter = bannerAdapter
            }
        }
        mBinding.setClickListener(View.OnClickListener {
            if (!ClickThrottle.isValid) {
                ImageRouter.launch(context, UrlConfig.getLoginAccount())
                EventTracker.trackAccountClick(AppGlobals.getUid())
            }
        })
        mBinding.gifView.setOnClickListener {
            if (!ClickThrottle.isValid) {
                ImageRouter.launch(activity, imagePhotoUrl)
                // After launching, the icon switches to the close drawable; the header click does
                // the same and also hides the divider.
                mBinding.gifView.setImageResource(R.drawable.ic_pip_close)
                EventTracker.trackPipClick(AppGlobals.getUid())
            }
        }
        mBinding.headerLayout.setOnClickListener {
            if (!ClickThrottle.isValid) {
                ImageRouter.launch(activity, imagePhotoUrl)
                mBinding.gifView.setImageResource(R.drawable.ic_pip_close)
                mBinding.dividerView.visibility = View.GONE
                EventTracker.trackPipClick(AppGlobals.getUid())
            }
        }
    }

    override fun initView() {
        mBinding.menuIcon.setOnClickListener {
            // The country goes into the tracking map lowercased but into the source string
            // unchanged; for example, locale country US gives us in the map and
            // snappass-US-<device id>-app-home as the source.
            val trackingMap = HashMap<String, Any>()
            trackingMap["country"] = AppGlobals.getSystemLocale().country
                .lowercase()
            PayManager.openVipPage(
                requireActivity(),
                "snappass-${AppGlobals.getSystemLocale().country}-${
                    context?.let { ClickThrottle.getDeviceId(it) }}-app-home",
                null,
                trackingMap,
                object : PayManager.PayCallback {
                    override fun onResult(data: PayResult) {
                    }

                    override fun onClose() {
                    }
                }
            )
            EventTracker.trackEvent("snappass_home_vip_click", LinkedHashMap())
        }
        mBinding.searchIcon.setOnClickListener {
            (activity as MainActivity).selectTab(1)
            EventTracker.trackSearchClick(AppGlobals.getUid())
        }
        refreshLayout = mBinding.refreshLayout
        loadingView = mBinding.loadingView
        val layoutContent = mBinding.contentLayout
        // Adds the status bar height to the existing top padding so the content starts below the
        // status bar.
        layoutContent.setPadding(
            layoutContent.paddingLeft,
            layoutContent.paddingTop + ScreenUtils.getStatusBarHeight(),
            layoutContent.paddingRight,
            layoutContent.paddingBottom
        )
        // Assigned here because initData calls it right away and the lateinit would throw if it
        // were still unset.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        refreshLayout?.setOnRefreshListener {
            // FragmentStateAdapter tags its pages f plus the item id, which by default equals the
            // position, so this finds the selected page; the cast assumes every page is a
            // CertificateClassifyFragment.
            val f = childFragmentManager.findFragmentByTag("f$selectedTabPosition")
            (f as CertificateClassifyFragment).adapter.refresh()
        }

        // The banner starts with only the placeholder, so it has an item before the network result
        // arrives.
        banners.add(defaultBanner)
        val indicator = context?.let {
            LineIndicator(it).apply {
                setUnselectedColor(ContextCompat.getColor(it, R.color.white))
                setSelectedColor(ContextCompat.getColor(it, R.color.colorPrimary))
            }
        }
        mBinding.bannerView
            .apply {
                isAutoLoop(true)
                setIndicator(indicator)
                setIndicatorGravity(0)
                setLoopTime(800)
            }
        bannerAdapter = ImageAdapter().also {
            it.setOnBannerClickListener(object : OnBannerClickListener {
                override fun onBannerClick(po: Int) {
                    // po indexes the shared banners list, so it depends on that list matching what
                    // the adapter was given.
                    val bannerListResponse = banners[po]
                    if (bannerListResponse.isDefault) {
                        return
                    }
                    ImageRouter.launch(context, bannerListResponse.targetUrl)
                    val uri = Uri.parse(bannerListResponse.targetUrl)
                    // Only scheme-style targets are recorded as banner clicks; other targets are
                    // still launched but not tracked.
                    if (UriUtils.isSchemeUri(uri) || UriUtils.isSchemeUrl(bannerListResponse.targetUrl)) {
                        EventTracker.trackBannerClick(
                            bannerListResponse.flag,
                            AppGlobals.getUid())
                    }
                }
            })
        }
        bannerAdapter?.replaceItems(banners)
        mBinding.bannerView.adapter = bannerAdapter

        val tabLayout = mBinding.tabLayout
        val tabLayoutLinear = mBinding.tabContainer
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            if (verticalOffset == 0) {
                offsetState = 1
            } else if (abs(verticalOffset) >= appBar!!.totalScrollRange) {
                offsetState = 2
            } else {
                offsetState = 0
            }
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.findViewById<ImageView>(R.id.iv_hot)
                // Full opacity marks the selected tab's hot icon, and unselected tabs drop to
                // 0x7f, roughly half.
                view?.drawable?.alpha = 0xff
                selectedTabPosition = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.findViewById<ImageView>(R.id.iv_hot)
                view?.drawable?.alpha = 0x7f
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.findViewById<ImageView>(R.id.iv_hot)
                view?.drawable?.alpha = 0xff
                // Reselecting a tab refreshes that tab's page; a missing fragment or a failed cast
                // is caught and only printed.
                try {
                    val position = tab!!.position
                    (this@HomeFragment.childFragmentManager.findFragmentByTag("f$position") as CertificateClassifyFragment)
                        .adapter.refresh()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        loadingView?.setLoadingHandler(object : AppLoadingView.LoadingHandler {
            override fun onRetry() {
                // Retry requests only the type list again; banners are not reloaded.
                homeViewModel.getTypeList()
                mBinding.loadingView.setState(0)
            }
        })
        // Device ids containing google hide the share and gif icons; otherwise the share icon
        // shows the service image and opens the service page.
        if (ClickThrottle.getDeviceId(
                requireContext()).contains("google")) {
            mBinding.shareIcon.visibility = View.GONE
            mBinding.gifView.visibility = View.GONE
        } else {
            if (activity != null) {
                Glide.with(this)
                    .load(R.drawable.ic_service)
                    .into(mBinding.shareIcon)
            }
            mBinding.shareIcon.setOnClickListener {
                EventTracker.trackServiceClick()
                ImageRouter.launch(context, UrlConfig.getService())
            }
        }
        // Starts with an empty list; showTypeList fills it once the type list arrives.
        adapter = HomePagerAdapter(this, ArrayList())
        mBinding.viewPager.adapter = adapter
    }

    private fun showTypeList(typeListResponse: TypeListResponse) {
        val typeList = typeListResponse.typeList
        // A null or empty list is treated like an empty response and leaves the tabs and pages
        // untouched.
        if (typeList.isNullOrEmpty()) {
            loadingView?.setState(2)
            return
        }
        if (!typeListLoaded) {
            typeListLoaded = true
            mBinding.refreshLayout.setEnableRefresh(true)
        }
        mBinding.loadingView.setState(1)
        val tabLayout = mBinding.tabLayout
        val viewPager = mBinding.viewPager
        // Keeps every category page alive, so findFragmentByTag can reach the fragment of any tab
        // for refresh; with 5 types the limit is 5.
        viewPager.offscreenPageLimit = typeListResponse.typeList.size
        adapter.setTypeList(typeList)
        // Each tab gets an inflated custom view, and a new mediator is attached on every
        // successful load.
        TabMediator(
            tabLayout, viewPager
        ) { tab, position ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.layout_category_item, null)
            tab.customView = view
            val tvName = view.findViewById<TextView>(R.id.tv_cat_name)
            // The first tab gets a 16dp left margin and the last a 8dp right margin; with 5 types,
            // position 4 gets the right margin, and with a single tab only the left margin applies
            // because of the else-if.
            if (position == 0) {
                (tvName.layoutParams as ConstraintLayout.LayoutParams).leftMargin =
                    DensityUtils.dp2px(16f)
            } else if (position == typeListResponse.typeList.size - 1) {
                (tvName.layoutParams as ConstraintLayout.LayoutParams).rightMargin =
                    DensityUtils.dp2px(8f)
            }
            // Only the first tab's name gets the escaped prefix.
            tvName.text = if (position == 0)
                "\uD83D\uDD25" + typeListResponse.typeList[position].name
            else typeListResponse.typeList[position].name
        }.attach()
    }

    /**
     * Logs a stats event, then ends the pull to refresh animation; it is public, so it can be
     * called from outside this fragment.
     */
    fun finishRefresh() {
        StatsLogger.log(
            "BoocamSchem测试",
            "6")
        refreshLayout?.finishRefresh()
    }

}
