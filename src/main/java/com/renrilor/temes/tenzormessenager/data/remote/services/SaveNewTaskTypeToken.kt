/*
 * Gson TypeToken subclass that captures Any as its type.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.google.gson.reflect.TypeToken

internal class SaveNewTaskTypeToken : TypeToken<Any>()
