package com.pelnolio.peptidescalculator

import android.os.Handler
import android.os.Looper
import androidx.compose.ui.focus.FocusRequester
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The Compose test harness starts a LaunchedEffect at once, inside the composition that creates
 * it, where a device dispatches it to the main thread after the first layout. A focus request
 * from such an effect is posted to the main thread here, as it runs on a device.
 */
@Implements(FocusRequester::class)
class DeferredFocusRequester {
    @RealObject
    lateinit var real: FocusRequester

    @Implementation
    fun requestFocus() {
        Handler(Looper.getMainLooper()).post { reflector(FocusRequesterReflector::class.java, real).requestFocus() }
    }

    @ForType(FocusRequester::class)
    interface FocusRequesterReflector {
        @Direct
        fun requestFocus()
    }
}
