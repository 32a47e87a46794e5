/*
 * Records, per account code, when it was last marked in Hawk under "extra_account_expire". Callers
 * then branch on whether that mark is missing or older than six hours. updateTime writes the mark,
 * clearTime resets the whole map, and isExpire tests only for presence.
 */
package com.zenvora.qzx.util

import com.orhanobut.hawk.Hawk

fun accountExpireCheck(code : String ,block1 :()->Unit ,block2 :()->Unit){
    val hashMap = Hawk.get<HashMap<String,Long>>("extra_account_expire",null)
    if (hashMap == null){
        block1.invoke()
    }else {
        val l = hashMap[code]
        if (l == null){
            block1.invoke()
        }else {
            // 6 * 60 * 60 * 1000 is 21,600,000 ms, which is six hours. A mark exactly that old
            // already counts as expired.
            if (System.currentTimeMillis() - l >= 6 * 60 * 60 * 1000){
                block1.invoke()
            }else {
                block2.invoke()
            }
        }
    }
}

/**
 * The whole map is written back, because editing the map read from Hawk does not by itself change
 * what is stored.
 */
fun updateTime(code : String){
    val hashMap = Hawk.get<HashMap<String,Long>>("extra_account_expire",null)
    if (hashMap == null){
        val map = HashMap<String,Long>()
        map.put(code, System.currentTimeMillis())
        Hawk.put("extra_account_expire",map)
    }else {
        hashMap[code] = System.currentTimeMillis()
        Hawk.put("extra_account_expire",hashMap)
    }
}

fun clearTime(){
    Hawk.put("extra_account_expire",null)
}

/**
 * Checks only whether an entry exists, not its age, so a stale entry still returns false here.
 */
fun isExpire(code : String?):Boolean{
    val hashMap = Hawk.get<HashMap<String,Long>>("extra_account_expire",null)
    return if (hashMap == null){
        true
    }else {
        hashMap.get(code) == null
    }
}
