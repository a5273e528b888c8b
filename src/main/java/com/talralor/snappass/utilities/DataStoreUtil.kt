/*
 * Keeps a single UserPreferences protobuf message in one DataStore file, with one read flow and
 * one write helper per field. Each writer passes a lambda to updateData, which gets the latest
 * stored message and saves a rebuilt copy with one field changed and the rest kept. DataStore runs
 * these updates one after another, so calls to different helpers made at the same time do not
 * overwrite each other's fields. Collectors of read see each value once its write completes. If
 * reading fails, read hands out defaults; if writing fails, the helpers log the error and go on.
 */
package com.talralor.snappass.utilities

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.talralor.snappass.data.UserPreferencesSerializer
import app.local.proto.prefs.UserPreferences
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

object DataStoreUtil {

    /**
     * The delegate creates the DataStore on first access and reuses it afterwards, so every helper
     * here works on the same file; the library does not allow two DataStore instances for one file
     * in a process.
     */
    val Context.userDataStore: DataStore<UserPreferences> by dataStore(
            fileName = "user_prefs.pb",
            serializer = UserPreferencesSerializer
    )

    // Falls back to the default preferences when the file cannot be read
    suspend fun read(context: Context): Flow<UserPreferences> =
        context.userDataStore.data.catch { exception ->
            if (exception is IOException) {
                // After an IOException the stored stream has ended, so the collector gets this one
                // default message and then no further updates.
                Log.e("DataStoreUtil", "Error reading sort order preferences.", exception)
                emit(UserPreferences.getDefaultInstance())
            } else {
                // Other exceptions, including cancellation, reach the collector unchanged.
                throw exception
            }
        }


    suspend fun updateUid(context: Context, uid: String) {
        try {
            // The lambda may run again if the stored value changed meanwhile, so it only sets a
            // field and has no side effects; a result equal to the stored message is not written.
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setUid(uid) }.build()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled caller stops here instead of having the
            // cancellation logged and swallowed.
            if (e is CancellationException) throw e
            // A write error is only logged, so the caller cannot tell the write failed and the old
            // value stays on disk.
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updateVersion(context: Context, version: String) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setVersion(version) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updateIsFirstTimeAfterAgreePrivacy(context: Context, enable: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setIsFirstTimeAfterAgreePrivacy(enable) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updatePrivacy(context: Context, privacy: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setPrivacy(privacy) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    /**
     * The timestamp is stored as given, with no unit conversion or check.
     */
    suspend fun updateAdLastShowTime(context: Context, timestamp: Long) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setAdLastShowTime(timestamp) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updatePreviousVersion(context: Context, version: String) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setPreviousVersion(version) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updateNeedDisappear(context: Context, needDisappear: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setNeedDisappear(needDisappear) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    /**
     * Writes the timestamp field, which is separate from the one written by updateAdLastShowTime.
     */
    suspend fun updateTimestamp(context: Context, timestamp: Long) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setTimestamp(timestamp) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    suspend fun updateH5Gid(context: Context, h5Gid: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setH5Gid(h5Gid) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }


    suspend fun updateIsApplied(context: Context, isApplied: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setIsApplied(isApplied) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    /**
     * The value given is saved in the field set by setEnv, so readers must use the env field, not
     * one named after this method.
     */
    suspend fun updateNetworkType(context: Context, type: Int) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setEnv(type) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

    /**
     * Like every helper here, a failed write leaves the previous value in the file and only logs
     * the error.
     */
    suspend fun updateCameraConfig(context: Context, enable: Boolean) {
        try {
            context.userDataStore.updateData { userPreferences ->
                userPreferences.toBuilder().apply { setEnableCamera(enable) }.build()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e("内部存储", e.toString())
        }
    }

}
