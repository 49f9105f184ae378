// Stands in for thoughtbot's expandablerecyclerview ExpandableGroup (not served by any registry):
// a titled group of child items.
package com.thoughtbot.expandablerecyclerview.models

open class ExpandableGroup<T>(val title: String, val items: List<T>)
