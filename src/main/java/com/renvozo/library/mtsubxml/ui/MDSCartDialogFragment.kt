/*
 * Shows a shopping-cart dialog of materials priced in coin or cash, and lets the user settle the
 * selected ones or go to recharge. openDialog fetches the material list and then the account
 * balance, and shows the fragment only after both succeed. onViewCreated wires the RecyclerView
 * adapter and calls rebuildItems. rebuildItems turns the response into rows and sums the totals.
 * Selection events and the select-all toggle then adjust coinTotal, cashTotal and selectedCount
 * step by step, and updateSummary redraws the prices and the pay-or-recharge label from that
 * shared state. Rows that attach on screen are collected and reported as one exposure event when
 * scrolling stops, after the first resume, and on destroy.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.databinding.MtsubMdShoppingCartBinding
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import kotlinx.coroutines.CoroutineScope
import vendor.subscription.sdk.internal.core.coroutine.CoroutineScopes
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MaterialReqData
import vendor.subscription.sdk.internal.data.MaterialResult
import vendor.subscription.sdk.internal.data.PaySignReqData
import vendor.subscription.sdk.internal.data.PaySignResult
import vendor.subscription.sdk.internal.data.UserAccountResult
import sdk.sub.core.ui.callback.ShoppingCartCallback
import sdk.sub.core.ui.callback.error.PayErrorUtil
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler as ItemViewHolder
import com.renvozo.library.mtsubxml.base.rv.ViewHolderItem as RecyclerItem
import vendor.library.subscribe.ui.widget.VipLoadingHelper as LoadingDialogUtil
import vendor.library.subscribe.ui.widget.VipToast as MessageDialogUtil
import sdk.sub.core.ui.util.PriceFormatUtil
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.ui.VipSubAnimator as MaskAnimationHelper
import sdk.sub.core.ui.view.cart.ScartItem
import sdk.sub.core.ui.view.cart.ScartItemHolder
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own coroutine scope and as the adapter's GlobalEventListener, so row checkbox events
 * arrive in onGlobalEvent.
 */
