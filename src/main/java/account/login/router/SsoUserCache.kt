/*
 * Holds the SSO accounts of other apps on the device and which one is current. setUsers rebuilds
 * vipUsers from the accounts whose client_id is in preferredClientIds, in that list's order, or
 * from all accounts when none match, and makes the first entry current. The list methods
 * synchronize on the class, and removeUser rebuilds through setUsers. preferredClientIds therefore
 * has to be set before setUsers for the preference to apply.
 */
package account.login.router

import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean.DataBean

object SsoUserCache {
        // 优先展示的客户端 id；无匹配账号时展示所有账号
        var preferredClientIds: List<String> = emptyList()
        var users: MutableList<DataBean>? = null
                private set
        /**
         * Holds the preferred accounts, or all accounts when none match. A client_id listed twice
         * in preferredClientIds adds its beans twice.
         */
        val vipUsers = ArrayList<DataBean>()
        private var vipAvailable = false
        var currentBean: DataBean? = null
        val currentUid: String?
                get() = currentBean?.uid

        fun isVipAvailable(): Boolean {
                return vipAvailable
        }

        @JvmStatic
        fun findUserByUid(uid: String?): DataBean? {
                synchronized(SsoUserCache::class.java) {
                        if (users != null) {
                                for (user in users!!) {
                                        if (uid == user.uid) {
                                                return user
                                        }
                                }
                        }
                        return null
                }
        }

        @JvmStatic
        fun listUsers(vipOnly: Boolean): List<DataBean> {
                synchronized(SsoUserCache::class.java) {
                        // False returns a copy of vipUsers, so callers can't change the cache
                        // through it. True filters the full list by isVip().
                        if (!vipOnly) {
                                return ArrayList(vipUsers)
                        }
                        val ls = ArrayList<DataBean>()
                        if (users != null) {
                                for (next in users!!) {
                                        if (next.isVip()) {
                                                ls.add(next)
                                        }
                                }
                        }
                        return ls
                }
        }

        fun removeUser(user: DataBean?) {
                if (user == null) {
                        return
                }
                synchronized(SsoUserCache::class.java) {
                        // Rebuilds vipUsers and currentBean, so removing the current account makes
                        // the next first entry current, or clears it when the list empties.
                        if (users != null && users!!.remove(user)) {
                                // 移除后重新整理列表
                                setUsers(users)
                        }
                }
        }

        fun setUsers(users: MutableList<DataBean>?) {
                synchronized(SsoUserCache::class.java) {
                        vipUsers.clear()
                        this.users = users
                        if (users == null || users.isEmpty()) {
                                vipAvailable = false
                                currentBean = null
                                return
                        }
                        for (clientId in preferredClientIds) {

                                for (bean in users) {
                                        if (clientId == bean.client_id) {
                                                vipUsers.add(bean)
                                        }
                                }
                        }

                        vipAvailable = !vipUsers.isEmpty()
                        if (!isVipAvailable()) {
                                vipUsers.addAll(users)
                        }
                        // vipUsers is non-empty here, holding either the preferred matches or
                        // every user of a non-empty list.
                        currentBean = vipUsers[0]
                }
        }

}
