/*
 * Keeps an in-memory copy of account, session, server-address and chat-preference values that are
 * stored through PreferenceHelper, plus a small JSON cache. The constructor loads most fields from
 * PreferenceHelper once. After that, each save or set method writes the new value both to the
 * field and to storage, so reads use the fields and never touch storage. clear() returns most
 * values to their logged-out defaults, and clearHttpToken() drops only the session tokens.
 * updateCache and getDataFromCache use the shared Gson to turn objects into JSON and back, under a
 * string key.
 */
package com.renrilor.temes.tenzormessenager.data.local

import android.content.Context
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GlobalSetting(
    val context: Context,
    val gson: Gson,
) {
    /**
     * Declared above defaultReceiveSound and the init block because Kotlin runs property
     * initializers and init blocks in text order, and both of them read this helper. It stays
     * public because the public inline getDataFromCache uses it, and public inline functions may
     * only reach public members; the same holds for gson.
     */
    val preferenceHelper = PreferenceHelper(context)

    /**
     * Properties from here on have private setters, so a change goes through the matching save
     * method, which also persists the value.
     */
    var nickName: String? = null
        private set

    var avatarUrl: String? = null
        private set

    var phoneNumber: String? = null
        private set

    var userName: String? = null
        private set

    var profileId: String? = null
        private set

    var password: String? = null
        private set

    var accessToken: String? = null
        private set

    var refreshToken: String? = null
        private set

    /**
     * -1L marks an unset time. clear() writes -1L back to this field and to serverTime and
     * synchronizeTime, and clearHttpToken() writes it back here.
     */
    var expirationTime: Long = -1L
        private set

    var serverTime: Long = -1L
        private set

    var synchronizeTime: Long = -1L
        private set

    /**
     * These literals are replaced during construction, because init() assigns both URLs from
     * PreferenceHelper. clear() restores the upload literal but leaves basePackageUrl as it is.
     */
    var baseUploadMediaUrl: String? = "https://upload.messenger.example"
        private set

    var basePackageUrl: String? = "https://packs.messenger.example"
        private set

    var uploadToken: String? = null
        private set

    var staticUrl: String? = null
        private set

    var isRestoredDB = false
        private set

    /**
     * Set during construction, either from storage or, when nothing is stored, from the first
     * entry of the matching string array. Reading it before then throws
     * UninitializedPropertyAccessException. defaultWallpaper works the same way.
     */
    lateinit var currentLanguage: String
        private set

    lateinit var defaultWallpaper: String
        private set

    lateinit var defaultSendSound: String
        private set

    lateinit var defaultTypingSound: String
        private set

    // Falls back to sound 1 when the stored id has no known sound prefix
    var defaultReceiveSound: Int = try {
        // Runs during construction, before init(). Example: a stored id of 7 with no entry in
        // SystemService.soundsPrefixMap gives 1, an id found in the map is kept as is, and any
        // exception from reading or lookup also gives 1.
        val prefixId = preferenceHelper.defaultReceiveSound()
        if (SystemService.soundsPrefixMap[prefixId] == null)
            1
        else
            prefixId
    } catch (ex: Exception) {
        1
    }
        set(value) {
            // Unlike the other properties, this setter is public. It persists the value before
            // updating the field, so after any assignment storage and memory hold the same id.
            preferenceHelper.saveDefaultReceiveSound(value)
            field = value
        }

    var enableNotification: Boolean = false
        private set

    var phoneBookHash: String? = null
        private set

    var mainSocketUrl: String? = null
        private set

    /**
     * -1 marks no port, and clear() writes -1 back.
     */
    var mainSocketPort = -1
        private set

    var socketVirtualHost: String? = null
        private set

    /**
     * 0 means no height is known. clear() resets both keyboard heights to 0 in storage and in
     * memory.
     */
    var chatKeyboardPortraitHeight = 0
        private set

    var chatKeyboardLandscapeHeight = 0
        private set

    lateinit var redisUrl: String
        private set

    /**
     * Holds ProfileType.value, not the enum. saveProfileType does the conversion, and init() reads
     * the stored number back.
     */
    var profileType = 0
        private set

    var enableKeyboardEffect = false
        private set

    var enableSendMessageSound = false
        private set

    var enableReceiveMessageSound = false
        private set

    var enable3gAutoDownload = false
        private set

    var consultantTypeId: String? = null
        private set

    /**
     * Placed after every property initializer, so the loaded values overwrite the literal defaults
     * above instead of being overwritten by them.
     */
    init {
        init()
    }

    private fun init() {
        preferenceHelper.apply {
            // Inside apply, unqualified calls resolve to PreferenceHelper first, while the
            // assignments target this class's properties.
            isInitSettings().run {
                nickName = nickname()
                avatarUrl = avatarUrl()
                phoneNumber = phoneNumber()
                userName = userName()
                profileId = profileId()
                password = password()
                accessToken = accessToken()
                refreshToken = refreshToken()
                expirationTime = expirationTime()
                serverTime = serverTime()
                synchronizeTime = synchronizeTime()
                isRestoredDB = isRestoredDB()
                uploadToken = uploadToken()
                staticUrl = staticUrl()

                val language = currentLanguage()
                if (language == null) {
                    // Qualified with this@GlobalSetting so the call reaches this class's saver,
                    // which also sets the lateinit currentLanguage. Unqualified inside apply, it
                    // would bind to PreferenceHelper's saveCurrentLanguage and leave the property
                    // unset. Example: with no stored language, index 0 of correspondence_languages
                    // becomes current and is persisted.
                    this@GlobalSetting.saveCurrentLanguage(context.resources.getStringArray(R.array.correspondence_languages)[0])
                } else {
                    currentLanguage = language
                }

                val wallpaper = defaultWallpaper()
                if (wallpaper == null) {
                    // Qualified for the same reason as the language saver, so the lateinit
                    // defaultWallpaper is set and the first wallpaper is persisted.
                    this@GlobalSetting.saveDefaultWallpaper(context.resources.getStringArray(R.array.correspondence_wallpapers)[0])
                } else {
                    defaultWallpaper = wallpaper
                }

                enableNotification = enableNotification()

                phoneBookHash = phoneBookHash()

                mainSocketPort = mainSocketPort()

                mainSocketUrl = mainSocketUrl()

                socketVirtualHost = socketVirtualHost()

                chatKeyboardPortraitHeight = chatKeyboardPortraitHeight()

                chatKeyboardLandscapeHeight = chatKeyboardLandscapeHeight()

                redisUrl = redisUrl()

                profileType = profileType()

                enableKeyboardEffect = enableKeyboardEffect()

                enableSendMessageSound = enableSendMessageSound()

                enableReceiveMessageSound = enableReceiveMessageSound()

                enable3gAutoDownload = enable3gAutoDownload()

                basePackageUrl = basePackageUrl()

                baseUploadMediaUrl = baseUploadMediaUrl()

                consultantTypeId = consultationTypeId()
            }
        }
    }

    /**
     * Starts by marking the settings as not initialized. Values not named here keep both their
     * stored and in-memory values: currentLanguage, defaultWallpaper, staticUrl, basePackageUrl,
     * isRestoredDB and defaultReceiveSound.
     */
    fun clear() {
        preferenceHelper.apply {
            doneInitSettings(false)

            saveNickName(null)

            setEnableNotifications(true)

            // Qualified calls here reach this class's saver, which updates the field and storage
            // together.
            this@GlobalSetting.saveAvatarUrl(null)

            // This class's savePhoneNumber takes a non-null String, so the null call binds to
            // PreferenceHelper and the run block copies the cleared value into the field. The same
            // write-then-copy pair repeats in the lines below.
            savePhoneNumber(null).run { phoneNumber = null }

            saveUserName(null).run { userName = null }

            saveProfileId(null).run { profileId = null }

            savePassword(null).run { password = null }

            saveAccessToken(null).run { accessToken = null }

            saveRefreshToken(null).run { refreshToken = null }

            saveExpirationTime(-1L).run { expirationTime = -1L }

            saveServerTime(-1L).run { serverTime = -1L }

            saveSynchronizeTime(-1L).run { synchronizeTime = -1L }

            // Writes the same literal the property starts with, so storage and field both hold the
            // built-in upload address again.
            saveBaseUploadMediaUrl("https://upload.messenger.example")
                .run { baseUploadMediaUrl = "https://upload.messenger.example" }

            saveUploadToken(null).run { uploadToken = null }

            savePhoneBookHash(null).run { phoneBookHash = null }

            saveMainSocketPort(-1).run { mainSocketPort = -1 }

            saveMainSocketUrl(null).run { mainSocketUrl = null }

            saveSocketVirtualHost(null).run { socketVirtualHost = null }

            setChatKeyboardPortraitHeight(0).run { chatKeyboardPortraitHeight = 0 }

            setChatKeyboardLandscapeHeight(0).run { chatKeyboardLandscapeHeight = 0 }

            this@GlobalSetting.saveConsultationTypeId(null)

            // After clear(), the fixed redis address is stored and the profile type is ADMIN. Both
            // go through this class's savers, so the fields change too.
            this@GlobalSetting.saveRedisUrl("redis://redis.messenger.example:6379/1")

            this@GlobalSetting.saveProfileType(ProfileType.ADMIN)

            // The keyboard effect, send and receive sounds and 3G auto-download are all written as
            // enabled.
            saveKeyboardEffect(true)

            saveSendMessageSound(true)

            saveReceiveMessageSound(true)

            this@GlobalSetting.saveEnable3gAutoDownload(true)
        }
    }

    /**
     * Drops only the access and refresh tokens and their expiry, in storage and in memory.
     * Profile, phone and server addresses stay in place.
     */
    fun clearHttpToken() {
        preferenceHelper.apply {
            saveAccessToken(null).run { accessToken = null }

            saveRefreshToken(null).run { refreshToken = null }

            saveExpirationTime(-1L).run { expirationTime = -1L }
        }
    }

    /**
     * Each saver below updates the in-memory field and then persists the same value through
     * PreferenceHelper, so a read right after a save sees the new value.
     */
    fun saveKeyboardEffect(enable: Boolean) {
        enableKeyboardEffect = enable
        preferenceHelper.saveEnableKeyboardEffect(enable)
    }

    fun saveSendMessageSound(enable: Boolean) {
        enableSendMessageSound = enable
        preferenceHelper.saveEnableSendMessageSound(enable)
    }

    fun saveReceiveMessageSound(enable: Boolean) {
        enableReceiveMessageSound = enable
        preferenceHelper.saveEnableReceiveMessageSound(enable)
    }

    /**
     * Keeps only the enum's number in memory but passes the enum itself to PreferenceHelper.
     */
    fun saveProfileType(profileType: ProfileType) {
        this.profileType = profileType.value
        preferenceHelper.saveProfileType(profileType)
    }

    fun saveConsultationTypeId(consultantTypeId: String?) {
        this.consultantTypeId = consultantTypeId
        preferenceHelper.saveConsultationTypeId(consultantTypeId)
    }

    fun saveRedisUrl(url: String) {
        redisUrl = url
        preferenceHelper.saveRedisUrl(url)
    }

    fun saveNickName(nickName: String?) {
        this.nickName = nickName
        preferenceHelper.saveNickname(nickName)
    }

    fun saveAvatarUrl(avatarUrl: String?) {
        this.avatarUrl = avatarUrl
        preferenceHelper.saveAvatarUrl(avatarUrl)
    }

    /**
     * Takes a non-null String; clear() empties this value by calling PreferenceHelper directly.
     */
    fun savePhoneNumber(phone: String) {
        phoneNumber = phone
        preferenceHelper.savePhoneNumber(phone)
    }

    fun saveUserName(userName: String) {
        this.userName = userName
        preferenceHelper.saveUserName(userName)
    }

    fun saveProfileId(profileId: String) {
        this.profileId = profileId
        preferenceHelper.saveProfileId(profileId)
    }

    fun savePassword(password: String) {
        this.password = password
        preferenceHelper.savePassword(password)
    }

    fun saveAccessToken(accessToken: String) {
        this.accessToken = accessToken
        preferenceHelper.saveAccessToken(accessToken)
    }

    fun saveRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
        preferenceHelper.saveRefreshToken(refreshToken)
    }

    fun saveExpirationTime(expirationTime: Long) {
        this.expirationTime = expirationTime
        preferenceHelper.saveExpirationTime(expirationTime)
    }

    fun saveServerTime(serverTime: Long) {
        this.serverTime = serverTime
        preferenceHelper.saveServerTime(serverTime)
    }

    fun saveSynchronizeTime(synchronizeTime: Long) {
        this.synchronizeTime = synchronizeTime
        preferenceHelper.saveSynchronizeTime(synchronizeTime)
    }

    fun saveUploadMediaUrl(baseUploadMediaUrl: String) {
        this.baseUploadMediaUrl = baseUploadMediaUrl
        preferenceHelper.saveBaseUploadMediaUrl(baseUploadMediaUrl)
    }

    fun savePackageUrl(basePackageUrl: String) {
        this.basePackageUrl = basePackageUrl
        preferenceHelper.saveBasePackageUrl(basePackageUrl)
    }

    fun saveUploadToken(uploadToken: String) {
        this.uploadToken = uploadToken
        preferenceHelper.saveUploadToken(uploadToken)
    }

    /**
     * Persisted through PreferenceHelper.restoreDB, and init() reads it back with isRestoredDB().
     */
    fun saveIsRestoreDB(isRestored: Boolean) {
        isRestoredDB = isRestored
        preferenceHelper.restoreDB(isRestored)
    }

    fun saveCurrentLanguage(language: String) {
        currentLanguage = language
        preferenceHelper.saveCurrentLanguage(language)
    }

    fun setEnableNotifications(enable: Boolean) {
        enableNotification = enable
        preferenceHelper.setEnableNotification(enable)
    }

    fun saveDefaultWallpaper(wallpaper: String) {
        defaultWallpaper = wallpaper
        preferenceHelper.saveDefaultWallpaper(wallpaper)
    }

    fun savePhoneBookHash(hash: String) {
        phoneBookHash = hash
        preferenceHelper.savePhoneBookHash(hash)
    }

    fun saveMainSocketUrl(url: String) {
        mainSocketUrl = url
        preferenceHelper.saveMainSocketUrl(url)
    }

    fun saveMainSocketPort(port: Int) {
        mainSocketPort = port
        preferenceHelper.saveMainSocketPort(port)
    }

    fun saveSocketVirtualHost(virtualHost: String) {
        socketVirtualHost = virtualHost
        preferenceHelper.saveSocketVirtualHost(virtualHost)
    }

    fun saveChatKeyboardLandscapeHeight(height: Int) {
        chatKeyboardLandscapeHeight = height
        preferenceHelper.setChatKeyboardLandscapeHeight(height)
    }

    fun saveChatKeyboardPortraitHeight(height: Int) {
        chatKeyboardPortraitHeight = height
        preferenceHelper.setChatKeyboardPortraitHeight(height)
    }

    fun saveEnable3gAutoDownload(enable: Boolean) {
        enable3gAutoDownload = enable
        preferenceHelper.saveEnable3gAutoDownload(enable)
    }

    fun saveStaticUrl(staticUrl: String) {
        this.staticUrl = staticUrl
        preferenceHelper.saveStaticUrl(staticUrl)
    }

    /**
     * Serializes body to JSON with the shared Gson and stores the string under the type key, where
     * getDataFromCache with the same key reads it. T is not reified here, so the TypeToken holds
     * only the type variable, not a concrete generic type.
     */
    fun <T> updateCache(body: T, type: String) {
        val jsonData = gson.toJson(body, object : TypeToken<T>() {}.type)
        preferenceHelper.saveCache(jsonData, type)
    }

    /**
     * Inline and reified so the TypeToken captures the caller's full type, for example
     * List<String> with its element type, which lets Gson build typed elements. Any parse
     * exception returns null, and so does a null string from PreferenceHelper, for which Gson
     * returns null.
     */
    inline fun <reified T> getDataFromCache(type: String): T? {
        val dataFromCache = preferenceHelper.getDataFromCache(type)
        return try {
            gson.fromJson<T>(dataFromCache, object : TypeToken<T>() {}.type)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Shared string constants. Any of them can act as the type key for updateCache and
     * getDataFromCache, and writing and reading a slot must use the same key.
     */
    companion object {
        const val PREFERENCE_PERMISSIONS = "PREFERENCE_PERMISSIONS"

        const val CACHE_FAST_ANSWER_DRIVER = "CACHE_FAST_ANSWER_DRIVER"
        const val CACHE_FAST_ANSWER_COLUMNED = "CACHE_FAST_ANSWER_COLUMNED"
        const val CACHE_CHAT_TYPES_FOR_CREATE = "cache_chat_types_for_create"
        const val CACHE_STATUSES = "cache_statuses"
    }
}
