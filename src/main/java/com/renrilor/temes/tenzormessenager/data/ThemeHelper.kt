/*
 * Lazily builds and caches, in process-wide companion fields, the typefaces, text paints and
 * drawables the messenger UI draws with. Each getter checks its nullable field, builds the object
 * from the given Context on the first call, stores it, and returns that stored instance on later
 * calls. Paint getters obtain their fonts through the font getters, so creating a paint may first
 * load a font asset. Drawable getters come in two kinds: one returns the stored object unchanged,
 * the other returns it unchanged on the first call and after mutate() on later calls.
 */
package com.renrilor.temes.tenzormessenager.data

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp

/**
 * Holds no instance state; every member sits in the companion object, so callers use
 * ThemeHelper.getX(context) without creating an instance.
 */
class ThemeHelper {
    /**
     * Fields here live as long as the class is loaded, so each cached typeface, paint or drawable
     * is shared by every screen that asks for it; changing a returned object (text size, color,
     * bounds, alpha) changes it for all later callers too.
     */
    companion object {
        /**
         * Fonts start as null and are filled in by their getters; the paint getters read them
         * through those getters rather than these fields, so a paint never receives a null font.
         */
        private var typefaceRobotoMono: Typeface? = null
        private var typefaceRobotoRegular: Typeface? = null
        private var typefaceRobotoItalic: Typeface? = null
        private var typefaceRobotoBold: Typeface? = null

        /**
         * Paint fields are null until their getter runs; after that the getter only returns the
         * stored object and never reads the context again, so colors resolved via
         * ContextCompat.getColor come from whichever context made the first call.
         */
        private var dialogsMessageTextPaint: TextPaint? = null
        private var dialogsChatNameTextPaint: TextPaint? = null
        private var dialogsTimeTextPaint: TextPaint? = null
        private var dialogsMessageCountTextPaint: TextPaint? = null
        /**
         * Drawable fields hold the first Drawable loaded through ContextCompat.getDrawable;
         * nothing in this class clears them, so the resource is never reloaded and a later change
         * in resources is not reflected in an already stored drawable.
         */
        private var volumeOffDrawable: Drawable? = null
        private var dialogsMuteChatDrawable: Drawable? = null
        private var dialogsPinChatDrawable: Drawable? = null
        private var dialogsPinChatButtonDrawable: Drawable? = null
        private var dialogsUnpinChatButtonDrawable: Drawable? = null
        private var dialogsMuteChatButtonDrawable: Drawable? = null
        private var dialogsUnmuteChatButtonDrawable: Drawable? = null
        private var dialogsDeleteChatButtonDrawable: Drawable? = null
        private var statusErrorMessageDrawable: Drawable? = null
        private var statusUnsendMessageDrawable: Drawable? = null
        private var lastConsultationIndicatorDrawable: Drawable? = null
        private var fastReplyDrawable: Drawable? = null
        private var statusCreateMessageDrawable: Drawable? = null
        private var statusSendMessageDrawable: Drawable? = null
        private var statusReadMessageDrawable: Drawable? = null
        private var voiceTypeMessageDrawable: Drawable? = null
        private var videoTypeMessageDrawable: Drawable? = null
        private var linkTypeMessageDrawable: Drawable? = null
        private var docTypeMessageDrawable: Drawable? = null
        private var imageTypeMessageDrawable: Drawable? = null
        private var preloadNotesDrawable: Drawable? = null
        private var addContactDrawable: Drawable? = null
        private var preloadGroupDrawable: Drawable? = null
        private var preloadUserDrawable: Drawable? = null
        private var restartDrawable: Drawable? = null
        private var closeDrawable: Drawable? = null
        private var deleteMessageDrawable: Drawable? = null
        private var downloadDrawable: Drawable? = null
        private var playDrawable: Drawable? = null
        private var pauseDrawable: Drawable? = null
        private var fileDrawable: Drawable? = null
        private var errVideoDrawable: Drawable? = null
        private var nameMediaTextPaint: TextPaint? = null
        private var sizeMediaTextPaint: TextPaint? = null
        private var infoMediaTextPaint: TextPaint? = null
        private var progressMediaTextPaint: TextPaint? = null
        private var progressVideoTextPaint: TextPaint? = null
        private var autoPlayVideoMuteDrawable: Drawable? = null
        private var autoPlayVideoUnMuteDrawable: Drawable? = null
        private var chatTimeTextPaint: TextPaint? = null
        private var chatUserNameTextPaint: TextPaint? = null
        private var chatMessageTimeTextPaint: TextPaint? = null
        private var chatMessageTextPaint: TextPaint? = null
        private var chatInfoTextPaint: TextPaint? = null
        private var frameSendMessageDrawable: Drawable? = null
        private var frameReceiveMessageDrawable: Drawable? = null
        private var deleteStickerDrawable: Drawable? = null

        /**
         * Builds the typeface from the asset path fonts/SF-Mono.ttf on first use and returns the
         * stored object afterwards. Typeface.createFromAsset throws a RuntimeException if the
         * asset cannot be found, and because the field is then left null the next call tries
         * again.
         */
        fun getTypefaceRobotoMono(context: Context): Typeface {
            if (typefaceRobotoMono == null) {
                val assetManager: AssetManager = context.assets
                typefaceRobotoMono =
                    Typeface.createFromAsset(assetManager, "fonts/SF-Mono.ttf")
            }
            // The !! cannot fail here: either the field was already set, or the branch above
            // assigned the non-null Typeface that createFromAsset returns.
            return typefaceRobotoMono!!
        }

        /**
         * Same lazy pattern for fonts/SF-Regular.ttf; most paints in this class use this face,
         * with only three using the bold one.
         */
        fun getTypefaceRobotRegular(context: Context): Typeface {
            if (typefaceRobotoRegular == null) {
                val assetManager: AssetManager = context.assets
                typefaceRobotoRegular =
                    Typeface.createFromAsset(assetManager, "fonts/SF-Regular.ttf")
            }
            return typefaceRobotoRegular!!
        }

        /**
         * Bold face from fonts/SF-Bold.ttf, used by the dialog chat-name, media-name and chat
         * user-name paints.
         */
        fun getTypefaceRobotoBold(context: Context): Typeface {
            if (typefaceRobotoBold == null) {
                val assetManager: AssetManager = context.assets
                typefaceRobotoBold =
                    Typeface.createFromAsset(assetManager, "fonts/SF-Bold.ttf")
            }
            return typefaceRobotoBold!!
        }

        /**
         * Italic face from fonts/SF-italic.ttf; the file name has to match the asset exactly,
         * since asset lookups are case-sensitive. No paint in this class uses this face or the
         * mono one.
         */
        fun getTypefaceRobotoItalic(context: Context): Typeface {
            if (typefaceRobotoItalic == null) {
                val assetManager: AssetManager = context.assets
                typefaceRobotoItalic =
                    Typeface.createFromAsset(assetManager, "fonts/SF-italic.ttf")
            }
            return typefaceRobotoItalic!!
        }

        /**
         * Builds the anti-aliased paint for dialog-list message text: size 16 passed through toSp,
         * regular font, black. The setup steps run only once; afterwards the same TextPaint is
         * returned, so a caller that changes its size or color affects all text drawn with it
         * later.
         */
        fun getDialogsMessagePaint(context: Context): TextPaint {
            if (dialogsMessageTextPaint == null) {
                dialogsMessageTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                dialogsMessageTextPaint!!.textSize = 16.toSp()
                dialogsMessageTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                // Color.BLACK is a fixed value rather than a resource lookup, so unlike the time
                // paint this one never depends on the context's colors.
                dialogsMessageTextPaint!!.color = Color.BLACK
            }
            return dialogsMessageTextPaint!!
        }

        /**
         * Chat-title paint for the dialog list: bold font at 14 via toSp, black, created once and
         * shared.
         */
        fun getDialogsChatNameTextPaint(context: Context): TextPaint {
            if (dialogsChatNameTextPaint == null) {
                dialogsChatNameTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                dialogsChatNameTextPaint!!.textSize = 14.toSp()
                dialogsChatNameTextPaint!!.typeface =
                    getTypefaceRobotoBold(context)
                dialogsChatNameTextPaint!!.color = Color.BLACK
            }
            return dialogsChatNameTextPaint!!
        }

        fun getDialogsTimeTextPaint(context: Context): TextPaint {
            if (dialogsTimeTextPaint == null) {
                dialogsTimeTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                // 11.5f uses the Float receiver of toSp, giving a fractional size that the Int
                // literals elsewhere cannot express.
                dialogsTimeTextPaint!!.textSize = 11.5f.toSp()
                dialogsTimeTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                // The color comes from R.color.text_second_color resolved against the context of
                // the first call only.
                dialogsTimeTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_second_color)
            }
            return dialogsTimeTextPaint!!
        }

