/*
 * Serializable deal record with all properties non-null; dealPrice and price are strings, position
 * a Float.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class DealInfo(var id:Int,
               var market:String,
               var name:String, var type:String, var quantity:Int, var code:String,
               var direction:String, var opType:String, var dealPrice:String,
                var position:Float, var operation:String, var opTime:Long, var price:String) : Serializable{
}
