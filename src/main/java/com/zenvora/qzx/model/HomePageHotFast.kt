/*
 * Has the same shape as HomePageAnnouncement; only the class type differs.
 */
package com.zenvora.qzx.model

class HomePageHotFast(var i: String?)
