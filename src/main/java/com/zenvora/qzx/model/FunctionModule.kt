/*
 * Plain holder for one mutable int, idx, with no Serializable interface.
 */
package com.zenvora.qzx.model

class FunctionModule(var idx: Int)
