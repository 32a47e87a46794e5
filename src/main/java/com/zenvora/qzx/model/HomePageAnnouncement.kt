/*
 * Wraps a single mutable, nullable string in i, set and read directly.
 */
package com.zenvora.qzx.model

class HomePageAnnouncement(var i: String?)
