/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.zenvora.qzx.model

class AccountUnitActivateEvent {

}
