/*
 * Loads user and chat avatars through Glide into an ImageView or a custom Target. Each fill method
 * builds a request for the full URL and usually attaches a second request, for the same URL plus
 * "tmb/", as its thumbnail. Both requests decode at one square override size and keep only the
 * fetched source data in the disk cache. They use the application context, so they follow the
 * application's lifecycle rather than a screen's. One drawable serves as placeholder, error and
 * null-URL image; the chat and user variants pick it by type through preloadChatAvatar and
 * preloadUserAvatar.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ViewUtils {

    /**
     * The full image and its "tmb/" thumbnail share the same size and rounding, so the thumbnail
     * shown first has the same shape as the full image that replaces it.
     */
    fun fillAvatar(
        context: Context,
        avatarUrl: String?,
        imgAvatar: ImageView,
        fontSize: Int,
        circleSize: Int,
        name: String,
        colorAtr: String,
        glideOptions: RequestOptions?,
    ) {
        // Used as placeholder, error and fallback, so the generic avatar appears while loading, on
        // failure and when avatarUrl is null.
        val noneImage = context.getDrawable(R.drawable.ic_no_avatar)

        // Integer half of the side rounds a square into a circle, for example circleSize 48 gives
        // radius 24; an odd side such as 45 gives 22.
        val radius = circleSize / 2

        Glide.with(context.applicationContext).setDefaultRequestOptions(
            RequestOptions()
                .override(circleSize)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(noneImage)
                .fallback(noneImage)
                .placeholder(noneImage)
                .transform(RoundedCorners(radius))
        )
            .load(avatarUrl)
            .thumbnail(
                Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .override(circleSize)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                            .transform(RoundedCorners(radius))
                    )
                    .load(avatarUrl + "tmb/")
            ).into(imgAvatar)
    }

    /**
     * Here the caller passes the corner radius, so a radius below half of circleSize gives a
     * rounded square. Passing false for loadThumb gives thumbnail(null), so only the full URL is
     * requested.
     */
    fun fillAvatar(
        context: Context,
        avatarUrl: String?,
        imgAvatar: ImageView,
        circleSize: Int,
        radius: Int,
        loadThumb: Boolean = true
    ) {
        val noneImage = context.getDrawable(R.drawable.ic_no_avatar)

        Glide.with(context.applicationContext).setDefaultRequestOptions(
            RequestOptions()
                .override(circleSize)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(RoundedCorners(radius))
                .error(noneImage)
                .fallback(noneImage)
                .placeholder(noneImage)
        )
            .load(avatarUrl).thumbnail(if (loadThumb) Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .override(circleSize)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(RoundedCorners(radius))
                ).load(avatarUrl + "tmb/") else null).into(imgAvatar)
    }

    /**
     * Unlike fillAvatar, no corner transform is applied, so the image keeps the shape it is
     * decoded with.
     */
    fun fillChatAvatar(
        context: Context,
        avatarUrl: String?,
        imgAvatar: ImageView,
        overrideSize: Int,
        chatType: ChatType,
        glideOptions: RequestOptions?,
        prelaod: Drawable? = null
    ) {
        // A drawable passed by the caller takes priority; otherwise the icon for chatType is used.
        val preload = prelaod ?: preloadChatAvatar(context, chatType)
        // The builder is kept in a variable so the thumbnail can be attached only when there is a
        // URL.
        val builder = Glide.with(context.applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .override(overrideSize)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(preload)
                    .fallback(preload)
                    .placeholder(preload)
            )
            .load(avatarUrl)
        // With a null URL the request goes straight to the fallback drawable, so no thumbnail
        // request is built.
        if (avatarUrl != null) {
            builder.thumbnail(
                Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .override(overrideSize)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                    )
                    .load(avatarUrl + "tmb/")
            ).into(imgAvatar)
        } else {
            // Still starts the request so the target shows the fallback and any earlier request on
            // it is replaced.
            builder.into(imgAvatar)
        }
    }

    /**
     * Same flow as the ImageView overload, but results go to a caller-supplied Target, which
     * handles sizing and display itself.
     */
    fun fillChatAvatar(
        context: Context,
        avatarUrl: String?,
        baseTarget: Target<Drawable>,
        overrideSize: Int,
        chatType: ChatType,
        prelaod: Drawable? = null
    ) {
        val preload = prelaod ?: preloadChatAvatar(context, chatType)
        val builder = Glide.with(context.applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .override(overrideSize)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(preload)
                    .fallback(preload)
                    .placeholder(preload)
            )
            .load(avatarUrl)
        if (avatarUrl != null) {
            builder.thumbnail(
                Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .override(overrideSize)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                    )
                    .load(avatarUrl + "tmb/")
            ).into(baseTarget)
        } else {
            builder.into(baseTarget)
        }
    }

    /**
     * Follows the Target flow of fillChatAvatar, but the placeholder always comes from the profile
     * type, with no caller override.
     */
    fun fillUserAvatar(
        context: Context,
        avatarUrl: String?,
        baseTarget: Target<Drawable>,
        overrideSize: Int,
        profileType: ProfileType
    ) {
        // Chosen by role, so a missing or failed avatar still shows a role-specific icon.
        val preload = preloadUserAvatar(context, profileType)
        val builder = Glide.with(context.applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .override(overrideSize)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(preload)
                    .fallback(preload)
                    .placeholder(preload)
            )
            .load(avatarUrl)
        // Only a non-null URL gets the "tmb/" thumbnail request; a null URL leaves just the
        // fallback.
        if (avatarUrl != null) {
            builder.thumbnail(
                Glide.with(context.applicationContext)
                    .setDefaultRequestOptions(
                        RequestOptions()
                            .override(overrideSize)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                    )
                    .load(avatarUrl + "tmb/")
            ).into(baseTarget)
        } else {
            builder.into(baseTarget)
        }
    }

    /**
     * The when has no else branch, so a new ChatType value does not compile until it is mapped
     * here. The !! throws if getDrawable returns null.
     */
    fun preloadChatAvatar(context: Context, chatType: ChatType): Drawable = when (chatType) {
        ChatType.MYSELF -> context.getDrawable(R.drawable.ic_notes)!!
        ChatType.GROUP -> context.getDrawable(R.drawable.ic_group_chat)!!
        // DIALOG and ERROR share the generic avatar, and GROUP and BOARD both use the group icon.
        ChatType.DIALOG -> context.getDrawable(R.drawable.ic_no_avatar)!!
        ChatType.ERROR -> context.getDrawable(R.drawable.ic_no_avatar)!!
        ChatType.CHANNEL -> context.getDrawable(R.drawable.ic_chat_truck)!!
        ChatType.NEWS -> context.getDrawable(R.drawable.ic_chat_info)!!
        ChatType.BOARD -> context.getDrawable(R.drawable.ic_group_chat)!!
        ChatType.CONSULTATION -> context.getDrawable(R.drawable.ic_consultant)!!
    }

    /**
     * Gives each profile type a distinct icon except ALL. CONSULTANT shares its icon with the
     * CONSULTATION chat type.
     */
    fun preloadUserAvatar(context: Context, profileType: ProfileType): Drawable =
        when (profileType) {
            ProfileType.DRIVER -> context.getDrawable(R.drawable.ic_user_driver)!!
            ProfileType.FORWARDER -> context.getDrawable(R.drawable.ic_user_forwarder)!!
            ProfileType.DRIVER_PERSONAL -> context.getDrawable(R.drawable.ic_driver_personal)!!
            ProfileType.EMPLOYEE -> context.getDrawable(R.drawable.ic_employee)!!
            ProfileType.COLUMNED -> context.getDrawable(R.drawable.ic_user_columned)!!
            ProfileType.ADMIN -> context.getDrawable(R.drawable.ic_user_admin)!!
            ProfileType.CONSULTANT -> context.getDrawable(R.drawable.ic_consultant)!!
            // ALL maps to the generic avatar, the same image fillAvatar uses.
            ProfileType.ALL -> context.getDrawable(R.drawable.ic_no_avatar)!!
        }

}
