package com.zenvora.qzx.model

import java.io.Serializable

/**
 * The instrument of a favourite (my-favorite-stocks): its id is the contract code.
 */
class Inst(
    var id: String? = null
) : Serializable
