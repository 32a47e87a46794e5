/*
 * BaseResp that wraps an ArrayList; Java serialization succeeds only if every element is
 * serializable.
 */
package com.zenvora.websocket.modle

import java.util.ArrayList

class ListBody<T>(val list: ArrayList<T>) : BaseResp()
