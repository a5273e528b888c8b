/*
 * Writes and reads one video-info row per key through the database's DAO, turning between the
 * entity and the bean the cache uses.
 */
package lib.video.cache.core.cache.db

import android.content.Context
import com.danikula.videocache.lib3.db.VideoCacheDatabase
import com.danikula.videocache.lib3.db.VideoInfoEntity
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache

/** Video info kept in the cache's Room database (table video_base_info). */
class DbVideoInfoCache : IVideoInfoCache {
    override fun addInfoCache(context: Context, key: String, value: LastVideoInfoBean) {
        val dao = VideoCacheDatabase.get(context).videoBaseInfoDao()
        val entity = VideoInfoEntity(key, value.length, value.mime, value.sourceUrl, value.url)
        // A lookup by key picks insert for a new key and update for a known one, so each key keeps
        // one row holding its latest values.
        if (dao.getOne(key) == null) dao.insert(entity) else dao.update(entity)
    }

    override fun getInfoCache(context: Context, key: String): LastVideoInfoBean? {
        val entity = VideoCacheDatabase.get(context).videoBaseInfoDao().getOne(key) ?: return null
        // The bean takes url first, unlike the entity, where the key leads and url comes last;
        // keep the two argument orders apart when editing.
        return LastVideoInfoBean(entity.url, entity.length, entity.mime, entity.sourceUrl)
    }
}