class MDSCartDialogFragment : BaseVipSubDialogFragment(), View.OnClickListener, CoroutineScope,
    BaseRecyclerViewAdapter.GlobalEventListener {

    companion object {
        private const val TAG = "mts_MDSCart"
    }

    /**
     * Starts from the lifecycle scope's context and adds the elements of
     * CoroutineScopes.defaultContext() on top; any element with the same key replaces the
     * lifecycle one.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + CoroutineScopes.defaultContext()

    /**
     * Set in createContentView and dereferenced with !! everywhere, so any method that touches the
     * UI must run after the content view exists.
     */
    private var binding: MtsubMdShoppingCartBinding? = null

    private var callback: ShoppingCartCallback? = null

    /**
     * Set when the user leaves for recharge or sees the cash-shortage alert; onResume consumes it
     * to refetch the balance once.
     */
    private var needRefresh = false

    /**
     * Balances come from the account result. Totals are sums over the selected rows, with price
     * type 1 counted as coin and type 2 as cash. Example: two selected coin items at 30 and 20
     * give coinTotal 50, and a coinBalance of 40 switches the button to recharge.
     */
    private var coinBalance = 0L
    private var cashBalance = 0L
    private var coinTotal = 0L
    private var cashTotal = 0L

    /**
     * Both format strings take selectedCount as their argument in updateSummary and
     * refreshBalance.
     */
    private val saveFormat = ResourceUtils.getString(R.string.mtsub_md_save)
    private val rechargeFormat = ResourceUtils.getString(R.string.mtsub_md_to_recharge)

    private val productTip = ResourceUtils.getString(R.string.mtsub_md_product_num_tip)

    /**
     * -1 marks "not opened through openDialog"; onCreate dismisses the fragment when this is still
     * negative.
     */
    private var materialId: Long = -1L
    private var sourceTag: String = ""

    /**
     * Reused by refreshMaterials for the same query, and its tag is sent with the settlement
     * request.
     */
    private var request: MaterialReqData = MaterialReqData(emptyArray(), "")
    /**
     * When false, the select-all controls are hidden and each ScartItem is built with actions
     * turned off.
     */
    private var showActions: Boolean = true

    /**
     * Latest material list; replaced on open and on refresh, and rebuildItems always reads from
     * it.
     */
    private var materialResponse: MaterialResult = MaterialResult()

    /**
     * Attached as custom parameters to every analytics event sent from this fragment.
     */
    private var eventParams: Map<String, String> = emptyMap()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog fragment attaches the returned root itself.
        binding = MtsubMdShoppingCartBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * 打开购物车对话框
     */
    fun openDialog(
        activity: FragmentActivity,
        materialId: Long,
        sourceTag: String,
        theme: Int,
        request: MaterialReqData,
        callback: ShoppingCartCallback?,
        eventParams: Map<String, String>? = null
    ) {
        // The state goes into plain fields before the fragment is shown, because onCreate already
        // reads materialId, eventParams and callback. Plain fields do not survive system
        // recreation, unlike the arguments bundle.
        this.materialId = materialId
        this.sourceTag = sourceTag
        this.request = request
        this.callback = callback
        this.eventParams = eventParams ?: emptyMap()
        val arguments = Bundle()
        arguments.putInt("key_theme", theme)
        this.arguments = arguments
        // The balance request is nested inside the material callback, so the two run in sequence.
        // A failure at either step reports error code 2 to the callback and never shows the
        // dialog; every outcome dismisses the loading indicator.
        MTSub.getMeiYeMaterials(this.materialId, request, object : MTSub.Callback<MaterialResult> {
            override fun onFailure(error: ErrorResult) {
                DebugLog.d(TAG, "open dialog fail:$error")
                callback?.onError(activity, 2, error)
                LoadingDialogUtil.dismiss()
            }

            override fun onSuccess(requestBody: MaterialResult) {
                MTSub.getVirtualCurrencyBalance(materialId, object : MTSub.Callback<UserAccountResult> {
                    override fun onFailure(error: ErrorResult) {
                        DebugLog.d(TAG, "open dialog fail:$error")
                        callback?.onError(activity, 2, error)
                        LoadingDialogUtil.dismiss()
                    }

                    override fun onSuccess(account: UserAccountResult) {
                        // The response and the balances are stored only when both requests
                        // succeed, so a failed balance call leaves the earlier state untouched.
                        materialResponse = requestBody
                        coinBalance = account.coin
                        cashBalance = account.cash
                        LoadingDialogUtil.dismiss()
                        show(activity.supportFragmentManager, TAG)
                    }
                })
            }
        })
    }

    /**
     * If the fragment has no activity this returns early, and the click listeners and the adapter
     * stay unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val v = activity ?: return
        // Paints the window with the theme's mask overlay colour, read from the activity's theme
        // attribute.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ResourceUtils.getThemeColor(v, R.attr.mtsub_color_backgroundMaskOverlay)))
        binding!!.mtsubMdScartClose.setOnClickListener(this)
        binding!!.mtsubMdScartMask.setOnClickListener(this)
        binding!!.mtsubMdScartPayOrRecharge.setOnClickListener(this)
        binding!!.mtsubMdScartAllCheckboxContainer.setOnClickListener(this)
        if (!showActions) {
            binding!!.mtsubMdScartAllCheckboxContainer.visibility = View.INVISIBLE
            binding!!.mtsubMdScartAllCheckboxText.visibility = View.INVISIBLE
        }
        binding!!.mtsubMdScartRecyclerView.apply {
            layoutManager = LinearLayoutManager(v, RecyclerView.VERTICAL, false)
            addOnScrollListener(scrollListener)
            addOnChildAttachStateChangeListener(childAttachListener)
        }
        // View type 1 maps to ScartItemHolder, which matches the type 1 that rebuildItems gives
        // every row.
        viewTypes.put(1, ScartItemHolder::class.java)
        adapter.holderArg = themeResId
        adapter.holderClassMap = viewTypes
        adapter.globalEventListener = this
        // The adapter holds the same list object as itemList, so clearing and refilling it in
        // rebuildItems reaches the adapter after notifyDataSetChanged.
        adapter.items = itemList
        binding!!.mtsubMdScartRecyclerView.adapter = adapter
        rebuildItems()
        // The list and the summary are filled before the mask and container animate in, so the
        // first frame already shows totals.
        MaskAnimationHelper.show(view, binding!!.mtsubMdScartMask, binding!!.mtsubMdScartMainContainer)
    }

    /**
     * Called after an "owned" or "invalid" product alert. Only the material list is refetched, and
     * the balance is kept. On success the selection resets to every state-1 row.
     */
    private fun refreshMaterials() {
        val v = activity
        if (v == null) {
            DebugLog.d(TAG, "current activity is null")
            return
        }
        LoadingDialogUtil.show(v, themeResId)
        MTSub.getMeiYeMaterials(materialId, request, object : MTSub.Callback<MaterialResult> {
            override fun onFailure(error: ErrorResult) {
                DebugLog.warn(TAG, null, "refresh scart list fail:$error")
                LoadingDialogUtil.dismiss()
            }

            override fun onSuccess(requestBody: MaterialResult) {
                materialResponse = requestBody
                rebuildItems()
                LoadingDialogUtil.dismiss()
            }
        })
    }

    /**
     * Shared by rebuildItems, the selection handlers, payOrRecharge and the attach listener; row
     * positions index straight into this list.
     */
    private var adapter: BaseRecyclerViewAdapter = BaseRecyclerViewAdapter()

    private var itemList = ArrayList<RecyclerItem<out Any>>(16)
    private var viewTypes = SparseArray<Class<out ItemViewHolder<out Any>>>()

    /**
     * effectiveCount is the number of selectable (state 1) rows, and selectedCount is how many of
     * them are counted as selected.
     */
    private var selectedCount = 0
    private var effectiveCount = 0

    /**
     * Rebuilds from scratch. Entries missing the item, price or material are skipped. Rows of any
     * state are listed, but only state-1 rows add to effectiveCount and the totals. selectedCount
     * is then set equal to effectiveCount, treating every selectable row as selected. Example:
     * three rows, two in state 1 with coin 10 and cash 5, give coinTotal 10, cashTotal 5 and
     * counts of 2.
     */
    @MainThread
    private fun rebuildItems() {
        effectiveCount = 0
        coinTotal = 0
        cashTotal = 0
        itemList.clear()
        materialResponse.items.forEach {
            if (it != null && it.price != null && it.material != null) {
                val item = ScartItem(it)
                item.showActions = showActions
                itemList.add(RecyclerItem(item, 1))
                if (it.state == 1) {
                    if (it.price.type == 1) {
                        coinTotal += it.price.coin.amount
                    } else if (it.price.type == 2) {
                        cashTotal += it.price.cash.amount
                    }
                    effectiveCount++
                }
            }
        }
        selectedCount = effectiveCount
        adapter.notifyDataSetChanged()
        updateSummary()
    }

    /**
     * Event type 1 is the only one handled. item.isSelected already holds the new state, so the
     * row's price is added or subtracted. Example: deselecting a coin-30 row takes coinTotal from
     * 50 to 20 and selectedCount from 2 to 1. Returns false for any other event type.
     */
    override fun onGlobalEvent(eventType: Int, position: Int, viewData: RecyclerItem<out Any>, payload: Any?): Boolean {
        when (eventType) {
            1 -> {
                val item = viewData.data
                if (item is ScartItem) {
                    if (item.isSelected) {
                        selectedCount++
                        if (item.item.price.type == 1) {
                            coinTotal += item.item.price.coin.amount
                        } else if (item.item.price.type == 2) {
                            cashTotal += item.item.price.cash.amount
                        }
                    } else {
                        selectedCount--
                        if (item.item.price.type == 1) {
                            coinTotal -= item.item.price.coin.amount
                        } else if (item.item.price.type == 2) {
                            cashTotal -= item.item.price.cash.amount
                        }
                    }
                    updateSummary()
                    val act = activity
                    // The callback runs on the UI thread. The first list holds the toggled row's
                    // id, and the second holds every row selected after the change.
                    act?.runOnUiThread {
                        val deselected = LinkedList<String>()
                        val selected = LinkedList<String>()
                        deselected.add(item.item.material.id)
                        itemList.forEach { viewItem ->
                            val vi = viewItem.data
                            if (vi is ScartItem && vi.isSelected) {
                                selected.add(vi.item.material.id)
                            }
                        }
                        callback?.onSelectionChanged(this, deselected, selected)
                    }
                }
            }
            else -> {
                DebugLog.d(TAG, "unknown event=$eventType, at $position")
                return false
            }
        }
        return true
    }

    /**
     * Does nothing when there are no selectable rows. If any selectable row is unselected, it
     * selects them all and recomputes the totals from zero. Otherwise it deselects them all and
     * leaves the totals at zero.
     */
    @MainThread
    private fun toggleSelectAll() {
        if (effectiveCount <= 0) {
            DebugLog.d(TAG, "not any effect items! $effectiveCount")
            return
        }
        // The first list collects ids whose selection actually changed; the second collects the
        // ids that end up selected, and stays empty when clearing. Example: 3 selectable rows with
        // 1 selected; select-all puts 2 ids in the first list and 3 in the second.
        val deselected = LinkedList<String>()
        val selected = LinkedList<String>()
        var count = 0
        if (selectedCount < effectiveCount) {
            coinTotal = 0
            cashTotal = 0
            itemList.forEach {
                val item = it.data
                if (item is ScartItem && item.item.state == 1) {
                    if (!item.isSelected) {
                        deselected.add(item.item.material.id)
                    }
                    item.isSelected = true
                    count++
                    if (item.item.price.type == 1) {
                        coinTotal += item.item.price.coin.amount
                    } else if (item.item.price.type == 2) {
                        cashTotal += item.item.price.cash.amount
                    }
                    selected.add(item.item.material.id)
                }
            }
            selectedCount = count
        } else {
            coinTotal = 0
            cashTotal = 0
            itemList.forEach {
                val item = it.data
                if (item is ScartItem && item.item.state == 1) {
                    if (item.isSelected) {
                        deselected.add(item.item.material.id)
                    }
                    item.isSelected = false
                    count++
                }
            }
            selectedCount = 0
        }
        // effectiveCount is recounted from the rows walked here rather than kept from
        // rebuildItems.
        effectiveCount = count
        updateSummary()
        adapter.notifyDataSetChanged()
        callback?.onSelectionChanged(this, deselected, selected)
    }

    /**
     * The button label depends only on coin: the save format when the coin balance covers
     * coinTotal, and the recharge format otherwise. The cash balance only switches the cash price
     * views. Views read with ?. are nullable in the binding, so those updates are skipped when the
     * layout has no such view.
     */
    @MainThread
    private fun updateSummary() {
        if (coinBalance >= coinTotal) {
            binding!!.mtsubMdScartPayOrRechargeText.text = String.format(saveFormat, selectedCount)
            binding!!.mtsubMdScartCoinPrice?.visibility = View.VISIBLE
            binding!!.mtsubMdScartCoinLackContainer?.visibility = View.GONE
        } else {
            binding!!.mtsubMdScartPayOrRechargeText.text = String.format(rechargeFormat, selectedCount)
            binding!!.mtsubMdScartCoinPrice?.visibility = View.GONE
            binding!!.mtsubMdScartCoinLackContainer?.visibility = View.VISIBLE
        }
        if (cashBalance >= cashTotal) {
            binding!!.mtsubMdScartCashPrice?.visibility = View.VISIBLE
            binding!!.mtsubMdScartCashLackContainer?.visibility = View.GONE
        } else {
            binding!!.mtsubMdScartCashPrice?.visibility = View.GONE
            binding!!.mtsubMdScartCashLackContainer?.visibility = View.VISIBLE
        }

        binding!!.mtsubMdScartCoinPrice?.text = PriceFormatUtil.format(coinTotal)
        binding!!.mtsubMdScartCoinLackPrice?.text = PriceFormatUtil.format(coinTotal)
        binding!!.mtsubMdScartCashPrice?.text = PriceFormatUtil.format(cashTotal)
        binding!!.mtsubMdScartCashLackPrice?.text = PriceFormatUtil.format(cashTotal)
        // This overrides the lack-container visibility chosen above. Each lack container ends up
        // visible only when its total is non-zero and exceeds the balance.
        if (coinTotal == 0L || coinBalance >= coinTotal) {
            binding!!.mtsubMdScartCoinLackContainer?.visibility = View.GONE
        } else {
            binding!!.mtsubMdScartCoinLackContainer?.visibility = View.VISIBLE
        }
        if (cashTotal == 0L || cashBalance >= cashTotal) {
            binding!!.mtsubMdScartCashLackContainer?.visibility = View.GONE
        } else {
            binding!!.mtsubMdScartCashLackContainer?.visibility = View.VISIBLE
        }

        // The select-all box is checked only when at least one row is selectable and all
        // selectable rows are selected. An empty cart shows it unchecked.
        if ((effectiveCount == 0) || (selectedCount < effectiveCount)) {
            binding!!.mtsubMdScartAllCheckbox.isSelected = false
            binding!!.mtsubMdScartAllCheckbox.text = null
        } else {
            binding!!.mtsubMdScartAllCheckbox.isSelected = true
            binding!!.mtsubMdScartAllCheckbox.setText(R.string.mtsub_checkMarkBold)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // The mask and the close button both run the same dismiss animation.
            R.id.mtsub_md_scart_mask -> closeDialog()
            R.id.mtsub_md_scart_close -> closeDialog()
            R.id.mtsub_md_scart_all_checkbox_container -> toggleSelectAll()
            R.id.mtsub_md_scart_pay_or_recharge -> payOrRecharge(v)
            else -> DebugLog.d(TAG, "unknown view ${v.id}")
        }
    }

    /**
     * Runs after openDialog has filled the fields. A recreated instance still has materialId -1
     * and is dismissed before the exposure event or onFragmentCreated can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (materialId < 0) {
            dismiss()
            DebugLog.e(TAG, null, "on-create fail! a=$materialId")
            return
        }
        Analytics.trackEvent("vip_shopping_cart_exp", customParams = eventParams)
        callback?.onFragmentCreated(this)
    }

    /**
     * releaseResources also runs from onDismiss. Because it nulls callback on its first call,
     * onFragmentReleased reaches the callback at most once.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        // Flushes any exposures still queued, before the close event is tracked.
        reportExposure()
        Analytics.trackEvent("vip_shopping_cart_close", customParams = eventParams)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releaseResources()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refetches the balance once after returning from recharge or the shortage alert, so the
        // label and the shortage views reflect any top-up.
        if (needRefresh) {
            needRefresh = false
            refreshBalance(true)
        }
        // The first exposure report is delayed 800 ms so that the rows attached during the initial
        // layout are included in one batch.
        if (firstResume) {
            firstResume = false
            binding!!.mtsubMdScartRecyclerView.postDelayed({
                reportExposure()
            }, 800L)
        }
    }

    /**
     * There are three branches, checked in order. If both balances cover their totals, it settles.
     * If coin is short, it opens recharge; coin is tested before cash, so this branch wins when
     * both are short. Otherwise cash is short and a shortage alert is shown. Example: coin 100/80
     * and cash 0/5 reaches the third branch.
     */
    private fun payOrRecharge(v: View) {
        val act = activity
        if (act == null) {
            DebugLog.d(TAG, "not activity to jump rc")
            return
        }
        if ((coinBalance >= coinTotal) && (cashBalance >= cashTotal)) {
            LoadingDialogUtil.show(act, themeResId)
            // materials collects each selected row's price productId, and products collects its
            // material id. The settlement request uses the first, and analytics uses the second.
            val materials = LinkedList<String>()
            val products = LinkedList<String>()
            itemList.forEach {
                val item = it.data
                if (item is ScartItem && item.isSelected) {
                    materials.add(item.item.price.productId)
                    products.add(item.item.material.id)
                }
            }
            // With nothing selected, the loading indicator shown just above is dismissed and a
            // message appears instead of a request.
            if (materials.size <= 0) {
                LoadingDialogUtil.dismiss()
                MessageDialogUtil.show(themeResId, R.string.mtsub_md_none_select_material, act)
                return
            }
            val ids = products.joinToString(",")
            // Builds the settlement request from the material id, the price product ids and the
            // tag of the original material request.
            val reqData = PaySignReqData(materialId,
                materials.toArray(Array(materials.size) { "" }), request.tag)
            MTSub.getVCSettlementRequest(reqData, object : MTSub.Callback<PaySignResult> {
                override fun onSuccess(requestBody: PaySignResult) {
                    LoadingDialogUtil.dismiss()
                    callback?.onSaveResult(this@MDSCartDialogFragment, true, requestBody, null)
                    Analytics.trackEvent("vip_shopping_cart_save_success", materialId = ids, customParams = eventParams)
                }

                // Owned or invalid products show an alert whose OK button reloads the list. Any
                // other error offers a retry that calls payOrRecharge again, which re-reads the
                // current selection and balances.
                override fun onFailure(error: ErrorResult) {
                    LoadingDialogUtil.dismiss()
                    callback?.onSaveResult(this@MDSCartDialogFragment, false, null, error)
                    val params = HashMap<String, String>(2)
                    params.put("failed_error_code", error.code)
                    params.putAll(eventParams)
                    Analytics.trackEvent("vip_shopping_cart_save_fail", materialId = ids, customParams = params)
                    if (PayErrorUtil.isProductOwned(error)) {
                        val builder = CommonAlertDialog2.Builder(act)
                        builder.setCancelable(false)
                        builder.setCanceledOnTouchOutside(false)
                        builder.setMessage(R.string.mtsub_md_save_product_owned)
                        builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ ->
                            refreshMaterials()
                        }
                        builder.setTheme(themeResId).show()
                    } else if (PayErrorUtil.isProductInvalid(error)) {
                        val builder = CommonAlertDialog2.Builder(act)
                        builder.setCancelable(false)
                        builder.setCanceledOnTouchOutside(false)
                        builder.setMessage(R.string.mtsub_md_save_product_invalid)
                        builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ ->
                            refreshMaterials()
                        }
                        builder.setTheme(themeResId).show()
                    } else {
                        val builder = CommonAlertDialog2.Builder(act)
                        builder.setCancelable(false)
                        builder.setCanceledOnTouchOutside(false)
                        builder.setMessage(R.string.mtsub_network_not_work)
                        builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel) { _, _ ->
                        }
                        builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry) { _, _ ->
                            payOrRecharge(v)
                        }
                        builder.setTheme(themeResId).show()
                    }
                }
            })
            // Tracked right after the request is issued, without waiting for its result.
            Analytics.trackEvent("vip_shopping_cart_save", materialId = ids, customParams = eventParams)
        } else if (coinBalance < coinTotal) {
            // Marks a pending balance refresh for onResume and records the selected ids before
            // opening the recharge window.
            needRefresh = true
            val materials = LinkedList<String>()
            itemList.forEach {
                val item = it.data
                if (item is ScartItem && item.isSelected) {
                    materials.add(item.item.material.id)
                }
            }
            selectedIds = materials.joinToString(",")
            val ids = materials.joinToString(",")
            Analytics.trackEvent("vip_shopping_cart_recharge", materialId = ids, customParams = eventParams)
            MTSubXml.openRechargeWindow(act, materialId, sourceTag, 6, 1)
        } else {
            // Cash is short while coin is covered. A save-failure event with a fixed code is
            // tracked, and an alert with only a confirm button is shown.
            val materials = LinkedList<String>()
            itemList.forEach {
                val item = it.data
                if (item is ScartItem && item.isSelected) {
                    materials.add(item.item.material.id)
                }
            }
            selectedIds = materials.joinToString(",")
            val ids = materials.joinToString(",")
            val params = HashMap<String, String>(2)
            params.put("failed_error_code", "10000")
            params.putAll(eventParams)
            Analytics.trackEvent("vip_shopping_cart_save_fail", materialId = ids, customParams = params)
            needRefresh = true
            val builder = CommonAlertDialog2.Builder(act)
            builder.setCancelable(false)
            builder.setCanceledOnTouchOutside(false)
            builder.setMessage(R.string.mtsub_md_meiye_not_enough)
            builder.setBackgroundRes(R.drawable.mtsub_vip__bg_vip_sub_my_background)
            builder.setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { _, _ ->
            }
            builder.setTheme(themeResId).show()
        }
    }

    private fun closeDialog() {
        // Passes the mask, the container and this fragment to the animator, which plays the exit
        // animation.
        MaskAnimationHelper.dismiss(binding!!.mtsubMdScartMask, binding!!.mtsubMdScartMainContainer, this)
    }

    /**
     * Clears any login callback registered in AccountsBaseUtil, not only one tied to this
     * fragment, then notifies and drops the cart callback and cancels any toast.
     */
    private fun releaseResources() {
        if (AccountsBaseUtil.currentCallback() != null) {
            AccountsBaseUtil.setLoginCallback(null)
        }
        callback?.onFragmentReleased(this)
        callback = null
        MessageDialogUtil.cancel()
    }

    /**
     * On success it stores the new balances and redraws through updateSummary. A failure is only
     * logged, and the old balances stay in use.
     */
    private fun refreshBalance(@Suppress("SameParameterValue") fast: Boolean) {
        MTSub.getVirtualCurrencyBalance(materialId, object : MTSub.Callback<UserAccountResult> {
            override fun onSuccess(requestBody: UserAccountResult) {
                coinBalance = requestBody.coin
                cashBalance = requestBody.cash
                if (coinBalance >= coinTotal) {
                    binding!!.mtsubMdScartPayOrRechargeText.text = String.format(saveFormat, selectedCount)
                } else {
                    binding!!.mtsubMdScartPayOrRechargeText.text = String.format(rechargeFormat, selectedCount)
                }
                updateSummary()
            }

            override fun onFailure(error: ErrorResult) {
                DebugLog.d(TAG, "recheck md failure: $error")
            }
        })
    }

    /**
     * Ensures the delayed exposure report in onResume is scheduled only on the first resume.
     */
    private var firstResume = true

    /**
     * Sends the collected ids as one comma-joined event and then clears the set, so a row that
     * attaches again later is reported in a later batch.
     */
    @MainThread
    private fun reportExposure() {
        if (!reportedItemIds.isEmpty()) {
            Analytics.trackEvent("vip_shopping_cart_items_exp", materialId = reportedItemIds.joinToString(","),
                customParams = eventParams)
            reportedItemIds.clear()
        }
    }

    /**
     * Being a set, it keeps each id once even when a row attaches several times between reports.
     */
    private var reportedItemIds = ArraySet<String>(16)

    /**
     * Reports exposure whenever scrolling comes to rest.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposure()
            }
        }
    }

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Maps the attached view back to its row through the adapter position, which indexes
            // itemList directly.
            val position = binding!!.mtsubMdScartRecyclerView.getChildAdapterPosition(view)
            val item = itemList[position].data
            if (item is ScartItem) {
                reportedItemIds.add(item.item.material.id)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }

    /**
     * Comma-joined material ids of the rows that were selected when the recharge or the
     * cash-shortage branch last ran.
     */
    var selectedIds = ""

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

}
