/*
 * An empty marker class whose type alone carries the meaning.
 */
package com.zenvora.qzx.model

class QueryMessageNumEvent
