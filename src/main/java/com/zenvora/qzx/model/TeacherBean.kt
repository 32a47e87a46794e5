/*
 * Serializable pair of an owner and its metrics; both are mutable and non-null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class TeacherBean(
    var owner: OwnerBean,
    var metrics: MetricsBean
) : Serializable
