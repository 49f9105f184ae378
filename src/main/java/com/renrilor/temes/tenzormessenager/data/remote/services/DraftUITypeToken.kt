/*
 * Gson type token that captures the DraftUI type for JSON conversion.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.google.gson.reflect.TypeToken

class DraftUITypeToken : TypeToken<DraftUI>()
