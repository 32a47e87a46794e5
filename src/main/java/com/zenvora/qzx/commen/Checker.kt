package com.zenvora.qzx.commen

import kotlin.reflect.KClass

/**
 * On an activity class: the check that ActivityCheckerManager runs before that activity is started.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Checker(val value: KClass<out ActivityChecker>)
