package com.syvara.core.app.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.syvara.core.R

/**
 * Screen that only hosts one fragment: the class named by the extra [FRAGMENT], with the extra
 * [BUNDLE] as its arguments. Without a fragment name there is nothing to show and it finishes.
 */
class ContainerActivity : AppCompatActivity() {

    companion object {
        /** Fully qualified class name of the fragment to host. */
        const val FRAGMENT = "fragment"

        /** Bundle handed to the fragment as its arguments. */
        const val BUNDLE = "bundle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.core_container
        setContentView(container)
        // After a restore the fragment manager has already put the fragment back.
        if (savedInstanceState != null) return
        val fragment = initFragment()
        if (fragment == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.core_container, fragment)
            .commitNow()
    }

    private fun initFragment(): Fragment? {
        val name = intent.getStringExtra(FRAGMENT) ?: return null
        return try {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            fragment.arguments = intent.getBundleExtra(BUNDLE)
            fragment
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
