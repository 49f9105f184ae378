/*
 * Keeps the app's settings, session credentials, server endpoints and cached JSON in one private
 * SharedPreferences file. Each public save/read pair maps to a fixed string key. Every write goes
 * through one of four private put helpers, each of which opens an editor and calls apply. Reads
 * either pass an explicit default or use private get helpers whose defaults are false, null, -1 or
 * -1L. No call order is required, but a getter called before its matching save returns that
 * default, so callers treat those values as "not set".
 */
package com.renrilor.temes.tenzormessenager.data.local

import android.content.Context
import android.content.SharedPreferences
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType

/**
 * Every instance opens the same named file, so separate instances constructed from any Context
 * read and write the same values.
 */
class PreferenceHelper(context: Context) {

    /**
     * MODE_PRIVATE restricts the file to this app's own process user.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE)

    fun saveEnable3gAutoDownload(enable: Boolean) {
        putBoolean("enable3gAutoDownload", enable)
    }
    
    /**
     * The default is true, so auto download counts as enabled until a false value is saved. The
     * sound and keyboard flags below follow the same rule.
     */
    fun enable3gAutoDownload(): Boolean {
        return preferences.getBoolean("enable3gAutoDownload", true)
    }
    
    fun saveStaticUrl(staticUrl: String){
        putString("staticUrl", staticUrl)
    }
    
    fun staticUrl(): String? {
        return preferences.getString("staticUrl", null)
    }

    fun saveEnableSendMessageSound(enable: Boolean) {
        putBoolean("send_message_sound", enable)
    }

    fun enableSendMessageSound(): Boolean {
        return preferences.getBoolean("send_message_sound", true)
    }

    fun saveEnableReceiveMessageSound(enable: Boolean) {
        putBoolean("receive_message_sound", enable)
    }

    fun enableReceiveMessageSound(): Boolean {
        return preferences.getBoolean("receive_message_sound", true)
    }

    fun saveEnableKeyboardEffect(enable: Boolean) {
        putBoolean("keyboard_effect", enable)
    }

    fun enableKeyboardEffect(): Boolean {
        return preferences.getBoolean("keyboard_effect", true)
    }


    /**
     * Only the enum's value integer is stored, so profileType returns a raw Int that callers
     * compare against ProfileType values.
     */
    fun saveProfileType(proileType: ProfileType) {
        putInt("profile_type", proileType.value)
    }

    fun profileType(): Int {
        // A fresh install with nothing saved reports ProfileType.ADMIN's value.
        return preferences.getInt("profile_type", ProfileType.ADMIN.value)
    }
    
    
    /**
     * Saving null through putString makes the editor drop the key, so the next read falls back to
     * null again.
     */
    fun saveConsultationTypeId(consultationTypeId: String?) {
        putString("consultant_type_id", consultationTypeId)
    }

    fun consultationTypeId(): String? {
        return preferences.getString("consultant_type_id", null)
    }

    fun saveAchieveCount(count: Int) {
        putInt("achieve_count", count)
    }


    fun saveRedisUrl(url: String) {
        putString("redis_url", url)
    }

    fun redisUrl(): String {
        // saveRedisUrl accepts only non-null strings and a missing key yields the non-null
        // fallback, so the !! always receives a string.
        return preferences.getString("redis_url", "redis://redis.app.example:6379/1")!!
    }

    fun doneInitSettings(inited: Boolean){
        putBoolean("global_setting_inited", inited)
    }

    /**
     * Reads through the false-defaulting helper, so this stays false until doneInitSettings(true)
     * is applied.
     */
    fun isInitSettings(): Boolean {
        return getBoolean("global_setting_inited")
    }


    fun saveAvatarUrl(url: String?) {
        putString("avatar_url", url)
    }

    fun avatarUrl(): String? {
        return getString("avatar_url")
    }


    fun saveNickname(nickname: String?) {
        putString("nickname", nickname)
    }

    fun nickname(): String? {
        return getString("nickname")
    }


    fun savePhoneNumber(phone: String?) {
        putString("phone_number", phone)
    }

    fun phoneNumber(): String? {
        return getString("phone_number")
    }

    fun saveUserName(username: String?) {
        putString("user_name", username)
    }

    fun userName(): String? {
        return getString("user_name")
    }

    fun savePassword(password: String?) {
        putString("password", password)
    }
    
    fun password(): String? {
        return getString("password")
    }

    fun saveAccessToken(accessToken: String?) {
        putString("access_token", accessToken)
    }

    fun accessToken(): String? {
        return getString("access_token")
    }

    fun saveRefreshToken(token: String?) {
        putString("refresh_token", token)
    }

    fun refreshToken(): String? {
        return getString("refresh_token")
    }

    fun saveExpirationTime(time: Long) {
        putLong("expiration_time", time)
    }

    fun expirationTime(): Long {
        // A result of -1L means no expiration was ever saved, which keeps "unset" distinct from a
        // stored 0.
        return getLong("expiration_time")
    }

    
    fun saveServerTime(serverTime: Long) {
        return putLong("server_time", serverTime)
    }

    fun serverTime(): Long {
        return getLong("server_time")
    }

    fun saveSynchronizeTime(synchronizeTime: Long) {
        putLong("synchronize_time", synchronizeTime)
    }

