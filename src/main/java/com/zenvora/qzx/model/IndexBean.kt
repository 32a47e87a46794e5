/*
 * String status values shared across the model package, covering run states and approval outcomes.
 */
package com.zenvora.qzx.model

const val UNREADY = "UNREADY"
const val READY = "READY"
const val RUNNING = "RUNNING"
const val PAUSED = "PAUSED"
const val STOPPED = "STOPPED"
const val CANCEL = "CANCEL"
const val PENDING = "PENDING"
const val APPROVED = "APPROVED"
const val REJECTED = "REJECTED"
