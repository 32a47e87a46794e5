/*
 * Holds old, new and confirm passwords; only oldPassword cannot be reassigned.
 */
package com.zenvora.qzx.model

class AccountPasswordBody(
    val oldPassword: String?,
    var newPassword: String?,
    var confirmPassword: String?
) {

}
