package account.session

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.account.R

/** Loads the account pages' images (avatars, VIP icons, backgrounds) with Glide. */
object ImageLoader {
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) = loadIcon(imageView, url)

    /** Loads [url] as a bitmap into [target] (badges drawn into text). */
    @JvmStatic
    fun loadBitmap(context: android.content.Context, url: String?, target: com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>) {
        Glide.with(context).asBitmap().load(url).into(target)
    }

    @JvmStatic
    fun loadIcon(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** A round avatar, the default head while it loads or when it has none. */
    @JvmStatic
    fun loadAvatar(imageView: ImageView, url: String?) {
        imageView.setTag(imageView.id, url)
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.accountsdk_default_head_ic).error(R.drawable.accountsdk_default_head_ic)
            .into(imageView)
    }

    @JvmStatic
    fun load(imageView: ImageView, url: String?) = loadIcon(imageView, url)

    @JvmStatic
    fun loadVipIcon(imageView: ImageView, url: String?) = loadIcon(imageView, url)

    @JvmStatic
    fun loadCurrentAvatar(imageView: ImageView, url: String?) = loadAvatar(imageView, url)
}
