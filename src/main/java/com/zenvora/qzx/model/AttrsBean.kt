/*
 * Groups optional text attributes such as labels, pictures, target settings and tags, and is
 * Serializable so it can be passed whole.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class AttrsBean(
    var label: String?,
    var introduction: String?,
    var registrationNumber: String?,
    var courseId: String?,
    var introUrl: String?,
    var intro: String?,
    var pictures: String?,
    var targetValue: String?,
    var targetType: String?,
    var topMessage: String?,
    var tags: String?,
    var communityOwnerImg: String?,
) : Serializable
