package com.galdalio.clash.fragment.home

import com.pelvarel.vpn.common.log.Log

class ClashStateRefreshLambda(private val fragment: HomeFragment){

    /**
     * Passes Clash_Started while running and Clash_Stop otherwise, always with false.
     */
    fun run(){
        Log.d("clashRunning==>" + HomeFragment.clashRunning);
        if(HomeFragment.clashRunning){
            fragment.stateChanged(HomeFragment.Clash_Started, false)
        }else{
            fragment.stateChanged(HomeFragment.Clash_Stop, false)
        }
    }
}