    fun synchronizeTime(): Long {
        return getLong("synchronize_time")
    }

    fun saveProfileId(profileId: String?) {
        putString("profile_id", profileId)
    }

    fun profileId(): String? {
        return getString("profile_id")
    }

    fun saveBaseUploadMediaUrl(baseMediaUploadUrl: String) {
        putString("base_upload_media_url", baseMediaUploadUrl)
    }

    fun saveBasePackageUrl(basePackageUrl: String){
        putString("base_package_url", basePackageUrl)
    }

    fun basePackageUrl(): String {
        // As with redisUrl, only non-null strings are saved here and the fallback is non-null, so
        // the !! receives a value.
        return preferences.getString("base_package_url", "https://packs.cdn.example")!!
    }

    fun baseUploadMediaUrl(): String {
        return preferences.getString("base_upload_media_url", "https://upload.media.example")!!
    }

    fun saveUploadToken(uploadToken: String?) {
        putString("upload_token", uploadToken)
    }

    fun uploadToken(): String? {
        return getString("upload_token")
    }

    fun restoreDB(isRestored: Boolean) {
        putBoolean("is_restored_db", isRestored)
    }

    /**
     * Returns false on a fresh install, because the helper's default is false.
     */
    fun isRestoredDB(): Boolean {
        return getBoolean("is_restored_db")
    }

    fun saveCurrentLanguage(language: String) {
        putString("current_language", language)
    }

    fun currentLanguage(): String? {
        return getString("current_language")
    }

    fun setEnableNotification(enable: Boolean) {
        putBoolean("enable_notification", enable)
    }

    fun enableNotification(): Boolean {
        // Unlike the flags read through getBoolean, notifications default to enabled.
        return preferences.getBoolean("enable_notification", true)
    }
    fun saveDefaultWallpaper(wallpaper: String) {
        putString("default_wallpaper", wallpaper)
    }

    /**
     * Returns -1 when no receive sound has been chosen yet.
     */
    fun defaultReceiveSound(): Int{
        return getInt("default_receive_sound")
    }

    fun saveDefaultReceiveSound(sound: Int){
        putInt("default_receive_sound", sound)
    }


    fun defaultWallpaper(): String? {
        return getString("default_wallpaper")
    }

    fun savePhoneBookHash(hash: String?) {
        putString("phone_book_hash", hash)
    }

    fun phoneBookHash(): String? {
        return getString("phone_book_hash")
    }

    fun saveMainSocketUrl(url: String?) {
        putString("main_socket_url", url)
    }

    fun mainSocketUrl(): String? {
        return getString("main_socket_url")
    }

    fun saveMainSocketPort(port: Int) {
        putInt("main_socket_port", port)
    }

    fun mainSocketPort(): Int {
        // Returns -1 when no port was saved, since getInt's default is -1.
        return getInt("main_socket_port")
    }

    fun saveSocketVirtualHost(virtualHost: String?) {
        putString("socket_virtual_host", virtualHost)
    }

    fun socketVirtualHost(): String? {
        return getString("socket_virtual_host")
    }

    fun setChatKeyboardLandscapeHeight(height: Int) {
        putInt("chat_keyboard_land_height", height)
    }

    /**
     * Returns -1 until a height is saved. That way a stored 0 and a never-saved height stay
     * distinct. The portrait height below works the same way.
     */
    fun chatKeyboardLandscapeHeight(): Int {
        return getInt("chat_keyboard_land_height")
    }

    fun setChatKeyboardPortraitHeight(height: Int) {
        putInt("chat_keyboard_portrait_height", height)
    }

    fun chatKeyboardPortraitHeight(): Int {
        return getInt("chat_keyboard_portrait_height")
    }

    /**
     * The caller's type string is used directly as the key. Cache types therefore share one
     * namespace with the fixed keys in this class and must not equal any of them, or a cache write
     * would replace that setting.
     */
    fun saveCache(json: String, type: String) {
        putString(type, json)
    }

    fun getDataFromCache(type: String): String? {
        return getString(type)
    }

    /**
     * This false default is what isInitSettings and isRestoredDB report before anything is saved.
     */
    private fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    private fun putBoolean(key: String, value: Boolean) {
        // Each put helper creates its own editor. Consecutive saves are therefore applied one by
        // one, not batched into a single transaction.
        val editor = preferences.edit()
        editor.putBoolean(key, value)
        // apply updates the in-memory map at once and writes to disk in the background. A read
        // right after a save sees the new value even before the write finishes.
        editor.apply()
    }

    private fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    private fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun getInt(key: String): Int {
        // -1 is the shared "unset" marker for every Int read through this helper.
        return preferences.getInt(key, -1)
    }

    private fun putInt(key: String, value: Int) {
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun getLong(key: String): Long {
        // -1L plays the same "unset" role for expiration, server and synchronize times.
        return preferences.getLong(key, -1L)
    }

    private fun putLong(key: String, value: Long) {
        val editor = preferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    companion object {
        /**
         * This name selects the backing file. Changing it would leave all previously stored values
         * unreachable by this class.
         */
        private const val SHARED_PREFERENCE = "com.renrilor.messenger.prefer"
    }

}