        /**
         * Unread-count text paint: same 11.5 size and regular font as the time paint, but white
         * instead of the secondary text color.
         */
        fun getDialogsMessageCountTextPaint(context: Context): TextPaint {
            if (dialogsMessageCountTextPaint == null) {
                dialogsMessageCountTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                dialogsMessageCountTextPaint!!.textSize = 11.5f.toSp()
                dialogsMessageCountTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                dialogsMessageCountTextPaint!!.color = Color.WHITE
                dialogsMessageCountTextPaint!!.isAntiAlias = true
            }
            return dialogsMessageCountTextPaint!!
        }

        /**
         * Returns the cached icon loaded from ic_volume_off. The first call loads it and returns
         * it untouched; every later call runs mutate() on the same object, which detaches its
         * state from other drawables built from that resource, and on platform drawables mutate()
         * returns that same instance. The !! throws if the resource id cannot be resolved to a
         * drawable.
         */
        fun getVolumeOffDrawable(context: Context): Drawable {
            return if (volumeOffDrawable == null) {
                volumeOffDrawable = ContextCompat.getDrawable(context, R.drawable.ic_volume_off)!!
                volumeOffDrawable!!
            } else volumeOffDrawable!!.mutate()
        }

        /**
         * Same load-then-mutate pattern as getVolumeOffDrawable, for the ic_mute resource.
         */
        fun getDialogsMuteChatDrawable(context: Context): Drawable {
            return if (dialogsMuteChatDrawable == null) {
                dialogsMuteChatDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_mute)!!
                dialogsMuteChatDrawable!!
            } else dialogsMuteChatDrawable!!.mutate()
        }

        fun getDialogsPinChatDrawable(context: Context): Drawable {
            return if (dialogsPinChatDrawable == null) {
                dialogsPinChatDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_pin)!!
                dialogsPinChatDrawable!!
            } else dialogsPinChatDrawable!!.mutate()
        }

        /**
         * Button icons use the simpler pattern: load once, then return the stored drawable without
         * calling mutate(), so any tint or alpha a caller sets stays in the state shared with
         * other drawables loaded from ic_btn_pin.
         */
        fun getDialogsPinChatButtonDrawable(context: Context): Drawable {
            if (dialogsPinChatButtonDrawable == null) {
                dialogsPinChatButtonDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_btn_pin)!!
            }
            return dialogsPinChatButtonDrawable!!
        }

        fun getDialogsUnpinChatButtonDrawable(context: Context): Drawable {
            if (dialogsUnpinChatButtonDrawable == null) {
                dialogsUnpinChatButtonDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_btn_unpin)!!
            }
            return dialogsUnpinChatButtonDrawable!!
        }

        fun getDialogsMuteChatButtonDrawable(context: Context): Drawable {
            if (dialogsMuteChatButtonDrawable == null) {
                dialogsMuteChatButtonDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_btn_unmute)!!
            }
            return dialogsMuteChatButtonDrawable!!
        }

        fun getDialogsUnmuteChatButtonDrawable(context: Context): Drawable {
            if (dialogsUnmuteChatButtonDrawable == null) {
                dialogsUnmuteChatButtonDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_btn_mute)!!
            }
            return dialogsUnmuteChatButtonDrawable!!
        }

        fun getDialogsDeleteChatButtonDrawable(context: Context): Drawable {
            if (dialogsDeleteChatButtonDrawable == null) {
                dialogsDeleteChatButtonDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_btn_delete)!!
            }
            return dialogsDeleteChatButtonDrawable!!
        }

        /**
         * Status icon loaded from ic_status_error; mutate() on repeat calls lets a caller recolor
         * this instance without touching other drawables inflated from the same resource.
         */
        fun getStatusErrorMessageDrawable(context: Context): Drawable {
            return if (statusErrorMessageDrawable == null) {
                statusErrorMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_status_error)!!
                statusErrorMessageDrawable!!
            } else statusErrorMessageDrawable!!.mutate()
        }

        fun getStatusUnsendMessageDrawable(context: Context): Drawable {
            return if (statusUnsendMessageDrawable == null) {
                statusUnsendMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_status_unsend)!!
                statusUnsendMessageDrawable!!
            } else statusUnsendMessageDrawable!!.mutate()
        }

        fun getLastConsultationIndicatorDrawable(context: Context): Drawable {
            return if (lastConsultationIndicatorDrawable == null) {
                lastConsultationIndicatorDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_consultant_indicator)!!
                lastConsultationIndicatorDrawable!!
            } else lastConsultationIndicatorDrawable!!.mutate()
        }

        fun getFastReplyDrawable(context: Context): Drawable {
            return if (fastReplyDrawable == null) {
                fastReplyDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_fast_reply)!!
                fastReplyDrawable!!
            } else fastReplyDrawable!!.mutate()
        }

        /**
         * The create, send and read status icons follow the same pattern, so a list drawing many
         * messages gets one shared object per status rather than one per row.
         */
        fun getStatusCreateMessageDrawable(context: Context): Drawable {
            return if (statusCreateMessageDrawable == null) {
                statusCreateMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_status_create)!!
                statusCreateMessageDrawable!!
            } else statusCreateMessageDrawable!!.mutate()
        }

        fun getStatusSendMessageDrawable(context: Context): Drawable {
            return if (statusSendMessageDrawable == null) {
                statusSendMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_status_send)!!
                statusSendMessageDrawable!!
            } else statusSendMessageDrawable!!.mutate()
        }

        fun getStatusReadMessageDrawable(context: Context): Drawable {
            return if (statusReadMessageDrawable == null) {
                statusReadMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_status_read)!!
                statusReadMessageDrawable!!
            } else statusReadMessageDrawable!!.mutate()
        }

        /**
         * Message-type icons are loaded once and returned without mutate(); the same object is
         * handed to every caller.
         */
        fun getVoiceTypeMessageDrawable(context: Context): Drawable {
            if (voiceTypeMessageDrawable == null) {
                voiceTypeMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_voice)!!
            }
            return voiceTypeMessageDrawable!!
        }

        fun getVideoTypeMessageDrawable(context: Context): Drawable {
            if (videoTypeMessageDrawable == null) {
                videoTypeMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_video)!!
            }
            return videoTypeMessageDrawable!!
        }

        /**
         * Loads R.drawable.ic_file, the same resource getFileDrawable uses. The two fields hold
         * separate Drawable objects that start out sharing constant state; once a second
         * getFileDrawable call mutates its object, that object stops sharing, but until then a
         * state change on one can show up on the other.
         */
        fun getDocTypeMessageDrawable(context: Context): Drawable {
            if (docTypeMessageDrawable == null) {
                docTypeMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_file)!!
            }
            return docTypeMessageDrawable!!
        }

        fun getLinkTypeMessageDrawable(context: Context): Drawable {
            if (linkTypeMessageDrawable == null) {
                linkTypeMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_link)!!
            }
            return linkTypeMessageDrawable!!
        }

        fun getImageTypeMessageDrawable(context: Context): Drawable {
            if (imageTypeMessageDrawable == null) {
                imageTypeMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_photo)!!
            }
            return imageTypeMessageDrawable!!
        }

        /**
         * Notes, group and user placeholder icons, and the add-contact icon, all use the
         * load-then-mutate pattern.
         */
        fun getPreloadNotesDrawable(context: Context): Drawable {
            return if (preloadNotesDrawable == null) {
                preloadNotesDrawable = ContextCompat.getDrawable(context, R.drawable.ic_notes)!!
                preloadNotesDrawable!!
            } else preloadNotesDrawable!!.mutate()
        }

        fun getAddContactDrawable(context: Context): Drawable {
            return if (addContactDrawable == null) {
                addContactDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_add_contact)!!
                addContactDrawable!!
            } else addContactDrawable!!.mutate()
        }

        fun getPreloadGroupDrawable(context: Context): Drawable {
            return if (preloadGroupDrawable == null) {
                preloadGroupDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_group_chat)!!
                preloadGroupDrawable!!
            } else preloadGroupDrawable!!.mutate()
        }

        fun getPreloadUserDrawable(context: Context): Drawable {
            return if (preloadUserDrawable == null) {
                preloadUserDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_no_avatar)!!
                preloadUserDrawable!!
            } else preloadUserDrawable!!.mutate()
        }

        /**
         * Media-control icons from here through getErrVideoDrawable all use the load-then-mutate
         * pattern.
         */
        fun getRestartDrawable(context: Context): Drawable {
            return if (restartDrawable == null) {
                restartDrawable = ContextCompat.getDrawable(context, R.drawable.ic_restart)!!
                restartDrawable!!
            } else restartDrawable!!.mutate()
        }

        fun getCloseDrawable(context: Context): Drawable {
            return if (closeDrawable == null) {
                // Loads ic_cancel_media; getDeleteStickerDrawable loads ic_close instead, so the
                // two getters hold unrelated objects.
                closeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_cancel_media)!!
                closeDrawable!!
            } else closeDrawable!!.mutate()
        }

        fun getDeleteMessageDrawable(context: Context): Drawable {
            return if (deleteMessageDrawable == null) {
                deleteMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_delete_message)!!
                deleteMessageDrawable!!
            } else deleteMessageDrawable!!.mutate()
        }

        fun getDownloadDrawable(context: Context): Drawable {
            return if (downloadDrawable == null) {
                downloadDrawable = ContextCompat.getDrawable(context, R.drawable.ic_download)!!
                downloadDrawable!!
            } else downloadDrawable!!.mutate()
        }

        /**
         * Tints the play icon white once, right after loading; later calls skip this step and
         * mutate() the already tinted instance, so a caller that changes the tint changes it for
         * every later caller as well.
         */
        fun getPlayDrawable(context: Context): Drawable {
            return if (playDrawable == null) {
                playDrawable = ContextCompat.getDrawable(context, R.drawable.ic_play)!!
                playDrawable!!.setTint(Color.WHITE)
                playDrawable!!
            } else playDrawable!!.mutate()
        }

        fun getPauseDrawable(context: Context): Drawable {
            return if (pauseDrawable == null) {
                pauseDrawable = ContextCompat.getDrawable(context, R.drawable.ic_pause)!!
                pauseDrawable!!
            } else pauseDrawable!!.mutate()
        }

        fun getFileDrawable(context: Context): Drawable {
            return if (fileDrawable == null) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_file)!!
                fileDrawable!!
            } else fileDrawable!!.mutate()
        }

        fun getErrVideoDrawable(context: Context): Drawable {
            return if (errVideoDrawable == null) {
                errVideoDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_error_video)!!
                errVideoDrawable!!
            } else errVideoDrawable!!.mutate()
        }

        /**
         * File-name paint for media attachments: bold, 14 via toSp, color from
         * R.color.text_main_color.
         */
        fun getNameMediaTextPaint(context: Context): TextPaint {
            if (nameMediaTextPaint == null) {
                nameMediaTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                nameMediaTextPaint!!.textSize = 14.toSp()
                nameMediaTextPaint!!.typeface =
                    getTypefaceRobotoBold(context)
                nameMediaTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_main_color)
            }
            return nameMediaTextPaint!!
        }

        fun getSizeMediaTextPaint(context: Context): TextPaint {
            if (sizeMediaTextPaint == null) {
                sizeMediaTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                sizeMediaTextPaint!!.textSize = 14.toSp()
                sizeMediaTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                sizeMediaTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_second_color)
            }
            return sizeMediaTextPaint!!
        }

        fun getInfoMediaTextPaint(context: Context): TextPaint {
            if (infoMediaTextPaint == null) {
                infoMediaTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                infoMediaTextPaint!!.textSize = 14.toSp()
                infoMediaTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                infoMediaTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_second_color)
                // linkColor is what URLSpan and other ClickableSpan styles read from a TextPaint,
                // so links in text drawn with this paint take this fixed hex color while plain
                // text keeps the secondary color.
                infoMediaTextPaint!!.linkColor = Color.parseColor("#1BB9F8")
            }
            return infoMediaTextPaint!!
        }

        /**
         * Progress text for media: the only paint here sized 12; otherwise it matches the size
         * paint above.
         */
        fun getProgressMediaTextPaint(context: Context): TextPaint {
            if (progressMediaTextPaint == null) {
                progressMediaTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                progressMediaTextPaint!!.textSize = 12.toSp()
                progressMediaTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                progressMediaTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_second_color)
            }
            return progressMediaTextPaint!!
        }

        /**
         * Progress text over video: white, 14 via toSp, regular font.
         */
        fun getProgressVideoTextPaint(context: Context): TextPaint {
            if (progressVideoTextPaint == null) {
                progressVideoTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                progressVideoTextPaint!!.textSize = 14.toSp()
                progressVideoTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                progressVideoTextPaint!!.color = Color.WHITE
            }
            return progressVideoTextPaint!!
        }

        /**
         * Mute and unmute icons for autoplaying video, each cached in its own field, so switching
         * between them swaps objects rather than reloading resources.
         */
        fun getAutoPlayVideoMuteDrawable(context: Context): Drawable {
            return if (autoPlayVideoMuteDrawable == null) {
                autoPlayVideoMuteDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_mute_autoplayvideo)!!
                autoPlayVideoMuteDrawable!!
            } else autoPlayVideoMuteDrawable!!.mutate()
        }

        fun getAutoPlayVideoUnMuteDrawable(context: Context): Drawable {
            return if (autoPlayVideoUnMuteDrawable == null) {
                autoPlayVideoUnMuteDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_unmute_autoplayvideo)!!
                autoPlayVideoUnMuteDrawable!!
            } else autoPlayVideoUnMuteDrawable!!.mutate()
        }

        /**
         * Chat-screen paints start here; each reads its font through the getters above, so the
         * first paint created may also trigger a font asset load.
         */
        fun getChatTimeTextPaint(context: Context): TextPaint {
            if (chatTimeTextPaint == null) {
                chatTimeTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                chatTimeTextPaint!!.textSize = 14.toSp()
                chatTimeTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                chatTimeTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_main_color)
            }
            return chatTimeTextPaint!!
        }

        /**
         * User names in chat use the bold face and the color R.color.fill_blue.
         */
        fun getChatUserNameTextPaint(context: Context): TextPaint {
            if (chatUserNameTextPaint == null) {
                chatUserNameTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                chatUserNameTextPaint!!.textSize = 14.toSp()
                chatUserNameTextPaint!!.typeface =
                    getTypefaceRobotoBold(context)
                chatUserNameTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.fill_blue)
            }
            return chatUserNameTextPaint!!
        }

        /**
         * Timestamps inside messages: 11 via toSp with the secondary color, slightly smaller than
         * the 11.5 dialog-list time paint.
         */
        fun getChatMessageTimeTextPaint(context: Context): TextPaint {
            if (chatMessageTimeTextPaint == null) {
                chatMessageTimeTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                chatMessageTimeTextPaint!!.textSize = 11.toSp()
                chatMessageTimeTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                chatMessageTimeTextPaint!!.color =
                    ContextCompat.getColor(context, R.color.text_second_color)
            }
            return chatMessageTimeTextPaint!!
        }

        fun getChatMessageTextPaint(context: Context): TextPaint {
            if (chatMessageTextPaint == null) {
                chatMessageTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                chatMessageTextPaint!!.textSize = 16.toSp()
                chatMessageTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                chatMessageTextPaint!!.color = Color.BLACK
                // Same fixed link color as the media info paint, set through linkColor so spans
                // inside message text pick it up.
                chatMessageTextPaint!!.linkColor = Color.parseColor("#1BB9F8")
            }
            return chatMessageTextPaint!!
        }

        /**
         * Info text in chat: regular font, 14 via toSp, black.
         */
        fun getChatInfoTextPaint(context: Context): TextPaint {
            if (chatInfoTextPaint == null) {
                chatInfoTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                chatInfoTextPaint!!.textSize = 14.toSp()
                chatInfoTextPaint!!.typeface =
                    getTypefaceRobotRegular(context)
                chatInfoTextPaint!!.color = Color.BLACK
            }
            return chatInfoTextPaint!!
        }

        /**
         * Outgoing bubble background from msg_out, tinted once with a fixed hex color on first
         * load; repeat calls mutate() and return that same tinted drawable, so bounds set by one
         * caller remain until the next caller sets its own.
         */
        fun getFrameSendMessageDrawable(context: Context): Drawable {
            return if (frameSendMessageDrawable == null) {
                frameSendMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.msg_out)!!
                frameSendMessageDrawable!!.setTint(Color.parseColor("#e5f1fe"))
                frameSendMessageDrawable!!
            } else frameSendMessageDrawable!!.mutate()
        }

        /**
         * Incoming bubble from msg_in, built the same way as the outgoing one but with its own
         * fixed tint; the two fields never hold the same object.
         */
        fun getFrameReceiveMessageDrawable(context: Context): Drawable {
            return if (frameReceiveMessageDrawable == null) {
                frameReceiveMessageDrawable =
                    ContextCompat.getDrawable(context, R.drawable.msg_in)!!
                frameReceiveMessageDrawable!!.setTint(Color.parseColor("#f3f3f3"))
                frameReceiveMessageDrawable!!
            } else frameReceiveMessageDrawable!!.mutate()
        }

        /**
         * Sticker delete icon from ic_close, using the load-then-mutate pattern.
         */
        fun getDeleteStickerDrawable(context: Context): Drawable {
            return if (deleteStickerDrawable == null) {
                deleteStickerDrawable = ContextCompat.getDrawable(context, R.drawable.ic_close)!!
                deleteStickerDrawable!!
            } else deleteStickerDrawable!!.mutate()
        }
    }
}
