package com.renrilor.temes.tenzormessenager.data.ui.models

class FMessageType {
    /** Marks an Int that holds an icon id. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
    annotation class IconId
}
