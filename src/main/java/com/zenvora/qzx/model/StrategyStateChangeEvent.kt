/*
 * Empty class with no fields, so only its type distinguishes an instance.
 */
package com.zenvora.qzx.model

class StrategyStateChangeEvent
