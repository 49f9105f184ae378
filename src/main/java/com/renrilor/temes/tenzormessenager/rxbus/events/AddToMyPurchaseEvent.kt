/*
 * Empty marker class: it has no fields, and each instance equals only itself.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

class AddToMyPurchaseEvent()
