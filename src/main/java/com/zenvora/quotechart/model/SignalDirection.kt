/*
 * Serializable wrapper around an optional data object plus two Long fields.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class SignalDirection : Serializable
{
    var data:SignalDirectionData?=null

    var t:Long=0
    var cur:Long=0

    override fun toString(): String
    {
        // Prints only data, or an empty string when it is null; t and cur are left out.
        return if (data!=null){
            data.toString()
        }else{
            ""
        }
    }
}
