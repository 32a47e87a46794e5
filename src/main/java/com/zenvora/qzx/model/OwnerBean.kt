/*
 * Owner record whose id is required while the other fields are nullable.
 */
package com.zenvora.qzx.model

class OwnerBean(var id:String,var nickname:String?,var avatar:String?,var attrs:AttrsBean?) {
}
