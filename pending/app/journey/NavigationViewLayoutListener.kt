package app.journey

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.google.android.material.navigation.NavigationView

/**
 * Library internals that the minified build merged into LayoutListener as its default kind:
 * Material's NavigationView inset listener, which reads the view's private location buffer,
 * menu presenter and scrim flags. The real NavigationView registers its own; no job of the app
 * reaches this one, and it stays out of the build.
 */
class NavigationViewLayoutListener(val target: Any) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // target must be a NavigationView; anything else makes the cast throw on the first layout
        // pass.
        val f = target as NavigationView
        // Fills the screen location into f.k on every layout pass. This branch never
        // removes itself, so it keeps tracking position changes.
        f.getLocationOnScreen(f.k)
        val dir = f.k
        // A screen y of 0 is taken to mean the view touches the top edge, which decides
        // the top inset and the header padding.
        val isNavDrawerOpen = dir[1] == 0
        val changed = f.i
        // Padding is reapplied only when the top flag flips, so layouts at an unchanged position
        // leave it alone.
        if (changed.y != isNavDrawerOpen) {
            changed.y = isNavDrawerOpen
            // Top padding is applied only when the header container has no children and
            // the top flag is set; otherwise it is 0.
            val top = if (changed.b.getChildCount() > 0 || !changed.y) 0 else changed.A
            changed.a.setPadding(0, top, 0, changed.a.getPaddingBottom())
        }
        // The top foreground also needs f.n set, even when the view touches the top.
        val isTopDrawRequired = isNavDrawerOpen && f.n
        f.setDrawTopInsetForeground(isTopDrawRequired)
        val leftDrawerX = dir[0]
        // The left inset is drawn when the view sits at x 0 or is exactly its own width
        // off screen to the left.
        val isLeftDrawerOpen = leftDrawerX == 0 || f.getWidth() + leftDrawerX == 0
        f.setDrawLeftInsetForeground(isLeftDrawerOpen)
        var currentContext = f.getContext()
        // Walks the ContextWrapper chain to reach the Activity. If there is no Activity,
        // the bottom and right insets are left unchanged.
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                val currentActivity = currentContext
                val props = Build.VERSION.SDK_INT
                val manager = currentActivity.getSystemService("window") as WindowManager
                // API 30 and later use the window metrics; older versions fall back to the
                // display's real size.
                val rect = if (props >= 30) {
                    manager.currentWindowMetrics.bounds
                } else {
                    val display = manager.defaultDisplay
                    val point = Point()
                    display.getRealSize(point)
                    Rect(0, 0, point.x, point.y)
                }
                // This is true when the view's bottom edge meets the window's. A 2000 px tall
                // window, an 1800 px view and a y of 200 match.
                val isBottomNavigationBarOpen = rect.height() - f.getHeight() == dir[1]
                // A bottom inset is only drawn when the navigation bar colour is not fully
                // transparent.
                val isDrawerLowProfile = Color.alpha(currentActivity.getWindow().navigationBarColor) != 0
                f.setDrawBottomInsetForeground(isBottomNavigationBarOpen && isDrawerLowProfile && f.o)
                // The right inset is drawn when x equals the window width or the view's right edge
                // meets it. Width 1080, a 300 px view and an x of 780 match.
                val isDrawerWidthEqual = rect.width() == dir[0] || rect.width() - f.getWidth() == dir[0]
                f.setDrawRightInsetForeground(isDrawerWidthEqual)
                break
            }
            currentContext = (currentContext as ContextWrapper).baseContext
        }
    }
}
