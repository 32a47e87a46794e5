package com.zenvora.qzx.commen

/**
 * What starts the checked activity; handed to each ActivityChecker.
 */
interface ActivityLauncher
