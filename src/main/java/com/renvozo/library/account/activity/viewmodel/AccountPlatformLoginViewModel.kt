/*
 * Backs the third-party platform login screen. It reports success statistics and builds the
 * RecyclerView adapter for the platform buttons. The adapter takes everything it shows from a
 * PlatformLoginAdapterHelper: the platform list, the label mode, and the final per-item binding.
 * getPlatforms() is read for the item count and again on every bind, so that list must keep the
 * same size and order between the two reads.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.databinding.AccountItemThirdPartyBinding
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.statistics.LoginStatistics

class AccountPlatformLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * This matches the phone view model's reporting, except that a platform that is not
     * third-party sends nothing at all.
     */
    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        //第三方登录账号绑定手机状态上报
        val isBindPhone =
            AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)
        val allExtra: MutableMap<String, String> = HashMap()
        if (platform.isNotEmpty()) {
            allExtra["value"] = if (isBindPhone) "HasPhone" else "NoPhone"
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            allExtra["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                //注册页面加载
                LoginStatistics.reportWithExtras(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    allExtra
                )
            } else {
                //登录页面加载
                LoginStatistics.reportWithExtras(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    allExtra
                )
            }
        }
    }

    override val screenName: ScreenName
        get() = ScreenName.PLATFORM

    /**
     * Each call returns a new adapter that keeps a reference to the delegate. Changes to the
     * delegate's list only show up once the caller notifies this adapter.
     */
    fun getAdapter(
        platformLoginDelegate: PlatformLoginAdapterHelper
    ): RecyclerView.Adapter<ItemViewHolder> {
        return object : RecyclerView.Adapter<ItemViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): ItemViewHolder {
                // The layout is inflated with attachToParent set to false, because RecyclerView
                // attaches the item view itself.
                val itemViewHolder = ItemViewHolder(
                    DataBindingUtil.inflate<AccountItemThirdPartyBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.account_item_third_party,
                        parent,
                        false
                    )
                )
                return itemViewHolder
            }

            override fun onBindViewHolder(
                holder: ItemViewHolder,
                position: Int
            ) {
                // position indexes the delegate's current list directly, so it relies on the count
                // from getItemCount still holding.
                val platform = platformLoginDelegate.getPlatforms()[position]
                // The icon is set in white and the root background is colored per platform.
                AccountSdkPlatform.setImageResourceWhite(platform,holder.dataBinding.ivPlatformIcon)
                AccountSdkPlatform.setBackgroundColor(platform,holder.dataBinding.root)

                holder.dataBinding.tvPlatformName.text =
                    AccountSdkPlatform.getLoginLabel(
                        getApplication<Application>(),
                        platform,
                        platformLoginDelegate.getLabelMode()
                    )

                // GOOGLE alone gets the color161617 resource for its label, and every other
                // platform gets white. The color is set on every bind, so a recycled holder never
                // keeps the previous item's color.
                if (platform == AccountSdkPlatform.GOOGLE) {
                    holder.dataBinding.tvPlatformName.setTextColor(
                        ContextCompat.getColor(
                            getApplication<Application>(),
                            R.color.color161617
                        )
                    )
                } else {
                    holder.dataBinding.tvPlatformName.setTextColor(Color.WHITE)
                }

                // The delegate receives the root view after all styling is done, so anything it
                // sets on the view is applied last.
                platformLoginDelegate.bindItemView(platform, holder.dataBinding.root)
            }


            override fun getItemCount(): Int {
                return platformLoginDelegate.getPlatforms().size
            }

        }
    }

    /**
     * The holder keeps the binding so that onBindViewHolder can reach the icon, the label and the
     * root directly.
     */
    class ItemViewHolder(val dataBinding: AccountItemThirdPartyBinding) :
        RecyclerView.ViewHolder(dataBinding.root)
}
