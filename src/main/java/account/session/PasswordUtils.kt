package account.session

import android.util.Base64
import com.renvozo.library.account.open.AccountSdk
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encodes a password for the account server: AES (ECB, PKCS5) under the first 16 bytes of
 * SHA-256 of the key, Base64. The server decodes it with the same key.
 */
object PasswordUtils {
    @JvmStatic
    fun encrypt(password: String): String = encrypt(password, AccountSdk.encryptionKey())

    @JvmStatic
    fun encrypt(password: String, key: String): String {
        val k = MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).copyOf(16)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k, "AES"))
        return Base64.encodeToString(cipher.doFinal(password.toByteArray()), Base64.NO_WRAP)
    }
}
