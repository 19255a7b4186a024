/*
 * Activity layer over AuthActivity whose onCreate and permission-result callbacks only delegate to
 * the superclass; CallSuper keeps subclasses in that chain.
 */
package app.base

import android.os.Bundle
import androidx.annotation.CallSuper

abstract class PermissionActivity : AuthActivity() {

    companion object



    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }



    @CallSuper
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
