package com.galdalio.clash.fragment.home

import com.pelvarel.vpn.common.log.Log

class ClashStateRefreshLambda(private val fragment: HomeFragment){

    /**
     * Passes 11 while running and 33 otherwise, always with false.
     */
    fun run(){
        Log.d("clashRunning==>" + HomeFragment.clashRunning);
        if(HomeFragment.clashRunning){
            fragment.stateChanged(11, false)
        }else{
            fragment.stateChanged(33, false)
        }
    }
}
