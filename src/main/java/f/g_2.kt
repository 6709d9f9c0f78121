package f

import androidx.activity.ComponentActivity

/**
 * MainActivity's base: ComponentActivity brings result launchers, the back dispatcher, the
 * lifecycle scope and view models.
 */
open class g_2 : ComponentActivity()
