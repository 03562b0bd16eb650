/*
 * Stores a single FBSetting as Gson JSON under one key in the private "setting" preferences file;
 * save and clear commit asynchronously, load falls back to a fresh FBSetting, and hasSetting only
 * checks whether the key exists.
 */
package com.hikvision.filebrowser.presentation.util

import android.content.Context
import android.text.TextUtils

import com.hikvision.filebrowser.presentation.model.FBSetting

/**
 * Centralized persistence for FBSetting via SharedPreferences with Gson serialization.
 * Keys: name "setting", key KEY_SETTING
 */
object SettingStore {
    private const val PREFS_NAME = "setting"
    private const val KEY_SETTING = "fb_setting"

    @JvmStatic
    fun save(context: Context, setting: FBSetting) {
        val json = GsonProvider.getGson().toJson(setting)
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().apply {
            putString(KEY_SETTING, json)
        }.apply()
    }

    @JvmStatic
    fun load(context: Context?): FBSetting {
        // A null context or an empty or missing string both yield a default FBSetting instead of
        // null.
        if (context == null) return FBSetting()
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SETTING, null)
        if (TextUtils.isEmpty(json)) return FBSetting()
        return GsonProvider.getGson().fromJson(json, FBSetting::class.java)
    }

    @JvmStatic
    fun hasSetting(context: Context?): Boolean {
        // Stays true even when the stored string is empty, a case where load still returns a
        // default.
        if (context == null) return false
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sp.contains(KEY_SETTING)
    }

    @JvmStatic
    fun clear(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().apply {
            remove(KEY_SETTING)
        }.apply()
    }
}
