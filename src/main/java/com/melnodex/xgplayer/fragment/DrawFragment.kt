/*
 * Hosts a short-video draw widget, built through DPHolder, inside the fl_container view of its own
 * layout, and passes its lifecycle and visibility callbacks on to the widget's fragment. Setup
 * starts in onViewCreated when DPSdk already reports success, or later from a
 * ShortVideoInitSucceedEvent delivered on the main thread. init lets this happen once per
 * instance. initDrawWidget waits for MediaInitHelper.isDPInited, then builds the widget and puts
 * its fragment into the container.
 */
package com.melnodex.xgplayer.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.melnodex.xgplayer.R
import com.yingyongduoduo.ad.event.ShortVideoInitSucceedEvent
import com.yingyongduoduo.ad.media.DPHolder
import com.yingyongduoduo.ad.media.MediaInitHelper
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class DrawFragment : Fragment(){
    /**
     * Stays null until initDrawWidget builds it, so every forwarding callback uses safe calls and
     * does nothing before then.
     */
    var dpWidget: IDPWidget? = null
    private var isInited: Boolean = false

    companion object {
        const val TAG = "DrawFragment"

        fun newInstance(): Fragment {
            return DrawFragment()
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun shortVideoInitSucceedEvent(shortVideoInitSucceedEvent: ShortVideoInitSucceedEvent) {
        init()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with no root, so the container argument is not used.
        return LayoutInflater.from(context).inflate(R.layout.media_fragment_wrapper, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        if (DPSdk.isInitSuccess()) {
            init()
        }
    }

    // Paired with the register in onViewCreated: a view made again registers again.
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * isInited is set even when initDrawWidget only scheduled a retry, so later calls return at
     * once and rely on that pending retry.
     */
    fun init() {
        if (isInited) return
        initDrawWidget()
        isInited = true
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        if (dpWidget?.fragment != null) {
            dpWidget?.fragment?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        if (dpWidget?.fragment != null) {
            dpWidget?.fragment?.onPause()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(TAG, "setUserVisibleHint " + isVisibleToUser)
        // Unlike the other forwarders this has no null check, but the safe calls give the same
        // no-op before the widget exists.
        dpWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d(TAG, "onHiddenChanged " + hidden)
        if (dpWidget?.fragment != null) {
            dpWidget?.fragment?.onHiddenChanged(hidden)
        }
    }

    private fun initDrawWidget() {
        // Media SDK not ready yet: retry shortly
        if (!MediaInitHelper.isDPInited) {
            // The retry needs a view to post on; with no view, nothing is posted and the build
            // stops for good.
            if (view != null) view!!.postDelayed({ this.initDrawWidget() }, 100)
            return
        }

        dpWidget = DPHolder.getInstance()
                .buildDrawWidget(
                        DPWidgetDrawParams.obtain()
                                .adOffset(0)
                                .drawContentType(3)
                                .hideClose(true, null)
                                .listener(object : IDPDrawListener() {
                                    // Close and refresh events from the widget are ignored.
                                    override fun onDPClose() {

                                    }

                                    override fun onDPRefresh() {
                                    }

                                }))
        // The widget's fragment did not exist for earlier setUserVisibleHint calls, so the current
        // hint is pushed now.
        if (dpWidget?.fragment != null) {
            dpWidget?.fragment?.setUserVisibleHint(userVisibleHint)
        }

        if (dpWidget != null) {
            // If detached, the widget stays built but unattached, and isInited blocks another try.
            if (!isAdded) {
                return
            }
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fl_container, dpWidget!!.fragment)
            // Runs synchronously and still commits after state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss()
        }
    }
}
